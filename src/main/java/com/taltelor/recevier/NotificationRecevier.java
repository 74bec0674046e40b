/*
 * Background service that empties the notificationsdetail history table when the "his" flag in the
 * private "notrec" preferences is true. When the key is absent or false nothing is deleted, and
 * any exception is dropped without output.
 */
package com.taltelor.recevier;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.notification.blocker.DatabaseHandler;

public class NotificationRecevier extends IntentService {

	
	private DatabaseHandler db=null;
    public NotificationRecevier() {
  
        super("NotificationRecevier");
  
    }
    /**
     * IntentService runs this on its worker thread, one intent at a time, so the database delete
     * stays off the UI thread.
     */
    @Override
    public void onHandleIntent(Intent intent) {
    	 
          try{  
          SharedPreferences settings = getSharedPreferences("notrec", Context.MODE_PRIVATE);
          
        if(settings.contains("his")){
        	
        	if(settings.getBoolean("his", false)){
        		System.out.println("NotificationRecevier value is=====>");
	        	db=new DatabaseHandler(this);
		    	// The table must be chosen before deleteall, which builds its SQL from it.
		    	db.setTablename("notificationsdetail");
	        	db.deleteall();
	        	
        	}else{
        		System.out.println(" NotificationRecevier else value is=====>");
        	}
        }
      }catch(Exception e){}
    }
}
