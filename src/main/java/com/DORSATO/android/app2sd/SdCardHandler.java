/*
 * Maps loader message codes to UI steps: 0 advances progress, 1 builds the list, 156 sets the
 * bar's maximum to the installed-app count.
 */
package com.DORSATO.android.app2sd;

import android.os.Handler;
import android.os.Message;

final class SdCardHandler extends Handler{
	final OnSDcardActivity activity;
	
	SdCardHandler(OnSDcardActivity onCardActivity) {
		activity = onCardActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what){
		case 0:
			activity.updateProgress();
			break;
		case 1:
			activity.setupList();
			break;
		case 156:
			activity.progressBar.setMax(activity.installedApps.size());
		}
	}
}
