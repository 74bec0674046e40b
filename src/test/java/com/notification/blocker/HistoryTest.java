/*
 * Feeds notifications straight into NLService.onNotificationPosted and checks what lands in the
 * notificationsdetail table and on the history screen. blockChat stores Chat in the notifications
 * table the way the blocked-apps screen would, and SettingTest reuses it together with post. The
 * setup blocks Chat only, writes status false so logging is not paused, and fixes a posting moment
 * so the stored time strings are predictable.
 */
package com.notification.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivio.service.NLService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Blocking a notification, the history list and removing from it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private static final String CHAT = "com.example.chat";

	/**
	 * Post time in milliseconds of the first notification; later posts add offsets to it.
	 */
	private long when;

	/** Chat as the blocked-apps screen saves it. */
	static void blockChat() {
		ApplicationDetails chat = new ApplicationDetails();
		chat.setApp_name("Chat");
		chat.setApp_paackage(CHAT);
		DatabaseHandler db = new DatabaseHandler(Device.context());
		db.setTablename("notifications");
		db.addContact(new ArrayList<ApplicationDetails>(Arrays.asList(chat)), "master");
	}

	@Before
	public void chatIsBlocked() {
		Device.install(CHAT, "Chat", true, false);
		Device.adaptiveIcon(CHAT);
		Device.install("com.example.other", "Other", true, false);
		blockChat();
		// A true status pauses logging, as SettingTest.pausedBlockingLogsNothing shows, so false
		// keeps the listener recording.
		Device.context().getSharedPreferences("notrec", Context.MODE_PRIVATE).edit().putBoolean("status", false).commit();
		Calendar at = Calendar.getInstance();
		// Calendar.set with these fields keeps the current milliseconds, so they are set
		// separately; without that, livetime's fraction would change from run to run.
		at.set(2026, Calendar.MARCH, 5, 14, 7, 9);
		at.set(Calendar.MILLISECOND, 123);
		when = at.getTimeInMillis();
	}

	/** What the system hands the registered listener when an app posts a notification. */
	static void post(String pkg, int id, long postTime) {
		Notification notification = new Notification.Builder(Device.context()).setContentTitle("Hello").build();
		// Each post builds and binds a fresh NLService and calls its callback directly with the
		// given package, id and post time.
		Robolectric.buildService(NLService.class).create().bind().get().onNotificationPosted(new StatusBarNotification(
				pkg, pkg, id, null, 0, 0, notification, Process.myUserHandle(), null, postTime));
	}

	@Test
	public void blockedAppsNotificationsAreLogged() {
		// Resolves the listener service from the manifest; get(0) fails the test if no service
		// answers the action.
		List<ResolveInfo> listeners = Device.context().getPackageManager().queryIntentServices(
				new Intent("android.service.notification.NotificationListenerService").setPackage("com.notification.blocker"), 0);
		assertEquals(NLService.class.getName(), listeners.get(0).serviceInfo.name);
		assertEquals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", listeners.get(0).serviceInfo.permission);
		post(CHAT, 1, when);
		post(CHAT, 2, when + 3000);
		post("com.example.other", 3, when);
		// Only the blocked Chat posts are logged, in posting order; Other's notification is
		// dropped.
		assertEquals(Arrays.asList(CHAT, CHAT), Device.column("notificationsdetail", "packagename"));
		assertEquals(Arrays.asList("Chat", "Chat"), Device.column("notificationsdetail", "appname"));
		assertEquals(Arrays.asList("2026-03-05", "2026-03-05"), Device.column("notificationsdetail", "date"));
		assertEquals(Arrays.asList("14:07", "14:07"), Device.column("notificationsdetail", "time"));
		// The second post comes 3000 ms later, so 14:07:09.123 becomes 14:07:12.123, while the
		// minute-level time column stays 14:07.
		assertEquals(Arrays.asList("14:07:09.123", "14:07:12.123"), Device.column("notificationsdetail", "livetime"));
	}

	@Test
	public void historyListsEachRowAndOpensItsApp() {
		post(CHAT, 1, when);
		post(CHAT, 2, when + 3000);
		NotificationsHistory history = Device.start(NotificationsHistory.class, null);
		// Drains the first-run intent so the intent read after the item click is the click's own.
		shadowOf(history).getNextStartedActivity();
		ListView list = history.findViewById(R.id.list);
		List<View> rows = Device.rows(list);
		assertEquals(2, rows.size());
		View row = rows.get(1);
		assertEquals("Chat", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		assertEquals(CHAT, ((TextView) row.findViewById(R.id.app_paackage)).getText().toString());
		assertEquals("14:07", ((TextView) row.findViewById(R.id.app_time)).getText().toString());
		// Chat's icon is adaptive, yet the row still shows a drawable.
		assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());

		// Clicking row 1 opens Chat's launcher activity, the .Main component that Device.install
		// registered.
		list.performItemClick(row, 1, 1);
		Intent opened = shadowOf(history).getNextStartedActivity();
		assertEquals(CHAT + ".Main", opened.getComponent().getClassName());
	}

	@Test
	public void removeTakesTickedRowsOffTheListAndTable() {
		post(CHAT, 1, when);
		post(CHAT, 2, when + 3000);
		NotificationsHistory history = Device.start(NotificationsHistory.class, null);
		ListView list = history.findViewById(R.id.list);

		// Ticks the top row; the livetime that remains shows this row was the first post, so the
		// list runs oldest first.
		Device.rows(list).get(0).findViewById(R.id.checkBox1).performClick();
		Device.click(history, R.id.rem_Actions);
		assertEquals(1, Device.rows(list).size());
		assertEquals(Arrays.asList("14:07:12.123"), Device.column("notificationsdetail", "livetime"));

		// These are the same two toasts as on the blocked-apps screen: one when nothing is ticked,
		// one when the list is empty.
		Device.click(history, R.id.rem_Actions);
		assertEquals("Select Atleast One Items", ShadowToast.getTextOfLatestToast());

		Device.click(history, R.id.allcheckbox);
		Device.click(history, R.id.rem_Actions);
		assertEquals(0, Device.rows(list).size());
		assertEquals(0, Device.column("notificationsdetail", "id").size());

		Device.click(history, R.id.rem_Actions);
		assertEquals("No Blocked Apps To Remove ", ShadowToast.getTextOfLatestToast());
	}
}
