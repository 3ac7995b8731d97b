/*
 * Shows a help sequence by swapping the background of one image button on each tap, starting from
 * the layout's image and moving through help2 to help5; the tap after help5 closes the screen.
 */
package com.solnomex.applock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class helpScreen extends Activity {
	ImageButton imgbtn1;
	int helpCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpscreen);
		// Count 1 stands for the layout's own image, so the first tap shows help2.
		helpCount = 1;

		imgbtn1 = (ImageButton) findViewById(R.id.imgHelp);
		imgbtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				helpCount++;
				if (helpCount == 2)
					imgbtn1.setBackgroundResource(R.drawable.help2);
				if (helpCount == 3)
					imgbtn1.setBackgroundResource(R.drawable.help3);
				if (helpCount == 4)
					imgbtn1.setBackgroundResource(R.drawable.help4);
				if (helpCount == 5)
					imgbtn1.setBackgroundResource(R.drawable.help5);
				// Reached on the fifth tap, after help5 has been shown.
				if (helpCount == 6)
					finish();
			}
		});
	}

}
