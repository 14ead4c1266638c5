package com.valrovio.flashlight.alert.call.sms;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.IBinder;

/**
 * Turns the camera torch on when the service is created and the repeat flag is set; the torch
 * stays on until the service is destroyed.
 */
public class Sms_flash extends Service {
	Camera cam;

	private SharedPreferences sharedPref;

	@Override
	public void onCreate() {

		sharedPref = getSharedPreferences("FlashOnCall", MODE_PRIVATE);
		if (sharedPref.getBoolean("smsflashrpt", false) == true)
			{ledon();}
	}

	/**
	 * A second call releases the camera but keeps the reference, so a later call or onDestroy uses
	 * a released camera.
	 */
	void ledon() {
		if (cam != null) {
			cam.stopPreview();
			cam.release();
		} else {
			// Camera.open() gives null without a back camera and throws while another app holds
			// the camera; either way this flash is skipped.
			try {
				cam = Camera.open();
				Camera.Parameters params = cam.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				cam.setParameters(params);
				cam.startPreview();
			} catch (RuntimeException e) {
			}
		}
	}

	@Override
	public void onDestroy() {
		// Releases the camera so other apps can open it.
		if (cam != null) {
			cam.stopPreview();
			cam.release();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
