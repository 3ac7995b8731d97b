/*
 * Lists the launchable installed apps with their locked state, lets the user search them, lock or
 * unlock all of them, and reach settings, rating and help through a custom menu. onCreate runs
 * firstRun, then starts synctask, which builds the list in the background behind a progress
 * dialog. It also wires the search field and buttons and starts LockService when "lock" is on.
 * Each call to loadListView rebuilds both launchableInstalledApps and app_det, and lockAll,
 * unlockall and the row click handler read those lists, so they follow the latest load. Locked
 * state is one key per package name in the default shared preferences, the same keys LockService
 * checks.
 */
package com.solnomex.applock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.solnomex.ad.lib.AdLibrary;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("DefaultLocale")
public class MainActivity extends Activity implements
		CustomMenu.OnMenuItemSelectedListener {
	/**
	 * Static so the task can create, show and dismiss it from its callbacks.
	 */
	static ProgressDialog dialog;

	ListView lv;
	/**
	 * Rows in the order the list shows them, so a click position indexes straight into it.
	 */
	List<app_details> app_det;
	/**
	 * True while the menu offers "Lock all"; being static, the choice carries over to a new
	 * instance of the activity.
	 */
	static boolean menuTogg = true;

	Adapter adapter;
	/**
	 * Holds every app with a launch intent, whatever the filter, so lockAll and unlockall act on
	 * all launchable apps even while a search narrows the list.
	 */
	List<ApplicationInfo> launchableInstalledApps;

	ImageButton settings;
	ImageButton search;
	EditText edit;

	public static final int MENU_REFRESH = 1;
	public static final int MENU_LOCK_ALL = 2;
	public static final int MENU_SECURITY_SETTING = 3;
	public static final int MENU_RATE = 4;
	public static final int MENU_HELP = 5;

	/**
	 * Static so cancel can reach the running load; it holds the task made by the latest onCreate.
	 */
	public static synctask task;
	public static Activity activity;

	private CustomMenu mMenu;
	static boolean resume = false;

	public static void cancel() {
		// Passing true lets the task's thread be interrupted.
		task.cancel(true);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdLibrary.init(MainActivity.this, savedInstanceState);
		setContentView(R.layout.activity_mark);

		StartAppAd.showSlider(MainActivity.this);
		firstRun();
		activity = this;
		task = new synctask();

		// From Honeycomb on, execute() runs tasks one after another, so the thread pool keeps this
		// load from queuing behind other serial tasks in the process, such as LockService's
		// endless polling loop.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "all");
		}

		else
			task.execute("all");
		mMenu = new CustomMenu(this, this, getLayoutInflater());
		mMenu.setHideOnSelect(true);
		search = (ImageButton) findViewById(R.id.search_icon);
		edit = (EditText) findViewById(R.id.search);
		search.setFocusableInTouchMode(true);
		edit.setFocusableInTouchMode(true);
		lv = (ListView) findViewById(R.id.listView);
		settings = (ImageButton) findViewById(R.id.settings);
		settings.setFocusableInTouchMode(true);
		loadMenuItems();

		Display d = getWindowManager().getDefaultDisplay();

		int width = d.getWidth();
		Drawable dr = getResources().getDrawable(R.drawable.securityicon);
		int w = dr.getIntrinsicWidth();
		Drawable dr2 = getResources().getDrawable(R.drawable.searchicon);
		int w1 = dr2.getIntrinsicWidth();
		// The field gets the screen width minus two of each icon width plus a 5-pixel gap; for
		// example, a 480-pixel screen with 48-pixel icons gives 480 - 2*(48+48+5) = 278.
		int ed_width = width - 2 * (w + w1 + 5);
		edit.getLayoutParams().width = ed_width;

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString();
				// An empty field maps to "all", which loadListView treats as no filter, so
				// clearing the text brings the full list back.
				if (TextUtils.isEmpty(s))
					text = "all";
				// Rebuilds the whole list on the UI thread after each text change.
				lv.setAdapter(loadListView(text));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				doMenu();
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String text = edit.getText().toString();
				// Filters only when there is text; an empty field is already handled by the
				// watcher.
				if (!TextUtils.isEmpty(text))
					lv.setAdapter(loadListView(text));
			}
		});
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("lock", true)) {
			// The flag is raised before the start so the polling loop keeps running even if an
			// earlier stop cleared it.
			LockService.flag = true;
			startService(new Intent(getApplicationContext(), LockService.class));
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A row click opens the system app-details page for that package; it does not
				// toggle the lock.
				app_details app = app_det.get(position);
				String pname = app.getPack_name();

				Intent i = new Intent();
				i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.setData(Uri.parse("package:" + pname));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		doMenu();

		// Returning false keeps the system options menu hidden; the custom menu is toggled
		// instead.
		return false;
	}

	/**
	 * On the first launch, writes the first-run marker key and opens setPassword; on later
	 * launches, makes sure "lock" exists, defaulting it to true.
	 */
	public void firstRun() {
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(this);

		if (p.contains("com.allyzone.applockservice.firstRun")) {
			if (!p.contains("lock")) {
				SharedPreferences.Editor edit = p.edit();
				edit.putBoolean("lock", true);
				edit.commit();
			}

		} else {
			SharedPreferences.Editor e = p.edit();
			e.putBoolean("com.allyzone.applockservice.firstRun", true);
			e.commit();
			Intent setPass = new Intent(MainActivity.this, setPassword.class);
			startActivity(setPass);
		}
	}

	private void doMenu() {
		if (mMenu.isShowing()) {
			mMenu.hide();
		} else {
			mMenu.show(findViewById(R.id.rl1));
		}
	}

	public void loadMenuItems() {

		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();

		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setCaption("Refresh");

		cmi.setImageResourceId(R.drawable.refreshicon);
		cmi.setId(MENU_REFRESH);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		if (menuTogg)
			cmi.setCaption("Lock all");
		else
			cmi.setCaption("Unlock All");

		cmi.setImageResourceId(R.drawable.lockicon);
		cmi.setId(MENU_LOCK_ALL);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("Security Setting");
		cmi.setImageResourceId(R.drawable.securityicon);
		cmi.setId(MENU_SECURITY_SETTING);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("5 Stars");
		cmi.setImageResourceId(R.drawable.staricon);
		cmi.setId(MENU_RATE);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption("Help");
		cmi.setImageResourceId(R.drawable.helpicon);
		cmi.setId(MENU_HELP);
		menuItems.add(cmi);

		// Items are replaced only while the menu is hidden; any exception from setMenuItems is
		// ignored.
		if (!mMenu.isShowing()) {
			try {
				mMenu.setMenuItems(menuItems);
			} catch (Exception e) {

			}

		}
	}

	@Override
	public void MenuItemSelectedEvent(CustomMenuItem selection) {
		if (selection.getId() == MENU_REFRESH) {
			lv.setAdapter(loadListView("all"));

		}
		if (selection.getId() == MENU_LOCK_ALL) {

			// The caption and menuTogg flip together, so the next pick does the opposite action;
			// the reload makes each row's state match the keys just written.
			if (menuTogg) {
				selection.setCaption("Unlock All");
				lockAll();
				lv.setAdapter(loadListView("all"));
				menuTogg = !menuTogg;
			} else {
				unlockall();
				lv.setAdapter(loadListView("all"));
				selection.setCaption("Lock All");
				menuTogg = !menuTogg;
			}

		}

		if (selection.getId() == MENU_SECURITY_SETTING) {
			startActivity(new Intent(MainActivity.this, SecuritySettings.class));
		}
		if (selection.getId() == MENU_RATE) {
			// Opens the store listing for this app's own package name.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id="
							+ getApplicationContext().getPackageName()))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		if (selection.getId() == MENU_HELP) {
			startActivity(new Intent(MainActivity.this, helpScreen.class));
		}

	}

	/**
	 * Writes true under each launchable package except this app and the current home app, so this
	 * method never locks the launcher or this app.
	 */
	private void lockAll() {
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor e = p.edit();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Resolves the activity that answers the home intent, with default-only matching, to get
		// the current launcher's package.
		ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		String currentHomePackage = resolveInfo.activityInfo.packageName;
		for (ApplicationInfo app : launchableInstalledApps) {

			String pack_name = app.packageName;
			if(pack_name.equalsIgnoreCase("com.solnomex.applock"))
				continue;
			
			if(pack_name.equalsIgnoreCase(currentHomePackage))
				continue;
			
			e.putBoolean(pack_name, true);

		}
		e.commit();
	}

	private void unlockall() {
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor e = p.edit();
		// Removes the key of every launchable app, so none of them count as locked in LockService.
		for (ApplicationInfo app : launchableInstalledApps) {
			String pack_name = app.packageName;
			e.remove(pack_name);
		}
		e.commit();
	}

	/**
	 * Keeps the installed apps that have a launch intent, sorts them by label, and builds one row
	 * per app. Each row holds the label, icon, a system or third-party tag, and the stored lock
	 * state (unlocked when no key exists). Filter "all" keeps every app but this one; any other
	 * filter keeps apps whose lowercased label contains the lowercased filter, for example "Cam"
	 * matching "Camera". Called from synctask's worker thread and from UI listeners.
	 */
	public Adapter loadListView(String filter) {
		launchableInstalledApps = null;
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		app_det = new ArrayList<app_details>();

		PackageManager pm = getPackageManager();
		List<ApplicationInfo> installedApps = pm
				.getInstalledApplications(0);

		launchableInstalledApps = new ArrayList<ApplicationInfo>();

		for (int i = 0; i < installedApps.size(); i++) {
			if (pm.getLaunchIntentForPackage(installedApps.get(i).packageName) != null) {
				launchableInstalledApps.add(installedApps.get(i));
			}
		}

		Collections.sort(launchableInstalledApps,
				new ApplicationInfo.DisplayNameComparator(pm));

		for (ApplicationInfo app : launchableInstalledApps) {

			String name = pm.getApplicationLabel(app).toString();
			String detail;
			// FLAG_SYSTEM is one bit of flags, so the mask tests just that bit.
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				detail = "System App";
			else
				detail = "Third Party App";

			Drawable d = pm.getApplicationIcon(app);
			app_details ap = new app_details(d, name,
					p.getBoolean(app.packageName, false), app.packageName,
					detail);

			// Typing the literal text "all" gives the same result as no filter.
			if (filter.equals("all")) {
				if (!app.packageName.equals("com.solnomex.applock"))
					app_det.add(ap);
			} else {
				name = name.toLowerCase();
				filter = filter.toLowerCase();
				if (name.contains(filter)
						&& !app.packageName.equals("com.solnomex.applock"))
					app_det.add(ap);
			}
		}

		adapter = new Adapter(getApplicationContext(), app_det);

		return adapter;

	}

	@SuppressLint("DefaultLocale")
	class synctask extends AsyncTask<String, Void, Adapter> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Empties the old list before the reload replaces it.
			if (launchableInstalledApps != null)
				launchableInstalledApps.clear();
			dialog = new ProgressDialog(MainActivity.this);

			dialog.setMessage("Retrieving installed apps");
			dialog.setTitle("Please Wait");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected Adapter doInBackground(String... params) {
			String filter = params[0];
			return loadListView(filter);

		}

		@Override
		protected void onPostExecute(Adapter result) {
			super.onPostExecute(result);

			// Runs on the UI thread, where the background result is attached to the list view.
			lv.setAdapter(result);
			resume = true;
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

		}

	}

	@Override
	protected void onResume() {
		AdLibrary.onResume(MainActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		AdLibrary.onPause(MainActivity.this);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back presses are handed to the ad library's handler.
		AdLibrary.onBackPressed(MainActivity.this);
	}
}
