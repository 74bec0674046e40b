/*
 * Cancels each posted notification whose package is listed in the "notifications" table, but only
 * while the "status" preference in "notrec" is stored as false, and records each cancelled one in
 * "notificationsdetail". One DatabaseHandler is used for both steps: it reads with one table name,
 * then is switched to the other before writing. Any exception is caught and only its stack trace
 * is printed.
 */
package com.belrivio.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.notification.blocker.ApplicationDetails;
import com.notification.blocker.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class NLService extends NotificationListenerService {
	/**
	 * Overwritten on every posted notification with the handler's map, keyed by package name.
	 */
	HashMap<String, ApplicationDetails> saveddata = new HashMap<String, ApplicationDetails>();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		try {

			SharedPreferences settings = getSharedPreferences("notrec", Context.MODE_PRIVATE);
			System.out.println("version=========>" + Build.VERSION.SDK);
			// A missing "status" key goes to the else branch and blocks nothing; only a stored
			// false enables blocking.
			if (settings.contains("status")) {

				boolean status = settings.getBoolean("status", false);
				if (!status) {
					
					DatabaseHandler db = new DatabaseHandler(NLService.this);
					db.setTablename("notifications");
					
					saveddata=db.getAllContacts();
					
					// The lookup uses the trimmed package name, while the saved record keeps the
					// name untrimmed.
					if(saveddata.containsKey(sbn.getPackageName().trim())){
					ApplicationDetails getdata=saveddata.get(sbn.getPackageName().trim());
					ApplicationDetails save=new ApplicationDetails();
										
					save.setApp_name(getdata.getApp_name());
					save.setApp_paackage(sbn.getPackageName());
					save.setId(sbn.getId());
					
					// One post time gives the date, a time with milliseconds and a time to the
					// minute, all in the device's default zone.
					Date posted = new Date(sbn.getPostTime());
					SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd");
					save.setDate(dateformat.format(posted));
					
					SimpleDateFormat livetimeformat=new SimpleDateFormat("HH:mm:ss.SSS");
					save.setLivetime(livetimeformat.format(posted));
					
					SimpleDateFormat timeformat=new SimpleDateFormat("HH:mm");
					save.setTime(timeformat.format(posted));
					
					db.setTablename("notificationsdetail");
					cancelNotification(sbn.getPackageName(),sbn.getTag(),sbn.getId());
					db.addList(save);
				}
					
				}
			} else {
				System.out.println("onNotificationPosted value is=====>");
			}
		}

		catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
	}
}
