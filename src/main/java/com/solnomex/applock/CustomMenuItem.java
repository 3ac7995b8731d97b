package com.solnomex.applock;

/**
 * Holds one menu entry: an id, the drawable resource shown at its left, and its caption.
 * CustomMenu reads the image and caption when it builds its popup.
 */
public class CustomMenuItem {
	private int id;
	private int imageResourceId;
	private String caption;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
