/*
 * A QR scanner screen. When the preview surface exists, the camera is opened onto it with this
 * activity as the frame callback, and each frame is decoded whole by one QRCodeReader. A hit
 * removes the callback so decoding stops, and a dialog shows the handler's title, text and action
 * buttons; dismissing it restores the callback if the camera is still open. The camera is closed
 * when the surface goes, on pause, or when opening fails.
 */
package com.drabebex.washing.zxing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.TopTitleView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.DefaultResultHandler;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫一扫：相机预览的每一帧交给 zxing 解码，扫到二维码后用 DefaultResultHandler 显示结果，关闭结果后继续扫描
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	@ViewInject(R.id.preview_view)
	private SurfaceView preview_view;

	Camera camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void init() {
		setContentView(R.layout.zx_capture);
		x.view().inject(this);
	}

	@Override
	protected void initView() {
		setTopTitle(top_title, this, "扫一扫", null);
		preview_view.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// This rotates only the on-screen preview; the frames handed to onPreviewFrame keep
			// the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			closeCamera();
			Util.getInstance().showToast("无法打开相机，请在设置中允许使用相机");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void closeCamera() {
		if (camera != null) {
			// The field is nulled after release, so a repeat call, as from onPause followed by
			// surfaceDestroyed, does nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 解码一帧 (NV21：前 width*height 字节为亮度) */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop is the whole frame (0, 0, width, height), and false means the image is not
		// mirrored; only the luminance bytes are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result rawResult = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Stops further frames from being decoded while the result is shown.
			camera.setPreviewCallback(null);
			showResult(new DefaultResultHandler(this, ResultParser.parseResult(rawResult), rawResult));
		} catch (ReaderException e) {
			// 这一帧没有二维码，等下一帧
		} finally {
			// Runs after success and failure alike, clearing the reader's state before the next
			// frame.
			reader.reset();
		}
	}

	private void showResult(final ResultHandler handler) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_capture);
		((TextView) dialog.findViewById(R.id.tv_title)).setText(handler.getDisplayTitle());
		((TextView) dialog.findViewById(R.id.edittxt_result)).setText(handler.getResult().getDisplayResult());
		LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.ll_buttons);
		for (int i = 0; i < handler.getButtonCount(); i++) {
			final int index = i;
			Button button = new Button(this);
			button.setText(handler.getButtonText(i));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each button runs the handler's action by its index; the buttons do not close
					// the dialog.
					handler.handleButtonPress(index);
				}
			});
			buttons.addView(button);
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// onPause may have closed the camera while the dialog was up; the callback is then
				// set again only when surfaceCreated reopens it.
				if (camera != null) {
					camera.setPreviewCallback(CaptureActivity.this);
				}
			}
		});
		dialog.show();
	}
}
