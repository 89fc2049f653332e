/*
 * Screen that charts sleep-monitor readings and lets the user start or stop monitoring. Start and
 * stop go out as STARTSLEEPMONITOR and STOPSLEEPMONITOR broadcasts. Results come back through
 * SleepMonitorReceiver, which is registered in onCreate and writes straight into this activity's
 * package-visible fields before redrawing chartView. The monitoring flag is kept in the
 * alarmSetting preferences under SLEEPMONITOR; it is read in onCreate and written on each change
 * and in onDestroy.
 */
package com.lorvifen.wwd.sleep;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lorvifen.ble.R;
import com.lorvifen.wwd.data.SleepRecord;

import java.util.HashMap;

public class SleepActivity extends Activity {
	
	HashMap<Integer,Double> sleepData;
	MyChartView chartView;
	
	Double sampleInterval = 10.0;
	Double lastValue = 0.0;
	
	StorageConfig storage = new StorageConfig();

	private Intent startIntent;
	private Intent stopIntent;
	private Intent stopSnoreIntent;
	Bundle extras;
	SleepRecord sleepRecord;
	private IntentFilter monitorFilter;
	
	boolean monitoring=false;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;	
	
	/**
	 * Built when the activity object is created, so the receiver may use chartView and prefsEditor
	 * only after onCreate has set them.
	 */
	private BroadcastReceiver receiver = new SleepMonitorReceiver(this); 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep);
		
		 getActionBar().setHomeButtonEnabled(true);
		 getActionBar().setDisplayHomeAsUpEnabled(true);
		 getActionBar().setTitle(R.string.back);
		 getActionBar().setDisplayShowHomeEnabled(false);
		
		 chartView = (MyChartView)findViewById(R.id.sleep_chart_view);
		 
		 
		 monitorFilter=new IntentFilter();
		 monitorFilter.addAction("SLEEPMONITOR");
		 monitorFilter.addAction("SLEEPNOTCONNECT");
		 // Only broadcasters that hold this permission reach the receiver; it stays registered
		 // until onDestroy.
		 registerReceiver(receiver,monitorFilter,"com.lorvifen.ble.permission.BROADCAST",null);	
		 
		 startIntent = new Intent("STARTSLEEPMONITOR");
		 stopIntent = new Intent("STOPSLEEPMONITOR");
		 stopSnoreIntent = new Intent(this, StopSnoreActivity.class);
		 
		 sleepData = new HashMap<Integer,Double>();
		 
		 chartView.setChartType(ChartType.Line);
		 // With the empty map, the chart draws only the 0 to 1000 grid in steps of 100 until data
		 // arrives.
		 chartView.setData(sleepData, 1000, 100," ","",true);
		 
		 prefs = this.getSharedPreferences("alarmSetting",Context.MODE_PRIVATE);
		 prefsEditor = prefs.edit();
		 
		 // Restores the saved state, so after a relaunch during monitoring a second start is
		 // refused with a toast.
		 monitoring = prefs.getBoolean("SLEEPMONITOR", false);
		 System.out.println("SLEEPMONITOR:"+monitoring);
		 
		 
      
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_stop_snore, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Saves the flag before unregistering, so the next onCreate reads the latest state.
		prefsEditor.putBoolean("SLEEPMONITOR", monitoring);
		prefsEditor.commit(); 
		unregisterReceiver(receiver);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		int id = item.getItemId();
		if (id == android.R.id.home) {    
	           this.finish();
	    }else if (id == R.id.menu_stop_snore) {
			startActivity(stopSnoreIntent);
		} else {
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}
	

	
	/**
	 * 处理开始睡眠监测按钮消息
	 * 
	 * @param view
	 */
	public void startSleepMonitor(View view) {
		// The flag and the preference change before the broadcast; a later SLEEPNOTCONNECT reply
		// resets both.
		if(!monitoring){
			monitoring = true;
			prefsEditor.putBoolean("SLEEPMONITOR", true);	
			prefsEditor.commit();
			sendBroadcast(startIntent);
		}
		else{
			Toast.makeText(this, R.string.toast_prompt_started,
					Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void stopSleepMonitor(View view) {
		// Mirrors startSleepMonitor: only a running monitor is stopped, and otherwise a toast says
		// it has not started.
		if(monitoring){
			monitoring = false;
			prefsEditor.putBoolean("SLEEPMONITOR", false);
			prefsEditor.commit();
			sendBroadcast(stopIntent);
		}
		else{

			Toast.makeText(this, R.string.toast_prompt_not_start,
					Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
