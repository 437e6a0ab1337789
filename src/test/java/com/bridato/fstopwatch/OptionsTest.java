/*
 * Tests for the Options screen. They check that the vibration and sound radio choices and the lap
 * animation are stored in the "option" preferences, shown again on a freshly opened screen, and
 * used by the stopwatch for new lap rows.
 */
package com.bridato.fstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	/**
	 * Background colour of the chosen lap-animation entry; the others are white.
	 */
	private static final int HIGHLIGHT = Color.rgb(184, 252, 235);

	private static boolean checked(Options o, int id) {
		return ((RadioButton) o.findViewById(id)).isChecked();
	}

	private static int colour(Options o, int id) {
		return ((ColorDrawable) o.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void vibrationAndSoundChoicesAreStoredAndRestored() {
		MainActivity a = App.launch();
		Options o = App.openOptions(a);
		assertTrue(checked(o, R.id.radio_vibrate_on));
		assertFalse(checked(o, R.id.radio_vbrate_off));
		assertTrue(checked(o, R.id.alarm_sound_on));
		assertFalse(checked(o, R.id.alarm_sound_off));

		o.findViewById(R.id.radio_vbrate_off).performClick();
		o.findViewById(R.id.alarm_sound_off).performClick();
		// The choices are read straight from the preferences file so storage is checked apart from
		// what the screen shows.
		SharedPreferences p = o.getSharedPreferences("option", Context.MODE_PRIVATE);
		assertFalse(p.getBoolean("vib", true));
		assertFalse(p.getBoolean("sound", true));
		assertFalse(checked(o, R.id.radio_vibrate_on));
		assertFalse(checked(o, R.id.alarm_sound_on));

		// A new Options instance is built here, so the checked states can only come from the
		// stored values.
		o = App.openOptions(a);
		assertTrue(checked(o, R.id.radio_vbrate_off));
		assertFalse(checked(o, R.id.radio_vibrate_on));
		assertTrue(checked(o, R.id.alarm_sound_off));
		assertFalse(checked(o, R.id.alarm_sound_on));

		o.findViewById(R.id.radio_vibrate_on).performClick();
		assertTrue(o.getSharedPreferences("option", Context.MODE_PRIVATE).getBoolean("vib", false));
		assertFalse(checked(o, R.id.radio_vbrate_off));
	}

	@Test
	public void lapAnimationIsStoredHighlightedRestoredAndUsedByNewLaps() throws Exception {
		MainActivity a = App.launch();
		Options o = App.openOptions(a);
		assertEquals(HIGHLIGHT, colour(o, R.id.slideLeft));

		o.findViewById(R.id.fade).performClick();
		// Lets real time pass and runs what was posted before the stored value and highlight are
		// checked.
		App.sleep(700);
		// The stored value is the resource id of the chosen animation, here the platform fade_in.
		assertEquals(android.R.anim.fade_in, o.getSharedPreferences("option", Context.MODE_PRIVATE).getInt("animation", 0));
		assertEquals(View.VISIBLE, o.findViewById(R.id.fade).getVisibility());
		assertEquals(HIGHLIGHT, colour(o, R.id.fade));
		for (int id : new int[] { R.id.slideLeft, R.id.sldeRight, R.id.noone })
			assertEquals(Color.WHITE, colour(o, id));
		// Another fresh Options instance still highlights Fade, so the highlight is restored from
		// preferences.
		assertEquals(HIGHLIGHT, colour(App.openOptions(a), R.id.fade));

		App.touch(a.findViewById(R.id.start));
		App.touch(a.findViewById(R.id.lap));
		// A lap row added after the choice animates with an AlphaAnimation, the type fade_in
		// loads.
		assertTrue(((ViewGroup) a.findViewById(R.id.ll)).getChildAt(0).getAnimation() instanceof AlphaAnimation);
		// Start reads Reset while a run is on, so this tap resets the run begun above.
		App.touch(a.findViewById(R.id.start));
	}

	@Test
	public void upClosesTheScreen() {
		Options o = App.openOptions(App.launch());
		// The Up arrow is the android.R.id.home menu item; choosing it finishes Options.
		shadowOf(o).clickMenuItem(android.R.id.home);
		assertTrue(o.isFinishing());
	}
}
