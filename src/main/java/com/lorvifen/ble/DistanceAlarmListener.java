package com.lorvifen.ble;

import android.widget.CompoundButton;

/**
 * 距离提醒设置
 * android.widget.CompoundButton.OnCheckedChangeListener : DistanceAlarmListener
 */
class DistanceAlarmListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		if(flag){
			AlarmSetActivity.editor.putBoolean("distanceAlarm",true);
		}else{
			AlarmSetActivity.editor.putBoolean("distanceAlarm",false);
		}
		AlarmSetActivity.editor.commit();
	}

	final AlarmSetActivity activity;

	DistanceAlarmListener(AlarmSetActivity alarmsetactivity) {
		super();
		activity = alarmsetactivity;
	}
}
