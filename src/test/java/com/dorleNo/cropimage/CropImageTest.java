/*
 * Runs CropImage on the 60x40 picture from writePicture, which is red left of x = 30 and blue from
 * it. The tests check a saved crop by where that boundary falls in it. drag takes picture pixels
 * and converts them with the same fitting CropView uses.
 */
package com.dorleNo.cropimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.dorleNo.makepicwithnums.AppTest;
import com.dorleNo.makepicwithnums.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class CropImageTest extends AppTest
{
	private final File saved = new File(context.getCacheDir(), "crop.png");

	/** CropImage on the 60x40 picture, with a 1:1 frame that may be resized. */
	private CropImage start() throws Exception
	{
		File picture = new File(context.getCacheDir(), "picture.png");
		writePicture(new FileOutputStream(picture));
		Intent intent = new Intent(context, CropImage.class).putExtra("image-path", picture.getPath())
				.putExtra("save-path", saved.getPath()).putExtra("aspectX", 1).putExtra("aspectY", 1)
				.putExtra("scale", true);
		return Robolectric.buildActivity(CropImage.class, intent).setup().get();
	}

	/** A drag on the crop view between two points of the picture, as the view shows it fitted. */
	private static void drag(View view, float fromX, float fromY, float toX, float toY)
	{
		// The same arithmetic as CropView.onSizeChanged, for a 60x40 picture.
		float zoom = Math.min(view.getWidth() / 60f, view.getHeight() / 40f);
		float left = (view.getWidth() - 60 * zoom) / 2, top = (view.getHeight() - 40 * zoom) / 2;
		touch(view, MotionEvent.ACTION_DOWN, left + fromX * zoom, top + fromY * zoom);
		touch(view, MotionEvent.ACTION_MOVE, left + toX * zoom, top + toY * zoom);
		touch(view, MotionEvent.ACTION_UP, left + toX * zoom, top + toY * zoom);
	}

	private Bitmap save(CropImage crop)
	{
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(saved.getPath(), shadowOf(crop).getResultIntent().getAction());
		return BitmapFactory.decodeFile(saved.getPath());
	}

	@Test
	public void saveWritesTheFramedPartAndMovedFrameMovesIt() throws Exception
	{
		Bitmap whole = save(start());
		// The start frame is (10, 0, 50, 40), so the boundary at x = 30 lands at 20.
		assertEquals(40, whole.getWidth());
		assertEquals(40, whole.getHeight());
		assertEquals(Color.RED, whole.getPixel(19, 20));
		assertEquals(Color.BLUE, whole.getPixel(20, 20));

		CropImage crop = start();
		// The drag of (6, 10) is clamped to (6, 0), moving the frame to x = 16 and the boundary to
		// 14.
		drag(crop.findViewById(R.id.crop_view), 30, 20, 36, 30);
		Bitmap moved = save(crop);
		assertEquals(40, moved.getWidth());
		assertEquals(Color.RED, moved.getPixel(13, 20));
		assertEquals(Color.BLUE, moved.getPixel(14, 20));
	}

	@Test
	public void cornerDragResizesKeepingTheProportions() throws Exception
	{
		CropImage crop = start();
		// The drag starts on the frame's bottom-right corner; (-16, -4) averages to a width change
		// of -10, from 40 to 30.
		drag(crop.findViewById(R.id.crop_view), 50, 40, 34, 36);
		Bitmap resized = save(crop);
		assertEquals(30, resized.getWidth());
		assertEquals(30, resized.getHeight());
	}

	@Test
	public void cancelWritesNothing() throws Exception
	{
		CropImage crop = start();
		crop.findViewById(R.id.discard).performClick();
		// Discard sets no result, so the code is the activity's default, RESULT_CANCELED.
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertFalse(saved.exists());
	}
}
