/*
 * The activity decodes the picture named in its intent and hands it to CropView through setImage.
 * On save, it cuts the part under CropView's crop rectangle out of that same bitmap. CropView
 * keeps the frame in the picture's own pixels and uses zoom and offsets both to draw it and to
 * turn touches back into picture pixels, so the frame read on save needs no conversion. setImage
 * must run before the view is sized or drawn, because onSizeChanged and onDraw read the bitmap.
 */
package com.dorleNo.cropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorleNo.makepicwithnums.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at image-path to a frame of aspectX:aspectY that the user moves and, with
 * scale, resizes at its bottom right corner. Save writes the framed part, at the picture's own
 * resolution, as a PNG to save-path and returns RESULT_OK with that path as the intent's action;
 * cancel and back return RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener
{

	private Bitmap bitmap;
	private CropView cropView;
	private String savePath;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		savePath = intent.getStringExtra("save-path");
		bitmap = BitmapFactory.decodeFile(intent.getStringExtra("image-path"));
		// A missing or undecodable picture ends the activity before any result is set, so the
		// caller gets RESULT_CANCELED.
		if (bitmap == null)
		{
			finish();
			return;
		}
		setContentView(R.layout.crop_image);
		cropView = findViewById(R.id.crop_view);
		// Missing extras give a 1:1 frame that can only be moved.
		cropView.setImage(bitmap, intent.getIntExtra("aspectX", 1),
				intent.getIntExtra("aspectY", 1), intent.getBooleanExtra("scale", false));
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.discard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.save)
		{
			RectF crop = cropView.crop;
			int width = Math.round(crop.width()), height = Math.round(crop.height());
			// Rounding can leave left plus width past the picture's edge (left 20.5 and width 39.5
			// give 21 + 40 = 61 on a 60-wide picture), and the min pulls left back so createBitmap
			// stays within the picture.
			int left = Math.min(Math.round(crop.left), bitmap.getWidth() - width);
			int top = Math.min(Math.round(crop.top), bitmap.getHeight() - height);
			Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
			// If compress fails or the stream throws, no result is set and finish still runs, so
			// the caller sees RESULT_CANCELED.
			try (FileOutputStream out = new FileOutputStream(savePath))
			{
				if (cropped.compress(Bitmap.CompressFormat.PNG, 100, out))
					setResult(RESULT_OK, new Intent(savePath));
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		finish();
	}

	/**
	 * Shows the picture, fitted and centred, with the frame over it.
	 */
	public static class CropView extends View
	{

		/** The frame, in the picture's own pixels. */
		final RectF crop = new RectF();
		private Bitmap bitmap;
		private int aspectX, aspectY;
		private boolean scale;
		/** View pixels per picture pixel, and where the picture starts in the view. */
		private float zoom, offsetX, offsetY;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Both are set on ACTION_DOWN for the whole gesture.
		 */
		private boolean moving, resizing;
		/**
		 * The previous event's point in picture pixels; each MOVE applies only the change since
		 * then.
		 */
		private float lastX, lastY;

		public CropView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		/** Starts with the largest frame of the proportions, centred on the picture. */
		void setImage(Bitmap bitmap, int aspectX, int aspectY, boolean scale)
		{
			this.bitmap = bitmap;
			this.aspectX = aspectX;
			this.aspectY = aspectY;
			this.scale = scale;
			int bw = bitmap.getWidth(), bh = bitmap.getHeight();
			// The frame takes the picture's full width unless that would be too tall, and then its
			// full height: on 60x40 at 1:1, w = min(60, 40) = 40, giving (10, 0, 50, 40).
			float w = Math.min(bw, (float) bh * aspectX / aspectY), h = w * aspectY / aspectX;
			crop.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			// For a 1080x1500 view and a 60x40 picture, zoom = min(18, 37.5) = 18, offsetX = 0 and
			// offsetY = (1500 - 720) / 2 = 390.
			zoom = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			offsetX = (w - bitmap.getWidth() * zoom) / 2;
			offsetY = (h - bitmap.getHeight() * zoom) / 2;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			int bw = bitmap.getWidth(), bh = bitmap.getHeight();
			// After translate and scale, every drawing call below works in picture pixels, the
			// same space as crop.
			canvas.translate(offsetX, offsetY);
			canvas.scale(zoom, zoom);
			canvas.drawBitmap(bitmap, 0, 0, null);
			// The picture outside the frame is dimmed.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x99000000);
			// The top and bottom bands span the full width and the side bands only the frame's
			// height, so no area is dimmed twice.
			canvas.drawRect(0, 0, bw, crop.top, paint);
			canvas.drawRect(0, crop.bottom, bw, bh, paint);
			canvas.drawRect(0, crop.top, crop.left, crop.bottom, paint);
			canvas.drawRect(crop.right, crop.top, bw, crop.bottom, paint);
			paint.setColor(Color.WHITE);
			if (scale)
			{
				float handle = handleSize() / 2;
				canvas.drawRect(crop.right - handle, crop.bottom - handle, crop.right + handle,
						crop.bottom + handle, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			// Divided by zoom so that the outline is 2 view pixels wide after the canvas's scale.
			paint.setStrokeWidth(2 / zoom);
			canvas.drawRect(crop, paint);
		}

		/** The corner handle's size, 24dp, in the picture's pixels. */
		private float handleSize()
		{
			// At density 2 and zoom 18 this is 48 / 18, about 2.7 picture pixels, so the handle
			// keeps its on-screen size at any zoom.
			return 24 * getResources().getDisplayMetrics().density / zoom;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			float x = (event.getX() - offsetX) / zoom, y = (event.getY() - offsetY) / zoom;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				float handle = handleSize();
				// The grab area reaches a full handleSize from the corner, twice the drawn
				// square's half-width. Resizing is tested first, so a touch on the corner never
				// moves the frame.
				resizing = scale && Math.abs(x - crop.right) < handle
						&& Math.abs(y - crop.bottom) < handle;
				// A touch outside both the frame and the handle sets neither flag, so the MOVEs
				// that follow change nothing.
				moving = !resizing && crop.contains(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - lastX, dy = y - lastY;
				if (moving)
				{
					// With the frame at (10, 0, 50, 40) in 60x40, a drag of (6, 10) is clamped to
					// (6, 0).
					dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
					dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
					crop.offset(dx, dy);
				} else if (resizing)
				{
					// The drag's two directions are averaged into one change that keeps the
					// proportions, and the frame stays within the picture.
					float max = Math.min(bitmap.getWidth() - crop.left,
							(bitmap.getHeight() - crop.top) * aspectX / aspectY);
					// From (10, 0, 50, 40), a drag of (-16, -4) gives w = 40 + (-16 - 4) / 2 = 30;
					// max = min(50, 40) = 40 leaves it at 30.
					float w = crop.width() + (dx + dy * aspectX / aspectY) / 2;
					// The lower bound keeps the frame at least as wide as the handle; max keeps
					// its right and bottom edges inside the picture. The top-left corner never
					// moves.
					w = Math.min(max, Math.max(w, handleSize()));
					crop.right = crop.left + w;
					crop.bottom = crop.top + w * aspectY / aspectX;
				}
				invalidate();
				break;
			}
			// These are updated on every event, DOWN included, so the first MOVE is measured from
			// the touch-down point.
			lastX = x;
			lastY = y;
			// Returning true for every event, even outside the frame, keeps the rest of the
			// gesture coming to this view.
			return true;
		}
	}
}
