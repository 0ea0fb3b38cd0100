/*
 * Tests the sharing screens: ShareActivity from the home screen, the popup shown after payment,
 * ShareClickActivity, and the account QR page. YtTemplate's test outcome decides what a share
 * does: it is cancel unless a test sets success for WeChat. The share page's QR image is decoded
 * with ZXing and compared with the download address.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.fragment.MoreFragmentTest;
import com.drabebex.washing.server.Seed;
import com.drabebex.washing.view.SharePopUpWindow;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.bidaround.youtui_template.YtTemplate;
import cn.bidaround.ytcore.data.YtPlatform;

public class ShareActivityTest extends AppTestCase {

	@Test
	public void shareFromHomeShowsTheDownloadQrCodeAndInvitePointsAndShares() throws Exception {
		HomeActivity home = MoreFragmentTest.home();
		// The home screen fills in its content later, so the share entry may not exist at first.
		waitFor(() -> home.findViewById(R.id.ll_share) != null);
		home.findViewById(R.id.ll_share).performClick();
		ShareActivity share = follow(home, ShareActivity.class);
		TextView invite = (TextView) share.findViewById(R.id.refresh_topimg);
		// The invite text comes from the server, so the test waits for it.
		waitFor(() -> invite.getText().toString().contains("获赠500积分"));

		Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_qr)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		// Copies the bitmap into ARGB ints row by row, with a stride of one width, which is what
		// RGBLuminanceSource reads.
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals("http://api.laundry-shop.example:8088/download/index.html", text);

		share.findViewById(R.id.share).performClick();
		// With the default outcome, the share reports a cancel.
		waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
		YtTemplate.setTestOutcome(YtPlatform.PLATFORM_WECHAT, YtTemplate.OUTCOME_SUCCESS);
		try {
			share.findViewById(R.id.share).performClick();
			waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored in finally, because the outcome is set through a static method, and a
			// failed wait must not leave success in place for later tests.
			YtTemplate.setTestOutcome(YtPlatform.PLATFORM_WECHAT, YtTemplate.OUTCOME_CANCEL);
		}
	}

	@Test
	public void sharePopupAfterPaymentShowsBothRewardsAndShares() {
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Any activity can host the popup; it is shown over the decor view.
		SharePopUpWindow pop = new SharePopUpWindow(screen);
		pop.show(screen.getWindow().getDecorView());
		// Both reward texts arrive from the server, so the test waits for the first one.
		waitFor(() -> texts(pop.getContentView()).contains("TA得10元优惠券"));
		assertTrue(texts(pop.getContentView()).contains("你得500积分,"));
		pop.getContentView().findViewById(R.id.btn_share_click).performClick();
		waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareClickPageSharesAndCloses() {
		ShareClickActivity page = Robolectric.buildActivity(ShareClickActivity.class).setup().get();
		page.findViewById(R.id.btn_share_click).performClick();
		waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.tv_share_delete).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void myQrCodeShowsTheSavedAccount() {
		// Logging in saves the account that the QR page shows.
		logIn(Seed.USER_MDN, Seed.USER_PASSWORD);
		MyQRCodeActivity page = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
		assertEquals(Seed.USER_MDN, ((TextView) page.findViewById(R.id.tv_user_account)).getText().toString());
	}
}
