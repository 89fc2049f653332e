package com.lorvifen.ble;

import android.widget.CompoundButton;

/**
 * 开关切换时发送对应的广播
 * android.widget.CompoundButton.OnCheckedChangeListener : AlarmToggleListener
 */
class AlarmToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final AlarmSetActivity activity;

    AlarmToggleListener(AlarmSetActivity alarmsetactivity) {
        super();
        activity = alarmsetactivity;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag)
            activity.sendBroadcast(activity.switchOnIntent);
        else
            activity.sendBroadcast(activity.switchOffIntent);
    }
}
