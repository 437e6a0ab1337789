/*
 * Timer tests driven by the main looper's fake clock, not real time. Each test makes the ring
 * sound known to the media player shadow and turns the ring volume up before launching. A time is
 * picked in a three-picker dialog, then Start counts down. Pause, Resume and Reset change the
 * labels. Reaching zero shows "done!", raises a popup and rings and vibrates as the stored options
 * allow, until OK is pressed.
 */
package com.bridato.fstopwatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity a;

	@Before
	public void launch() {
		// The host's part: the sound is made known to it, and the ring volume is up as on a phone.
		Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.tajmerbro);
		// MediaInfo(1000, 0) gives the sound a 1000 ms length and no preparation delay, so
		// playback can start at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		a = App.launch();
	}

	private String text(int id) {
		return App.text(a.getWindow().getDecorView(), id);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		App.idle();
	}

	private static void passSeconds(int s) {
		// Moves the main looper clock forward and runs everything due, which is what drives the
		// countdown here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	private AlertDialog openPicker() {
		click(R.id.pick);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static NumberPicker picker(AlertDialog d, int id) {
		return d.findViewById(id);
	}

	private void pick(int h, int m, int s, int button) {
		AlertDialog d = openPicker();
		picker(d, R.id.numberPickerHours).setValue(h);
		picker(d, R.id.numberPickerMinutes).setValue(m);
		picker(d, R.id.numberPickerSeconds).setValue(s);
		// BUTTON_POSITIVE accepts the picked time and BUTTON_NEGATIVE cancels it.
		d.getButton(button).performClick();
		App.idle();
	}

	private void assertIdleLabels() {
		assertEquals("Start", text(R.id.starttimer));
		assertEquals("Pick time", text(R.id.pick));
	}

	@Test
	public void pickShowsTheTimeAndArmsTheTimer() {
		pick(0, 1, 5, AlertDialog.BUTTON_POSITIVE);
		assertEquals("00:01:05", text(R.id.timertime));
		click(R.id.starttimer);
		assertEquals("Pause", text(R.id.starttimer));
	}

	@Test
	public void zeroTimeOrCancelArmsNothing() {
		// A 0:00:00 pick is accepted but arms nothing, and the cancelled 2-minute pick that
		// follows must not change the display either.
		pick(0, 0, 0, AlertDialog.BUTTON_POSITIVE);
		pick(0, 2, 0, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("00:00:00", text(R.id.timertime));
		click(R.id.starttimer);
		assertEquals("You must pick the time!", ShadowToast.getTextOfLatestToast());
		assertIdleLabels();
	}

	@Test
	public void pickersAreCappedAt24Hours() {
		AlertDialog d = openPicker();
		NumberPicker h = picker(d, R.id.numberPickerHours), m = picker(d, R.id.numberPickerMinutes),
				s = picker(d, R.id.numberPickerSeconds);
		// Minutes and seconds go up to 60, and hours are capped at 24 by the listeners below.
		assertEquals(24, h.getMaxValue());
		assertEquals(60, m.getMaxValue());
		assertEquals(60, s.getMaxValue());
		m.setValue(30);
		s.setValue(10);
		h.setValue(24);
		// NumberPicker.setValue does not call the change listener, so each listener is invoked by
		// hand.
		shadowOf(h).getOnValueChangeListener().onValueChange(h, 0, 24);
		// At 24 hours, minutes and seconds are forced to 0, so 24:30:10 becomes 24:00:00.
		assertEquals(0, m.getValue());
		assertEquals(0, s.getValue());
		m.setValue(5);
		shadowOf(m).getOnValueChangeListener().onValueChange(m, 0, 5);
		// While hours stay at 24, a minute change is undone as well.
		assertEquals(0, m.getValue());

		h.setValue(23);
		m.setValue(60);
		s.setValue(30);
		shadowOf(s).getOnValueChangeListener().onValueChange(s, 0, 30);
		// With minutes at 60, seconds are forced to 0, so 23:60:30 becomes 23:60:00.
		assertEquals(0, s.getValue());
	}

	@Test
	public void startWithNoTimePickedAsksForOne() {
		click(R.id.starttimer);
		assertEquals("You must pick the time!", ShadowToast.getTextOfLatestToast());
		assertIdleLabels();
	}

	@Test
	public void startPauseResumeCountsDownFromWhatWasLeft() {
		pick(0, 0, 5, AlertDialog.BUTTON_POSITIVE);
		click(R.id.starttimer);
		assertEquals("Pause", text(R.id.starttimer));
		assertEquals("Reset", text(R.id.pick));
		passSeconds(1);
		// From 5 s, one second of clock gives 00:00:04.
		assertEquals("00:00:04", text(R.id.timertime));

		click(R.id.starttimer);
		assertEquals("Resume", text(R.id.starttimer));
		passSeconds(3);
		// Three seconds pass while paused and the display stays at 4 s.
		assertEquals("00:00:04", text(R.id.timertime));

		click(R.id.starttimer);
		assertEquals("Pause", text(R.id.starttimer));
		passSeconds(1);
		// After Resume the count goes on from 4, so one more second gives 3, not 0 as the 5 s of
		// clock time since Start would.
		assertEquals("00:00:03", text(R.id.timertime));
	}

	@Test
	public void resetStopsTheCountdown() {
		pick(0, 0, 5, AlertDialog.BUTTON_POSITIVE);
		click(R.id.starttimer);
		passSeconds(1);
		// The Pick button reads Reset while the timer runs, and pressing it clears the time.
		click(R.id.pick);
		assertEquals("00:00:00", text(R.id.timertime));
		assertIdleLabels();
		passSeconds(10);
		assertEquals("00:00:00", text(R.id.timertime));
		click(R.id.starttimer);
		// After Reset no time stays armed, so Start asks for one again.
		assertEquals("You must pick the time!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Runs a 2 s countdown to its end and checks the finished state: "done!", idle labels, Start
	 * disabled and the popup showing. It returns fragment 1, the timer page.
	 */
	private Timer_fragment finish() {
		pick(0, 0, 2, AlertDialog.BUTTON_POSITIVE);
		click(R.id.starttimer);
		passSeconds(2);
		assertEquals("done!", text(R.id.timertime));
		assertIdleLabels();
		assertFalse(a.findViewById(R.id.starttimer).isEnabled());
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		return (Timer_fragment) a.getSupportFragmentManager().getFragments().get(1);
	}

	@Test
	public void finishRingsAndVibratesUntilOk() {
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

		Timer_fragment f = finish();
		assertTrue(f.ringtone.isPlaying());
		assertTrue(shadowOf(vibrator).isVibrating());
		// The pattern is ten pairs of a 100 ms pause and a vibration, each 1000 ms except the
		// last, which is 100 ms.
		assertArrayEquals(new long[] { 100, 1000, 100, 1000, 100, 1000, 100, 1000, 100, 1000, 100, 1000, 100, 1000,
				100, 1000, 100, 1000, 100, 100 }, shadowOf(vibrator).getPattern());

		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// OK closes the popup, stops the sound and vibration, and enables Start again.
		popup.getContentView().findViewById(R.id.buttonok).performClick();
		assertFalse(popup.isShowing());
		assertFalse(f.ringtone.isPlaying());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(a.findViewById(R.id.starttimer).isEnabled());
	}

	@Test
	public void finishWithSoundAndVibrationOffStaysQuiet() {
		app.getSharedPreferences("option", Context.MODE_PRIVATE).edit().putBoolean("sound", false).putBoolean("vib", false).commit();
		Timer_fragment f = finish();
		// With sound off the ringtone is never made, so the field stays null.
		assertNull(f.ringtone);
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void finishWithPermissionStoredStillVibratesAndShowsOk() {
		// A stored permission_granted flag still leads to vibration when the countdown ends.
		app.getSharedPreferences("option", Context.MODE_PRIVATE).edit().putBoolean("permission_granted", true).commit();
		finish();
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void leavingTheScreenEndsARunningCountdown() {
		pick(0, 0, 2, AlertDialog.BUTTON_POSITIVE);
		click(R.id.starttimer);
		// Recreating the activity before the 2 s run ends means no popup appears even after 3 s
		// more of clock.
		a.recreate();
		App.idle();
		passSeconds(3);
		assertNull(shadowOf(app).getLatestPopupWindow());
	}
}
