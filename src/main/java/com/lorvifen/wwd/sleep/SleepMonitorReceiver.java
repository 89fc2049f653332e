/*
 * Relays sleep-monitor broadcasts into SleepActivity. SLEEPMONITOR replaces the activity's data
 * with the SleepRecord carried under the map extra and redraws its chart, and SLEEPNOTCONNECT
 * clears the monitoring flag and saves it.
 */
package com.lorvifen.wwd.sleep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvifen.wwd.data.SleepRecord;

class SleepMonitorReceiver extends BroadcastReceiver {
final SleepActivity activity;

	
	SleepMonitorReceiver(SleepActivity activity) {
		this.activity = activity;		
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("SLEEPMONITOR".equals(action)) {							
										
			activity.extras = intent.getExtras();    //从intent对象中取出附加信息
			activity.sleepRecord = (SleepRecord) activity.extras.get("map");

			activity.sleepData = activity.sleepRecord.getDataMap();

			System.out.println("取数据成功");
			// The new map must be passed again, as the chart still holds the earlier map
			// reference; invalidate schedules onDraw.
			activity.chartView.setData(activity.sleepData, 1000, 100, " ","-g", true);
			activity.chartView.invalidate();

		}else if("SLEEPNOTCONNECT".equals(action)){
			// Undoes the start recorded by startSleepMonitor, so the start button works again.
			activity.monitoring = false;
			activity.prefsEditor.putBoolean("SLEEPMONITOR", activity.monitoring);
			activity.prefsEditor.commit();
			System.out.println("开始失败，还原状态："+activity.monitoring);									
		}
		
	}
}
