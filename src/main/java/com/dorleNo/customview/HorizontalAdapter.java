/*
 * Each position becomes an ImageView showing that drawable id, padded 5dp on every side.
 */
package com.dorleNo.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xmht.publiclibrary.utils.Utils;

/**
 * Adapter of HorizontalListView: one picture for each drawable id.
 */
public class HorizontalAdapter extends BaseAdapter
{

	private Context context;
	private int[] drawables;

	public HorizontalAdapter(Context context, int[] drawables)
	{
		this.context = context;
		this.drawables = drawables;
	}

	@Override
	public int getCount()
	{
		return drawables.length;
	}

	@Override
	public Object getItem(int position)
	{
		return drawables[position];
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, and HorizontalListView passes it to performItemClick.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new view is made on every call and convertView is unused; HorizontalListView asks only
		// for children it lacks and always passes null.
		ImageView image = new ImageView(context);
		image.setImageResource(drawables[position]);
		image.setAdjustViewBounds(true);
		int padding = Utils.dip2px(context, 5);
		image.setPadding(padding, padding, padding, padding);
		return image;
	}
}
