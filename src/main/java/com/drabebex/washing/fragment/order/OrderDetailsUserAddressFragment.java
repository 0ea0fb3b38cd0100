/*
 * Shows a name, a phone value and an address in three text views. The values are stored first by
 * setData and copied into the views when intViews runs.
 */
package com.drabebex.washing.fragment.order;

import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseFragment;

import org.xutils.view.annotation.ViewInject;

public class OrderDetailsUserAddressFragment extends BaseFragment {

	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_user_phone)
	TextView tv_user_phone;
	@ViewInject(R.id.tv_address_details)
	TextView tv_address_details;
	
	private String mName,mMdn,mAddress;
	public OrderDetailsUserAddressFragment() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_order_user_address;
	}

	@Override
	public void intViews() {
		tv_name.setText(mName);
		tv_user_phone.setText(mMdn);
		tv_address_details.setText(mAddress);
	}

	/**
	 * Only stores the values. They reach the views when intViews runs, so this must be called
	 * before the views are set up. Calls made afterwards do not change the displayed text.
	 */
	public void setData(String name,String mdn,String adress) {
		this.mName = name;
		this.mMdn = mdn;
		this.mAddress = adress;
	}
}
