package com.lorvifen.ble;

import android.content.DialogInterface;

/**
 * 取消查找
 * android.content.DialogInterface.OnClickListener : CancelSearchListener
 */
class CancelSearchListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelSearchListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        System.out.println("取消查找");
        dialoginterface.dismiss();
        activity.sendBroadcast(activity.cancelSearchIntent);
    }
}
