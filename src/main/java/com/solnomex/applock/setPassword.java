/*
 * Keypad screen that sets a numeric password of up to four digits by asking for it twice. The
 * digit buttons append through updateText, delete removes the last character, and OK first stores
 * the entry in pass and then checks the second entry against it. On a match the password is saved
 * to the default shared preferences under "password", the Security activity starts, and this
 * screen finishes.
 */
package com.solnomex.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class setPassword extends Activity implements View.OnClickListener {
	/**
	 * True until a first entry is accepted, so the OK button switches from capturing to
	 * confirming.
	 */
	boolean first = true;
	ImageButton b1, b2, b3, b4, b5, b6, b7, b8, b9, b0, b_next, b_del, b_exit;
	EditText edt;
	TextView tv;
	/**
	 * Holds the first entry. A failed confirmation keeps it, so only the second entry has to be
	 * typed again.
	 */
	String pass = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_pass);
		

		tv = (TextView) findViewById(R.id.textView);
		b1 = (ImageButton) findViewById(R.id.btn1);
		b2 = (ImageButton) findViewById(R.id.btn2);
		b3 = (ImageButton) findViewById(R.id.btn3);
		b4 = (ImageButton) findViewById(R.id.btn4);
		b5 = (ImageButton) findViewById(R.id.btn5);
		b6 = (ImageButton) findViewById(R.id.btn6);
		b7 = (ImageButton) findViewById(R.id.btn7);
		b8 = (ImageButton) findViewById(R.id.btn8);
		b9 = (ImageButton) findViewById(R.id.btn9);
		b0 = (ImageButton) findViewById(R.id.btn0);
		b_del = (ImageButton) findViewById(R.id.btn11);
		b_exit = (ImageButton) findViewById(R.id.btn10);
		b_next = (ImageButton) findViewById(R.id.ok);
		edt = (EditText) findViewById(R.id.editText);

		Display d = getWindowManager().getDefaultDisplay();
		// Side margin is 15% of the display width: on a 1080 px wide display the keypad and field
		// get 162 px on each side.
		int w = (int) (d.getWidth() * 0.15);
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.numpadrl);
		// The cast needs the keypad's parent to be a LinearLayout. The margins are changed in
		// place on the existing params object.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rel
				.getLayoutParams();
		params.setMargins(w, 20, w, 0);

		LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) edt
				.getLayoutParams();
		p1.setMargins(w, 20, w, 0);

		b1.setOnClickListener(this);
		b2.setOnClickListener(this);
		b3.setOnClickListener(this);
		b4.setOnClickListener(this);
		b5.setOnClickListener(this);
		b6.setOnClickListener(this);
		b7.setOnClickListener(this);
		b8.setOnClickListener(this);
		b9.setOnClickListener(this);
		b0.setOnClickListener(this);
		b_next.setOnClickListener(this);
		b_del.setOnClickListener(this);
		b_exit.setOnClickListener(this);

	}

	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onClick(View v) {

		if (b1.getId() == v.getId())
			updateText("1");
		if (b2.getId() == v.getId())
			updateText("2");
		if (b3.getId() == v.getId())
			updateText("3");
		if (b4.getId() == v.getId())
			updateText("4");
		if (b5.getId() == v.getId())
			updateText("5");
		if (b6.getId() == v.getId())
			updateText("6");
		if (b7.getId() == v.getId())
			updateText("7");
		if (b8.getId() == v.getId())
			updateText("8");
		if (b9.getId() == v.getId())
			updateText("9");
		if (b0.getId() == v.getId())
			updateText("0");
		if (b_del.getId() == v.getId()) {

			String txt = edt.getText().toString();

			txt = txt.trim();
			Log.e("txt", String.valueOf(txt.length()));
			if (txt.length() != 0) {
				
				// Drops the last character. For "123" this gives "12", with the cursor placed at
				// 2.
				edt.setText(txt.substring(0, txt.length() - 1));
				edt.setSelection(txt.length() - 1);
				
			}
		}
		if (b_exit.getId() == v.getId())
			onBackPressed();
		if (b_next.getId() == v.getId()) {
			String txt = edt.getText().toString();

			txt = txt.trim();

			// An empty entry in either phase falls through to the "Enter Password" toast.
			if (txt.length() != 0 && first) {
				pass = txt;
				tv.setText("Confirm Password");
				edt.setText("");

				first = false;
			} else if (txt.length() != 0 && !first) {
				if (txt.equals(pass)) {
					SharedPreferences p = PreferenceManager
							.getDefaultSharedPreferences(this);
					SharedPreferences.Editor e = p.edit();
					e.putString("password", txt);
					// commit writes synchronously, so the password is stored before the next
					// screen starts.
					e.commit();

					Intent securityQuestion = new Intent(getApplicationContext(),
							Security.class);
					startActivity(securityQuestion);

					finish();

				} else {
					Toast.makeText(getApplicationContext(),
							"Password do not match", Toast.LENGTH_SHORT)
							.show();
				}
			} else
				Toast.makeText(getApplicationContext(), "Enter Password",
						Toast.LENGTH_SHORT).show();

		}
	}

	public void updateText(String num) {


		String txt = edt.getText().toString();

		txt = txt.trim();
		// Digits are accepted only while the trimmed text has fewer than four characters. "123"
		// plus "4" becomes "1234" with the cursor at 4, and any further digit only shows the
		// toast.
		if (txt.length() < 4) {
			if (txt.length() ==0)
				edt.setText(num);
			else
			edt.setText(txt+num);
			edt.setSelection(txt.length() + 1);
		
		} else {
			Toast.makeText(getApplicationContext(), "Maximum of four digits",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// When opened with the "changepassword" extra set, back just closes the screen. Otherwise
		// it sends the user to the home screen and leaves this activity unfinished.
		boolean chng = getIntent().getBooleanExtra("changepassword", false);
		if (chng)
			finish();
		else {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
	}

}
