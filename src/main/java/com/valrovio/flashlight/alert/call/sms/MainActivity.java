/*
 * Settings screen for flashing the camera light on calls and SMS. It keeps a power switch, normal,
 * vibrate and silent flags, an SMS flag and three numeric settings in the "FlashOnCall"
 * preferences file, which SMSReceiver and Sms_flash read under the same keys. onCreate first seeds
 * defaults once per install, then binds the views, restores each control from preferences, and
 * attaches listeners that commit every change at once. The three sliders turn stored values into
 * progress and back through fixed factors. A list of package names opens a store page when tapped.
 */
package com.valrovio.flashlight.alert.call.sms;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Acts as its own list click listener, so the list built in onCreate is wired with this.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
    
    private   Button buttonPower;
    /**
     * Each slider holds a scaled form of its stored setting, and the matching text view beside it
     * shows the unscaled value.
     */
    private   SeekBar seekBarBlinkInterval,seekBarFlashAmount,seekBarFlashPerSMS; 
    private   TextView txtBlinkInterval,txtFlashAmount,txtFlashPerSMS;
    /**
     * Points at the "FlashOnCall" file, which the receiver and the flash service open by the same
     * name.
     */
    private   SharedPreferences sharedPref;
    /**
     * Reassigned from sharedPref.edit() before each write, and every write is committed
     * synchronously right away.
     */
    private   SharedPreferences.Editor prefEditor;
    /**
     * Static but refilled on each onCreate; both the list adapter and onItemClick index into this
     * same array, so list positions match entries.
     */
    private static String[] PACKAGE_NAME;
    	
	/** Called when the activity is first created. */
	 	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    
	     	setContentView(R.layout.activity_main);
	     	
	         // Fixed at ten entries, one per list row.
	         PACKAGE_NAME = new String[10];   
	       
	         PACKAGE_NAME[0] = "com.valrovio.caller.name.sms.speaker";
		     PACKAGE_NAME[1] = "com.valrovio.voice.changer.girl.boy";
		     PACKAGE_NAME[2] = "com.valrovio.flashlight.alert.call.sms";
		     PACKAGE_NAME[3] = "com.valrovio.fake.call.friends";
		     PACKAGE_NAME[4] = "com.valrovio.pink.flowers.wallpaper.live";
		     PACKAGE_NAME[5] = "com.valrovio.blur.background.photo.defocus";
		     PACKAGE_NAME[6] = "com.valrovio.gps.route.finder.map.tracker";
		     PACKAGE_NAME[7] = "com.valrovio.red.flowers.wallpaper.live";
		     PACKAGE_NAME[8] = "com.valrovio.autumn.wallpaper.live.free";
		     PACKAGE_NAME[9] = "com.valrovio.leaves.falling.wallpaper.live.free";
	      
	         ListView listView = findViewById(R.id.listView1);
	         // simple_list_item_1 shows each package name as plain text.
	         listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, PACKAGE_NAME));
	         listView.setOnItemClickListener(this);
	      
	         // Must be set before initializeSeekbarValues, which writes the first-run defaults
	         // through it.
	         sharedPref = getSharedPreferences("FlashOnCall", MODE_PRIVATE);
	      
	         // Runs before any value is read below, so on a first launch the power state and
	         // slider values come from the seeded defaults rather than the getter fallbacks.
	         initializeSeekbarValues();	       
	       
	       
	        // Buttons ids from activity_main xml
	         buttonPower = findViewById(R.id.buttonPower);
	        
	         CheckBoxNormal = findViewById(R.id.checkBox_Normal_Mode);
	         CheckBoxVibrate= findViewById(R.id.checkBox_Vibrate_Mode);
	         CheckBoxSilent= findViewById(R.id.checkBox_Slient_Mode);
	       
	         textViewNor = findViewById(R.id.textViewNor);
	         textViewVib = findViewById(R.id.textViewVib);
	         textViewSilent = findViewById(R.id.textViewSilent);
	         CheckBoxSMS= findViewById(R.id.checkBoxSMS);
	      
	         // seekBar1 and textView5 are the flash-per-call slider and label; seekBar2 with
	         // textView6 and seekBar3 with textView10 follow the same pattern below.
	         seekBarFlashAmount= findViewById(R.id.seekBar1);
	         txtFlashAmount= findViewById(R.id.textView5);
	      
	         seekBarBlinkInterval= findViewById(R.id.seekBar2);
	         txtBlinkInterval= findViewById(R.id.textView6);
	      
	         seekBarFlashPerSMS= findViewById(R.id.seekBar3);
	         txtFlashPerSMS= findViewById(R.id.textView10);
	         
	         // flash power on start of the application
	         if(sharedPref.getBoolean("Power", false) == false){
	            // Power off gives a dark red button with the off label; writing false back makes
	            // the key explicit when it was absent.
	            buttonPower.setBackgroundColor(Color.parseColor("#8B0000"));
	            buttonPower.setText(R.string.flash_button_off);
	            prefEditor = sharedPref.edit();
	            prefEditor.putBoolean("Power", false);
	            prefEditor.commit();
	         }else{
	             // Power on gives a green button with the on label; the write-back stores the same
	             // true value.
	             buttonPower.setBackgroundColor(Color.parseColor("#228B22"));
	             buttonPower.setText(R.string.flash_button_on);
	             prefEditor = sharedPref.edit();
	             prefEditor.putBoolean("Power", true);
	             prefEditor.commit();
	         }
	      
	         //all checkbox shared preferences values and set in checkbox
	         CheckBoxNormal.setChecked(sharedPref.getBoolean("NormalMode", true));
	         // Missing keys read as true, so each checkbox starts checked until the user clears
	         // it.
	         CheckBoxVibrate.setChecked(sharedPref.getBoolean("VibrateMode", true));
	         CheckBoxSilent.setChecked(sharedPref.getBoolean("SilentMode", true));
	         CheckBoxSMS.setChecked(sharedPref.getBoolean("SMSMode", true));
	      
	         // if you click on checkbox code and save values in shared preferences
	         CheckBoxNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	        	@Override
	            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
	            {
	                // Commits the new state as soon as the box flips, whether by touch or by
	                // setChecked from the label listener below.
	                if(isChecked){
	                   prefEditor = sharedPref.edit();
	                   prefEditor.putBoolean("NormalMode", true);
	                   prefEditor.commit();
	                   
	                }else{
	                    prefEditor = sharedPref.edit();
	                    prefEditor.putBoolean("NormalMode", false);
	                    prefEditor.commit();
	                }
	            }
	       
	     });  
	         // if you click on checkbox code and save values in shared preferences
	      
	     CheckBoxVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	        	@Override
	            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
	            {
	                if(isChecked){
	                    prefEditor = sharedPref.edit();
	                    prefEditor.putBoolean("VibrateMode", true);
	                    prefEditor.commit();
	                    
	                }else{
	                    prefEditor = sharedPref.edit();
	                    prefEditor.putBoolean("VibrateMode", false);
	                    prefEditor.commit();
	                    
	                }
	            }
	        });  
	         // if you click on checkbox code and save values in shared preferences
	      
	     CheckBoxSilent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	        	@Override
	            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
	        {
	                if(isChecked){
	                    prefEditor = sharedPref.edit();
	                    prefEditor.putBoolean("SilentMode", true);
	                    prefEditor.commit();
	                    
	                }else{
	                    prefEditor = sharedPref.edit();
	                    prefEditor.putBoolean("SilentMode", false);
	                    prefEditor.commit();
	                    
	                }
	            }
	        });  
	      
	      textViewNor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles from the stored value, not from the checkbox; setChecked then fires
					// the checkbox listener, which commits the same value a second time.
					if(sharedPref.getBoolean("NormalMode", true)){
		                   prefEditor = sharedPref.edit();
		                   prefEditor.putBoolean("NormalMode", false);
		                   prefEditor.commit();
		                   CheckBoxNormal.setChecked(false);
		                   
		                }else{
		                	 prefEditor = sharedPref.edit();
			   	             prefEditor.putBoolean("NormalMode", true);
			   	             prefEditor.commit();
			   	             CheckBoxNormal.setChecked(true);
		                }
				}
			});
	      
	      textViewVib.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Same toggle as the normal-mode label, applied to the vibrate flag and its
					// checkbox.
					if(sharedPref.getBoolean("VibrateMode", true)){
						prefEditor = sharedPref.edit();
						prefEditor.putBoolean("VibrateMode", false);
						prefEditor.commit();
						CheckBoxVibrate.setChecked(false);
		                   
		                }else{
		                	prefEditor = sharedPref.edit();
							prefEditor.putBoolean("VibrateMode", true);
							prefEditor.commit();
							CheckBoxVibrate.setChecked(true);
		                }
				}
			});
	      
	      
	     
	      textViewSilent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Same toggle again, for the silent flag and its checkbox.
					if(sharedPref.getBoolean("SilentMode", true)){
		                   prefEditor = sharedPref.edit();
		                   prefEditor.putBoolean("SilentMode", false);
		                   prefEditor.commit();
		    	           CheckBoxSilent.setChecked(false);
		                   
		                }else{
		                	prefEditor = sharedPref.edit();
			                prefEditor.putBoolean("SilentMode", true);
			                prefEditor.commit();
			    	        CheckBoxSilent.setChecked(true);
		                }
				}
			});
	      
	      
	      
	      // if you click on checkbox code and save values in shared preferences
	      CheckBoxSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	        	@Override
	            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
	        {
	                // This flag is what SMSReceiver checks before it schedules an SMS alert.
	                if(isChecked){
	                    prefEditor = sharedPref.edit();
	                    prefEditor.putBoolean("SMSMode", true);
	                    prefEditor.commit();
	                    
	                }else{
	                    prefEditor = sharedPref.edit();
	                    prefEditor.putBoolean("SMSMode", false);
	                    prefEditor.commit();
	                    
	                }
	            }
	        });  
	         // Power button setup
	         buttonPower.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View v){               
	               // A missing key counts as off here, so a tap with no stored value turns power
	               // on.
	               if (sharedPref.getBoolean("Power", false) == false) {                
	                   prefEditor = sharedPref.edit();
	                   prefEditor.putBoolean("Power", true);
	                   prefEditor.commit();               
	                   buttonPower.setText(R.string.flash_button_on);                
	                   buttonPower.setBackgroundColor(Color.parseColor("#228B22"));                
	               } else if(sharedPref.getBoolean("Power", true) == true){
	                   prefEditor = sharedPref.edit();
	                   prefEditor.putBoolean("Power", false);
	                   prefEditor.commit();               
	                   buttonPower.setText(R.string.flash_button_off);                
	                   buttonPower.setBackgroundColor(Color.parseColor("#8B0000"));
	               }
	            }
	         });
	         
	         // set seekbar progress of the saved shared preferences
	         // Rounded up, so that progress/3.333 on release gives the stored count back.
	         seekBarFlashAmount.setProgress((int) Math.ceil(sharedPref.getInt("RepeatFlashCallCount", 0) * 3.33));
	         // Stored milliseconds over 10: the default 20 ms gives progress 2, and a slider at 50
	         // maps back to 500 ms.
	         seekBarBlinkInterval.setProgress(sharedPref.getInt("DelayInMilliSeconds", 0) / 10);           
	         // Count times ten: the default 3 gives progress 30.
	         seekBarFlashPerSMS.setProgress(sharedPref.getInt("RepeatFlashSMSCount", 0) * 10);

	         // The labels show the stored values directly, not the slider positions.
	         txtFlashAmount.setText(String.valueOf(sharedPref.getInt("RepeatFlashCallCount", 0)));
	         // Shown in seconds: 500 ms becomes 500/1000 = 0.5.
	         txtBlinkInterval.setText(new DecimalFormat("#.#").format(sharedPref.getInt("DelayInMilliSeconds", 0) / 1000.0f)+ " Sec");
	         txtFlashPerSMS.setText(String.valueOf(sharedPref.getInt("RepeatFlashSMSCount", 0)));
	         
	         // Listeners are attached after the restored progress is set, so that restore reaches
	         // no listener; only a drag that ends in onStopTrackingTouch writes a value.
	         SeekBarFlashAmount();
	         SeekBarBlinkInterval();
	         SeekBarFlashPerSMS();
	         
	         
	           
	         		
	    }
	    
	    /**
	     * Bound in onCreate; the label click listeners toggle the matching checkboxes through
	     * these fields.
	     */
	    TextView textViewNor,textViewVib,textViewSilent;
	    
	   CheckBox CheckBoxNormal;
	   CheckBox CheckBoxVibrate;
	   CheckBox CheckBoxSilent;
	   CheckBox CheckBoxSMS;

	    @Override
	    protected void onResume() {
	        super.onResume();
	    }
	    @Override
	    protected void onPause() {
	        super.onPause();
	     
	    }
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	    }
	    @Override
	    public void onBackPressed() {
	        super.onBackPressed();
	    }
	    
	 // here we set first time launch values in shared prefences 
	    private void initializeSeekbarValues() {
		   	// The first-run flag lives in the default preferences file, apart from the
		   	// "FlashOnCall" settings it guards.
		   	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		       boolean firstTime = prefs.getBoolean("firstTime", false);
		       // The flag is set only after the defaults are written, so they are seeded once per
		       // install; NormalMode, VibrateMode and SilentMode are not seeded and rely on the
		       // true fallback in onCreate.
		       if (!firstTime) {
		           // values will be used first when app launched.
		               // Set seekbar value, 5 flashes per call
		
		               prefEditor = sharedPref.edit();                
		               prefEditor.putInt("RepeatFlashCallCount", 5);                
		               prefEditor.commit();
		               // Set seekbar value, blink interval
		
		               prefEditor = sharedPref.edit();                
		               // 20 ms maps to slider progress 2, and with one decimal place the label
		               // shows it as 0 Sec.
		               prefEditor.putInt("DelayInMilliSeconds", 20);                
		               prefEditor.commit();
		               // Set seekbar value, 3 times flash per SMS
		
		               prefEditor = sharedPref.edit();                
		               prefEditor.putInt("RepeatFlashSMSCount", 3);                
		               prefEditor.commit();                
		               // Set flash power on, launching first time
		
		               prefEditor = sharedPref.edit();
		               // Power starts on, so the button is green on the first launch.
		               prefEditor.putBoolean("Power", true);
		               prefEditor.commit();
		
		               // record the fact that the app has been started at least once
		
		               SharedPreferences.Editor editor = prefs.edit();				
		               editor.putBoolean("firstTime", true);
		               editor.commit();
		               
		               prefEditor = sharedPref.edit();                
		               prefEditor.putBoolean("SMSMode", true);                
		               prefEditor.commit();
		              
		        }
		   }
	    
	    
	    /**
	     * Keeps the last known progress in the listener's own field and stores count =
	     * progress/3.333 only when the drag ends.
	     */
	    private void SeekBarFlashAmount() {
			
			seekBarFlashAmount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				// Seeded by onStartTrackingTouch and updated on each change, so
				// onStopTrackingTouch sees the final position.
				int progress=0;
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Truncates: progress 17 gives 17/3.333 = 5.1, shown and stored as 5, while
					// progress 16 gives 4.8, stored as 4.
					txtFlashAmount.setText(""+(int)(progress/3.333));
					prefEditor=sharedPref.edit();
					prefEditor.putInt("RepeatFlashCallCount",(int)(progress/3.333));
					prefEditor.commit();
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					progress=seekBar.getProgress();
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
					progress=progressValue;
				}
			});
		}
	    
	    /**
	     * Stores progress times ten as milliseconds, only when the drag ends.
	     */
	    private void SeekBarBlinkInterval() {
			
			seekBarBlinkInterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				int progress=0;
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Progress 50 becomes 500 ms and is shown as 0.5 Sec.
					txtBlinkInterval.setText(new DecimalFormat("#.#").format(progress*10.0f/1000f)+ " Sec");
					prefEditor=sharedPref.edit();
					prefEditor.putInt("DelayInMilliSeconds",progress*10);
					prefEditor.commit();
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					progress=seekBar.getProgress();
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
					progress=progressValue;
				}
			});
		}
	    
	    
	    /**
	     * Stores progress/10 as the flash count per SMS, only when the drag ends.
	     */
	    private void SeekBarFlashPerSMS() {
			
			seekBarFlashPerSMS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				int progress=0;
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					
					// Integer division: progress 37 stores 3, and anything under 10 stores 0.
					txtFlashPerSMS.setText(""+progress/10);
					prefEditor= sharedPref.edit();
					prefEditor.putInt("RepeatFlashSMSCount",progress/10);
					prefEditor.commit();
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					progress=seekBar.getProgress();
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
					progress=progressValue;
					
				}
			});
		}


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the store listing of the tapped entry; with no app to handle the market
			// scheme, nothing opens.
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + PACKAGE_NAME[position]));
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
			}
			
			
		}
		


}
