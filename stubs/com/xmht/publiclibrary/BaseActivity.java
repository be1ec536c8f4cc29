/*
 * Stand-in for the maker's shared base activity, which is not served anywhere. The activities need
 * only that it is an Activity.
 */
package com.xmht.publiclibrary;

import android.app.Activity;

public class BaseActivity extends Activity
{
}
