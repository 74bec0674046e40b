package com.notification.blocker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * One app row: a blocked app (name, package, icon) or a history entry (with its date and times).
 * The selected flag mirrors the row's checkbox.
 */
public class ApplicationDetails {

	private int id;
	private String app_name;
	private String app_paackage;
	private String intentname;
	private String date;
	private String time;
	private String livetime;
	private Bitmap icon;
	private boolean selected;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public String getApp_paackage() {
		return app_paackage;
	}
	public void setApp_paackage(String app_paackage) {
		this.app_paackage = app_paackage;
	}
	public String getIntentname() {
		return intentname;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getLivetime() {
		return livetime;
	}
	public void setLivetime(String livetime) {
		this.livetime = livetime;
	}
	public Bitmap getIcon() {
		return icon;
	}
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	/** Keeps a bitmap icon as it is; any other icon, such as an adaptive or vector one, is drawn into a bitmap. */
	public void setIcon(Drawable icon) {
		if (icon instanceof BitmapDrawable) {
			// The drawable's own bitmap is kept, not a copy of it.
			setIcon(((BitmapDrawable) icon).getBitmap());
			return;
		}
		// A drawable with no intrinsic size, such as a ColorDrawable, reports -1, and createBitmap
		// throws for a side below 1, so such icons come out 1 by 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
				Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		// A drawable paints only inside its bounds, which start empty, so without this nothing
		// reaches the bitmap.
		icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		icon.draw(new Canvas(bitmap));
		setIcon(bitmap);
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
