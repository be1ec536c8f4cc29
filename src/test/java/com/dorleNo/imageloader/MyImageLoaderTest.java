/*
 * Checks MyImageLoader's fallback over several URIs. The listener records each callback with its
 * URI; each test waits until something is recorded and then expects exactly one event. The
 * none.jpg and nothing.jpg assets are expected not to load.
 */
package com.dorleNo.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dorleNo.makepicwithnums.AppTest;
import com.nostra13.universalimageloader.core.assist.FailReason;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MyImageLoaderTest extends AppTest
{
	private final List<String> events = new ArrayList<String>();
	private final MyImageLoader.LockImageLoadingListener listener = new MyImageLoader.LockImageLoadingListener()
	{
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			events.add("complete " + imageUri);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason)
		{
			events.add("failed " + imageUri);
		}
	};

	@Test
	public void displayImageShowsTheFirstUriThatLoads() throws Exception
	{
		ImageView view = new ImageView(context);
		// The first URI's failure is not reported, only the second's success, and the view gets a
		// drawable.
		new MyImageLoader(context).displayImage(view, listener, "assets://icon/none.jpg", "assets://icon/icon_2.jpg");
		waitFor(() -> !events.isEmpty());
		assertEquals(List.of("complete assets://icon/icon_2.jpg"), events);
		assertNotNull(view.getDrawable());
	}

	@Test
	public void loadImageHandsOnTheFirstLoadOrOnlyTheLastFailure() throws Exception
	{
		MyImageLoader loader = new MyImageLoader(context);
		loader.loadImage(listener, "assets://icon/none.jpg", "assets://icon/icon_5.jpg");
		waitFor(() -> !events.isEmpty());
		assertEquals(List.of("complete assets://icon/icon_5.jpg"), events);
		events.clear();
		// When every URI fails, only the last one's failure reaches the listener.
		loader.loadImage(listener, "assets://icon/none.jpg", "assets://icon/nothing.jpg");
		waitFor(() -> !events.isEmpty());
		assertEquals(List.of("failed assets://icon/nothing.jpg"), events);
	}
}
