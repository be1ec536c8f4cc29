/*
 * The Robolectric tests here share this base, which gives them the application context. Helpers
 * wait on the main looper, send touches and write the red-blue test picture. The image loader's
 * singleton is cleared between tests.
 */
package com.dorleNo.makepicwithnums;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** What the app's tests share: the runner, waiting on background work, touches, a picture. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	protected final Context context = RuntimeEnvironment.getApplication();

	/** The image loader's singleton outlives each test's application. */
	@After
	public void destroyImageLoader()
	{
		// destroy runs only when the loader was set up, so tests that never used it pass here.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out");
			// Sleeping lets background threads finish and post, and idle runs what they posted
			// before the condition is checked again; fail throws, ending the loop.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void touch(View view, int action, float x, float y)
	{
		// Down time, event time and meta state are all 0; only action and position matter to the
		// views under test.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Writes a 60x40 PNG, red in its left half and blue in its right, and closes the stream. */
	public static void writePicture(OutputStream stream) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		int[] blue = new int[30 * 40];
		Arrays.fill(blue, Color.BLUE);
		// Stride 30 and the rectangle x 30–59, y 0–39 paint the right half blue, so the colours
		// meet between x = 29 and x = 30.
		bitmap.setPixels(blue, 0, 30, 30, 0, 30, 40);
		// The stream is closed here even though the caller opened it.
		try (OutputStream out = stream)
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
