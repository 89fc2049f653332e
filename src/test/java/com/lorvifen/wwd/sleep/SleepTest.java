/*
 * Tests the sleep-monitor and snore screens against the stub wristband, plus DataPacker's axis,
 * sleep-value and chart-range rules. Screen tests send frames, press buttons, advance time and
 * compare toasts and the chart's dataMap, which is keyed by minute.
 */
package com.lorvifen.wwd.sleep;

import static com.lorvifen.ble.Link.*;
import static org.junit.Assert.*;

import com.lorvifen.ble.R;
import com.lorvifen.wwd.data.DataPacker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SleepTest {
	@After
	public void tearDown() {
		stop();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void monitoringKeepsTheDistanceFromTheFirstValueEachMinuteAndChartsIt() {
		connected();
		SleepActivity activity = Robolectric.setupActivity(SleepActivity.class);
		// The reading sent before start is the base. The chart's one point for this minute is the
		// distance of the later reading from that base.
		wristband.send("F800000000000A00");
		activity.findViewById(R.id.btn_start_monitor).performClick();
		idle();
		assertEquals(activity.getString(R.string.toast_prompt_start), toast());
		wristband.send("F800000000001000");
		idleFor(2000);
		activity.findViewById(R.id.btn_stop_monitor).performClick();
		idle();
		assertEquals(activity.getString(R.string.toast_prompt_stop), toast());
		idleFor(2000);
		assertEquals(Collections.singletonMap(DataPacker.getCurrentMinute(), 6.0), activity.chartView.dataMap);
	}

	@Test
	public void startAndStopOutOfTurnSaySo() {
		// After start() but before connected(), the start button only toasts, and monitoring stays
		// off.
		start();
		SleepActivity activity = Robolectric.setupActivity(SleepActivity.class);
		activity.findViewById(R.id.btn_stop_monitor).performClick();
		assertEquals(activity.getString(R.string.toast_prompt_not_start), toast());
		activity.findViewById(R.id.btn_start_monitor).performClick();
		idle();
		assertEquals(activity.getString(R.string.toast_prompt), toast());
		assertFalse(activity.monitoring);

		connected();
		// The second start, pressed while monitoring is already on, says so instead of starting
		// again.
		activity.findViewById(R.id.btn_start_monitor).performClick();
		activity.findViewById(R.id.btn_start_monitor).performClick();
		assertEquals(activity.getString(R.string.toast_prompt_started), toast());
	}

	@Test
	public void snoreChartDrawsTheCountsPerMinuteWithARangeAboveTheLargest() {
		connected();
		StopSnoreActivity activity = Robolectric.setupActivity(StopSnoreActivity.class);
		// Counts are charted per past minute: three in the first minute and two in a later one.
		// The frame sent in the current minute is not in the map yet.
		wristband.send("FC01000000000000");
		for (int i = 0; i < 3; i++)
			wristband.send("FC02000000000000");
		snoreMinutePasses();
		snoreMinutePasses();
		for (int i = 0; i < 2; i++)
			wristband.send("FC02000000000000");
		snoreMinutePasses();
		wristband.send("FC02000000000000");
		idle();
		int minute = DataPacker.getCurrentMinute();
		assertEquals(Map.of(minute - 2, 3.0, minute - 1, 2.0), activity.chartView.dataMap);
		// The largest count, 3, gets a range of 50, as calcMaxValue(0) does below.
		assertEquals(50, activity.chartView.maxValue);
		assertEquals(50, activity.chartView.valueStep);
	}

	@Test
	public void sleepAndChartRules() {
		// Four hex digits are read as a signed 16-bit value, so FFFF gives -1 and 7FFF gives
		// 32767.
		assertEquals(-1, DataPacker.parseAxisValue("FFFF"));
		assertEquals(32767, DataPacker.parseAxisValue("7FFF"));
		// The sleep value is the vector length: the square root of 9 + 16 + 144 is 13.
		assertEquals(13.0, DataPacker.computeSleepValue(3, -4, 12), 1e-9);
		// The range is the next multiple of 50 strictly above the value: 0 gives 50, 50 gives 100,
		// and 1000 gives 1050.
		assertEquals(50, DataPacker.calcMaxValue(0));
		assertEquals(100, DataPacker.calcMaxValue(50));
		assertEquals(1050, DataPacker.calcMaxValue(1000));
	}
}
