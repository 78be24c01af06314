/*
 * Lets MainTabs build real tab activities under Robolectric: three shadows with empty bodies
 * replace no method, and one answers the sandbox check with a fixed value.
 */
package com.DORSATO.android.app2sd;

import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Patches the host only: Robolectric's own shadows of TabActivity and TabHost hand out a detached
 * TabHost that records tab specs and creates no tab's activity. These pass-through shadows let the
 * real TabActivity, TabHost and LocalActivityManager run, as on a phone.
 */
public final class HostShadows
{
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivityGroup
	{
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup
	{
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow
	{
	}

	// LocalActivityManager asks this, and the real one meets a null ActivityThread.mSystemContext.
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class SdkSandboxShadow
	{
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
		{
			// The answer is false for every intent, so no tab's intent is treated as a sandbox
			// activity.
			return false;
		}
	}
}
