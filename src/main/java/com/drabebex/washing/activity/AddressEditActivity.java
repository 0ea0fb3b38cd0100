/*
 * Adds a new delivery address or edits an existing one, chosen by the intent flags (1 with a
 * passed address means edit, otherwise add). In edit mode the form is filled from the passed
 * address. In add mode, or when that address has no province code, location lookup starts and its
 * callback stores a CityBean used to preset the region picker. The picker callback sets the
 * province, city and district codes that the save button sends. Save normalises and validates the
 * form, posts an add or edit request with the stored session id, and on "ok" returns type "mine"
 * to the caller and finishes. A contact pick can fill the name and phone.
 */
package com.drabebex.washing.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.baiduloc.LocInfo;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.AddressDetailedBean;
import com.drabebex.washing.bean.CityBean;
import com.drabebex.washing.config.GlobalContants;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.AddressSelectListener;
import com.drabebex.washing.interfaces.BDLocListener;
import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.AddressSelectPop;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新增地址页面
 */
public class AddressEditActivity extends BaseActivity implements AddressSelectListener,BDLocListener {
	@ViewInject(R.id.cb_often)
	private CheckBox cb_often;
	@ViewInject(R.id.rl_select_region)
	private RelativeLayout rl_select_region;
	@ViewInject(R.id.et_telephone)
	private EditText et_telephone;
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.tv_user_address)
	private TextView tv_user_address;
	@ViewInject(R.id.et_user_detail_address)
	private EditText et_user_detail_address;

	private Util util;
	/**
	 * Snapshots of the form taken when save is pressed; the request builders read these fields
	 * rather than the views.
	 */
	private String mTelephone, mName, mUserAddress, mUserDetailAddress;
	@ViewInject(R.id.top_title)
	private TopTitleView top_title;

	private String type = "mine";
	/**
	 * Mode taken from the caller's intent flags; save only submits when it is 0 (add) or 1 (edit).
	 */
	private int flag;
	private int isOftenAddress = 0; // 0 非常用地址 , 1 常用地址
	/**
	 * Region codes sent with the request; set from the edited address or from the region picker
	 * callback, and required to be non-empty for an edit to be saved.
	 */
	private String provinceId, cityId, districtId;
	/**
	 * Created on the first region tap and then reused, so the codes it starts with are fixed at
	 * that moment.
	 */
	private AddressSelectPop pop;

	private AddressDetailedBean.AddressVOs addressDetailed;
	/**
	 * Region resolved from the location callback; stays null until locAddress runs, and the picker
	 * then falls back to the current region codes.
	 */
	CityBean cityBean = null;

	/**
	 * Turns the outcome code chosen by the save button into a toast: 0 empty name, 1 empty phone,
	 * 2 missing region, 3 empty detail address, 4 invalid phone, 6 no network, 5 when none of
	 * those applies.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				util.showToast("姓名不能为空");
				break;
			case 1:
				util.showToast("联系方式不能为空");
				break;
			case 2:
				util.showToast("地区信息不能为空");
				break;
			case 3:
				util.showToast("详细地址不能为空");
				break;
			case 4:
				util.showToast("请输入正确的联系方式");
				break;
			case 5:
				util.showToast("未知原因");
				break;
			case 6:
				util.showToast("请检查手机网络是否连接");
				break;
			}
		}
	};

	@Override
	protected void init() {
		setContentView(R.layout.activity_edit_address);
		x.view().inject(this);
		util = Util.getInstance();
		Intent intent = getIntent();
		// AddressManageActivity sets the flags to 0 for a new address, and initView treats 1
		// together with a passed address as edit mode.
		flag = intent.getFlags();
		type = intent.getStringExtra("type");
		addressDetailed = (AddressDetailedBean.AddressVOs) intent
				.getSerializableExtra("addressDetailed"); // 被编辑的对象
	}

	@Override
	protected void initView() {
		// Both conditions are needed for edit mode; anything else shows the add title and starts
		// location lookup to preselect a region.
		if (addressDetailed != null && flag == 1) {
			setTopTitle(top_title,this, "编辑地址",null);
			getUserDetailInfo();
			// An edited address without a province code has no region to preselect, so location
			// lookup is used here as well.
			if(StringUtils.isEmpty(addressDetailed.provinceNo)){
				MyApplication.getInstance().startLoc(this);
			}
		} else {

			setTopTitle(top_title,this, "新增地址",null);
			MyApplication.getInstance().startLoc(this);
		}
	}

	/**
	 * 获得被编辑对象详细信息并填充显示
	 * */
	private void getUserDetailInfo() {

		et_telephone.setText(addressDetailed.mdn);
		et_name.setText(addressDetailed.name);
		// Copying the codes here lets an unchanged region pass the edit-mode non-empty checks
		// without opening the picker.
		provinceId = addressDetailed.provinceNo;
		cityId = addressDetailed.cityNo;
		districtId = addressDetailed.countyNo;
		String provinceName = MyApplication.getInstance().getCityDao().getNameByAreaID(addressDetailed.provinceNo);
		String cityName = MyApplication.getInstance().getCityDao().getNameByAreaID(addressDetailed.cityNo);
		String countyName = MyApplication.getInstance().getCityDao().getNameByAreaID(addressDetailed.countyNo);

		// Joins the three looked-up names with single spaces and a trailing space, e.g. "province
		// city county ".
		tv_user_address.setText(provinceName + " " + cityName + " " + countyName + " ");
		et_user_detail_address.setText(addressDetailed.address);

		if (addressDetailed.isDef == 1) {
			cb_often.setChecked(true);
		} else {
			cb_often.setChecked(false);
		}
	}

	@Event(value = R.id.cb_often, type = CompoundButton.OnCheckedChangeListener.class)
	private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The label and isOftenAddress track the box; the flag is sent as "1" or "0" in both add
		// and edit requests.
		if (isChecked) {
			buttonView.setText("常用地址");
			buttonView.setChecked(isChecked);
			isOftenAddress = 1;
		} else {
			buttonView.setText("设为常用");
			buttonView.setChecked(isChecked);
			isOftenAddress = 0;
		}
	}

	@Event({ R.id.back, R.id.tv_contacts, R.id.rl_select_region,
			R.id.btn_save_address })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Intent intentsave = new Intent();
			intentsave.putExtra("type", "mine");
			// Going back also reports type "mine", which makes AddressManageActivity reload its
			// list.
			setResult(GlobalContants.ADDRESS_TYPE, intentsave);
			UIUtils.finishActivity(this);
			break;
		case R.id.tv_contacts:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			// Request code 0 is not checked later; onActivityResult treats any RESULT_OK result as
			// a contact pick.
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_select_region:
			// Preset order for the picker: the edited address's codes in edit mode, then the
			// located region if one arrived, then the current codes.
			if (pop == null) {
				if (addressDetailed != null
						&& !StringUtils.isEmpty(addressDetailed.provinceNo)
						&& flag == 1) {
					pop = new AddressSelectPop(this, this,
							addressDetailed.provinceNo,
							addressDetailed.cityNo,
							addressDetailed.countyNo);
				} else {
					
					if(cityBean!=null){
						pop = new AddressSelectPop(this, this,
								cityBean.provinceNo,
								cityBean.cityNo,
								cityBean.districtNo);
					}else{
						pop = new AddressSelectPop(this, this, provinceId,
								cityId, districtId);
					}
					
				}
			}

			// Every branch above assigns pop, so it is set by the time it is shown.
			pop.show(rl_select_region);
			break;
		case R.id.btn_save_address:
			// Spaces and hyphens are removed before validation, e.g. "123-456 789" becomes
			// "123456789".
			mTelephone = et_telephone.getText().toString().replace(" ", "")
					.replace("-", "");
			mName = et_name.getText().toString();
			mUserAddress = tv_user_address.getText().toString();
			mUserDetailAddress = et_user_detail_address.getText().toString();

			// The add path checks the displayed region text, while the edit path checks the three
			// codes; phone format and network are tested last, only after the empty checks pass.
			if (flag == 0 && !StringUtils.isEmpty(mName)
					&& !StringUtils.isEmpty(mTelephone)
					&& !StringUtils.isEmpty(mUserAddress)
					&& !StringUtils.isEmpty(mUserDetailAddress)
					&& util.checkPhone(mTelephone) && util.checkNetworkInfo()) {
				// The progress indicator is cleared in the callback's onFinished, on success and
				// on error alike.
				showPb();
				addressToServer();
			} else if (flag == 1 && !StringUtils.isEmpty(mName)
					&& !StringUtils.isEmpty(mTelephone)
					&& !StringUtils.isEmpty(provinceId)
					&& !StringUtils.isEmpty(cityId)
					&& !StringUtils.isEmpty(districtId)
					&& !StringUtils.isEmpty(mUserDetailAddress)
					&& util.checkPhone(mTelephone) && util.checkNetworkInfo()) {
				showPb();
				editAddressToServer();
			} else {
				// Reports only the first failing check in this order; with name "A" and an empty
				// phone the result is message 1, and if every check passes but the flag is neither
				// 0 nor 1, message 5 is sent.
				if (StringUtils.isEmpty(mName)) {
					handler.sendEmptyMessage(0);
				} else if (StringUtils.isEmpty(mTelephone)) {
					handler.sendEmptyMessage(1);
				} else if (StringUtils.isEmpty(provinceId)
						|| StringUtils.isEmpty(cityId)
						|| StringUtils.isEmpty(districtId)) {
					handler.sendEmptyMessage(2);
				} else if (StringUtils.isEmpty(mUserDetailAddress)) {
					handler.sendEmptyMessage(3);
				} else if (!util.checkPhone(mTelephone)) {
					handler.sendEmptyMessage(4);
				} else if (!util.checkNetworkInfo()) {
					handler.sendEmptyMessage(6);
				}  else {
					handler.sendEmptyMessage(5);
				}
			}
			break;
		}

	}

	/**
	 * 编辑地地址
	 * **/
	private void editAddressToServer() {
		// Same values as the add request, with the edited address id inserted after the default
		// flag.
		RequestParams editAddressRequest = XUtilParams.getRequestParams(
				"http://api.laundryhost.example:8088/api/address/edit.json",
				HttpConfig.EDIT_ADDRESS_PARAMS,
				SharedPreferencesUtils.getString("sessionId", ""), mName,
				mTelephone, mUserDetailAddress, String.valueOf(isOftenAddress),
				addressDetailed.id, provinceId, cityId, districtId);
		XUtil.Post(editAddressRequest, new MyCallBack<AddressDetailedBean>() {
			@Override
			public void onSuccess(AddressDetailedBean result) {
				super.onSuccess(result);
				System.out.println(result);
				if (result != null) {
					// "ok" returns type "mine" and finishes; "fail" shows the server message; any
					// other value only ends the progress indicator.
					if (result.result.equals("ok")) {
						util.showToast("修改地址成功");
						Intent intentsave = new Intent();
						intentsave.putExtra("type", "mine");
						setResult(GlobalContants.ADDRESS_TYPE, intentsave);
						UIUtils.finishActivity(AddressEditActivity.this);
					} else if (result.result.equals("fail")) {
						util.showToast(result.response.msg);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Errors just reach the base callback; no message is shown here and the form stays
				// open.
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				cancelPb();
			}
		});
	}

	/**
	 * 新增地址
	 * */
	// mname收件人 , mTelephone收件人电话，mUserDetailAddress街道地址
	private void addressToServer() {
		// Built from the snapshot fields taken by the save button plus the current region codes
		// and the default flag.
		RequestParams addressRequest = XUtilParams.getRequestParams(
				"http://api.laundryhost.example:8088/api/address/add.json",
				HttpConfig.ADDRESS_PARAMS,
				SharedPreferencesUtils.getString("sessionId", ""), mName,
				mTelephone, mUserDetailAddress, String.valueOf(isOftenAddress),
				provinceId, cityId, districtId);
		XUtil.Post(addressRequest, new MyCallBack<AddressDetailedBean>() {
			@Override
			public void onSuccess(AddressDetailedBean result) {
				super.onSuccess(result);
				System.out.println(result);

				if (result != null) {

					if (result.result.equals("ok")) { // "成功添加"
						util.showToast("保存地址成功");
						Intent intentsave = new Intent();
						intentsave.putExtra("type", "mine");
						setResult(GlobalContants.ADDRESS_TYPE, intentsave);
						UIUtils.finishActivity(AddressEditActivity.this);
					} else if (result.result.equals("fail")) { // "添加失败"
						util.showToast(result.response.msg);
					}
				} else {
					// Only a null result gets a generic failure toast.
					util.showToast("保存地址失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				cancelPb();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed on, and getTelNumber acts only on RESULT_OK.
		getTelNumber(resultCode, data);
	}

	/**
	 * @param resultCode
	 * @param data
	 *            从手机联系人获得数据
	 */
	private void getTelNumber(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Any exception while reading the contact is printed, leaving the form unchanged or
			// partly filled.
			try {
				ContentResolver resolver = getContentResolver();
				Uri contactData = data.getData();
				// The first row of the picked contact supplies its display name and id, and the id
				// then selects that contact's phone rows.
				Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
				cursor.moveToFirst();
				String usernumber;

				String username = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String userid = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor phone = resolver
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + userid, null, null);
				// Each phone row overwrites the fields, so when a contact has several numbers the
				// last row read is the one kept.
				while (phone.moveToNext()) {
					usernumber = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Uses the same space and hyphen stripping as the save button.
					usernumber = usernumber.replace(" ", "").replace("-", "");
					et_telephone.setText(usernumber);
					et_name.setText(username);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void addressSelectListener(int type, String address,
			String provinceid, String cityid, String districtid) {
		// Only type 1 updates the display and the region codes; other types are ignored.
		if (type == 1) {
			tv_user_address.setText("" + address);
			provinceId = provinceid;
			cityId = cityid;
			districtId = districtid;
		}
	}

	@Override
	public void locAddress(LocInfo mLocInfo) {
		if(mLocInfo!=null){
			MyLog.e("第Z和返回", mLocInfo.getAddressCity() + "");
		}
		// The city DAO maps the location to region codes; this only affects the picker if it has
		// not been created yet.
		cityBean = MyApplication.getInstance().getCityDao().selectInfo(mLocInfo);

	}
}
