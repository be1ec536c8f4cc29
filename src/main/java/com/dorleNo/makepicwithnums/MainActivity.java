package com.dorleNo.makepicwithnums;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorleNo.cropimage.CropImage;
import com.dorleNo.imageloader.MyImageLoader;
import com.xmht.publiclibrary.BaseActivity;
import com.xmht.publiclibrary.utils.Utils;

import thirdparty.sdk.startup.core.SdkStarter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener
{

	private TextView choosePic;
	private GridView gridPic;
	private MyImageLoader imageLoader;
	/**
	 * Count of both the asset paths built in initData and the grid cells; the two must agree
	 * because getView indexes paths by position.
	 */
	private final int imgCount = 48;
	private List<String> paths;
	/**
	 * Request codes that onActivityResult uses to tell the pick result from the crop result.
	 */
	private final static int REQUEST_PICK = 10001;
	private final static int REQUEST_CROP = 10002;
	private String outPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SdkStarter.initialize(this);
		// The window feature is requested before setContentView, which Android requires for
		// requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		// Order matters: initData sets outPath, paths and the loader that the next three steps
		// read, and views must be found before initShow wires them.
		initData();
		initFileSys();
		initFindId();
		initShow();
	}
	
	private void initData()
	{
		outPath=Environment.getExternalStorageDirectory() + "/xintouxiang/pics";
		paths = new ArrayList<String>();
		for (int i = 0; i < imgCount; i++)
		{
			paths.add("assets://icon/icon_" + (i + 1) + ".jpg");
		}
		imageLoader = new MyImageLoader(this);
	}

	private void initFileSys()
	{
		checkMkdirs(outPath);
	}

	private void initFindId()
	{
		choosePic = findViewById(R.id.choose_pic);
		gridPic = findViewById(R.id.grid_pic);

	}

	private void initShow()
	{
		choosePic.setOnClickListener(this);
		gridPic.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gridPic.setSelector(getResources().getDrawable(R.drawable.item_selector));
		MyAdapter adapter = new MyAdapter();
		gridPic.setAdapter(adapter);

		gridPic.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Position indexes paths directly, because the adapter's getItem returns null.
				String imgPath = paths.get(position);
				Intent i = new Intent(MainActivity.this,
						GeneratePicActivity.class);
				i.putExtra("ImagePath", imgPath);
				startActivity(i);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.choose_pic:
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, REQUEST_PICK);
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		//选择完成调用裁剪
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK
				&& null != data) {
			// The picked content URI is turned into a file path through the DATA column, taken
			// from the first row; a pick that yields no path starts no crop.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor != null)
			{
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.moveToFirst() && columnIndex != -1
						? cursor.getString(columnIndex) : null;
				cursor.close();
				if (picturePath != null)
					startCropImage(picturePath);
			}
			
		}
		//裁减完成跳转下一activity
		if (requestCode == REQUEST_CROP && resultCode == RESULT_OK
				&& null != data) {
			// The crop screen returns the saved image path in the intent's action field, not in
			// its data. The image loader takes it only as a file:// URI.
			String imgPath=data.getAction();
			System.out.println(imgPath);
			Intent i=new Intent(MainActivity.this, GeneratePicActivity.class);
			i.putExtra("ImagePath", "file://" + imgPath);
			startActivity(i);
			finish();
		}
	}

	// 调用裁剪功能
	private void startCropImage(String path)
	{
		Intent intent = new Intent(MainActivity.this, CropImage.class);
		intent.putExtra("image-path", path);
		intent.putExtra("scale", true);
		// aspectX and aspectY of 1 ask the crop screen for a square result.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Saves under the pics folder that initFileSys creates, named by the millisecond clock so
		// each crop normally gets a fresh file name.
		intent.putExtra("save-path", outPath + File.separator + System.currentTimeMillis()+".png");
		startActivityForResult(intent, REQUEST_CROP);
		
	}
	
	/**
	 * Builds each cell fresh: convertView is ignored, so every call makes a new ImageView and
	 * starts a new load.
	 */
	private class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return imgCount;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView image = new ImageView(MainActivity.this);
			imageLoader.displayImage(image, paths.get(position));
			// Cells are 90 dp squares with 5 dp padding, converted to pixels for the current
			// screen density.
			int size = Utils.dip2px(MainActivity.this, 90);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			int padding = Utils.dip2px(MainActivity.this, 5);
			image.setPadding(padding, padding, padding, padding);
			return image;
		}

	}
	
	
	/**
	 * Creates the folder together with any missing parents when it does not yet exist.
	 */
	private void checkMkdirs(String outPath){
		final File f = new File(outPath);
		if (!f.exists()) {
			f.mkdirs();
		}
	}
}
