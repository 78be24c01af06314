/*
 * Maps the loader's message codes to UI steps: 0 advances progress, 1 calls setupViews, 156 sizes
 * the bar; other codes are ignored.
 */
package com.DORSATO.android.app2sd;

import android.os.Handler;
import android.os.Message;

final class OnlyPhoneHandler extends Handler{
	final OnlyPhoneActivity activity;
	
	OnlyPhoneHandler(final OnlyPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			activity.updateProgress();
			break;
		case 1:
			activity.setupViews();
			break;
		case 156:
			activity.progressBar.setMax(activity.installedApps.size());
			break;
		}
	}
}
