/*
 * Tests SelectOrderActivity, which the invoice screen starts so the user can tick orders to
 * invoice. The list loads ten orders per page and loads the next page when dragged up at its
 * bottom. The orders ticked are returned to the invoice screen, which shows their sum. Results are
 * handed across with receiveResult, since these activities are built separately. The offline test
 * switches the network off through ShadowConnectivityManager while the screen starts.
 */
package com.drabebex.washing.activity;

import static com.drabebex.washing.activity.InvoiceActivityTest.chooseOrders;
import static com.drabebex.washing.activity.InvoiceActivityTest.invoice;
import static com.drabebex.washing.activity.InvoiceActivityTest.text;
import static com.drabebex.washing.fragment.OrderFragmentTest.drag;
import static com.drabebex.washing.fragment.OrderFragmentTest.newUser;
import static com.drabebex.washing.fragment.OrderFragmentTest.order;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.ListView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class SelectOrderActivityTest extends AppTestCase {

	@Test
	public void listsThePaidOrdersNotYetInvoicedAPageAtATimeAndReturnsAllTicked() {
		String mdn = newUser();
		server.addAddress(mdn, "李四", "13912345678", "深南大道1号", true, "440000", "440300", "440304");
		// Eleven orders of 10 each are listed. The 1001 and 1015 orders and the already invoiced
		// 1014 order are not, since the list ends at eleven rows.
		for (int i = 0; i < 11; i++) order(mdn, "1013", 10, "2020-01-01 09:30");
		order(mdn, "1001", 20, "2099-01-01 09:30");
		order(mdn, "1015", 0, "2099-01-01 09:30");
		ServerState.Order invoiced = order(mdn, "1014", 20, "2020-01-01 09:30");
		server.addInvoice(mdn, "20.00", "张三", mdn, "深圳", Collections.singletonList(invoiced.orderId));
		InvoiceActivity invoice = invoice();
		invoice.findViewById(R.id.et_invoice_money).performClick();
		Intent asked = shadowOf(invoice).getNextStartedActivity();
		SelectOrderActivity select = Robolectric.buildActivity(SelectOrderActivity.class, asked).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_select_order);
		// The first page holds ten of the eleven orders.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);

		// The list must be scrolled to its end before an upward drag loads more.
		list.setSelection(9);
		waitFor(() -> !list.canScrollVertically(1));
		drag(select.findViewById(R.id.refresh), -600);
		waitFor(() -> list.getAdapter().getCount() == 11);
		list.setSelection(10);
		waitFor(() -> !list.canScrollVertically(1));
		drag(select.findViewById(R.id.refresh), -600);
		// A pull with nothing left to load shows the all-loaded toast.
		waitFor(() -> "已加载全部记录".equals(ShadowToast.getTextOfLatestToast()));

		// ll_cb ticks every order, and select_order sets the result.
		select.findViewById(R.id.ll_cb).performClick();
		select.findViewById(R.id.select_order).performClick();
		shadowOf(invoice).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// Eleven ticked orders at 10.00 each give 110.00.
		assertEquals("110.00", text(invoice, R.id.et_invoice_money));
	}

	@Test
	public void openedOfflineTheFirstPullOnlineListsTheFirstPage() {
		String mdn = newUser();
		order(mdn, "1013", 10, "2020-01-01 09:30");
		order(mdn, "1013", 20, "2020-01-01 09:30");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the screen start offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		SelectOrderActivity select = Robolectric.buildActivity(SelectOrderActivity.class).setup().get();
		select.findViewById(R.id.ll_cb).performClick();
		// The network comes back before the pull, so the pull's request can go through.
		shadowOf(cm).setActiveNetworkInfo(online);
		drag(select.findViewById(R.id.refresh), -600);
		ListView list = (ListView) select.findViewById(R.id.lv_select_order);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}

	@Test
	public void theTicksOfOrdersChosenBeforeClearLikeTheOthers() {
		String mdn = newUser();
		server.addAddress(mdn, "李四", "13912345678", "深南大道1号", true, "440000", "440300", "440304");
		order(mdn, "1013", 10, "2020-01-01 09:30");
		order(mdn, "1013", 20, "2020-01-01 09:30");
		InvoiceActivity invoice = invoice();
		// Choosing the first order beforehand makes the list open with that row already ticked.
		chooseOrders(invoice, 0);
		invoice.findViewById(R.id.et_invoice_money).performClick();
		SelectOrderActivity select = Robolectric.buildActivity(SelectOrderActivity.class, shadowOf(invoice).getNextStartedActivity()).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_select_order);
		waitFor(() -> list.getChildCount() == 2 && ((CheckBox) list.getChildAt(0).findViewById(R.id.cb_order_id)).isChecked());

		// The first click ticks all rows, and the second clears all of them, including the one
		// chosen earlier.
		select.findViewById(R.id.ll_cb).performClick();
		select.findViewById(R.id.ll_cb).performClick();
		waitFor(() -> !((CheckBox) list.getChildAt(0).findViewById(R.id.cb_order_id)).isChecked());
	}
}
