/*
 * Tests the Orders tab's three sub-tabs, one each for the states 1001, 1002 and 1013. newUser
 * makes a fresh account, order adds orders on the test server, ordersTab opens Home on the tab,
 * and list finds the ListView of whichever sub-tab is shown. drag feeds a finger gesture to the
 * SwipyRefreshLayout: downward reloads the first page and upward loads the next. The tests check
 * paging by ten with the newest first, the pay button's choice between paying and re-picking a
 * pickup time, and that a page lost to a dropped network loads on the next pull.
 */
package com.drabebex.washing.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.activity.HomeActivity;
import com.drabebex.washing.activity.OrderDetailsActivity;
import com.drabebex.washing.activity.OrderPayActivity;
import com.drabebex.washing.server.ServerState;
import com.drabebex.washing.view.SwipyRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;

public class OrderFragmentTest extends AppTestCase {

	/** A new account with no orders, logged in. */
	public static String newUser() {
		// For example, a nanoTime of 123456789012 keeps 56789012 and gives the number 13756789012.
		String mdn = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		server.addUser(mdn, "123456").cityNo = "440305";
		logIn(mdn, "123456");
		return mdn;
	}

	public static ServerState.Order order(String mdn, String state, double amount, String takeDate) {
		// The sixth argument is 0 for state 1001 and equals the amount for any other state.
		return server.addOrder(mdn, state, 1, amount, "1001".equals(state) ? 0 : amount, false, new Date(), takeDate);
	}

	/** Home, as the splash starts it, on the Orders tab. */
	public static HomeActivity ordersTab() {
		// The sub-tabs are static fragments; one that an earlier test's Home still holds leaves it, as when that Home ends.
		for (String name : new String[]{"unfinished", "laundry", "finished"}) {
			try {
				// The sub-tab fields are looked up by name, so renaming one makes this throw and
				// fails the test with an AssertionError.
				Field field = OrderFragment.class.getDeclaredField(name);
				field.setAccessible(true);
				Fragment sub = (Fragment) field.get(null);
				if (sub.isAdded()) {
					// Removing the fragment through its own manager and executing at once detaches
					// it before the new Home is built.
					sub.getFragmentManager().beginTransaction().remove(sub).commit();
					sub.getFragmentManager().executePendingTransactions();
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(home).getNextStartedActivity(); // Home's permission request
		// The user waits for the Home tab's banners: leaving it before they come crashes the app (HomeFragment.getData).
		waitFor(() -> ((ViewPager) ((ViewGroup) home.findViewById(R.id.home_slide)).getChildAt(0)).getAdapter() != null);
		home.findViewById(R.id.rb_order).performClick();
		waitFor(() -> home.findViewById(R.id.rg_order) != null);
		return home;
	}

	/** The list of the sub-tab shown, or null while none is. */
	public static ListView list(HomeActivity home) {
		Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fl_order_info);
		// null covers both cases: no fragment in fl_order_info yet, or one whose view is not
		// created.
		return shown == null || shown.getView() == null ? null : (ListView) shown.getView().findViewById(R.id.lv_order_state);
	}

	/** A finger drags the list's refresh layout down (dy > 0) or up (dy < 0) and lets go. */
	public static void drag(View v, int dy) {
		long t = System.currentTimeMillis();
		// A downward drag starts near the top, at y 10, and an upward drag starts near the bottom,
		// at y 700, so each gesture begins at the edge being pulled.
		int y0 = dy > 0 ? 10 : 700;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 50 ms apart cover dy in even steps; for dy = -600 from y 700 they pass
			// 640, 580, … down to 100.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, y0 + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, y0 + dy, 0));
	}

	/** Twelve orders in the state on the sub-tab: the pull for the second page meets a dropped network, the next pull brings it. */
	private static void secondPageAfterADrop(String state, int tab) {
		String mdn = newUser();
		// Eleven older orders plus the one of amount 21 make twelve, so the first page of ten
		// leaves two for the second page.
		for (int i = 0; i < 11; i++) order(mdn, state, 10 + i, "2020-01-01 09:30");
		ServerState.Order newest = order(mdn, state, 21, "2020-01-01 09:30");
		HomeActivity home = ordersTab();
		home.findViewById(tab).performClick();
		waitFor(() -> list(home) != null && texts(list(home)).contains(newest.orderId));
		ListView orders = list(home);
		assertEquals(10, orders.getAdapter().getCount());
		// Selecting the tenth row and waiting until the list cannot scroll down leaves it at its
		// bottom, where an upward drag asks for the next page.
		orders.setSelection(9);
		waitFor(() -> !orders.canScrollVertically(1));
		SwipyRefreshLayout refresh = home.findViewById(R.id.refresh);
		// The first load-more runs with the network off and must still end its refreshing state;
		// the drag after it must bring the remaining two rows, making 12.
		offline(() -> {
			drag(refresh, -600);
			waitFor(() -> !refresh.isRefreshing());
		});
		drag(refresh, -600);
		waitFor(() -> !refresh.isRefreshing());
		assertEquals(12, orders.getAdapter().getCount());
	}

	@Test
	public void subTabsListTheUsersOrdersByStateAPageAtATime() {
		String mdn = newUser();
		// The twelve unpaid orders with a future pickup fill one page of ten, which must include
		// the highest amount, ¥21.00 (10 + 11). The one 1005 order feeds the second sub-tab.
		for (int i = 0; i < 12; i++) order(mdn, "1001", 10 + i, "2099-01-01 09:30");
		order(mdn, "1005", 30, "2020-01-01 09:30");
		HomeActivity home = ordersTab();
		waitFor(() -> list(home) != null && list(home).getAdapter() != null && list(home).getAdapter().getCount() == 10);
		waitFor(() -> texts(list(home)).contains("¥21.00"));

		ListView unpaid = list(home);
		unpaid.setSelection(9);
		waitFor(() -> !unpaid.canScrollVertically(1));
		drag(home.findViewById(R.id.refresh), -600);
		waitFor(() -> unpaid.getAdapter().getCount() == 12);

		ServerState.Order newest = order(mdn, "1001", 99, "2099-01-01 09:30");
		unpaid.setSelection(0);
		waitFor(() -> !unpaid.canScrollVertically(-1));
		drag(home.findViewById(R.id.refresh), 600);
		// After a pull down, the new order heads the list and the count is back to ten, so the
		// refresh replaced the twelve loaded rows with the first page.
		waitFor(() -> texts(unpaid).startsWith("订单号：\n" + newest.orderId));
		assertEquals(10, unpaid.getAdapter().getCount());

		home.findViewById(R.id.rb_cancel_order).performClick();
		waitFor(() -> list(home) != unpaid && texts(list(home)).contains("已取衣"));

		home.findViewById(R.id.rb_finished_order).performClick();
		// This user has no finished orders, so the empty view, found two parents up from the list,
		// must be visible.
		waitFor(() -> ((View) list(home).getParent().getParent()).findViewById(R.id.rl_order_none).getVisibility() == View.VISIBLE);
	}

	@Test
	public void payFromTheUnpaidListNeedsAPickupTimeStillToCome() {
		String mdn = newUser();
		ServerState.Order passed = order(mdn, "1001", 30, "2020-01-01 09:30");
		ServerState.Order coming = order(mdn, "1001", 30.5, "2099-01-01 09:30");
		coming.activityAmount = 5; // the list asks checkout for the amount due, as the details do
		HomeActivity home = ordersTab();
		waitFor(() -> list(home) != null && texts(list(home)).contains(passed.orderId));

		// Row 0 is expected to be the order whose pickup is still to come.
		list(home).getChildAt(0).findViewById(R.id.btn_pay).performClick();
		Intent pay = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(coming.orderId, pay.getStringExtra("orderid"));
		// 25.5 is the order's 30.5 less its activityAmount of 5.
		assertEquals(25.5f, pay.getFloatExtra("money", 0), 0);

		list(home).getChildAt(1).findViewById(R.id.btn_pay).performClick();
		// The order with a past pickup is not paid; a toast asks for a new time, and its details
		// open with payState "1".
		assertEquals("请重新选择物流取衣时间", ShadowToast.getTextOfLatestToast());
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(passed.orderId, details.getStringExtra("orderId"));
		assertEquals("1", details.getStringExtra("payState"));
	}

	@Test
	public void aLaundryPageThatFailedComesOnTheNextPull() {
		secondPageAfterADrop("1002", R.id.rb_cancel_order);
	}

	@Test
	public void aFinishedPageThatFailedComesOnTheNextPull() {
		secondPageAfterADrop("1013", R.id.rb_finished_order);
	}
}
