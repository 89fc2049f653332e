/*
 * Relays a compound button's state as one of two intents that AlarmSetActivity prepares: checking
 * it broadcasts switchOnIntent, and unchecking it broadcasts switchOffIntent.
 */
package com.lorvifen.ble;

import android.widget.CompoundButton;

/**
 * 开关切换时发送对应的广播
 */
class AlarmToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final AlarmSetActivity activity;

    AlarmToggleListener(AlarmSetActivity activity) {
        super();
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            activity.sendBroadcast(activity.switchOnIntent);
        else
            activity.sendBroadcast(activity.switchOffIntent);
    }
}
