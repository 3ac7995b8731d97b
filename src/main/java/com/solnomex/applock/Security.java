/*
 * Asks the user to pick a security question and type an answer, and on submit stores both under
 * "question" and "answer" in the default shared preferences, then closes. With no question
 * selected or an empty answer it only shows a short toast and stays open.
 */
package com.solnomex.applock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class Security extends Activity {
	
	
	Button submitButton;
	EditText answerField;
	Spinner questionSpinner;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_questions);
		
		submitButton = (Button) findViewById(R.id.submit);
		questionSpinner = (Spinner) findViewById(R.id.spinner1);
		answerField = (EditText) findViewById(R.id.answer);
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor e = p.edit();
				if(questionSpinner.getSelectedItem()!=null){
					
					String text = answerField.getText().toString();
					// An empty answer is rejected; any other text is stored as typed, with no
					// trimming.
					if(text!=null&&text.length()!=0){
						e.putString("question", questionSpinner.getSelectedItem().toString());
						e.putString("answer", text);
						// commit writes synchronously, so the values are saved before finish
						// closes the screen.
						e.commit();
						finish();
					}
					else
						Toast.makeText(getApplicationContext(),"Enter Answer" , Toast.LENGTH_SHORT).show();
				}
				else
					Toast.makeText(getApplicationContext(), "select Question", Toast.LENGTH_SHORT).show();
			}
		});
	}

	

}
