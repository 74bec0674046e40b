/*
 * Walks the blocked-apps screen and its app picker through the Device helpers, checking the labels
 * each list shows, the notifications table's packagename column and the toasts. Every screen is
 * reached by clicking a button on the screen before it and then following the intent that screen
 * started, so blockChatAndMail has to chain blockedApps and picker before it ticks rows. Each test
 * starts from the three apps installed in the setup method.
 */
package com.notification.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The blocked-apps screen, the app picker and unblocking, with their back keys. */
@RunWith(RobolectricTestRunner.class)
public class BlockedAppsTest {

	@Before
	public void device() {
		Device.install("com.example.chat", "Chat", true, false);
		Device.install("com.example.mail", "Mail", true, false);
		// Mail gets an adaptive icon, so the lists also hold an app whose icon is not a
		// BitmapDrawable.
		Device.adaptiveIcon("com.example.mail");
		// Sys has no launcher activity and carries FLAG_SYSTEM; hideSystemAppsAndSelectAll expects
		// hide_System to drop this row but keep Chat and Mail.
		Device.install("com.example.sys", "Sys", false, true);
	}

	private NotificationsActivity blockedApps() {
		NotificationsHistory history = Device.start(NotificationsHistory.class, null);
		// Drains the intent the history screen starts on launch (listener settings on a first
		// run), so follow below meets the add_actions intent and does not throw.
		shadowOf(history).getNextStartedActivity();
		Device.click(history, R.id.add_actions);
		return Device.follow(history, NotificationsActivity.class);
	}

	private Apps picker(NotificationsActivity blocked) {
		Device.click(blocked, R.id.add_actions);
		return Device.follow(blocked, Apps.class);
	}

	/** Blocks Chat and Mail through the picker and returns the blocked-apps screen. */
	private NotificationsActivity blockChatAndMail() {
		Apps apps = picker(blockedApps());
		ListView list = apps.findViewById(R.id.alllist);
		Device.tick(list, "Chat");
		Device.tick(list, "Mail");
		Device.click(apps, R.id.add_Actions);
		return Device.follow(apps, NotificationsActivity.class);
	}

	@Test
	public void pickedAppsAreBlockedAndNoLongerOffered() {
		NotificationsActivity blocked = blockedApps();
		assertEquals(0, Device.rows(blocked.findViewById(R.id.list)).size());
		Apps apps = picker(blocked);
		List<String> all = Device.names(apps.findViewById(R.id.alllist));
		assertTrue(all.containsAll(Arrays.asList("Chat", "Mail", "Sys")));
		// Sorting a copy in natural String order and comparing it proves the picker lists labels
		// alphabetically.
		List<String> sorted = new ArrayList<String>(all);
		sorted.sort(null);
		assertEquals(sorted, all);

		Device.click(apps, R.id.add_Actions);
		// Add with nothing ticked only shows a toast and starts no screen.
		assertEquals("Select Atleast One Items", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(apps).getNextStartedActivity());

		blocked = blockChatAndMail();
		assertEquals(Arrays.asList("Chat", "Mail"), Device.names(blocked.findViewById(R.id.list)));
		// Read in rowid order, the table holds one row per blocked package, Chat before Mail.
		assertEquals(Arrays.asList("com.example.chat", "com.example.mail"), Device.column("notifications", "packagename"));
		// Blocked apps are left out of the picker, while apps that are not blocked, such as Sys,
		// still show.
		List<String> offered = Device.names(picker(blocked).findViewById(R.id.alllist));
		assertFalse(offered.contains("Chat"));
		assertFalse(offered.contains("Mail"));
		assertTrue(offered.contains("Sys"));
		assertEquals(Arrays.asList("Chat", "Mail"), Device.names(blockedApps().findViewById(R.id.list)));
	}

	@Test
	public void hideSystemAppsAndSelectAll() {
		Apps apps = picker(blockedApps());
		ListView list = apps.findViewById(R.id.alllist);
		List<String> all = Device.names(list);

		Device.click(apps, R.id.hide_System);
		List<String> shown = Device.names(list);
		assertFalse(shown.contains("Sys"));
		assertTrue(shown.containsAll(Arrays.asList("Chat", "Mail")));
		Device.click(apps, R.id.hide_System);
		assertEquals(all, Device.names(list));

		// allcheckbox ticks every shown row, so the forwarded selectddata map must hold one entry
		// per listed app, Sys included.
		Device.click(apps, R.id.allcheckbox);
		Device.click(apps, R.id.add_Actions);
		Intent forwarded = shadowOf(apps).getNextStartedActivity();
		assertEquals(all.size(), ((HashMap<?, ?>) forwarded.getSerializableExtra("selectddata")).size());
	}

	@Test
	public void removeUnblocksTickedApps() {
		NotificationsActivity blocked = blockChatAndMail();
		ListView list = blocked.findViewById(R.id.list);
		Device.tick(list, "Mail");
		// Remove acts only on ticked rows and updates both the list and the table.
		Device.click(blocked, R.id.rem_Actions);
		assertEquals(Arrays.asList("Chat"), Device.names(list));
		assertEquals(Arrays.asList("com.example.chat"), Device.column("notifications", "packagename"));

		Device.click(blocked, R.id.rem_Actions);
		assertEquals("Select Atleast One Items", ShadowToast.getTextOfLatestToast());

		Device.click(blocked, R.id.allcheckbox);
		Device.click(blocked, R.id.rem_Actions);
		assertEquals(0, Device.column("notifications", "packagename").size());
		// On an empty list, remove gives its own toast instead of the nothing-ticked one.
		Device.click(blocked, R.id.rem_Actions);
		assertEquals("No Blocked Apps To Remove ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backGoesUpOneScreen() {
		NotificationsActivity blocked = blockedApps();
		Apps apps = picker(blocked);
		// Back on the picker finishes it and starts the blocked-apps screen; follow throws unless
		// that is the next intent.
		apps.onBackPressed();
		assertTrue(apps.isFinishing());
		blocked = Device.follow(apps, NotificationsActivity.class);
		blocked.onBackPressed();
		assertTrue(blocked.isFinishing());
		Device.follow(blocked, NotificationsHistory.class);
	}
}
