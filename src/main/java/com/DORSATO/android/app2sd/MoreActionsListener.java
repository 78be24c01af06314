/*
 * Carries out the entry chosen in an app's more-actions dialog for the app it was built with: run,
 * uninstall, save the APK, or open its details settings. Each action starts a system screen from
 * the activity, except save, which the activity handles.
 */
package com.DORSATO.android.app2sd;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Handles the choices of the more-actions dialog.
 */
final class MoreActionsListener implements DialogInterface.OnClickListener{
	final OnPhoneActivity activity;
	private final AppInfo appInfo;
	
	MoreActionsListener(final OnPhoneActivity activity, final AppInfo appInfo) {
		this.activity = activity;
		this.appInfo = appInfo;
	}
	
	@SuppressLint("NewApi")
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// which is the tapped entry's index, so the cases must follow the order of the dialog's
		// item array; any other index does nothing.
		switch (which) {
		case 0: /* Run */
			// Null when the package has no launchable activity, and then nothing starts.
			Intent runIntent = activity.packageManager.getLaunchIntentForPackage(appInfo.packageName);
			if (runIntent == null){
				break;/* nothing todo */
			}
			activity.startActivity(runIntent);
			break;
			
		case 1: /* UnInstall */
			final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,Uri.fromParts("package", appInfo.packageName, null));
			activity.startActivity(uninstallIntent);
			break;				
			
		case 2: /* Save */
			activity.saveApk(appInfo);
			break;
			
		case 3: /* Settings */ 
			// Same choice as a row tap: API level 8 uses the explicit settings component.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
				/* work on 2.2.x */
				final Intent applicationInfoIntent = new Intent(Intent.ACTION_VIEW );
				applicationInfoIntent.setClassName("com.android.settings",
						"com.android.settings.InstalledAppDetails");
				applicationInfoIntent.putExtra("pkg", appInfo.packageName);
				activity.startActivity(applicationInfoIntent);
			} else {
				/* other API levels */ 
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,  
						Uri.fromParts("package", appInfo.packageName, null)); 
				activity.startActivity(intent); 
			}
			break;
			
		default:
			break;
		}

	}
	
}
