/*
 * Checks the options menu and package removal on each tab. Menu items are chosen by title through
 * the tab's own onOptionsItemSelected. Removals are sent as broadcasts through the application and
 * are delivered by idling the main looper. Each check then reads the list back through the helpers
 * of StandInPhone.
 */
package com.DORSATO.android.app2sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;
import java.util.List;

public class MenuAndRemovalTest extends StandInPhone
{
	@Test
	public void menuSortsBySizeAndByNameAndOpensMarketSearchesOnEveryTab()
	{
		MainTabs tabs = start();
		for (int t = 0; t < 3; t++)
		{
			Activity tab = tab(tabs, t);
			Menu menu = new RoboMenu(tab);
			tab.onCreateOptionsMenu(menu);
			assertEquals(4, menu.size());

			select(tab, menu, tab.getString(R.string.by_size));
			// Sorting by size puts the largest first: each row is at least as big as the next.
			for (int row = 1; row < list(tab).getCount(); row++)
				assertTrue(((AppInfo) list(tab).getItemAtPosition(row - 1)).size >= ((AppInfo) list(tab).getItemAtPosition(row)).size);

			select(tab, menu, tab.getString(R.string.by_name));
			assertByName(labels(tab));

			select(tab, menu, "Buy");
			assertTrue(nextStarted().getDataString().startsWith("market://search?q=pub:"));
			select(tab, menu, tab.getString(R.string.more_app));
			assertEquals("market://search?q=appManager.Series", nextStarted().getDataString());
		}
	}

	@Test
	public void menuWhileATabLoadsOpensMarketSearchesAndTheListStillShows()
	{
		for (Class<? extends Activity> type : Arrays.asList(OnPhoneActivity.class, OnSDcardActivity.class, OnlyPhoneActivity.class))
		{
			// Clearing the shared lists makes each tab scan for itself instead of reusing the
			// first tab's results.
			AppsMain.sdCardApps = AppsMain.phoneOnlyApps = null;
			// Created only: the list shows once the looper runs the loader's last message.
			Activity tab = Robolectric.buildActivity(type).create().get();
			Menu menu = new RoboMenu(tab);
			tab.onCreateOptionsMenu(menu);
			// A sort chosen while the tab loads does not hold: the list that shows later is still
			// ordered by name.
			select(tab, menu, tab.getString(R.string.by_size));
			select(tab, menu, "Buy");
			assertTrue(nextStarted().getDataString().startsWith("market://search?q=pub:"));
			assertByName(labels(shown(tab)));
		}
	}

	@Test
	public void removedPackageLeavesTheListOfEveryTab()
	{
		MainTabs tabs = start();
		for (int t = 0; t < 3; t++)
		{
			Activity tab = tab(tabs, t);
			List<String> before = labels(tab);
			// A package that no tab lists leaves every list as it was.
			remove("com.example.absent", false);
			assertEquals(before, labels(tab));

			// An update removes the app marked as replacing, and it stays installed.
			String first = ((AppInfo) list(tab).getItemAtPosition(0)).packageName;
			remove(first, true);
			assertEquals(before, labels(tab));

			// Without the replacing mark the top row goes, and the other labels stay in their
			// order.
			remove(first, false);
			assertEquals(before.subList(1, before.size()), labels(tab));
		}
	}

	private static void assertByName(List<String> labels)
	{
		// Case is ignored, so Alpha Auto comes before beta Prefer.
		for (int row = 1; row < labels.size(); row++)
			assertTrue(labels.toString(), labels.get(row - 1).compareToIgnoreCase(labels.get(row)) <= 0);
	}

	private static void select(Activity tab, Menu menu, String title)
	{
		// Every item with that title is selected. A title with no item selects nothing, and the
		// test then fails only through the assertions that follow.
		for (int m = 0; m < menu.size(); m++)
		{
			MenuItem item = menu.getItem(m);
			if (title.equals(item.getTitle().toString()))
				tab.onOptionsItemSelected(item);
		}
	}

	// Sent through the app's context, as the system sends it.
	private static void remove(String packageName, boolean replacing)
	{
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName));
		RuntimeEnvironment.getApplication().sendBroadcast(removed.putExtra(Intent.EXTRA_REPLACING, replacing));
		// sendBroadcast only queues delivery on the main looper, so idling runs the receivers
		// before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
