/*
 * Shows the MediaStore songs in a list and drives MusicService only through broadcasts: every
 * button or tap puts an id into the one reused controlIntent and sends it. The service answers
 * with PLAYMUSIC or STOPMUSIC, which ActivityReceiver turns into the play button icon. The
 * starting icon comes from the isPlaying preference that MusicService writes in the shared
 * "alarmSetting" file. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.lorvifen.wwd.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lorvifen.ble.R;

import java.util.List;

public class MusicActivity extends Activity {
	/**
	 * Action of the control broadcast; ServiceReceiver matches on this same field, so changing it
	 * changes both sides.
	 */
	public static String controlAction = "com.lorvifen.wwd.MUSIC_CONTROL";
	private SharedPreferences preferences;
	Intent controlIntent;
	private ListView listView;
	private List<Song> songs;
	/**
	 * Static so ItemClickListener's repeat-tap check sees the last selected row; -1 means none,
	 * which no list position can equal.
	 */
	public static int selectedPosition = -1;
	ImageButton playButton;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		System.out.println(" Music onCreate");
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.back);
		getActionBar().setDisplayShowHomeEnabled(false);
		preferences = getSharedPreferences("alarmSetting", Context.MODE_PRIVATE);
		editor = preferences.edit();
		controlIntent = new Intent();
		controlIntent.setAction(controlAction);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorvifen.wwd.BLE_CONNECT_STATE");
		intentFilter.addAction("PLAYMUSIC");
		intentFilter.addAction("STOPMUSIC");
		intentFilter.addAction("FINISHMUSICACTIVITY");

		playButton = (ImageButton) findViewById(R.id.media_play);
		listView = (ListView) findViewById(R.id.listView1);
		// The service loads its own list with the same query, and the positions sent from here are
		// used as indexes into that list.
		songs = SongLoader.loadSongs(getApplicationContext());
		SongAdapter songAdapter = new SongAdapter(this, songs);
		listView.setAdapter(songAdapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		boolean isPlaying = preferences.getBoolean("isPlaying", false);

		if (isPlaying) {
			playButton.setImageResource(R.drawable.ic_media_pause);
		} else {
			playButton.setImageResource(R.drawable.ic_media_play);
		}

		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Because it takes a View, this overloads rather than overrides the lifecycle onStart(), as
	 * onStop(View) does; -1 asks the service to toggle play/pause.
	 */
	public void onStart(View v) {
		controlIntent.putExtra("id", -1);
		sendBroadcast(controlIntent);
	}

	public void onStop(View v) {
		controlIntent.putExtra("id", -2);
		sendBroadcast(controlIntent);
	}

	public void onLast(View v) {
		controlIntent.putExtra("id", -3);
		sendBroadcast(controlIntent);
	}

	public void onNext(View v) {
		controlIntent.putExtra("id", -4);
		sendBroadcast(controlIntent);
	}

	BroadcastReceiver receiver = new ActivityReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

}
