/*
 * Preference screen for the lock settings: switching locking on or off, changing the password,
 * choosing password or pattern unlock, and recording a new pattern. Toggling "lock" starts or
 * stops LockService. Choosing pattern unlock with no stored pattern opens the pattern library's
 * create screen. onActivityResult then stores the returned pattern under "patternlock", or falls
 * back to password unlock when none was made. The "lock" checkbox is re-read from preferences on
 * every resume so it matches changes made elsewhere.
 */
package com.solnomex.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.solnomex.ad.lib.AdLibrary;
import com.startapp.android.publish.StartAppAd;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class SecuritySettings extends PreferenceActivity {
	/**
	 * Request code for the pattern create screen, matched in onActivityResult.
	 */
	private static final int REQ_CREATE_PATTERN = 1;
	Preference change;
	boolean lock;
	StartAppAd startAppAd;

	@Override
	protected void onResume() {
		super.onResume();
		boolean def = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("lock", true);
		Log.d("Onstart", def + "");
		// Re-syncs the checkbox with the stored value each time the screen comes back.
		CheckBoxPreference cbp = (CheckBoxPreference) findPreference("lock");
		cbp.setChecked(def);
		startAppAd.onResume();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so these calls come before
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.common_settings_layout);
		addPreferencesFromResource(R.xml.securitysetting);

		boolean def = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("lock", true);
		CheckBoxPreference cbp = (CheckBoxPreference) findPreference("lock");
		cbp.setChecked(def);
		change = findPreference("setlock");
		change.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Opens setPassword in change mode; returning false leaves the rest of the click
				// handling to the preference.
				Intent i = new Intent(getApplicationContext(), setPassword.class);
				i.putExtra("changepassword", true);
				startActivity(i);
				return false;
			}
		});
		// Switching to pattern lock asks for a pattern if none is stored yet
		findPreference("back").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						// "2" is pattern unlock and "1" is password, matching LockService.
						// Returning true always saves the new value, which is why onActivityResult
						// switches back to "1" when no pattern gets made.
						if (newValue.toString().equals("2")) {
							if (!PreferenceManager
									.getDefaultSharedPreferences(
											getApplicationContext()).contains(
											"patternlock")) {

								Intent pattern = new Intent(
										LockPatternActivity.ACTION_CREATE_PATTERN,
										null,
										getApplicationContext(),
										LockPatternActivity.class);

								startActivityForResult(pattern,
										REQ_CREATE_PATTERN);

							}

						}

						return true;
					}
				});
		findPreference("lock").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// A checkbox preference saves its new state before the click listener
						// runs, so this reads the value just chosen. Stopping the service runs its
						// onDestroy, which sees "lock" false and clears the polling flag instead
						// of restarting.
						lock = PreferenceManager.getDefaultSharedPreferences(
								getApplicationContext()).getBoolean("lock",
								true);
						if (lock)
							startService(new Intent(getApplicationContext(),
									LockService.class));
						else
							stopService(new Intent(getApplicationContext(),
									LockService.class));
						return true;
					}
				});

		findPreference("setpattern").setOnPreferenceClickListener(
				new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {

						// Starts a fresh recording even when a pattern exists; on success it
						// replaces the stored one.
						Intent pattern = new Intent(
								LockPatternActivity.ACTION_CREATE_PATTERN,
								null, getApplicationContext(),
								LockPatternActivity.class);

						startActivityForResult(pattern, REQ_CREATE_PATTERN);
						return false;
					}
				});

		StartAppAd.showSlider(SecuritySettings.this);
		AdLibrary.showMobileCoreFullPage(SecuritySettings.this);
		AdLibrary.showStickey(SecuritySettings.this);
		startAppAd = new StartAppAd(this);
	}
	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor e = p.edit();

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CREATE_PATTERN: {
			if (resultCode == Activity.RESULT_OK) {
				char[] pattern = data
						.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
				// The char array from the library is turned into a string before it is stored.
				String patt = String.valueOf(pattern);
				e.putString("patternlock", patt);
				e.commit();

			} else if (!p.contains("patternlock"))
				((ListPreference) findPreference("back")).setValue("1");
		}

		}
	}
}
