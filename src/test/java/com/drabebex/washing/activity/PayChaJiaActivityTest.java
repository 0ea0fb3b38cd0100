/*
 * Tests the screen that collects an extra amount still due on a finished order, paid from the
 * balance, WeChat or Alipay, against the test server. open creates an account with a given
 * balance, adds an order, sets the amount due on the server, and starts the screen with that
 * amount and the order id. It returns only once the screen's payInfo has loaded. The user and
 * orderId fields carry what open created into each test's checks on the balance, the amount still
 * due and the recorded trades.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.server.ServerState;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Date;

public class PayChaJiaActivityTest extends AppTestCase {
	/**
	 * Found through the session id that the new account's login stored, so a test can read its
	 * balance after paying.
	 */
	private ServerState.User user;
	private String orderId;

	/** A new account with this balance whose finished order is found to cost {@code due} more. */
	private PayChaJiaActivity open(String balance, String due) {
		String mdn = CCBRechargeActivityTest.newUser(balance);
		user = server.userBySession(SharedPreferencesUtils.getString("sessionId", ""));
		orderId = server.addOrder(mdn, "1013", 3, 40, 40, false, new Date(), "").orderId;
		server.setMakeUpDue(orderId, new BigDecimal(due));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayChaJiaActivity.class)
				.putExtra("money", due).putExtra("id", orderId);
		PayChaJiaActivity a = Robolectric.buildActivity(PayChaJiaActivity.class, intent).setup().get();
		// Tests pick a method and press pay only after the payment info is in.
		waitFor(() -> a.payInfo != null);
		return a;
	}

	@Test
	public void differencePaidFromTheBalance() {
		PayChaJiaActivity a = open("100", "25.50");
		assertEquals("¥ 25.50", a.payAmountText.getText().toString());
		assertEquals("余额：¥100.00", a.yueText.getText().toString());
		// ll_yue selects payment from the balance before pay is pressed.
		a.findViewById(R.id.ll_yue).performClick();
		a.payButton.performClick();
		waitFor(a::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// 100 minus 25.50 leaves 74.50; compareTo ignores scale, so a balance held as 74.5 still
		// matches, which BigDecimal.equals would reject.
		assertEquals(0, new BigDecimal("74.50").compareTo(user.balance));
		// No amount left due on the order once the balance has covered it.
		assertNull(server.makeUpDue(orderId));
	}

	@Test
	public void balanceShortOfTheDifferenceIsRefused() {
		PayChaJiaActivity a = open("20", "25.50");
		a.findViewById(R.id.ll_yue).performClick();
		a.payButton.performClick();
		// 20 is less than 25.50, so the screen refuses and the server's amount due stays at 25.50.
		assertEquals("余额不足，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new BigDecimal("25.50").compareTo(server.makeUpDue(orderId)));
	}

	@Test
	public void weChatAndAlipayLeaveTheDifferenceUnpaid() {
		PayChaJiaActivity a = open("0", "18.80"); // 18.80f * 100 is 1879.9999: WeChat is asked for 1880 fen
		// No method is picked, so pressing pay goes to WXPayEntryActivity.
		a.payButton.performClick();
		follow(a, WXPayEntryActivity.class);
		// The button comes back once the cancelled WeChat attempt returns, which lets Alipay be
		// tried next.
		waitFor(a.payButton::isEnabled);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.ll_ali).performClick();
		a.payButton.performClick();
		waitFor(() -> a.payButton.isEnabled() && "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		// Each attempt records a trade of the full 18.80 that stays unpaid, so two attempts leave
		// two trades and the whole amount still due.
		assertEquals(2, server.makeUpTrades(orderId).size());
		for (ServerState.MakeUpTrade trade : server.makeUpTrades(orderId)) {
			assertFalse(trade.paid);
			assertEquals(0, new BigDecimal("18.80").compareTo(trade.amount));
		}
		assertEquals(0, new BigDecimal("18.80").compareTo(server.makeUpDue(orderId)));
		assertFalse(a.isFinishing());
	}
}
