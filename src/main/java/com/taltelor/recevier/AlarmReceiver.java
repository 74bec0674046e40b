/*
 * Broadcast receiver that starts NotificationRecevier whenever it gets an intent, so that the
 * service can decide whether to clear the notification history.
 */
package com.taltelor.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

 @Override
 public void onReceive(Context context, Intent intent) {
	 try{
		 
     // Start the service that clears the notification history
     Intent service = new Intent(context, NotificationRecevier.class);
     context.startService(service);
	 }catch(Exception e){e.printStackTrace();}
	 
	 }
 
	  
}
