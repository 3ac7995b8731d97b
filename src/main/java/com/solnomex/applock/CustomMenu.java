/*
 * Builds a vertical list of TextView entries, one per CustomMenuItem, each with its image at the
 * left and its caption. The list is shown in a full-width PopupWindow at the bottom of the
 * anchor's window. Tapping an entry can dismiss the popup first, then reports the item to the
 * listener. show reads mMenuItems each time it runs, so items set afterwards appear only at the
 * next show. hide and isShowing act on the popup the latest show created.
 */
package com.solnomex.applock;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

// A popup over the screen with one entry per item, its image and caption
public class CustomMenu {

	public interface OnMenuItemSelectedListener {
		public void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private Context mContext;
	private OnMenuItemSelectedListener mListener;
	private LayoutInflater mLayoutInflater;
	/**
	 * Starts empty, so show before setMenuItems opens an empty gray popup.
	 */
	private ArrayList<CustomMenuItem> mMenuItems = new ArrayList<CustomMenuItem>();
	private PopupWindow mPopupWindow;
	private boolean mHideOnSelect;

	public CustomMenu(Context context, OnMenuItemSelectedListener listener,
			LayoutInflater lo) {
		mContext = context;
		mListener = listener;
		mLayoutInflater = lo;
	}

	public void setHideOnSelect(boolean doHideOnSelect) {
		mHideOnSelect = doHideOnSelect;
	}

	public void setMenuItems(ArrayList<CustomMenuItem> items) {
		mMenuItems = items;
	}

	/**
	 * False before the first show, when no popup exists yet.
	 */
	public boolean isShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	public void show(View anchor) {
		LinearLayout list = new LinearLayout(mContext);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.DKGRAY);
		// Entries are added in list order, so child index i of the popup's content view is item i.
		for (final CustomMenuItem item : mMenuItems) {
			TextView entry = (TextView) mLayoutInflater.inflate(
					android.R.layout.simple_list_item_1, list, false);
			entry.setCompoundDrawablesWithIntrinsicBounds(
					item.getImageResourceId(), 0, 0, 0);
			entry.setText(item.getCaption());
			entry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With mHideOnSelect set, the popup closes before the listener runs.
					if (mHideOnSelect)
						hide();
					mListener.MenuItemSelectedEvent(item);
				}
			});
			list.addView(entry);
		}
		// Each show builds a new PopupWindow and replaces mPopupWindow.
		mPopupWindow = new PopupWindow(list,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		mPopupWindow.dismiss();
	}
}
