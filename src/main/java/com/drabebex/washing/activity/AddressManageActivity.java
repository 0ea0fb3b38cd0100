/*
 * Lists the user's saved addresses from the server, sorted, in a pull-to-refresh list that
 * switches to an empty-state layout when there are none. The "type" extra sets the mode: in
 * "order" or "goods" mode a tap returns the chosen address to the caller and finishes, and in any
 * other mode taps do nothing here. Both add buttons open AddressEditActivity in add mode. Its
 * result is either passed up the chain (types "order" and "goods") or triggers a reload (type
 * "mine").
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.AddressManageAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.AddressDetailedBean;
import com.drabebex.washing.config.GlobalContants;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 地址管理
 */
public class AddressManageActivity extends BaseActivity implements
		SwipyRefreshLayout.OnRefreshListener {
	@ViewInject(R.id.lv_address)
	private ListView lv_address;
	@ViewInject(R.id.ll_address_manage_none)
	private LinearLayout ll_address_manage_none;
	@ViewInject(R.id.refresh)
	private SwipyRefreshLayout refresh;
	@ViewInject(R.id.rl_address_manage)
	private RelativeLayout rl_address_manage;

	/**
	 * Replaced by the server list on each successful load; item clicks index into it, so it must
	 * match the adapter's data.
	 */
	private List<AddressDetailedBean.AddressVOs> mList;
	private AddressManageAdapter mAddressAdapter;
	@ViewInject(R.id.top_title)
	private TopTitleView top_title;

	String type = "mine";

	@Override
	protected void init() {
		setContentView(R.layout.activity_address_manage);
		x.view().inject(this);
	}

	/**
	 * The tapped bean goes back under "bean" with result code ADDRESS_TYPE, paired with the
	 * current type.
	 */
	@Event(value = R.id.lv_address, type = AdapterView.OnItemClickListener.class)
	private void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (type.equals("order")) {
			Intent intentsave = new Intent();
			intentsave.putExtra("type", type);
			intentsave.putExtra("bean", mList.get(position));
			setResult(GlobalContants.ADDRESS_TYPE, intentsave);
			UIUtils.finishActivity(this);
		}
		if (type.equals("goods")) {
			Intent intent = new Intent();
			intent.putExtra("type", type);
			intent.putExtra("bean", mList.get(position));
			setResult(GlobalContants.ADDRESS_TYPE, intent);
			UIUtils.finishActivity(this);

		}
	}

	@Event({ R.id.btn_ins_address, R.id.go_address_manage })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_address_manage:
			// Flags 0 put AddressEditActivity in add mode, since it treats 1 as edit.
			intent = new Intent(getApplicationContext(),
					AddressEditActivity.class);
			intent = intent.setFlags(0);
			intent.putExtra("type", type);
			UIUtils.startActivityForResult(this, intent, GlobalContants.ADDRESS_TYPE);// 跳转页面;
			break;
		case R.id.btn_ins_address:
			intent = new Intent(getApplicationContext(),
					AddressEditActivity.class);
			intent = intent.setFlags(0);
			intent.putExtra("type", type);
			UIUtils.startActivityForResult(this, intent, GlobalContants.ADDRESS_TYPE);// 跳转页面;
			break;
		}
	}

	@Override
	protected void initView() {
		setTopTitle(top_title, this, "地址管理", null); // 设置标题栏信息
		// Read in initView and overwriting the "mine" default, so the mode is whatever the caller
		// passed.
		type = getIntent().getStringExtra("type");
		refresh.setDirection(SwipyRefreshLayoutDirection.TOP);
		refresh.setOnRefreshListener(this);
		mList = new ArrayList<>();
		// The first load needs a network and shows progress; pull-to-refresh requests without this
		// check.
		if (Util.getInstance().checkNetworkInfo()) {
			showPb();
			getAddressData();
		} else {
			Util.getInstance().showToast("请检查网络连接");
		}

	}

	/**
	 * Shared by both onClick branches, which build a fresh intent each time.
	 */
	private Intent intent;

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		getAddressData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must equal ADDRESS_TYPE and data must exist; AddressEditActivity returns
		// "mine" after a save or back, so the list reloads.
		if (requestCode == GlobalContants.ADDRESS_TYPE && resultCode == GlobalContants.ADDRESS_TYPE && data != null) {
			if (data.getStringExtra("type").equals("order")) {
				setResult(GlobalContants.ADDRESS_TYPE, data);
				MyApplication.startActivityTimes = System.currentTimeMillis() - 1100;
				UIUtils.finishActivity(this);
			}
			if (data.getStringExtra("type").equals("goods")) {
				setResult(GlobalContants.ADDRESS_TYPE, data);
				MyApplication.startActivityTimes = System.currentTimeMillis() - 1100;
				UIUtils.finishActivity(this);
			}
			if (data.getStringExtra("type").equals("mine")) {
				getAddressData();
			}
		}
	}

	// 获取地址管理列表
	public void getAddressData() {
		RequestParams userAddressRequest = XUtilParams.getRequestParams(
				"http://api.laundryhost.example:8088/api/address/list.json", HttpConfig.USER_ADDRESS_PARAMS,
				SharedPreferencesUtils.getString("sessionId", ""));
		XUtil.Post(userAddressRequest, new MyCallBack<AddressDetailedBean>() {
			@Override
			public void onSuccess(AddressDetailedBean result) {
				super.onSuccess(result);
				System.out.println(result);
				// A null or non-"ok" result leaves the current list and views as they were.
				if (result != null && result.result.equals("ok")) {
					mList = result.responseBody.addressVOList;
					Util.getInstance().sort(mList);
					// A new adapter is built on every load; an empty list shows the empty-state
					// layout instead.
					if (mList.size() > 0 && !mList.isEmpty()) {
						mAddressAdapter = new AddressManageAdapter(
								AddressManageActivity.this, mList);
						mAddressAdapter.setType(type);
						rl_address_manage.setVisibility(View.VISIBLE);
						ll_address_manage_none.setVisibility(View.GONE);
						// The adapter gets both containers so it can switch between list and empty
						// state itself.
						mAddressAdapter.setPage(rl_address_manage,
								ll_address_manage_none);
						lv_address.setAdapter(mAddressAdapter);
						lv_address.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

					} else {
						ll_address_manage_none.setVisibility(View.VISIBLE);
						rl_address_manage.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// A failed request shows the empty state even if a list was shown before.
				ll_address_manage_none.setVisibility(View.VISIBLE);
				rl_address_manage.setVisibility(View.GONE);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Runs after success and error alike, stopping both the refresh spinner and the
				// progress indicator.
				refresh.setRefreshing(false);
				cancelPb();
			}
		});
	}
}
