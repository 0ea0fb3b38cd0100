/*
 * Tests the checkout for an unpaid order. Each test makes a new logged-in user with a chosen
 * balance, points and pay password, creates an order on the server and opens the pay screen with
 * its money and id as extras. Payments go through the balance with the password popup, or through
 * the WeChat and Alipay test hooks. Those hooks' answers are switched by static setters and put
 * back in `finally` blocks. Results are read back from the server's user, order, coupon and trade
 * records, and from the share popup that follows a payment.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.server.ServerState;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.view.HintPopUpWindow;
import com.drabebex.washing.view.SharePopUpWindow;
import com.drabebex.washing.view.YanZhengMaPop;
import com.drabebex.washing.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Date;

public class OrderPayActivityTest extends AppTestCase {
	/**
	 * One day in milliseconds, used for coupon validity windows.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * Static, so each user in a run gets the next number: 17709000001, 17709000002 and so on.
	 */
	private static int nextMdn = 1;

	/** A fresh account with a balance, points and (unless null) a pay password, logged in. */
	private static ServerState.User user(String balance, int integral, String payPassword) {
		ServerState.User u = server.addUser(String.format("1770900%04d", nextMdn++), "123456");
		// The balance keeps the string's scale. This matters because assertions below compare
		// `BigDecimal`s with `equals`, where 27.50 and 27.5 differ.
		u.balance = new BigDecimal(balance);
		u.integral = integral;
		if (payPassword != null) server.setPayPassword(u.mdn, payPassword);
		logIn(u.mdn, "123456");
		return u;
	}

	private static ServerState.Coupon coupon(ServerState.User u, String type, String amount, String requirement) {
		// Valid from now until a day ahead.
		return server.addCoupon(u.mdn, type, amount, requirement, "regist", new Date(), new Date(System.currentTimeMillis() + DAY));
	}

	/** The user's new unpaid order, the one on the last checkout opened. */
	private ServerState.Order order;

	/**
	 * Checkout for a new order of the user, opened as ShoppingOrderActivity opens it once the order is made,
	 * after the pay info is in.
	 */
	private OrderPayActivity checkout(ServerState.User u, double amount) {
		// Each order starts at state 1001, with a pickup time years ahead.
		order = server.addOrder(u.mdn, "1001", 2, amount, 0, false, new Date(), "2030-01-01 09:30");
		// The amount goes through `StringUtils.getPrice` and is parsed to a float before it is put
		// in the `money` extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
				.putExtra("money", Float.parseFloat(StringUtils.getPrice(String.valueOf(amount))))
				.putExtra("orderid", order.orderId);
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
		// A non-empty balance label is taken as the sign that the pay info has arrived.
		waitFor(() -> text(pay, R.id.tv_account_balance).length() > 0);
		return pay;
	}

	private static String text(OrderPayActivity pay, int id) {
		return ((TextView) pay.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void click(PopupWindow pop, int id) {
		pop.getContentView().findViewById(id).performClick();
	}

	/** Pays with the balance part on screen: the pay button, then the password in the pop-up. */
	private static void payWithPassword(OrderPayActivity pay, String payPassword) {
		pay.findViewById(R.id.btn_pay).performClick();
		// The pay button must open a `YanZhengMaPop` before the password is typed into it.
		assertTrue(popup() instanceof YanZhengMaPop);
		((EditText) popup().getContentView().findViewById(R.id.et_pay_password)).setText(payPassword);
		click(popup(), R.id.ok);
	}

	/**
	 * Waits for a share pop-up other than the one shown before, the sign of a payment made, and for its invite texts:
	 * the answer to its request must not reach the next test's screens.
	 */
	private static void waitForSharePopup(PopupWindow before) {
		waitFor(() -> popup() instanceof SharePopUpWindow && popup() != before && popup().isShowing()
				&& texts(popup().getContentView()).contains("元优惠券"));
	}

	@Test
	public void checkoutShowsTheAmountBalancePointsAndUsableCoupons() {
		ServerState.User u = user("88.00", 350, "135790");
		coupon(u, "nolimit", "5.00", "");
		coupon(u, "enough", "10.00", "30.00");
		// Only two coupons count as usable. The 10.00 one needs 30.00 and the order is 36, while
		// this 20.00 one expired a day ago.
		server.addCoupon(u.mdn, "nolimit", "20.00", "", "activity", new Date(0), new Date(System.currentTimeMillis() - DAY));
		OrderPayActivity pay = checkout(u, 36);
		String screen = texts(pay.findViewById(R.id.refresh));
		assertTrue(screen, screen.contains("¥36.00"));
		assertTrue(screen, screen.contains("余额：¥88.00"));
		// 350 points are worth 3.50, one yuan per hundred points.
		assertTrue(screen, screen.contains("可用350积分抵 ¥3.50"));
		assertTrue(screen, screen.contains("2张可用"));
		// No coupon is chosen until the user picks one.
		assertEquals("未使用", text(pay, R.id.tv_usable_coupon));
	}

	@Test
	public void couponAndPointsComeOffAndTheRightPasswordPaysFromTheBalance() {
		ServerState.User u = user("50.00", 350, "135790");
		coupon(u, "nolimit", "8.00", "");
		ServerState.Coupon ten = coupon(u, "enough", "10.00", "30.00");
		OrderPayActivity pay = checkout(u, 36);

		pay.findViewById(R.id.ll_coupon).performClick();
		UserCouponActivity coupons = follow(pay, UserCouponActivity.class);
		ListView list = coupons.findViewById(R.id.usercoupon_lv);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 1 is picked. The label below shows it was the 10.00 coupon.
		list.performItemClick(null, 1, 1);
		coupons.findViewById(R.id.coupon_ok).performClick();
		assertEquals(100, shadowOf(coupons).getResultCode());
		// The coupon screen answers with result code 100, which the test hands back to the pay
		// screen by hand.
		shadowOf(pay).receiveResult(coupons.getIntent(), 100, shadowOf(coupons).getResultIntent());
		assertEquals("优惠 ¥10.00", text(pay, R.id.tv_usable_coupon));
		// 36 − 10 = 26 remains.
		assertEquals("还需支付： ¥ 26.00", text(pay, R.id.tv_surplus_pay));

		pay.findViewById(R.id.cb_balance_pay).performClick();
		// Ticking `cb_balance_pay` takes the 3.50 of points off too: 26 − 3.50 = 22.50.
		assertEquals("还需支付： ¥ 22.50", text(pay, R.id.tv_surplus_pay));

		payWithPassword(pay, "135790");
		waitForSharePopup(null);
		assertEquals("1002", order.state);
		// The 22.50 comes from the balance (50 − 22.50 = 27.50), the points drop to 0 and the
		// coupon is marked "use".
		assertEquals(new BigDecimal("27.50"), u.balance);
		assertEquals(0, u.integral);
		assertEquals("use", ten.state);

		// Closing the share popup finishes the checkout with result code 1001.
		click(popup(), R.id.tv_share_delete);
		waitFor(pay::isFinishing);
		assertEquals(1001, shadowOf(pay).getResultCode());
	}

	@Test
	public void aWrongPasswordOrTooSmallABalanceIsRefusedWithTheServersMessage() {
		ServerState.User u = user("50.00", 0, "135790");
		OrderPayActivity pay = checkout(u, 30);
		// With no points or coupon, `ll_yue` is ticked so the password flow covers the whole 30.
		pay.findViewById(R.id.ll_yue).performClick();

		payWithPassword(pay, "000000");
		waitFor(() -> popup() instanceof HintPopUpWindow);
		// The server's error text is shown in a `HintPopUpWindow`.
		assertTrue(texts(popup().getContentView()).contains("支付密码错误"));

		u.balance = new BigDecimal("20.00"); // spent elsewhere since checkout opened
		PopupWindow failed = popup();
		click(failed, R.id.ok); // 重新支付
		// The test waits for the failure popup to close, so that `popup()` returns the reopened
		// password popup rather than the closing one.
		waitFor(() -> !failed.isShowing());
		((EditText) popup().getContentView().findViewById(R.id.et_pay_password)).setText("135790");
		click(popup(), R.id.ok);
		// 20 is below 30, so the server refuses. The order stays at 1001 and the balance is
		// untouched.
		waitFor(() -> popup() instanceof HintPopUpWindow && texts(popup().getContentView()).contains("余额不足"));
		assertEquals("1001", order.state);
		assertEquals(new BigDecimal("20.00"), u.balance);
	}

	@Test
	public void pointsThatCoverTheWholeAmountPayWithThePassword() {
		ServerState.User u = user("50.00", 5000, "135790");
		OrderPayActivity pay = checkout(u, 30);
		pay.findViewById(R.id.cb_balance_pay).performClick();
		// With 5000 points nothing is left to pay, yet the password is still asked for.
		assertEquals("还需支付： ¥ 0.00", text(pay, R.id.tv_surplus_pay));
		payWithPassword(pay, "135790");
		waitForSharePopup(null);
		assertEquals("1002", order.state);
		// 5000 points cover 30 at 100 points a yuan, so 3000 are spent, 2000 remain and the
		// balance is not touched.
		assertEquals(2000, u.integral);
		assertEquals(new BigDecimal("50.00"), u.balance);
	}

	@Test
	public void anOrderWithAPromotionIsPaidAtItsAmountLessTheSaving() {
		ServerState.User u = user("100.00", 0, "135790");
		OrderPayActivity pay = checkout(u, 50);
		order.receivableAmount = 60; // 衬衫 x5 and the postage, as order/order.json places it under 满50减10
		order.activityAmount = 10;
		pay.findViewById(R.id.ll_yue).performClick();
		payWithPassword(pay, "135790");
		waitForSharePopup(null);
		assertEquals("1002", order.state);
		// 100 − (60 − 10) = 50 is left, so the saving was taken off before the balance was
		// charged.
		assertEquals(new BigDecimal("50.00"), u.balance);
	}

	@Test
	public void aPaymentIsAStepOfTheOrderWithItsTimeOnTheDetails() {
		OrderPayActivity pay = checkout(user("50.00", 0, "135790"), 30);
		pay.findViewById(R.id.ll_yue).performClick();
		payWithPassword(pay, "135790");
		waitForSharePopup(null);
		// Paying adds a history entry in state 1002. Its time is both the order's `payDate` and
		// the pay time the details screen shows.
		assertEquals("1002", order.history.get(0).state);
		OrderDetailsActivity details = OrderDetailsActivityTest.details(order, false);
		waitFor(() -> texts(details.getWindow().getDecorView()).contains("付款时间：" + order.history.get(0).createDate));
		assertEquals(order.history.get(0).createDate, order.payDate);
	}

	@Test
	public void withNoPayPasswordCheckoutLeadsToSettingIt() {
		OrderPayActivity pay = checkout(user("50.00", 0, null), 30);
		// Without a pay password a popup shows as soon as checkout opens, and its ok starts
		// `AlterPayActivity`.
		assertTrue(texts(popup().getContentView()).contains("设置支付密码"));
		click(popup(), R.id.ok);
		assertEquals(AlterPayActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weChatAndAlipayAnswerCancelledAndTheOrderStaysUnpaid() {
		ServerState.User u = user("0.00", 0, "135790");
		OrderPayActivity pay = checkout(u, 30);
		// With a zero balance and nothing ticked, the pay button leads to `WXPayEntryActivity`,
		// which answers with the hook's default code.
		pay.findViewById(R.id.btn_pay).performClick();
		follow(pay, WXPayEntryActivity.class);
		waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		pay.findViewById(R.id.ll_ali).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1001", order.state);
		// Both attempts left a trade on the server, each for the whole order.
		assertEquals(2, server.trades(u.mdn).size());
		for (ServerState.Trade trade : server.trades(u.mdn)) {
			assertEquals(order.orderId, trade.orderId);
			assertEquals(new BigDecimal("30.00"), trade.amount); // WeChat asked in fen, Alipay in yuan
		}
	}

	@Test
	public void weChatOrAlipayAnsweringPaidShowsTheSuccess() {
		// Both hooks answer success for this test only. The `finally` puts back the values the
		// cancelled-payment test relies on without setting them.
		WXAPIFactory.setTestPayErrCode(0);
		PayTask.setTestResultStatus("9000");
		try {
			OrderPayActivity byWeChat = checkout(user("0.00", 0, "135790"), 30);
			byWeChat.findViewById(R.id.btn_pay).performClick();
			follow(byWeChat, WXPayEntryActivity.class);
			waitForSharePopup(null);
			// The second checkout's share popup is told apart from this one by identity.
			PopupWindow first = popup();
			OrderPayActivity byAlipay = checkout(user("0.00", 0, "135790"), 30);
			byAlipay.findViewById(R.id.ll_ali).performClick();
			byAlipay.findViewById(R.id.btn_pay).performClick();
			waitForSharePopup(first);
		} finally {
			WXAPIFactory.setTestPayErrCode(-2);
			PayTask.setTestResultStatus("6001");
		}
	}

	@Test
	public void backAsksWhetherToAbandonThePayment() {
		OrderPayActivity pay = checkout(user("50.00", 0, "135790"), 30);
		// Back does not leave at once.
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(pay.isFinishing());
		assertTrue(texts(popup().getContentView()).contains("是否放弃支付"));
		// The abandon popup's ok finishes with result code 1001 and leaves the order unpaid.
		click(popup(), R.id.ok);
		assertTrue(pay.isFinishing());
		assertEquals(1001, shadowOf(pay).getResultCode());
		assertEquals("1001", order.state);
	}
}
