/*
 * Checks that, of three installs, only the app that can move to the SD card but sits on the phone
 * posts a notification, and that the notification leads to that app's details page. Each added
 * broadcast is built as the system would send it and handed to every receiver that the manifest
 * declares for it. Each receiver is created by class name and called directly, and the posted
 * notifications are then read back.
 */
package com.DORSATO.android.app2sd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class AppReceiverTest extends StandInPhone
{
	@Test
	public void installOfAMovableAppOnThePhoneAloneIsNotified() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		for (String installed : new String[] { "com.example.auto", "com.example.internal", "com.example.sdcard" })
		{
			// As the system delivers it: the manifest's receiver for this intent, scheme included.
			Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + installed));
			for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0))
				((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
		}
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Exactly one is posted, for com.example.auto, whose label Alpha Auto fills both the title
		// and the text through the two format strings.
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals(app.getString(R.string.notify_title, "Alpha Auto"), shadowOf(notification).getContentTitle().toString());
		assertEquals(app.getString(R.string.notify_msg, "Alpha Auto"), shadowOf(notification).getContentText().toString());
		Intent details = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:com.example.auto", details.getDataString());
	}
}
