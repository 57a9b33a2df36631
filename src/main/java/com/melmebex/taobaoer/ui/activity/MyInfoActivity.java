/*
 * Shows the signed-in user's profile from Data.user() and lets the user change the avatar, edit
 * their real name and payment account, or log out. The top-right button switches between a
 * read-only layout and an edit layout through editInfo. The bottom button either saves the edits
 * or logs out, depending on the label that top button shows. Tapping the avatar opens a two-item
 * popup: gallery or camera, then crop, then onActivityResult, which decodes the cropped image into
 * the bitmap field and calls upload to send it as Base64 JPEG. The camera, crop and decode steps
 * share one temp file on external storage, along with the lastUri field.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.UserData;
import com.melmebex.taobaoer.data.http.UserApi;
import com.melmebex.taobaoer.ui.view.CircleDrawable;
import com.melmebex.taobaoer.widget.CircleImageView;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.widget.spinnerview.AbstractSpinerAdapter;
import com.melmebex.taobaoer.widget.spinnerview.NormalSpinerAdapter;
import com.melmebex.taobaoer.widget.spinnerview.SpinerPopWindow;
import com.melmebex.taobaoer.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class MyInfoActivity extends NavBarActivity implements View.OnClickListener
{

	private CircleImageView imgView;
	private SpinerPopWindow popWin;
	private View hsBg;
	private TextView name;
	private TextView alipay;
	private TextView save;
	private EditText name1;
	private EditText alipay1;
    private LinearLayout showLayout;
    private LinearLayout editLayout;
	private TextView rightBnt;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		setNavType("back", "我的资料", null);
		
	    // Loading, an empty URL and a failed load all show the same default contact image, and
	    // loaded images are cached both in memory and on disk.
	    options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.img_default_contract)
		.showImageForEmptyUri(R.mipmap.img_default_contract)
		.showImageOnFail(R.mipmap.img_default_contract)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).build();

		hsBg = findViewById(R.id.hs);
		imgView = (CircleImageView) findViewById(R.id.icon_tx);
		imgView.setOnClickListener(this);
		// Loads the avatar from the stored URL, so options must be built before this call.
		ImageLoader.getInstance().displayImage(Data.user().getPicUrl(), imgView, options, null);
        
		showLayout = (LinearLayout) findViewById(R.id.show);
		editLayout = (LinearLayout) findViewById(R.id.edit);

		TextView bianhao = (TextView) findViewById(R.id.bianhao);
		bianhao.setText(String.valueOf(Data.user().getTableId()));
		name = (TextView) findViewById(R.id.name);
		
		String tmp = Data.user().getRealName();
		// An empty value and the literal text "null" both count as missing and are shown as the
		// "暂无" placeholder.
		if (tmp != null && !tmp.equals("") && !tmp.equals("null"))
		{
			name.setText(String.valueOf(Data.user().getRealName()));
		} else
		{
			name.setText("暂无");
		}
		alipay = (TextView) findViewById(R.id.alipay);
		
		// Uses the same placeholder rule as the name above.
		tmp = Data.user().getAlipayAccout();
		if (tmp != null && !tmp.equals("") && !tmp.equals("null"))
		{
			alipay.setText(String.valueOf(Data.user().getAlipayAccout()));
		} else
		{
			alipay.setText("暂无");
		}

		TextView phone = (TextView) findViewById(R.id.phone);
		phone.setText(String.valueOf(Data.user().getPhoneNum()));
		// This one button has two roles, and its label and its branch in onClick both follow the
		// edit state.
		save = (TextView) findViewById(R.id.sure);
		
		name1 = (EditText) findViewById(R.id.name1);
		alipay1= (EditText) findViewById(R.id.alipay1);
		save.setOnClickListener(this);
		TextView bianhao1 = (TextView) findViewById(R.id.bianhao1);
		bianhao1.setText(String.valueOf(Data.user().getTableId()));
		TextView phone1 = (TextView) findViewById(R.id.phone1);
		phone1.setText(String.valueOf(Data.user().getPhoneNum()));
		
		save.setText("保存");
		
		// The button's own label decides the toggle: while it reads "编辑" a tap enters edit mode,
		// and otherwise the tap leaves it. editInfo rewrites that label, so each tap flips the
		// mode.
		rightBnt = addRightBnt("编辑", new OnRightBntListener()
		{
			@Override
			public void onClick(View v)
			{
				if ("编辑".equals(((TextView) v).getText().toString()))
				{
					editInfo(true);
				} else
				{
					editInfo(false);
				}

			}
		});
		// Starts read-only, which sets the right button to "编辑" and the bottom button to the
		// log-out label. onClick depends on that label to choose its branch.
		editInfo(false);

	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so the hidden layout still takes up its space. The bottom
	 * button is relabelled here as well, which keeps its text in step with the mode.
	 */
	public void editInfo(boolean isEdit)
	{
		if (isEdit)
		{
			showLayout.setVisibility(View.INVISIBLE);
			editLayout.setVisibility(View.VISIBLE);
			if (rightBnt != null)
			{
				rightBnt.setText("取消");
			}
			save.setText("保存");
		} else
		{
			showLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.INVISIBLE);
			if (rightBnt != null)
			{
				rightBnt.setText("编辑");
			}
			
			save.setText("退出当前账户");
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Compresses the bitmap field to JPEG at quality 100 in memory, Base64-encodes the bytes and
	 * posts them with UserApi.uploadimg, so bitmap must already be set by onActivityResult. Result
	 * code 1 reloads the avatar from the URL in Data.user(); any other code shows a failure toast.
	 */
	public void upload()
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

			// toByteArray still works after close, because closing a ByteArrayOutputStream has no
			// effect.
			byte[] buffer = out.toByteArray();
			String photo = Base64.encode(buffer, 0, buffer.length);
			ViewUtils.showToast(MyInfoActivity.this, "正在上传图片...");
			

			UserApi.uploadimg(MyInfoActivity.this, photo, new HttpHelper.UserResultListener()
			{

				@Override
				public void onResult(int code, UserData data)
				{
					if(code == 1){
						ImageLoader.getInstance().displayImage(Data.user().getPicUrl(), imgView, options, null);
						ViewUtils.showToast(MyInfoActivity.this, "头像上传成功！");
					}else{
						ViewUtils.showToast(MyInfoActivity.this, "头像上传失败！");
					}
				
				}} );

		} catch (Exception e)
		{
			// An exception while compressing or encoding is only printed, and no toast is shown.
			e.printStackTrace();
		}
	}

	/**
	 * The chosen image's Uri comes back in onActivityResult under PHOTO_REQUEST_GALLERY.
	 */
	public void gallery()
	{
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

	}

	/**
	 * When external storage is mounted, the camera writes its output to temp_photo.jpg in the
	 * storage root, and onActivityResult rebuilds that same path to crop it. Without storage the
	 * camera still starts, but the camera branch ignores its result because hasSdcard is false.
	 */
	public void camera()
	{
		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard())
		{
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Dispatches on requestCode; the camera branch also requires RESULT_OK.
		if (requestCode == PHOTO_REQUEST_GALLERY)
		{
			// With no returned Intent there is no Uri to crop, so the flow stops here.
			if (data != null)
			{
				// 得到图片的URI
				lastUri = data.getData();
				crop(lastUri);
			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA)
		{
			if (hasSdcard() && resultCode == RESULT_OK)
			{
				// Rebuilds the same file Uri that camera passed as EXTRA_OUTPUT.
				lastUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME));
				crop(lastUri);
			}

		} else if (requestCode == PHOTO_REQUEST_CUT)
		{
			if (data != null)
			{
				try
				{
					// Uses the crop's "data" extra when present. Otherwise it reads the crop output
					// file, falling back to lastUri when that file cannot be decoded.
					if (data.hasExtra("data"))
					{
						// 取回保存在intent中的数据

						bitmap = (Bitmap) data.getParcelableExtra("data");
					} else
					{
						// Reads the shared temp file that crop writes to.
						bitmap =	BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + PHOTO_FILE_NAME);
						// Falls back to decoding the uncropped source image from the Uri saved
						// before cropping.
						if (bitmap == null && lastUri != null)
						{
								bitmap = getBitmapFromUri(lastUri, this);
						}
					}

					if (bitmap == null)
					{
						ViewUtils.showToast(this, "头像上传失败！");
					} else
					{
						// Shows the new image right away, before the upload result arrives.
						imgView.setImageDrawable(new CircleDrawable(bitmap));
						upload();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据URI获取原始图片
	 * 
	 * @param uri
	 * @param mContext
	 * @return
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Context mContext)
	{
		// Returns null on any failure, and the crop-result branch then reports the upload as
		// failed.
		Bitmap bitmap = null;
		try
		{
			bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Requests a square 250 by 250 JPEG: aspectX and aspectY of 1 fix the ratio, and return-data
	 * false asks for the result in the EXTRA_OUTPUT file rather than in the Intent. In the camera
	 * flow, the input and the output are the same temp file.
	 */
	private void crop(Uri uri)
	{

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);

		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 250);

		intent.putExtra("outputY", 250);

		intent.putExtra("outputFormat", "JPEG");// 图片格式

		intent.putExtra("noFaceDetection", true);// 取消人脸识别

		intent.putExtra("return-data", false);

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	/*
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard()
	{
		// Any state other than MEDIA_MOUNTED, including a read-only mount, counts as unavailable.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		} else
			return false;

	}

	/**
	 * Holds the last decoded avatar image, which onActivityResult sets and upload reads.
	 */
	private Bitmap bitmap;

	@Override
	public void onClick(View v)
	{

		if (v.getId() == R.id.icon_tx)
		{
			MobclickAgent.onEvent(this, "click_head_img");
			// The popup is created once and reused, but each opening rebuilds its adapter, items
			// and listeners.
			if (popWin == null)
			{
				popWin = new SpinerPopWindow(this, LayoutParams.MATCH_PARENT);
				popWin.setAnimationStyle(R.style.PopupAnimation);
			}
			if (!popWin.isShowing())
			{
				// hsBg serves as a backdrop while the popup is open, and both an item click and
				// onDismiss hide it again.
				hsBg.setVisibility(View.VISIBLE);
				ArrayList<String> arr = new ArrayList<String>();
				arr.add("从相册选择");
				arr.add("拍照上传");

				popWin.setWidth(LayoutParams.MATCH_PARENT);
				popWin.setAdatper(new NormalSpinerAdapter(this));
				popWin.refreshData(arr, 0);
				popWin.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener()
				{
					@Override
					public void onItemClick(int pos)
					{
						hsBg.setVisibility(View.INVISIBLE);
						// Position 0 is the first item added, the album choice, and any other
						// position starts the camera.
						if (pos == 0)
						{
							gallery();
						} else
						{
							camera();
						}

					}

				});
				popWin.showAtLocation(hsBg, Gravity.BOTTOM, 0, 0);

				popWin.setOnDismissListener(new PopupWindow.OnDismissListener()
				{
					@Override
					public void onDismiss()
					{
						hsBg.setVisibility(View.INVISIBLE);
					}

				});
			}
		} else if (v.getId() == R.id.sure)
		{
			
			// A "编辑" label means read-only mode, so here this button logs out: confirming clears
			// the login flag and closes the screen.
			if("编辑".equals(rightBnt.getText().toString())){
				MobclickAgent.onEvent(this, "click_exit");
				ViewUtils.showAlertDailog(this, "亲，你确定要退出系统吗？退出后你将看不到个人收益哦！", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Data.user().setIsLogin(false);
						finish();
						
					}
				});
				
			}else{
				// Both fields must be non-empty, though input made only of whitespace passes this
				// check.
				if (name1.getText().toString().equals("")) {
					ViewUtils.showToast(this, "请输入你的姓名！");
					return ;
				}
				
				if (alipay1.getText().toString().equals("")) {
					ViewUtils.showToast(this, "请输入你的支付宝账号，支付宝账号必须和姓名对应哦！！");
					return ;
				}
	
				ViewUtils.showAlertDailog(this, "你的姓名一定要和支付宝账户对应哦,否则无法按照正常流程提现！", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						UserApi.editInfo(MyInfoActivity.this, name1.getText().toString(), alipay1.getText().toString(), new HttpHelper.UserResultListener(){
	
							@Override
							public void onResult(int code, UserData data)
							{
								// The response code is not checked: non-null data counts as
								// success, which updates the read-only labels and leaves edit
								// mode. The right button is then hidden, so this screen instance
								// offers no further edits.
								if(data != null){
									name.setText(data.getRealName());
									alipay.setText(data.getAlipayAccout());
									editInfo(false);
									
									if (rightBnt != null)
									{
										rightBnt.setVisibility(View.GONE);
									}
								}
								
							}});
						
					}
				});
				
			}
			
		}
	}

	/**
	 * These request codes keep the three activity results apart in onActivityResult.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照

	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪

	/**
	 * Camera, crop and the crop-result decode share this file in the external storage root.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

	/**
	 * Holds the source Uri of the image being cropped, used for the fallback decode when the crop
	 * output file cannot be read.
	 */
	private Uri lastUri;
}
