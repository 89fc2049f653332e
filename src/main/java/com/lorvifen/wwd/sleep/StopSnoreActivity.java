/*
 * Second chart screen, opened from SleepActivity's menu, that plots data pushed by STOPSNORE
 * broadcasts. StopSnoreReceiver is registered in onCreate with the app's broadcast permission and
 * removed in onDestroy. On each broadcast it replaces sleepData and the chart's scale.
 */
package com.lorvifen.wwd.sleep;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import com.lorvifen.ble.R;

import java.util.HashMap;

public class StopSnoreActivity extends Activity {

	StorageConfig storage = new StorageConfig();

	MyChartView chartView;
	BroadcastReceiver receiver = new StopSnoreReceiver(this);
	HashMap<Integer,Double> sleepData;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stopsnore);
		
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.back);
		getActionBar().setDisplayShowHomeEnabled(false);

		chartView = (MyChartView)findViewById(R.id.stop_snore_view);		
		
		sleepData = new HashMap<Integer,Double>();
		IntentFilter filter = new IntentFilter();
		filter.addAction("STOPSNORE");
		
		 registerReceiver(receiver,filter,"com.lorvifen.ble.permission.BROADCAST",null);

		 chartView.setChartType(ChartType.Line);
		 // Until a broadcast arrives, the empty chart shows a 0 to 100 grid in steps of 10.
		 chartView.setData(sleepData, 100, 10,"","",true);
		 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		int id = item.getItemId();
		// The action-bar home button closes the screen; all other items go to the default
		// handling.
		if (id == android.R.id.home) {
			this.finish();
		} else {
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}
	
	

}
