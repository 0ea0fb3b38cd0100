/*
 * Shows the user's balance and a paged list of balance transactions, with pull-to-refresh at the
 * top and loading more at the bottom. Each onResume reloads page 1. A top pull resets to page 1
 * and a bottom pull moves to the next page. Each reply appends to mList or replaces it, and a new
 * SurplusAdapter is bound. page is shared state: failed or empty loads move it back so the next
 * pull asks for the same page again.
 */
package com.drabebex.washing.activity;

import android.view.View;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.SurplusAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.BalanceDetailInfo;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.ListHeight;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SurplusActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener{
	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.lv_surplus)
	private ListHeight lv_surplus;
	@ViewInject(R.id.refresh)
	SwipyRefreshLayout refresh;
	private List<BalanceDetailInfo.TradesVOs> mList = new ArrayList<BalanceDetailInfo.TradesVOs>();
	private SurplusAdapter adapter;//使用记录Adapter
	/**
	 * One-based page number of the last requested transaction page.
	 */
	private int page = 1;
	
	@Override
	protected void init() {
		setContentView(R.layout.activity_surplus);
		x.view().inject(this);
	}

	@Override
	protected void initView() {
		setTopTitle(top_title, this, "我的余额", null);
		refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
		refresh.setOnRefreshListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts again from page 1 with a progress indicator each time the screen is shown.
		if(SharedPreferencesUtils.getString("sessionId", "") !=null){
			page = 1;
			showPb();
			getBalanceData();
		}else{
			Util.getInstance().showToast("请检查手机是否联网");
		}
	}
	
	@Event(value = { R.id.tv_pay })
	private void onClick(View v) {
		if (v.getId() == R.id.tv_pay) {
			UIUtils.startActivity(this, PayActivity.class);
		}
	}

	/**
	 * 显示余额的信息数据
	 */
	public void getBalanceData() {
		RequestParams params = XUtilParams.getRequestParams("http://api.washing.example:8088/api/user/balance.json", HttpConfig.BALANCE_PARAMS,SharedPreferencesUtils.getString("sessionId", ""),String.valueOf(page));
		XUtil.Post(params, new MyCallBack<BalanceDetailInfo>() {
			@Override
			public void onSuccess(BalanceDetailInfo result) {
				super.onSuccess(result);
				System.out.println(result);
				if(result != null){
					if(result.result.equals("ok")){
						// Page 1 replaces the list. A later page that comes back empty moves page
						// back by one, so after page 2 is empty the next bottom pull asks for page
						// 2 again.
						if(page == 1){
							mList.clear();
						}else{
							if(result.responseBody.tradesVO == null || result.responseBody.tradesVO.isEmpty()){
							   Util.getInstance().showToast("已加载全部记录");
							   page--;
							}
						}
						if(result.responseBody.tradesVO != null){
							mList.addAll(result.responseBody.tradesVO);
						}
						if (mList.isEmpty()||mList.size()<=0) {
							Util.getInstance().showToast("暂无余额使用记录");
						}else{
							adapter = new SurplusAdapter(SurplusActivity.this,mList);
							lv_surplus.setAdapter(adapter);
						}
						// The balance text is updated on every "ok" reply, whatever the page.
						tv_balance.setText("¥"+StringUtils.getPrice(result.responseBody.balance));
					}else if(result.result.equals("fail")){
						Util.getInstance().showToast(result.response.msg);
						// Failures undo the page step but never go below 1.
						page = Math.max(1, page - 1);
					}
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				page = Math.max(1, page - 1);
			}
			@Override
			public void onFinished() {
				super.onFinished();
				cancelPb();
				if(refresh.isRefreshing()){
					refresh.setRefreshing(false);
				}
			}
		});
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// A top pull reloads from page 1; a bottom pull asks for the next page, and getBalanceData
		// appends its rows.
		if(direction == SwipyRefreshLayoutDirection.TOP){
			page = 1;
		}else{
			page = page+1;
		}
		getBalanceData();
	}
}
