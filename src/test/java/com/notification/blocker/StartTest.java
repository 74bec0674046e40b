/*
 * Starts the app through the launcher intent the package manager builds from the manifest, on a
 * fresh install. On a first run the history screen seeds status false and opens
 * notification-listener settings. Once the secure setting lists NLService, no screen is started.
 */
package com.notification.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher screen on a first run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private NotificationsHistory launch() {
		Context context = Device.context();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The manifest's MAIN/LAUNCHER activity must be the history screen.
		assertEquals(NotificationsHistory.class.getName(), launch.getComponent().getClassName());
		return Device.start(NotificationsHistory.class, launch);
	}

	@Test
	public void firstRunSeedsStatusAndAsksForListenerAccess() {
		NotificationsHistory history = launch();
		SharedPreferences prefs = Device.context().getSharedPreferences("notrec", Context.MODE_PRIVATE);
		// contains proves the key was written; the default of true then proves its value is false.
		assertTrue(prefs.contains("status"));
		assertFalse(prefs.getBoolean("status", true));
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
				shadowOf(history).getNextStartedActivity().getAction());
		assertTrue(history.findViewById(R.id.adviewLayout) instanceof AdView);
	}

	@Test
	public void enabledListenerOpensNoSettings() {
		// enabled_notification_listeners holds package/class component names, and listing
		// NLService counts as access granted.
		Settings.Secure.putString(Device.context().getContentResolver(), "enabled_notification_listeners",
				"com.notification.blocker/com.belrivio.service.NLService");
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}
}
