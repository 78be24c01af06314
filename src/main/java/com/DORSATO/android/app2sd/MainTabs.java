/*
 * Builds the main screen as three tabs, each hosting its own activity for phone, SD card and
 * phone-only apps. Every tab indicator is a fresh inflation of the same layout, given its own
 * title and icon. After the tabs exist it starts an UpdateCheckTask, and tracker calls bracket the
 * activity's lifetime in onCreate and onDestroy.
 */
package com.DORSATO.android.app2sd;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class MainTabs extends TabActivity
{
	com.google.android.apps.analytics.i tracker;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		tracker = com.google.android.apps.analytics.i.a();
		tracker.a(getString(R.string.UA), this);
		tracker.a("/" + getClass().getSimpleName());

		final TabHost tabhost = getTabHost();

		Intent intentPhone = new Intent(this, OnPhoneActivity.class);
		// Inflated with no parent so the view stands alone and can be handed to setIndicator.
		RelativeLayout indPhone = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator, null, false);
		TextView txt = (TextView) indPhone.findViewById(R.id.tab_title);
		txt.setText(R.string.onPhone);
		ImageView img = (ImageView) indPhone.findViewById(R.id.tab_icon);
		img.setImageResource(R.drawable.tab_selected_phone);

		// Added first, so OnPhoneActivity is the tab shown at start; it resets and fills the
		// shared AppsMain lists that OnSDcardActivity can reuse.
		tabhost.addTab(tabhost.newTabSpec("OnPhone").setIndicator(indPhone).setContent(intentPhone));

		Intent intentSdcard = new Intent(this, OnSDcardActivity.class);
		RelativeLayout indSdcard = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator, null, false);
		// txt and img are reused for each tab's freshly inflated indicator.
		txt = (TextView) indSdcard.findViewById(R.id.tab_title);
		txt.setText(R.string.onSdcard);
		img = (ImageView) indSdcard.findViewById(R.id.tab_icon);
		img.setImageResource(R.drawable.tab_selected_sd);

		tabhost.addTab(tabhost.newTabSpec("OnSDcard").setIndicator(indSdcard).setContent(intentSdcard));

		Intent intentPhoneOnly = new Intent(this, OnlyPhoneActivity.class);
		RelativeLayout indPhoneOnly = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator, null, false);
		txt = (TextView) indPhoneOnly.findViewById(R.id.tab_title);
		txt.setText(R.string.onlyPhone);
		img = (ImageView) indPhoneOnly.findViewById(R.id.tab_icon);
		img.setImageResource(R.drawable.tab_selected_nomove);

		tabhost.addTab(tabhost.newTabSpec("OnlyPhone").setIndicator(indPhoneOnly).setContent(intentPhoneOnly));

		String appName = getString(R.string.app_name);
		String msg = getString(R.string.update_msg);
		new UpdateCheckTask(this, appName, msg).execute();
	}

	@Override
	protected void onDestroy()
	{
		tracker.b();
		tracker.d();
		// The tracker calls come before the framework teardown in super.onDestroy.
		super.onDestroy();
	}
	
	
}
