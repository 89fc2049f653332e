/*
 * Drives the pedometer screens under Robolectric against the stub wristband, and checks what they
 * show, write and store. UI tests build PassometerCenterActivity or PassometerSettingActivity,
 * feed notification frames through wristband.send and advance the main looper with idle or
 * idleFor. They then compare text views, the frames the app wrote, the step-record database and
 * the personal_info preferences. Pure tests pin DataPacker's time, percent, distance and speed
 * arithmetic and StepRecordDao's date queries. Results that arrive later are awaited with waitFor
 * rather than asserted at once.
 */
package com.lorvifen.wwd.passometer;

import static com.lorvifen.ble.Link.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorvifen.ble.R;

import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.lorvifen.ble.MycjBluetoothLeService;
import com.lorvifen.wwd.data.DataPacker;
import com.lorvifen.wwd.db.StepRecordDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PassometerTest {
	@After
	public void tearDown() {
		stop();
	}

	/**
	 * Tab labels are read from the strip's container in order. Moving the pager back by code must
	 * mark the first tab again, so the marking follows the page and not only tab clicks.
	 */
	@Test
	public void tabsAndSwipesChangeThePageAndMarkTheTab() {
		PassometerCenterActivity activity = Robolectric.setupActivity(PassometerCenterActivity.class);
		PagerSlidingTabStrip strip = (PagerSlidingTabStrip) activity.findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		TextView first = (TextView) strip.tabsContainer.getChildAt(0);
		TextView second = (TextView) strip.tabsContainer.getChildAt(1);
		assertEquals(activity.getString(R.string.passometer), first.getText().toString());
		assertEquals(activity.getString(R.string.history), second.getText().toString());
		// Clicking the second tab must switch the pager to page 1, give that tab the marked colour
		// and take the colour from the first tab.
		second.performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0xFF45C01A, second.getCurrentTextColor());
		assertNotEquals(0xFF45C01A, first.getCurrentTextColor());
		pager.setCurrentItem(0, false);
		idle();
		assertEquals(0xFF45C01A, first.getCurrentTextColor());
	}

	/**
	 * Today's date in the yyyy-MM-dd form that the records' date field and queryDay use. It is
	 * computed once, when the class loads.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The newest frame the app wrote. get throws if the app has written nothing yet.
	 */
	private static String lastFrame() {
		return wristband.frames.get(wristband.frames.size() - 1);
	}

	/**
	 * Builds a record with fixed goal, duration, speed, distance and calories, so only the date,
	 * time of day and steps vary. The record time always ends in " Wed" whatever the weekday, and
	 * the DAO test passes that same full string to deleteByDate.
	 */
	private static StepRecord record(String date, String time, String steps) {
		StepRecord record = new StepRecord();
		record.setStepCount(steps);
		record.setGoalStep("10000");
		record.setCountTime("60000");
		record.setSpeed("1.0");
		record.setDistance("1.00");
		record.setCalories("50.0");
		record.setRecordTime(date + " " + time + " Wed");
		record.setDate(date);
		return record;
	}

	private static SharedPreferences personal() {
		return app().getSharedPreferences("personal_info", 0);
	}

	@Test
	public void countingShowsTheWristbandsStepsAndKeepsThemAcrossAPause() {
		connected();
		// Height 200 and target 4000 drive the values expected below; for example, 1000 steps
		// against the 4000 target gives 25%.
		personal().edit().putString("height", "200").putString("weight", "50").putString("target", "4000").commit();
		ActivityController<PassometerCenterActivity> controller = Robolectric.buildActivity(PassometerCenterActivity.class).setup();
		PassometerCenterActivity activity = controller.get();
		// The host reports the window as hidden, and a chronometer ticks only while it shows.
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// Start writes its own frame, which the next check reads as the newest one.
		activity.findViewById(R.id.btn_passometer_start).performClick();
		idle();
		assertEquals("F701000000000000", lastFrame());
		// Letting a bit over a minute pass gives the chronometer its "01:00" and gives speed a
		// one-minute base: 0.90 km in one minute is the 54.0 expected below.
		idleFor(61500);
		wristband.send("F7000003E8000000");
		idle();
		// With height 200, 1000 steps give a distance of 0.90, while stepArithmetic gets 0.77 for
		// height 170, so distance grows with the stored height.
		assertEquals(Arrays.asList("1000", "25%", "0.90", "54.0", "46.6"), Arrays.asList(text(activity, R.id.tv_passometer),
				text(activity, R.id.tv_percent), text(activity, R.id.tv_dist), text(activity, R.id.tv_speed),
				text(activity, R.id.tv_energy)));
		// A full pause-to-resume cycle must keep both the step count and the elapsed time. The
		// window is reported visible again because the chronometer ticks only while it shows.
		controller.pause().stop().restart().start().resume();
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		assertEquals("1000", text(activity, R.id.tv_passometer));
		assertEquals("01:00", text(activity, R.id.chronometer_passometer));
		idleFor(3000);
		assertEquals("01:02", text(activity, R.id.chronometer_passometer));

		// Stop writes a frame distinct from the start and record frames.
		activity.findViewById(R.id.btn_passometer_stop).performClick();
		idle();
		assertEquals("F703000000000000", lastFrame());
		// Losing the wristband shows the connection-state label, and the BLE_REFFRESH broadcast
		// hides it again.
		wristband.drop();
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_passometer_connect_state).getVisibility());
		send(new Intent("com.lorvifen.wwd.BLE_REFFRESH"));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_passometer_connect_state).getVisibility());
	}

	@Test
	public void recordSavesTheWalkAndHistoryListsItWhileClearSavesNothing() {
		connected();
		PassometerCenterActivity activity = Robolectric.setupActivity(PassometerCenterActivity.class);
		ListView history = (ListView) activity.findViewById(R.id.history_list);
		// One reading from the wristband, which the saved record must later carry as 200 steps.
		wristband.send("F7000000C8000000");
		idle();
		// Record writes its frame, zeroes the shown count and saves the walk. The history list is
		// filled later, so the test waits until its adapter holds one item.
		activity.findViewById(R.id.btn_passometer_record).performClick();
		idle();
		assertEquals("F702000000000000", lastFrame());
		assertEquals("0", text(activity, R.id.tv_passometer));
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
		assertEquals("200", ((StepRecord) history.getAdapter().getItem(0)).getStepCount());

		// A second reading followed by clear zeroes the count again, but the DAO still holds only
		// one record for today, so clear stores nothing.
		wristband.send("F7000000C8000000");
		idle();
		activity.findViewById(R.id.btn_passometer_clear).performClick();
		idle();
		assertEquals("0", text(activity, R.id.tv_passometer));
		assertEquals(1, StepRecordDao.getInstance(app()).queryDay(TODAY).size());
	}

	@Test
	public void historyListsByDayWeekMonthAndPickedDateAndDeletes() {
		StepRecordDao dao = StepRecordDao.getInstance(app());
		// Two records today and one in 2001. The week, month and day views must each list only
		// today's two.
		dao.insert(record(TODAY, "08:00:00", "100"));
		dao.insert(record(TODAY, "09:00:00", "200"));
		dao.insert(record("2001-02-03", "10:00:00", "300"));
		PassometerCenterActivity activity = Robolectric.setupActivity(PassometerCenterActivity.class);
		ListView history = (ListView) activity.findViewById(R.id.history_list);
		for (int button : new int[] { R.id.btn_week, R.id.btn_month, R.id.btn_day }) {
			// Clearing the adapter before each click makes waitFor see the list that this click
			// produced, not the one left by the previous button.
			history.setAdapter(null);
			activity.findViewById(button).performClick();
			waitFor(() -> history.getAdapter() != null);
			assertEquals(2, history.getAdapter().getCount());
		}

		// A ListView creates row views only once it is measured and laid out; without this,
		// getChildAt(0) would be null.
		history.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		history.layout(0, 0, 480, 800);
		View item = history.getChildAt(0);
		// A long press reveals the row's delete button. Deleting shows a toast, and the list
		// shrinks to one.
		item.findViewById(R.id.item_of_history).performLongClick();
		assertEquals(View.VISIBLE, item.findViewById(R.id.btn_delete).getVisibility());
		item.findViewById(R.id.btn_delete).performClick();
		idle();
		assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		waitFor(() -> history.getAdapter().getCount() == 1);

		// DatePicker counts months from zero, so the month 1 passed below is February and the
		// picked date is 2001-02-03. That date's record becomes the list's only item, and the date
		// becomes the label's text.
		activity.findViewById(R.id.tv_select_time).performClick();
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2001, 1, 3);
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> history.getAdapter().getCount() == 1 && "300".equals(((StepRecord) history.getAdapter().getItem(0)).getStepCount()));
		assertEquals("2001-02-03", text(activity, R.id.tv_select_time));
	}

	@Test
	public void stepRecordDaoQueriesDatesAndDeletesByRecordTimeOrDate() {
		StepRecordDao dao = StepRecordDao.getInstance(app());
		dao.insert(record("2026-03-01", "08:00:00", "1"));
		dao.insert(record("2026-03-01", "09:00:00", "2"));
		dao.insert(record("2026-03-05", "09:00:00", "3"));
		dao.insert(record("2026-04-01", "09:00:00", "4"));
		// queryByDate matches one day. queryRange includes both ends: 03-01 to 03-31 returns three
		// records, and 03-02 to 03-05 returns only the one on 03-05.
		assertEquals(2, dao.queryByDate("2026-03-01").size());
		assertEquals(3, dao.queryRange("2026-03-01", "2026-03-31").size());
		assertEquals(1, dao.queryRange("2026-03-02", "2026-03-05").size());
		// Given a full record time, deleteByDate removes that single record; given a bare date, it
		// removes the whole day, so only the April record is left.
		dao.deleteByDate("2026-03-01 08:00:00 Wed");
		assertEquals("2", dao.queryDay("2026-03-01").get(0).getStepCount());
		dao.deleteByDate("2026-03-01");
		dao.deleteByDate("2026-03-05");
		assertEquals(1, dao.queryRange("2026-01-01", "2026-12-31").size());
	}

	@Test
	public void stepArithmetic() {
		// parseTime reads "mm:ss" or "h:mm:ss" into milliseconds: 1 min 5 s gives 65000, and 1 h 2
		// min 3 s gives 3723000.
		assertEquals(65000, DataPacker.parseTime("01:05"));
		assertEquals(3723000, DataPacker.parseTime("1:02:03"));
		// formatTime drops the partial second, so 65999 ms still reads "01:05". It shows an hours
		// field only when there are hours.
		assertEquals("01:05", DataPacker.formatTime(65999));
		assertEquals("1:02:03", DataPacker.formatTime(3723000));
		// The percent is steps over target, so 1000 of 4000 gives 25. A zero target gives 0 rather
		// than failing.
		assertEquals(25, DataPacker.calculatePercent("1000", "4000"));
		assertEquals(0, DataPacker.calculatePercent("1000", "0"));
		assertEquals("0.77", DataPacker.calculateDistance("170", "1000"));
		// 6.0 fits 1.0 km over 600000 ms (ten minutes) expressed in km/h, the same scale as 54.0
		// in the counting test.
		assertEquals(6.0, DataPacker.calculateSpeed(600000, 1.0), 1e-9);
		assertEquals(186.5, DataPacker.calculateEnergy(2000, 200, 100, 60000), 1e-9);
	}

	@Test
	public void personalSettingsSaveRefuseEmptyFieldsAndTakeTheWristbandsValues() {
		// With nothing saved, the height field starts at 170. An empty stride makes save show
		// no_null and store nothing.
		connected();
		PassometerSettingActivity activity = Robolectric.setupActivity(PassometerSettingActivity.class);
		assertEquals("170", PassometerSettingActivity.heightEdit.getText().toString());
		PassometerSettingActivity.strideEdit.setText("");
		shadowOf(activity).clickMenuItem(R.id.menu_personal_save);
		assertEquals(activity.getString(R.string.no_null), ShadowToast.getTextOfLatestToast());
		assertFalse(personal().contains("height"));

		// With both fields filled, save stores the height and also the sex, male, which the test
		// never set.
		PassometerSettingActivity.heightEdit.setText("181");
		PassometerSettingActivity.strideEdit.setText("75");
		shadowOf(activity).clickMenuItem(R.id.menu_personal_save);
		assertEquals("181", personal().getString("height", null));
		assertEquals(activity.getString(R.string.male), personal().getString("sex", null));

		// A new activity reloads the saved stride. heightEdit and strideEdit are static, so they
		// now point at this activity's fields.
		activity = Robolectric.setupActivity(PassometerSettingActivity.class);
		assertEquals("75", PassometerSettingActivity.strideEdit.getText().toString());
		shadowOf(activity).clickMenuItem(R.id.menu_personal_save);
		assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		// Reading the info toasts height, weight, age and sex, one per line. Weight 70 and age 25
		// were not typed by this test.
		activity.findViewById(R.id.btn_read_personal_info).performClick();
		assertEquals("181\n70\n25\n" + activity.getString(R.string.male), ShadowToast.getTextOfLatestToast());

		// A frame from the wristband overwrites age, height, weight and stride in the preferences.
		wristband.send("FD1E00AA003C4600");
		idle();
		assertEquals(Arrays.asList("30", "170", "60", "70"), Arrays.asList(personal().getString("age", null),
				personal().getString("height", null), personal().getString("weight", null), personal().getString("stride", null)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareWritesAScreenshotAndOffersIt() {
		PassometerCenterActivity activity = Robolectric.setupActivity(PassometerCenterActivity.class);
		shadowOf(activity).clickMenuItem(R.id.menu_passometer_share);
		idle();
		// Share starts a chooser that wraps an ACTION_SEND. Its stream points at a PNG under
		// MyWatch/screenshot on external storage.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File png = new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "MyWatch/screenshot"), png.getParentFile());
		assertTrue(png.length() > 0);
	}
}
