/*
 * On confirm, broadcasts MainActivity's searchIntent and then opens the search dialog, so the
 * search request goes out before the dialog appears.
 */
package com.lorvifen.ble;

import android.content.DialogInterface;

/**
 * 搜索
 */
class SearchConfirmListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    SearchConfirmListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.sendBroadcast(activity.searchIntent);
        activity.showSearchDialog();
    }
}
