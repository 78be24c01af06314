/*
 * Opens the system's app details screen for the tapped row. The row position indexes
 * AppsMain.movableApps, so the list view must show that same list.
 */
package com.DORSATO.android.app2sd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

/**
 * 
 * Opens the system's application details screen.
 *
 */
final class AppClickListener implements AdapterView.OnItemClickListener{
	final OnPhoneActivity activity;

	AppClickListener(final OnPhoneActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Positions outside the list, such as a stale row after a removal, are ignored.
		if((position >= 0 && position < AppsMain.movableApps.size()) == false){
			return;
		}
		
		final AppInfo appInfo = (AppInfo) AppsMain.movableApps.get(position);
		// Only API level 8 gets the explicit settings component with a pkg extra; every other
		// level uses the details action.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO){
			/* work on 2.2.x */
			final Intent applicationInfoIntent = new Intent(Intent.ACTION_VIEW );
			applicationInfoIntent.setClassName("com.android.settings",
			"com.android.settings.InstalledAppDetails");
			applicationInfoIntent.putExtra("pkg", appInfo.packageName);
			activity.startActivity(applicationInfoIntent);
		} else{
			/* other API levels */ 
			activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", appInfo.packageName, null))); 
		}
	}
}
