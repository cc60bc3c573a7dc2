/*
 * Loads two asset files and builds plugin objects by reflection. loadPluginInfo fills a
 * type-to-class-names map from the XML, and initPlugin or initPlugins later instantiate classes
 * from that map, so loading must come first. getSDKParams and getMetaData read configuration and
 * fall back to an empty SDKParams or Bundle. Every plugin is built through a constructor taking an
 * Activity and receives CKSDK's current context.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import com.ck.sdk.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 插件工厂：读取插件配置(plugin_config.xml)和开发者参数(developer_config.properties)，并创建插件
 */
public class PluginFactory {

    private static final String TAG = PluginFactory.class.getSimpleName();

    private static final String PLUGIN_CONFIG = "plugin_config.xml";
    private static final String DEVELOPER_CONFIG = "developer_config.properties";

    private static PluginFactory instance;

    // 插件类型 -> 插件类名（统计插件可以有多个）
    private Map<Integer, List<String>> supportedPlugins = new HashMap<>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 解析assets下的插件配置，格式：<plugins><plugin type="1" name="com.ck.sdk.CKAccountUser"/></plugins>
     */
    public void loadPluginInfo(Context context) {
        // Clearing first makes a reload replace the previous mapping instead of appending
        // duplicate names.
        supportedPlugins.clear();
        try (InputStream in = context.getAssets().open(PLUGIN_CONFIG)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    // A tag without a numeric type makes parseInt throw. The catch below then ends
                    // parsing and keeps the plugins read before that tag.
                    int type = Integer.parseInt(parser.getAttributeValue(null, "type"));
                    String name = parser.getAttributeValue(null, "name");
                    List<String> names = supportedPlugins.get(type);
                    if (names == null) {
                        names = new ArrayList<>();
                        supportedPlugins.put(type, names);
                    }
                    // Names keep document order per type: two tags with type 7 give a list of two,
                    // and initPlugin uses the first.
                    names.add(name);
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "loadPluginInfo fail: " + e);
        }
        LogUtil.i(TAG, "plugins=" + supportedPlugins);
    }

    /**
     * 读取assets下的开发者参数，读取失败时返回空的参数集合
     */
    public SDKParams getSDKParams(Context context) {
        try (InputStream in = context.getAssets().open(DEVELOPER_CONFIG)) {
            Properties properties = new Properties();
            properties.load(in);
            return new SDKParams(properties);
        } catch (Exception e) {
            LogUtil.i(TAG, "getSDKParams fail: " + e);
        }
        // Reached when the file is missing or unreadable, so callers get an empty set rather than
        // null.
        return new SDKParams();
    }

    /**
     * application 的 meta-data
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "getMetaData fail: " + e);
        }
        // Returned when the package has no meta-data or the lookup throws, so callers need no null
        // check.
        return new Bundle();
    }

    /**
     * 创建该类型配置的插件，未配置或创建失败返回null
     */
    public Object initPlugin(int type) {
        List<String> names = supportedPlugins.get(type);
        if (names == null || names.isEmpty()) {
            LogUtil.i(TAG, "plugin type " + type + " is not configured");
            return null;
        }
        // Only the first configured class is created, even when several share the type.
        return newPlugin(names.get(0));
    }

    /**
     * 创建该类型配置的全部插件（如多个统计插件）
     */
    public List<Object> initPlugins(int type) {
        List<Object> plugins = new ArrayList<>();
        List<String> names = supportedPlugins.get(type);
        if (names != null) {
            for (String name : names) {
                Object plugin = newPlugin(name);
                // A class that fails to load or construct is skipped, so the list may be shorter
                // than the configuration or empty.
                if (plugin != null) {
                    plugins.add(plugin);
                }
            }
        }
        return plugins;
    }

    private Object newPlugin(String name) {
        try {
            Class<?> clazz = Class.forName(name);
            // The class needs a constructor declared with exactly one Activity parameter, and
            // CKSDK's context must already be set when this runs.
            return clazz.getDeclaredConstructor(Activity.class).newInstance(CKSDK.getInstance().getContext());
        } catch (Exception e) {
            // Any reflection failure, including a missing class, is logged and becomes a null
            // result.
            LogUtil.i(TAG, "initPlugin fail: " + name + " " + e);
            e.printStackTrace();
        }
        return null;
    }
}
