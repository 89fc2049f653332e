/*
 * Runs the app the way a launcher would and prints the main screen as text. It creates the splash
 * and advances the clock three seconds so the splash's delayed start fires. It then builds
 * MainActivity from the intent the splash started and prints the activity's name, its action bar
 * title and the visible texts in its window.
 */
package com.lorvifen.ble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (README): launches the app at its launcher, StartActivity, lets the splash
 * open the main screen, and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowApp {
	@Test
	public void start() {
		StartActivity splash = Robolectric.setupActivity(StartActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
				.setup().get();
		System.out.println("Screen: " + main.getClass().getSimpleName() + " - " + main.getActionBar().getTitle());
		print(main.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible view hides its whole subtree, so the walk stops there; empty texts are
		// skipped.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
