/*
 * Offers a choice between taking a photo and picking an image, launches the matching system
 * activity, and hands the outcome back to its own caller before finishing. A camera result is
 * returned as a Bitmap extra named BITMAP with CAMERA_RESULT_CODE. A gallery pick is returned as
 * the intent data URI with ALBUM_RESULT_CODE.
 */
package com.drabebex.washing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingHeadportraitActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.photograph)
	private Button photograph;
	@ViewInject(R.id.album)
	private Button album;
	@ViewInject(R.id.canceled)
	private Button canceled;
	/**
	 * These two are the result codes this screen's caller receives. The private request codes
	 * below only pair this screen's own startActivityForResult calls with their replies.
	 */
	public static final int CAMERA_RESULT_CODE = 111;
	public static final int ALBUM_RESULT_CODE = 113;
	private static final int ALBUM_REQUEST_CODE = 112;
	private static final int CAMERA_REQUEST_CODE = 110;

	@Override
	protected void init() {
		setContentView(R.layout.activity_setting_headportrait);
		x.view().inject(this);
		canceled.setOnClickListener(this);
		photograph.setOnClickListener(this);
		album.setOnClickListener(this);
	}

	@Override
	protected void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photograph:
			// Without an output URI the camera app returns a small thumbnail in the data extra,
			// which is what onActivityResult reads.
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
			break;
		case R.id.album:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, ALBUM_REQUEST_CODE);
			break;
		case R.id.canceled:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a reply without data leaves this screen open so the user can choose
		// again; only an unknown request code finishes it.
		if (requestCode == ALBUM_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Intent mData = new Intent();
					mData.setData(data.getData());
					setResult(ALBUM_RESULT_CODE, mData);
					finish();
				}
			}
		} else if (requestCode == CAMERA_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					Bitmap photo = (Bitmap) data.getExtras().get("data");
					Intent mData = new Intent();
					mData.putExtra("BITMAP", photo);
					setResult(CAMERA_RESULT_CODE, mData);
					finish();
				}
			}
		} else {
			finish();
		}
	}
}
