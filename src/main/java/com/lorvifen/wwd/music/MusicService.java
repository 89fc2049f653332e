/*
 * Plays songs from the MediaStore list in a single static MediaPlayer and is driven by
 * ServiceReceiver, which routes control broadcasts, device key packets, BLE state, SMS, call and
 * battery events into it. The static currentIndex, mediaPlayer, isPlaying and paused fields are
 * shared with CompletionListener and ErrorListener and outlive any one service instance. Play
 * state goes out as PLAYMUSIC or STOPMUSIC broadcasts for the activity. On toggle or pause it is
 * also stored in the isPlaying preference that MusicActivity reads. The receiver is registered in
 * onStartCommand, not onCreate.
 */
package com.lorvifen.wwd.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.List;

public class MusicService extends Service {

	/**
	 * isPlaying and paused form the toggle state: both false means there is nothing to resume, so
	 * onStart starts currentIndex afresh, while paused means a started player exists and can
	 * resume.
	 */
	private static boolean isPlaying = false;
	private static boolean running = false;
	private static boolean paused = false;
	Intent phoneCallIntent;
	Intent newSmsIntent;
	Intent lowPowerIntent;
	Intent callSmsIntent;
	private Intent missedCallSmsIntent;
	private Intent mainIntent;
	List<Song> songs;
	static int currentIndex = 0;
	static MediaPlayer mediaPlayer;
	Intent finishIntent;
	private Intent playIntent;
	private Intent stopIntent;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Pauses only if playing. Whenever a player exists it still broadcasts STOPMUSIC and stores
	 * isPlaying, so a repeat call just reaffirms the stopped state.
	 */
	final void pausePlayback() {
		if (mediaPlayer != null) {
			if (isPlaying) {
				mediaPlayer.pause();
				isPlaying = false;
				paused = true;
			}
			sendBroadcast(stopIntent);
			editor.putBoolean("isPlaying", isPlaying);
			editor.commit();
		}

	}

	/**
	 * Counts call-log rows of missed type whose NEW flag is 1; a null cursor gives 0.
	 */
	final int countMissedCalls() {
		int count = 0;
		Cursor c = this
				.getContentResolver()
				.query(CallLog.Calls.CONTENT_URI,
						new String[] { CallLog.Calls.TYPE },
						CallLog.Calls.TYPE + " = ? and "
								+ CallLog.Calls.NEW + " = ?",
						new String[] { CallLog.Calls.MISSED_TYPE + "",
								"1" }, CallLog.Calls.DATE + " desc");
		if (c != null) {
			count = c.getCount();
			c.close();
		}
		return count;
	}

	/**
	 * Counts SMS provider rows matching type 1 and read 0; a null cursor gives 0.
	 */
	final int countUnreadSms() {
		int count = 0;
		Cursor c = this.getContentResolver().query(Uri.parse("content://sms"),
				null, "type = 1 and read = 0", null,

				null);
		if (c != null) {
			count = c.getCount();
			c.close();
		}
		return count;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("music service onCreate");
		songs = SongLoader.loadSongs(getApplicationContext());
		running = true;
		phoneCallIntent = new Intent();
		phoneCallIntent
				.setAction("PHONECALLSREMIND");
		newSmsIntent = new Intent();
		newSmsIntent.setAction("NEWSMSREMIND");
		lowPowerIntent = new Intent("LOWPOWERREMIND");
		callSmsIntent = new Intent("CALLSANDSMSS");

		missedCallSmsIntent = new Intent(
				"MISSCALLSANDSMSCOUNT");

		mainIntent = new Intent(this, MusicActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		finishIntent = new Intent("FINISHMUSICACTIVITY");
		playIntent = new Intent("PLAYMUSIC");
		stopIntent = new Intent("STOPMUSIC");
		preferences = getSharedPreferences("alarmSetting", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	final void onLast() {
		playSong(currentIndex - 1);
	}

	final void onNext() {
		playSong(currentIndex + 1);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		System.out.println("music service onDestory");
		unregisterReceiver(receiver);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			isPlaying = false;
			paused = false;
		}
		super.onDestroy();
	}

	/**
	 * Always releases the current player first, so even replaying the same index starts from the
	 * beginning, and with an empty list it returns leaving mediaPlayer null. With 5 songs, onNext
	 * at index 4 calls playSong(5), which wraps to 0, and onLast at 0 calls playSong(-1), which
	 * wraps to 4. If setup throws, the error is printed, isPlaying stays false and no PLAYMUSIC is
	 * sent.
	 */
	public void playSong(int index) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			isPlaying = false;
			paused = false;
		}
		if (songs.isEmpty())
			return;
		// Indexes past either end wrap around the song list
		if (index > songs.size() - 1)
			currentIndex = 0;
		else if (index < 0)
			currentIndex = songs.size() - 1;
		else
			currentIndex = index;

		Song s = songs.get(currentIndex);
		Uri uri = Uri.parse(s.getPath());

		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		try {
			mediaPlayer.setDataSource(getApplicationContext(), uri);
			mediaPlayer.prepare();
			mediaPlayer.start();
			isPlaying = true;
			sendBroadcast(playIntent);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The listeners are attached after the try block, so they are set even when prepare
		// failed.
		mediaPlayer.setOnCompletionListener(new CompletionListener(this));
		mediaPlayer.setOnErrorListener(new ErrorListener(this));
	}

	BroadcastReceiver receiver = new ServiceReceiver(this);

	/**
	 * Play/pause toggle: pauses a playing player, resumes a paused one, and otherwise starts
	 * currentIndex from scratch via playSong.
	 */
	final void onStart() {
		if (!isPlaying) {
			if (paused) {
				mediaPlayer.start();
				paused = false;
				isPlaying = true;
				editor.putBoolean("isPlaying", isPlaying);
				editor.commit();
				sendBroadcast(playIntent);
			} else {
				playSong(currentIndex);
			}
		} else {
			mediaPlayer.pause();
			isPlaying = false;
			paused = true;
			editor.putBoolean("isPlaying", isPlaying);
			editor.commit();
			sendBroadcast(stopIntent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		System.out.println("music service onStartCommand");

		running = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorvifen.wwd.BLE_DATA");
		intentFilter.addAction("com.lorvifen.wwd.BLE_CONNECT_STATE");
		intentFilter.addAction(MusicActivity.controlAction);
		intentFilter.addAction("REQUESTCALLSMS");
		intentFilter.addAction("MUSIC");
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		intentFilter
				.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(receiver, intentFilter);
		// These counts are only logged; ServiceReceiver recomputes them for REQUESTCALLSMS.
		int missedCalls = countMissedCalls();

		int unreadSms = countUnreadSms();
		StringBuilder sb = new StringBuilder();
		sb.append("未接来电 : ").append(missedCalls).append("\n");
		sb.append("未读短信 : ").append(unreadSms);
		System.out.println(sb.toString());
		return super.onStartCommand(intent, flags, startId);
	}
}
