/*
 * Covers first-run setup and the settings screens. The PIN tests press setPassword's keypad by id.
 * At most four digits are accepted, and btn11 removes the last one: 1234, then btn11 and btn0,
 * gives 1230. A confirmation must repeat the entry before "password" is saved. The remaining tests
 * check the security question, the five help pages, and SecuritySettings starting and stopping
 * LockService, changing the PIN, and starting pattern creation when "back" is set to "2".
 */
package com.solnomex.applock;

import static com.solnomex.applock.Start.press;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

// Jobs 1, 2, 3, 9 and 10: first run, the PIN, the security question, help and the security settings
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@Test
	public void firstRunOpensSetPasswordOnce() throws Exception {
		// Only the first launch opens setPassword. The second launch, in the same test, opens
		// nothing.
		assertEquals(setPassword.class.getName(), shadowOf(Start.launch()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(Start.launch()).getNextStartedActivity());
	}

	@Test
	public void setPasswordTakesFourDigitsConfirmsAndSaves() {
		setPassword s = Robolectric.buildActivity(setPassword.class).setup().get();
		press(s, R.id.ok);
		assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
		press(s, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5);
		assertEquals("Maximum of four digits", ShadowToast.getTextOfLatestToast());
		press(s, R.id.btn11, R.id.btn0, R.id.ok);
		assertEquals("Confirm Password", s.tv.getText().toString());
		// A confirmation of "1" doesn't equal 1230 and gets a toast.
		press(s, R.id.btn1, R.id.ok);
		assertEquals("Password do not match", ShadowToast.getTextOfLatestToast());
		press(s, R.id.btn11, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn0, R.id.ok);
		assertEquals("1230", prefs.getString("password", null));
		// Saving opens the security question screen and finishes setPassword.
		assertEquals(Security.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	@Test
	public void setPasswordBackGoesHomeUnlessChangingPassword() {
		setPassword s = Robolectric.buildActivity(setPassword.class).setup().get();
		// btn10 sends the user to the home screen without finishing setPassword.
		press(s, R.id.btn10);
		assertTrue(shadowOf(s).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(s.isFinishing());
		setPassword change = Robolectric.buildActivity(setPassword.class, new Intent().putExtra("changepassword", true)).setup().get();
		// When changing the PIN, back just finishes and starts nothing.
		change.onBackPressed();
		assertTrue(change.isFinishing());
		assertNull(shadowOf(change).getNextStartedActivity());
	}

	@Test
	public void securityQuestionNeedsAnAnswer() {
		Security s = Robolectric.buildActivity(Security.class).setup().get();
		// An empty answer is refused with a toast.
		s.submitButton.performClick();
		assertEquals("Enter Answer", ShadowToast.getTextOfLatestToast());
		s.answerField.setText("Rex");
		s.submitButton.performClick();
		// The saved question is the spinner's current selection.
		assertEquals(s.questionSpinner.getSelectedItem(), prefs.getString("question", null));
		assertEquals("Rex", prefs.getString("answer", null));
		assertTrue(s.isFinishing());
	}

	@Test
	public void helpShowsFivePagesThenCloses() {
		helpScreen h = Robolectric.buildActivity(helpScreen.class).setup().get();
		// Help starts on page one. Four taps show pages two to five, and a fifth tap finishes.
		for (int page : new int[] { R.drawable.help2, R.drawable.help3, R.drawable.help4, R.drawable.help5 }) {
			h.imgbtn1.performClick();
			assertEquals(page, shadowOf(h.imgbtn1.getBackground()).getCreatedFromResId());
		}
		assertFalse(h.isFinishing());
		h.imgbtn1.performClick();
		assertTrue(h.isFinishing());
	}

	@Test
	public void securitySettingsRunTheLockAndAskForAPattern() {
		SecuritySettings s = Robolectric.buildActivity(SecuritySettings.class).setup().get();
		PreferenceScreen screen = s.getPreferenceScreen();
		// The first preference toggles the service: the first click stops it and the second starts
		// it again.
		screen.onItemClick(null, null, 0, 0);
		assertEquals(LockService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		screen.onItemClick(null, null, 0, 0);
		assertEquals(LockService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		// The second preference opens setPassword in change mode.
		screen.onItemClick(null, null, 1, 0);
		Intent change = shadowOf(s).getNextStartedActivity();
		assertEquals(setPassword.class.getName(), change.getComponent().getClassName());
		assertTrue(change.getBooleanExtra("changepassword", false));
		Preference back = s.findPreference("back");
		// Choosing "2" for "back" starts pattern creation.
		back.getOnPreferenceChangeListener().onPreferenceChange(back, "2");
		Intent create = shadowOf(s).getNextStartedActivity();
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.getAction());
		((ListPreference) back).setValue("2");
		// When creation is cancelled, "back" is put back to "1" even though the list stored "2".
		shadowOf(s).receiveResult(create, Activity.RESULT_CANCELED, null);
		assertEquals("1", prefs.getString("back", null));
	}
}
