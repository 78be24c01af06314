/*
 * Shared static app lists; OnPhoneActivity creates and fills all three, and OnSDcardActivity reads
 * one.
 */
package com.DORSATO.android.app2sd;

import android.app.Application;

import java.util.ArrayList;

public class AppsMain extends Application
{
	public static ArrayList movableApps;
	public static ArrayList sdCardApps;
	public static ArrayList phoneOnlyApps;
}
