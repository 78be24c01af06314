package com.DORSATO.android.app2sd;

import android.view.View;
import android.widget.AdapterView;

final class OnlyPhoneLongClickListener implements AdapterView.OnItemLongClickListener{
	final OnlyPhoneActivity activity;
	
	OnlyPhoneLongClickListener(final OnlyPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Out-of-range positions are ignored. Returning false leaves the long click unconsumed.
		// Once the dialog shows, true consumes it, so no item click follows.
		if(!(position >= 0 && position < activity.apps.size())){
			return false;
		}
		
		/* get the current App */
		AppInfo application = (AppInfo) activity.apps.get(position);
		
		activity.showMoreDialog(application);		
		return true;
	}
}
