/*
 * Lists the non-system apps on internal storage whose manifest does not ask for auto or external
 * install. onCreate either reuses AppsMain.phoneOnlyApps or shows a loading screen and starts a
 * worker thread. There loadApps fills apps and reports through handler, which runs the progress
 * updates and finally setupViews on the thread that made the activity. The adapter wraps apps
 * itself, so menu sorts change it in place and then refresh the view.
 */
package com.DORSATO.android.app2sd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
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

/**
 * 
 * OnlyPhoneActivity
 *
 * Show only apps that are stored on the phone and whose manifest<br/>
 * does not let them be installed on the SD-Card.
 *
 */
public class OnlyPhoneActivity extends Activity {
	PackageManager packageManager;
	/**
	 * Created with the activity, so its messages are handled on the activity's thread, not the
	 * loader's.
	 */
	Handler handler = new OnlyPhoneHandler(this);
	private Runnable loader = new OnlyPhoneLoadAppsRunnable(this);
	private ListView listView;
	ProgressBar progressBar;
	private TextView progressText;
	
	/**
	 * Filled by the loader thread before message 1 is sent.
	 */
	ArrayList apps;
	AppListAdapter adapter;
	private OnlyPhonePackageRemovedReceiver receiver;
	/**
	 * All installed applications, read by the handler to size the progress bar.
	 */
	List installedApps;

	/**
	 * Returns true when the package's manifest declares an installLocation
	 * of auto (0) or preferExternal (2).
	 */
	private boolean hasSdInstallLocation(final String packageName) throws PackageManager.NameNotFoundException, IOException, XmlPullParserException {
		final Context pkgContext = createPackageContext(packageName, 0);
		final AssetManager am = pkgContext.getAssets();

		// Reads the package's compiled manifest with an XML pull parser.
		final XmlResourceParser xml = am.openXmlResourceParser("AndroidManifest.xml");
		// The parser holds native memory, so it is closed on every way out.
		try {
			int eventType = xml.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				tagSwitch:
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Only the root manifest tag's attributes are checked; matches with a plain
					// word acts as a whole-name equality test.
					if (xml.getName().matches("manifest")) {
						for (int ii = 0; ii < xml.getAttributeCount(); ++ii) {
							if (xml.getAttributeName(ii).matches("installLocation")) {
								// A value that is not a number throws here, and loadApps then
								// leaves the app out.
								switch (Integer.parseInt(xml.getAttributeValue(ii))) {
								case 0:
								case 2:
									return true;
								default:
									// Any other value ends this tag's check; scanning then runs on
									// to the document end and returns false, as it does when no
									// tag has the attribute.
									break tagSwitch;
								} 
							} 
						}
					}
					break;
				}

				eventType = xml.nextToken();
			}
			return false;
		} finally {
			xml.close();
		}
	}

	/**
	 * Loads the installed non-system apps that are not on the SD-Card and
	 * cannot be installed there into the activity's list.
	 */
	static void loadApps(final OnlyPhoneActivity activity) {
		// Message 156 goes out before any 0 and the queue keeps their order, so the bar's maximum
		// is set before the first increment.
		activity.installedApps = activity.packageManager.getInstalledApplications(0);
		activity.handler.sendEmptyMessage(156);
		
		for(ApplicationInfo app : (List<ApplicationInfo>)activity.installedApps){
			// One progress step per installed app, system apps included, so the bar reaches its
			// maximum when the loop ends.
			activity.handler.sendEmptyMessage(0);
			
			String packageName = app.packageName;
			
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM){
				continue;
			}
			
			final AppInfo application = new AppInfo();
			application.icon = app.loadIcon(activity.packageManager);
			application.label = app.loadLabel(activity.packageManager).toString();
			application.packageName = packageName;
			application.sourceDir = app.sourceDir;
			application.size = new File(app.sourceDir).length();
			
			// If the package is gone by now, versionName stays null and the row shows the size
			// alone.
			try {
				application.versionName = activity.packageManager.getPackageInfo(packageName,0).versionName;
			} catch (final PackageManager.NameNotFoundException e) { }

			// Apps already on external storage are skipped.
			if ((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
				continue;
			}

			try {
				// Any failure while reading the manifest leaves the app out of the list.
				if (activity.hasSdInstallLocation(app.packageName) == false) {
					activity.apps.add(application);
				}
			} catch (final Exception e) { }

		}
		
		try {
			// Sorts by label, ignoring case, through AppInfo's comparator.
			Collections.sort(activity.apps,new AppInfo() );
		} catch (final Exception e) { }
	}
	
	protected final void setupViews(){
		setContentView(R.layout.only_phone);
		listView = (ListView) findViewById(R.id.mListView);
		// The adapter holds apps itself, so later in-place changes show after
		// notifyDataSetChanged.
		adapter = new AppListAdapter(this, apps);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new OnlyPhoneClickListener(this));
		listView.setOnItemLongClickListener(new OnlyPhoneLongClickListener(this));
		
		final TextView countTextView = (TextView)findViewById(R.id.countTextView);
		countTextView.setText(apps.size() + " Apps");
		
		final AdView adView = (AdView)findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
	}
	
	

	/**
	 * Shows the dialog with more actions for the given app.
	 * 
	 * @param application 
	 */
	protected final void showMoreDialog(final AppInfo application){
		final String[] listItems = getResources().getStringArray(R.array.more_actions);
		final AlertDialog.Builder moreAppDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.more_title)
		.setItems(listItems, new OnlyPhoneMoreActionsListener(this, application));
		
		moreAppDialog.create().show();
	}
	
	protected final void updateProgress(){
		progressBar.incrementProgressBy(1);
		// Integer percent: 30 steps of a maximum of 120 give 3000/120 = 25 %.
		progressText.setText(getString(R.string.loading) + (progressBar.getProgress()*100/progressBar.getMax()) + " %");
	}

	/**
	 * Saves the app's APK file and reports the result.
	 * 
	 * @param appInfo
	 */
	protected final void saveApp(final AppInfo appInfo){
		try {
			// The toast path repeats the name copyApk writes: saveDir, label and .apk.
			if(ApkSaver.copyApk(appInfo)){
				Toast.makeText(this, "App has been saved as:\n"+ApkSaver.saveDir+appInfo.label+".apk", Toast.LENGTH_SHORT).show();
			} else{
				Toast.makeText(this, "App :"+appInfo.label+" saved ERROR", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "App :"+appInfo.label+" saved ERROR", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageManager = getPackageManager();
		
		// With no cached list, the loading layout and a worker thread fill apps; with one, the
		// views are built at once and no progress fields are set.
		if(AppsMain.phoneOnlyApps == null || AppsMain.phoneOnlyApps.size() < 1){
			setContentView(R.layout.loading);
			findViewById(R.id.LinearLayout01).setBackgroundResource(R.drawable.au_uart);
	
			progressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
			progressText = (TextView) findViewById(R.id.pbTextView);
			progressText.setText(getString(R.string.loading) + "0 %");
			
			apps = new ArrayList();
	
			// The loader ends by sending message 1, which calls setupViews on the handler's
			// thread.
			Thread thread = new Thread(loader);
			thread.start();
		} else{
			apps = AppsMain.phoneOnlyApps;
			setupViews();
		}
		
		receiver = new OnlyPhonePackageRemovedReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		// Registered in both branches; onDestroy unregisters it through the same base context.
		getBaseContext().registerReceiver(receiver,filter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 123 and 156 pick the sort in onOptionsItemSelected, while 101 and 100 open
		// market searches.
		final MenuItem itemSize = menu.add(0, 123, 0, R.string.by_size);
		itemSize.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_sort_by_size));
		
		final MenuItem itemName = menu.add(0, 156, 0, R.string.by_name);
		itemName.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_sort_alphabetically));
		
		final MenuItem buyFullItem = menu.add(0,101, 0, "Buy");
		buyFullItem.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_compass));

		final MenuItem itemMore = menu.add(0, 100, 0, R.string.more_app);
		itemMore.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_more));
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		if(receiver != null){
			getBaseContext().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 100:
			try {
				// Any failure to start the market search is swallowed.
				final Intent moreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=appManager.Series"));
				startActivity(moreIntent);
			} catch (Exception e) { }
			break;
			
		case 123:
			try {
				// This sorts apps in place. The adapter refresh after the switch shows the new
				// order. Until the list shows, the worker thread still fills apps.
				if(adapter != null){
					Collections.sort(apps,AppInfo.BY_SIZE);
				}
			} catch (Exception e) { }
			break;
			
		case 156:
			try {
				if(adapter != null){
					Collections.sort(apps,new AppInfo());
				}
			} catch (Exception e) { }
			break;
			
		case 101:
			try {
				final Intent buyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher"));
				startActivity(buyIntent);
			} catch (Exception e) { }
			break;
			
		default:
			break;
		}
		
		// Refreshes after every choice, the market ones included, once the list exists.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		return false;
	}
	
}
