/*
 * Checks the start screen. Its preset grid is full screen, and a preset tap opens
 * GeneratePicActivity. A gallery pick goes from ACTION_PICK through CropImage to
 * GeneratePicActivity, and picks without a file path are refused. Pictures come from
 * AppTest.writePicture, so crops are checked by where red meets blue.
 */
package com.dorleNo.makepicwithnums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorleNo.cropimage.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.util.Arrays;

public class MainActivityTest extends AppTest
{
	/**
	 * Crops and shots are both expected in this folder, and MainActivity is expected to create it.
	 */
	private final File pics = new File(Environment.getExternalStorageDirectory(), "xintouxiang/pics");

	@Test
	public void startShowsThePresetIconsFullScreenAndMakesThePicsFolder() throws Exception
	{
		// The activity is started with the same intent a launcher would send.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		GridView grid = (GridView) main.findViewById(R.id.grid_pic);
		assertEquals(48, grid.getAdapter().getCount());
		assertTrue(grid.getChildCount() > 0);
		// The icons are expected to arrive later, so the test waits until every child on screen
		// has a drawable.
		waitFor(() -> {
			for (int i = 0; i < grid.getChildCount(); i++)
				if (((ImageView) grid.getChildAt(i)).getDrawable() == null)
					return false;
			return true;
		});
		assertTrue(pics.isDirectory());
	}

	@Test
	public void tappingAPresetOpensItOnTheBadgeScreen()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.grid_pic);
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GeneratePicActivity.class.getName(), next.getComponent().getClassName());
		// Asset names count from 1, so position 2 opens icon_3.jpg.
		assertEquals("assets://icon/icon_3.jpg", next.getStringExtra("ImagePath"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void galleryPickIsCroppedAndTheCropShownOnTheBadgeScreen() throws Exception
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.choose_pic).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// A picture in MediaStore, whose DATA column names the file that the provider keeps.
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		// The shadow provider keeps the row and returns its URI, and the picture is then written
		// through that URI.
		Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		writePicture(main.getContentResolver().openOutputStream(picked));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		assertTrue(new File(crop.getStringExtra("image-path")).isFile());
		// With two ints, a product of 1 means both are 1 or both are -1.
		assertEquals(1, crop.getIntExtra("aspectX", 0) * crop.getIntExtra("aspectY", 0));
		assertTrue(crop.getBooleanExtra("scale", false));
		File save = new File(crop.getStringExtra("save-path"));
		assertEquals(pics, save.getParentFile());
		assertTrue(save.getName().endsWith(".png"));

		// CropImage runs from the very intent MainActivity made, and its save result is handed
		// back to MainActivity.
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		cropImage.findViewById(R.id.save).performClick();
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropImage).getResultIntent());
		assertTrue(main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		ImageView preview = (ImageView) Robolectric.buildActivity(GeneratePicActivity.class, next).setup().get()
				.findViewById(R.id.preview);
		waitFor(() -> preview.getDrawable() != null);
		Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		// The 1:1 frame on 60x40 is (10, 0, 50, 40), so crop x 5 is picture x 15, which is red,
		// and crop x 35 is picture x 45, which is blue.
		assertEquals(40, shown.getWidth());
		assertEquals(40, shown.getHeight());
		assertEquals(Color.RED, shown.getPixel(5, 20));
		assertEquals(Color.BLUE, shown.getPixel(35, 20));
	}

	@Test
	public void galleryPickWithoutAFilePathStaysOnTheStartScreen()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.choose_pic).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		// A provider that answers no cursor, then one whose cursor lacks the DATA column.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
		Uri noPath = Uri.parse("content://nopath/1");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DISPLAY_NAME));
		cursor.setResults(new Object[][] { { "picked.png" } });
		shadowOf(main.getContentResolver()).setCursor(noPath, cursor);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(noPath));
		// MainActivity must close the cursor even when it can't use it.
		assertTrue(cursor.isClosed());
		// The pick intent was taken off the queue above, so null means neither refused pick
		// started anything.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}
}
