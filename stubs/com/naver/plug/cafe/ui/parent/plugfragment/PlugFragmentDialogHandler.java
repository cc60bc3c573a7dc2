// Stand-in for the Naver Cafe SDK's host of its dialog screens
// (com.naver.plug.cafe.ui.parent.plugfragment.PlugFragmentDialogHandler), written from its callers (the cafe and lounge
// profiles): a transaction adds dialogs under tags and commit shows them; a tag is found while its dialog shows.
// Names given to addToBackStack are kept in backStack.
package com.naver.plug.cafe.ui.parent.plugfragment;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlugFragmentDialogHandler {

    public class Transaction {
        private final Map<String, Dialog> added = new LinkedHashMap<>();

        public Transaction add(Dialog dialog, String tag) {
            added.put(tag, dialog);
            return this;
        }

        public Transaction addToBackStack(String name) {
            backStack.add(name);
            return this;
        }

        public void commit() {
            for (Map.Entry<String, Dialog> entry : added.entrySet()) {
                shown.put(entry.getKey(), entry.getValue());
                entry.getValue().show();
            }
        }
    }

    private static final PlugFragmentDialogHandler INSTANCE = new PlugFragmentDialogHandler();

    public final List<String> backStack = new ArrayList<>();
    private final Map<String, Dialog> shown = new LinkedHashMap<>();

    private PlugFragmentDialogHandler() {
    }

    public static PlugFragmentDialogHandler getInstance() {
        return INSTANCE;
    }

    public Dialog findFragmentByTag(String tag) {
        Dialog dialog = shown.get(tag);
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public Transaction beginTransaction() {
        return new Transaction();
    }
}
