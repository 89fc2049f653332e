/*
 * Drives HeartRateActivity with a connected service. It checks that the heart image switches
 * between two animations, and that heart-rate frames update the texts and ring the service's alarm
 * while the rate lies outside the range.
 */
package com.lorvifen.wwd.heartrate;

import static com.lorvifen.ble.Link.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.animation.Animation;

import com.lorvifen.ble.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {
	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void theHeartBeatsAndARateOutOfRangeRingsUntilSilenced() {
		connected();
		ActivityController<HeartRateActivity> controller = Robolectric.buildActivity(HeartRateActivity.class).create();
		HeartRateActivity activity = controller.get();
		View heart = activity.findViewById(R.id.imageView1);
		Animation first = heart.getAnimation();
		// Ending one animation starts the other, and ending the second brings the first back.
		activity.onAnimationEnd(first);
		Animation second = heart.getAnimation();
		assertNotSame(first, second);
		activity.onAnimationEnd(second);
		assertSame(first, heart.getAnimation());
		// The heart beats for ever, and the host would draw it for ever while the test waits.
		heart.clearAnimation();
		controller.start().resume().visible();

		// Hex bytes 30, 3C and 5A are 48, 60 and 90, so 48 lies below 60-90 and the alarm rings.
		// 0x48 = 72 lies inside the range and silences it, and 0x60 = 96 lies above and rings
		// again.
		wristband.send("F90030003C005A00");
		idle();
		assertEquals("48", activity.heartRateText.getText().toString());
		assertEquals("60-90", activity.rangeText.getText().toString());
		assertTrue(heartRateAlarmRings());
		assertTrue(activity.closeSoundItem.isVisible());
		wristband.send("F90048003C005A00");
		idle();
		assertFalse(heartRateAlarmRings());
		assertFalse(activity.closeSoundItem.isVisible());

		wristband.send("F90060003C005A00");
		idle();
		assertTrue(activity.closeSoundItem.isVisible());
		shadowOf(activity).clickMenuItem(R.id.menu_main_close_sound);
		idle();
		assertFalse(heartRateAlarmRings());
		assertFalse(activity.closeSoundItem.isVisible());
	}
}
