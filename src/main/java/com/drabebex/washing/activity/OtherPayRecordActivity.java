/*
 * Shows the user's past recharges for others as a paged list, with pull-to-refresh at both ends. A
 * top pull reloads page 1 and replaces the list. A bottom pull asks for the page after page and
 * appends the result. page advances only when a page comes back non-empty, so a bottom pull that
 * finds nothing requests the same page next time. Each load rebuilds the adapter on mList, and an
 * empty first page swaps the list for the placeholder layout.
 */
package com.drabebex.washing.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.PayRecordAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.OtherPayRecordInfo;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 给他人充值记录
 */

public class OtherPayRecordActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.top_title)
    private TopTitleView top_title;
    @ViewInject(R.id.pay_record)
    private ListView pay_record;

    @ViewInject(R.id.refresh)
    private SwipyRefreshLayout refresh;
    /**
     * Once shown, this layout is never hidden again in this class, and the refresh layout stays
     * gone with it.
     */
    @ViewInject(R.id.rl_record_none)//没数据时整个页面的展示
    private RelativeLayout rl_record_none;


    /**
     * Rows shown by the adapter; replaced on a top refresh and appended to on a bottom pull.
     */
    private List<OtherPayRecordInfo.TradesVOs> mList = new ArrayList<>();
/**
 * Number of the last page loaded; page 1 is the first.
 */
private int page=1;

    @Override
    protected void init() {
        setContentView(R.layout.activity_other_pay_record);
        x.view().inject(this);
        // The progress indicator is used only for the first load; getMoreData neither shows it nor
        // cancels it.
        showPb();
        
        getOtherPayData();

    }

    @Override
    protected void initView() {
        setTopTitle(top_title, this, "代充记录", null);
        // BOTH lets onRefresh receive TOP and BOTTOM pulls.
        refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
        refresh.setOnRefreshListener(this);
    }

    public void getOtherPayData() {
    	// Resetting to 1 makes the next bottom pull request page 2 again after a top refresh.
    	page = 1;
        String token = SharedPreferencesUtils.getString("sessionId", "");
        if (token != null) {// 有token就添加一个参数
            RequestParams payRecordParams = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/recharge/tradeList.json", HttpConfig.PAY_RECORD_PARAMS,
                    SharedPreferencesUtils.getString("sessionId", ""),String.valueOf(page));
            XUtil.Post(payRecordParams, new MyCallBack<OtherPayRecordInfo>() {
                @Override
                public void onSuccess(OtherPayRecordInfo result) {
                    super.onSuccess(result);
                    System.out.println(result);
                    if (result != null) {
                        if (result.result.equals("ok")) {
                            // An empty first page shows the placeholder instead of setting an
                            // adapter.
                            if (result.responseBody.tradesVO.size() > 0 && !result.responseBody.tradesVO.isEmpty()) {
                                // The old list is emptied, then mList is pointed at the new page's
                                // list, which the new adapter wraps.
                                mList.clear();
                                mList = result.responseBody.tradesVO;
                                PayRecordAdapter payRecordAdapter = new PayRecordAdapter(OtherPayRecordActivity.this,
                                        mList);
                                pay_record.setAdapter(payRecordAdapter);
                            } else {
                                rl_record_none.setVisibility(View.VISIBLE);
                                refresh.setVisibility(View.GONE);
                            }
                        }
                        else if(result.result.equals("fail")){
                        	Util.getInstance().showToast(result.response.msg);
                        }
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    cancelPb();
                    // The refresh spinner is stopped after every request, together with the
                    // first-load progress.
                    refresh.setRefreshing(false);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // On error the placeholder appears only if nothing has been loaded yet;
                    // existing rows stay visible.
                    if (mList.isEmpty()) {
                        rl_record_none.setVisibility(View.VISIBLE);
                        refresh.setVisibility(View.GONE);
                    }
                }
            });
        }

    }
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A top pull reloads from page 1, and a bottom pull loads the next page.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
        	getOtherPayData();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
        	getMoreData();
        }
		
	}

	/**
	 * Requests page + 1 and appends it. For example, with page 1 it sends "2"; ten rows set page
	 * to 2, and an empty reply keeps page at 1 and shows the all-loaded toast.
	 */
	public void getMoreData() {
        String token = SharedPreferencesUtils.getString("sessionId", "");
        if (token != null) {// 有token就添加一个参数
            RequestParams payRecordParams = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/recharge/tradeList.json", HttpConfig.PAY_RECORD_PARAMS,
                    SharedPreferencesUtils.getString("sessionId", ""),String.valueOf(page + 1));
            XUtil.Post(payRecordParams, new MyCallBack<OtherPayRecordInfo>() {
                @Override
                public void onSuccess(OtherPayRecordInfo result) {
                    super.onSuccess(result);
                    if (result!= null) {
                        if (result.result.equals("ok")) {
                            List<OtherPayRecordInfo.TradesVOs> newTradeList= result.responseBody.tradesVO;
                       // Rows are appended before the size check; an empty page adds nothing.
                       mList.addAll(newTradeList);
                            if (newTradeList.size() > 0 && !newTradeList.isEmpty()) {
                                page++;
                                PayRecordAdapter payRecordAdapter = new PayRecordAdapter(OtherPayRecordActivity.this,
                                        mList);
                                // A new adapter is built on the grown list instead of notifying
                                // the old one.
                                pay_record.setAdapter(payRecordAdapter);
                            } else {
                               Util.getInstance().showToast("已加载全部记录");
                            }
                        }
                        else if(result.result.equals("fail")){
                        	Util.getInstance().showToast(result.response.msg);
                        }
                        
                    } else {
                       Util.getInstance().showToast("没获取到充值记录");
                    }
                }
                @Override
                public void onFinished() {
                    super.onFinished();
                   
                    // Only the refresh spinner is stopped here, since a bottom pull never shows
                    // the progress indicator.
                    refresh.setRefreshing(false);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                  
                }
            });
        }
		
	}
}
