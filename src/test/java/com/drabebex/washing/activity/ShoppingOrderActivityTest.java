/*
 * Tests placing an order on ShoppingOrderActivity, from clothes chosen on the choosing screen up
 * to the request to OrderPayActivity. customer creates and logs in a new account in district
 * 440305. confirm picks clothes and opens the order screen once its loading dialog closes.
 * pickTime, pickPromotion and comeBack drive the pickers and a pause and resume, and submit drains
 * started activities until the cashier request shows. Each test checks the amounts shown and then
 * the order the test server stored.
 */
package com.drabebex.washing.activity;

import static com.drabebex.washing.activity.ChooseClothesActivityTest.open;
import static com.drabebex.washing.activity.ChooseClothesActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.bean.AddressDetailedBean;
import com.drabebex.washing.dao.ClothesDao;
import com.drabebex.washing.server.ServerState;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.view.timeview.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class ShoppingOrderActivityTest extends AppTestCase {
	/**
	 * Static counter, so each account number is new within a run: the first is "13800110001".
	 */
	private static int customers;

	/** A new account in 南山区, logged in, with a default address unless {@code address} is false. */
	private static String customer(boolean address) {
		String mdn = "1380011" + String.format("%04d", ++customers);
		// The server-side city is set along with the district preference below.
		server.addUser(mdn, "123456").cityNo = "440305";
		// Stored as the default address; the checks show it as 广东省深圳市南山区科技园路8号.
		if (address) server.addAddress(mdn, "李四", mdn, "科技园路8号", true, "440000", "440300", "440305");
		logIn(mdn, "123456");
		SharedPreferencesUtils.setString("user_district_no", "440305");
		return mdn;
	}

	/** 衬衫 and T恤 chosen on the 洗衣 screen, then 洗衣下单, once the confirm answer is in. */
	private static ShoppingOrderActivity confirm(int shirts, int tees) {
		ChooseClothesActivity choose = open("21", "T恤");
		for (int i = 0; i < shirts; i++) row(choose, "衬衫").findViewById(R.id.plus).performClick();
		for (int i = 0; i < tees; i++) row(choose, "T恤").findViewById(R.id.plus).performClick();
		// the next frame lets the badge count the pieces
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		choose.findViewById(R.id.wash_order).performClick();
		ShoppingOrderActivity order = follow(choose, ShoppingOrderActivity.class);
		// The closed loading dialog marks that the screen's confirm answer has arrived.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return order;
	}

	private static String text(ShoppingOrderActivity order, int id) {
		return ((TextView) order.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The time dialog: a day and a time on its wheels, then 确定. */
	private static void pickTime(ShoppingOrderActivity order, int day, int time) {
		// The wheels are set directly rather than scrolled.
		order.findViewById(R.id.order_choosetime).performClick();
		((WheelView) popup().getContentView().findViewById(R.id.wheelcity_day)).setCurrentItem(day);
		((WheelView) popup().getContentView().findViewById(R.id.wheelcity_time)).setCurrentItem(time);
		popup().getContentView().findViewById(R.id.ok).performClick();
	}

	/** 提交订单 until the cashier is asked for. */
	private static Intent submit(ShoppingOrderActivity order) {
		order.findViewById(R.id.order_jiesuan).performClick();
		ShadowActivity.IntentForResult[] pay = new ShadowActivity.IntentForResult[1];
		waitFor(() -> {
			// screens started earlier in the test are still on the list
			for (ShadowActivity.IntentForResult i; pay[0] == null && (i = shadowOf(order).getNextStartedActivityForResult()) != null; ) {
				if (OrderPayActivity.class.getName().equals(i.intent.getComponent().getClassName())) pay[0] = i;
			}
			return pay[0] != null;
		});
		// The cashier is started with request code 1001.
		assertEquals(1001, pay[0].requestCode);
		return pay[0].intent;
	}

	/** 选择活动: the promotion shown with that name, then 确定. */
	private static void pickPromotion(ShoppingOrderActivity order, String name) {
		order.findViewById(R.id.order_chooseactivity).performClick();
		ListView list = (ListView) popup().getContentView().findViewById(R.id.listview);
		int index = -1;
		// Scans every row, and the last one whose text holds the name is picked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(name)) index = i;
		}
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		popup().getContentView().findViewById(R.id.ok).performClick();
	}

	/** The user looks at another screen and comes back: the screen pauses and resumes. */
	private static void comeBack(ShoppingOrderActivity order) {
		// Robolectric's Instrumentation runs the same pause and resume callbacks that leaving and
		// returning to the screen would run.
		Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		host.callActivityOnPause(order);
		host.callActivityOnResume(order);
	}

	@Test
	public void defaultAddressTimeAndFastWashMakeAnOrderAtTheCataloguesPrices() {
		String mdn = customer(true);
		ShoppingOrderActivity order = confirm(3, 1);
		waitFor(() -> text(order, R.id.tv_name).equals("李四"));
		assertEquals("广东省深圳市南山区科技园路8号", text(order, R.id.tv_address_details));
		assertEquals("¥10.00", text(order, R.id.order_yunfei));
		// Four pieces at 10.00 plus 10.00 freight give 50.00.
		assertEquals(" ¥ 50.00", text(order, R.id.order_money));

		// Wheel positions 1 and 3 give a day after today at 10:00.
		pickTime(order, 1, 3);
		String time = text(order, R.id.order_time);
		assertTrue(time, time.endsWith(" 10:00"));
		assertTrue(time, time.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) > 0);
		order.findViewById(R.id.tb_is_fast).performClick();
		// Fast wash shows freight of 0.00 and a total of 80.00.
		assertEquals("¥0.00", text(order, R.id.order_yunfei));
		assertEquals(" ¥ 80.00", text(order, R.id.order_money));

		Intent pay = submit(order);
		// The amount passed to the cashier is what the screen showed.
		assertEquals(80.0f, pay.getFloatExtra("money", 0), 0.001);
		ServerState.Order placed = server.order(pay.getStringExtra("orderid"));
		assertEquals(mdn, placed.mdn);
		assertEquals("1001", placed.state);
		assertEquals(1, placed.isRapid);
		// The order is stored in state 1001, marked rapid, with the displayed time as its take
		// date.
		assertEquals(time, placed.takeDate);
		ServerState.OrderDetail detail = server.orderDetail(placed.id);
		assertEquals(4, detail.items.size());
		assertEquals(80.0, detail.amount, 0.001);
		assertEquals(server.defaultAddress(mdn).id, detail.addressId);
		// Submitting empties the locally saved basket.
		assertTrue(new ClothesDao(order).selectAll().isEmpty());
		assertTrue(order.isFinishing());
		// The order screen finishes with result code 1001 for its caller.
		assertEquals(1001, shadowOf(order).getResultCode());
	}

	@Test
	public void addressPickedInAddressManageIsTheOrdersAddress() {
		String mdn = customer(true);
		ServerState.Address other = server.addAddress(mdn, "王五", "13700000001", "福华路2号", false, "440000", "440300", "440304");
		ShoppingOrderActivity order = confirm(1, 0);
		waitFor(() -> text(order, R.id.tv_name).equals("李四"));
		order.findViewById(R.id.user_address_ll).performClick();
		ShadowActivity.IntentForResult manage = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(AddressManageActivity.class.getName(), manage.intent.getComponent().getClassName());
		assertEquals("order", manage.intent.getStringExtra("type"));

		// AddressVOs is an inner class, so it needs an AddressDetailedBean instance to create it.
		// It is filled as AddressManageActivity would return the other address.
		AddressDetailedBean.AddressVOs picked = new AddressDetailedBean().new AddressVOs();
		picked.id = other.id;
		picked.name = other.name;
		picked.mdn = other.mdn;
		picked.provinceNo = other.provinceNo;
		picked.cityNo = other.cityNo;
		picked.countyNo = other.countyNo;
		picked.address = other.address;
		// Result code 1003 and type "order" match what the order screen asked for.
		shadowOf(order).receiveResult(manage.intent, 1003, new Intent().putExtra("type", "order").putExtra("bean", picked));
		// The new address triggers another load, and the dialog closes when it is done.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("王五", text(order, R.id.tv_name));
		assertEquals("广东省深圳市福田区福华路2号", text(order, R.id.tv_address_details));

		pickTime(order, 0, 0);
		Intent pay = submit(order);
		assertEquals(other.id, server.orderDetail(server.order(pay.getStringExtra("orderid")).id).addressId);
	}

	@Test
	public void addressShownStaysTheOrdersWhenTheRefreshOnReturnFails() {
		String mdn = customer(true);
		ShoppingOrderActivity order = confirm(1, 0);
		waitFor(() -> text(order, R.id.tv_name).equals("李四"));
		pickTime(order, 0, 0);
		// While offline, the refresh on return fails, and the default address must still be the
		// one ordered.
		offline(() -> comeBack(order));
		Intent pay = submit(order);
		assertEquals(server.defaultAddress(mdn).id, server.orderDetail(server.order(pay.getStringExtra("orderid")).id).addressId);
	}

	@Test
	public void clothesPromotionFromConfirmLowersTheAmountAndTheServerAgrees() {
		customer(true);
		ServerState.Promotion promotion = server.addPromotion("90", "衬衫立减5元", "cut");
		promotion.targetType = "clothes";
		promotion.clothes = "501";
		// Ladder "0" to "5" takes 5 off. Two shirts and a T-shirt cost 30.00, plus 10.00 freight
		// makes 40.00, so the total shown is 35.00.
		promotion.addLadder("0", "5");
		ShoppingOrderActivity order = confirm(2, 1);
		pickPromotion(order, "衬衫立减5元");
		assertEquals("优惠 ¥5.00", text(order, R.id.huodongyouhui_price));
		assertEquals(" ¥ 35.00", text(order, R.id.order_money));

		pickTime(order, 0, 0);
		Intent pay = submit(order);
		assertEquals(35.0f, pay.getFloatExtra("money", 0), 0.001);
		ServerState.OrderDetail detail = server.orderDetail(server.order(pay.getStringExtra("orderid")).id);
		// The server stores the promotion's id and the 5.00 off with the order.
		assertEquals("90", detail.activityId);
		assertEquals(5.0, detail.activityAmount, 0.001);
	}

	@Test
	public void promotionPickedWhileTheScreenRefreshesOnReturnCanBePickedOnceItHas() {
		customer(true);
		// Ladder "20" to "2": the 30.00 of clothes pass 20, so 40.00 becomes 38.00.
		server.addPromotion("91", "满20减2元", "cut").addLadder("20", "2");
		ShoppingOrderActivity order = confirm(2, 1);
		comeBack(order);
		pickPromotion(order, "满20减2元");
		// The first pick lands while the refresh on return runs and is cleared; the second pick,
		// made after it, stays.
		waitFor(() -> text(order, R.id.order_activity).isEmpty());
		pickPromotion(order, "满20减2元");
		assertEquals(" ¥ 38.00", text(order, R.id.order_money));
	}

	@Test
	public void noAddressOrNoTimeIsRefused() {
		String mdn = customer(false);
		ShoppingOrderActivity order = confirm(1, 0);
		// With no address, submit is refused before the time is checked.
		order.findViewById(R.id.order_jiesuan).performClick();
		assertEquals("请输入收件地址", ShadowToast.getTextOfLatestToast());

		String other = customer(true);
		ShoppingOrderActivity withAddress = confirm(1, 0);
		waitFor(() -> text(withAddress, R.id.tv_name).equals("李四"));
		withAddress.findViewById(R.id.order_jiesuan).performClick();
		assertEquals("请选择物流取衣时间", ShadowToast.getTextOfLatestToast());
		// Neither refused submit created an order for either account.
		assertTrue(server.orders(mdn, "1", 1, 10).isEmpty() && server.orders(other, "1", 1, 10).isEmpty());
	}
}
