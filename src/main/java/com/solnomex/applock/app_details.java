/*
 * Holds one row of the app list: icon, label, package name, a system or third-party tag, and
 * whether the package was locked when the row was built, with plain getters and setters.
 */
package com.solnomex.applock;

import android.graphics.drawable.Drawable;

public class app_details {
	Drawable icon;
	String app_name;
	String pack_name;
	/**
	 * Lock state as read from preferences when the row was built; setTogg changes only this field
	 * and writes nothing to preferences.
	 */
	boolean togg;
	String detail;
	public String getPack_name() {
		return pack_name;
	}
	public void setPack_name(String pack_name) {
		this.pack_name = pack_name;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public app_details(Drawable icon, String app_name , boolean togg ,String pack_name,String detail)
	{
		this.detail = detail;
		this.icon = icon;
		this.app_name = app_name;
		this.pack_name = pack_name;
		this.togg = togg;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public boolean getTogg() {
		return togg;
	}
	public void setTogg(boolean flag) {
		this.togg = flag;
	}
	
}
