/*
 * Stand-in for the ad service's banner view: the layouts inflate it, and loadAd keeps the request
 * and shows no ad. The ad service itself is not rebuilt.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	/**
	 * The last request given to loadAd, null until then.
	 */
	public AdRequest request;

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest)
	{
		request = adRequest;
	}
}
