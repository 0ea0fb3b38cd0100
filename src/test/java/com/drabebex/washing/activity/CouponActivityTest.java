/*
 * Seeds three coupons for a new user on the fake server: one current, one marked used and one
 * already expired. It then opens the coupon screen under Robolectric and checks that each tab
 * lists only its own coupon with its condition text, and that the title's right-hand text opens
 * the explanation popup.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.drabebex.washing.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

public class CouponActivityTest extends WalletTestCase {

	@Test
	public void showsTheUnusedUsedAndExpiredCouponsOnTheirTabsAndExplainsThem() {
		String mdn = newUser();
		// One day in milliseconds; the dates are set relative to now, so the third coupon's end
		// lies a day in the past.
		long day = 24 * 3600000L, now = System.currentTimeMillis();
		server.addCoupon(mdn, "enough", "10.00", "50.00", "regist", new Date(now - day), new Date(now + 30 * day));
		server.addCoupon(mdn, "nolimit", "5.00", "", "", new Date(now - 9 * day), new Date(now + day)).state = "use";
		server.addCoupon(mdn, "cost", "20.00", "100.00", "share", new Date(now - 60 * day), new Date(now - day));

		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
		ListView list = coupons.findViewById(R.id.lv_coupon);
		waitFor(() -> texts(list).contains("10.00"));
		assertTrue(texts(list).contains("满50元可用\n注册赠送\n"));
		coupons.findViewById(R.id.rb_used_coupon).performClick();
		waitFor(() -> texts(list).contains("5.00"));
		assertTrue(texts(list).contains("无门槛代金卷\n系统赠送\n"));
		coupons.findViewById(R.id.rb_past).performClick();
		waitFor(() -> texts(list).contains("20.00"));
		assertEquals(1, list.getAdapter().getCount());

		coupons.findViewById(R.id.tv_right).performClick();
		assertTrue(texts(popup().getContentView()).startsWith("优惠券使用说明\n"));
	}
}
