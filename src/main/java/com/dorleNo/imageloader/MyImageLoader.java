/*
 * Wraps the process-wide ImageLoader so one request can name several URIs, tried in order and
 * moving on only when one fails. Constructing an instance configures the singleton with a disk
 * cache on external storage and default downsampling options. Each display overload funnels into
 * the four-argument displayImage, and loadImage mirrors it without a view. Fallback runs by
 * recursion from the failure callback with the remaining URIs, and the caller's listener hears
 * start and cancel only for the last URI.
 */
package com.dorleNo.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class MyImageLoader 
{

	private Context context;
	private ImageLoader imageLoader = null;
	
	public MyImageLoader(Context context) 
	{
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		init();
	}
	
	/**
	 * Builds the disk cache and default options and hands them to the singleton; the constructor
	 * always runs it.
	 */
	public void init()
     {
		File file = new File(Environment.getExternalStorageDirectory() + "/xintouxiang/temps");
		UnlimitedDiscCache discCache = new UnlimitedDiscCache(file);
		// IN_SAMPLE_INT decodes at a whole-number subsampling factor, and ARGB_8888 keeps full
		// colour at four bytes per pixel.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(   //按比例缩小图片进行加载，可以省去系统创建Bitmap对象的过程，减少内存的占用，  
								true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(defaultOptions)    //设置默认的图片加载参数  
				.diskCache(discCache).build();
		imageLoader.init(config);    //初始化  
     }
	
	 /**
	  * Convenience overloads pass null for whichever of options and listener they omit.
	  */
	 public void displayImage(ImageView imageView, DisplayImageOptions options, 
			 String... uris)
     {
		 displayImage(imageView, options, null, uris);
     }
	 public void displayImage(ImageView imageView, LockImageLoadingListener
			 imageLoadingListener,String... uris)
	 {
		 displayImage(imageView, null, imageLoadingListener, uris);
	 }
	 
	 public void displayImage(ImageView imageView, String... uris)
	 {
		 displayImage(imageView, null,  null, uris);
	 }
	 
	 /**
	  * uris must hold at least one entry, since uris[0] is read unconditionally. Example with {a,
	  * b, c}: a fails and the call repeats with {b, c}; b fails and it repeats with {c}; if c also
	  * fails, the caller gets c's failure.
	  */
	 public void loadImage(final LockImageLoadingListener imageLoadingListener, 
			 final String... uris)
     {
		imageLoader.loadImage(uris[0], new ImageLoadingListener() 
		{
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
				// Start events from URIs that still have fallbacks are swallowed. So the caller
				// sees one start, from the last URI, or none if an earlier URI succeeds.
				if (uris.length > 1)
				{
					return ;
				}
				else if(imageLoadingListener != null)
				imageLoadingListener.onLoadingStarted(imageUri, view);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason)
			{
				// Copies every URI after the first into an array one shorter and retries, passing
				// the listener along so it reaches the last attempt.
				if (uris.length > 1)
				{
					String[] restUris = new String[uris.length - 1];
					// 除去第一个图片
					for (int i = 0; i < restUris.length; i++)
					{
						restUris[i] = uris[i + 1];
					}
					loadImage(imageLoadingListener, restUris);
				}
				else if(imageLoadingListener != null)
				imageLoadingListener.onLoadingFailed(imageUri, view, failReason);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage)
			{
				if(imageLoadingListener != null)
				imageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
				// Cancelling a non-final URI is dropped and starts no fallback, so the caller
				// hears nothing for that request.
				if (uris.length > 1)
				{
					return;
				}
				else if(imageLoadingListener != null)
				imageLoadingListener.onLoadingCancelled(imageUri, view);
			}
		
		});
     }
	 
	 /**
	  * Display-side twin of loadImage; each retry keeps the same view and options.
	  */
	 public void displayImage(final ImageView imageView, 
			 final DisplayImageOptions options, 
			 final LockImageLoadingListener
			 imageLoadingListener, final String... uris)
	 {
		 imageLoader.displayImage(uris[0], imageView, options, 
				 new ImageLoadingListener() 
		{
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
				if (uris.length > 1)
				{
					return ;
				}
				else
					if(imageLoadingListener != null)
					imageLoadingListener.onLoadingStarted(imageUri, view);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) 
			{
				 if (uris.length > 1) 
				 {
					 //将下一个url进行下一次加载
					 String[] restUris = new String[uris.length - 1];
					 // 除去第一个图片
					 for (int i = 0; i < restUris.length; i++)
					 {
						 restUris[i] = uris[i + 1];
					 }
					 
					 displayImage(imageView, options, imageLoadingListener, restUris);
				 }
				 else
					 if(imageLoadingListener != null)
					imageLoadingListener.onLoadingFailed(imageUri, view, failReason);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) 
			{
				if(imageLoadingListener != null)
				imageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
				if (uris.length > 1) {
					return;
				} 
				else
					if(imageLoadingListener != null)
					imageLoadingListener.onLoadingCancelled(imageUri, view);
			}
			
		});
	 }
	 
	 /**
	  * Gives empty bodies to the optional callbacks, leaving onLoadingComplete as the one method a
	  * caller must write.
	  */
	 public static abstract class LockImageLoadingListener implements ImageLoadingListener
	 {
		 public void onLoadingStarted(String imageUri, View view) 
			{
			};
			public abstract void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage);
		 public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) 
		 {
			};
		 public void onLoadingCancelled(String imageUri, View view) 
		 {
				
		};
	 }
}
