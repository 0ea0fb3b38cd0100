/*
 * Shows a paged list of push messages for the stored session: a pull-down reloads the first page
 * and a pull-up appends the next one. initView shows the progress indicator and makes the first
 * load, and onRefresh sends later pulls to getData or getMoreData by direction. Both loaders share
 * the page counter, mList and adapter. getData resets page and replaces the list, while
 * getMoreData advances page before sending and steps it back when the request fails. Without a
 * stored sessionId no request is sent.
 */
package com.drabebex.washing.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.MessageAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.PushMsgInfo;
import com.drabebex.washing.bean.PushMsgInfo.PushMsgVOs;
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
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息中心
 */
public class MessageActivity extends BaseActivity implements
		SwipyRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	@ViewInject(R.id.refresh)
	private SwipyRefreshLayout refresh;
	@ViewInject(R.id.lv_message)
	private ListView lv_message;
	@ViewInject(R.id.rl_message_none)
	private RelativeLayout rl_message_none;
	
	private MessageAdapter adapter;
	/**
	 * Page number sent with each request; after one load and two pull-ups it holds 3.
	 */
	private int page = 1;// URl页数标记
	/**
	 * Backs the adapter; getData swaps in the response's list, and getMoreData appends to
	 * whichever list is current.
	 */
	private List<PushMsgVOs> mList = new ArrayList<PushMsgVOs>();

	@Override
	protected void init() {
		setContentView(R.layout.activity_message);
		// Injection runs after setContentView so the annotated fields resolve against this layout
		// before initView uses them.
		x.view().inject(this);
	}

	@Override
	protected void initView() {
		setTopTitle(top_title, this, "消息中心", null);
		// BOTH enables pulling from top and bottom; onRefresh tells the two apart.
		refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
		refresh.setOnRefreshListener(this);
		// The progress shown here is dismissed in onFinished or in the no-session branch of
		// getData.
		showPb();
		getData();
	}
	
	/**
	 * 获取数据
	 */
	public void getData() {
		// Reset before the request is built, so a pull-down always asks for page 1 even after
		// pages were appended.
		page = 1;
		// An empty stored sessionId skips the request and shows the empty-state layout instead.
		if (!StringUtils.isEmpty(SharedPreferencesUtils.getString("sessionId",""))) {
			RequestParams messageParams = XUtilParams.getRequestParams("http://api.laundry-service.example:8088/api/pushMsg/list.json",HttpConfig.MESSAGE_PARAMS,
					String.valueOf(page),SharedPreferencesUtils.getString("sessionId",""));
			XUtil.Post(messageParams, new MyCallBack<PushMsgInfo>() {
				@Override
				public void onSuccess(PushMsgInfo result) {
					super.onSuccess(result);
					if (result != null) {
						System.out.println(result);
						 if (result.result.equals("ok")) {
							mList.clear();
							// The response's list becomes mList, so later appends in getMoreData
							// land in the same list this new adapter holds.
							mList = result.responseBody.pushMsgVOs;
							adapter = new MessageAdapter(MessageActivity.this, mList);
							// An empty first page hides the refresh layout and shows the
							// empty-state layout; otherwise the new adapter is attached to the
							// list view.
							if (mList.size() <= 0&&mList.isEmpty()) {
								rl_message_none.setVisibility(View.VISIBLE);
								refresh.setVisibility(View.GONE);
							}else {
								rl_message_none.setVisibility(View.GONE);
								refresh.setVisibility(View.VISIBLE);
								lv_message.setAdapter(adapter);
							}
						} else if(result.result.equals("fail")){
							Util.getInstance().showToast(result.response.errorCode+result.response.msg);
							rl_message_none.setVisibility(View.VISIBLE);
							refresh.setVisibility(View.GONE);
						}
					}
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					// Messages already on screen stay visible after a network error; the
					// empty-state layout appears only when nothing is loaded.
					if (mList.isEmpty()) {
						rl_message_none.setVisibility(View.VISIBLE);
						refresh.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onFinished() {
					super.onFinished();
					// onFinished follows both success and error, so the spinner and pull indicator
					// are cleared either way.
					cancelPb();
					refresh.setRefreshing(false);
				}
			});
		}else {
			// Repeats the request path's cleanup so neither the spinner nor the pull indicator
			// stays up.
			rl_message_none.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			cancelPb();
			refresh.setRefreshing(false);
		}
	}
	
	/**
	 * 获取更多
	 */
	private void getMoreData() {
		if (!StringUtils.isEmpty(SharedPreferencesUtils.getString("sessionId",""))) {
			RequestParams messageParams = XUtilParams.getRequestParams("http://api.laundry-service.example:8088/api/pushMsg/list.json",HttpConfig.MESSAGE_PARAMS,
					String.valueOf(++page),SharedPreferencesUtils.getString("sessionId",""));
			XUtil.Post(messageParams, new MyCallBack<PushMsgInfo>() {
				@Override
				public void onSuccess(PushMsgInfo result) {
					super.onSuccess(result);
					if (result != null) {
						System.out.println(result);
						 if (result.result.equals("ok")) {
							 List<PushMsgVOs> newMesList = result.responseBody.pushMsgVOs;
							 // An empty page means there is nothing more to load, and a toast says
							 // so.
							 if (!newMesList.isEmpty()&&newMesList.size() > 0) {
								 mList.addAll(newMesList);
							        // The adapter is still null if no first load succeeded; one is
							        // then created over mList.
							        if (adapter != null) {
							        	adapter.notifyDataSetChanged();
							        } else {
							        	adapter = new MessageAdapter(MessageActivity.this, mList);
							        	lv_message.setAdapter(adapter);
							        }
							} else {
								Util.getInstance().showToast("已加载全部记录");
							}
						} else if(result.result.equals("fail")){
							// Stepping back means the next pull-up asks for the same page again.
							page--;
							Util.getInstance().showToast(result.response.errorCode+result.response.msg);
						}
					}
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					// Same rollback as for a "fail" result, so a failed page is retried on the
					// next pull-up.
					page--;
					if (mList.isEmpty()) {
						rl_message_none.setVisibility(View.VISIBLE);
						refresh.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onFinished() {
					super.onFinished();
					// No cancelPb here, because a pull-up never calls showPb.
					refresh.setRefreshing(false);
				}
			});
		}
	}
	
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// TOP reloads from page 1 and BOTTOM fetches the next page; any other direction does
		// nothing.
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			getData();
		} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
			getMoreData();
		}
	}
}
