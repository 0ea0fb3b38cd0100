/*
 * Lists the user's orders, fetched page by page from the order list endpoint with a fixed status
 * argument "1", and lets the user pay, reschedule or cancel them. Pulling down reloads page 1 and
 * replaces orderStateList; pulling up asks for page + 1 and appends, advancing page only when
 * orders come back. Row buttons arrive through onStateClick, which records the row in
 * buttonclickindex. A cancel opens a confirm popup whose OK reaches onMyClick, which posts the
 * cancel request through orderStateEvent, and that removes the row on success. The adapter is
 * rebuilt after each load.
 */
package com.drabebex.washing.fragment.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabebex.washing.R;
import com.drabebex.washing.activity.OrderDetailsActivity;
import com.drabebex.washing.activity.OrderPayActivity;
import com.drabebex.washing.adapter.OrderStateInfoAdapter;
import com.drabebex.washing.base.BaseFragment;
import com.drabebex.washing.bean.OrderCancelInfo;
import com.drabebex.washing.bean.OrderStateInfo;
import com.drabebex.washing.config.GlobalContants;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.MyClickListener;
import com.drabebex.washing.interfaces.OrderStateCLickListener;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.HintPopUpWindow;
import com.drabebex.washing.view.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UnfinishedOrderFragment extends BaseFragment implements
		MyClickListener, SwipyRefreshLayout.OnRefreshListener, OrderStateCLickListener {
	@ViewInject(R.id.lv_order_state)
	private ListView lv_order_state;
	@ViewInject(R.id.refresh)
	private SwipyRefreshLayout refresh;
	private OrderStateInfoAdapter adapterInfo;
	/**
	 * Last page number loaded; reset to 1 by getUnPayData and raised by getMoreData only after a
	 * non-empty page.
	 */
	private int page = 1;
	/**
	 * Starts empty for the first adapter; getUnPayData replaces it with the response's list, and
	 * later pages are appended to that list.
	 */
	private List<OrderStateInfo.OrderVOs> orderStateList = new ArrayList<OrderStateInfo.OrderVOs>();
	/**
	 * Row chosen by onStateClick, -1 until then; onMyClick and the cancel callback read it to find
	 * the order.
	 */
	private int buttonclickindex = -1;
	/**
	 * Created on the first cancel tap and reused after that.
	 */
	HintPopUpWindow pop;
	@ViewInject(R.id.rl_order_none)
	private RelativeLayout rl_order_none;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_order_state;
	}

	@Override
	public void intViews() {
		// The progress bar started here is cancelled by getUnPayData's finish hook, or by onResume
		// when offline.
		mActivity.showPb();
		refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
		refresh.setOnRefreshListener(this);
		adapterInfo = new OrderStateInfoAdapter(mActivity, orderStateList);
		lv_order_state.setAdapter(adapterInfo);
	}

	/**
	 * Reloads from page 1 on every resume when online; offline it shows the empty layout and a
	 * toast instead.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (SharedPreferencesUtils.getString("sessionId", "") != null
				&& Util.getInstance().checkNetworkInfo()) {
			getUnPayData();
		} else if (!Util.getInstance().checkNetworkInfo()) {
			mActivity.cancelPb();
			lv_order_state.setVisibility(View.GONE);
			rl_order_none.setVisibility(View.VISIBLE);
			Util.getInstance().showToast("网络连接失败，请检查网络");
		}
	}

	private void getUnPayData() {
		// Resets paging before the request, so a later pull-up asks for page 2.
		page = 1;
		String url = "http://api.shop.example:8088/api/order/list.json";
		if (SharedPreferencesUtils.getString("sessionId", "") != null) {
			RequestParams params = XUtilParams.getRequestParams(url,
					HttpConfig.ORDER_PARAMS, SharedPreferencesUtils.getString(
							"sessionId", ""), "1",
					String.valueOf(page));
			XUtil.Post(params, new MyCallBack<OrderStateInfo>() {
				@Override
				public void onSuccess(OrderStateInfo result) {
					super.onSuccess(result);
					System.out.println(result);
					if (result != null) {
						if (result.result.equals("ok")) {
							// A non-empty page replaces the whole list with the response's list
							// and builds a new adapter for it; an empty one shows rl_order_none.
							if ((!result.responseBody.orderVOs.isEmpty())
									&& result.responseBody.orderVOs.size() > 0) {
								lv_order_state.setVisibility(View.VISIBLE);
								rl_order_none.setVisibility(View.GONE);
								orderStateList.clear();
								orderStateList = result.responseBody.orderVOs;
								adapterInfo = new OrderStateInfoAdapter(
										mActivity, orderStateList);
								adapterInfo.setState("1",
										UnfinishedOrderFragment.this);
								lv_order_state.setAdapter(adapterInfo);
							} else {
								lv_order_state.setVisibility(View.GONE);
								rl_order_none.setVisibility(View.VISIBLE);
							}
						} else if (result.result.equals("fail")) {
							Util.getInstance().showToast(
									result.response.msg);
							lv_order_state.setVisibility(View.GONE);
							rl_order_none.setVisibility(View.VISIBLE);
						}
					} else {
						lv_order_state.setVisibility(View.GONE);
						rl_order_none.setVisibility(View.VISIBLE);
						Util.getInstance().showToast("网络连接失败，请检查网络");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}

				@Override
				public void onFinished() {
					super.onFinished();
					// Runs after the request ends either way, so the progress bar and the refresh
					// spinner stop even on error.
					mActivity.cancelPb();
					refresh.setRefreshing(false);
				}
			});
		}
	}

	public void getMoreData() {
		String url = "http://api.shop.example:8088/api/order/list.json";
		if (SharedPreferencesUtils.getString("sessionId", "") != null) {
			// Asks for the page after the last one loaded, e.g. with page 1 loaded the request is
			// for page 2.
			RequestParams params = XUtilParams.getRequestParams(url,
					HttpConfig.ORDER_PARAMS, SharedPreferencesUtils.getString(
							"sessionId", ""), "1",
					String.valueOf(page + 1));
			XUtil.Post(params, new MyCallBack<OrderStateInfo>() {
				@Override
				public void onSuccess(OrderStateInfo result) {
					super.onSuccess(result);
					System.out.println(result);
					if (result != null) {
						if (result.result.equals("ok")) {
							if ((!result.responseBody.orderVOs.isEmpty())
									&& result.responseBody.orderVOs.size() > 0) {
								List<OrderStateInfo.OrderVOs> orderVOs = result.responseBody.orderVOs;
								// page advances only here, so an empty or failed reply leaves it
								// unchanged and the next pull-up asks for the same page again.
								page++;
								orderStateList.addAll(orderVOs);
								adapterInfo = new OrderStateInfoAdapter(
										mActivity, orderStateList);
								adapterInfo.setState("1",
										UnfinishedOrderFragment.this);
								lv_order_state.setAdapter(adapterInfo);
							} else {
								Util.getInstance().showToast("已加载全部记录");
							}
						} else if (result.result.equals("fail")) {
							Util.getInstance().showToast(
									result.response.msg);
						}
					} else {
						Util.getInstance().showToast("获取订单列表失败");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
					super.onCancelled(cex);
				}

				@Override
				public void onFinished() {
					super.onFinished();
					refresh.setRefreshing(false);
				}
			});
		}
	}

	/**
	 * position indexes orderStateList, so a tap opens the details of that order with payState 1.
	 */
	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.lv_order_state)
	private void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent Info = new Intent(getActivity(), OrderDetailsActivity.class);
		Info.putExtra("orderId", orderStateList.get(position).orderId);
		Info.putExtra("payState", "1");
		UIUtils.startActivity(getActivity(), Info);
	}

	@Override
	public void onMyClick(int index, int type) {
		// Type 1 is the value set on the popup in the cancel branch of onStateClick; the range
		// check means get is only called for a row still inside orderStateList.
		if (index == MyConfig.POP_OK && type == 1) {
			if (buttonclickindex > -1 && buttonclickindex < orderStateList.size()) {
				if (SharedPreferencesUtils.getString(
						"sessionId", "") != null) {
					String url = "http://api.shop.example:8088/api/order/cancel.json";
					RequestParams params = XUtilParams.getRequestParams(url,
							HttpConfig.CANCEL_ORDER_PARAMS,
							SharedPreferencesUtils.getString(
									"sessionId", ""),
									orderStateList.get(buttonclickindex).orderId);
					// Network is checked only after the request is built; when offline, a toast
					// replaces the call.
					if (Util.getInstance().checkNetworkInfo()) {
						orderStateEvent(params);
					} else {
						Util.getInstance()
								.showToast(
										"取消订单失败,请检查手机是否联网");
					}
				}
			}
		}
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// TOP reloads from page 1 and BOTTOM loads the next page; when offline the spinner is
		// stopped here, since no request callback will stop it.
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			// 下拉刷新
			if (Util.getInstance().checkNetworkInfo()) {
				getUnPayData();
			} else {
				Util.getInstance().showToast("网络连接失败，请检查网络");
				refresh.setRefreshing(false);
			}
		} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
			// 加载更多
			if (Util.getInstance().checkNetworkInfo()) {
				getMoreData();
			} else {
				Util.getInstance().showToast("网络连接失败，请检查网络");
				refresh.setRefreshing(false);
			}
		}
	}

	@Override
	public void onStateClick(int pos, int state) {
		// Stored for every state so a later popup confirmation knows which row to cancel.
		buttonclickindex = pos;
		switch (state) {
		case GlobalContants.ORDER_STATE_NOT_PAY:
			Intent intentpay = new Intent(mActivity, OrderPayActivity.class);
			intentpay.putExtra("orderid", orderStateList.get(pos).orderId);
			// Sent as a float extra named money, alongside the order id.
			float money = (float) orderStateList.get(pos).receivableAmount;
			intentpay.putExtra("money", money);
			UIUtils.startActivity(mActivity, intentpay);
			break;
		case GlobalContants.ORDER_STATE_NOT_PAY_TIME:
			Util.getInstance().showToast(
					"请重新选择物流取衣时间");
			Intent intent = new Intent(mActivity,
					OrderDetailsActivity.class);
			intent.putExtra("orderId",
					orderStateList.get(pos).orderId);
			intent.putExtra("payState", "1");
			UIUtils.startActivity(mActivity, intent);
			break;
		// 取消订单
		case GlobalContants.ORDER_STATE_CANCEL:
			// One popup is reused; type 1 ties its OK press to the cancel branch in onMyClick, and
			// its content puts the order id inside a coloured HTML font tag.
			if (pop == null)
				pop = new HintPopUpWindow(this, "", "",
						UIUtils.getString(R.string.cancle),
						UIUtils.getString(R.string.sure));
			pop.setType(1);
			pop.setTitle("取消订单");
			pop.setContent("您确定要取消 <font color=#DA251C>订单号："
					+ orderStateList.get(pos).orderId + "</font> 的订单吗？");
			pop.show(lv_order_state);
			break;
		}
	}

	/** 订单状态接口 */
	private void orderStateEvent(RequestParams params) {
		// On ok the order at buttonclickindex is removed through the adapter; a fail result shows
		// the server's message, and a transport error shows a fixed toast.
		XUtil.Post(params, new MyCallBack<OrderCancelInfo>() {
			@Override
			public void onSuccess(OrderCancelInfo result) {
				super.onSuccess(result);
				System.out.println(result);
				if (result != null) {
					if (result.result.equals("ok")) {
						adapterInfo
								.remove(orderStateList.get(buttonclickindex));
					} else if (result.result.equals("fail")) {
						Util.getInstance().showToast(result.response.msg);
					}
				} else {
					Util.getInstance().showToast("取消订单失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Util.getInstance().showToast(
						"取消订单失败");
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}
		});
	}
}
