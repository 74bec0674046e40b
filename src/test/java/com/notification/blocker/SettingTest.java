/*
 * Opens settings from the history screen and checks its two boxes, which save the his and status
 * flags in the notrec preferences. The first box also schedules a repeating wake-up alarm. Firing
 * that alarm by hand gets NotificationRecevier started, and that service empties
 * notificationsdetail only while his is true. The status flag pauses the logging of blocked apps'
 * notifications.
 */
package com.notification.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.taltelor.recevier.NotificationRecevier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;


/** Settings, the scheduled history wipe and the history screen's back key. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private final SharedPreferences prefs = Device.context().getSharedPreferences("notrec", Context.MODE_PRIVATE);

	private Setting settings() {
		NotificationsHistory history = Device.start(NotificationsHistory.class, null);
		// Drains the intent the history screen starts on launch, so follow meets the settings
		// intent.
		shadowOf(history).getNextStartedActivity();
		Device.click(history, R.id.settings_call);
		return Device.follow(history, Setting.class);
	}

	private void logTwoNotifications() {
		ApplicationDetails entry = new ApplicationDetails();
		entry.setApp_name("Chat");
		entry.setApp_paackage("com.example.chat");
		entry.setDate("2026-03-05");
		entry.setTime("14:07");
		DatabaseHandler db = new DatabaseHandler(Device.context());
		db.setTablename("notificationsdetail");
		// One entry is added twice with only livetime changed, giving two history rows to wipe.
		entry.setLivetime("14:07:09.123");
		db.addList(entry);
		entry.setLivetime("14:07:12.123");
		db.addList(entry);
	}

	/** Delivers the alarm's broadcast and runs the service that the receiver starts. */
	private void alarmFires(ScheduledAlarm alarm) throws Exception {
		// Sends the alarm's pending intent; idling the main looper then runs the receiver.
		alarm.operation.send();
		Device.idle();
		Intent started = shadowOf(Device.context()).getNextStartedService();
		assertEquals(NotificationRecevier.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run a started service by itself, so the test builds it and calls
		// onHandleIntent with the same intent.
		Robolectric.buildService(NotificationRecevier.class, started).create().get().onHandleIntent(started);
	}

	@Test
	public void boxesShowAndSaveTheFlags() {
		Setting setting = settings();
		CheckBox his = setting.findViewById(R.id.ChecKBox_id);
		CheckBox status = setting.findViewById(R.id.secondChecKBox_id);
		assertFalse(his.isChecked());
		assertFalse(status.isChecked());

		// Taken before the clicks so the trigger delay below can be measured from it.
		long now = System.currentTimeMillis();
		Device.click(setting, R.id.ChecKBox_id);
		Device.click(setting, R.id.secondChecKBox_id);
		assertTrue(prefs.getBoolean("his", false));
		assertTrue(prefs.getBoolean("status", false));
		AlarmManager am = (AlarmManager) Device.context().getSystemService(Context.ALARM_SERVICE);
		// There is one alarm although both boxes were clicked; alarmWipesHistoryOnlyWhenAsked
		// shows that the first box schedules it.
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(60 * 60 * 1000L, alarm.interval);
		// The first trigger must come 24 × 24 × 60 × 60 × 1000 = 2,073,600,000 ms after now,
		// within one hour either way, and then repeat every 3,600,000 ms.
		assertEquals(24 * 24 * 60 * 60 * 1000L, alarm.triggerAtTime - now, 60 * 60 * 1000L);

		// A new Setting instance reads the saved flags back into its boxes.
		setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertTrue(((CheckBox) setting.findViewById(R.id.ChecKBox_id)).isChecked());
		assertTrue(((CheckBox) setting.findViewById(R.id.secondChecKBox_id)).isChecked());
		Device.click(setting, R.id.ChecKBox_id);
		// A default of true proves that false was written, not just left unset.
		assertFalse(prefs.getBoolean("his", true));
	}

	@Test
	public void pausedBlockingLogsNothing() {
		Setting setting = settings();
		Device.click(setting, R.id.secondChecKBox_id);
		HistoryTest.blockChat();
		// With status true, the blocked Chat's notification leaves no history row.
		HistoryTest.post("com.example.chat", 1, System.currentTimeMillis());
		assertEquals(0, Device.column("notificationsdetail", "id").size());

		Device.click(setting, R.id.secondChecKBox_id);
		HistoryTest.post("com.example.chat", 2, System.currentTimeMillis());
		assertEquals(1, Device.column("notificationsdetail", "id").size());
	}

	@Test
	public void alarmWipesHistoryOnlyWhenAsked() throws Exception {
		logTwoNotifications();
		Setting setting = settings();
		// Ticking and then unticking leaves an alarm scheduled but his false.
		Device.click(setting, R.id.ChecKBox_id);
		Device.click(setting, R.id.ChecKBox_id);
		AlarmManager am = (AlarmManager) Device.context().getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();

		// The alarm fires while his is false, so both rows survive.
		alarmFires(alarm);
		assertEquals(2, Device.column("notificationsdetail", "id").size());

		Device.click(setting, R.id.ChecKBox_id);
		// Once his is true again, the same alarm empties the table.
		alarmFires(alarm);
		assertEquals(0, Device.column("notificationsdetail", "id").size());
	}

	@Test
	public void backReturnsToHistoryAndThenHome() {
		Setting setting = settings();
		setting.onBackPressed();
		assertTrue(setting.isFinishing());
		NotificationsHistory history = Device.follow(setting, NotificationsHistory.class);
		// Drains the new history screen's launch intent so the next intent read is the one back
		// starts.
		shadowOf(history).getNextStartedActivity();
		history.onBackPressed();
		assertTrue(history.isFinishing());
		Intent home = shadowOf(history).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
