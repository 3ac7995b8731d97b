/*
 * Binds a list of app_details to reusable row views and stores each row's lock toggle in the
 * default SharedPreferences, keyed by package name. A locked app is stored as true, and an
 * unlocked app has its key removed, so the key's presence is what marks an app locked. Each toggle
 * change also updates the row's app_details, so later redraws of that position show the new state.
 */
package com.solnomex.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

// One row per app: icon, name, detail and the lock toggle
public class Adapter extends BaseAdapter {
	Context context;
	List<app_details> apps;

	public Adapter(Context context, List<app_details> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated. A recycled row keeps its old contents, so every
		// view below is reset for each position.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.app_row,
					parent, false);
		final app_details app = apps.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(app
				.getIcon());
		((TextView) convertView.findViewById(R.id.name)).setText(app
				.getApp_name());
		((TextView) convertView.findViewById(R.id.detail)).setText(app
				.getDetail());
		ToggleButton togg = (ToggleButton) convertView.findViewById(R.id.togg);
		// The old listener is cleared before setChecked. Otherwise, checking a recycled row would
		// fire the previous app's listener and rewrite that app's preference.
		togg.setOnCheckedChangeListener(null);
		togg.setChecked(app.getTogg());
		togg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean locked) {
				SharedPreferences.Editor e = PreferenceManager
						.getDefaultSharedPreferences(context).edit();
				// Unlocking removes the key instead of storing false, so contains() on that
				// package becomes false.
				if (locked)
					e.putBoolean(app.getPack_name(), true);
				else
					e.remove(app.getPack_name());
				// commit writes synchronously, before the in-memory flag is changed.
				e.commit();
				app.setTogg(locked);
			}
		});
		return convertView;
	}
}
