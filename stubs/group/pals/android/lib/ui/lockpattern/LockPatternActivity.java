/* Stand-in for the lock-pattern library's LockPatternActivity (no registry serves it): a 3x3 grid of cells tapped in order, then Done.
 * Create returns the tapped cells as char[] in EXTRA_PATTERN; compare answers RESULT_OK only when they equal the EXTRA_PATTERN given. */
package group.pals.android.lib.ui.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import java.util.Arrays;

public class LockPatternActivity extends Activity implements View.OnClickListener {
	public static final String ACTION_CREATE_PATTERN = "group.pals.android.lib.ui.lockpattern.create_pattern";
	public static final String ACTION_COMPARE_PATTERN = "group.pals.android.lib.ui.lockpattern.compare_pattern";
	public static final String EXTRA_PATTERN = "group.pals.android.lib.ui.lockpattern.pattern";

	StringBuilder drawn = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridLayout grid = new GridLayout(this);
		grid.setColumnCount(3);
		for (int i = 1; i <= 10; i++) {
			Button b = new Button(this);
			b.setId(i);
			b.setText(i < 10 ? String.valueOf(i) : "Done");
			b.setOnClickListener(this);
			grid.addView(b);
		}
		setContentView(grid);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() < 10) {
			drawn.append(v.getId());
			v.setEnabled(false);
			return;
		}
		char[] pattern = drawn.toString().toCharArray();
		if (ACTION_CREATE_PATTERN.equals(getIntent().getAction()))
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, pattern));
		else if (Arrays.equals(pattern, getIntent().getCharArrayExtra(EXTRA_PATTERN)))
			setResult(RESULT_OK);
		else
			setResult(RESULT_CANCELED);
		finish();
	}
}
