/*
 * Lists installed non-system apps whose manifest allows moving to external storage, and is the
 * screen that fills all three shared AppsMain lists. onCreate shows a loading layout, registers a
 * package-removed receiver, replaces the shared lists with empty ones and runs loadApps on a
 * worker thread through LoadAppsRunnable. loadApps posts messages to OnPhoneHandler as it goes.
 * setupList swaps in the list layout with an adapter bound directly to AppsMain.movableApps, so
 * sorting that list in place and notifying the adapter reorders the screen.
 */
package com.DORSATO.android.app2sd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OnPhoneActivity extends Activity
{
	/**
	 * Receives the loader's messages: 156 once after the installed apps are listed, then 0 once
	 * per app.
	 */
	Handler handler = new OnPhoneHandler(this);

	private ListView listView;
	AppListAdapter adapter;
	List installedApps;
	PackageManager packageManager;
	ProgressBar progressBar;
	private TextView progressText;
	private PackageRemovedReceiver receiver;

	private Runnable loader = new LoadAppsRunnable(this);

	/**
	 * Advances the bar one step and shows the share done by integer division. With max 200 and
	 * progress 3, 300 / 200 shows 1 %, so the value truncates rather than rounds.
	 */
	protected final void updateProgress()
	{
		progressBar.incrementProgressBy(1);
		progressText.setText(getString(R.string.loading) + (progressBar.getProgress() * 100 / progressBar.getMax()) + " %");
	}

	protected final void setupList()
	{
		setContentView(R.layout.on_phone);
		listView = (ListView) findViewById(R.id.mListView);
		// The adapter wraps the shared list itself, so later in-place sorts show up after
		// notifyDataSetChanged.
		adapter = new AppListAdapter(this, AppsMain.movableApps);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AppClickListener(this));

		listView.setOnItemLongClickListener(new AppLongClickListener(this));

		TextView countTV = (TextView) findViewById(R.id.countTextView);
		countTV.setText(AppsMain.movableApps.size() + " Apps");

		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
	}

	protected final void showMoreDialog(final AppInfo app)
	{
		String[] moreActions = getResources().getStringArray(R.array.more_actions);
		AlertDialog diag = new AlertDialog.Builder(this).setTitle(R.string.more_title).setItems(moreActions, new MoreActionsListener(this, app)).create();
		diag.show();
	}

	/**
	 * A false return and any exception both end in the same error toast; on success the path shown
	 * is ApkSaver.saveDir followed by the label and .apk.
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

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading);
		View ll = findViewById(R.id.LinearLayout01);
		ll.setBackgroundResource(R.drawable.au_uart);

		receiver = new PackageRemovedReceiver(this);
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");
		// Registered on the base context, and onDestroy unregisters it from that same context, so
		// the two calls must share it.
		getBaseContext().registerReceiver(receiver, packageFilter);

		packageManager = getPackageManager();
		progressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
		progressText = (TextView) findViewById(R.id.pbTextView);

		progressText.setText(getString(R.string.loading) + "0 %");
		
		// Fresh lists are set before the worker starts, so the loader never adds to an earlier
		// run's entries and a re-created activity rebuilds every list from scratch.
		AppsMain.movableApps = new ArrayList();
		AppsMain.sdCardApps = new ArrayList();
		AppsMain.phoneOnlyApps = new ArrayList();

		Thread thread = new Thread(loader);
		thread.start();

	}

	// Sorts the installed non-system apps into movable, SD card and phone-only lists
	void loadApps()
	{
		installedApps = packageManager.getInstalledApplications(0);
		handler.sendEmptyMessage(156);
		for (ApplicationInfo info : (List<ApplicationInfo>) installedApps)
		{
			// Sent for every installed app, system ones included, so the step count covers the
			// full list.
			handler.sendEmptyMessage(0);
			String pkg = info.packageName;
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
			{
				AppInfo app = new AppInfo();
				app.icon = info.loadIcon(packageManager);
				app.label = info.loadLabel(packageManager).toString();
				app.packageName = pkg;
				app.sourceDir = info.sourceDir;
				// File.length gives 0 when the APK file does not exist or cannot be read.
				app.size = new File(info.sourceDir).length();
				try
				{
					// versionName stays null if the package disappeared meanwhile.
					app.versionName = packageManager.getPackageInfo(pkg, 0).versionName;
				}
				catch (PackageManager.NameNotFoundException e)
				{
				}
				// Apps already on external storage go to sdCardApps without reading their
				// manifest; the rest are split by isMovable.
				if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)
				{
					AppsMain.sdCardApps.add(app);
					continue;
				}
				// If isMovable throws, for instance on an unreadable manifest or a non-numeric
				// installLocation, the app lands in no list at all.
				try
				{
					if (isMovable(info.packageName))
					{
						AppsMain.movableApps.add(app);
						continue;
					}
					AppsMain.phoneOnlyApps.add(app);
				}
				catch (Exception e)
				{
				}
			}
		}
		try
		{
			// AppInfo serves as the comparator here, the same one the by-name menu item applies.
			Collections.sort(AppsMain.movableApps, new AppInfo());
			Collections.sort(AppsMain.sdCardApps, new AppInfo());
			Collections.sort(AppsMain.phoneOnlyApps, new AppInfo());
		}
		catch (Exception e)
		{
		}
	}

	// Movable when the manifest declares installLocation auto (0) or preferExternal (2)
	private boolean isMovable(String pkg) throws PackageManager.NameNotFoundException, IOException, XmlPullParserException
	{
		boolean move = false;

		Context ctx = createPackageContext(pkg, 0);
		XmlResourceParser xml = ctx.getAssets().openXmlResourceParser("AndroidManifest.xml");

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
								// Only the manifest tag's first installLocation is read. A value
								// of 1 or a missing attribute leaves move false, and the loop then
								// runs on to END_DOCUMENT.
								if ((Integer.parseInt(xml.getAttributeValue(i)) == 0) || (Integer.parseInt(xml.getAttributeValue(i)) == 2))
								{
									move = true;
								}
								break;
							}
						}
					}
					break;
				default:
					break;
				}
				if (move)
					break;
			}
			// Returning inside try still runs the finally block, so the parser closes after move
			// is decided.
			return move;
		}
		finally
		{
			xml.close();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item ids 123, 156, 101 and 100 must match the cases in onOptionsItemSelected.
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
					Collections.sort(AppsMain.movableApps, AppInfo.BY_SIZE);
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
					Collections.sort(AppsMain.movableApps, new AppInfo());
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

		// Returning false leaves the selection unconsumed, letting normal menu handling go on.
		return (false);
	}
}
