/*
 * Watches for newly added packages. When one sits on internal storage and declares a movable
 * installLocation in its own manifest, it posts a notification that opens that package's system
 * details screen. The package's label, kept in appLabel, feeds both the notification text and its
 * id. Any exception, such as a vanished package or a non-numeric value, ends handling with no
 * notification.
 */
package com.DORSATO.android.app2sd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import org.xmlpull.v1.XmlPullParser;

public class AppReceiver extends BroadcastReceiver
{
	String appLabel = "appName";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		try
		{

			if (Intent.ACTION_PACKAGE_ADDED.equals(action))
			{
				String pkgName = intent.getDataString();
				// The data string reads package:<name>, so package:com.example.app leaves
				// com.example.app after the first colon.
				pkgName = pkgName.substring(pkgName.indexOf(":") + 1);

				PackageManager packageManager = context.getPackageManager();
				ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName, 0);
				appLabel = appInfo.loadLabel(packageManager).toString();

				if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0)
				{
					// Notify only when the manifest declares installLocation auto (0) or preferExternal (2)
					Context ctx = context.createPackageContext(pkgName, 0);
					// The other package's context exposes its assets, so this parses that app's
					// compiled manifest, not this app's own.
					XmlResourceParser xml = ctx.getAssets().openXmlResourceParser("AndroidManifest.xml");
					boolean notify = false;
					// The parser holds native memory, so it is closed on every way out.
					try
					{
						for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.nextToken())
						{
							switch (eventType)
							{
							case XmlPullParser.START_TAG:
								if (xml.getName().matches("manifest"))
								{
									for (int i = 0; i < xml.getAttributeCount(); i++)
									{
										if (xml.getAttributeName(i).matches("installLocation"))
										{
											// The value is a number string: "2" gives 2 and sets
											// notify, while non-numeric text throws into the outer
											// catch.
											if ((Integer.parseInt(xml.getAttributeValue(i)) == 0) || Integer.parseInt(xml.getAttributeValue(i)) == 2)
											{
												notify = true;
											}
											break;
										}
									}
								}
								// This break leaves only the switch; the notify check below ends
								// the token loop early, otherwise parsing runs on to END_DOCUMENT.
								break;
							}
							if (notify)
								break;
						}
					}
					finally
					{
						xml.close();
					}

					if (notify)
					{
						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

						Intent details;
						// Only API level 8 uses the explicit InstalledAppDetails component with a
						// pkg extra; every other level uses the public details-settings action
						// with a package URI.
						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO)
						{
							details = new Intent(Intent.ACTION_VIEW);
							details.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
							details.putExtra("pkg", pkgName);
						}
						else
						{
							details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkgName, null));
						}
						details.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						PendingIntent pi = PendingIntent.getActivity(context, 0, details, 0);

						Notification notification = new Notification();
						notification.icon = R.drawable.icon;
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.tickerText = context.getString(R.string.notify_title, appLabel);
						notification.setLatestEventInfo(context, context.getString(R.string.notify_title, appLabel),
								context.getString(R.string.notify_msg, appLabel), pi);

						// The id comes from the label's hash, so installing another app with the
						// same label replaces this notification instead of adding a second one.
						notificationManager.notify(appLabel.hashCode(), notification);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

}
