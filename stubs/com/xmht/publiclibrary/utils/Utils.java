/*
 * Stand-in for the maker's shared utilities, which are not served anywhere: only the dp to pixel
 * conversion that the activities call.
 */
package com.xmht.publiclibrary.utils;

import android.content.Context;

public class Utils
{
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
