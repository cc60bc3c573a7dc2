// Stand-in for the Naver Cafe SDK's alert and confirm dialogs (com.naver.plug.ui.dialog.AlertDialogFragmentView),
// written from their callers (the cafe and lounge profiles): a message with OK (and, to confirm, Cancel); OK tells the
// confirm listener.
package com.naver.plug.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialogFragmentView {

    public interface OnConfirmListener {
        void onConfirm(DialogInterface dialog, int which);
    }

    public static class Builder {
        private final Context context;
        private final String message;
        private final boolean withCancel;
        private OnConfirmListener listener;

        Builder(Context context, String message, boolean withCancel) {
            this.context = context;
            this.message = message;
            this.withCancel = withCancel;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertDialog show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (listener != null) {
                            listener.onConfirm(dialog, which);
                        }
                    });
            if (withCancel) {
                builder.setNegativeButton(android.R.string.cancel, null);
            }
            return builder.show();
        }
    }

    private AlertDialogFragmentView() {
    }

    public static Builder alert(Context context, String message) {
        return new Builder(context, message, false);
    }

    public static Builder confirm(Context context, String message) {
        return new Builder(context, message, true);
    }
}
