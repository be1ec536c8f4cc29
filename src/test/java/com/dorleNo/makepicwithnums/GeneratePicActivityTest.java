/*
 * Drives GeneratePicActivity as the app reaches it, from a preset tap on MainActivity. The tests
 * check its preview, the badge in msg, the badge list, item 0's text dialog, saving and sharing,
 * and the way back. Bitmaps are compared by their centre pixel. Actions on the list or dialog are
 * followed by idling the main looper, so whatever they post has run before the asserts.
 */
package com.dorleNo.makepicwithnums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorleNo.customview.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class GeneratePicActivityTest extends AppTest
{
	private GeneratePicActivity generate;
	private ImageView msg;
	private HorizontalListView list;

	/** From the start screen, through a tap on the third preset icon. */
	private void start()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.grid_pic);
		// Position 2 is the preset that MainActivityTest expects to open as icon_3.jpg.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		// The activity is built from the intent MainActivity actually started, so its extras are
		// the app's own.
		generate = Robolectric.buildActivity(GeneratePicActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		msg = (ImageView) generate.findViewById(R.id.msg);
		list = (HorizontalListView) generate.findViewById(R.id.listview);
	}

	private static int centre(Bitmap bitmap)
	{
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static Bitmap shown(ImageView view)
	{
		// Throws ClassCastException if the view shows anything but a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private Bitmap resource(int id)
	{
		return BitmapFactory.decodeResource(generate.getResources(), id);
	}

	private void tapList(float x)
	{
		// DOWN and UP at the same point never pass the touch slop, so HorizontalListView treats
		// this as a tap; y = 10 only needs to be inside the row.
		touch(list, MotionEvent.ACTION_DOWN, x, 10);
		touch(list, MotionEvent.ACTION_UP, x, 10);
		shadowOf(generate.getMainLooper()).idle();
	}

	private EditText openDialog()
	{
		// At scroll 0 the first item starts at x = 0, so x = 5 taps item 0.
		tapList(5);
		assertEquals("输入文字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The dialog's custom view is expected to be the EditText itself.
		return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	private void confirm()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(generate.getMainLooper()).idle();
	}

	@Test
	public void showsThePictureWithBadgeS15AndPutsTheTappedBadgeOnIt() throws Exception
	{
		start();
		ImageView preview = (ImageView) generate.findViewById(R.id.preview);
		waitFor(() -> preview.getDrawable() != null);
		assertEquals(centre(BitmapFactory.decodeStream(generate.getAssets().open("icon/icon_3.jpg"))), centre(shown(preview)));
		assertEquals(centre(resource(R.drawable.s_15)), centre(shown(msg)));
		assertEquals(17, list.getAdapter().getCount());
		// Item 4 sticks out of the row; a drag of 100 pixels to the left brings it 100 pixels in.
		View item = list.getChildAt(4);
		assertTrue(item.getRight() > list.getWidth());
		// A 100-pixel move passes the slop, so the list scrolls by 100, provided the row sticks
		// out at least that far.
		touch(list, MotionEvent.ACTION_DOWN, 200, 10);
		touch(list, MotionEvent.ACTION_MOVE, 100, 10);
		touch(list, MotionEvent.ACTION_UP, 100, 10);
		// Item 4's right edge was read before scrolling and now sits at getRight() - 100 in view
		// pixels, so this taps 10 pixels inside it.
		tapList(item.getRight() - 110);
		assertEquals(centre(resource(R.drawable.s_10)), centre(shown(msg)));
	}

	@Test
	public void itemZeroTakesTwoLettersOrOneCharacterAndDrawsThemOnTheRoundBackground() throws Exception
	{
		start();
		Drawable before = msg.getDrawable();
		EditText input = openDialog();
		input.setText("123");
		// Digits or letters are cut to two, other text such as "中文" to one character, and a toast
		// states the limit.
		assertEquals("12", input.getText().toString());
		assertEquals("数字或字母不能超过2个字符，文字不能超过1个字符", ShadowToast.getTextOfLatestToast());
		input.setText("中文");
		assertEquals("中", input.getText().toString());
		input.setText("");
		confirm();
		assertEquals("输入字符不能为空", ShadowToast.getTextOfLatestToast());
		// An empty text is refused with a toast and leaves the badge drawable untouched.
		assertSame(before, msg.getDrawable());

		openDialog().setText("12");
		confirm();
		Bitmap bg = resource(R.drawable.s_bg), badge = shown(msg);
		// The badge keeps s_bg's size.
		assertEquals(bg.getWidth(), badge.getWidth());
		assertEquals(bg.getHeight(), badge.getHeight());
		int white = 0;
		for (int x = 0; x < badge.getWidth(); x++)
			for (int y = 0; y < badge.getHeight(); y++)
				white += badge.getPixel(x, y) == Color.WHITE ? 1 : 0;
		assertTrue(white > 20);
	}

	@Test
	public void saveAndShareWritesTheShotRecordsAndSharesIt() throws Exception
	{
		start();
		TextView setOk = (TextView) generate.findViewById(R.id.set_ok);
		setOk.performClick();
		// While saving, the button shows the saving label and can't be clicked again.
		assertEquals("保存中...", setOk.getText().toString());
		assertFalse(setOk.isClickable());
		// The chooser isn't expected at once; waitFor idles the main looper until it has been
		// started.
		waitFor(() -> shadowOf(generate).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(generate).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "xintouxiang/pics"), png.getParentFile());
		int side = generate.findViewById(R.id.shot).getWidth();
		// The shot is expected to be square: its PNG is as high as the shot view is wide.
		assertEquals(side, BitmapFactory.decodeFile(png.getPath()).getHeight());
		assertEquals("保存成功，路径为" + png.getPath(), ShadowToast.getTextOfLatestToast());
		// Robolectric's MediaStore refuses the values, as Android 10 and later do; what counts
		// here is what the app asks it to record.
		assertEquals(png.getPath(), shadowOf(generate.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.Images.Media.DATA));
		// The button comes back clickable, with its first label, once the save is over.
		waitFor(() -> setOk.isClickable());
		assertEquals("保存并分享", setOk.getText().toString());
	}

	private void assertBackAtTheStartScreen()
	{
		assertEquals(MainActivity.class.getName(), shadowOf(generate).getNextStartedActivity().getComponent().getClassName());
		assertTrue(generate.isFinishing());
	}

	@Test
	public void backControlAndBackKeyReturnToTheStartScreen()
	{
		start();
		generate.findViewById(R.id.act_back).performClick();
		assertBackAtTheStartScreen();
		// start builds a fresh MainActivity and GeneratePicActivity and replaces generate.
		start();
		// Both down and up are sent, so the test holds whether the activity reacts to the press or
		// to the release.
		generate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		generate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertBackAtTheStartScreen();
	}
}
