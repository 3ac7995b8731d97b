/*
 * Robolectric tests for LockService, AskPassword and pattern. lockFor fakes the running task list
 * so LockService sees a chosen activity in front. It then idles the main looper until an activity
 * start appears and clears the static flag. Preferences set before each call decide which lock
 * screen, if any, is started. The PIN and forgot-password tests drive AskPassword's buttons and
 * dialog. The pattern test records a pattern through SecuritySettings and the LockPatternActivity
 * grid. It then checks that pattern finishes quietly on a match and sends the user home otherwise.
 */
package com.solnomex.applock;

import static com.solnomex.applock.Start.press;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

// Jobs 11 to 13 and the pattern half of 10: the lock service, the PIN and pattern lock screens
@RunWith(RobolectricTestRunner.class)
public class LockTest {
	Context context = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	@After
	public void stopService() {
		// LockService.flag is static, so it is reset after every test to keep one test's service
		// state out of the next.
		LockService.flag = false;
	}

	// Runs LockService with pkg/cls in front and returns the activity it opened, if any
	Intent lockFor(String pkg, String cls) throws Exception {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(pkg, cls);
		// ActivityManager reports one running task whose base activity is pkg/cls.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		Robolectric.buildService(LockService.class).create();
		// Waits up to about two seconds. If no lock screen is started, the call that follows
		// returns null, which is how an unlocked app is detected.
		Start.idleUntil(() -> app.peekNextStartedActivity() != null);
		LockService.flag = false;
		Thread.sleep(50);
		// getNextStartedActivity consumes the start, unlike the peek used while waiting, so the
		// next lockFor call sees only its own.
		return app.getNextStartedActivity();
	}

	@Test
	public void serviceLocksLockedAppsAndItself() throws Exception {
		// No preference key exists for notes, so nothing is opened.
		assertNull(lockFor("com.example.notes", "com.example.notes.Main"));
		prefs.edit().putBoolean("com.example.bank", true).commit();
		Intent lock = lockFor("com.example.bank", "com.example.bank.Main");
		assertEquals(AskPassword.class.getName(), lock.getComponent().getClassName());
		assertEquals("com.example.bank", lock.getStringExtra("packagename"));
		// "back" set to "2" makes LockService open pattern instead of AskPassword.
		prefs.edit().putString("back", "2").putString("password", "1234").commit();
		assertEquals(pattern.class.getName(), lockFor("com.example.bank", "com.example.bank.Main").getComponent().getClassName());
		// The app's own main activity has no lock key yet still gets the lock screen, marked with
		// appstart.
		lock = lockFor("com.solnomex.applock", "com.solnomex.applock.MainActivity");
		assertEquals(pattern.class.getName(), lock.getComponent().getClassName());
		assertTrue(lock.getBooleanExtra("appstart", false));
	}

	@Test
	public void serviceRestartsWhileLockIsOn() {
		ServiceController<LockService> service = Robolectric.buildService(LockService.class);
		// With no "lock" preference stored, onDestroy starts the service again.
		service.get().onDestroy();
		assertEquals(LockService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		// With "lock" false, onDestroy clears the flag and starts nothing.
		prefs.edit().putBoolean("lock", false).commit();
		LockService.flag = true;
		service.get().onDestroy();
		assertFalse(LockService.flag);
		assertNull(app.getNextStartedService());
	}

	@Test
	public void askPasswordOpensOnlyForThePin() {
		prefs.edit().putString("password", "1234").commit();
		AskPassword ask = Robolectric.buildActivity(AskPassword.class, new Intent().putExtra("packagename", "com.example.bank")).setup().get();
		assertEquals("Enter Password", ask.tv.getText().toString());
		press(ask, R.id.ok);
		assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
		// The digits 1235 don't match the stored 1234.
		press(ask, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn5, R.id.ok);
		assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
		assertEquals("", ask.edt.getText().toString());
		assertFalse(ask.isFinishing());
		press(ask, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.ok);
		// The matching PIN finishes the activity.
		assertTrue(ask.isFinishing());
	}

	String answerForgot(AskPassword ask, String answer) {
		// Menu item 0 is "Forgot Password".
		shadowOf(ask).clickMenuItem(0);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(question).getView()).setText(answer);
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the toast or activity start that the OK click posted.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(question).getTitle().toString();
	}

	@Test
	public void forgotPasswordAsksTheSecurityQuestion() {
		prefs.edit().putString("password", "1234").putString("question", "Your pet?").putString("answer", "Rex").commit();
		// The appstart extra doesn't change the forgot-password flow.
		AskPassword ask = Robolectric.buildActivity(AskPassword.class, new Intent().putExtra("appstart", true)).setup().get();
		assertEquals("Your pet?", answerForgot(ask, "Tom"));
		assertEquals("Wrong Answer", ShadowToast.getTextOfLatestToast());
		answerForgot(ask, "Rex");
		Intent change = shadowOf(ask).getNextStartedActivity();
		assertEquals(setPassword.class.getName(), change.getComponent().getClassName());
		assertTrue(change.getBooleanExtra("changepassword", false));
	}

	// Taps cells of the lock-pattern replacement that request starts, then Done, and hands its result back
	void draw(ShadowActivity caller, int... cells) {
		// The request the caller started carries the action and any expected pattern into the
		// grid.
		Intent request = caller.getNextStartedActivity();
		LockPatternActivity grid = Robolectric.buildActivity(LockPatternActivity.class, request).setup().get();
		for (int cell : cells)
			grid.findViewById(cell).performClick();
		// Buttons 1 to 9 are the cells and id 10 is Done, which sets the result and finishes.
		grid.findViewById(10).performClick();
		// Delivers the grid's result to the caller's onActivityResult as the library would.
		caller.receiveResult(request, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
	}

	@Test
	public void patternSetInSettingsOpensThePatternLockOnlyForIt() {
		SecuritySettings settings = Robolectric.buildActivity(SecuritySettings.class).setup().get();
		// The fourth preference starts pattern creation. Drawing 1, 5, 9, 6 then stores "1596".
		settings.getPreferenceScreen().onItemClick(null, null, 3, 0);
		draw(shadowOf(settings), 1, 5, 9, 6);
		assertEquals("1596", prefs.getString("patternlock", null));
		pattern lock = Robolectric.buildActivity(pattern.class).setup().get();
		// pattern asks for the comparison under LockService's request code.
		assertEquals(LockService.REQ_ENTER_PATTERN, shadowOf(lock).peekNextStartedActivityForResult().requestCode);
		draw(shadowOf(lock), 1, 5, 9, 6);
		assertTrue(lock.isFinishing());
		// A match finishes without starting anything.
		assertNull(shadowOf(lock).getNextStartedActivity());
		lock = Robolectric.buildActivity(pattern.class).setup().get();
		// Drawing 159 doesn't equal the stored 1596, so the result is RESULT_CANCELED and the home
		// screen is started.
		draw(shadowOf(lock), 1, 5, 9);
		assertTrue(lock.isFinishing());
		assertTrue(shadowOf(lock).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
