/*
 * Drives the points mall end to end against the fake server. A user is given points, the store
 * lists the server's goods, and the first good is picked twice with points and taken to the
 * exchange screen. The first test supplies an address the way the address picker would return it,
 * submits, and checks the points, the stock, the app's cached balance and the exchange record. The
 * second test submits with no address and checks that nothing is spent.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.bean.AddressDetailedBean;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.UserInfoHttpUtils;
import com.drabebex.washing.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FlyerStoreActivityTest extends AppTestCase {

	/** A new account with these points, logged in, its points known to the app as user/info tells them. */
	private static ServerState.User userWithPoints(int integral) {
		// The phone number comes from the nanosecond clock, so each test gets its own account; the
		// remainder keeps it below 13700000000.
		String mdn = String.valueOf(13600000000L + System.nanoTime() % 100000000L);
		ServerState.User user = server.addUser(mdn, "123456");
		user.integral = integral;
		logIn(mdn, "123456");
		// Asks for the user info directly, then waits until the cached integral matches, so the
		// store reads the new balance.
		UserInfoHttpUtils.getUserInfo(MyApplication.getInstance());
		waitFor(() -> MyApplication.getInstance().getUserConfig().getUserAccountIntegral() == integral);
		return user;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The mall as an intent starts it, with the server's goods listed. */
	private static FlyerStoreActivity store() {
		FlyerStoreActivity store = Robolectric.buildActivity(FlyerStoreActivity.class).setup().get();
		// Waits until the list holds as many rows as the server has goods, so callers can click
		// row 0.
		waitFor(() -> ((ListView) store.findViewById(R.id.lv_flyer_goods)).getCount() == server.goods().size());
		return store;
	}

	/** Picks the first good (300 points), two of them paid with points, then the exchange screen. */
	private static FlyerExchangeGoodsActivity exchangeTwoOfTheFirst(FlyerStoreActivity store) {
		ListView goods = (ListView) store.findViewById(R.id.lv_flyer_goods);
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		FlyerGoodsDetailsActivity details = follow(store, FlyerGoodsDetailsActivity.class);
		assertEquals(server.goods().get(0).goodsName, text(details, R.id.tv_good_name));
		details.findViewById(R.id.cb_flyer_exchange).performClick();
		details.findViewById(R.id.tv_add).performClick();
		// Ticking the points option and adding one more gives two at 300 each, shown as 600.
		assertEquals("600积分", text(details, R.id.tv_flyer_number));
		details.findViewById(R.id.btn_exchange).performClick();
		FlyerExchangeGoodsActivity exchange = follow(details, FlyerExchangeGoodsActivity.class);
		assertEquals("共2件,合计600积分(免运费)", text(exchange, R.id.tv_flyer_order));
		return exchange;
	}

	@Test
	public void goodsExchangedForPointsAreTakenFromThePointsAndRecorded() {
		ServerState.User user = userWithPoints(1000);
		FlyerStoreActivity store = store();
		assertEquals("1000积分", text(store, R.id.tv_flyer_count));
		int stock = server.goods().get(0).goodSurplusCount;
		FlyerExchangeGoodsActivity exchange = exchangeTwoOfTheFirst(store);

		// the address, as the address list hands it back
		exchange.findViewById(R.id.rl_user_address).performClick();
		Intent pick = shadowOf(exchange).getNextStartedActivity();
		// AddressVOs is an inner class, so it is built through an outer AddressDetailedBean
		// instance.
		AddressDetailedBean.AddressVOs address = new AddressDetailedBean().new AddressVOs();
		address.name = "张三";
		address.mdn = user.mdn;
		address.address = "南山区科技园路1号";
		// Hands the address back under request code 1003 without running the real address list.
		shadowOf(exchange).receiveResult(pick, 1003, new Intent().putExtra("type", "goods").putExtra("bean", address));
		exchange.findViewById(R.id.btn_submit).performClick();
		waitFor(exchange::isFinishing);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// 1000 points less two goods at 300 each leaves 400 on the server.
		assertEquals(400, user.integral);
		assertEquals(stock - 2, server.goods().get(0).goodSurplusCount);
		// The app's own copy of the balance catches up later, so the test waits for it instead of
		// asserting it.
		waitFor(() -> MyApplication.getInstance().getUserConfig().getUserAccountIntegral() == 400);

		store.findViewById(R.id.tv_exchange_record).performClick();
		FlyerExchangeRecordActivity record = follow(store, FlyerExchangeRecordActivity.class);
		ListView list = (ListView) record.findViewById(R.id.lv_exchange_record);
		waitFor(() -> texts(list).contains("共2件,合计600积分(免运费)"));
		assertTrue(texts(list).contains("待发货"));

		store.findViewById(R.id.flyer_rule).performClick();
		follow(store, FlyerRuleActivity.class);
	}

	@Test
	public void anExchangeWithoutAnAddressIsRefused() {
		ServerState.User user = userWithPoints(1000);
		FlyerExchangeGoodsActivity exchange = exchangeTwoOfTheFirst(store());
		exchange.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
		// The refused exchange leaves the server-side points untouched.
		assertEquals(1000, user.integral);
	}
}
