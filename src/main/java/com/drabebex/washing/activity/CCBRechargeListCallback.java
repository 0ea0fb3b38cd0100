/*
 * Fills the recharge amount grid from the server reply. The list it fills is the page's own list,
 * so it is cleared and refilled in place and the adapter is then notified. A reply that is not
 * "ok" only shows the server message and leaves the grid as it was.
 */
package com.drabebex.washing.activity;

import android.view.View;
import android.widget.TextView;

import com.drabebex.washing.adapter.PayAmountAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.PayMoneyInfo;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.SwipyRefreshLayout;

import java.util.List;

/**
 * 建行充值金额列表 (CCBPay/CCBChargeList)：填入金额格子，列表为空时显示nulltv。
 */
class CCBRechargeListCallback extends ScreenCallBack<BaseActivity, PayMoneyInfo> {
    private final List<PayMoneyInfo.RechargeVOs> rechargeList;
    private final PayAmountAdapter adapter;
    private final TextView emptyView;

    CCBRechargeListCallback(CCBRechargeActivity activity) {
        this(activity, activity.rechargeList, activity.adapter, activity.emptyView, activity.refreshLayout);
    }

    /**
     * General constructor, so other recharge pages can reuse this handling with their own views.
     * ScreenCallBack stops refreshLayout when the request ends.
     */
    CCBRechargeListCallback(BaseActivity activity, List<PayMoneyInfo.RechargeVOs> rechargeList, PayAmountAdapter adapter,
                            TextView emptyView, SwipyRefreshLayout refreshLayout) {
        super(activity, refreshLayout);
        this.rechargeList = rechargeList;
        this.adapter = adapter;
        this.emptyView = emptyView;
    }

    @Override
    public void onSuccess(PayMoneyInfo result) {
        super.onSuccess(result);
        if (result.result.equals("ok")) {
            // Clearing first means a reload replaces the amounts rather than appending a second
            // copy of them.
            rechargeList.clear();
            rechargeList.addAll(result.responseBody.rechargeVO);
            adapter.notifyDataSetChanged();
            // The empty hint shows only when the server returned no amounts; otherwise it is
            // hidden again.
            emptyView.setVisibility(rechargeList.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            Util.getInstance().showToast(result.response.msg);
        }
    }
}
