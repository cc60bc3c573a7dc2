/*
 * Connects the Glink community SDK to a host activity and adds a screen-capture path for posting
 * screenshots. init reads the credentials from CKSDK parameters, starts Glink, registers its
 * listeners and registers an activity callback. A widget screenshot click calls screenshot, which
 * either asks the user for projection permission or, if a grant is already stored, goes straight
 * to capture; the permission answer arrives in onActivityResult, which stores it and also calls
 * capture. capture waits 500 ms, mirrors the screen into an ImageReader through a VirtualDisplay,
 * waits another 500 ms, then saves the latest frame as a PNG and passes its URI to
 * Glink.startImageWrite. The projection and display are shared fields, released when the SDK stops
 * or the activity is destroyed.
 */
package com.ck.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ck.sdk.utils.LogUtil;
import com.naver.glink.android.sdk.Glink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class NaverCafeSDK {
	private final String TAG = NaverCafeSDK.class.getSimpleName();
	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static NaverCafeSDK instance = null;
	private Activity mContext;
	/**
	 * Request code that onActivityResult matches to recognise the answer to the screen-capture
	 * permission dialog.
	 */
	private int REQUEST_MEDIA_PROJECTION = 333;
	private MediaProjectionManager mMediaProjectionManager;
	private MediaProjection mMediaProjection = null;
	/**
	 * mResultCode and mResultData hold the projection grant; while either is still 0 or null,
	 * screenshot launches the permission dialog, and once set they are reused for later
	 * screenshots without asking again.
	 */
	public int mResultCode = 0;
	public Intent mResultData = null;
	private VirtualDisplay mVirtualDisplay = null;
	private WindowManager mWindowManager = null;
	/**
	 * Size and density fields are refilled by createVirtualEnvironment on every screenshot and
	 * size both the ImageReader and the virtual display.
	 */
	private int windowWidth = 0;
	private int windowHeight = 0;
	private ImageReader mImageReader = null;
	private DisplayMetrics metrics = null;
	private int mScreenDensity = 0;

	private NaverCafeSDK() {
	}

	public static NaverCafeSDK getInstance() {
		if (instance == null) {
			instance = new NaverCafeSDK();
		}
		return instance;
	}

	/**
	 * Must run before screenshot, which uses mContext for system services, startActivityForResult
	 * and the files directory.
	 */
	public void init(Activity context) {
		this.mContext = context;
		SDKParams params = CKSDK.getInstance().getSDKParams();
		String clientId = params.getString("Naver_clientId");
		String clientSecret = params.getString("Naver_clientSecret");
		int cafeId = params.getInt("Naver_cafeId");
		LogUtil.iT(TAG, "clientId:" + clientId);
		LogUtil.iT(TAG, "clientSecret:" + (clientSecret != null ? "***" : null));
		LogUtil.iT(TAG, "cafeId:" + cafeId);
		Glink.init(context, clientId, clientSecret, cafeId);
		Glink.setUseVideoRecord(context, false);
		// The screenshot button is enabled only on API 21 and up, where MediaProjection exists;
		// video recording is turned off on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Glink.setUseScreenshot(context, true);
		} else {
			Glink.setUseScreenshot(context, false);
		}
		Glink.startHome(context);
		LogUtil.iT(TAG, "111:");
		Glink.setOnSdkStartedListener(new Glink.OnSdkStartedListener() {
			@Override
			public void onSdkStarted() {
				LogUtil.iT(TAG, "setOnSdkStartedListener,onSdkStarted,启动SDK");
			}
		});
		LogUtil.iT(TAG, "222:");
		Glink.setOnSdkStoppedListener(new Glink.OnSdkStoppedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onSdkStopped() {
				LogUtil.iT(TAG, "setOnSdkStoppedListener,onSdkStopped,SDK退出监听器设置");
				// After the community UI closes, the floating widget is shown again and the
				// projection and display are dropped, so the next capture builds new ones from the
				// stored grant.
				Glink.startWidget(mContext);
				if (mMediaProjection != null) {
					mMediaProjection.stop();
					mMediaProjection = null;
				}
				if (mVirtualDisplay != null) {
					mVirtualDisplay.release();
					mVirtualDisplay = null;
				}
			}
		});

		LogUtil.iT(TAG, "333:");
		Glink.setOnClickAppSchemeBannerListener(new Glink.OnClickAppSchemeBannerListener() {
			@Override
			public void onClickAppSchemeBanner(String link) {
				LogUtil.iT(TAG, "setOnClickAppSchemeBannerListener,onClickAppSchemeBanner,应用程序架构触摸监听器设置。");
			}
		});

		LogUtil.iT(TAG, "444:");
		Glink.setOnJoinedListener(new Glink.OnJoinedListener() {
			@Override
			public void onJoined() {
				LogUtil.iT(TAG, "setOnJoinedListener,onJoined,设立咖啡厅加入监听器。");
			}
		});

		Glink.setOnPostedArticleListener(new Glink.OnPostedArticleListener() {
			@Override
			public void onPostedArticle(int menuId, int imageCount, int videoCount) {
				String msg = String.format("게시글이 작성되었습니다.您的帖子已创建 (from listener, 메뉴菜单: %d)", menuId);
				LogUtil.iT(TAG, "setOnPostedArticleListener,onPostedArticle:" + msg);
			}
		});

		Glink.setOnPostedCommentListener(new Glink.OnPostedCommentListener() {
			@Override
			public void onPostedComment(int articleId) {
				String msg = String.format("댓글이 작성되었습니다您的评论已被写入. (from listener, 게시글帖子: %d)", articleId);
				LogUtil.iT(TAG, "setOnPostedCommentListener,onPostedComment:" + msg);
			}
		});

		Glink.setOnVotedListener(new Glink.OnVotedListener() {
			@Override
			public void onVoted(int articleId) {
				String msg = String.format("투표가 완료 되었습니다.投票完成 (from listener, 게시글帖子: %d)", articleId);
				LogUtil.iT(TAG, "setOnVotedListener,onVoted:" + msg);
			}
		});

		Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
			@Override
			public void onScreenshotClick() {
				// Any exception from the capture path is caught and logged here so it does not
				// escape into Glink's click callback.
				try {
					screenshot();
				} catch (Exception e) {
					LogUtil.iT(TAG, "截屏错误："+e.getMessage());
					e.printStackTrace();
				}
			}
		});

		Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {

			@Override
			public void onRecordFinished(String path) {
				// Hands the finished recording's path back to Glink.
				Glink.startVideoWrite(mContext, path);
				LogUtil.iT(TAG, "setOnRecordFinishListener,onRecordFinished,uri:" + path);
			}
		});
		setActivityCallback();
	}

	@SuppressLint("NewApi")
	public void screenshot() {
		mMediaProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		// The reader is rebuilt on each call so its size matches the current display; it must
		// exist before virtualDisplay uses its surface.
		createVirtualEnvironment();
		LogUtil.iT(TAG, "mMediaProjectionManager:" + mMediaProjectionManager);
		LogUtil.iT(TAG, "mMediaProjectionManager.createScreenCaptureIntent():" + mMediaProjectionManager.createScreenCaptureIntent());
		if (null == mResultData || 0 == mResultCode) {
			mContext.startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
		}else {
			LogUtil.iT(TAG,"已开启  mResultCode:"+mResultCode);
			LogUtil.iT(TAG,"已开启  mResultData:"+mResultData);
			capture();
		}
	}

	private void setActivityCallback() {
		CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@SuppressLint("NewApi")
			@Override
			public void onDestroy() {
				super.onDestroy();
				if (mMediaProjection != null) {
					mMediaProjection.stop();
					mMediaProjection = null;
				}
				if (mVirtualDisplay != null) {
					mVirtualDisplay.release();
					mVirtualDisplay = null;
				}
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// Only this request code with RESULT_OK is stored; a denied dialog leaves the
				// grant fields unchanged, so the next screenshot asks again.
				if (requestCode == REQUEST_MEDIA_PROJECTION) {
					if (resultCode == Activity.RESULT_OK) {
						if (null != data && 0 != resultCode) {
							mResultCode = resultCode;
							mResultData = data;
							LogUtil.iT(TAG, "user agree the application to capture screen");
							LogUtil.iT(TAG, "mResultCode:" + mResultCode);
							LogUtil.iT(TAG, "mResultData:" + mResultData);
							capture();
						}
					}
				}
			}
		});
	}

	private void capture(){
		// Handler() binds to the calling thread's Looper. The first delay runs startVirtual; the
		// second gives the mirrored display time to push a frame into the reader before
		// startCapture reads it, since an empty reader ends the capture with only a log line.
		Handler delayHandle1 = new Handler();
		// 延迟一定时间(500毫秒)后执行runnable中的run方法
		delayHandle1.postDelayed(new Runnable() {
			public void run() {
				startVirtual();

				Handler delayHandle2 = new Handler();
				// 延迟一定时间(500毫秒)后执行runnable中的run方法
				delayHandle2.postDelayed(new Runnable() {
					public void run() {
						startCapture();
					}
				}, 500);
			}
		}, 500);

	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void startVirtual() {
		// An existing projection is reused; otherwise one is built from the stored grant.
		if (mMediaProjection != null) {
			virtualDisplay();
		} else {
			setUpMediaProjection();
			virtualDisplay();
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void virtualDisplay() {
		// Any earlier display is released before a new one replaces it, so only one display feeds
		// the reader.
		if (mVirtualDisplay != null) {
			mVirtualDisplay.release();
		}
		// AUTO_MIRROR copies the default display's content into the reader's surface at the
		// measured width, height and density.
		mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", windowWidth, windowHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
		LogUtil.iT(TAG, "virtual displayed");
	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setUpMediaProjection() {
		LogUtil.iT(TAG, "mResultCode:" + mResultCode);
		LogUtil.iT(TAG, "mResultData:" + mResultData);
		LogUtil.iT(TAG, "mMediaProjectionManager:" + mMediaProjectionManager);
		// Depends on mResultCode and mResultData from a successful permission result.
		mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
		LogUtil.iT(TAG, "mMediaProjection ：" + mMediaProjection);
		LogUtil.iT(TAG, "mMediaProjection defined");
	}

	@SuppressLint("ServiceCast")
	private void createVirtualEnvironment() {
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Width and height come from the default display size, while the density comes from
		// getRealMetrics.
		windowWidth = mWindowManager.getDefaultDisplay().getWidth();
		windowHeight = mWindowManager.getDefaultDisplay().getHeight();
		metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
		mScreenDensity = metrics.densityDpi;
		LogUtil.iT(TAG, "windowWidth:" + windowWidth);
		LogUtil.iT(TAG, "windowHeight:" + windowHeight);
		LogUtil.iT(TAG, "mScreenDensity:" + mScreenDensity);
		if (mImageReader != null) {
			mImageReader.close();
		}
		// RGBA_8888 matches the ARGB_8888 bitmap filled in startCapture; up to 4 frames can be
		// held at once.
		mImageReader = ImageReader.newInstance(windowWidth, windowHeight, PixelFormat.RGBA_8888, 4);
		LogUtil.iT(TAG, "prepared the virtual environment");
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void startCapture() {
		// acquireLatestImage returns the newest frame and drops older ones, or null if none has
		// arrived yet.
		Image image = mImageReader.acquireLatestImage();
		if (image == null) {
			LogUtil.iT(TAG, "no screen image yet");
			return;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		LogUtil.iT(TAG,"width:"+width);
		LogUtil.iT(TAG,"height:"+height);
		Image.Plane[] planes = image.getPlanes();
		ByteBuffer buffer = planes[0].getBuffer();
		int pixelStride = planes[0].getPixelStride();
		int rowStride = planes[0].getRowStride();
		// Rows can be wider than the image. For example, width 1080, pixelStride 4 and rowStride
		// 4352 give 4352 − 4320 = 32 bytes of padding, so the bitmap is made 1080 + 8 = 1088 px
		// wide to match the buffer layout and then cropped back to 1080.
		int rowPadding = rowStride - pixelStride * width;
		LogUtil.iT(TAG,"width + rowPadding / pixelStride:"+(width + rowPadding / pixelStride));
		LogUtil.iT(TAG,"height:"+height);
		Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(buffer);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
		// Closing the image frees its slot in the reader for later frames.
		image.close();
		LogUtil.iT(TAG, "image data captured");
		if (bitmap != null) {
			try {
				// The millisecond timestamp gives each capture its own file in app-private
				// storage.
				String fileName = "screenshot" + System.currentTimeMillis() + ".png";
				File fileImage = new File(mContext.getFilesDir(), fileName);
				fileImage.createNewFile();
				FileOutputStream out = new FileOutputStream(fileImage);
				if (out != null) {
					// PNG is lossless, so the quality value of 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					// The file is passed to Glink as a file: URI string rather than a plain path.
					String path = fileImage.toURI().toString();
					Glink.startImageWrite(mContext, path);
					LogUtil.iT(TAG, "screen image saved");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
