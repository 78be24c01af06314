package com.DORSATO.android.app2sd;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.Comparator;

/**
 * A class for store App information like 'Title', 'Size', 'Icon' etc.<br/>
 * This class also sort applications by their title.
 */
public final class AppInfo implements Comparator<AppInfo> {

	public String label = "";
	public String packageName = "";
	public String note = "";
	
	public Drawable icon = null;
	public long size = 0;
	public String sourceDir = "";
	/**
	 * This stays null when the version lookup fails.
	 */
	public String versionName;
	
	public String alias = "";
	public Bitmap iconBitmap = null;

	/**
	 * Sort apps by title<br/>
	 * Note : Sort orders by UNICODE.
	 */
	@Override
	public final int compare(final AppInfo object1, final AppInfo object2) {
		// Labels are compared case-insensitively. Any AppInfo instance can serve as this
		// comparator.
		return object1.label.compareToIgnoreCase(object2.label);
	}

	public static Comparator<AppInfo> BY_SIZE = new SizeComparator();
}
