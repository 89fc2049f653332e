/*
 * Saves the switch state as the "disconnectAlarm" preference through AlarmSetActivity's shared
 * static editor: true when checked, false otherwise.
 */
package com.lorvifen.ble;

import android.widget.CompoundButton;

/**
 * 断开提示设置
 */
class DisconnectAlarmListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			AlarmSetActivity.editor.putBoolean("disconnectAlarm",true);
		}else{
			AlarmSetActivity.editor.putBoolean("disconnectAlarm",false);
		}
		// commit() writes synchronously, so the value is stored before the callback returns.
		AlarmSetActivity.editor.commit();
	}

	final AlarmSetActivity activity;

	DisconnectAlarmListener(AlarmSetActivity activity) {
		super();
		this.activity = activity;
	}
}
