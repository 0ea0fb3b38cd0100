/*
 * Lists one user's orders for the status argument "2" in a paged, swipe-refreshable ListView, and
 * lets the user confirm an order's clothes. Paging works through getPayData, which resets to page
 * 1 and replaces orderStateList, and getMoreData, which appends the page after page. A
 * state-button tap records the row in buttonclickindex and shows a confirmation popup of type 2.
 * Choosing OK in that popup reaches onMyClick, which sends a confirm request for that row's order.
 * A successful confirm removes that order from the adapter. buttonclickindex is shared between
 * these steps and is read again when the response arrives.
 */
package com.drabebex.washing.fragment.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabebex.washing.R;
import com.drabebex.washing.activity.OrderDetailsActivity;
import com.drabebex.washing.adapter.OrderStateInfoAdapter;
import com.drabebex.washing.base.BaseFragment;
import com.drabebex.washing.bean.GiveClothInfo;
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

public class LaundryOrderFragment extends BaseFragment implements MyClickListener,SwipyRefreshLayout.OnRefreshListener,OrderStateCLickListener{

	@ViewInject(R.id.lv_order_state)
	private ListView lv_order_state;
	@ViewInject(R.id.rl_order_none)
	private RelativeLayout rl_order_none;
	@ViewInject(R.id.refresh)
	private SwipyRefreshLayout refresh;
	private OrderStateInfoAdapter adapterInfo;
	/**
	 * Created on the first state-button tap with this fragment as its listener, then reused for
	 * later taps.
	 */
	HintPopUpWindow pop;
	/**
	 * Rows behind the ListView. It is replaced by getPayData, appended to by getMoreData, and
	 * indexed by item clicks, state clicks and the confirm flow.
	 */
	private List<OrderStateInfo.OrderVOs> orderStateList = new ArrayList<OrderStateInfo.OrderVOs>();
	/**
	 * Row picked by the last state-button tap. It stays -1 until onStateClick runs. onMyClick and
	 * the confirm callback both index orderStateList with it, so a row must be tapped before the
	 * popup's OK is handled.
	 */
	private int buttonclickindex = -1;
	/**
	 * Last page loaded. It is reset to 1 by getPayData and raised by getMoreData only when rows
	 * come back.
	 */
	private int page = 1;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_order_state;
	}

	@Override
	public void intViews() {
		refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
		refresh.setOnRefreshListener(this);
		// Dismissed by onFinished of the first-page request or by onResume's offline branch.
		mActivity.showPb();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, so returning from the details screen refetches the list.
		if (SharedPreferencesUtils.getString("sessionId", "") != null && Util.getInstance().checkNetworkInfo()) {
			getPayData();
		}else if(!Util.getInstance().checkNetworkInfo()){
			// Offline means no request and no onFinished, so the progress indicator is cancelled
			// here and the placeholder is shown.
			mActivity.cancelPb();
			Util.getInstance().showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
			lv_order_state.setVisibility(View.GONE);
			rl_order_none.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 进入订单详情
	 */
	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.lv_order_state)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position selects the order, and its orderId is passed as the "orderId" extra.
		UIUtils.startActivity(getActivity(),new Intent(getActivity(), OrderDetailsActivity.class).putExtra("orderId",orderStateList.get(position).orderId));
	}

	/**
	 * 获取进行中数据（洗衣中）
	 */
	public void getPayData(){ 
		// Reset before the request is built, so page 1 is requested and a later load-more asks for
		// page 2.
		page = 1;
		if (SharedPreferencesUtils.getString("sessionId", "") != null) {
			RequestParams orderStateRequest = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/order/list.json",
					HttpConfig.ORDER_PARAMS, SharedPreferencesUtils.getString("sessionId", ""), "2",String.valueOf(page));
			XUtil.Post(orderStateRequest,new MyCallBack<OrderStateInfo>() {
						@Override
						public void onSuccess(OrderStateInfo result) {
							super.onSuccess(result);
							System.out.println(result);
							if(result != null){
								if(result.result.equals("ok")){
									// An empty first page shows the placeholder and leaves
									// orderStateList and the adapter unchanged.
									if(result.responseBody.orderVOs.isEmpty() || result.responseBody.orderVOs.size()<=0){
										lv_order_state.setVisibility(View.GONE);
										rl_order_none.setVisibility(View.VISIBLE);
									}else{
										orderStateList.clear();
										lv_order_state.setVisibility(View.VISIBLE);
										rl_order_none.setVisibility(View.GONE);
										// The field is pointed at the response's list, and the new
										// adapter wraps that list, so click positions match
										// orderStateList.
										orderStateList = result.responseBody.orderVOs;
										adapterInfo = new OrderStateInfoAdapter(mActivity,orderStateList);
										// Registers this fragment, an OrderStateCLickListener,
										// with the adapter together with the status argument "2".
										adapterInfo.setState("2",LaundryOrderFragment.this);
										lv_order_state.setAdapter(adapterInfo);
									}
								}else if(result.result.equals("fail")){
									lv_order_state.setVisibility(View.GONE);
									rl_order_none.setVisibility(View.VISIBLE);
									Util.getInstance().showToast(result.response.msg);
								}
							}else{
								lv_order_state.setVisibility(View.GONE);
								rl_order_none.setVisibility(View.VISIBLE);
								Util.getInstance().showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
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
							// Runs after success, error or cancel, stopping the swipe spinner and
							// the progress indicator in every outcome.
							super.onFinished();
							refresh.setRefreshing(false);
							mActivity.cancelPb();
						}
				
			});
		}
	}

	@Override
	public void onMyClick(int index, int type) {
		// Acts only on the popup's OK when the type is 2, the type onStateClick sets. Example: a
		// tap on row 4's button sets buttonclickindex to 4 and shows the popup. OK then sends a
		// confirm for row 4's orderId.
		if (index == MyConfig.POP_OK && type == 2) {
			if (SharedPreferencesUtils.getString("sessionId", "") != null) {
				// The confirm request carries the session id, the chosen row's orderId and the
				// fixed action "take".
				RequestParams giveRequest = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/order/confirm.json",
						HttpConfig.CONFIRM_CLOTHES_PARAMS, SharedPreferencesUtils.getString("sessionId", ""), orderStateList.get(buttonclickindex).orderId, "take");
				orderStateEvent(giveRequest);
			}
		}

	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// TOP reloads page 1 and BOTTOM loads the next page. When offline the spinner is stopped
		// here because no request will finish.
		if(direction == SwipyRefreshLayoutDirection.TOP){//下拉刷新
			if(Util.getInstance().checkNetworkInfo()){
				getPayData();
			}else{
				Util.getInstance().showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
				refresh.setRefreshing(false);
			}
			
		}else if(direction == SwipyRefreshLayoutDirection.BOTTOM){//上拉加载更多
			if(Util.getInstance().checkNetworkInfo()){
				getMoreData();
			}else{
				Util.getInstance().showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
				refresh.setRefreshing(false);
			}
		}
	}
	
	@Override
	public void onStateClick(int index, int type) {
		buttonclickindex = index;
		switch (type) {
		// Only this type opens the confirmation popup. Other types only record buttonclickindex.
		case GlobalContants.ORDER_STATE_GIVE_CLOTHES:
			if (pop == null) {
				pop = new HintPopUpWindow(this, "", "", UIUtils.getString(R.string.cancle), UIUtils.getString(R.string.sure));
			}
			// Type 2 is the value onMyClick checks, so OK from this popup leads to the confirm
			// request. The title and content are set again on each tap because the popup is
			// reused.
			pop.setType(2);
			pop.setTitle("\u786e\u8ba4\u6536\u5230\u8863\u670d");
			pop.setContent("");
			pop.show(lv_order_state);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Sends a confirm request. On "ok" the confirmed order leaves the list, on other results the
	 * server message is shown, and on a transport error a toast is shown.
	 */
	private void orderStateEvent(RequestParams params) {
			XUtil.Post(params, new MyCallBack<GiveClothInfo>() {

				@Override
				public void onSuccess(GiveClothInfo result) {
					super.onSuccess(result);
					System.out.println(result);
					if(result.result.equals("ok")){
						// The row is looked up by buttonclickindex when the response arrives, so
						// it is the row from the most recent state-button tap.
						adapterInfo.remove(orderStateList.get(buttonclickindex));
					}else{
						Util.getInstance().showToast(result.response.msg);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					Util.getInstance().showToast("\u6536\u8863\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u786e\u8ba4\u6536\u8863");
				}

				@Override
				public void onFinished() {
					super.onFinished();
				}
			});
	}
	
	/**
	 * 加载更多数据
	 */
	public void getMoreData(){
		if (SharedPreferencesUtils.getString("sessionId", "") != null) {
			RequestParams orderStateRequest = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/order/list.json",
					HttpConfig.ORDER_PARAMS, SharedPreferencesUtils.getString("sessionId", ""), "2",String.valueOf(page + 1));
			XUtil.Post(orderStateRequest,new MyCallBack<OrderStateInfo>() {
						@Override
						public void onSuccess(OrderStateInfo result) {
							super.onSuccess(result);
							System.out.println(result);
							if(result != null){
								if(result.result.equals("ok")){
									List<OrderStateInfo.OrderVOs> newOrderStateList = result.responseBody.orderVOs;
									// Example: with page 1 the request asks for "2". If 3 rows
									// come back, page becomes 2 and they are appended. If none
									// come back, a toast is shown and the next pull asks for "2"
									// again.
									if(newOrderStateList.size()<=0 || newOrderStateList.isEmpty()){
										Util.getInstance().showToast("\u5df2\u52a0\u8f7d\u5168\u90e8\u8bb0\u5f55");
									}else{
										page++;
										orderStateList.addAll(newOrderStateList);
										// A new adapter is built over the grown list and set
										// again, instead of the old adapter being notified.
										adapterInfo = new OrderStateInfoAdapter(mActivity,orderStateList);
										adapterInfo.setState("2",LaundryOrderFragment.this);
										lv_order_state.setAdapter(adapterInfo);
									}
								}else if(result.result.equals("fail")){
									Util.getInstance().showToast(result.response.msg);
								}
							}else{
								Util.getInstance().showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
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
							// Only the swipe indicator is stopped. getMoreData does not call
							// cancelPb.
							refresh.setRefreshing(false);
						}
				
			});
		}
	}
}
