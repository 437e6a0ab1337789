/*
 * Stopwatch tests that read the HH:MM:SS.mmm display and check how Start/Reset, Stop/Resume and
 * Lap behave. Runs use real time through App.sleep, and endRun clears the flag on the fragment's
 * Rad after each test.
 */
package com.bridato.fstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {
	private MainActivity a;

	private View view(int id) {
		return a.findViewById(id);
	}

	private String time() {
		return App.text(a.getWindow().getDecorView(), R.id.time);
	}

	private long millis() {
		// Splits the display on ':' and '.', e.g. "00:01:02.345" gives 0, 1, 2, 345, then
		// ((0*60+1)*60+2)*1000+345 = 62345 ms.
		String[] t = time().split("[:.]");
		return ((Long.parseLong(t[0]) * 60 + Long.parseLong(t[1])) * 60 + Long.parseLong(t[2])) * 1000
				+ Long.parseLong(t[3]);
	}

	/** Launches the app, touches Start and lets the run go on for ms. */
	private void startRun(long ms) throws InterruptedException {
		a = App.launch();
		App.touch(view(R.id.start));
		App.sleep(ms);
	}

	/** Lap and Stop show and work only while a run is on, and the hint only while none is. */
	private void assertRunning(boolean on) {
		for (int id : new int[] { R.id.lap, R.id.stop }) {
			assertEquals(on ? View.VISIBLE : View.GONE, view(id).getVisibility());
			assertEquals(on, view(id).isEnabled());
		}
		// infooooo is the hint view, shown only while no run is on.
		assertEquals(on ? View.GONE : View.VISIBLE, view(R.id.infooooo).getVisibility());
	}

	@After
	public void endRun() {
		// Fragment 0 is the stopwatch page; r stays null when no run was started, so the null
		// check covers tests that never touch Start.
		Stopwatch_fragment f = (Stopwatch_fragment) a.getSupportFragmentManager().getFragments().get(0);
		if (f.r != null)
			f.r.radi = false;
	}

	@Test
	public void startCountsAndShowsLapAndStop() throws Exception {
		startRun(50);
		long first = millis();
		assertTrue(first > 0);
		assertEquals("Reset", App.text(view(R.id.start), R.id.start));
		assertRunning(true);
		// A second reading after more time proves the count keeps going, not that it only set a
		// first value.
		App.sleep(50);
		assertTrue(millis() > first);
	}

	@Test
	public void stopHoldsTimeAndResumeCarriesOnFromIt() throws Exception {
		startRun(100);
		App.touch(view(R.id.stop));
		// Flushes what the worker posted before the stop, so the held reading is final.
		App.idle();
		assertEquals("Resume", App.text(view(R.id.stop), R.id.stop));
		long held = millis();
		App.sleep(600);
		// 600 ms pass while stopped, yet the reading is unchanged.
		assertEquals(held, millis());

		App.touch(view(R.id.stop));
		assertEquals("Stop", App.text(view(R.id.stop), R.id.stop));
		App.sleep(100);
		assertTrue(millis() > held);
		// About 100 ms ran after Resume; the 600 ms paused must not count, so the reading stays
		// under held + 500.
		assertTrue(millis() < held + 500);
	}

	@Test
	public void lapAddsNumberedRowsWithDividersAndTheStoredAnimation() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("option", Context.MODE_PRIVATE).edit()
				.putInt("animation", android.R.anim.fade_in).commit();
		startRun(20);
		App.touch(view(R.id.lap));
		App.touch(view(R.id.lap));
		LinearLayout ll = (LinearLayout) view(R.id.ll);
		// Each lap adds a row and a divider after it, so two laps give four children.
		assertEquals(4, ll.getChildCount());
		assertEquals("1.", App.text(ll.getChildAt(0), R.id.textViewwwww));
		assertEquals("2.", App.text(ll.getChildAt(2), R.id.textViewwwww));
		assertTrue(App.text(ll.getChildAt(0), R.id.textViewww3).matches("00:00:00\\.\\d{3}"));
		assertTrue(ll.getChildAt(0).getAnimation() instanceof AlphaAnimation);
		View divider = ll.getChildAt(1);
		assertEquals(2, divider.getLayoutParams().height);
		assertEquals(Color.BLACK, ((ColorDrawable) divider.getBackground()).getColor());
		// Ten rows in all are more than the scroll view shows, so it must scroll.
		for (int i = 0; i < 8; i++)
			App.touch(view(R.id.lap));
		App.idle();
		View sc = view(R.id.scrollView1);
		assertTrue(sc.getScrollY() > 0);
		// The view is scrolled to the very bottom: scrollY equals the list height minus the
		// visible height, keeping the newest lap in sight.
		assertEquals(ll.getHeight() - sc.getHeight(), sc.getScrollY());
	}

	@Test
	public void resetClearsLapsAndTimeAndNumbersFromOneAgain() throws Exception {
		startRun(20);
		App.touch(view(R.id.lap));
		App.touch(view(R.id.stop));
		// Start reads Reset while running, and it resets even after Stop.
		App.touch(view(R.id.start));
		App.sleep(20);
		LinearLayout ll = (LinearLayout) view(R.id.ll);
		assertEquals(0, ll.getChildCount());
		// 20 ms after the reset the display still shows zero, so no run is counting.
		assertEquals("00:00:00.000", time());
		assertEquals("Start", App.text(view(R.id.start), R.id.start));
		assertEquals("Stop", App.text(view(R.id.stop), R.id.stop));
		assertRunning(false);

		App.touch(view(R.id.start));
		App.sleep(20);
		App.touch(view(R.id.lap));
		// The lap number starts again at 1 after a reset.
		assertEquals("1.", App.text(ll.getChildAt(0), R.id.textViewwwww));
	}

	@Test
	public void leavingTheScreenEndsTheRun() throws Exception {
		startRun(20);
		Rad r = ((Stopwatch_fragment) a.getSupportFragmentManager().getFragments().get(0)).r;
		a.recreate();
		App.idle();
		// Recreating the activity must end the worker thread; join waits up to 1 s for it.
		r.join(1000);
		assertFalse(r.isAlive());
	}
}
