/*
 * Mirrors the "his" and "status" booleans in the "notrec" preferences with two checkboxes, and
 * each click writes the new value at once with commit. Ticking the history box also schedules a
 * repeating alarm to AlarmReceiver. Back returns to the history screen.
 */
package com.notification.blocker;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.taltelor.recevier.AlarmReceiver;

import java.util.Calendar;

public class Setting extends Activity {
	
	private CheckBox his = null;
	private CheckBox status = null;
	SharedPreferences sharedpreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.activity_setting);
		  his = (CheckBox) findViewById(R.id.ChecKBox_id);
		  status = (CheckBox) findViewById(R.id.secondChecKBox_id);
		  sharedpreferences = getSharedPreferences("notrec", Context.MODE_PRIVATE);
		  
		  // Values are restored only when the key exists; otherwise the layout's default state
		  // stays.
		  if (sharedpreferences.contains("his")) {
		      his.setSelected(sharedpreferences.getBoolean("his", false));
		      his.setChecked(sharedpreferences.getBoolean("his", false));
       	}
		  if (sharedpreferences.contains("status")) {
		      status.setSelected(sharedpreferences.getBoolean("status", false));
		      status.setChecked(sharedpreferences.getBoolean("status", false));
       	}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting, menu);
		return true;
	}
	
	/**
	 * Only ticking schedules the alarm; the preference is written in both states.
	 */
	public void savehistory(View v){
		try{
			boolean checked = ((CheckBox) v).isChecked();
			 SharedPreferences.Editor editor = sharedpreferences.edit();
			if (checked) {
				onehour();
			}
			  editor.putBoolean("his", checked);
	          editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	 // Schedules an hourly repeating broadcast to AlarmReceiver, first firing 24 days from now
	 private void onehour() {
         Calendar cal = Calendar.getInstance();
         cal.add(Calendar.DATE, 24);
 
         Intent intent = new Intent(this, AlarmReceiver.class);
         // Request code 0, the same intent and FLAG_UPDATE_CURRENT give one shared PendingIntent,
         // so ticking again replaces the earlier alarm instead of adding another.
         PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
                 PendingIntent.FLAG_UPDATE_CURRENT);
         AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
         // RTC_WAKEUP uses wall-clock time and wakes the device when it fires.
         am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                 AlarmManager.INTERVAL_HOUR, sender);
	 }
	 
	/**
	 * Stores the checkbox state under "status", the same key the history screen gives a default of
	 * false.
	 */
	public void savestatus(View v){
		try{
			boolean checked = ((CheckBox) v).isChecked();
			 SharedPreferences.Editor editor = sharedpreferences.edit();
			  editor.putBoolean("status", checked);
	          editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed(){ 
		finish();
		Intent tohistory = new Intent(this, NotificationsHistory.class);
		startActivity(tohistory);
		System.gc();
	}
	
}
