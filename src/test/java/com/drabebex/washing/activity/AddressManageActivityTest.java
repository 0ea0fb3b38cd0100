/*
 * Robolectric tests of the address list and edit screens against the stub server. Each test makes
 * its own account, starts AddressManageActivity with a type extra, waits until the first load has
 * filled the list or shown the empty view, and drives the screens by clicks. Screens that the list
 * starts for request 1003 are built from the captured intent, and their result is handed back by
 * hand. Assertions compare the rows' flattened text and what the server holds.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;
import com.drabebex.washing.bean.AddressDetailedBean;
import com.drabebex.washing.server.ServerState;
import com.drabebex.washing.view.timeview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class AddressManageActivityTest extends AppTestCase {

	/**
	 * The start number for test accounts, varied by the clock so that separate runs begin from
	 * different numbers. Example: a clock ending in 123456 ms gives 13700000000 + 12345600 =
	 * 13712345600, and the first account is 13712345601.
	 */
	private static final AtomicLong NEXT_MDN = new AtomicLong(13700000000L + System.currentTimeMillis() % 1000000 * 100);

	/** A new account with a session, so each test has addresses of its own. */
	private static String freshUser() {
		// incrementAndGet gives each call in a run a number that no other call has had.
		String mdn = String.valueOf(NEXT_MDN.incrementAndGet());
		server.addUser(mdn, "123456");
		logIn(mdn, "123456");
		return mdn;
	}

	/** The address screen as its callers start it ("mine" from Mine, "order" from ShoppingOrderActivity). */
	private static AddressManageActivity manage(String type) {
		AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddressManageActivity.class).putExtra("type", type)).setup().get();
		return loaded(manage);
	}

	private static AddressManageActivity loaded(AddressManageActivity manage) {
		// Either outcome of the first load ends the wait: an adapter on the list, or the empty
		// view shown.
		waitFor(() -> ((ListView) manage.findViewById(R.id.lv_address)).getAdapter() != null
				|| manage.findViewById(R.id.ll_address_manage_none).getVisibility() == View.VISIBLE);
		return manage;
	}

	private static ListView list(Activity manage) {
		ListView lv = manage.findViewById(R.id.lv_address);
		// rows reads child views, so this waits until every adapter row has a child; with no
		// adapter it returns at once.
		waitFor(() -> lv.getAdapter() == null || lv.getChildCount() == lv.getAdapter().getCount());
		return lv;
	}

	private static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Each row's texts are joined by spaces, taken from texts' trailing newlines, and the row
		// ends with '|', the form the expected strings use.
		for (int i = 0; i < lv.getChildCount(); i++) sb.append(texts(lv.getChildAt(i)).replace("\n", " ")).append("|");
		return sb.toString();
	}

	/** The screen that {@code from} started for request 1003, built from its intent. */
	private static AddressEditActivity editFrom(Activity from) {
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		// 1003 is the request code here; pickForAnOrderHandsTheChosenAddressBack also expects it
		// as the list's result code.
		assertEquals(1003, asked.requestCode);
		return Robolectric.buildActivity(AddressEditActivity.class, asked.intent).setup().get();
	}

	/** The edit screen's result handed back to the address list, as Android does when it finishes. */
	private static void backTo(AddressManageActivity manage, AddressEditActivity edit) {
		waitFor(edit::isFinishing);
		// Robolectric does not pass one built activity's result to another, so the code and intent
		// the edit screen set are delivered to the list directly.
		shadowOf(manage).callOnActivityResult(1003, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/** Turns the region popup's wheels to the given rows and confirms. */
	private static void chooseRegion(AddressEditActivity edit, int province, int city, int district) {
		edit.findViewById(R.id.rl_select_region).performClick();
		// The region chooser is the latest popup the application has shown.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The wheels below are set through setCurrentItem, which notifies each wheel's changing
		// listeners as a drag would; they are set province, city and district, in that order.
		View v = pop.getContentView();
		((WheelView) v.findViewById(R.id.wheelcity_province)).setCurrentItem(province);
		((WheelView) v.findViewById(R.id.wheelcity_city)).setCurrentItem(city);
		((WheelView) v.findViewById(R.id.wheelcity_district)).setCurrentItem(district);
		v.findViewById(R.id.ok).performClick();
		assertFalse(pop.isShowing());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String save(Activity edit) {
		// A new toast is detected by the count, not the text, so the same message twice in a row
		// is still seen.
		int shown = ShadowToast.shownToastCount();
		edit.findViewById(R.id.btn_save_address).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether the mark beside a row's 常用地址/设为常用 is the filled red dot (else the plain ring). */
	private static boolean markedChosen(View row) {
		// Index 0 of getCompoundDrawables is the left drawable.
		Bitmap mark = ((BitmapDrawable) ((TextView) row.findViewById(R.id.tv_often_address)).getCompoundDrawables()[0]).getBitmap();
		int middle = mark.getPixel(mark.getWidth() / 2, mark.getHeight() / 2);
		return Color.alpha(middle) > 0 && Color.red(middle) > 2 * Color.green(middle);
	}

	@Test
	public void mineListsTheUsersAddressesWithTheDefaultFirst() {
		String mdn = freshUser();
		server.addAddress(mdn, "李四", "13900000001", "香港中路1号", false, "370000", "370200", "370202");
		server.addAddress(mdn, "王五", "02188886666", "科技园路1号", true, "440000", "440300", "440305");
		HomeActivity home = openHome();
		home.rb_oneself.performClick();
		// spd_address appears only once the clicked tab's page is in place.
		waitFor(() -> home.findViewById(R.id.spd_address) != null);
		while (shadowOf(home).getNextStartedActivity() != null) { } // what Home started before, an intent without a component among them
		home.findViewById(R.id.spd_address).performClick();
		AddressManageActivity manage = loaded(follow(home, AddressManageActivity.class));
		// The server's default address comes first although it was added second, and region codes
		// are shown as province, city and district names.
		assertEquals("王五 02188886666 广东省深圳市南山区科技园路1号 常用地址 编辑 删除 |"
				+ "李四 13900000001 山东省青岛市市南区香港中路1号 设为常用 编辑 删除 |", rows(list(manage)));
		assertTrue(markedChosen(list(manage).getChildAt(0)));
		assertFalse(markedChosen(list(manage).getChildAt(1)));
	}

	@Test
	public void anAddressHoldingTheLettersNullIsListedAsSaved() {
		String mdn = freshUser();
		// The detail address has the letters 'null' inside a word, and the row must show it whole.
		server.addAddress(mdn, "李四", "13900000001", "Cronulla公寓1号", true, "370000", "370200", "370202");
		assertEquals("李四 13900000001 山东省青岛市市南区Cronulla公寓1号 常用地址 编辑 删除 |", rows(list(manage("mine"))));
	}

	@Test
	public void addTakesTheContactAndTheRegionAndTheServerKeepsOneDefault() {
		String mdn = freshUser();
		server.addAddress(mdn, "李四", "13900000001", "香港中路1号", true, "370000", "370200", "370202");
		AddressManageActivity manage = manage("mine");
		manage.findViewById(R.id.btn_ins_address).performClick();
		AddressEditActivity edit = editFrom(manage);

		edit.findViewById(R.id.tv_contacts).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The contacts provider is registered before the pick result arrives, so the edit screen's
		// lookup of contact 7 reads PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("李四", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
		assertEquals("13800138001", ((EditText) edit.findViewById(R.id.et_telephone)).getText().toString());

		chooseRegion(edit, 4, 1, 2);
		// Rows 4, 1 and 2 of the wheels give this region, which is saved as codes 440000, 440300
		// and 440305; each name carries a trailing space.
		assertEquals("广东省 深圳市 南山区 ", ((TextView) edit.findViewById(R.id.tv_user_address)).getText().toString());
		type(edit, R.id.et_user_detail_address, "科技园路2号");
		edit.findViewById(R.id.cb_often).performClick();
		edit.findViewById(R.id.btn_save_address).performClick();
		waitFor(edit::isFinishing);
		assertEquals("保存地址成功", ShadowToast.getTextOfLatestToast());

		List<ServerState.Address> held = server.addresses(mdn);
		assertEquals(2, held.size());
		// Saving the new address as the default leaves the older one as not default on the server.
		assertEquals(0, held.get(0).isDef);
		ServerState.Address added = held.get(1);
		assertEquals("李四 13800138001 440000 440300 440305 科技园路2号 1", added.name + " " + added.mdn + " "
				+ added.provinceNo + " " + added.cityNo + " " + added.countyNo + " " + added.address + " " + added.isDef);
		backTo(manage, edit);
		waitFor(() -> list(manage).getChildCount() == 2);
		assertTrue(rows(list(manage)).startsWith("李四 13800138001 广东省深圳市南山区科技园路2号 常用地址"));
	}

	@Test
	public void emptyFieldsAndAMalformedPhoneAreRefused() {
		String mdn = freshUser();
		AddressManageActivity manage = manage("mine");
		assertEquals(View.VISIBLE, manage.findViewById(R.id.ll_address_manage_none).getVisibility());
		manage.findViewById(R.id.go_address_manage).performClick();
		AddressEditActivity edit = editFrom(manage);
		// The messages trace the check order: name, phone, region, detail, and only then the
		// phone's format, so '12345' is refused last.
		assertEquals("姓名不能为空", save(edit));
		type(edit, R.id.et_name, "赵六");
		assertEquals("联系方式不能为空", save(edit));
		type(edit, R.id.et_telephone, "12345");
		assertEquals("地区信息不能为空", save(edit));
		// Any region will do here; 0, 0, 0 is the first row of each wheel.
		chooseRegion(edit, 0, 0, 0);
		assertEquals("详细地址不能为空", save(edit));
		type(edit, R.id.et_user_detail_address, "建国路1号");
		assertEquals("请输入正确的联系方式", save(edit));
		assertFalse(edit.isFinishing());
		assertTrue(server.addresses(mdn).isEmpty());
	}

	@Test
	public void editChangesTheAddressOnTheServerAndInTheList() {
		String mdn = freshUser();
		String id = server.addAddress(mdn, "李四", "13900000001", "香港中路1号", true, "370000", "370200", "370202").id;
		AddressManageActivity manage = manage("mine");
		list(manage).getChildAt(0).findViewById(R.id.tv_editor).performClick();
		AddressEditActivity edit = editFrom(manage);
		assertEquals("李四", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
		assertEquals("山东省 青岛市 市南区 ", ((TextView) edit.findViewById(R.id.tv_user_address)).getText().toString());
		// The checkbox is loaded from the default flag, so the save below keeps isDef at 1.
		assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.cb_often)).isChecked());

		type(edit, R.id.et_name, "李四四");
		// Rows 3, 1 and 2 keep the province and city and give county 370212, shown as 崂山区.
		chooseRegion(edit, 3, 1, 2);
		type(edit, R.id.et_user_detail_address, "崂山路8号");
		edit.findViewById(R.id.btn_save_address).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
		ServerState.Address held = server.address(mdn, id);
		assertEquals("李四四 370212 崂山路8号 1", held.name + " " + held.countyNo + " " + held.address + " " + held.isDef);

		backTo(manage, edit);
		waitFor(() -> rows(list(manage)).startsWith("李四四 13900000001 山东省青岛市崂山区崂山路8号"));
	}

	@Test
	public void setDefaultLeavesOneDefaultOnTheServer() {
		String mdn = freshUser();
		String first = server.addAddress(mdn, "李四", "13900000001", "香港中路1号", true, "370000", "370200", "370202").id;
		String second = server.addAddress(mdn, "王五", "13900000002", "科技园路1号", false, "440000", "440300", "440305").id;
		AddressManageActivity manage = manage("mine");
		ListView lv = list(manage);
		lv.getChildAt(1).findViewById(R.id.tv_often_address).performClick();
		// The wait is on the server because the click only sends a request; the list is checked
		// afterwards.
		waitFor(() -> server.address(mdn, second).isDef == 1);
		assertEquals(0, server.address(mdn, first).isDef);
		waitFor(() -> rows(lv).equals("李四 13900000001 山东省青岛市市南区香港中路1号 设为常用 编辑 删除 |"
				+ "王五 13900000002 广东省深圳市南山区科技园路1号 常用地址 编辑 删除 |"));
	}

	@Test
	public void deleteAsksFirstAndThenRemovesTheAddress() {
		String mdn = freshUser();
		server.addAddress(mdn, "李四", "13900000001", "香港中路1号", true, "370000", "370200", "370202");
		AddressManageActivity manage = manage("mine");
		// The same delete view is clicked twice, since the row stays after a cancel.
		View delete = list(manage).getChildAt(0).findViewById(R.id.tv_delete);

		delete.performClick();
		PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(texts(ask.getContentView()).contains("确定删除此信息?"));
		ask.getContentView().findViewById(R.id.cancle).performClick();
		waitFor(() -> !ask.isShowing());
		// Cancel sends nothing, so the server still holds the address.
		assertEquals(1, server.addresses(mdn).size());

		delete.performClick();
		PopupWindow sure = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sure.getContentView().findViewById(R.id.ok).performClick();
		waitFor(() -> "删除地址成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.addresses(mdn).isEmpty());
		// With the last address gone, the empty view is shown again.
		assertEquals(View.VISIBLE, manage.findViewById(R.id.ll_address_manage_none).getVisibility());
	}

	@Test
	public void pickForAnOrderHandsTheChosenAddressBack() {
		String mdn = freshUser();
		server.addAddress(mdn, "李四", "13900000001", "香港中路1号", true, "370000", "370200", "370202");
		String id = server.addAddress(mdn, "王五", "13900000002", "科技园路1号", false, "440000", "440300", "440305").id;
		AddressManageActivity manage = manage("order");
		ListView lv = list(manage);
		// Row 1 is the non-default address, so the result shows the clicked row is returned rather
		// than the default.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertTrue(manage.isFinishing());
		// The list hands its choice back with 1003 as the result code, not RESULT_OK.
		assertEquals(1003, shadowOf(manage).getResultCode());
		Intent result = shadowOf(manage).getResultIntent();
		assertEquals("order", result.getStringExtra("type"));
		AddressDetailedBean.AddressVOs chosen = (AddressDetailedBean.AddressVOs) result.getSerializableExtra("bean");
		assertEquals(id, chosen.id);
		assertEquals("王五", chosen.name);
		// Picking for an order starts no other screen.
		assertNull(shadowOf(manage).getNextStartedActivity());
	}
}
