/*
 * Tests topping up another user's balance. The payer, logged in through `WalletTestCase`, picks a
 * tier or types an amount and a friend's number on `OtherPayActivity`, then pays by Alipay. The
 * server records pending recharges, which the test confirms itself. Other tests cover the contact
 * picker, number checks, and the paged record of past top-ups, including a page that failed and is
 * asked for again.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.drabebex.washing.R;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.server.ServerState;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.util.Date;

public class OtherPayActivityTest extends WalletTestCase {

	/** The screen as Mine opens it, once the recharge tiers are in. */
	private static OtherPayActivity open() {
		OtherPayActivity other = Robolectric.buildActivity(OtherPayActivity.class).setup().get();
		// The grid's adapter appears once the tiers arrive, and tests wait for it before tapping.
		waitFor(() -> ((GridView) other.findViewById(R.id.nrg_pay_num)).getAdapter() != null);
		return other;
	}

	@Test
	public void aTypedFriendsNumberIsToppedUpByAlipay() {
		String friend = newUser();
		String payer = newUser();
		OtherPayActivity other = open();
		((EditText) other.findViewById(R.id.et_tel_number)).setText(friend);
		GridView grid = other.findViewById(R.id.nrg_pay_num);
		// Three tiers are served, so three cells must be laid out before the first is clicked.
		waitFor(() -> grid.getChildCount() == 3);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		other.findViewById(R.id.piv_aliPay).performClick();
		// The success status applies only around the pay tap and is put back in `finally`, so
		// later tests get Alipay's default answer.
		PayTask.setTestResultStatus("9000");
		try {
			other.findViewById(R.id.btn_other_pay).performClick();
			popup();
		} finally {
			PayTask.setTestResultStatus("6001");
		}
		PopupWindow popup = popup();
		assertTrue(texts(popup.getContentView()).startsWith("充值成功"));
		popup.dismiss();
		// Dismissing the success popup closes the screen. The wait then checks that the logged-in
		// user is still the payer, not the friend.
		assertTrue(other.isFinishing());
		waitFor(() -> payer.equals(MyApplication.getInstance().getUserConfig().getUserMdn()));

		ServerState.PendingRecharge asked = server.pendingRecharges(payer).get(0);
		// The pending recharge is an Alipay recharge of 100 to the friend's number, and confirming
		// it credits the friend with 110.
		assertEquals("alipay recharge 100 " + friend, asked.payMethod + " " + asked.type + " " + asked.amount + " " + asked.mdn);
		server.confirmRecharge(asked.tradeNo);
		assertEquals(0, new BigDecimal("110").compareTo(server.userByMdn(friend).balance)); // the tier's 100 and its bonus
		assertEquals(friend, server.otherRecharges(payer, 1, 10).get(0).mdn);
	}

	@Test
	public void withNoTiersATypedAmountIsStillAskedFor() {
		String friend = newUser();
		String payer = newUser();
		// An expired session makes the tier request fail with the login-expired toast, so no tiers
		// are shown.
		SharedPreferencesUtils.setString("sessionId", "expired");
		OtherPayActivity other = Robolectric.buildActivity(OtherPayActivity.class).setup().get();
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		// After logging in again on the same screen, a typed 50 is still sent as a pending
		// recharge of 50.
		logIn(payer, "123456");
		((EditText) other.findViewById(R.id.et_tel_number)).setText(friend);
		((EditText) other.findViewById(R.id.et_input_pay)).setText("50");
		other.findViewById(R.id.piv_aliPay).performClick();
		other.findViewById(R.id.btn_other_pay).performClick();
		waitFor(() -> !server.pendingRecharges(payer).isEmpty());
		assertEquals("50", server.pendingRecharges(payer).get(0).amount.toString());
	}

	@Test
	public void aNumberPickedFromTheContactsIsUsedAndAMalformedOrUnknownOneIsRefused() {
		newUser();
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		OtherPayActivity other = open();
		((EditText) other.findViewById(R.id.et_input_pay)).setText("50");
		EditText number = other.findViewById(R.id.et_tel_number);
		// A seven-digit number is refused with a toast before any request.
		number.setText("1390000");
		other.findViewById(R.id.btn_other_pay).performClick();
		assertEquals("请输入正确的手机号", toast());

		other.findViewById(R.id.tv_communicate_book).performClick();
		Intent pick = shadowOf(other).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked contact URI is resolved through the `PhoneContacts` provider registered
		// above.
		shadowOf(other).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals(PhoneContacts.NUMBER, number.getText().toString());
		other.findViewById(R.id.btn_other_pay).performClick();
		// The picked number belongs to no registered user, so the server refuses it and the pay
		// button is enabled again.
		waitFor(() -> "该手机号尚未注册".equals(toast()));
		assertTrue(other.findViewById(R.id.btn_other_pay).isEnabled());
	}

	@Test
	public void theRecordOfTopUpsForOthersComesAPageAtATime() {
		String payer = newUser();
		for (int i = 0; i < 12; i++) {
			// This makes twelve records, numbers 13900001000 to 13900001011, using wx for even i
			// and alipay for odd i.
			server.addOtherRecharge(payer, "1390000" + (1000 + i), new BigDecimal("100"), i % 2 == 0 ? "wx" : "alipay", new Date());
		}
		OtherPayActivity other = open();
		other.findViewById(R.id.tv_right).performClick();
		OtherPayRecordActivity record = follow(other, OtherPayRecordActivity.class);
		ListView list = record.findViewById(R.id.pay_record);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		// The first page holds 10 of the 12.
		assertEquals(10, list.getAdapter().getCount());
		// Row 0 is the last record added: i = 11, odd, so alipay. The date line is stripped before
		// comparing.
		assertEquals("13900001011\n¥100.00\n支付宝代充\n", texts(list.getChildAt(0)).replaceFirst("\\d{4}-.*\n", ""));

		// The first pull-up loads the remaining 2. The second finds none and shows the all-loaded
		// toast.
		pullUpAtTheEnd(list, record.findViewById(R.id.refresh));
		waitFor(() -> list.getAdapter().getCount() == 12);
		pullUpAtTheEnd(list, record.findViewById(R.id.refresh));
		waitFor(() -> "已加载全部记录".equals(toast()));
	}

	@Test
	public void aPageOfRecordsThatFailedIsAskedForAgain() {
		String payer = newUser();
		for (int i = 0; i < 12; i++) {
			server.addOtherRecharge(payer, "1390000" + (1000 + i), new BigDecimal("100"), "wx", new Date());
		}
		OtherPayRecordActivity record = Robolectric.buildActivity(OtherPayRecordActivity.class).setup().get();
		ListView list = record.findViewById(R.id.pay_record);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		// Expiring the session makes the second page fail.
		SharedPreferencesUtils.setString("sessionId", "expired");
		pullUpAtTheEnd(list, record.findViewById(R.id.refresh));
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		logIn(payer, "123456");
		pullUpAtTheEnd(list, record.findViewById(R.id.refresh));
		// After logging in again, the same pull-up reaches 12, so the failed page is asked for
		// again rather than skipped.
		waitFor(() -> list.getAdapter().getCount() == 12);
	}
}
