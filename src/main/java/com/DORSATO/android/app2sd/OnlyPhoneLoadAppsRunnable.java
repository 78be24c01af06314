/*
 * Runs on the thread onCreate starts: fills apps, then sends message 1 so the views are built only
 * after loading.
 */
package com.DORSATO.android.app2sd;

final class OnlyPhoneLoadAppsRunnable implements Runnable{
	final OnlyPhoneActivity activity;
	
	OnlyPhoneLoadAppsRunnable(final OnlyPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		OnlyPhoneActivity.loadApps(activity);
		activity.handler.sendEmptyMessage(1);
	}
	
}
