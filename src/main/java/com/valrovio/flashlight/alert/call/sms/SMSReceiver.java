/*
 * Reacts to an incoming SMS broadcast only while the "Power" setting is on, treating a missing key
 * as on. It first resets the repeat counter, clears the "smsflashrpt" flag and stops Sms_flash,
 * whose onDestroy releases the camera. It then reads each PDU from the extras, keeping the last
 * part's sender and body in static fields and setting the flag again. With SMS mode on, it
 * schedules a repeating wake-up alarm that broadcasts to AlarmSMSReceiver; Sms_flash lights the
 * torch in onCreate only while the flag is true.
 */
package com.valrovio.flashlight.alert.call.sms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

public class SMSReceiver extends BroadcastReceiver {

	final SmsManager sms = SmsManager.getDefault();
	static String sender_number = null;
	static String msg_contents = "";
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor prefEditor;
	Intent service_intent;
	static int countRepeatFlash = 0;

	Intent alarmIntent;
	PendingIntent pendingIntent;
	AlarmManager manager;
	int interval;

	@Override
	public void onReceive(Context context, Intent intent) {
		service_intent = new Intent(context, Sms_flash.class);
		Bundle bundle = intent.getExtras();
		sharedPref = context.getSharedPreferences("FlashOnCall",
				Context.MODE_PRIVATE);
		if (sharedPref.getBoolean("Power", true) == true) {
			countRepeatFlash = 0;
			prefEditor = sharedPref.edit();
			prefEditor.putBoolean("smsflashrpt", false);
			prefEditor.commit();
			context.stopService(service_intent);
			if (bundle != null) {
				// this code will create and extract out the message received
				// on the device

				try {
					// Each PDU is one part of the message; a missing "pdus" array or a bad part
					// throws, and the catch below ends the handling with nothing scheduled.
					final Object[] pdusObj = (Object[]) bundle.get("pdus");
					for (int i = 0; i < pdusObj.length; i++) {
						SmsMessage currentMessage = SmsMessage
								.createFromPdu((byte[]) pdusObj[i]);
						sender_number = currentMessage
								.getDisplayOriginatingAddress();
						msg_contents = currentMessage.getDisplayMessageBody();
						// These 2 string variables above now contain the actual
						// message content
						prefEditor = sharedPref.edit();
						prefEditor.putBoolean("smsflashrpt", true);
						prefEditor.commit();
					}

					if (sender_number != "") {
						if (sharedPref.getBoolean("SMSMode", false)) {
							prefEditor = sharedPref.edit();
							prefEditor.putBoolean("smsflashrpt", true);
							prefEditor.commit();
							Intent alarmIntent = new Intent(context,
									AlarmSMSReceiver.class);
							// Request code 0 with the same target each time yields a matching
							// PendingIntent, so a new message replaces the previous repeating
							// alarm instead of adding another.
							PendingIntent pendingIntent = PendingIntent.getBroadcast(
									context, 0, alarmIntent, 0);
							AlarmManager manager = (AlarmManager) context
									.getSystemService(Context.ALARM_SERVICE);
							int interval = 10;
							// Starts now and asks for a repeat every 10 ms; the inexact form lets
							// the system shift and batch the deliveries.
							manager.setInexactRepeating(
									AlarmManager.RTC_WAKEUP,
									System.currentTimeMillis(), interval,
									pendingIntent);
						}
					}

				} catch (Exception e) {

				}
			}
		}
	}

}
