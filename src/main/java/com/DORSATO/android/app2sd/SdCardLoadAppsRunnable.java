/*
 * Loads the activity's apps, then sends message 1 so the list is built only after loading returns.
 */
package com.DORSATO.android.app2sd;

final class SdCardLoadAppsRunnable implements Runnable{
	final OnSDcardActivity activity;
	
	SdCardLoadAppsRunnable(final OnSDcardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.loadApps();
		activity.handler.sendEmptyMessage(1);
	}
	
}
