package com.DORSATO.android.app2sd;

import android.view.View;
import android.widget.AdapterView;

/**
 * 
 * Opens menu that has options like 'Run', 'UnInstall', etc...
 *
 */
final class AppLongClickListener implements AdapterView.OnItemLongClickListener{
	final OnPhoneActivity activity;
	
	AppLongClickListener(final OnPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		
		// Returning false here leaves the long click unconsumed. Below, true consumes it, so no
		// item click follows.
		if((position >= 0 && position < AppsMain.movableApps.size()) == false){
			return false;
		}
		
		/* get current application */
		AppInfo application = (AppInfo) AppsMain.movableApps.get(position);
		
		/* show the dialog */
		activity.showMoreDialog(application);
		return true;
	}
	
}
