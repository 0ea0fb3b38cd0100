/*
 * Tests RouteActivity's timeline, reached from an order's details either for the whole order or
 * for one garment. Orders are made and then advanced through states on the test server. Each test
 * waits until the list has one row per history entry, then checks the newest row's text and colour
 * against the oldest row's.
 */
package com.drabebex.washing.activity;

import static com.drabebex.washing.activity.OrderDetailsActivityTest.details;
import static com.drabebex.washing.fragment.OrderFragmentTest.newUser;
import static com.drabebex.washing.fragment.OrderFragmentTest.order;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.server.ServerState;

import org.junit.Test;

public class RouteActivityTest extends AppTestCase {

	@Test
	public void orderProgressIsItsStateHistoryNewestFirst() {
		// The checks below expect four entries after two advances, with 1001 oldest and 1004
		// newest.
		ServerState.Order o = order(newUser(), "1002", 30, "2099-01-01 09:30");
		server.advanceOrder(o.orderId);
		server.advanceOrder(o.orderId);
		OrderDetailsActivity details = details(o, false);
		details.findViewById(R.id.tv_wait_order).performClick();
		RouteActivity route = follow(details, RouteActivity.class);
		ListView timeline = (ListView) route.findViewById(R.id.lv_route_list);
		waitFor(() -> timeline.getChildCount() == 4);

		assertEquals("订单号: " + o.orderId + "\n", texts(route.findViewById(R.id.tv_order_number)));
		TextView current = (TextView) timeline.getChildAt(0).findViewById(R.id.tv_route_info);
		TextView oldest = (TextView) timeline.getChildAt(3).findViewById(R.id.tv_route_info);
		// The top row shows the newest state's text and the date of the first history entry, each
		// followed by a newline.
		assertEquals(ServerState.STATE_TEXTS.get("1004") + "\n" + o.history.get(0).createDate + "\n", texts(timeline.getChildAt(0)));
		assertEquals(ServerState.STATE_TEXTS.get("1001"), oldest.getText().toString());
		// Only the current row uses headbg; older rows use textcolorhui.
		assertEquals(route.getResources().getColor(R.color.headbg), current.getCurrentTextColor());
		assertEquals(route.getResources().getColor(R.color.textcolorhui), oldest.getCurrentTextColor());
	}

	@Test
	public void garmentProgressFromTheOrdersItems() {
		ServerState.Order o = order(newUser(), "1002", 30, "2099-01-01 09:30");
		server.addOrderItem(o, "羽绒服", "件", 30, 1, "http://api.washing.example:8088/images/down.png");
		server.advanceOrder(o.orderId);
		OrderDetailsActivity details = details(o, false);
		ListView items = (ListView) details.findViewById(R.id.lv_order_info);
		waitFor(() -> items.getChildCount() == 1);
		// Clicking the garment's row opens the progress for that item.
		items.performItemClick(items.getChildAt(0), 0, 0);
		RouteActivity route = follow(details, RouteActivity.class);
		ListView timeline = (ListView) route.findViewById(R.id.lv_route_list);
		// One advance gives three entries, with 1003 on top.
		waitFor(() -> timeline.getChildCount() == 3);
		assertEquals("羽绒服", ((TextView) route.findViewById(R.id.orderprogress_clothes_name)).getText().toString());
		assertEquals(ServerState.STATE_TEXTS.get("1003"), ((TextView) timeline.getChildAt(0).findViewById(R.id.tv_route_info)).getText().toString());
	}
}
