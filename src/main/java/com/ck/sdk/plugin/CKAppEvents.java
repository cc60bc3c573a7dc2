/*
 * Sends statistics events out to plugins. init asks PluginFactory for every statistics-type
 * plugin, casts each to CKAppEventsAdapter and initializes it. Each dispatch method then calls the
 * same method on every plugin, in configuration order. Until init runs the list is empty, so
 * dispatching does nothing.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.Constants;
import com.ck.sdk.PayParams;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计：把事件分发给所有配置的统计插件(类型7)
 */
public class CKAppEvents {
    private static final String TAG = CKAppEvents.class.getSimpleName();
    private static CKAppEvents instance;
    private List<CKAppEventsAdapter> eventsPlugins = new ArrayList<>();

    private CKAppEvents() {
    }

    public static CKAppEvents getInstance() {
        if (instance == null) {
            instance = new CKAppEvents();
        }
        return instance;
    }

    public void init() {
        // The new list is built in full before it is assigned, so a failing cast leaves the
        // earlier list in place. A configured class that does not extend CKAppEventsAdapter throws
        // ClassCastException here.
        List<CKAppEventsAdapter> plugins = new ArrayList<>();
        for (Object plugin : PluginFactory.getInstance().initPlugins(Constants.PLUGIN_TYPE_STAT)) {
            plugins.add((CKAppEventsAdapter) plugin);
        }
        // Calling init again replaces the plugins with fresh instances and initializes them again.
        eventsPlugins = plugins;
        LogUtil.iT(TAG, "init eventsPlugins.size=" + eventsPlugins.size());
        for (CKAppEventsAdapter plugin : eventsPlugins) {
            plugin.init();
        }
    }

    public void login(String accountId) {
        for (CKAppEventsAdapter plugin : eventsPlugins) {
            // A plugin that throws stops delivery to the plugins after it in the list.
            plugin.login(accountId);
        }
    }

    public void register(String accountId) {
        for (CKAppEventsAdapter plugin : eventsPlugins) {
            plugin.register(accountId);
        }
    }

    public void paySucess(PayParams data) {
        for (CKAppEventsAdapter plugin : eventsPlugins) {
            plugin.paySucess(data);
        }
    }

    public void payFail(PayParams data) {
        for (CKAppEventsAdapter plugin : eventsPlugins) {
            plugin.payFail(data);
        }
    }

    public void toOLStore() {
        for (CKAppEventsAdapter plugin : eventsPlugins) {
            plugin.toOLStore();
        }
    }

    public void setEvent(String eventName) {
        for (CKAppEventsAdapter plugin : eventsPlugins) {
            plugin.setEvent(eventName);
        }
    }

    public void setEvent(UserExtraData extraData) {
        for (CKAppEventsAdapter plugin : eventsPlugins) {
            plugin.setEvent(extraData);
        }
    }
}
