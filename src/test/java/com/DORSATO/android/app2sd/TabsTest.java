/*
 * Checks the start-up screen and what each tab shows: the three tab indicators and the page the
 * tracker records, the Loading percentage while the first tab scans, the sorted app rows with
 * their size lines, the ad request, the SD card tab's reuse of the first tab's list, and the
 * phone-only tab's own scan.
 */
package com.DORSATO.android.app2sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.apps.analytics.i;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabsTest extends StandInPhone
{
	@Test
	public void startShowsThreeTabsAndTracksThePage()
	{
		// The controller is kept so that the test can destroy the activity later.
		ActivityController<MainTabs> controller = Robolectric.buildActivity(MainTabs.class).setup();
		MainTabs tabs = controller.get();
		TabWidget widget = tabs.getTabWidget();
		String[] titles = { "On Phone", "On SD card", "Only Phone" };
		int[] icons = { R.drawable.tab_selected_phone, R.drawable.tab_selected_sd, R.drawable.tab_selected_nomove };
		assertEquals(3, widget.getTabCount());
		for (int t = 0; t < 3; t++)
		{
			View indicator = widget.getChildTabViewAt(t);
			assertEquals(titles[t], text(indicator.findViewById(R.id.tab_title)));
			assertEquals(icons[t], shadowOf(((ImageView) indicator.findViewById(R.id.tab_icon)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof OnPhoneActivity);

		// i.a() gives the single tracker that MainTabs used, so its account and pages can be read
		// here.
		i tracker = i.a();
		assertEquals(tabs.getString(R.string.UA), tracker.account);
		assertTrue(tracker.pages.contains("/MainTabs"));
		controller.destroy();
		// Destroying the activity must dispatch the tracked page and stop the tracker.
		assertTrue(tracker.dispatched.contains("/MainTabs"));
		assertFalse(tracker.started);
	}

	@Test
	public void tabShowsLoadingCountingUpWhileItScans()
	{
		// Created only: the looper runs none of the loader's messages until the loop below.
		Activity phone = Robolectric.buildActivity(MainTabs.class).create().get().getLocalActivityManager().getActivity("OnPhone");
		ProgressBar bar = (ProgressBar) phone.findViewById(R.id.loadingProgressBar);
		TextView progress = (TextView) phone.findViewById(R.id.pbTextView);
		assertFalse(bar.isIndeterminate());
		assertEquals(R.drawable.au_uart, shadowOf(phone.findViewById(R.id.LinearLayout01).getBackground()).getCreatedFromResId());
		List<Integer> seen = new ArrayList<Integer>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		// The list view is absent until loading ends. Each pass reads the percentage and then runs
		// one queued message, so every step of the progress is seen.
		while (list(phone) == null && System.currentTimeMillis() < end)
		{
			String shown = progress.getText().toString();
			// Each text must read Loading, then a number, then a percent sign, such as Loading 50
			// %.
			assertTrue(shown, shown.matches("Loading \\d+ %"));
			// Removing every non-digit leaves only the number, so Loading 50 % gives 50.
			seen.add(Integer.valueOf(shown.replaceAll("\\D", "")));
			if (!looper.isIdle())
				looper.runOneTask();
		}
		// Progress starts at 0, ends at 100 and never goes back.
		assertEquals(0, (int) seen.get(0));
		assertEquals(100, (int) seen.get(seen.size() - 1));
		for (int s = 1; s < seen.size(); s++)
			assertTrue(seen.toString(), seen.get(s - 1) <= seen.get(s));
	}

	@Test
	public void onPhoneListsMovableAppsByName()
	{
		Activity phone = tab(start(), 0);
		// The tab shows only the two movable apps on the phone, ordered by name with case ignored.
		assertEquals(Arrays.asList("Alpha Auto", "beta Prefer"), labels(phone));
		assertEquals("2 Apps", text(phone.findViewById(R.id.countTextView)));
		View row = list(phone).getAdapter().getView(0, null, list(phone));
		assertEquals("Alpha Auto", text(row.findViewById(R.id.titleTextView)));
		// Only the ending is fixed, since the kilobyte figure depends on the APK's size.
		assertTrue(text(row.findViewById(R.id.sizeTextView)).endsWith(" KB | v1.0"));
		assertNotNull(((AdView) phone.findViewById(R.id.adView)).request);
	}

	@Test
	public void sizeLineShowsKilobytesThenMegabytes()
	{
		AppInfo small = new AppInfo();
		// 512000 bytes is 512000 / 1024 = 500 KB, which is under a megabyte.
		small.size = 512000;
		small.versionName = "1.0";
		AppInfo large = new AppInfo();
		// 2097152 bytes is 2097152 / 1048576 = 2 MB.
		large.size = 2097152;
		large.versionName = "2.5";
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		AppListAdapter adapter = new AppListAdapter(activity, new ArrayList(Arrays.asList(small, large)));
		assertEquals("500 KB | v1.0", text(adapter.getView(0, null, null).findViewById(R.id.sizeTextView)));
		assertEquals("2 MB | v2.5", text(adapter.getView(1, null, null).findViewById(R.id.sizeTextView)));
	}

	@Test
	public void sdCardTabReusesTheFirstTabsList()
	{
		MainTabs tabs = start();
		tab(tabs, 0);
		OnSDcardActivity sd = (OnSDcardActivity) tab(tabs, 1);
		// This is the same object, not an equal copy: the SD card tab takes the list that the
		// first tab filled.
		assertTrue(sd.sdCardApps == AppsMain.sdCardApps);
		assertEquals(Arrays.asList("Epsilon SD Card"), labels(sd));
	}

	@Test
	public void sdCardTabScansWhenTheFirstTabsListIsEmpty()
	{
		MainTabs tabs = start();
		tab(tabs, 0);
		// Emptying the shared list forces the SD card tab to scan for itself, with the same
		// result.
		AppsMain.sdCardApps.clear();
		Activity sd = tab(tabs, 1);
		assertEquals(Arrays.asList("Epsilon SD Card"), labels(sd));
		assertEquals("1 Apps", text(sd.findViewById(R.id.countTextView)));
	}

	@Test
	public void onlyPhoneTabListsAppsThatCannotMoveAndLeavesOutUnreadableOnes()
	{
		// A package whose APK path does not exist, installed before the start.
		PackageInfo unreadable = new PackageInfo();
		unreadable.packageName = "com.example.unreadable";
		unreadable.applicationInfo = new ApplicationInfo();
		unreadable.applicationInfo.packageName = unreadable.packageName;
		unreadable.applicationInfo.sourceDir = unreadable.applicationInfo.publicSourceDir = "/nonexistent/unreadable.apk";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(unreadable);
		MainTabs tabs = start();
		tab(tabs, 0);
		List<String> expected = Arrays.asList("App2SD", "Delta None", "Gamma Internal");
		// The unreadable package is already left out of the first tab's phone-only list, which
		// holds three apps and no more.
		assertEquals(expected.size(), AppsMain.phoneOnlyApps.size());
		// Clearing that list makes the Only Phone tab scan for itself, and that scan too must
		// leave the unreadable package out.
		AppsMain.phoneOnlyApps.clear();
		assertEquals(expected, labels(tab(tabs, 2)));
	}
}
