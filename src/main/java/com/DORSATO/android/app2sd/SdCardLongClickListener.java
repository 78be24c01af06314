package com.DORSATO.android.app2sd;

import android.view.View;
import android.widget.AdapterView;

final class SdCardLongClickListener implements AdapterView.OnItemLongClickListener{
	final OnSDcardActivity activity;
	
	SdCardLongClickListener(final OnSDcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Out-of-range positions are ignored. Returning false leaves the long click unconsumed.
		// Once the dialog shows, true consumes it, so no item click follows.
		if(!(position >= 0 && position < activity.sdCardApps.size())){
			return false;
		}
		
		/* get the current App */
		AppInfo application = (AppInfo) activity.sdCardApps.get(position);
		
		activity.showMoreDialog(application);		
		return true;
	}
}
