/*
 * generateBitmap draws on a mutable ARGB_8888 copy, so the bg passed in is left as it was.
 */
package com.dorleNo.picFactory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the text in white, centred on a round background and sized to fit inside the circle.
 */
public class CircleNumPicFactory extends BaseNumPicFactory
{

	@Override
	public Bitmap generateBitmap()
	{
		Bitmap bitmap = bg.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);
		paint.setTextSize(h / 2f);
		// The square inside the circle is about 0.7 of its diameter: the text is kept within it.
		float width = paint.measureText(text);
		if (width > w * 0.7f)
		{
			// The size shrinks in proportion: at size 50, text 90 wide on a 100-wide background
			// drops to 50 × 70 / 90, about 38.9.
			paint.setTextSize(paint.getTextSize() * w * 0.7f / width);
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so this baseline puts the middle of the ascent–descent span at the
		// bitmap's middle.
		new Canvas(bitmap).drawText(text, w / 2f, (h - fm.ascent - fm.descent) / 2f, paint);
		return bitmap;
	}
}
