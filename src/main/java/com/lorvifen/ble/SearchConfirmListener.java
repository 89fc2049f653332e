package com.lorvifen.ble;

import android.content.DialogInterface;

/**
 * 搜索
 * android.content.DialogInterface.OnClickListener : SearchConfirmListener
 */
class SearchConfirmListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    SearchConfirmListener(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        activity.sendBroadcast(activity.searchIntent);
        activity.showSearchDialog();
    }
}
