/*
 * Tests the recharge screen for the user's own balance. It covers the tiers and the bonus preview,
 * amount checks, and WeChat and Alipay answers through the test hooks. It also covers a confirmed
 * WeChat top-up that leads on to the balance screen, and recharge cards redeemed on
 * `RechargeableCardActivity`. The server's pending recharges and balances are checked after each
 * flow.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.server.ServerState;
import com.drabebex.washing.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.util.List;

public class PayActivityTest extends WalletTestCase {

	/** The recharge screen as Mine and the balance screen open it, once the tiers and the balance are in. */
	private static PayActivity open(String balance) {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		// Both the tiers and the balance label must be in before a test acts. The balance is
		// matched with its ¥ prefix, as in ¥0.00.
		waitFor(() -> ((GridView) pay.findViewById(R.id.nrg_pay_num)).getAdapter() != null
				&& text(pay, R.id.surplus_money).equals("¥" + balance));
		return pay;
	}

	private static String text(PayActivity pay, int id) {
		return ((TextView) pay.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheTiersWithTheirBonusAndRefusesAnAmountThatIsNoNumber() {
		newUser();
		PayActivity pay = open("0.00");
		GridView grid = pay.findViewById(R.id.nrg_pay_num);
		waitFor(() -> grid.getChildCount() == 3);
		// Three tiers: 100 with 10 bonus, 200 with 30, 500 with 100.
		assertEquals("100元\n赠送10元\n200元\n赠送30元\n500元\n赠送100元\n", texts(grid));
		EditText amount = pay.findViewById(R.id.et_input_pay);

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("200", amount.getText().toString());
		// Picking tier 1 fills in 200 and previews 230, its bonus of 30 added.
		assertEquals("(到账230元)", text(pay, R.id.tv_money_info));
		amount.setText("260");
		// Typing 260 previews 290, which is 260 plus the 30 shown for the 200 tier.
		assertEquals("(到账290元)", text(pay, R.id.tv_money_info));

		amount.setText(".");
		assertEquals("输入的充值金额过大,不能进行充值", toast());
		// A lone dot brings the too-large toast and the field is cleared. The pay tap that follows
		// therefore finds no amount and asks for one.
		assertEquals("", amount.getText().toString());
		pay.findViewById(R.id.btn_pay).performClick();
		assertEquals("请选择充值金额", toast());
	}

	@Test
	public void weChatAndAlipayAnswerUnpaidAndTheAppSaysSo() {
		String mdn = newUser();
		PayActivity pay = open("0.00");
		((EditText) pay.findViewById(R.id.et_input_pay)).setText("100");
		pay.findViewById(R.id.btn_pay).performClick();
		follow(pay, WXPayEntryActivity.class);
		waitFor(() -> "支付取消".equals(toast()));
		// The pay button is enabled again after the cancelled answer.
		assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());

		pay.findViewById(R.id.piv_aliPay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "支付失败".equals(toast()));
		assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());

		List<ServerState.PendingRecharge> asked = server.pendingRecharges(mdn);
		// WeChat's pending amount is stored as 100.00 and Alipay's as 100.
		assertEquals("wx charge 100.00 alipay charge 100", asked.get(0).payMethod + " " + asked.get(0).type + " " + asked.get(0).amount
				+ " " + asked.get(1).payMethod + " " + asked.get(1).type + " " + asked.get(1).amount);
		// The balance stays zero because neither recharge was confirmed.
		assertEquals(0, server.userByMdn(mdn).balance.signum());
	}

	@Test
	public void aPaidTopUpSaysSoRefreshesTheUserAndShowsTheBalance() {
		String mdn = newUser();
		PayActivity pay = open("0.00");
		((EditText) pay.findViewById(R.id.et_input_pay)).setText("100");
		WXAPIFactory.setTestPayErrCode(0);
		try {
			pay.findViewById(R.id.btn_pay).performClick();
			waitFor(() -> !server.pendingRecharges(mdn).isEmpty());
			// The recharge is confirmed on the server before `WXPayEntryActivity` is followed. The
			// hook is put back in `finally`.
			server.confirmRecharge(server.pendingRecharges(mdn).get(0).tradeNo);
			follow(pay, WXPayEntryActivity.class);
		} finally {
			WXAPIFactory.setTestPayErrCode(-2);
		}
		PopupWindow popup = popup();
		assertTrue(texts(popup.getContentView()).startsWith("充值成功"));
		popup.dismiss();
		// Dismissing the success popup leads to `SurplusActivity` and finishes this screen. 100
		// plus the 10 bonus shows as 110 both there and in `UserConfig`.
		SurplusActivity surplus = follow(pay, SurplusActivity.class);
		assertTrue(pay.isFinishing());
		waitFor(() -> ((TextView) surplus.findViewById(R.id.tv_balance)).getText().toString().equals("¥110.00"));
		waitFor(() -> MyApplication.getInstance().getUserConfig().getUserAccountMoney() == 110f);
	}

	@Test
	public void aRechargeCardAddsItsValueOnceAndAnUnknownOneIsRefused() {
		String mdn = newUser();
		server.addRechargeCard("CARD" + mdn, "778899", new BigDecimal("50"));
		PayActivity pay = open("0.00");
		pay.findViewById(R.id.tv_right).performClick();
		RechargeableCardActivity card = follow(pay, RechargeableCardActivity.class);
		((EditText) card.findViewById(R.id.et_card_num)).setText("CARD" + mdn);
		((EditText) card.findViewById(R.id.et_card_paw)).setText("778899");
		card.findViewById(R.id.btn_sure).performClick();
		waitFor(card::isFinishing);
		assertEquals("充值成功", toast());
		// `equals` on `BigDecimal` also compares scale, so the balance must be stored as 50
		// exactly like the card's value.
		assertEquals(new BigDecimal("50"), server.userByMdn(mdn).balance);
		assertEquals(50f, MyApplication.getInstance().getUserConfig().getUserAccountMoney(), 0f);

		RechargeableCardActivity again = Robolectric.buildActivity(RechargeableCardActivity.class).setup().get();
		((EditText) again.findViewById(R.id.et_card_num)).setText("CARD" + mdn);
		((EditText) again.findViewById(R.id.et_card_paw)).setText("778899");
		again.findViewById(R.id.btn_sure).performClick();
		// The same card a second time is refused as already used.
		waitFor(() -> "该充值卡已使用".equals(toast()));
		((EditText) again.findViewById(R.id.et_card_paw)).setText("000000");
		again.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> "卡号或密码错误".equals(toast()));
		// A wrong password is refused too, and the balance stays 50.
		assertEquals(new BigDecimal("50"), server.userByMdn(mdn).balance);
	}
}
