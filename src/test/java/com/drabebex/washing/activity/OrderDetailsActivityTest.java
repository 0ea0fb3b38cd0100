/*
 * Tests the order details screen against the in-process server state. Each test seeds an order on
 * `server`, opens the screen from the orders tab or directly through `details`, acts through its
 * buttons and popups, and then checks both the rendered text and the order kept on the server.
 * `tapAndConfirm` and `confirm` model a tap that needs a popup's ok before anything happens.
 * `OrderPayActivityTest` also calls `details` to look at an order it has just paid.
 */
package com.drabebex.washing.activity;

import static com.drabebex.washing.fragment.OrderFragmentTest.list;
import static com.drabebex.washing.fragment.OrderFragmentTest.newUser;
import static com.drabebex.washing.fragment.OrderFragmentTest.order;
import static com.drabebex.washing.fragment.OrderFragmentTest.ordersTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailsActivityTest extends AppTestCase {

	/** The details of an order as a list starts them (the unpaid list adds payState "1"), once loaded. */
	static OrderDetailsActivity details(ServerState.Order o, boolean fromUnpaidList) {
		// The order is found by id alone. Without `payState` the screen opens as it does from a
		// list other than the unpaid one, as in the delivered test and the second half of the
		// cancel test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("orderId", o.orderId);
		if (fromUnpaidList) intent.putExtra("payState", "1");
		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
		// The test treats the screen as loaded once the `pay_money` view can be found. Callers
		// read views straight after this returns, so returning earlier could hand them null.
		waitFor(() -> details.findViewById(R.id.pay_money) != null);
		return details;
	}

	/** Taps a button of the details and confirms in the popup it opens. */
	static void tapAndConfirm(OrderDetailsActivity details, int button) {
		details.findViewById(button).performClick();
		confirm();
	}

	/** Taps the confirm button of the latest popup (a HintPopUpWindow or the time dialog). */
	static void confirm() {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Asserting `isShowing` first makes a tap that opened no popup fail here. Otherwise it
		// would click the ok button of an earlier popup that is already dismissed.
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.ok).performClick();
	}

	@Test
	public void unpaidOrderFromTheListShowsItemsAmountsAddressAndPickupTime() {
		String mdn = newUser();
		ServerState.Order o = server.addOrder(mdn, "1001", 2, 55, 0, true, new java.util.Date(), "2099-01-01 09:30");
		server.setOrderAddress(o, "李四", "13912345678", "广东省深圳市南山区科技园路8号");
		server.addOrderItem(o, "衬衫", "件", 20, 1, "http://api.washing.example:8088/images/shirt.png");
		server.addOrderItem(o, "大衣", "件", 25, 1, "http://api.washing.example:8088/images/coat.png");
		o.postAmount = 10;
		o.activityAmount = 5;
		HomeActivity home = ordersTab();
		// The list fills asynchronously, so it is polled until this order's id appears. Row 0 is
		// then clicked as this order.
		waitFor(() -> list(home) != null && texts(list(home)).contains(o.orderId));
		list(home).performItemClick(list(home).getChildAt(0), 0, 0);
		OrderDetailsActivity details = follow(home, OrderDetailsActivity.class);
		// "大衣" is the last item added, so seeing it means the item rows are drawn.
		waitFor(() -> texts(details.getWindow().getDecorView()).contains("大衣"));

		String shown = texts(details.getWindow().getDecorView());
		// Worked amounts: the items 20 + 25 give the 45.00 total, and less the activity saving of
		// 5 plus the postage of 10 the payable is 45 − 5 + 10 = 50.00. The spacing is checked too:
		// item prices have one space after ¥, the totals two.
		for (String text : new String[]{"（共2件）", "衬衫\n¥ 20.00", "大衣\n¥ 25.00", "衣物总额\n¥  45.00", "活动优惠金额\n¥  5.00",
				"运费\n¥  10.00", "¥  50.00", "李四", "13912345678", "广东省深圳市南山区科技园路8号", "2099-01-01 09:30",
				"订单号：" + o.orderId, "下单时间：" + o.createDate, "预约\n取件\n洗涤\n完成", "取消订单", "去支付"}) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}
	}

	@Test
	public void payAsksTheCashierForTheAmountLessTheActivity() {
		ServerState.Order o = order(newUser(), "1001", 55, "2099-01-01 09:30");
		o.activityAmount = 5;
		// The seeded amount is 55.
		OrderDetailsActivity details = details(o, true);
		details.findViewById(R.id.tv_pay_order).performClick();
		Intent pay = shadowOf(details).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(o.orderId, pay.getStringExtra("orderid"));
		// The screen asks for 55 less the activity saving of 5, so the cashier gets `money` 50f,
		// and the details screen finishes once it is started.
		assertEquals(50f, pay.getFloatExtra("money", 0), 0);
		assertTrue(details.isFinishing());
	}

	@Test
	public void cancelledOrderLeavesTheUnpaidListAndIsThenDeletedFromTheFinishedOne() {
		String mdn = newUser();
		ServerState.Order o = order(mdn, "1001", 30, "2099-01-01 09:30");
		OrderDetailsActivity unpaid = details(o, true);
		tapAndConfirm(unpaid, R.id.tv_cancel_order);
		// Cancelling closes the screen and sets state 1015. The unpaid query "1" must then come
		// back empty.
		waitFor(() -> unpaid.isFinishing() && "1015".equals(o.state));
		assertTrue(server.orders(mdn, "1", 1, 10).isEmpty());

		// Reopened without `payState`, the same order shows as cancelled and offers delete. After
		// deletion the query "3" is empty as well.
		OrderDetailsActivity finished = details(o, false);
		assertTrue(texts(finished.getWindow().getDecorView()).contains("订单已取消"));
		tapAndConfirm(finished, R.id.tv_delete_order);
		waitFor(() -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()) && finished.isFinishing());
		assertTrue(server.orders(mdn, "3", 1, 10).isEmpty());
	}

	@Test
	public void cancelOfAnOrderPaidMeanwhileIsRefused() {
		ServerState.Order o = order(newUser(), "1001", 30, "2099-01-01 09:30");
		OrderDetailsActivity details = details(o, true);
		// The server moves the order to 1002 after the screen has loaded, so the screen still
		// offers cancel and only the server's refusal stops it. The screen must stay open and the
		// state unchanged.
		server.moveOrder(o, "1002");
		tapAndConfirm(details, R.id.tv_cancel_order);
		waitFor(() -> "订单已付款，不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(details.isFinishing());
		assertEquals("1002", o.state);
	}

	@Test
	public void deliveredOrderIsConfirmedReceived() {
		ServerState.Order o = order(newUser(), "1002", 30, "2020-01-01 09:30");
		// `deliverOrder` moves the order on from 1002 on the server before the screen opens.
		server.deliverOrder(o.orderId);
		OrderDetailsActivity details = details(o, false);
		// Progress is read from text colours: `tv_xidi` takes the `headbg` colour while
		// `tv_wancheng` does not.
		int done = details.getResources().getColor(R.color.headbg);
		assertEquals(done, ((TextView) details.findViewById(R.id.tv_xidi)).getCurrentTextColor());
		assertTrue(((TextView) details.findViewById(R.id.tv_wancheng)).getCurrentTextColor() != done);
		// Confirming on `tv_thrid` closes the screen and sets state 1013, the state
		// `OrderEvaluateActivityTest` starts from.
		tapAndConfirm(details, R.id.tv_thrid);
		waitFor(details::isFinishing);
		assertEquals("1013", o.state);
	}

	@Test
	public void pickupTimeIsChangedWithTheTimeDialog() {
		ServerState.Order o = order(newUser(), "1001", 30, "2020-01-01 09:30");
		OrderDetailsActivity details = details(o, true);
		// The seeded pickup time is in 2020. The tap leads to two popups in turn, each confirmed
		// with its ok button.
		details.findViewById(R.id.order_choosetime).performClick();
		confirm();
		confirm();
		waitFor(() -> "物流取衣时间修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The label must show exactly the time the server stored, and `Util`'s `compareNowTime`
		// must return true for it.
		assertEquals(o.takeDate, ((TextView) details.findViewById(R.id.order_select_time)).getText().toString());
		assertTrue(com.drabebex.washing.utils.Util.getInstance().compareNowTime(o.takeDate));
		// `rl_unPay` stays visible after the change.
		assertEquals(View.VISIBLE, details.findViewById(R.id.rl_unPay).getVisibility());
	}
}
