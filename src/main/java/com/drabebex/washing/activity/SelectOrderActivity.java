/*
 * Shows a paged list of orders from the invoice order endpoint, lets the user tick any of them,
 * and returns the ticked ones to the calling screen. init wires the views and the pull-up refresh,
 * initView loads page 1, and each pull-up asks getMoreData for the next page, which is appended to
 * mList. The tick state lives in each item's isCheck flag. Row clicks, the select-all toggle and
 * the final collection step all read or write that flag. The confirm button gathers the ticked
 * items into an invoiceList extra and finishes with result code 200.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.SelectOrderAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.SelectOrderInfo;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectOrderActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	/**
	 * 下拉和上拉刷新控件
	 */
	@ViewInject(R.id.refresh)
	private SwipyRefreshLayout refresh;
	@ViewInject(R.id.lv_select_order)
	private ListView lv_select_order;
	@ViewInject(R.id.rl_select_order_none)
	private RelativeLayout rl_select_order_none;
	@ViewInject(R.id.ll_cb)
	private LinearLayout ll_cb;
	@ViewInject(R.id.rl_select)
	private RelativeLayout rl_select;
	@ViewInject(R.id.cb_is_select)
	private CheckBox cb_is_select;
	/**
	 * Last page requested. getOrderData resets it to 1, getMoreData pre-increments it and rolls it
	 * back on error. So after page 1 is loaded, a failed page 2 request leaves it at 1 and the
	 * next pull asks for page 2 again.
	 */
	private int page = 1;
	/**
	 * Backing list for the adapter; replaced by the first page's response list and extended by
	 * later pages.
	 */
	private ArrayList<SelectOrderInfo.OrdersVOs> mList = new ArrayList<SelectOrderInfo.OrdersVOs>();
	/**
	 * Stays null until a first page with at least one order arrives; getMoreData and the
	 * select-all handler test for that.
	 */
	private SelectOrderAdapter selectOrderAdapter;
	/**
	 * Optional invoice id from the launching intent, forwarded to the adapter only when non-empty.
	 */
	private String invoiceID;

	@Override
	protected void init() {
		setContentView(R.layout.activity_select_order);
		x.view().inject(this);
		// Only the bottom edge triggers a refresh, so the gesture is used solely to load further
		// pages and never reloads page 1.
		refresh.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
		refresh.setOnRefreshListener(this);
		invoiceID = getIntent().getStringExtra("invoiceID");
	}

	@Override
	protected void initView() {
		setTopTitle(top_title, SelectOrderActivity.this, "选择订单", null);
		// The progress indicator is closed either in the request's onFinished or right away when
		// there is no network.
		showPb();
		if (Util.getInstance().checkNetworkInfo()) {
			getOrderData();
		} else {
			Util.getInstance().showToast("网络连接失败，请检查网络");
			cancelPb();
		}
		lv_select_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				SelectOrderInfo.OrdersVOs item = (SelectOrderInfo.OrdersVOs) selectOrderAdapter.getItem(position);
				CheckBox cb_order_id = (CheckBox) view.findViewById(R.id.cb_order_id);
				// The tick is kept on the data item and the row's checkbox is set directly, so a
				// single toggle needs no adapter refresh.
				item.isCheck = !item.isCheck;
				cb_order_id.setChecked(item.isCheck);
			}
		});
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if (Util.getInstance().checkNetworkInfo()) {
			getMoreData();
		} else {
			Util.getInstance().showToast("网络连接失败，请检查网络");
			// Without a connection no request callback will run, so the spinner is stopped here.
			refresh.setRefreshing(false);
		}
	}

	/**
	 * Loads page 1 and, when it has orders, builds a fresh adapter over that list. An empty first
	 * page hides the list and the bottom selection bar and shows the empty-state view instead.
	 */
	public void getOrderData() {
		page = 1;
		RequestParams requestParams = XUtilParams.getRequestParams(
				"http://api.laundry-shop.example:8088/api/order/invoiceOrderList.json", HttpConfig.KEY_INVOICE_ORDER,
				SharedPreferencesUtils.getString("sessionId", ""), page + "");
		XUtil.Post(requestParams, new MyCallBack<SelectOrderInfo>() {
			@Override
			public void onSuccess(SelectOrderInfo result) {
				super.onSuccess(result);
				System.out.println(result);
				if (!result.responseBody.ordersVO.isEmpty() && result.responseBody.ordersVO.size() > 0) {
					mList.clear();
					// mList now points at the response list, which is also the list handed to the
					// new adapter; getMoreData appends to this same list.
					mList = result.responseBody.ordersVO;
					selectOrderAdapter = new SelectOrderAdapter(SelectOrderActivity.this, mList);
					if (!StringUtils.isEmpty(invoiceID)) {
						selectOrderAdapter.setID(invoiceID);
					}
					lv_select_order.setAdapter(selectOrderAdapter);
				} else {
					lv_select_order.setVisibility(View.GONE);
					rl_select_order_none.setVisibility(View.VISIBLE);
					rl_select.setVisibility(View.GONE);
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

	public void getMoreData() {
		if (selectOrderAdapter == null) {// 首页未载入时载入首页
			// The spinner is stopped here because the first-page request closes the progress bar
			// in onFinished, not the refresh indicator.
			refresh.setRefreshing(false);
			getOrderData();
			return;
		}
		// ++page advances before the request is built: with page 1 loaded, page 2 is requested.
		RequestParams requestParams = XUtilParams.getRequestParams(
				"http://api.laundry-shop.example:8088/api/order/invoiceOrderList.json", HttpConfig.KEY_INVOICE_ORDER,
				SharedPreferencesUtils.getString("sessionId", ""), ++page + "");
		XUtil.Post(requestParams, new MyCallBack<SelectOrderInfo>() {
			@Override
			public void onSuccess(SelectOrderInfo result) {
				super.onSuccess(result);
				System.out.println(result);
				// An empty page is treated as the end of the list and only a toast is shown.
				if (!result.responseBody.ordersVO.isEmpty() && result.responseBody.ordersVO.size() > 0) {
					ArrayList<SelectOrderInfo.OrdersVOs> newList = result.responseBody.ordersVO;
					mList.addAll(newList);
					selectOrderAdapter.notifyDataSetChanged();
				} else {
					Util.getInstance().showToast("已加载全部记录");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// Undo the pre-increment so the next pull retries the same page.
				page--;
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Stops the pull-up spinner whether the request succeeded or failed.
				refresh.setRefreshing(false);
			}
		});
	}

	/**
	 * Filled with the ticked orders when the confirm button is pressed, then sent back as the
	 * invoiceList extra.
	 */
	ArrayList<SelectOrderInfo.OrdersVOs> mInvoiceList = new ArrayList<SelectOrderInfo.OrdersVOs>();

	@Event({ R.id.select_order, R.id.ll_cb })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cb:
			// The header checkbox is driven by hand. Its current state decides whether every
			// loaded item is cleared or ticked, and then the box is flipped. Before any load mList
			// is empty and the loops do nothing.
			if (cb_is_select.isChecked()) {
				cb_is_select.setChecked(false);
				for (SelectOrderInfo.OrdersVOs info : mList) {
					info.isCheck = false;
				}
				if (selectOrderAdapter != null) {// 列表未载入时没有适配器
					selectOrderAdapter.notifyDataSetChanged();
				}
			} else {
				cb_is_select.setChecked(true);
				for (SelectOrderInfo.OrdersVOs info : mList) {
					info.isCheck = true;
				}
				if (selectOrderAdapter != null) {
					selectOrderAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.select_order:
			// Only orders from pages already loaded into mList can be returned.
			for (SelectOrderInfo.OrdersVOs info : mList) {
				if (info.isCheck) {
					mInvoiceList.add(info);
				}
			}
			Intent intent = new Intent();
			intent.putExtra("invoiceList", mInvoiceList);
			// The caller receives result code 200 rather than RESULT_OK.
			setResult(200, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
