/*
 * Base for every Robolectric test here. Before each test it clears the shared lists and installs
 * every APK found in the phone directory into the shadow package manager. The helpers then start
 * MainTabs, switch to a tab, wait for its loader by idling the main looper, and read the list's
 * rows, its labels and the next started intent.
 */
package com.DORSATO.android.app2sd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in phone: installs the manifest-only APKs that the build makes of stubs/phone, starts
 * MainTabs and hands over a tab's activity once its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInPhone
{
	/**
	 * The phone.dir system property can point elsewhere; without it, the APKs are read from
	 * target/phone.
	 */
	static final File APKS = new File(System.getProperty("phone.dir", "target/phone"));

	@Before
	public void installApps()
	{
		// The lists are static and outlive a test.
		AppsMain.movableApps = AppsMain.sdCardApps = AppsMain.phoneOnlyApps = null;
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (File apk : APKS.listFiles())
		{
			PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
			// Both paths are set to the archive itself, so code that opens sourceDir, such as the
			// save action, reads a real file.
			info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
			// Only the file named sdcard.apk is marked as installed on external storage.
			if (apk.getName().equals("sdcard.apk"))
				info.applicationInfo.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
			shadowOf(pm).installPackage(info);
		}
	}

	static MainTabs start()
	{
		return Robolectric.buildActivity(MainTabs.class).setup().get();
	}

	// Shows the tab and waits, idling the paused main looper, until its loader has set the list.
	static Activity tab(MainTabs tabs, int index)
	{
		tabs.getTabHost().setCurrentTab(index);
		return shown(tabs.getLocalActivityManager().getActivity(tabs.getTabHost().getCurrentTabTag()));
	}

	static Activity shown(Activity activity)
	{
		// The test fails after ten seconds of wall time instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		// The list view is looked up again on each pass, since it may not exist until the loader
		// has set the layout.
		while (list(activity) == null || list(activity).getAdapter() == null)
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the list of " + activity + " did not show");
			shadowOf(Looper.getMainLooper()).idle();
			// Yielding lets the loader's background thread run between idles.
			Thread.yield();
		}
		return activity;
	}

	static ListView list(Activity activity)
	{
		return (ListView) activity.findViewById(R.id.mListView);
	}

	static List<String> labels(Activity tab)
	{
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list(tab).getCount(); i++)
			labels.add(((AppInfo) list(tab).getItemAtPosition(i)).label);
		return labels;
	}

	static String text(View view)
	{
		return ((TextView) view).getText().toString();
	}

	static Intent nextStarted()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
