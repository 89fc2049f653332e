/*
 * On a "NOTCONNECT" broadcast, unchecks AlarmSetActivity's alarm switch and ignores all other
 * actions; if the switch was on, setChecked(false) also fires any OnCheckedChangeListener attached
 * to it.
 */
package com.lorvifen.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 断开提示
 */
class DisconnectReceiver extends BroadcastReceiver {
    final AlarmSetActivity activity;

    DisconnectReceiver(AlarmSetActivity activity) {
        super();
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        if ("NOTCONNECT".equals(intent.getAction())) {
            activity.alarmSwitch.setChecked(false);
        }
    }
}
