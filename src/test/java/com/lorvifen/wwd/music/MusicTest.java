/*
 * Robolectric tests for MusicService, MusicActivity and DataPacker. setUp gives the media player
 * three 1000 ms songs, serves matching MediaStore rows through Rows, and resets the static song
 * index and list selection. Tests start MusicService, drive it through the screen, control
 * broadcasts or wristband frames, and then read MusicService's static mediaPlayer. The last two
 * tests check the frames written to the wristband and how reminder and count frames are packed.
 */
package com.lorvifen.wwd.music;

import static com.lorvifen.ble.Link.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvifen.ble.R;
import com.lorvifen.wwd.data.DataPacker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	private static final String[] SONGS = { "/music/a.mp3", "/music/b.mp3", "/music/c.mp3" };

	@Before
	public void setUp() {
		Object[][] rows = new Object[SONGS.length][];
		for (int i = 0; i < SONGS.length; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONGS[i]), new ShadowMediaPlayer.MediaInfo(1000, 0));
			// Durations are 61000, 62000 and 63000 ms, shown as minutes and seconds, so song 1
			// shows 01:02.
			rows[i] = new Object[] { "Song " + i, "Singer " + i, "Album", 1000L, 61000L + i * 1000, SONGS[i], "song" + i + ".mp3" };
		}
		Rows.serve("media", new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME }, rows);
		// These statics outlive a test, so each test starts from the first song with nothing
		// selected.
		MusicService.currentIndex = 0;
		MusicActivity.selectedPosition = -1;
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
		stop();
	}

	private static MusicService musicService() {
		return Robolectric.buildService(MusicService.class).create().startCommand(0, 1).get();
	}

	private static boolean playing(int song) {
		// A song counts as playing only when it is the current index and the shared player is
		// running.
		return MusicService.currentIndex == song && MusicService.mediaPlayer.isPlaying();
	}

	@Test
	public void theScreenListsSongsAndPlaysPausesSkipsAndGoesOn() {
		musicService();
		// Every cursor the service opened on the served rows must be closed once the list is
		// loaded.
		for (android.database.Cursor cursor : Rows.cursors)
			assertTrue(cursor.isClosed());
		MusicActivity activity = Robolectric.setupActivity(MusicActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals("song1.mp3", ((TextView) list.getChildAt(1).findViewById(R.id.music_item_name)).getText().toString());
		assertEquals("Singer 1", ((TextView) list.getChildAt(1).findViewById(R.id.music_item_singer)).getText().toString());
		assertEquals("01:02", ((TextView) list.getChildAt(1).findViewById(R.id.music_item_time)).getText().toString());

		// Clicking the current song a second time pauses it and swaps the play icon back; the play
		// button then resumes it.
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		assertTrue(playing(1));
		assertEquals(R.drawable.ic_media_pause, shadowOf(((android.widget.ImageButton) activity.playButton).getDrawable()).getCreatedFromResId());
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		assertFalse(MusicService.mediaPlayer.isPlaying());
		assertEquals(R.drawable.ic_media_play, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());
		activity.playButton.performClick();
		idle();
		assertTrue(playing(1));

		// Skips wrap round the three songs: next from 1 gives 2 and then 0, and last from 0 gives
		// 2. Once song 2's 1000 ms have run, the player goes on to song 0.
		activity.onNext(null);
		activity.onNext(null);
		idle();
		assertTrue(playing(0));
		activity.onLast(null);
		idle();
		assertTrue(playing(2));
		idleFor(1000);
		assertTrue(playing(0));
		activity.onStop(null);
		idle();
		assertFalse(MusicService.mediaPlayer.isPlaying());
	}

	@Test
	public void aSongThatCannotBeOpenedOrNoSongsAtAllLeaveThePlayerStopped() throws Exception {
		// As on a device, a player used in the wrong state throws.
		System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "ASSERT");
		// Song 1 cannot be opened, yet the commands that follow must still end with song 2
		// playing, without the player ever being used in a wrong state.
		ShadowMediaPlayer.addException(DataSource.toDataSource(SONGS[1]), new java.io.IOException("unreadable"));
		org.robolectric.android.controller.ServiceController<MusicService> service =
				Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		Intent control = new Intent(MusicActivity.controlAction);
		send(control.putExtra("id", 1));
		send(control.putExtra("id", -1));
		send(control.putExtra("id", -1));
		send(control.putExtra("id", -4));
		assertTrue(playing(2));
		service.destroy();

		// A table with a column but no rows gives an empty list; the commands must then leave the
		// player unset.
		Rows.serve("media", new String[] { MediaStore.Audio.Media.TITLE });
		musicService();
		send(control.putExtra("id", -1));
		send(control.putExtra("id", -1));
		send(control.putExtra("id", -4));
		assertNull(MusicService.mediaPlayer);
	}

	@Test
	public void theWristbandsKeysControlThePlayer() {
		connected();
		musicService();
		MusicActivity activity = Robolectric.setupActivity(MusicActivity.class);
		// The F601 frame starts song 0, F603 moves to song 1 and F602 goes back to song 0; after a
		// drop the player stops.
		wristband.send("F601000000000000");
		idle();
		assertTrue(playing(0));
		wristband.send("F603000000000000");
		idle();
		assertTrue(playing(1));
		wristband.send("F602000000000000");
		idle();
		assertTrue(playing(0));
		wristband.drop();
		idle();
		assertFalse(MusicService.mediaPlayer.isPlaying());
		// After the refresh broadcast, F601 followed by F607 leaves the player stopped and closes
		// the music screen.
		send(new Intent("com.lorvifen.wwd.BLE_REFFRESH"));
		wristband.send("F601000000000000");
		wristband.send("F607000000000000");
		idle();
		assertFalse(MusicService.mediaPlayer.isPlaying());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void callsMessagesAndLowBatteryAreWrittenToTheWristband() {
		connected();
		musicService();
		// The ringing state is set on the shadow as well as carried in the broadcast's extra.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", "13800138000"));
		byte[] pdu = DataPacker.hexToBytes("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07");
		send(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		send(new Intent(Intent.ACTION_BATTERY_LOW));
		send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5).putExtra("scale", 100));
		send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
		// Two call-log rows of type 3 (the missed-call type) and one SMS row are served; the last
		// expected frame, F202010000000000, carries 02 and 01 in the same layout as the count test
		// below.
		Rows.serve("call_log", new String[] { "type" }, new Object[] { 3 }, new Object[] { 3 });
		Rows.serve("sms", new String[] { "body" }, new Object[] { "hi" });
		send(new Intent("REQUESTCALLSMS"));
		java.util.List<String> written = new java.util.ArrayList<>(wristband.frames);
		// Frames starting F3 are dropped, so only the call, message, battery and count frames are
		// compared, in order.
		written.removeIf(frame -> frame.startsWith("F3"));
		assertEquals(Arrays.asList("F180013800138000", "F120031641600986", "F108000000000000", "F108000000000000",
				"F202010000000000"), written);
	}

	@Test
	public void reminderAndCountFrames() {
		// The first argument is a bit string packed into the second byte: "10000000" gives 80 and
		// "00100000" gives 20. The number keeps only its digits, right-aligned in twelve places:
		// "+12-34" gives 000000001234, null gives zeros, and a longer number keeps its last twelve
		// digits.
		assertEquals("F180000000001234", DataPacker.bytesToHex(DataPacker.packReminder("10000000", "+12-34")));
		assertEquals("F120000000000000", DataPacker.bytesToHex(DataPacker.packReminder("00100000", null)));
		assertEquals("F120456789012345", DataPacker.bytesToHex(DataPacker.packReminder("00100000", "99123456789012345")));
		// A count of 300 does not fit in a byte and comes out as FF.
		assertEquals("F203FF0000000000", DataPacker.bytesToHex(DataPacker.packCallSmsCount(3, 300)));
	}
}
