package com.ck.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CommonUtilClosure1x1 implements View.OnClickListener {
    final Runnable outer;
    private final AlertDialog dialog;
    private final Activity context;

    CommonUtilClosure1x1(Runnable o, AlertDialog dialog, Activity activity) {
        outer = o;
        this.dialog = dialog;
        this.context = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        String url = "http://play.google.com/store/apps/details?id="
                + context.getPackageName();
        try {
            context.getPackageManager().getPackageInfo("com.android.vending",
                    0);
            Uri uri = Uri.parse("market://details?id="
                    + context.getPackageName());
            Intent marketIntent = new Intent(
                    Intent.ACTION_VIEW, uri);
            marketIntent.setPackage("com.android.vending");
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);

        } catch (Exception e) {
            e.printStackTrace();

            // 未安装Google Play时用浏览器打开
            Uri uri = Uri.parse(url);
            Intent marketIntent = new Intent(
                    Intent.ACTION_VIEW, uri);
            context.startActivity(marketIntent);
        }
    }
}
