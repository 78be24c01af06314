/*
 * Checks the update check from end to end. A local HTTP server answers at the port and path of
 * update_url, and MainTabs starts and queues the task. The test then runs the task's background
 * half and its main-thread half by hand before looking for the dialog.
 */
package com.DORSATO.android.app2sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;

public class UpdateCheckTaskTest extends StandInPhone
{
	@Test
	public void newerPublishedVersionOffersTheMarketPage() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		Uri url = Uri.parse(app.getString(R.string.update_url));
		// The server takes its port and path from update_url itself, so the two always agree.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext(url.getPath(), new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				// The answer 2 must be above the versionCode installed under test for the offer to
				// show.
				byte[] body = "2\n".getBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		try
		{
			AlertDialog dialog = startAndCheck();
			assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
			assertEquals(app.getString(R.string.update_msg), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("market://details?id=com.DORSATO.android.app2sd", nextStarted().getDataString());
		}
		finally
		{
			// The server is stopped in finally, so the port is free for the next test even when an
			// assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void unreachableServerShowsNothing()
	{
		// With no server on that port the connection fails, doInBackground gives null and no
		// dialog is shown.
		assertNull(startAndCheck());
	}

	// Starts MainTabs, runs the update check to its end and gives the dialog it showed, if any.
	private static AlertDialog startAndCheck()
	{
		PausedExecutorService background = new PausedExecutorService();
		// The background work of every AsyncTask waits in this executor until runAll, so nothing
		// races the test.
		ShadowPausedAsyncTask.overrideExecutor(background);
		start();
		background.runAll();
		// Idling runs onPostExecute, which the background half posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}
}
