package com.valrovio.flashlight.alert.call.sms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

/**
 * Fired by the repeating alarm that SMSReceiver sets: switches the torch on one alarm and off on the
 * next until RepeatFlashSMSCount flashes are done, then stops and cancels the alarm.
 */
public class AlarmSMSReceiver extends BroadcastReceiver {

	private SharedPreferences sharedPref;
	private SharedPreferences.Editor prefEditor;
	Intent service_intent;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each alarm's intent targets the same Sms_flash component, so the stop issued here ends
		// the service started one alarm earlier.
		service_intent = new Intent(context, Sms_flash.class);
		sharedPref = context.getSharedPreferences("FlashOnCall",
				Context.MODE_PRIVATE);
		AudioManager audio = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// The ringer mode's box on the settings screen; unset boxes count as ticked there too.
		int ringerMode = audio.getRingerMode();
		String mode = "NormalMode";
		if (ringerMode == AudioManager.RINGER_MODE_VIBRATE)
			mode = "VibrateMode";
		else if (ringerMode == AudioManager.RINGER_MODE_SILENT)
			mode = "SilentMode";
		// Two alarms to a flash: an even count turns the torch on, an odd one turns it off.
		if (sharedPref.getBoolean("smsflashrpt", false)
				&& sharedPref.getBoolean(mode, true)
				&& SMSReceiver.countRepeatFlash < sharedPref.getInt("RepeatFlashSMSCount", 0) * 2) {
			if (SMSReceiver.countRepeatFlash % 2 == 0)
				context.startService(service_intent);
			else
				context.stopService(service_intent);
			// The count only ever goes up here. This branch never resets it.
			SMSReceiver.countRepeatFlash++;
		} else {
			// Stopping first leaves the torch off even when the run ends right after a turn-on
			// alarm, for example when the ringer mode's box is unticked mid-run.
			context.stopService(service_intent);
			prefEditor = sharedPref.edit();
			prefEditor.putBoolean("smsflashrpt", false);
			prefEditor.commit();
			// cancel matches only an alarm whose intent has this component and request code 0.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
					new Intent(context, AlarmSMSReceiver.class), 0);
			AlarmManager manager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			manager.cancel(pendingIntent);
		}
	}

}
