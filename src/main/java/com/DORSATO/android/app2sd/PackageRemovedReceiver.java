package com.DORSATO.android.app2sd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * PackageRemovedReceiver
 * 
 * Receives the package-removed event and removes the application from the list.
 *
 */
final class PackageRemovedReceiver extends BroadcastReceiver{
	final OnPhoneActivity activity;
	
	PackageRemovedReceiver(OnPhoneActivity onPhoneActivity) {
		activity = onPhoneActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// An update sends the removal marked as replacing, and the app stays installed.
		if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)){
			String packageName = intent.getDataString();
			// The data string looks like package:com.example.app, and everything after the first
			// colon is the package name.
			packageName = packageName.substring(packageName.indexOf(":")+1);
			
			for(Object item: AppsMain.movableApps){
				AppInfo app = (AppInfo) item;
				if(app.packageName.equals(packageName)){
					try {
						AppsMain.movableApps.remove(app);
						activity.adapter.notifyDataSetChanged();
					} catch (Exception e) {
						break;
					}
					// Iteration stops right after a removal, since going on over the changed list
					// may throw ConcurrentModificationException.
					break;
				}
			}
		}
	}
}
