/*
 * Stand-in for the analytics tracker that MainTabs calls under its obfuscated name. It keeps the
 * account and the pages it is given and sends nothing: a() gives the one tracker, a(account,
 * context) starts it, a(page) tracks a page view, b() dispatches and d() stops.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class i
{
	private static final i tracker = new i();

	public String account;
	public boolean started;
	/** Pages tracked and not yet dispatched. */
	public final List<String> pages = new ArrayList<String>();
	/** Pages that b() dispatched. */
	public final List<String> dispatched = new ArrayList<String>();

	public static i a()
	{
		return tracker;
	}

	public void a(String account, Context context)
	{
		this.account = account;
		started = true;
	}

	public void a(String page)
	{
		if (started)
			pages.add(page);
	}

	public void b()
	{
		dispatched.addAll(pages);
		pages.clear();
	}

	public void d()
	{
		started = false;
	}
}
