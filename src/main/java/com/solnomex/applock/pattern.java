/*
 * Passes the stored "patternlock" string, as a char array, to LockPatternActivity's compare
 * action. Any result other than RESULT_OK sends the user to the home screen. Either way this
 * activity then finishes.
 */
package com.solnomex.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

// The pattern lock that LockService opens: compares the drawn pattern with the stored one
public class pattern extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null,
				getApplicationContext(), LockPatternActivity.class);
		// With no pattern stored, this passes an empty array.
		i.putExtra(LockPatternActivity.EXTRA_PATTERN, PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext())
				.getString("patternlock", "").toCharArray());
		startActivityForResult(i, LockService.REQ_ENTER_PATTERN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
		}
		finish();
	}
}
