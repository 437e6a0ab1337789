/*
 * Checks that the package's launch intent points at MainActivity, that both pager pages are built
 * at launch, and that the menu opens Options.
 */
package com.bridato.fstopwatch;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launcherShowsStopwatchAndTimerAndMenuOpensOptions() {
		Context c = RuntimeEnvironment.getApplication();
		Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity a = App.launch();
		View root = a.getWindow().getDecorView();
		// Both pages' controls are found in one window because the pager builds the page next to
		// the shown one, so the timer's Pick time button is present too.
		assertEquals("Start", App.text(root, R.id.start));
		assertEquals("Pick time", App.text(root, R.id.pick));

		Options o = App.openOptions(a);
		assertEquals("Fade", App.text(o.getWindow().getDecorView(), R.id.fade));
	}
}
