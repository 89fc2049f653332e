/*
 * Checks that the splash screen, after three seconds of main-looper time, starts MainActivity and
 * finishes itself.
 */
package com.lorvifen.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	@Test
	public void splashOpensMainScreenAndFinishes() {
		StartActivity splash = Robolectric.setupActivity(StartActivity.class);
		// idleFor moves the paused looper's clock forward, firing the delayed start that a plain
		// idle would leave queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
