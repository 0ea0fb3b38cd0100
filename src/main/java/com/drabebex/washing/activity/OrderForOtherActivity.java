/*
 * A form for placing an order on someone else's behalf. The user enters a name and phone (or fills
 * both from the contacts picker), a region chosen with RegionPicker, a detailed address and a
 * spending limit. initView starts the application's locator, and locAddress turns the result into
 * a CityBean that sets the picker's starting region if it resolves before the picker is first
 * opened. submitOrder checks each field in turn and posts the order with the stored session id.
 */
package com.drabebex.washing.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.CityBean;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.BDLocListener;
import com.drabebex.washing.listener.RegionSelectListener;
import com.drabebex.washing.baiduloc.LocInfo;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.view.RegionPicker;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 代他人下单页面
 */
public class OrderForOtherActivity extends BaseActivity
		implements RegionSelectListener, BDLocListener {

	@ViewInject(R.id.top_title)
	TopTitleView titleView;

	@ViewInject(R.id.instruction)
	TextView instructionText;

	@ViewInject(R.id.et_name)
	EditText nameEdit;

	@ViewInject(R.id.et_telephone)
	EditText phoneEdit;

	@ViewInject(R.id.tv_user_address)
	TextView addressText;

	@ViewInject(R.id.et_user_detail_address)
	EditText detailAddressEdit;

	@ViewInject(R.id.et_user_xianximoney)
	EditText limitMoneyEdit;

	/**
	 * Set only by onRegionSelected; they stay null until a region is chosen, so submitOrder
	 * refuses to post before that.
	 */
	private String provinceNo, cityNo, districtNo;// 省，市，区代码(提交订单时需要)
	private RegionPicker regionPicker;
	/**
	 * Region matched from the device location; null until locAddress receives a location.
	 */
	CityBean cityBean = null;

	@Event(value = {R.id.tv_contacts, R.id.rl_select_region, R.id.btn_submit})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_contacts:// 读取手机通讯录
				getPhoneContacts();
				break;

			case R.id.rl_select_region:
				// The picker is built once, on first open. Its initial region comes from the
				// located city if it is known by then, otherwise from the current codes. A
				// location arriving later does not change an existing picker.
				if (regionPicker == null) {
					if (cityBean != null) {
						regionPicker = new RegionPicker(this, this, cityBean.provinceNo, cityBean.cityNo, cityBean.districtNo);
					} else {
						regionPicker = new RegionPicker(this, this, provinceNo, cityNo, districtNo);
					}
				}
				regionPicker.show(titleView);
				break;

			case R.id.btn_submit:
				submitOrder();
				break;
		}
	}

	@Override
	public void onRegionSelected(int selectedCount, String address, String provinceNo, String cityNo, String districtNo) {
		// Only a selection count of 1 is accepted; other counts leave the text and codes
		// unchanged.
		if (selectedCount == 1) {
			addressText.setText("" + address);
			this.provinceNo = provinceNo;
			this.cityNo = cityNo;
			this.districtNo = districtNo;
		}
	}

	@Override
	public void locAddress(LocInfo addressModel) {
		if (addressModel != null) {
			cityBean = MyApplication.getInstance().getCityDao().selectInfo(addressModel);
		}
	}

	/**
	 * 打开通讯录选择联系人
	 */
	private void getPhoneContacts() {
		// 通讯录之读取
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		// Request code 0; onActivityResult does not check it, so every returned result is treated
		// as a contact pick.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		handleContactResult(resultCode, data);
	}

	/**
	 * 通讯录结果处理
	 *
	 * @param resultCode 处理结果代码
	 * @param data       选择的联系人
	 */
	private void handleContactResult(int resultCode, Intent data) {
		// A cancelled pick does nothing. Any exception while reading the cursors is caught and
		// printed, leaving the fields as they were.
		if (resultCode == RESULT_OK) {
			try {
				String name;
				String phone;
				ContentResolver contentResolver = getContentResolver();
				Uri contactData = data.getData();
				Cursor contactCursor = getContentResolver().query(contactData, null, null, null, null);
				contactCursor.moveToFirst();
				// The display name comes from the picked contact's row; its _ID is then used to
				// look up phone numbers.
				name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				String contactId = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));

				// 取得电话号码
				Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
				// Each number overwrites the previous one, so the contact's last number stays in
				// the field. The name is set inside the loop, so a contact with no numbers changes
				// neither field.
				while (phoneCursor.moveToNext()) {
					// Removes spaces, dashes and the +86 prefix, e.g. "+86 138-0000-0000" becomes
					// "13800000000".
					phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
							.replace(" ", "")
							.replace("-", "").replace("+86","");
					phoneEdit.setText(phone);
					nameEdit.setText(name);
				}
				contactCursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks run in field order; the first failure shows a toast and returns, so at most one
	 * message appears per tap.
	 */
	private void submitOrder() {
		String name = "" + nameEdit.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			Util.getInstance().showToast("请输入姓名");
			return;
		}
		String telephone = "" + phoneEdit.getText().toString().trim();
		if (StringUtils.isEmpty(telephone)) {
			Util.getInstance().showToast("请输入手机号");
			return;
		}
		if (!Util.getInstance().checkTelPhone(telephone)) {
			Util.getInstance().showToast("请输入正确的手机号");
			return;
		}
		if (StringUtils.isEmpty(provinceNo) || StringUtils.isEmpty(cityNo) || StringUtils.isEmpty(districtNo)) {
			Util.getInstance().showToast("请选择省市区");
			return;
		}
		String detailAddress = "" + detailAddressEdit.getText().toString().trim();
		// The detailed address must be at least two characters after trimming.
		if (StringUtils.isEmpty(detailAddress) || detailAddress.length() < 2) {
			Util.getInstance().showToast("请输入详细地址");
			return;
		}
		String money = "" + limitMoneyEdit.getText().toString().trim();
		if (StringUtils.isEmpty(money)) {
			Util.getInstance().showToast("请输入限洗金额");
			return;
		}
		// The limit must be a whole number from 30 up to the balance with its fraction dropped,
		// e.g. a balance of 99.8 allows at most 99.
		if (Integer.parseInt(money) < 30) {
			Util.getInstance().showToast("限洗金额不能低于30元");
			return;
		}
		if (Integer.parseInt(money) > (int) MyApplication.getInstance().getUserConfig().getUserAccountMoney()) {
			Util.getInstance().showToast("限洗金额不能高于您的余额");
			return;
		}
		showPb();
		// The order of the values after the key must match what HttpConfig.KEY_ORDERFOROTHER
		// expects: session, name, phone, limit, province, city, district, address.
		XUtil.Post(XUtilParams.getRequestParams("http://backend.example:8088/api/agent/toOrder.json", HttpConfig.KEY_ORDERFOROTHER,
				SharedPreferencesUtils.getString("sessionId", ""), name, telephone, money, provinceNo, cityNo, districtNo, detailAddress),
				new OrderSubmitCallback(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		JAnalyticsInterface.onPageEnd(this, OrderForOtherActivity.class.getCanonicalName());

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		JAnalyticsInterface.onPageStart(this, OrderForOtherActivity.class.getCanonicalName());

	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_orderforother);
		x.view().inject(this);
	}

	@Override
	protected void initView() {
		initPb("");
		setTopTitle(titleView, this, "代他人下单", "");
		// Each &#8195; inserts an em space, indenting the two lines of instructions.
		instructionText.setText(Html.fromHtml("&#8195;&#8195;订单提交成功后，将会冻结限洗金额，订单完成后，将解冻剩余金额；" +
				"<br>&#8195;限洗金额不低于30元，从余额中扣除；"));
		// This activity is passed as the BDLocListener, so the location result comes back through
		// locAddress.
		MyApplication.getInstance().startLoc(this);
		// The hint shows the balance truncated to whole yuan, the same value submitOrder uses as
		// the upper limit.
		limitMoneyEdit.setHint("可用余额 " + (int) MyApplication.getInstance().getUserConfig().getUserAccountMoney() + " 元");
	}
}
