/*
 * Keeps the phone-only list in step with uninstalls: for a package-removed broadcast that is not
 * part of an update, it strips the package name from the intent's data, removes the matching app
 * from the activity's apps and has the adapter redraw.
 */
package com.DORSATO.android.app2sd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OnlyPhonePackageRemovedReceiver extends BroadcastReceiver{
	final OnlyPhoneActivity activity;
	
	OnlyPhonePackageRemovedReceiver(OnlyPhoneActivity onlyPhoneActivity) {
		activity = onlyPhoneActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// An update sends the removal marked as replacing, and the app stays installed.
		if(!Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)){
			return;
		}
		
		String packageName = intent.getDataString();
		// The data string looks like package:com.example.app, and the package name follows the
		// first colon.
		packageName = packageName.substring(packageName.indexOf(":")+1);
		
		// A package that is not in the list changes nothing, and only the first match is removed.
		for(Object item: activity.apps){
			AppInfo app = (AppInfo) item;
			if(app.packageName.equals(packageName)){
				try {
					activity.apps.remove(app);
					activity.adapter.notifyDataSetChanged();
				} catch (Exception e) {
					break;
				}
				// Iteration stops right after a removal, since going on over the changed list may
				// throw ConcurrentModificationException.
				break;
			}
		}
	}
}
