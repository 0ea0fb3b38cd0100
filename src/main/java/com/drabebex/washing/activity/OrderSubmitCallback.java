/*
 * Handles the reply to placing an order for another user. On "ok" it shows a toast, reloads the
 * user info and finishes the page; otherwise it shows the server message and the page stays open.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.bean.CreateOrderResultBean;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.UserInfoHttpUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;

/**
 * 代他人下单 (agent/toOrder)：成功后刷新用户信息（限洗金额已从余额冻结）并关闭页面。
 */
class OrderSubmitCallback extends ScreenCallBack<OrderForOtherActivity, CreateOrderResultBean> {

    OrderSubmitCallback(OrderForOtherActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(CreateOrderResultBean result) {
        super.onSuccess(result);
        if (result.result.equals("ok")) {
            Util.getInstance().showToast("下单成功");
            // The user info reload is given the application context rather than the page, because
            // the page is finished on the next line.
            UserInfoHttpUtils.getUserInfo(MyApplication.getInstance());
            UIUtils.finishActivity(activity);
        } else {
            Util.getInstance().showToast(result.response.msg);
        }
    }
}
