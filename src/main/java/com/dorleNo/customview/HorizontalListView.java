/*
 * onLayout makes each missing child from the adapter once and lays the children out left to right
 * from x = 0. Scrolling moves the content with scrollTo, so child bounds stay in content
 * coordinates. onTouchEvent tells a drag from a tap by the touch slop, clamps scrolling with
 * maxScroll, and maps a tap through getScrollX to the child under it.
 */
package com.dorleNo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows its adapter's items side by side in one row, each as high as the list. A drag scrolls
 * the row sideways when the items don't fit; a tap on an item calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{

	private ListAdapter adapter;
	private float downX, lastX;
	private boolean dragging;

	public HorizontalListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		this.adapter = adapter;
		// The old adapter's children are dropped so that onLayout makes them anew from this one.
		removeAllViewsInLayout();
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView()
	{
		return null;
	}

	@Override
	public void setSelection(int position)
	{
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null)
		{
			return;
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// Children are kept across layouts; only positions without one are asked of the
			// adapter.
			View child = i < getChildCount() ? getChildAt(i) : null;
			if (child == null)
			{
				child = adapter.getView(i, null, this);
				addViewInLayout(child, i, generateDefaultLayoutParams(), true);
			}
			// Each item is exactly the list's height and at most that wide.
			child.measure(MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
	}

	/** How far the row can scroll: the part of it that doesn't fit. */
	private int maxScroll()
	{
		int count = getChildCount();
		// With 17 items of 100 pixels in a 1080-pixel list, the row ends at 1700 and can scroll
		// 620.
		return count == 0 ? 0 : Math.max(0, getChildAt(count - 1).getRight() - getWidth());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once past the slop, the gesture stays a drag until the next DOWN. The event that
			// crosses the slop already scrolls, by its distance from the previous event.
			if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
			{
				dragging = true;
			}
			if (dragging)
			{
				int x = getScrollX() + (int) (lastX - event.getX());
				scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
			}
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging)
			{
				// At scroll 100, a tap at view x 300 hits the child spanning content x 400.
				float x = event.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++)
				{
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight())
					{
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
			}
			break;
		}
		return true;
	}
}
