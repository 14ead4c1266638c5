/*
 * Runs an incoming SMS through SMSReceiver, the repeating alarm and AlarmSMSReceiver, then checks
 * which starts and stops of Sms_flash follow. Broadcasts and alarm sends only take effect once the
 * main looper is idled, so each helper idles it. A launch of MainActivity comes first, so the
 * preferences hold the seeded values the tests count on, such as three flashes per SMS.
 */
package com.valrovio.flashlight.alert.call.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class SmsFlashTest {
	/** GSM SMS-DELIVER from +15551234567 saying "hi", with no service centre. */
	private static final String PDU = "00040B915155214365F700006221218000000002E834";

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final SharedPreferences prefs = app.getSharedPreferences("FlashOnCall", Context.MODE_PRIVATE);

	@Before
	public void launchAppOnce() {
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	private void receiveSms() {
		// Each pair of hex digits becomes one byte, so the array is half the length of the string.
		byte[] pdu = new byte[PDU.length() / 2];
		for (int i = 0; i < pdu.length; i++)
			pdu[i] = (byte) Integer.parseInt(PDU.substring(2 * i, 2 * i + 2), 16);
		Bundle extras = new Bundle();
		// Goes under the pdus extra, as an array with one entry per message part.
		extras.putSerializable("pdus", new Object[] {pdu});
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(extras));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ScheduledAlarm alarm() {
		// Null once the alarm is cancelled, or if it was never set.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	private void fire(ScheduledAlarm alarm) throws Exception {
		// Sends the alarm's pending broadcast at once, which reaches AlarmSMSReceiver without
		// waiting for the alarm's time.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String name(Intent service) {
		return service == null ? null : service.getComponent().getClassName();
	}

	@Test
	public void smsBlinksTorchAsOftenAsTheSliderSays() throws Exception {
		receiveSms();
		assertEquals("hi", SMSReceiver.msg_contents);
		ScheduledAlarm alarm = alarm();
		assertNotNull(alarm);
		shadowApp.getNextStoppedService(); // SMSReceiver's stop of any earlier flash
		// With three flashes per SMS, AlarmSMSReceiver handles six alarms: even counts start the
		// service and odd ones stop it.
		for (int flash = 0; flash < 3; flash++) {
			fire(alarm);
			assertEquals(Sms_flash.class.getName(), name(shadowApp.getNextStartedService()));
			fire(alarm);
			assertEquals(Sms_flash.class.getName(), name(shadowApp.getNextStoppedService()));
		}
		// Built on its own to check that creating the service puts the camera in torch mode and
		// that destroying it releases the camera.
		ServiceController<Sms_flash> service = Robolectric.buildService(Sms_flash.class).create();
		Camera camera = service.get().cam;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		service.destroy();
		assertTrue(shadowOf(camera).isReleased());

		// The seventh alarm finds the count at 3 × 2 = 6, so the receiver stops the service,
		// clears smsflashrpt and cancels the alarm.
		fire(alarm);
		assertNull(shadowApp.getNextStartedService());
		assertNull(alarm());
		assertFalse(prefs.getBoolean("smsflashrpt", true));
	}

	/** The camera as another app holds it: opening it fails. */
	@Implements(Camera.class)
	public static class ShadowCameraInUse extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowCameraInUse.class)
	public void flashServiceWithCameraInUseRunsWithoutTorch() {
		prefs.edit().putBoolean("smsflashrpt", true).commit();
		// Creating the service must survive the failed open and leave cam null.
		ServiceController<Sms_flash> service = Robolectric.buildService(Sms_flash.class).create();
		assertNull(service.get().cam);
		service.destroy();
	}

	@Test
	public void smsSetsNoAlarmWithPowerOffOrSmsBoxOff() {
		prefs.edit().putBoolean("Power", false).commit();
		// Power off and the SMS box off must each keep SMSReceiver from setting the alarm.
		receiveSms();
		assertNull(alarm());
		prefs.edit().putBoolean("Power", true).putBoolean("SMSMode", false).commit();
		receiveSms();
		assertNull(alarm());
	}

	@Test
	public void silentPhoneWithSilentBoxUntickedDoesNotFlash() throws Exception {
		prefs.edit().putBoolean("SilentMode", false).commit();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		receiveSms();
		// The receiver maps the silent ringer to the unticked SilentMode box, so the very first
		// alarm takes the stop-and-cancel branch.
		fire(alarm());
		assertNull(shadowApp.getNextStartedService());
		assertNull(alarm());
		assertFalse(prefs.getBoolean("smsflashrpt", true));
	}
}
