/*
 * Plain stand-in for a third-party start-up SDK that can't be had here. It does nothing, so that
 * MainActivity can run.
 */
package thirdparty.sdk.startup.core;

import android.content.Context;

public class SdkStarter
{
	public static void initialize(Context context)
	{
	}
}
