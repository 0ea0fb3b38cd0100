/*
 * Tests the invoice request screen with helpers that other tests can reuse. invoice opens the
 * screen and waits for the phone field to fill. chooseOrders goes through the order picker and
 * feeds its result back, pickRegion changes the district in the region popup, and refused submits
 * and checks a toast. The tests cover a successful invoice for two paid orders, each validation
 * toast in the order the screen checks them, the server's refusal of an order that already has an
 * invoice, and the explanation popup.
 */
package com.drabebex.washing.activity;

import static com.drabebex.washing.fragment.OrderFragmentTest.newUser;
import static com.drabebex.washing.fragment.OrderFragmentTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.UserInfoHttpUtils;
import com.drabebex.washing.server.ServerState;
import com.drabebex.washing.view.AddressSelectPop;
import com.drabebex.washing.view.InvoicePop;
import com.drabebex.washing.view.timeview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class InvoiceActivityTest extends AppTestCase {

	/** The invoice screen as Mine starts it, once it shows the phone of the default address or of the user's details. */
	static InvoiceActivity invoice() {
		InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
		// The phone field fills only after the address or the user details arrive, so an empty
		// field means loading is not done.
		waitFor(() -> text(invoice, R.id.et_invoice_tel).length() > 0);
		return invoice;
	}

	static String text(InvoiceActivity invoice, int id) {
		return ((TextView) invoice.findViewById(id)).getText().toString();
	}

	/** Opens the order picker from the amount, ticks the rows at the given positions (all of them with none) and hands them back to the invoice. */
	static void chooseOrders(InvoiceActivity invoice, int... rows) {
		invoice.findViewById(R.id.et_invoice_money).performClick();
		// The amount field starts the picker for a result with request code 200, and the picker is
		// then built from that same intent.
		ShadowActivity.IntentForResult asked = shadowOf(invoice).getNextStartedActivityForResult();
		assertEquals(200, asked.requestCode);
		SelectOrderActivity select = Robolectric.buildActivity(SelectOrderActivity.class, asked.intent).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_select_order);
		waitFor(() -> list.getChildCount() > 0);
		// With no rows given, every row is ticked through ll_cb.
		if (rows.length == 0) select.findViewById(R.id.ll_cb).performClick();
		for (int row : rows) list.performItemClick(list.getChildAt(row), row, row);
		select.findViewById(R.id.select_order).performClick();
		// The picker's result code and intent are passed to the invoice by hand, since the test
		// links the two activities itself.
		shadowOf(invoice).receiveResult(asked.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** Opens the region popup, turns the district wheel to its first district and confirms. */
	static void pickRegion(InvoiceActivity invoice) {
		invoice.findViewById(R.id.rl_select_region).performClick();
		PopupWindow region = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(region instanceof AddressSelectPop && region.isShowing());
		((WheelView) region.getContentView().findViewById(R.id.wheelcity_district)).setCurrentItem(0);
		region.getContentView().findViewById(R.id.ok).performClick();
	}

	static void refused(InvoiceActivity invoice, String toast) {
		invoice.findViewById(R.id.btn_submit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invoiceForChosenPaidOrdersAtTheDefaultAddress() {
		String mdn = newUser();
		server.addAddress(mdn, "李四", "13912345678", "深南大道1号", true, "440000", "440300", "440304");
		ServerState.Order older = order(mdn, "1014", 40, "2020-01-01 09:30");
		ServerState.Order newer = order(mdn, "1008", 15.5, "2020-01-02 09:30");
		// The picker never offers this 2099 order: the final check finds the list empty once the
		// other two are invoiced.
		order(mdn, "1001", 25, "2099-01-01 09:30");
		InvoiceActivity invoice = invoice();
		assertEquals("李四 13912345678 广东省 深圳市 福田区  深南大道1号", text(invoice, R.id.et_invoice_name) + " "
				+ text(invoice, R.id.et_invoice_tel) + " " + text(invoice, R.id.tv_select_address) + " " + text(invoice, R.id.et_invoice_address));

		pickRegion(invoice);
		String district = text(invoice, R.id.tv_select_address);
		assertTrue(district, district.startsWith("广东省 深圳市 ") && !district.contains("福田区"));

		chooseOrders(invoice, 0, 1);
		// 40 plus 15.5 is shown as 55.50.
		assertEquals("55.50", text(invoice, R.id.et_invoice_money));
		invoice.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "开具发票成功".equals(ShadowToast.getTextOfLatestToast()) && invoice.isFinishing());
		ServerState.Invoice sent = server.invoices.get(server.invoices.size() - 1);
		// The sent order ids put the newer order first, and the address is the chosen district
		// text followed directly by the street.
		assertEquals(newer.orderId + "," + older.orderId + " 55.50 李四 13912345678 " + district + "深南大道1号",
				String.join(",", sent.orderIds) + " " + sent.money + " " + sent.name + " " + sent.mdn + " " + sent.address);

		InvoiceActivity again = invoice();
		again.findViewById(R.id.et_invoice_money).performClick();
		SelectOrderActivity none = Robolectric.buildActivity(SelectOrderActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		// Both paid orders now carry an invoice, so the picker shows its empty view.
		waitFor(() -> none.findViewById(R.id.rl_select_order_none).isShown());
	}

	@Test
	public void missingOrdersNameOrPhoneOrAddressAreRefusedWithToasts() {
		String mdn = newUser();
		server.userBySession(server.login(mdn, "123456")).name = "王五";
		ServerState.Order paid = order(mdn, "1013", 30, "2020-01-01 09:30");
		// The screen reads name and phone from the cached user details, so they are fetched and
		// waited for here.
		UserInfoHttpUtils.getUserInfo(MyApplication.getInstance()); // as the login does
		waitFor(() -> mdn.equals(MyApplication.getInstance().getUserConfig().getUserMdn()));
		InvoiceActivity invoice = invoice();
		assertEquals("王五 " + mdn + " ", text(invoice, R.id.et_invoice_name) + " " + text(invoice, R.id.et_invoice_tel)
				+ " " + text(invoice, R.id.tv_select_address));

		// Each refusal below is followed by fixing the field it named, so the toasts appear in the
		// order the screen validates them.
		refused(invoice, "请选择要开具发票的订单");
		// No rows means all rows, which here is the single paid order.
		chooseOrders(invoice);
		TextView name = (TextView) invoice.findViewById(R.id.et_invoice_name);
		TextView tel = (TextView) invoice.findViewById(R.id.et_invoice_tel);
		name.setText("");
		refused(invoice, "姓名不能为空");
		name.setText("王五");
		tel.setText("");
		refused(invoice, "手机号不能为空");
		tel.setText("123");
		refused(invoice, "请输入正确的手机号");
		tel.setText(mdn);
		refused(invoice, "省份、城市不能为空");
		pickRegion(invoice);
		refused(invoice, "详细地址不能为空");

		((TextView) invoice.findViewById(R.id.et_invoice_address)).setText("科技园路1号");
		// An invoice already stored for the paid order makes the server refuse the submit, and no
		// new invoice is added.
		server.addInvoice(mdn, "30.00", "王五", mdn, "别处", Collections.singletonList(paid.orderId));
		int before = server.invoices.size();
		invoice.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> ("订单" + paid.orderId + "不能开具发票").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, server.invoices.size());
	}

	@Test
	public void titleTextOpensTheInvoiceExplanation() {
		server.addAddress(newUser(), "李四", "13912345678", "深南大道1号", true, "440000", "440300", "440304");
		InvoiceActivity invoice = invoice();
		invoice.findViewById(R.id.tv_right).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop instanceof InvoicePop && pop.isShowing());
		assertTrue(texts(pop.getContentView()).startsWith("发票说明\n"));
	}
}
