/*
 * Subclasses draw text onto bg in generateBitmap, which reads both fields, so setBg and setText
 * must come first.
 */
package com.dorleNo.picFactory;

import android.graphics.Bitmap;

/**
 * Base of the factories that draw a short text, such as a number, on a background picture. Each
 * setter returns the factory so that the calls can be chained.
 */
public abstract class BaseNumPicFactory
{

	protected Bitmap bg;
	protected String text;

	/**
	 * Gives a new factory of the class asked for.
	 */
	public static BaseNumPicFactory getFactory(Class<? extends BaseNumPicFactory> clazz)
	{
		try
		{
			// The factory is made by reflection through the no-argument constructor, so each
			// subclass needs an accessible one. Any failure comes back as
			// IllegalArgumentException.
			return clazz.newInstance();
		} catch (Exception e)
		{
			throw new IllegalArgumentException(clazz + " can't be made", e);
		}
	}

	public BaseNumPicFactory setBg(Bitmap bg)
	{
		this.bg = bg;
		return this;
	}

	public BaseNumPicFactory setText(String text)
	{
		this.text = text;
		return this;
	}

	public abstract Bitmap generateBitmap();
}
