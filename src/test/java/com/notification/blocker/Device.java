package com.notification.blocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The phone that the tests hold: its apps, the app's screens and its database. */
final class Device {

	private Device() {
	}

	static Application context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs an app with a bitmap icon, a launch activity when launchable, FLAG_SYSTEM when system. */
	static void install(String pkg, String label, boolean launchable, boolean system) {
		PackageManager pm = context().getPackageManager();
		ApplicationInfo info = new ApplicationInfo();
		info.packageName = pkg;
		// loadLabel returns nonLocalizedLabel when it is set, so no string resource is needed.
		info.nonLocalizedLabel = label;
		info.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = info;
		shadowOf(pm).installPackage(pi);
		// An 8 by 8 bitmap, so an ordinary app's icon is a BitmapDrawable.
		shadowOf(pm).setUnbadgedApplicationIcon(pkg, new BitmapDrawable(context().getResources(),
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		if (launchable) {
			// The MAIN/LAUNCHER filter makes the app show up in launcher queries. It also gives
			// the app the launch activity pkg + ".Main", which HistoryTest expects to be opened.
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			shadowOf(pm).addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(pm).addIntentFilterForActivity(main, filter);
		}
	}

	/** Gives an installed app an adaptive icon in place of its bitmap one. */
	static void adaptiveIcon(String pkg) {
		shadowOf(context().getPackageManager()).setUnbadgedApplicationIcon(pkg,
				new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.RED)));
	}

	/** Starts a screen as the system would, running its loader inline. */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// In paused looper mode, AsyncTask work runs on a background pool. Running it on the
		// calling thread makes a screen's loader finish inside setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs what the loader and the lifecycle posted to the main looper, such as onPostExecute.
		idle();
		return activity;
	}

	/** Starts the screen that the given screen asked for last. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// Takes the oldest started intent off the queue, so each started screen can be followed
		// only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + ", was " + next);
		}
		return start(screen, next);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs whatever the click posted before the test checks.
		idle();
	}

	/** The list's rows as laid out on the screen. */
	static List<View> rows(ListView list) {
		// A ListView makes row views only during layout, and only for rows that fit. 480 by 4000
		// pixels holds every row these tests use; rows below that are not returned.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/** The labels shown in the list, top to bottom. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(list)) {
			// Every row must have an app_name TextView, or this throws.
			names.add(((TextView) row.findViewById(R.id.app_name)).getText().toString());
		}
		return names;
	}

	/** Ticks the box of the row that shows this label. */
	static void tick(ListView list, String name) {
		for (View row : rows(list)) {
			if (((TextView) row.findViewById(R.id.app_name)).getText().toString().equals(name)) {
				// performClick toggles the box and fires its listener, as a tap does, so ticking
				// twice unticks.
				row.findViewById(R.id.checkBox1).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** One column of a table, in row order. */
	static List<String> column(String table, String column) {
		SQLiteDatabase db = new DatabaseHandler(context()).getReadableDatabase();
		List<String> values = new ArrayList<String>();
		// Sorted by rowid, which follows insertion order for these tests. The try block closes the
		// cursor.
		try (Cursor cursor = db.query(table, new String[] { column }, null, null, null, null, "rowid")) {
			while (cursor.moveToNext()) {
				values.add(cursor.getString(0));
			}
		}
		db.close();
		return values;
	}
}
