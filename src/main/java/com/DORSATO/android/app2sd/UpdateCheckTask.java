/*
 * Runs the update check in two halves: doInBackground, off the main thread, fetches one number
 * over HTTP, and onPostExecute, back on the main thread, compares it with the installed
 * versionCode and shows the offer only when the server's number is higher. The activity supplies
 * the URL, the package name and the context for both the dialog and the market intent.
 */
package com.DORSATO.android.app2sd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the latest published versionCode from the update server and, when it is newer than the
 * installed one, offers the app's market page.
 */
final class UpdateCheckTask extends AsyncTask<Void, Void, Integer>
{
	private final Activity activity;
	private final String appName;
	private final String msg;
	private final String updateUrl;

	UpdateCheckTask(Activity activity, String appName, String msg)
	{
		this.activity = activity;
		this.appName = appName;
		this.msg = msg;
		updateUrl = activity.getString(R.string.update_url);
	}

	// The body holds the published versionCode alone. null when the server can't be reached or
	// answers no number.
	@Override
	protected Integer doInBackground(Void... params)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(updateUrl).openConnection();
			// Connecting and reading are each limited to five seconds, so an unreachable server
			// soon ends in null.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				// Only the first line is read. trim lets a body of 2 followed by a newline parse
				// as 2, and an empty body makes readLine give null, which the catch turns into
				// null.
				return Integer.valueOf(reader.readLine().trim());
			}
			finally
			{
				connection.disconnect();
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	protected void onPostExecute(Integer published)
	{
		try
		{
			// With the server at 2 and the installed versionCode at 1, the dialog shows; with the
			// server at 1 or 0, it does not.
			if (published == null || published <= activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode)
				return;
		}
		catch (Exception e)
		{
			return;
		}
		new AlertDialog.Builder(activity).setTitle(appName).setMessage(msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
