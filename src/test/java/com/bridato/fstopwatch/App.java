/*
 * Test helpers that drive the app through Robolectric on the main looper. They launch
 * MainActivity, open Options through its menu, tap views, and flush work queued on the main
 * looper.
 */
package com.bridato.fstopwatch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** Starts the app's launcher activity and works its controls as a user does. */
class App {
	static MainActivity launch() {
		// setup() takes the activity through create, start and resume; the idle after it runs what
		// those steps posted.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return a;
	}

	static Options openOptions(MainActivity a) {
		shadowOf(a).clickMenuItem(R.id.action_options);
		// The menu click does not start Options by itself under Robolectric, so the intent it
		// recorded is taken and used to build and set up the Options activity.
		return Robolectric.buildActivity(Options.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	static void touch(View v) {
		// A down and an up at (0,0) make a tap, so views that react to raw touch events see it as
		// well as ones that react to clicks.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Lets real time pass for the worker threads, then runs what they posted. */
	static void sleep(long ms) throws InterruptedException {
		Thread.sleep(ms);
		idle();
	}

	static void idle() {
		// Runs every task that is due on the main looper's queue, which is how work posted from
		// other threads reaches the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
