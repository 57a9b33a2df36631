/*
 * Shares content from an Activity to social platforms, either through the Umeng ShareAction API or
 * by launching the target apps' own share screens with image file URIs. share, shareHbImg and
 * shareShopImg wrap text or bitmaps in UMImage content for Umeng. shareShopImg first composes a QR
 * code onto a bundled drawable on a background thread. shareToWx, shareToQuan, shareTQq and
 * shareToWb check that the target package is installed, then shareToType downloads each image URL
 * into the cache directory on a worker thread and passes the file URIs to one of the shareTo*N
 * intent launchers. init feeds keys to PlatformConfig, and onActivityResult forwards results to
 * UMShareAPI, so the host Activity should call it from its own onActivityResult.
 */
package com.melmebex.taobaoer.ui.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.Toast;

import com.jimiws.ppx.R;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.melmebex.taobaoer.data.Constant;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.HttpHelper;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.entity.ShareData;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.QRCodeUtil;
import com.melmebex.taobaoer.utils.StringUtil;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ShareHelper {

	/**
	 * Registers app keys for the WEIXIN, SINA and QQ/QZONE platforms in Umeng's static
	 * PlatformConfig; the intent-based shareTo*N path does not go through it.
	 */
	public static void init(Context context) {
		// 微信 appid appsecret
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// 新浪微博 appkey appsecret
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
		// QQ和Qzone appid appkey
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

	}

	/**
	 * Builds one ShareContent from ShareData with fallbacks: a null or empty title takes the text,
	 * missing text takes the title, and a null image path falls back to the launcher icon.
	 */
	public static ShareContent getContent(final Activity activity, SHARE_MEDIA type,
										   ShareData data) {
		ShareContent sc = new ShareContent();
		sc.mTitle = data.getTitle();
		// The title fallback runs before the text check, so title "" with text "Hi" gives both
		// fields "Hi", while title "" with text null leaves both null.
		if (sc.mTitle == null || sc.mTitle.equals("")) {
			sc.mTitle = data.getText();
		}
		// Both a null reference and the literal four-character string "null" count as missing text
		// here.
		if (data.getText() != null && !data.getText().equals("null")) {
			sc.mText = data.getText();
		} else {
			sc.mText = sc.mTitle;
		}
		sc.mTargetUrl = data.getLink();
		if ((data.getImg_path()) == null) {
			sc.mMedia = new UMImage(activity, R.mipmap.ic_launcher);
		} else {
			sc.mMedia = new UMImage(activity, data.getImg_path());
		}
		return sc;
	}

	public static void share(final Activity activity, ShareData data) {
		// Only these four platforms appear on the share board; the content list below is supplied
		// in the same order.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
				SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
		};
		// Opens the Umeng share board; the listener shows a toast on success or error and does
		// nothing on cancel.
		new ShareAction(activity)
				.setDisplayList(displaylist)
				.setContentList(getContent(activity, SHARE_MEDIA.WEIXIN, data),
						getContent(activity, SHARE_MEDIA.WEIXIN_CIRCLE, data),
						getContent(activity, SHARE_MEDIA.QQ, data),
						getContent(activity, SHARE_MEDIA.QZONE, data))
				.setListenerList(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA share_media) {
						if (activity != null) {
							Toast.makeText(activity, "分享成功啦", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onError(SHARE_MEDIA share_media, Throwable throwable) {
						Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {

					}
				}).open();
	}


	/**
	 * Shares an already composed bitmap directly to one platform without a share board; a null
	 * bitmap only produces a failure toast.
	 */
	public static void shareHbImg(final Activity activity, Bitmap result, final SHARE_MEDIA shareType) {
		// The current user's code is appended to Constant.url_shareApp and then passed through
		// HttpHelper.getSignUrl; this URL is used only by the QZONE branch.
		String url = String.format("%s%s", Constant.url_shareApp, Data.user().getMyCode());
		url = HttpHelper.getSignUrl(url);

		if (result == null) {
			ViewUtils.showToast(activity, "分享失败！");
		} else {
			UMShareListener listener = new UMShareListener() {
				@Override
				public void onResult(SHARE_MEDIA share_media) {
					if (activity != null) {
						Toast.makeText(activity, "分享成功啦", Toast.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				public void onError(SHARE_MEDIA share_media, Throwable throwable) {
					Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA share_media) {

				}
			};
			final UMImage img = new UMImage(activity, result);
			// Non-QZONE platforms receive a bare image; QZONE receives a ShareContent that also
			// carries the target URL and a single-space text.
			if (shareType != SHARE_MEDIA.QZONE) {
				new ShareAction(activity)
						.setPlatform(shareType)
						.withMedia(img)
						.setCallback(listener)
						.share();
			} else {
				ShareContent share = new ShareContent();
				share.mText = " ";
				share.mTargetUrl = url;
				share.mMedia = img;

				new ShareAction(activity)
						.setPlatform(shareType)
						.setShareContent(share)
						.setCallback(listener)
						.share();

			}
		}
	}

	/**
	 * Composes the shop poster off the main thread, then opens a share board whose click callback
	 * performs the share itself, choosing image-only or URL-bearing content per platform in the
	 * same way as shareHbImg.
	 */
	public static void shareShopImg(final Activity activity) {
		// url is final so both the background task and the click callback can capture it; it is
		// the QR payload and the QZONE target URL.
		final String tmp = String.format("%s%s", Constant.url_shareShop, Data.user().getMyCode());
		final String url = HttpHelper.getSignUrl(tmp);

		new AsyncTask<Boolean, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Boolean... params) {
				// Top-left pixel position in the decoded myshop drawable where mergeBitmap draws
				// the 170x170 QR image.
				int x = 481;
				int y = 983;
				Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.myshop);
				Bitmap qrcode = QRCodeUtil.createQRImage(activity, url, 170, 170, null);
				// mergeBitmap returns null when the drawable failed to decode, which onPostExecute
				// turns into a failure toast.
				final Bitmap result = mergeBitmap(bitmap, qrcode, x, y);

				return result;
			}

			@Override
			protected void onPostExecute(final Bitmap result) {
				// Runs on the main thread after doInBackground, which is where the toasts and the
				// share board are shown.
				if (result == null) {
					ViewUtils.showToast(activity, "分享失败！");
				} else {
					final UMImage img = new UMImage(activity, result);

					SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
							SHARE_MEDIA.WEIXIN,
							SHARE_MEDIA.WEIXIN_CIRCLE,
							SHARE_MEDIA.QQ,
							SHARE_MEDIA.QZONE
					};
					UMShareListener listener = new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA share_media) {
							if (activity != null) {
								Toast.makeText(activity, "分享成功啦", Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
							Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media) {

						}
					};
					new ShareAction(activity)
							.setDisplayList(displaylist)
							.setShareboardclickCallback(new ShareBoardlistener() {
								@Override
								public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
									if (share_media != SHARE_MEDIA.QZONE) {
										new ShareAction(activity)
												.setPlatform(share_media)
												.withMedia(img)
												.setCallback(listener)
												.share();
									} else {
										ShareContent share = new ShareContent();
										share.mText = " ";
										share.mTargetUrl = url;
										share.mMedia = img;

										new ShareAction(activity)
												.setPlatform(share_media)
												.setShareContent(share)
												.setCallback(listener)
												.share();
									}

								}
							})
							.open();
				}
			}
		}.execute(true);


	}

	/**
	 * Draws foreground over a copy of background at (x, y) in background pixels and returns a new
	 * ARGB_8888 bitmap of the background's size; parts of the foreground past the edges are
	 * clipped, e.g. a 170px QR at x 481 on a 600px-wide background shows only columns 481..599. A
	 * null background returns null.
	 */
	public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground, int x, int y) {
		Bitmap newbmp = null;
		if (background == null) {
			return newbmp;
		}
		int bgWidth = background.getWidth();
		int bgHeight = background.getHeight();
		newbmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		if (newbmp != null) {
			Canvas cv = new Canvas(newbmp);
			cv.drawBitmap(background, 0, 0, null);
			cv.drawBitmap(foreground, x, y, null);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
		}
		return newbmp;
	}

	/**
	 * type picks the target: 0 and 1 go to the two com.tencent.mm screens, 2 to
	 * com.tencent.mobileqq, 3 to com.sina.weibo; other values download the images but launch
	 * nothing. data is passed down so the first image can become a QR poster.
	 */
	public static void shareToType(int type, final Activity activity, final ArrayList<String> imgs,
									final String text, final GoodInfoData data) {

		new AsyncTask<ArrayList<String>, Void, ArrayList<Uri>>() {

			@Override
			protected ArrayList<Uri> doInBackground(ArrayList<String>... params) {
				ArrayList<Uri> list = null;

				// Deletes earlier "share*" files in the cache root before writing new ones, so
				// repeated shares do not pile up files.
				File storageDir = getDiskCacheRootDir(activity);
				if (storageDir != null) {
					File[] files = storageDir.listFiles();
					if (files != null && files.length > 0) {
						for (File f : files) {
							if (f.isFile() && f.getName().startsWith("share")) {
								f.delete();
							}
						}
					}
				}
				// Each URL is saved in order with its list index; failed downloads are dropped, so
				// 3 URLs with the second failing yield two URIs, from indexes 0 and 2. Null or
				// empty imgs leaves list null and nothing is launched.
				if (params[0] != null && params[0].size() > 0) {
					list = new ArrayList<>();
					for (int i = 0; i < params[0].size(); i++) {
						File file = saveImageToSdCard(activity, params[0].get(i), i, data);
						if (file != null) {
							list.add(Uri.fromFile(file));
						}
					}
				}
				return list;
			}

			@Override
			protected void onPostExecute(final ArrayList<Uri> result) {
				// A non-null but empty list still launches the target app with no images.
				if (result != null) {
					if (type == 0) {
						shareToWxN(activity, result, text);
					} else if (type == 1) {
						shareToQuanN(activity, result, text);
					} else if (type == 2) {
						shareToQQN(activity, result, text);
					} else if (type == 3) {
						shareToSinaN(activity, result, text);
					}
				}
			}
		}.execute(imgs);
	}

	/**
	 * Checks that the com.tencent.mm package is installed, shows a wait toast, then runs
	 * shareToType with type 0.
	 */
	public static void shareToWx(Activity activity, ArrayList<String> imgs, String text, GoodInfoData data) {
		if (!isInstallWeChart(activity)) {
			Toast.makeText(activity, "您没有安装微信", Toast.LENGTH_SHORT).show();
		} else {
			ViewUtils.showToast(activity, "准备发送微信好友，请稍后..");
			shareToType(0, activity, imgs, text, data);
		}
	}

	/**
	 * Same install check as shareToWx, then type 1 for the timeline screen.
	 */
	public static void shareToQuan(Activity activity, ArrayList<String> imgs, String text,
								   GoodInfoData data) {
		if (!isInstallWeChart(activity)) {
			Toast.makeText(activity, "您没有安装微信", Toast.LENGTH_SHORT).show();
		} else {
			ViewUtils.showToast(activity, "准备发送微信朋友圈，请稍后..");
			shareToType(1, activity, imgs, text, data);
		}
	}

	/**
	 * Checks for the com.tencent.mobileqq package before delegating with type 2.
	 */
	public static void shareTQq(Activity activity, ArrayList<String> imgs, String text, GoodInfoData data) {
		if (!isInstallQq(activity)) {
			Toast.makeText(activity, "您没有安装QQ", Toast.LENGTH_SHORT).show();
		} else {
			ViewUtils.showToast(activity, "准备发送QQ好友，请稍后..");
			shareToType(2, activity, imgs, text, data);
		}
	}

	/**
	 * Checks for the com.sina.weibo package before delegating with type 3.
	 */
	public static void shareToWb(Activity activity, ArrayList<String> imgs, String text, GoodInfoData data) {
		if (!isInstallWeibo(activity)) {
			Toast.makeText(activity, "您没有安装微博", Toast.LENGTH_SHORT).show();
		} else {
			ViewUtils.showToast(activity, "准备发送微博，请稍后..");
			shareToType(3, activity, imgs, text, data);
		}
	}

	/**
	 * Targets one activity by explicit component with ACTION_SEND_MULTIPLE, the image URIs as
	 * EXTRA_STREAM and the text in a "Kdescription" extra; startActivity throws
	 * ActivityNotFoundException if that component is absent, since the install check covers only
	 * the package.
	 */
	private static void shareToWxN(Activity activity, ArrayList<Uri> imgs, String text) {
		ViewUtils.showToast(activity, "文案已复制，请手动在微信粘贴！");
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");

		intent.putExtra("Kdescription", text);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgs);

		activity.startActivity(intent);
	}

	/**
	 * Same intent shape as shareToWxN but aimed at the ShareToTimeLineUI component, without the
	 * toast.
	 */
	private static void shareToQuanN(Activity activity, ArrayList<Uri> imgs, String text) {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");

		intent.putExtra("Kdescription", text);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgs);

		activity.startActivity(intent);
	}

	/**
	 * Tries the explicit JumpActivity component first; if startActivity throws, it retries with
	 * only the package set so the system picks a matching activity inside com.tencent.mobileqq.
	 */
	private static void shareToQQN(Activity activity, ArrayList<Uri> imgs, String text) {
		ViewUtils.showToast(activity, "文案已复制，请手动在QQ粘贴");
		try {
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.tencent.mobileqq",
					"com.tencent.mobileqq.activity.JumpActivity");
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("image/*");

			intent.putExtra("Kdescription", text);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgs);

			activity.startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent();
			intent.setPackage("com.tencent.mobileqq");
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("image/*");

			intent.putExtra("Kdescription", text);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgs);

			activity.startActivity(intent);
		}
	}

	/**
	 * Passes the text to Common.copyText and also sends it as EXTRA_TEXT; only the package is set,
	 * so the system resolves which activity receives the send.
	 */
	private static void shareToSinaN(Activity activity, ArrayList<Uri> imgs, String text) {
		Common.copyText(activity, text);
		Intent intent = new Intent();
		intent.setPackage("com.sina.weibo");
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");

		intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgs);

		activity.startActivity(intent);
	}

	/**
	 * Builds an 800x1180 RGB_565 poster: the source scaled to 800x800 on top, a gray divider at y
	 * 800, the 326x326 QR at (450, 820) with orange corner marks, a wrapped title, and price and
	 * coupon labels. Returns null if the QR image cannot be created.
	 */
	public static Bitmap createEwmBitmap(Context context, Bitmap bitmap, GoodInfoData data) {
		// zoomImage scales each axis independently, so a 400x600 source becomes 800x800 with
		// factors 2.0 and about 1.333.
		bitmap = zoomImage(bitmap, 800, 800);
		Bitmap b = Bitmap.createBitmap(800, 1180, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(b);
		Paint paint = new Paint();
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, 800, 800, 800, paint);
		//draw ewm
		Bitmap ewmImage = QRCodeUtil.createQRImage(context, data.getUrl(), 326, 326, null);
		if (ewmImage == null) {
			return null;
		}
		canvas.drawBitmap(ewmImage, 450, 820, paint);
		paint.setColor(Color.argb(255, 245, 102, 0));
		// Eight strokes form four L-shaped 40px corner brackets spanning x 464..760 and y
		// 834..1134, inside the QR area of 450..776 by 820..1146.
		canvas.drawLine(464, 834, 504, 834, paint); //leftup
		canvas.drawLine(464, 834, 464, 874, paint); //leftup
		canvas.drawLine(760, 834, 720, 834, paint); //rightup
		canvas.drawLine(760, 834, 760, 874, paint); //rightup
		canvas.drawLine(464, 1134, 504, 1134, paint); //leftdown
		canvas.drawLine(464, 1134, 464, 1094, paint); //leftdown
		canvas.drawLine(760, 1134, 720, 1134, paint); //rightdown
		canvas.drawLine(760, 1134, 760, 1094, paint); //rightdown
		//draw ewm end
		paint.setTextSize(24);
		paint.setAntiAlias(true);
		canvas.drawText("长按识别二维码", 530, 1144, paint);

		// The paint is still orange here, so this is an orange badge behind the white label drawn
		// next.
		canvas.drawRect(20, 832, 80, 864, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText("包邮", 28, 854, paint);

		// Nine leading spaces push the first title line right, past the badge at x 20..80; later
		// lines wrap from the left edge of the 400px layout.
		String title = "         " + data.getName();
		// save and restore bracket the translate so that later drawText coordinates stay absolute.
		canvas.save();
		TextPaint tp = new TextPaint();
		tp.setAntiAlias(true);
		tp.setColor(Color.argb(255, 245, 102, 0));
		tp.setStyle(Paint.Style.FILL);
		tp.setTextSize(34);
		StaticLayout myStaticLayout = new StaticLayout(title, tp, 400, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		canvas.translate(20, 828);
		myStaticLayout.draw(canvas);
		canvas.restore();

		paint.setColor(Color.GRAY);
		// old is price plus coupon value, e.g. price 19.9 with coupon 10 gives 29.9, shown on the
		// first price line.
		float old = data.getPrice() + data.getCoupon_value();
		paint.setTextSize(30);
		canvas.drawText(String.format("现价：￥%s", StringUtil.floatStr(old)), 20, 1008, paint);

		paint.setColor(Color.argb(255, 245, 102, 0));
		canvas.drawRect(20, 1086, 52, 1132, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(28);
		canvas.drawText("券", 24, 1118, paint);

		// STROKE mode draws only the outline of the coupon box.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(255, 245, 102, 0));
		String tmp = String.format("%d元", data.getCoupon_value());
		// Box width is 18px per character plus one: coupon 5 gives "5元", so (2+1)*18 = 54, the box
		// spans x 52..106 and the labels after it shift right by 54.
		int sizeTmp = (tmp.length()+1) * 18;
		canvas.drawRect(52, 1088, 52 + sizeTmp, 1130, paint);

		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(tmp, 60, 1118, paint);

		paint.setColor(Color.GRAY);
		paint.setTextSize(30);
		// Positions follow sizeTmp: the label at 72+sizeTmp, the currency sign 100px later, then
		// the price another 30px on in 48px text.
		canvas.drawText("券后价:", 60 + sizeTmp + 12, 1116, paint);

		paint.setColor(Color.argb(255, 245, 102, 0));
		canvas.drawText("￥", 60 + sizeTmp + 112, 1116, paint);
		paint.setTextSize(48);
		canvas.drawText(StringUtil.floatStr(data.getPrice()), 60 + sizeTmp + 142, 1116, paint);

		return b;
	}

	/**
	 * Scales to exactly width x height with independent x and y factors and filtering enabled,
	 * without keeping the aspect ratio.
	 */
	private static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / (float) bitmap.getWidth(),
				(float) height / (float) bitmap.getHeight());
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	/**
	 * Downloads one URL, decodes it at full size, turns index 0 into a QR poster when data is
	 * non-null and the "share_ewm" setting (default true) allows it, then writes JPEG quality 100
	 * to a new cache file. Any failure deletes the partial file and returns null, so callers only
	 * see complete files.
	 */
	public static final File saveImageToSdCard(Context context, String url, int index, GoodInfoData data) {
		boolean success = false;
		File file = null;
		try {
			// If this throws, file stays null and new FileOutputStream(null) later throws, which
			// ends in the failure path below.
			file = createStableImageFile(context, index);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// A non-200 response returns null, decodeStream then yields null, and a later step
			// throws, so the file is removed and null is returned.
			InputStream inStream = getImageStream(url);
			Bitmap bitmap;
			// The finally block closes the stream even when decoding throws.
			try {
				bitmap = BitmapFactory.decodeStream(inStream, null, options);
			} finally {
				if (inStream != null) {
					inStream.close();
				}
			}
			if (index == 0 && data != null && Data.save().getSaveBoolDefaultTrue("share_ewm")) {
				bitmap = createEwmBitmap(context, bitmap, data);
			}

			FileOutputStream outStream = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
			} finally {
				outStream.close();
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!success) {
			if (file != null) {
				file.delete();
			}
			file = null;
		}
		return file;
	}

	/**
	 * Uses the app-specific external cache when existsSdcard is true, otherwise the internal
	 * cache; getExternalCacheDir may return null, which shareToType checks for.
	 */
	public static File getDiskCacheRootDir(Context context) {
		File diskRootFile;
		if (existsSdcard()) {
			diskRootFile = context.getExternalCacheDir();
		} else {
			diskRootFile = context.getCacheDir();
		}
		return diskRootFile;
	}

	/**
	 * True when external storage is mounted or is built in rather than removable.
	 */
	public static Boolean existsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
				!Environment.isExternalStorageRemovable();
	}

	/**
	 * Name pattern is share<index>_<millis>.jpg; the "share" prefix is what the cleanup in
	 * shareToType matches. Only the path is built, nothing is created on disk.
	 */
	public static File createStableImageFile(Context context, int index) throws IOException {
		// Create an image file name
		String imageFileName = "share" + Integer.toString(index) + "_"
				+ System.currentTimeMillis() + ".jpg";

		File storageDir = getDiskCacheRootDir(context);
		File image = new File(storageDir, imageFileName);
		return image;
	}

	/**
	 * Returns a File for filename under the same cache root; no file is created.
	 */
	public static File getZddFile(Context context, String filename) throws IOException {
		File storageDir = getDiskCacheRootDir(context);
		File image = new File(storageDir, filename);
		return image;
	}

	/**
	 * Sets a 5-second connect timeout; a non-200 status disconnects and returns null, while on 200
	 * the caller must close the returned stream.
	 */
	public static InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}

	/**
	 * getPackageInfo throws when the package is absent, and any exception is treated as not
	 * installed.
	 */
	public static boolean isInstallWeChart(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch (Exception e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo == null ? false : true;
	}

	public static boolean isInstallQq(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
		} catch (Exception e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo == null ? false : true;
	}

	public static boolean isInstallWeibo(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
		} catch (Exception e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo == null ? false : true;
	}

	/**
	 * Forwards activity results to UMShareAPI so Umeng share callbacks can complete after
	 * returning from the target app.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
	}
}
