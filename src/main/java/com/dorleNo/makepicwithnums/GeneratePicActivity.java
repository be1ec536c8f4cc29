package com.dorleNo.makepicwithnums;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorleNo.customview.HorizontalAdapter;
import com.dorleNo.customview.HorizontalListView;
import com.dorleNo.imageloader.MyImageLoader;
import com.dorleNo.picFactory.BaseNumPicFactory;
import com.dorleNo.picFactory.CircleNumPicFactory;
import com.xmht.publiclibrary.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GeneratePicActivity extends BaseActivity implements View.OnClickListener
{

	private int gallerys[] = { R.drawable.s_0,R.drawable.s_15,R.drawable.s_14,
			R.drawable.s_13,R.drawable.s_10,R.drawable.s_11,R.drawable.s_7,
			R.drawable.s_8,R.drawable.s_9,R.drawable.s_12,R.drawable.s_16,R.drawable.s_5,
			R.drawable.s_6,R.drawable.s_1,R.drawable.s_2,R.drawable.s_3,R.drawable.s_4 };
	private HorizontalListView listview;
	private TextView setOk, back;
	private MyImageLoader imageLoader;
	private ImageView preview, msg;
	private String imgPath;
	private RelativeLayout shot;
	private String savedFile;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_generate_pic);
		initData();
		initFindId();
		initShow();

	}
	
	private void initData()
	{

		imgPath = getIntent().getStringExtra("ImagePath");
		imageLoader = new MyImageLoader(this);
	}

	private void initFindId()
	{
		preview = findViewById(R.id.preview);
		msg = findViewById(R.id.msg);
		shot = findViewById(R.id.shot);
		listview = findViewById(R.id.listview);
		setOk = findViewById(R.id.set_ok);
		back = findViewById(R.id.act_back);

	}

	private void initShow()
	{
		
		imageLoader.displayImage(preview, imgPath);
		HorizontalAdapter adapter = new HorizontalAdapter(this, gallerys);
		listview.setAdapter(adapter);
		msg.setImageResource(gallerys[1]);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position==0) {
					inputNumDialog(new CallBack() {
						
						@Override
						public void setMsg(String msgTxt) {
							CircleNumPicFactory fact=(CircleNumPicFactory) BaseNumPicFactory.getFactory(CircleNumPicFactory.class);
							Bitmap bitmap=fact.setBg(BitmapFactory.decodeResource(getResources(), R.drawable.s_bg)).setText(msgTxt).generateBitmap();
							msg.setImageBitmap(bitmap);
						}
					});
				}else {
					msg.setImageResource(gallerys[position]);
				}
								
				
				
			}
		});

		setOk.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.act_back:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		case R.id.set_ok:
			saveViewShot();
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
	
	
	public void saveViewShot()
	{
		new AsyncTask<Void, Void, Boolean>()
		{
			@Override
			protected void onPreExecute()
			{
				setOk.setText("保存中...");
				setOk.setClickable(false);
				setOk.setBackgroundColor(0xFF9A9A9A);
			}
			
			@Override
			protected Boolean doInBackground(Void... params)
			{
				Bitmap bp = null;
				try
				{
					// a failed snapshot is only logged; saving is still tried below
					try
					{
						bp = Bitmap.createBitmap(shot.getWidth(),
								shot.getWidth(), Bitmap.Config.ARGB_8888);
						shot.draw(new Canvas(bp));
					} catch (Exception e)
					{
						e.printStackTrace();
					}

					String destDir = Environment.getExternalStorageDirectory()
							+ "/xintouxiang/pics/";
					String dest = destDir + System.currentTimeMillis()
							+ ".png";
					if (bp != null && saveBitmap(bp, dest))
					{
						savedFile = dest;
						insertIntoMediaStore(savedFile);
						return true;
					} else
						return false;
				} catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
			}
			
			@Override
			protected void onPostExecute(Boolean result)
			{
				if (result)
				{
					Toast.makeText(getApplicationContext(),
							"保存成功，路径为" + savedFile, Toast.LENGTH_LONG).show();

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					if (savedFile != null && !savedFile.equals(""))
					{
						File file = new File(savedFile);
						if (file.exists() && file.isFile())
						{
							shareIntent.setType("image/png");
							Uri uri = Uri.fromFile(file);
							shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
						}
					} else
					{
						shareIntent.setType("text/plain");
					}
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							"分享新消息图片给朋友吧~ 就在http://www.app-downloads.example/red1/xiaoxitouxiang.apk");
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(shareIntent, "分享头像到"));

				} else
					Toast.makeText(getApplicationContext(),
							"对不起，保存失败，请重试.", Toast.LENGTH_LONG).show();
				new Thread(new Runnable()
				{
					
					@Override
					public void run()
					{
						try
						{
							Thread.sleep(1000);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						runOnUiThread(new Runnable()
						{
							
							@Override
							public void run()
							{
								setOk.setText("保存并分享");
								setOk.setClickable(true);
								setOk.setBackgroundColor(0xFF80C142);
							}
						});
					}
				}).start();
			}
		}.execute();
	}
	
	
	
	private boolean saveBitmap(Bitmap bitmap, String savePath)
	{
		return saveBitmap(bitmap, savePath, Bitmap.CompressFormat.PNG);
	}

	private boolean saveBitmap(Bitmap bitmap, String savePath,
			Bitmap.CompressFormat compressFormat)
	{
		File file = new File(savePath);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			if (!bitmap.compress(compressFormat, 100, out))
				return false;
			out.flush();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		} finally
		{
			bitmap.recycle();
		}

		return true;
	}
	
	private void insertIntoMediaStore(String dest)
	{
		try
		{
			ContentValues values = new ContentValues();

			values.put(MediaStore.Images.Media.DATA, dest);
			values.put(MediaStore.Images.Media.DESCRIPTION,
					"made in 新头像");
			values.put(MediaStore.Images.Media.MIME_TYPE,
					"image/*");
			getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	private final static int MAX_INPUT=2;//输入字数最大不能超过这个数字，数字与英文占1个，汉字占2个
	//输入框
	private void inputNumDialog(final CallBack callBack)
	{
		final EditText editText = new EditText(this);
		editText.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				//转成char类型
				int num=0,sum=0;
				int max=MAX_INPUT;
				for (int i = 0; i < s.length(); i++)
				{
					char c=s.charAt(i);
					//判断是否为中文字符
					if (c>='\u0391'&&c<='\uFFE5')//中文字符
					{
						num++;
						sum+=2;
						if (sum>=MAX_INPUT+1)
						{
							max=num-1;
							break;
						}
					}else if (c>='\u0000'&&c<='\u00FF') {//英文字符
						num++;
						sum+=1;
						if (sum==MAX_INPUT+1)
						{
							
							max=num-1;
							break;
						}
					}
				}
				
				if (sum>max)
				{
					Toast.makeText(GeneratePicActivity.this, "数字或字母不能超过2个字符，文字不能超过1个字符", Toast.LENGTH_SHORT).show();
					editText.setText(s.toString().substring(0, max));
					editText.setSelection(editText.getText().length());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
		editText.setFocusable(true);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("输入文字").setIcon(R.drawable.s_plus).setView(editText)
				.setNegativeButton("取消", null);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which)
			{

				if (editText.getText().toString().length() == 0) {
					Toast.makeText(GeneratePicActivity.this, "输入字符不能为空", Toast.LENGTH_SHORT).show();
				}
				else
					callBack.setMsg(editText.getText().toString());
							
			}
		});

		builder.show();

	}
	/**
	 * 生成图片后设置文字的接口
	 *   */
	private interface CallBack
	{

		public void setMsg(String msgTxt);
		
	}
	

}
