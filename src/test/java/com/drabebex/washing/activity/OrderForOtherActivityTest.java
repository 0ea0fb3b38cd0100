/*
 * Tests placing a washing order on behalf of a contact, backed by freezing part of the user's
 * balance. The test logs in a user holding 100 and feeds a fixed location through a system
 * property. It serves a contact from `PhoneContacts` and fills the form through the contact picker
 * and the region popup. Finally it checks the agent order and the user's balance on the server.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.PopupWindow;

import com.baidu.location.LocationClient;
import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.UserInfoHttpUtils;
import com.drabebex.washing.server.ServerState;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

public class OrderForOtherActivityTest extends AppTestCase {

	@After
	public void noFix() {
		// The location is a system property, so it outlives the test unless cleared here, and
		// later tests would start with a located district.
		System.clearProperty(LocationClient.PROPERTY);
	}

	@Test
	public void ordersForAContactInTheLocatedDistrictFreezingTheLimitFromTheBalance() {
		String mdn = CCBRechargeActivityTest.newUser("100");
		UserInfoHttpUtils.getUserInfo(MyApplication.getInstance());
		// The balance is fetched into `UserConfig` first, and the wait ends when it reads 100, the
		// figure the limit hint shows below.
		waitFor(() -> UserConfig.getInstance().getUserAccountMoney() == 100f);
		System.setProperty(LocationClient.PROPERTY, "广东省,深圳市,南山区,科技园路,22.54,113.95");
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		OrderForOtherActivity a = Robolectric.buildActivity(OrderForOtherActivity.class).setup().get();
		assertEquals("可用余额 100 元", a.limitMoneyEdit.getHint().toString());
		// `cityBean` is waited for before the region popup is opened.
		waitFor(() -> a.cityBean != null);

		a.findViewById(R.id.tv_contacts).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PhoneContacts.URI));
		assertEquals("李四", a.nameEdit.getText().toString());
		assertEquals(PhoneContacts.NUMBER, a.phoneEdit.getText().toString());

		a.findViewById(R.id.rl_select_region).performClick();
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		picker.getContentView().findViewById(R.id.ok).performClick();
		// Confirming the picker unchanged keeps the located province, city and district, each
		// followed by a space.
		assertEquals("广东省 深圳市 南山区 ", a.addressText.getText().toString());
		a.detailAddressEdit.setText("科技园路2号");

		a.limitMoneyEdit.setText("150");
		a.findViewById(R.id.btn_submit).performClick();
		// 150 is above the balance of 100, so it is refused with a toast. The retry with 50 is the
		// only order placed, as the size check below confirms.
		assertEquals("限洗金额不能高于您的余额", ShadowToast.getTextOfLatestToast());
		a.limitMoneyEdit.setText("50");
		a.findViewById(R.id.btn_submit).performClick();
		waitFor(a::isFinishing);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());

		List<ServerState.AgentOrder> orders = server.agentOrders(mdn);
		assertEquals(1, orders.size());
		assertEquals("李四 13800138001 440305 科技园路2号", orders.get(0).name + " " + orders.get(0).mdn + " "
				+ orders.get(0).districtNo + " " + orders.get(0).address);
		// `compareTo` is used so the scale of the stored value does not matter.
		assertEquals(0, new BigDecimal("50").compareTo(orders.get(0).frozen));
		// 50 is frozen on the order and the balance drops from 100 to 50.
		assertEquals(0, new BigDecimal("50").compareTo(server.userBySession(SharedPreferencesUtils.getString("sessionId", "")).balance));
		assertFalse(orders.get(0).orderId.isEmpty());
	}
}
