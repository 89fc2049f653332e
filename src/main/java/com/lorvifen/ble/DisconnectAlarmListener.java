package com.lorvifen.ble;

import android.widget.CompoundButton;

/**
 * 断开提示设置
 * android.widget.CompoundButton.OnCheckedChangeListener : DisconnectAlarmListener
 */
class DisconnectAlarmListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		if(flag){
			AlarmSetActivity.editor.putBoolean("disconnectAlarm",true);
		}else{
			AlarmSetActivity.editor.putBoolean("disconnectAlarm",false);
		}
		AlarmSetActivity.editor.commit();
	}

	final AlarmSetActivity activity;

	DisconnectAlarmListener(AlarmSetActivity alarmsetactivity) {
		super();
		activity = alarmsetactivity;
	}
}
