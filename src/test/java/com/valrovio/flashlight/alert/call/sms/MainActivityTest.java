/*
 * Drives MainActivity through Robolectric and checks what each control writes to the FlashOnCall
 * preferences and what it shows on screen. launch() starts the screen from the package's launch
 * intent, drag() imitates a finger on a slider and text() reads a label. Several tests launch
 * twice to check that stored settings come back on a fresh screen.
 */
package com.valrovio.flashlight.alert.call.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Reads the file the app writes. Assertions pass the opposite of the expected value as the
	 * default, so a missing key fails the test.
	 */
	private final SharedPreferences prefs = context.getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);

	/** Starts the screen the way the launcher does, from the manifest's launch intent. */
	private MainActivity launch() {
		Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails if the manifest's launcher entry points at another activity.
		assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, start).setup().get();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Touches the slider, moves it where a finger would leave it, then lifts the finger. */
	private static void drag(MainActivity activity, int id, int progress) {
		SeekBar bar = activity.findViewById(id);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		// Set between the start and stop callbacks, as a real drag changes progress while the
		// finger is down.
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
	}

	@Test
	public void firstLaunchShowsSeededDefaults() {
		MainActivity activity = launch();
		assertEquals(context.getString(R.string.flash_button_on), text(activity, R.id.buttonPower));
		assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxSMS)).isChecked());
		// A first launch is expected to seed 5 flashes per call and 3 per SMS.
		assertEquals("5", text(activity, R.id.textView5));
		assertEquals("3", text(activity, R.id.textView10));
	}

	@Test
	public void powerButtonTogglesAndIsKeptOnRelaunch() {
		launch().findViewById(R.id.buttonPower).performClick();
		assertFalse(prefs.getBoolean("Power", true));
		// A second launch must read Power back from preferences and show the off label.
		MainActivity again = launch();
		assertEquals(context.getString(R.string.flash_button_off), text(again, R.id.buttonPower));
		again.findViewById(R.id.buttonPower).performClick();
		assertTrue(prefs.getBoolean("Power", false));
		assertEquals(context.getString(R.string.flash_button_on), text(again, R.id.buttonPower));
	}

	@Test
	public void ringerModeBoxAndLabelStoreTheMode() {
		MainActivity activity = launch();
		CheckBox normal = activity.findViewById(R.id.checkBox_Normal_Mode);
		// Unticking the box alone must store false. The label tap then toggles both the box and
		// the setting.
		normal.setChecked(false);
		assertFalse(prefs.getBoolean("NormalMode", true));
		activity.findViewById(R.id.textViewNor).performClick();
		assertTrue(prefs.getBoolean("NormalMode", false));
		assertTrue(normal.isChecked());
		// A second tap flips it back, so the label toggles rather than only ticking.
		activity.findViewById(R.id.textViewNor).performClick();
		assertFalse(prefs.getBoolean("NormalMode", true));
		assertFalse(normal.isChecked());
	}

	@Test
	public void untickingSmsBoxStoresSmsModeOff() {
		((CheckBox) launch().findViewById(R.id.checkBoxSMS)).setChecked(false);
		assertFalse(prefs.getBoolean("SMSMode", true));
	}

	@Test
	public void flashAmountSliderStoresFlashesPerCall() {
		MainActivity activity = launch();
		// Progress 100 is expected to map to 30 flashes per call.
		drag(activity, R.id.seekBar1, 100);
		assertEquals(30, prefs.getInt("RepeatFlashCallCount", 0));
		assertEquals("30", text(activity, R.id.textView5));
	}

	@Test
	public void blinkIntervalSliderStoresMillisecondsAndShowsSecondsOnRelaunch() {
		MainActivity activity = launch();
		// Progress 50 is expected to store 500 ms and show half a second. Relaunching must restore
		// both the label and the slider position from the stored value.
		drag(activity, R.id.seekBar2, 50);
		assertEquals(500, prefs.getInt("DelayInMilliSeconds", 0));
		assertEquals("0.5 Sec", text(activity, R.id.textView6));
		MainActivity again = launch();
		assertEquals("0.5 Sec", text(again, R.id.textView6));
		assertEquals(50, ((SeekBar) again.findViewById(R.id.seekBar2)).getProgress());
	}

	@Test
	public void flashPerSmsSliderStoresFlashesPerSms() {
		MainActivity activity = launch();
		// Progress 35 is expected to map to 3 flashes per SMS.
		drag(activity, R.id.seekBar3, 35);
		assertEquals(3, prefs.getInt("RepeatFlashSMSCount", 0));
		assertEquals("3", text(activity, R.id.textView10));
	}

	@Test
	public void touchingSlidersWithoutMovingKeepsTheirSettings() {
		MainActivity activity = launch();
		for (int id : new int[] {R.id.seekBar1, R.id.seekBar2, R.id.seekBar3})
			drag(activity, id, ((SeekBar) activity.findViewById(id)).getProgress());
		assertEquals(5, prefs.getInt("RepeatFlashCallCount", 0));
		assertEquals("5", text(activity, R.id.textView5));
		assertEquals(20, prefs.getInt("DelayInMilliSeconds", 0));
		assertEquals(3, prefs.getInt("RepeatFlashSMSCount", 0));
		assertEquals("3", text(activity, R.id.textView10));
	}

	@Test
	public void tapOnAppListOpensItsStorePage() {
		MainActivity activity = launch();
		// The fourth row, at position 3, is expected to open that app's store page.
		shadowOf((ListView) activity.findViewById(R.id.listView1)).performItemClick(3);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.valrovio.fake.call.friends", view.getDataString());
		// A phone with no store app: the tap opens nothing and the screen stays.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf((ListView) activity.findViewById(R.id.listView1)).performItemClick(3);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
