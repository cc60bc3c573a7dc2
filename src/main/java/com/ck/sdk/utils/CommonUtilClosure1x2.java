package com.ck.sdk.utils;

import android.app.AlertDialog;
import android.view.View;

class CommonUtilClosure1x2 implements View.OnClickListener {
    final Runnable outer;
    private final AlertDialog dialog;

    CommonUtilClosure1x2(Runnable o, AlertDialog dialog) {
        outer = o;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
