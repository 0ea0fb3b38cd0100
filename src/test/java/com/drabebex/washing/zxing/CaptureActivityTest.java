/*
 * Tests the QR scanner reached from Home's scan button. The test fires the preview surface's
 * creation by hand, so the activity opens its camera, then feeds it NV21 frames built by frame. A
 * blank frame must produce no dialog. A frame that contains an encoded text must show the result
 * dialog, and that dialog's first button must toast the text.
 */
package com.drabebex.washing.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.fragment.MoreFragmentTest;
import com.drabebex.washing.activity.HomeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class CaptureActivityTest extends AppTestCase {
	private static final int W = 640, H = 480;

	/** A preview frame (NV21) of the camera: white, with the QR code of text in it when text is not null. */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds W*H luma bytes followed by W*H/2 interleaved chroma bytes; for 640x480 that
		// is 307200 + 153600 = 460800.
		byte[] nv21 = new byte[W * H * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		// Chroma is set to 128, the neutral value, so only luma carries the picture and the frame
		// reads as white.
		Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
		if (text != null) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			for (int y = 0; y < 400; y++) {
				for (int x = 0; x < 400; x++) {
					// Dark modules become luma 0, with the 400x400 code centred in the frame: (640
					// - 400) / 2 = 120 across and (480 - 400) / 2 = 40 down.
					if (qr.get(x, y)) nv21[(y + 40) * W + x + 120] = 0;
				}
			}
		}
		return nv21;
	}

	@Test
	public void scanFromHomeShowsTheQrCodesTextAndItsButtonToastsIt() throws Exception {
		HomeActivity home = MoreFragmentTest.home();
		waitFor(() -> home.findViewById(R.id.ib_scan) != null);
		home.findViewById(R.id.ib_scan).performClick();
		CaptureActivity scan = follow(home, CaptureActivity.class);

		// the host makes the preview surface; the camera then sends frames
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// The test calls surfaceCreated on each registered callback itself, and the camera must be
		// previewing afterwards.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		assertTrue(shadowOf(scan.camera).isPreviewing());

		shadowOf(scan.camera).invokePreviewCallback(frame(null));
		assertNull(ShadowDialog.getLatestDialog());

		shadowOf(scan.camera).invokePreviewCallback(frame("朵拉洗衣 DL-2024"));
		Dialog result = ShadowDialog.getLatestDialog();
		String shown = texts(result.getWindow().getDecorView());
		assertTrue(shown, shown.contains("扫描结果") && shown.contains("朵拉洗衣 DL-2024"));
		((ViewGroup) result.findViewById(R.id.ll_buttons)).getChildAt(0).performClick();
		assertEquals("朵拉洗衣 DL-2024", ShadowToast.getTextOfLatestToast());
	}
}
