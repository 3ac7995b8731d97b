/*
 * Checks an entered PIN against the "password" preference, using setPassword's number pad, prompt
 * and text field. A match finishes the activity, so whatever it covered shows again. Only the next
 * button is handled here; other taps go to the parent's handler. The options menu offers recovery:
 * the stored security question appears in a dialog, and an answer equal to the stored "answer"
 * opens setPassword with the changepassword extra.
 */
package com.solnomex.applock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

// The PIN screen that LockService puts over a locked app; it uses setPassword's number pad
public class AskPassword extends setPassword {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate so that tv holds the parent's view and this text replaces the
		// parent's prompt.
		tv.setText("Enter Password");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != b_next.getId()) {
			super.onClick(v);
			return;
		}
		// Input is trimmed, so a field holding only spaces counts as empty and gets the "Enter
		// Password" toast.
		String txt = edt.getText().toString().trim();
		if (txt.length() == 0)
			Toast.makeText(getApplicationContext(), "Enter Password",
					Toast.LENGTH_SHORT).show();
		else if (txt.equals(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("password", "")))
			finish();
		else {
			Toast.makeText(getApplicationContext(), "Wrong Password",
					Toast.LENGTH_SHORT).show();
			// The field is cleared after a wrong PIN so the next try starts with no digits. The
			// activity stays open.
			edt.setText("");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The only menu entry, at index 0, which the forgot-password test clicks.
		menu.add("Forgot Password");
		return true;
	}

	// Asks the security question; the right answer lets the user set a new PIN
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(this);
		final EditText answer = new EditText(this);
		// With no question stored, the dialog title is the empty default.
		new AlertDialog.Builder(this).setTitle(p.getString("question", ""))
				.setView(answer)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The stored answer defaults to null, and String.equals(null) is false, so
						// when no answer is stored no reply matches.
						if (answer.getText().toString()
								.equals(p.getString("answer", null))) {
							Intent i = new Intent(getApplicationContext(),
									setPassword.class);
							i.putExtra("changepassword", true);
							startActivity(i);
						} else
							Toast.makeText(getApplicationContext(),
									"Wrong Answer", Toast.LENGTH_SHORT).show();
					}
				}).show();
		return true;
	}
}
