/*
 * Saves the switch state as the "distanceAlarm" preference through AlarmSetActivity's shared
 * static editor: true when checked, false otherwise.
 */
package com.lorvifen.ble;

import android.widget.CompoundButton;

/**
 * 距离提醒设置
 */
class DistanceAlarmListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			AlarmSetActivity.editor.putBoolean("distanceAlarm",true);
		}else{
			AlarmSetActivity.editor.putBoolean("distanceAlarm",false);
		}
		// commit() persists synchronously, so the preference is written before the switch callback
		// returns.
		AlarmSetActivity.editor.commit();
	}

	final AlarmSetActivity activity;

	DistanceAlarmListener(AlarmSetActivity activity) {
		super();
		this.activity = activity;
	}
}
