/*
 * Shows a live step counter: a chronometer plus step, percent, distance, speed and energy texts,
 * driven by four buttons whose listeners call start, stop, saveRecord and reset. A
 * PassometerReceiver registered in onCreate feeds device packets into refreshData, which parses
 * the step count and recomputes the other values through DataPacker. onPause writes the texts, the
 * pause moment and the running flag to the "personal_info" preferences, and onResume reads them
 * back, so the screen survives leaving and returning. Each button action broadcasts a fixed
 * command on the "writeToBle" intent while a BLE connection exists. Saving inserts a StepRecord
 * and broadcasts "update" for the history list.
 */
package com.lorvifen.wwd.passometer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import com.lorvifen.ble.MycjBluetoothLeService;
import com.lorvifen.ble.R;
import com.lorvifen.wwd.db.StepRecordDao;
import com.lorvifen.wwd.data.DataPacker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PassometerFragment extends Fragment {
    
    /**
     * True between start and stop. It gates every button action and is persisted as "timerTag", so
     * onResume knows whether to restart the chronometer.
     */
    private boolean running = false;
    private int stepCount;
    Intent updateIntent;
    
    /**
     * Static and assigned in onResume, then used by onPause. Android always runs onResume before
     * onPause, so editor is set by the time onPause commits.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    /**
     * Display values are held as strings because onPause persists them and saveRecord copies them
     * into a record, so every update must set both the string and its view.
     */
    private String stepsText = "0";
    private String timeText;
    private String distanceText;
    private String speedText;
    private String energyText;
    private String targetText;
    private String percentText;
    private String height;
    private String weight;
    /**
     * The eight hex characters that refreshData cuts from the latest packet.
     */
    private String hexSteps;
    private double elapsedSeconds;
    private double heightValue;
    private double weightValue;
    private long now;
    private long elapsed;
    private long pauseTime;
    /**
     * Static, so these last computed values are shared by every instance of the fragment.
     */
    private static double timeSeconds;
    private static double distance;
    private static double speed;
    private static double energy;
    
    private TextView stepsView;
    private TextView percentView;
    private TextView distanceView;
    private TextView speedView;
    private TextView energyView;
    private TextView targetView;
    TextView connectStateView;
    
    private Button startButton;
    private Button stopButton;
    private Button clearButton;
    private Button recordButton;
    private Chronometer timer;
    
    /**
     * The StepRecordDao singleton, fetched in onCreate.
     */
    StepRecordDao dbHelper;
    
    /**
     * One reused intent: each command overwrites the same "writeToBle" extra before it is sent.
     */
    private Intent bleIntent = new Intent ("writeToBle");
    
    /**
     * Written by PassometerReceiver for the latest broadcast. data starts as "0" and is what
     * refreshData parses.
     */
    String action;
    String data = "0";
    String header;
    /**
     * Packets whose first two characters differ from this are ignored by PassometerReceiver.
     */
    String commandHeader = "F7";
    Bundle bundle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_passometer, container, false);
        getActivity().getActionBar().setHomeButtonEnabled(true);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().getActionBar().setTitle(R.string.back);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        percentView = (TextView) rootView.findViewById(R.id.tv_percent);
        stepsView = (TextView) rootView.findViewById(R.id.tv_passometer);
        distanceView = (TextView) rootView.findViewById(R.id.tv_dist);
        speedView = (TextView) rootView.findViewById(R.id.tv_speed);
        energyView = (TextView) rootView.findViewById(R.id.tv_energy);
        targetView = (TextView) rootView.findViewById(R.id.tv_passometer_target);
        connectStateView = (TextView) rootView.findViewById(R.id.tv_passometer_connect_state);
        timer = (Chronometer) rootView.findViewById(R.id.chronometer_passometer);
        startButton = (Button) rootView.findViewById(R.id.btn_passometer_start);
        stopButton = (Button) rootView.findViewById(R.id.btn_passometer_stop);
        recordButton = (Button) rootView.findViewById(R.id.btn_passometer_record);
        clearButton = (Button) rootView.findViewById(R.id.btn_passometer_clear);
        System.out.println("----pass--onCreate----");
        // Listeners are bound only after every button has been looked up, otherwise
        // setOnClickListener would run on a null field.
        bindButtons();
        return rootView;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_weather_setting, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        dbHelper = StepRecordDao.getInstance(getActivity().getApplicationContext());
        // Built once with action "update", which PassometerHistoryFragment's receiver listens for
        // in order to requery the day view.
        updateIntent = new Intent();
        updateIntent.setAction("update");
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorvifen.wwd.BLE_CONNECT_STATE");
        filter.addAction("PASSOMETER");
        // Registered on the application context. onDestroy must unregister from that same context,
        // or Android throws IllegalArgumentException.
        getActivity().getApplicationContext().registerReceiver(receiver, filter);
    }
    
    @Override
    public void onResume(){
        super.onResume();
        
        // Defaults apply when a key is missing: height 170, weight 70, target 10000, step texts
        // "0" and time "00:00".
        sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("personal_info", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        height = sharedPreferences.getString("height", "170");
        weight = sharedPreferences.getString("weight", "70");
        
        stepsText = sharedPreferences.getString("step", "0");
        timeText = sharedPreferences.getString("time", "00:00");
        speedText = sharedPreferences.getString("speed", "0");
        distanceText = sharedPreferences.getString("dist", "0");
        energyText = sharedPreferences.getString("energy", "0");
        targetText = sharedPreferences.getString("target", "10000");
        percentText = sharedPreferences.getString("percent", "0%");
        
        now = System.currentTimeMillis();
        // pauseTime defaults to now, so a first launch counts zero time away.
        pauseTime = sharedPreferences.getLong("pauseTime", now);
        running = sharedPreferences.getBoolean("timerTag", running);
        
        System.out.println(now-pauseTime);
        if(running){
            // the timer kept running while paused, so add the time spent away
            elapsed = DataPacker.parseTime(timeText);
            elapsed += now-pauseTime;
            timeText = DataPacker.formatTime(elapsed + now - pauseTime);
            timer.setBase(SystemClock.elapsedRealtime() - elapsed);
            timer.start();
        }
        else{
            // While stopped, the saved text is shown as it is and the chronometer is not started.
            timer.setText(timeText);
        }
        
        percentView.setText(percentText);
        stepsView.setText(stepsText);
        speedView.setText(speedText);
        distanceView.setText(distanceText);
        energyView.setText(energyText);
        targetView.setText(targetText);
        
        // Re-read so that timeText matches what the chronometer actually shows after either
        // branch.
        timeText = timer.getText().toString();
        System.out.println("height : " + height + ", weight : " + weight);
        System.out.println("----pass--onResume----");
    }
    
    @Override
    public void onPause(){
        super.onPause(); 
        // Read before saving, so the stored time is what was on screen at the moment of pausing.
        timeText = timer.getText().toString();
        // Target, height and weight are only read from these preferences in this class and are
        // never written here.
        editor.putString("step", stepsText);
        editor.putString("time", timeText);
        editor.putString("speed", speedText);
        editor.putString("dist", distanceText);
        editor.putString("energy", energyText);
        editor.putString("percent", percentText);
        
        // The pause moment that onResume subtracts from the current time to find the time spent
        // away.
        pauseTime = System.currentTimeMillis();
        editor.putLong("pauseTime", pauseTime);
        editor.putBoolean("timerTag", running);
        // commit writes synchronously, so the values are stored before the fragment leaves the
        // screen.
        editor.commit();
        
        System.out.println("----pass--onPause----");
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        System.out.println("----pass--onDestory----");
        // Pairs with the registration in onCreate on the same application context.
        getActivity().getApplicationContext().unregisterReceiver(receiver);
    }
    
    public void bindButtons(){
        startButton.setOnClickListener(new StartClickListener(this));
        stopButton.setOnClickListener(new StopClickListener(this));
        recordButton.setOnClickListener(new RecordClickListener(this));
        clearButton.setOnClickListener(new ClearClickListener(this));
    }
    
    public void start(){
        // Does nothing if already running, so a second tap sends no duplicate command.
        if(!running){
            // The button for the current action turns white and the others black. stop, saveRecord
            // and reset follow the same scheme.
            startButton.setTextColor(Color.WHITE);
            recordButton.setTextColor(Color.BLACK);
            stopButton.setTextColor(Color.BLACK);
            clearButton.setTextColor(Color.BLACK);
            
            // The chronometer base is moved back from the current realtime by the value
            // DataPacker.parseTime reads from the shown text.
            elapsedSeconds = DataPacker.parseTime(timer.getText().toString());
            timer.setBase((long) (SystemClock.elapsedRealtime() - elapsedSeconds));
            timer.start();
            running = true;
            // Device commands are sent only while MycjBluetoothLeService.bleConnection is
            // non-null.
            if(MycjBluetoothLeService.bleConnection != null){
                bleIntent.putExtra("writeToBle", "F701000000000000");
                getActivity().getApplicationContext().sendBroadcast(bleIntent);
            }
        }
    }
    
    public void stop(){
        // Acts only while running, so stopping twice sends a single command.
        if(running){
            startButton.setTextColor(Color.BLACK);
            recordButton.setTextColor(Color.BLACK);
            stopButton.setTextColor(Color.WHITE);
            clearButton.setTextColor(Color.BLACK);
            
            timer.stop();
            running = false;
            if(MycjBluetoothLeService.bleConnection != null){
                bleIntent.putExtra("writeToBle", "F703000000000000");
                getActivity().getApplicationContext().sendBroadcast(bleIntent);
            }
        }
    }
    
    public void saveRecord(){
        // Saving works only while the timer is stopped, so stop must come first.
        if(!running){
            startButton.setTextColor(Color.BLACK);
            recordButton.setTextColor(Color.WHITE);
            stopButton.setTextColor(Color.BLACK);
            clearButton.setTextColor(Color.BLACK);
            
            timer.stop();
            String countTimeStr = timer.getText().toString();
            String targetStr = targetView.getText().toString();
            
            // The record time includes the day of the week. The date uses yyyy-MM-dd, the same
            // form the history screen queries by.
            SimpleDateFormat fullTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E");
            String recordTimeStr = fullTimeFormat.format(new Date());
            SimpleDateFormat shortTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = shortTimeFormat.format(new Date());
            // When the step text is "0", nothing is stored, but the display is still zeroed below.
            if(!stepsText.equals("0")){
                long time = DataPacker.parseTime(countTimeStr);
                // The count time is stored as the number parsed from the chronometer text, not as
                // the display text.
                countTimeStr = time + "";
                StepRecord record = new StepRecord();
                record.setStepCount(stepsText);
                record.setGoalStep(targetStr);
                record.setCountTime(countTimeStr);
                record.setSpeed(speedText);
                record.setDistance(distanceText);
                record.setCalories(energyText);
                record.setRecordTime(recordTimeStr);
                record.setDate(dateStr);
                dbHelper.insert(record);
                // The "update" broadcast makes HistoryReceiver re-click the day button, so a new
                // record appears in an open history view.
                getActivity().sendBroadcast(updateIntent);
            }
            System.out.println("记录时间record_time_str:" + recordTimeStr);
            System.out.println("计时器时间:" + timer.getText().toString());
            // Resetting the base to now restarts the chronometer reading from zero for the next
            // run.
            timer.setBase(SystemClock.elapsedRealtime());
            running = false;
            stepsText = "0";
            speedText = "0";
            distanceText = "0";
            energyText = "0";
            percentText = "0%";
            stepsView.setText(stepsText);
            speedView.setText(speedText);
            distanceView.setText(distanceText);
            energyView.setText(energyText);
            percentView.setText(percentText);
            if(MycjBluetoothLeService.bleConnection != null){
                bleIntent.putExtra("writeToBle", "F702000000000000");
                getActivity().getApplicationContext().sendBroadcast(bleIntent);
            }
        }
    }
    
    public void reset(){
        // The same zeroing as the tail of saveRecord but without storing anything, and it sends
        // the same device command.
        if(!running){
            startButton.setTextColor(Color.BLACK);
            recordButton.setTextColor(Color.BLACK);
            stopButton.setTextColor(Color.BLACK);
            clearButton.setTextColor(Color.WHITE);
            
            timer.setBase(SystemClock.elapsedRealtime());
            running = false;
            stepsText = "0";
            speedText = "0";
            distanceText = "0";
            energyText = "0";
            percentText = "0%";
            stepsView.setText(stepsText);
            speedView.setText(speedText);
            distanceView.setText(distanceText);
            energyView.setText(energyText);
            percentView.setText(percentText);
            if(MycjBluetoothLeService.bleConnection != null){
                bleIntent.putExtra("writeToBle", "F702000000000000");
                getActivity().getApplicationContext().sendBroadcast(bleIntent);
            }
        }
    }
    
    /**
     * Created during construction, so it already exists when onCreate registers it.
     */
    public BroadcastReceiver receiver = new PassometerReceiver(this);
    
    public void refreshData(){
        // characters 2..10 of the packet hold the step count in hex
        hexSteps = data.substring(2, 10);
        System.out.println(hexSteps);
        stepsText = Integer.valueOf(hexSteps, 16).toString();
        stepsView.setText(stepsText);
        percentText = DataPacker.calculatePercent(stepsText, targetText) + "%";
        percentView.setText(percentText);
        
        distanceText = DataPacker.calculateDistance(height, stepsText);
        distance = Double.valueOf(distanceText);
        distanceView.setText(distanceText);
        
        timeText = timer.getText().toString();
        timeSeconds = DataPacker.parseTime(timeText);
        // Speed is recomputed only when the timer shows positive time; otherwise the previous
        // speed text stays.
        if(timeSeconds > 0){
            speed = DataPacker.calculateSpeed(timeSeconds, distance);
            speedText = String.valueOf(speed);
            speedView.setText(speedText);
        }
        
        stepCount = Integer.valueOf(hexSteps, 16);
        // Height and weight come from preference strings, so a non-numeric value throws
        // NumberFormatException here.
        heightValue = Double.valueOf(height);
        weightValue = Double.valueOf(weight);
        energy = DataPacker.calculateEnergy(stepCount, heightValue, weightValue, timeSeconds);
        // A non-positive energy value leaves the previous energy text in place.
        if(energy > 0){
            energyText = String.valueOf(energy);
            energyView.setText(energyText);
        }
    }

}
