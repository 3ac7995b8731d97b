/*
 * Holds the test helpers the other tests share, plus a runnable test that prints the main screen.
 * phone installs four packages into Robolectric's package manager, each resolvable as a launcher
 * activity. Home also resolves as the home activity, and Home and Clock are flagged as system
 * apps. launch builds MainActivity from a launcher intent and waits until its list has an adapter,
 * which is set once loading posts its result to the main looper.
 */
package com.solnomex.applock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

// The start: launches MainActivity as the launcher would on a phone with a home app and a few installed apps, and prints the main screen
@RunWith(RobolectricTestRunner.class)
public class Start {

	// The host's part: the phone and what is installed on it
	static void phone() {
		install("com.android.launcher", "Home", ApplicationInfo.FLAG_SYSTEM, Intent.CATEGORY_HOME);
		install("com.android.deskclock", "Clock", ApplicationInfo.FLAG_SYSTEM, null);
		install("com.example.notes", "Notes", 0, null);
		install("com.example.bank", "Bank", 0, null);
	}

	/**
	 * Registers the package with the given label and flags, plus an activity named pkg + ".Main".
	 * For example, com.example.bank gets com.example.bank.Main.
	 */
	static void install(String pkg, String label, int flags, String category) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		pm.installPackage(info);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		ri.activityInfo.applicationInfo = info.applicationInfo;
		// The launcher intent is tied to the package, so a query for that package's launch
		// activity finds this entry.
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
		if (category != null)
			pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(category), ri);
	}

	// Runs the main looper until done holds (background tasks post their results there)
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Runs at most 400 rounds of a 5 ms sleep and a main-looper idle, about two seconds. It
		// returns without error even if done never held, so callers check the outcome themselves.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static MainActivity launch() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// The adapter appears only after the background load has posted its result.
		idleUntil(() -> main.lv.getAdapter() != null);
		return main;
	}

	static void press(android.app.Activity activity, int... ids) {
		// Clicks in the given order. Each id must exist in the activity's layout.
		for (int id : ids)
			activity.findViewById(id).performClick();
	}

	static String row(ListView lv, int position) {
		// Uses a fresh view with no convertView and joins name, detail and toggle text, for
		// example "Bank | Third Party App | Unlocked".
		View v = lv.getAdapter().getView(position, null, lv);
		return ((TextView) v.findViewById(R.id.name)).getText() + " | " + ((TextView) v.findViewById(R.id.detail)).getText()
				+ " | " + ((TextView) v.findViewById(R.id.togg)).getText();
	}

	@Test
	public void start() throws InterruptedException {
		phone();
		MainActivity main = launch();
		System.out.println("Security, main screen:");
		for (int i = 0; i < main.lv.getAdapter().getCount(); i++)
			System.out.println("  " + row(main.lv, i));
		// On a first run this is setPassword. Otherwise it is nothing.
		Intent next = shadowOf(main).getNextStartedActivity();
		System.out.println("opened next: " + (next == null ? "nothing" : next.getComponent().getClassName()));
	}
}
