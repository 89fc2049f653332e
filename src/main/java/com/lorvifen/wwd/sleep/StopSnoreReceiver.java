/*
 * On STOPSNORE, takes the SleepRecord under STOP_SNORE_MAP and hands its map to
 * StopSnoreActivity's chart. The top value comes from DataPacker.calcMaxValue applied to
 * MAX_COUNT, or to 1000 when that extra is absent, and the chart is then redrawn.
 */
package com.lorvifen.wwd.sleep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvifen.wwd.data.DataPacker;
import com.lorvifen.wwd.data.SleepRecord;

class StopSnoreReceiver extends BroadcastReceiver {
    final StopSnoreActivity activity;
   
    StopSnoreReceiver(StopSnoreActivity activity) {
		this.activity = activity;		
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("STOPSNORE".equals(action)) {							
			
			SleepRecord sleepRecord = (SleepRecord)intent.getSerializableExtra("STOP_SNORE_MAP");
			
			activity.sleepData = sleepRecord.getDataMap();
			int yRange = DataPacker.calcMaxValue(intent.getIntExtra("MAX_COUNT", 1000));
			
			activity.chartView.setChartType(ChartType.Line);
			// The grid step is fixed at 50, so the band count is yRange / 50.
			activity.chartView.setData(activity.sleepData, yRange, 50, "","",true);
			activity.chartView.invalidate();
		}
	}
}
