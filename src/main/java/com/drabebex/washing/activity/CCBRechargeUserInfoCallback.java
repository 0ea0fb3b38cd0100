/*
 * Shows the user's balance on the CCB recharge page, as ¥ followed by the amount formatted with
 * StringUtils.getPrice. A reply that is not "ok" shows the server message instead; the page's
 * refresh layout stops when the request ends.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.bean.UserInfo;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.Util;

/**
 * 建行充值页的用户信息 (user/info)：显示余额。
 */
class CCBRechargeUserInfoCallback extends ScreenCallBack<CCBRechargeActivity, UserInfo> {

    CCBRechargeUserInfoCallback(CCBRechargeActivity activity) {
        super(activity, activity.refreshLayout);
    }

    @Override
    public void onSuccess(UserInfo result) {
        super.onSuccess(result);
        if (result.result.equals("ok")) {
            activity.surplusView.setText("¥" + StringUtils.getPrice(result.responseBody.userVO.amount));
        } else {
            Util.getInstance().showToast(result.response.msg);
        }
    }
}
