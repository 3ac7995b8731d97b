/*
 * Runs a loop that watches which app is in the foreground and opens a password or pattern screen
 * when that app's package name is stored as a key in the default shared preferences. onCreate
 * starts the sync task, which loops for as long as the static flag stays true. onDestroy either
 * restarts the service while the "lock" preference is on, or clears the flag so the loop ends. The
 * "back" preference picks the screen: "1" opens AskPassword and any other value opens the pattern
 * activity.
 */
package com.solnomex.applock;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class LockService extends Service {

	/**
	 * Shared with MainActivity, which sets it true before starting the service; the polling loop
	 * leaves on its next pass once it is false.
	 */
	static boolean flag = true;
	public static int REQ_ENTER_PATTERN = 22;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Restart the service while locking is enabled
		if (PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("lock", true))
			startService(new Intent(this, LockService.class));
		else {
			flag = false;
			stopSelf();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and starts a new polling task.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		// Set before the task starts so that a loop ended by an earlier onDestroy can run again.
		flag = true;
		super.onCreate();
		sync syncTask = new sync();
		syncTask.execute();
	}

	private boolean checkLocked(String packageName) {
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Any key named after the package counts as locked, whatever its value; lockAll writes
		// true and unlockall removes the keys.
		return p.contains(packageName);
	}

	// Polls the foreground task and asks for the password or pattern when a locked app comes up
	class sync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Starting empty makes the first foreground app count as a change.
			String lastPackage = "";

			while (flag) {

				List<ActivityManager.RunningTaskInfo> list = ((ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningTasks(1);
				String packageName = list.get(0).baseActivity.getPackageName();
				String className = list.get(0).baseActivity.getClassName();

				// Prompts once per switch into a locked app, and not when the previous foreground
				// app was this one, so coming back from the unlock screen does not prompt again.
				if (!packageName.equals(lastPackage) && checkLocked(packageName)
						&& !lastPackage.contains("com.solnomex.applock")) {

					if (Integer
							.parseInt(PreferenceManager
									.getDefaultSharedPreferences(
											getApplicationContext()).getString(
											"back", "1")) == 1) {

						Intent i = new Intent(getApplicationContext(),
								AskPassword.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// NO_HISTORY keeps the password screen out of the back stack once the user
						// leaves it.
						i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						i.putExtra("packagename", packageName);
						startActivity(i);
					} else {
						Intent i = new Intent(getApplicationContext(),
								pattern.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("packagename", packageName);
						getApplicationContext().startActivity(i);
					}

				}

				// Guards this app's own main screen with the same prompt, passing "appstart"
				// instead of a package name; skipped when arriving from this app or from a package
				// whose name contains "settings".
				if (className.contains("com.solnomex.applock.MainActivity")
						&& !lastPackage.contains("com.solnomex.applock")
						&& !lastPackage.contains("settings")) {
					SharedPreferences p = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					int type = Integer.parseInt(p
							.getString("back", "1"));
					Log.e("Change Activity",
							"change"
									+ list.get(0).baseActivity.getClassName());
					String pass = p.getString("password",
							"");
					// With no stored password there is nothing to check, so the main screen opens
					// without a prompt.
					if (!TextUtils.isEmpty(pass)) {
						if (type == 1) {
							Intent i = new Intent(getApplicationContext(),
									AskPassword.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							i.putExtra("appstart", true);
							startActivity(i);
						} else {
							Intent i = new Intent(getApplicationContext(),
									pattern.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("appstart", true);
							getApplicationContext().startActivity(i);
						}
					}
				}
				// Updated on every pass so the checks above react only to a change of foreground
				// app.
				lastPackage = packageName;
			}
			return null;
		}

	}

}
