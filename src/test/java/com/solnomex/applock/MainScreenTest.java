/*
 * Drives MainActivity on the phone that Start sets up, with four installed apps listed by name.
 * Start.row renders each row as name, type and toggle text. The tests cover the search box, the
 * row toggle writing package-name keys, a row tap opening system app details, the five popup menu
 * entries and back closing the activity.
 */
package com.solnomex.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Jobs 4 to 8 and 14: the app list, search, the lock toggle, app details, the menu and leaving
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	MainActivity main;

	@Before
	public void launch() throws Exception {
		Start.phone();
		main = Start.launch();
		// Drops the first-run setPassword start so next() sees only the starts each test makes.
		shadowOf(main).getNextStartedActivity();
	}

	List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < main.lv.getAdapter().getCount(); i++)
			rows.add(Start.row(main.lv, i));
		return rows;
	}

	TextView menuEntry(int index) {
		// The settings view opens the CustomMenu popup. Entry index matches child index in its
		// content view.
		main.settings.performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return (TextView) ((ViewGroup) menu.getContentView()).getChildAt(index);
	}

	String next() {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void listsLaunchableAppsByNameWithoutItself() {
		// The static loading dialog is dismissed once the list is loaded.
		assertFalse(MainActivity.dialog.isShowing());
		assertEquals(List.of("Bank | Third Party App | Unlocked", "Clock | System App | Unlocked",
				"Home | System App | Unlocked", "Notes | Third Party App | Unlocked"), rows());
	}

	@Test
	public void searchFiltersByName() {
		// Matching ignores case: "O" keeps Clock, Home and Notes but not Bank.
		main.edit.setText("O");
		assertEquals(3, main.lv.getAdapter().getCount());
		main.edit.setText("");
		assertEquals(4, main.lv.getAdapter().getCount());
		main.edit.setText("bank");
		// The search button filters a freshly loaded full list by the text already typed.
		main.lv.setAdapter(main.loadListView("all"));
		main.search.performClick();
		assertEquals(List.of("Bank | Third Party App | Unlocked"), rows());
	}

	@Test
	public void rowToggleLocksAndUnlocksItsApp() {
		// Position 3 is Notes in the sorted list.
		ToggleButton togg = (ToggleButton) main.lv.getAdapter().getView(3, null, main.lv).findViewById(R.id.togg);
		togg.performClick();
		assertTrue(prefs.getBoolean("com.example.notes", false));
		togg.performClick();
		assertFalse(prefs.contains("com.example.notes"));
	}

	@Test
	public void rowTapOpensAppDetails() {
		// Position 1 is Clock, so details open for com.android.deskclock.
		main.lv.performItemClick(null, 1, 1);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
		assertEquals("package:com.android.deskclock", details.getDataString());
	}

	@Test
	public void menuRefreshesLocksAllAndOpensItsScreens() {
		prefs.edit().putBoolean("com.example.bank", true).commit();
		// Refresh rereads the lock keys, so a key written outside the list shows as Locked.
		menuEntry(0).performClick();
		assertEquals("Bank | Third Party App | Locked", rows().get(0));
		TextView lockAll = menuEntry(1);
		assertEquals("Lock all", lockAll.getText().toString());
		lockAll.performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// Lock all skips Home, the phone's home app, and doesn't write a key for this app's own
		// package.
		assertEquals(List.of("Bank | Third Party App | Locked", "Clock | System App | Locked",
				"Home | System App | Unlocked", "Notes | Third Party App | Locked"), rows());
		assertFalse(prefs.contains("com.solnomex.applock"));
		TextView unlockAll = menuEntry(1);
		// After locking all, the same entry reads "Unlock All", and it removes the keys.
		assertEquals("Unlock All", unlockAll.getText().toString());
		unlockAll.performClick();
		assertFalse(prefs.contains("com.example.bank"));
		// Entries 2 to 4 open the security settings, the market page and the help screen.
		menuEntry(2).performClick();
		assertEquals(SecuritySettings.class.getName(), next());
		menuEntry(3).performClick();
		assertEquals("market://details?id=com.solnomex.applock", shadowOf(main).getNextStartedActivity().getDataString());
		menuEntry(4).performClick();
		assertEquals(helpScreen.class.getName(), next());
	}

	@Test
	public void backClosesTheApp() {
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
