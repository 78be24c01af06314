/*
 * Turns the loader's message codes into UI steps on the handler's thread: 0 advances progress, 1
 * builds the list, 156 sets the bar's maximum to the installed-app count.
 */
package com.DORSATO.android.app2sd;

import android.os.Handler;
import android.os.Message;

final class OnPhoneHandler extends Handler{
	final OnPhoneActivity activity;
	
	OnPhoneHandler(final OnPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			activity.updateProgress();
			break;
		case 1:
			activity.setupList();
			break;
		case 156:
			activity.progressBar.setMax(activity.installedApps.size());
			break;
		default:
			break;
		}
	}
}
