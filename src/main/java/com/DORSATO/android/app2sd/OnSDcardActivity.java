/*
 * Lists the installed non-system apps that sit on external storage. When the shared
 * AppsMain.sdCardApps already holds entries, onCreate adopts that list and shows it at once.
 * Otherwise it shows a loading layout and runs its own loadApps on a worker thread through
 * SdCardLoadAppsRunnable, filling a list private to this activity. Either way a package-removed
 * receiver is registered, and the menu sorts the shown list in place and refreshes the adapter.
 */
package com.DORSATO.android.app2sd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnSDcardActivity extends Activity
{
	/**
	 * Receives the loadApps messages: 156 once, then 0 per installed app.
	 */
	Handler handler = new SdCardHandler(this);

	private ListView listView;
	AppListAdapter adapter;
	List installedApps;
	PackageManager packageManager;
	/**
	 * Either the shared AppsMain.sdCardApps itself or a private list from a fresh scan; in the
	 * shared case, menu sorts here reorder the list other screens read.
	 */
	ArrayList sdCardApps;
	ProgressBar progressBar;
	private TextView progressText;
	private SdCardPackageRemovedReceiver receiver;

	private Runnable loader = new SdCardLoadAppsRunnable(this);

	protected final void updateProgress()
	{
		progressBar.incrementProgressBy(1);
		// Integer percent: with max 50 and progress 7, 700 / 50 shows 14 %.
		progressText.setText(getString(R.string.loading) + (progressBar.getProgress() * 100 / progressBar.getMax()) + " %");
	}

	protected final void setupList()
	{
		setContentView(R.layout.on_sdcard);
		listView = (ListView) findViewById(R.id.mListView);
		// Bound to this activity's list, whichever of the two onCreate chose.
		adapter = new AppListAdapter(this, sdCardApps);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new SdCardClickListener(this));

		listView.setOnItemLongClickListener(new SdCardLongClickListener(this));

		TextView countTV = (TextView) findViewById(R.id.countTextView);
		countTV.setText(sdCardApps.size() + " Apps");

		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
	}

	protected final void showMoreDialog(final AppInfo app)
	{
		String[] moreActions = getResources().getStringArray(R.array.more_actions);
		AlertDialog diag = new AlertDialog.Builder(this).setTitle(R.string.more_title).setItems(moreActions, new SdCardMoreActionsListener(this, app)).create();
		diag.show();
	}

	/**
	 * Any exception gives the same error toast as a false return.
	 */
	protected final void saveApk(AppInfo appinfo)
	{
		try
		{
			boolean ret = ApkSaver.copyApk(appinfo);
			if (ret)
				Toast.makeText(this, "App has been saved as:\n" + ApkSaver.saveDir + appinfo.label + ".apk", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "App :" + appinfo.label + " saved ERROR", Toast.LENGTH_SHORT).show();
		}

		catch (Exception e)
		{
			Toast.makeText(this, "App :" + appinfo.label + " saved ERROR", Toast.LENGTH_SHORT).show();
		}
	}

	// Collects the installed non-system apps that live on the SD card
	void loadApps()
	{
		installedApps = packageManager.getInstalledApplications(0);
		handler.sendEmptyMessage(156);
		for (ApplicationInfo info : (List<ApplicationInfo>) installedApps)
		{
			handler.sendEmptyMessage(0);
			String pkg = info.packageName;
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
			{
				AppInfo app = new AppInfo();
				app.icon = info.loadIcon(packageManager);
				app.label = info.loadLabel(packageManager).toString();
				app.packageName = pkg;
				app.sourceDir = info.sourceDir;
				app.size = new File(info.sourceDir).length();
				try
				{
					app.versionName = packageManager.getPackageInfo(pkg, 0).versionName;
				}
				catch (PackageManager.NameNotFoundException e)
				{
				}
				// Only apps flagged as on external storage are kept; no manifest is read, since
				// location alone decides membership here.
				if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)
				{
					sdCardApps.add(app);
				}
			}
		}
		try
		{
			// Sorted with AppInfo as comparator, as the by-name menu item does.
			Collections.sort(sdCardApps, new AppInfo());
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		packageManager = getPackageManager();

		// A null list and an empty one both trigger a scan, so a device with no apps on the SD
		// card rescans each time this activity is created. The scan's results stay in the private
		// list and are not written back to AppsMain.
		if ((AppsMain.sdCardApps == null) || (AppsMain.sdCardApps.size() <= 0))
		{
			setContentView(R.layout.loading);
			View ll = findViewById(R.id.LinearLayout01);
			ll.setBackgroundResource(R.drawable.au_uart);

			progressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
			progressText = (TextView) findViewById(R.id.pbTextView);

			progressText.setText(getString(R.string.loading) + "0 %");

			// Created before the worker starts, since loadApps adds straight into it.
			sdCardApps = new ArrayList();

			Thread thread = new Thread(loader);
			thread.start();
		}
		else
		{
			// No loading layout or progress views are set up on this path.
			sdCardApps = AppsMain.sdCardApps;
			setupList();
		}

		// Registered after either branch, and unregistered from the same base context in
		// onDestroy.
		receiver = new SdCardPackageRemovedReceiver(this);
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");
		getBaseContext().registerReceiver(receiver, packageFilter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// These ids match the cases in onOptionsItemSelected below.
		menu.add(0, 123, 0, R.string.by_size).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_sort_by_size));
		menu.add(0, 156, 0, R.string.by_name).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_sort_alphabetically));
		menu.add(0, 101, 0, "Buy").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_compass));
		menu.add(0, 100, 0, R.string.more_app).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_more));

		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	protected void onDestroy()
	{
		if (receiver != null)
			getBaseContext().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent;
		switch (item.getItemId())
		{
		case 123:
			try
			{
				// Until the list shows, the worker thread still fills it.
				if (adapter != null)
					Collections.sort(sdCardApps, AppInfo.BY_SIZE);
			}
			catch (Exception e)
			{
			}
			break;
		case 156:
			try
			{
				// Until the list shows, the worker thread still fills it.
				if (adapter != null)
					Collections.sort(sdCardApps, new AppInfo());
			}
			catch (Exception e)
			{
			}
			break;
		case 101:
			try
			{
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SamplePublisher"));
				startActivity(intent);
			}
			catch (Exception e)
			{
			}
			break;
		case 100:
			try
			{
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=appManager.Series"));
				startActivity(intent);
			}
			catch (Exception e)
			{
			}
			break;
		}

		// Runs for every item, including the two that only open a market search, once the list
		// shows.
		if (adapter != null)
			adapter.notifyDataSetChanged();

		// False leaves the selection unconsumed for normal menu handling.
		return (false);
	}
}
