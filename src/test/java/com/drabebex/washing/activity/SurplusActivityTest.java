/*
 * Tests the balance screen against the test server. It covers the balance text, a history list
 * loaded ten rows at a time with pull-up paging and pull-down refresh, the recharge button, and
 * that a restart does not duplicate rows. newUserWithHistory seeds twelve trades so paging yields
 * exactly 10 and then 12 rows. The local pull scrolls the ScrollView two levels above the list
 * before dragging the refresh view.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabebex.washing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.Date;

public class SurplusActivityTest extends WalletTestCase {

	/** A new account whose history holds 12 rows, the newest a card top-up; its balance 88.00. */
	private static void newUserWithHistory() {
		String mdn = newUser();
		server.userByMdn(mdn).balance = new BigDecimal("88");
		// Trades start an hour back with one second between consumes, the last at +10 s; the
		// top-up at +60 s is later than all eleven, so it heads a newest-first list.
		long t = System.currentTimeMillis() - 3600000L;
		for (int i = 0; i < 11; i++) {
			server.addBalanceTrade(mdn, "consume", new BigDecimal("-2"), "account", new Date(t + i * 1000L));
		}
		server.addBalanceTrade(mdn, "charge", new BigDecimal("110"), "card", new Date(t + 60000L));
	}

	private static int rows(SurplusActivity surplus) {
		ListView list = surplus.findViewById(R.id.lv_surplus);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Pulls the list down from its first row (to refresh) or up from its last (for more), as a user who has scrolled there. */
	private static void pull(SurplusActivity surplus, boolean down) {
		((ScrollView) surplus.findViewById(R.id.lv_surplus).getParent().getParent()).fullScroll(down ? ScrollView.FOCUS_UP : ScrollView.FOCUS_DOWN);
		// The scroll above leaves the view at the top for a pull down or at the bottom for a pull
		// up, matching the edge the drag starts from.
		pull(surplus.findViewById(R.id.refresh), down);
	}

	@Test
	public void showsTheBalanceAndItsHistoryAPageAtATimeAndOpensRecharge() {
		newUserWithHistory();
		SurplusActivity surplus = Robolectric.buildActivity(SurplusActivity.class).setup().get();
		waitFor(() -> rows(surplus) == 10);
		assertEquals("¥88.00", ((TextView) surplus.findViewById(R.id.tv_balance)).getText().toString());
		waitFor(() -> texts(surplus.findViewById(R.id.lv_surplus)).startsWith("充值卡充值\n"));
		assertTrue(texts(surplus.findViewById(R.id.lv_surplus)).contains("用户消费\n"));

		// The first pull up loads the remaining 2 rows; the second finds nothing left and toasts;
		// the pull down then resets to the first page of 10.
		pull(surplus, false);
		waitFor(() -> rows(surplus) == 12);
		pull(surplus, false);
		waitFor(() -> "已加载全部记录".equals(toast()));
		pull(surplus, true);
		waitFor(() -> rows(surplus) == 10);

		surplus.findViewById(R.id.tv_pay).performClick();
		PayActivity pay = follow(surplus, PayActivity.class);
		waitFor(() -> ((TextView) pay.findViewById(R.id.surplus_money)).getText().toString().equals("¥88.00")
				&& ((android.widget.GridView) pay.findViewById(R.id.nrg_pay_num)).getAdapter() != null);
	}

	@Test
	public void returningAfterPagingShowsEachRowOnce() {
		newUserWithHistory();
		ActivityController<SurplusActivity> controller = Robolectric.buildActivity(SurplusActivity.class).setup();
		SurplusActivity surplus = controller.get();
		waitFor(() -> rows(surplus) == 10);
		pull(surplus, false);
		waitFor(() -> rows(surplus) == 12);
		// A full stop and restart cycle reloads the list; waiting for the count to leave 12 and
		// then asserting exactly 10 checks that the reload replaces the pages rather than
		// appending to them.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> rows(surplus) != 12);
		assertEquals(10, rows(surplus));
	}
}
