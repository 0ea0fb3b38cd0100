/*
 * Shows one user's orders for the status argument "3" as a paged, swipe-refreshable list. Each
 * resume and each pull-down calls getFinishData, which resets paging and replaces orderStateList
 * with page 1. Each pull-up calls getMoreData, which asks for the page after page and appends the
 * rows. After either load, a new OrderStateInfoAdapter is built over orderStateList and this
 * fragment is registered as its click listener. Taps on rows open the details screen, and taps on
 * a row's state button open the evaluation screen, both using orderStateList positions.
 */
package com.drabebex.washing.fragment.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabebex.washing.R;
import com.drabebex.washing.activity.OrderDetailsActivity;
import com.drabebex.washing.activity.OrderEvaluateActivity;
import com.drabebex.washing.adapter.OrderStateInfoAdapter;
import com.drabebex.washing.base.BaseFragment;
import com.drabebex.washing.bean.OrderStateInfo;
import com.drabebex.washing.config.GlobalContants;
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

public class FinishedOrderFragment extends BaseFragment implements MyClickListener,SwipyRefreshLayout.OnRefreshListener,OrderStateCLickListener{

	@ViewInject(R.id.refresh)
	private SwipyRefreshLayout refresh;
	@ViewInject(R.id.rl_order_none)
	private RelativeLayout rl_order_none;
	@ViewInject(R.id.lv_order_state)
	private ListView lv_order_state;
	HintPopUpWindow pop;
	private OrderStateInfoAdapter adapterInfo;
	private int buttonclickindex = -1;
	/**
	 * Rows behind the ListView. getFinishData replaces this list, getMoreData appends to it, and
	 * every click handler indexes it by position, so it must match what the current adapter shows.
	 */
	private List<OrderStateInfo.OrderVOs> orderStateList = new ArrayList<OrderStateInfo.OrderVOs>();
	/**
	 * Last page loaded successfully. getFinishData resets it to 1, and getMoreData raises it only
	 * when the next page returns rows.
	 */
	private int page = 1;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_order_state;
	}

	@Override
	public void intViews() {
		// BOTH lets pull-down (TOP) and pull-up (BOTTOM) reach onRefresh, which maps them to a
		// reload and a load-more.
		refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
		refresh.setOnRefreshListener(this);
		// This progress indicator is dismissed either by onFinished of the first-page request or
		// by onResume's offline branch.
		mActivity.showPb();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, so the list is fetched again after returning from the
		// details or evaluation screen.
		if (SharedPreferencesUtils.getString("sessionId", "") != null && Util.getInstance().checkNetworkInfo()) {
			getFinishData();
		}else if(!Util.getInstance().checkNetworkInfo()){
			mActivity.cancelPb();
			lv_order_state.setVisibility(View.GONE);
			rl_order_none.setVisibility(View.VISIBLE);
			Util.getInstance().showToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
		}
	}
	
	/**
	 * 获取已完成订单数据
	 */
	public void getFinishData(){
		// Reset before the request is built, so the request asks for page 1 and a later load-more
		// continues from page 2.
		page = 1;
		if (SharedPreferencesUtils.getString("sessionId", "") != null) {
			// The session id, the status argument "3" and the page number fill the
			// HttpConfig.ORDER_PARAMS fields of the list request.
			RequestParams orderStateRequest = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/order/list.json",
					HttpConfig.ORDER_PARAMS, SharedPreferencesUtils.getString("sessionId", ""), "3",String.valueOf(page));
			XUtil.Post(orderStateRequest,new MyCallBack<OrderStateInfo>() {
						@Override
						public void onSuccess(OrderStateInfo result) {
							super.onSuccess(result);
							System.out.println(result);
							if(result != null){
								if(result.result.equals("ok")){
									// On an empty first page the placeholder is shown, and
									// orderStateList and the adapter keep their previous contents.
									if(result.responseBody.orderVOs.isEmpty() || result.responseBody.orderVOs.size()<=0){
										lv_order_state.setVisibility(View.GONE);
										rl_order_none.setVisibility(View.VISIBLE);
									}else{
										orderStateList.clear();
										lv_order_state.setVisibility(View.VISIBLE);
										rl_order_none.setVisibility(View.GONE);
										// The field now points at the response's list, and the new
										// adapter is built on that list, so adapter positions line
										// up with orderStateList.
										orderStateList = result.responseBody.orderVOs;
										adapterInfo = new OrderStateInfoAdapter(mActivity,orderStateList);
										// Registers this fragment, an OrderStateCLickListener,
										// with the adapter together with the status argument "3".
										adapterInfo.setState("3",FinishedOrderFragment.this);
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
								Util.getInstance().showToast("\u83b7\u53d6\u8ba2\u5355\u5217\u8868\u5931\u8d25");
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							super.onError(ex, isOnCallback);
						}

						@Override
						public void onFinished() {
							// The callback's completion hook runs after success, error or cancel,
							// so the swipe spinner and the progress indicator always stop.
							super.onFinished();
							refresh.setRefreshing(false);
							mActivity.cancelPb();
						}
				
			});
		}
	}
	
	/**
	 * 加载更多数据
	 */
	public void getMoreData(){
		if (SharedPreferencesUtils.getString("sessionId", "") != null) {
			RequestParams orderStateRequest = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/order/list.json",
					HttpConfig.ORDER_PARAMS, SharedPreferencesUtils.getString("sessionId", ""), "3",String.valueOf(page + 1));
			XUtil.Post(orderStateRequest,new MyCallBack<OrderStateInfo>() {
						@Override
						public void onSuccess(OrderStateInfo result) {
							super.onSuccess(result);
							System.out.println(result);
							if(result != null){
								if(result.result.equals("ok")){
									List<OrderStateInfo.OrderVOs> newOrderStateList = result.responseBody.orderVOs;
									// Example: with page 1 the request asks for "2". If 5 rows
									// come back, page becomes 2 and the list grows by 5. If none
									// come back, a toast is shown and the next pull asks for "2"
									// again.
									if(newOrderStateList.size()<=0 || newOrderStateList.isEmpty()){
										Util.getInstance().showToast("\u5df2\u52a0\u8f7d\u5168\u90e8\u8bb0\u5f55");
									}else{
										page++;
										orderStateList.addAll(newOrderStateList);
										// A new adapter is built over the grown list and set on
										// the ListView, instead of the old adapter being notified.
										adapterInfo = new OrderStateInfoAdapter(mActivity,orderStateList);
										adapterInfo.setState("3",FinishedOrderFragment.this);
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
						public void onCancelled(Callback.CancelledException cex) {
							super.onCancelled(cex);
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							super.onError(ex, isOnCallback);
						}

						@Override
						public void onFinished() {
							super.onFinished();
							// Only the swipe indicator is stopped here. Unlike the first-page
							// load, this does not call cancelPb.
							refresh.setRefreshing(false);
						}
				
			});
		}
	}
	
	
	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.lv_order_state)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position selects the order, and its orderId is passed as the "orderId" extra.
		UIUtils.startActivity(getActivity(),new Intent(getActivity(), OrderDetailsActivity.class).putExtra("orderId",orderStateList.get(position).orderId));
	}

	@Override
	public void onMyClick(int index, int type) {
		
	}
	
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// TOP reloads page 1 and BOTTOM loads the next page. When offline no request runs, so the
		// spinner is stopped here.
		if(direction ==SwipyRefreshLayoutDirection.TOP){
			if(Util.getInstance().checkNetworkInfo()){
				getFinishData();
			}else{
				Util.getInstance().showToast("\u8bf7\u68c0\u67e5\u624b\u673a\u662f\u5426\u8054\u7f51");
				refresh.setRefreshing(false);
			}
		}else if(direction == SwipyRefreshLayoutDirection.BOTTOM){
			if(Util.getInstance().checkNetworkInfo()){
				getMoreData();
			}else{
				Util.getInstance().showToast("\u8bf7\u68c0\u67e5\u624b\u673a\u662f\u5426\u8054\u7f51");
				refresh.setRefreshing(false);
			}
		}
	}

	@Override
	public void onStateClick(int index, int type) {
		buttonclickindex = index;
		switch (type) {
		// Only this type is handled: it opens the evaluation screen for the tapped row's orderId.
		// Other types do nothing.
		case GlobalContants.ORDER_WAIT_ASSESS://已完成,立即评价
			Intent assess = new Intent(mActivity,OrderEvaluateActivity.class);
			assess.putExtra("orderId", orderStateList.get(index).orderId);
			UIUtils.startActivity(mActivity,assess);
			break;
		default:
			break;
		}
	}
	
	

	/**
	 * Posts the given request and only prints the String response. No list or view state is
	 * touched.
	 */
	private void orderStateEvent(RequestParams params) {
			XUtil.Post(params, new MyCallBack<String>() {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					System.out.println(result);
					
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}

				@Override
				public void onFinished() {
					super.onFinished();
				}
			});
	}
}
