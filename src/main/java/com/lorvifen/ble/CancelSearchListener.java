/*
 * Handles the search dialog's cancel button: the dialog is dismissed first, and then
 * MainActivity's prebuilt cancelSearchIntent is broadcast.
 */
package com.lorvifen.ble;

import android.content.DialogInterface;

/**
 * 取消查找
 */
class CancelSearchListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelSearchListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        System.out.println("取消查找");
        dialog.dismiss();
        activity.sendBroadcast(activity.cancelSearchIntent);
    }
}
