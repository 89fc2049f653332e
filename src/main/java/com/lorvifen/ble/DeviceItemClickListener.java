/*
 * Turns a tap on a scanned-device row into a connection request. The row's trimmed text is put on
 * changeConnIntent as ADDRESS, the same key the CHANGECONN handler reads; the dialog is then
 * closed and the intent is broadcast.
 */
package com.lorvifen.ble;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * 选择设备后单击触发事件
 */
class DeviceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MainActivity activity;
    private final AlertDialog dialog;

    DeviceItemClickListener(MainActivity activity, AlertDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView textview = (TextView) view;
        activity.changeConnIntent.putExtra("ADDRESS", textview.getText().toString().trim());
        dialog.cancel();
        activity.sendBroadcast(activity.changeConnIntent);
    }
}
