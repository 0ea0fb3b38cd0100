/*
 * Base for the app's activities: onCreate registers the activity with the application, then calls
 * init and initView in that order. It gives fragment helpers, a loading dialog that is built
 * lazily, double-back-to-exit on HomeActivity, hiding the keyboard after a tap outside a focused
 * EditText, and foreground tracking in a static flag. It also runs a photo flow: photoChoose
 * stores the target views and shows a popup; the click starts the camera or the gallery,
 * onActivityResult sends the picture to a crop screen, and the crop result ends up in
 * setImageToView or the overridable getImageUri. The photo state is saved and restored across
 * recreation so the crop result can still find its file and target.
 */
package com.drabebex.washing.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabebex.washing.R;
import com.drabebex.washing.config.FilePaths;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.utils.FileUtils;
import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.SelectPicPopupWindow;
import com.drabebex.washing.view.TopTitleView;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 所有Activity的父类，处理公共逻辑
 */

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Built by initPb; showPb creates one with empty text if none exists yet.
	 */
	Dialog dialog;

	public MyApplication application;
	private TextView dialog_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comes before init and initView, because a window feature must be requested before any
		// content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		application = MyApplication.getInstance();
		application.addActivity(this);
		// init runs first, so initView can use whatever init sets up.
		init();
		initView();
	}

	/**
	 * 初始化变量
	 */
	protected abstract void init();

	/**
	 * 初始化界面
	 */
	protected abstract void initView();

	public void setTopTitle (TopTitleView topTitle, Activity actitity, String centreText, String rightText) {
		topTitle.setActivity(actitity);
		topTitle.setCentre(centreText);
		if (rightText != null) {
			topTitle.setRight(rightText);
		}
	}
	// 添加Fragment
	protected void addFragment(int layoutId, Fragment fragment, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(layoutId, fragment, tag);
		ft.commit();
	}

	public void replace(int layoutId, Fragment fragment, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(layoutId, fragment, tag);
		ft.commit();
	}

	public void remove(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}
	// 查找Fragment
	protected Fragment find(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		return fm.findFragmentByTag(tag);
	}
	// 启用进度条
	public void initPb(String text) {
		// Each call builds a new dialog and replaces the field with it.
		dialog = new Dialog(this, R.style.loading);
		View v = LayoutInflater.from(this).inflate(R.layout.layout_progress,null);
		ProgressBar pbar = (ProgressBar) v.findViewById(R.id.progress1);
		pbar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
		dialog_tv = (TextView)v.findViewById(R.id.loadstr);
		dialog_tv.setText(text);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		// Stretches the dialog window over the whole screen.
		final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.format = PixelFormat.RGBA_8888;
		dialog.getWindow().setAttributes(params);
	}

	// 显示进度条
	public void showPb() {
		// When no dialog exists, builds one with empty text and calls itself once more; the second
		// call finds the dialog and shows it.
		if (dialog != null) {
			dialog.show();
		} else {
			initPb("");
			showPb();
		}
	}

	// 关闭进度条
	public void cancelPb() {
		if (dialog != null) {
			// The dialog is kept after cancel, so a later showPb shows the same dialog with the
			// same text.
			dialog.cancel();
		}
	}

	//退出程序 标志
	private boolean flag = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores the repeats sent while the key is held down.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			String className = this.getLocalClassName();
			// getLocalClassName is relative to the package, so only HomeActivity in the activity
			// subpackage gets double-back exit.
			if("activity.HomeActivity".equals(className)){
				//双击退出程序
				if (!flag) {
					// The first press arms the flag and a Timer thread clears it after 2000 ms; a
					// second press inside that window finishes every activity and ends the
					// process.
					flag = true;
					Timer tExit = new Timer();
					tExit.schedule(new TimerTask() {
						@Override
						public void run() {
							flag = false;
						}
					}, 2000);
					Util.getInstance().showToast("再按一次将退出程序!");
				} else {
					MyApplication.getInstance().finishAll();
					System.exit(0);
					finish();
				}
			} else{
				// Any other activity is simply closed on back.
				UIUtils.finishActivity(this);
			}
		}
		return false;
	}

	private MotionEvent mEv = null;
	Handler mhandlerFocus = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 20001 is the message that dispatchTouchEvent posts on ACTION_UP.
			if(msg.what == 20001){
				View v = getCurrentFocus();
				// Hides the keyboard only when an EditText has focus and the saved touch lies
				// outside it; mEv is cleared only in that case.
				if(isShouldHideInput(v,mEv)){
					mEv = null;
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
		}
	};
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean mFlag = true;

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			mEv = ev;
			// The check is posted rather than run here, so it runs after this dispatch returns and
			// getCurrentFocus reflects any focus change the tap caused.
			mhandlerFocus.sendEmptyMessageDelayed(20001, 1);
			mFlag = super.dispatchTouchEvent(ev);
		} else {
			// Non-UP events go straight to the window first; the activity's own onTouchEvent runs
			// only if the window did not consume them.
			if(!getWindow().superDispatchTouchEvent(ev)) {
				mFlag = onTouchEvent(ev);
			}
		}

		return mFlag;
	}

	//焦点在输入框且触摸点位于输入框之外时隐藏软键盘
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// A null event or a focused view that is not an EditText keeps the keyboard.
		if (v != null && (v instanceof EditText) && event != null) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0],
					top = l[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			// Example: an EditText at (100, 200) sized 300x50 spans x 100–400 and y 200–250; a
			// touch at (150, 300) is below it, so this returns true. The tests are strict, so a
			// touch exactly on an edge counts as outside.
			return !((event.getX() > left) && (event.getX() < right)
					&& (event.getY() > top) && (event.getY() < bottom));
		}
		return false;
	}
	/**
	 * activity 生命周期 前后台 监听
	 */
	private static boolean isActivte=true;

	@Override
	protected void onStop() {
		super.onStop();
		// Checked after stopping: when no process of this package is foreground, the app went to
		// the background and the shared static flag is cleared, unless the stopping activity is
		// GestureActivity.
		if(!isAppOnForeground()){
			String className = this.getLocalClassName();
			MyLog.e("前后台监听", "进入后台");
			if(!"GestureActivity".equals(className)){
				isActivte = false;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first activity to resume after going to the background sets the flag back and logs
		// the return to the foreground.
		if(!isActivte){
			isActivte=true;
			MyLog.e("前后台监听", "进入前台");
		}
	}

	/**
	 * 程序是否在前台运行
	 * @return
	 */
	public boolean isAppOnForeground() {
		// Searches the running processes for one named like this package with
		// IMPORTANCE_FOREGROUND; a null list counts as not foreground.
		ActivityManager activityManager = (ActivityManager)
				getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses =
				activityManager.getRunningAppProcesses();
		if(appProcesses == null) return false;
		for(ActivityManager.RunningAppProcessInfo appProcess :appProcesses){
			if(appProcess.processName.equals(packageName) &&
					appProcess.importance ==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
				return true;
			}
		}
		return false;
	}
	@Override
	protected void onDestroy() {super.onDestroy();}

	/**
	 * 	图片选择
	 */
	private static final int CAMERA = 0x01;
	/**
	 * CAMERA and IMAGE tag the capture and pick results; PHOTORESOULT and PHOTOURIRESOULT tag the
	 * two kinds of crop result.
	 */
	private static final int IMAGE = 0x02;
	public static final String  IMAGE_UNSPECIFIED="image/*" ;
	public static final int PHOTORESOULT = 0x03; // 结果
	public static final int PHOTOURIRESOULT = 0x04; // 结果
	/**
	 * File name of the camera output under IMAGE_TEMP_PATH, built from getStringToday plus ".jpg".
	 */
	private String imageName;
	SelectPicPopupWindow menuWindow;
	/**
	 * The crop output file, set anew by each startPhotoZoom* call.
	 */
	private Uri mUri = null;
	private ImageView mImageView = null;
	private TextView mTextView = null;
	/**
	 * true picks the 300x300 crop that returns a bitmap; false picks the crop that only writes to
	 * mUri.
	 */
	boolean isSmall = true;
	public void photoChoose(ImageView imgView, boolean isSmall) {
		photoChoose( imgView, null, isSmall);
	}
	public void photoChoose(boolean isSmall) {
		photoChoose(null, null, isSmall);
	}
	public void photoChoose(TextView tvView, boolean isSmall) {
		photoChoose( null, tvView, isSmall);
	}
	/**
	 * The popup is anchored to the image view, else the text view, else the focused view.
	 */
	private void photoChoose(ImageView imgView, TextView tvView, boolean isSmall ) {
		mImageView = imgView;
		mTextView = tvView;
		this.isSmall = isSmall;
		//实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		//显示窗口
		menuWindow.showAtLocation(mImageView == null ? mTextView== null ?
						getCurrentFocus() : mTextView: mImageView,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup closes before anything starts; without an SD card nothing further happens
			// and no message is shown.
			menuWindow.dismiss();
			//如果有SD卡
			if (FileUtils.isSDCardAvailable()) {
				// Prepares the temp folder before the camera or crop writes into it.
				FileUtils.checkFile(FilePaths.IMAGE_TEMP_PATH);
				try {
					switch (v.getId()) {
						//拍照
						case R.id.btn_take_photo: {
							// The camera writes the full-size photo to this file, and
							// onActivityResult rebuilds the path from imageName.
							imageName = Util.getInstance().getStringToday() + ".jpg";
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							//指定存储路径，这样就可以保存原图了
							intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(FilePaths.IMAGE_TEMP_PATH,
									imageName)));
							startActivityForResult(intent, CAMERA);
							break;
						}
						//选择图片
						case R.id.btn_pick_photo:
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
							startActivityForResult(intent, IMAGE);
							break;
						default:
							break;
					}

				} catch (ActivityNotFoundException anf) {
					// Shown when no installed app can handle the camera or pick intent.
					Util.getInstance().showToast("没有可用程序打开");
				}
			}

		}

	};
	// The camera or crop screen may outlive this activity (a rotation, or Android freeing its
	// memory); onActivityResult finds the file, the mode and the target view through these.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageName", imageName);
		outState.putParcelable("mUri", mUri);
		outState.putBoolean("isSmall", isSmall);
		// Views are saved by id; on restore findViewById of View.NO_ID returns null, so an absent
		// target stays absent.
		outState.putInt("mImageView", mImageView == null ? View.NO_ID : mImageView.getId());
		outState.putInt("mTextView", mTextView == null ? View.NO_ID : mTextView.getId());
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		imageName = savedInstanceState.getString("imageName");
		mUri = savedInstanceState.getParcelable("mUri");
		isSmall = savedInstanceState.getBoolean("isSmall", true);
		mImageView = (ImageView) findViewById(savedInstanceState.getInt("mImageView", View.NO_ID));
		mTextView = (TextView) findViewById(savedInstanceState.getInt("mTextView", View.NO_ID));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == CAMERA && resultCode == RESULT_OK) {
				// A camera result is read back from the file named when it was taken, then sent on
				// to cropping.
				File picture = new File(FilePaths.IMAGE_TEMP_PATH, imageName);
				startPhotoZoom(Uri.fromFile(picture), isSmall);
			}
			if (requestCode == IMAGE && resultCode == RESULT_OK) {
				// A picked image has no file of its own here, so a new name is made for the
				// fallback path used later.
				imageName = Util.getInstance().getStringToday() + ".jpg";
				startPhotoZoom(data.getData(), isSmall);
			}
			//小图片获取设置
			if (requestCode == PHOTORESOULT) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					setImageToView(photo);
				} else {
					if (mUri != null) {
						// With no target view, only the file path goes to getImageUri, with an
						// empty old path.
						if (mImageView == null && mTextView == null) {
							// Uses mUri's path, or the temp folder plus imageName when that path
							// is empty.
							String path = (mUri.getPath().length() > 0) ?(mUri.getPath()) :
									FilePaths.IMAGE_TEMP_PATH + "/" + imageName;
							getImageUri("", path);
						} else {
							Bitmap bitmap = Util.getInstance().decodeUriAsBitmap(this,mUri);
							setImageToView(bitmap);
						}
						return;
					}
					Toast.makeText(this,"获取图片失败",Toast.LENGTH_SHORT).show();
				}

			}
			//大图片获取设置
			if (requestCode == PHOTOURIRESOULT && resultCode == RESULT_OK) {
				// For the crop that writes only to a file, mUri is the single source of the image.
				if (mUri != null) {
					if (mImageView == null && mTextView == null) {
						String path = (mUri.getPath().length() > 0) ?(mUri.getPath()) :
								FilePaths.IMAGE_TEMP_PATH + "/" + imageName;
						getImageUri("", path);
						return;
					} else {
						Bitmap bitmap = Util.getInstance().decodeUriAsBitmap(this,mUri);
						setImageToView(bitmap);
					}
				} else {
					Toast.makeText(this,"获取图片失败",Toast.LENGTH_SHORT).show();
				}
			}
		} catch (NullPointerException n) {
			n.printStackTrace();
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 * @param bt
	 */
	@SuppressLint("NewApi")
	private void setImageToView( Bitmap bt) {
		// Passes the target's previous path (its tag, or "") and the new path to getImageUri,
		// stores the new path as the tag and shows a 150x150 thumbnail; a null bitmap changes
		// nothing.
		if (bt != null) {
			MyLog.e("AAAAAAA", FilePaths.IMAGE_TEMP_PATH + "___");
			String path = (mUri != null && mUri.getPath().length() > 0) ? (mUri.getPath()) :
					FilePaths.IMAGE_TEMP_PATH + "/" + imageName;
			if (mImageView != null) {
				getImageUri((mImageView.getTag() == null ? "" :(String)mImageView.getTag()), path);
				mImageView.setTag(path);
				mImageView.setImageBitmap(ThumbnailUtils.extractThumbnail(bt, 150, 150));
			} else if (mTextView != null) {
				getImageUri((mTextView.getTag() == null ? "" :(String)mTextView.getTag()), path);
				mTextView.setTag(path);
				mTextView.setBackground(new BitmapDrawable(ThumbnailUtils.extractThumbnail(bt, 150, 150)));
			}
		}
	}
	/**
	 * 返回图片URI 可以进行重写
	 * @param olduri
	 * @param newuri
	 */
	protected void getImageUri(String olduri, String newuri) {
		// Does nothing here; a subclass overrides it to receive the old and new image paths.
		return;
	}
	/**
	 * 根据选择的类型裁剪图片【大小】
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri, boolean isSmall) {
		if (isSmall) {
			startPhotoZoomBitmap(uri);
		} else {
			startPhotoZoomUri(uri);
		}
	}

	/**
	 * bitmap 方式裁剪
	 * @param uri
	 */
	private void startPhotoZoomBitmap(Uri uri) {
		MyLog.e("startPhotoZoomBitmap", uri.toString() + "___");
		// Asks for a square crop scaled to 300x300, returned both as data and written to a fresh
		// file in mUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		MyLog.e("startPhotoZoomBitmap", FilePaths.IMAGE_TEMP_PATH + "__");
		mUri = Uri.fromFile(new File(FilePaths.IMAGE_TEMP_PATH,
				Util.getInstance().getStringToday() + ".jpg"));
		MyLog.e("startPhotoZoomBitmap", mUri.toString() + "+++++");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * uri 方式裁剪
	 * @param uri
	 */
	private void startPhotoZoomUri(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// No bitmap comes back in the intent, so the result is read only from the file at mUri.
		intent.putExtra("return-data", false);
		mUri = Uri.fromFile(new File(FilePaths.IMAGE_TEMP_PATH,
				Util.getInstance().getStringToday() + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTOURIRESOULT);
	}

}
