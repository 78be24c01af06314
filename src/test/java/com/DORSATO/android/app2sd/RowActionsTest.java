/*
 * Checks what tapping and long-pressing a row do on each tab. A tap goes through performItemClick.
 * A long press is played as real touch events held past the long-press timeout, which opens the
 * actions dialog. The dialog's items are then clicked by index, and the test checks the started
 * intent, the toast or the saved file.
 */
package com.DORSATO.android.app2sd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class RowActionsTest extends StandInPhone
{
	@Test
	public void tapOnARowOpensAppInfoOnEveryTab()
	{
		MainTabs tabs = start();
		for (int t = 0; t < 3; t++)
		{
			ListView list = list(tab(tabs, t));
			// The view is null and the position and id are 0, so only the list's item-click
			// listener decides what opens.
			list.performItemClick(null, 0, 0);
			assertAppInfo((AppInfo) list.getItemAtPosition(0), nextStarted());
		}
	}

	@Test
	public void longPressOffersRunUninstallSaveAndSettingsOnEveryTab() throws Exception
	{
		MainTabs tabs = start();
		for (int t = 0; t < 3; t++)
		{
			Activity tab = tab(tabs, t);
			AppInfo app = (AppInfo) list(tab).getItemAtPosition(0);
			ShadowAlertDialog dialog = longPress(tab);
			assertEquals(tab.getString(R.string.more_title), dialog.getTitle().toString());
			assertArrayEquals(new String[] { "Run", "UnInstall", "Save", "Settings" }, dialog.getItems());

			// Only this app itself, on the last tab, has a launcher activity.
			Intent launch = tab.getPackageManager().getLaunchIntentForPackage(app.packageName);
			dialog.clickOnItem(0);
			Intent run = nextStarted();
			// Comparing components lets both sides be null when the app has no launch intent and
			// nothing starts.
			assertEquals(launch == null ? null : launch.getComponent(), run == null ? null : run.getComponent());

			longPress(tab).clickOnItem(1);
			Intent uninstall = nextStarted();
			assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
			assertEquals("package:" + app.packageName, uninstall.getDataString());

			longPress(tab).clickOnItem(2);
			// The save lands at saveDir followed by the label and .apk, and its bytes must equal
			// those of the installed APK at sourceDir.
			File saved = new File(ApkSaver.saveDir + app.label + ".apk");
			assertEquals("App has been saved as:\n" + saved.getPath(), ShadowToast.getTextOfLatestToast());
			assertArrayEquals(Files.readAllBytes(new File(app.sourceDir).toPath()), Files.readAllBytes(saved.toPath()));

			longPress(tab).clickOnItem(3);
			assertAppInfo(app, nextStarted());
		}
	}

	@Test
	public void saveOfAnUnreadableApkReportsAnError()
	{
		Activity tab = tab(start(), 1);
		AppInfo app = (AppInfo) list(tab).getItemAtPosition(0);
		// Pointing sourceDir at a path that does not exist makes the copy fail, and the save
		// reports this in its error toast.
		app.sourceDir = "/nonexistent/gone.apk";
		longPress(tab).clickOnItem(2);
		assertEquals("App :" + app.label + " saved ERROR", ShadowToast.getTextOfLatestToast());
	}

	// Held on the first row past the long-press timeout, then let go: the row's tap opens nothing.
	private static ShadowAlertDialog longPress(Activity tab)
	{
		ListView list = list(tab);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idle();
		View row = list.getChildAt(0);
		// The touch lands at x 10, at the vertical middle of the first row.
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Twice the timeout leaves room for the delayed long-press message to run while the finger
		// is still down.
		looper.idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		looper.idle();
		// Nothing was started, which means the release after the long press did not also count as
		// a tap.
		assertNull(nextStarted());
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void assertAppInfo(AppInfo app, Intent intent)
	{
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:" + app.packageName, intent.getDataString());
	}
}
