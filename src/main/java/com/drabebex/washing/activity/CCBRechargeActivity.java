/*
 * Screen for recharging the user's own account. It loads recharge tiers into rechargeList for the
 * grid and the bonus lookup, and requests user info alongside them on start and on
 * pull-to-refresh. Paying takes a selected tier or a typed amount and posts it with the session id
 * and an empty phone value. A CCBPARAM result containing SUCCESS=Y, or a return with request code
 * 222, sets result 222, refreshes user info and opens SurplusActivity before finishing. init must
 * run before initView, because the views are injected there.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.PayAmountAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.PayMoneyInfo;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.listener.AmountSelectListener;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.UserInfoHttpUtils;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.view.NoRollGridView;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 支付选项
 */
public class CCBRechargeActivity extends BaseActivity implements
        SwipyRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.top_title)
    private TopTitleView titleView;
    @ViewInject(R.id.nrg_pay_num)
    NoRollGridView payGrid;
    @ViewInject(R.id.surplus_money)
    TextView surplusView;
    @ViewInject(R.id.tv_money_info)
    TextView moneyInfo;
    @ViewInject(R.id.btn_pay)
    LinearLayout payButton;
    @ViewInject(R.id.nulltv)
    TextView emptyView;
    @ViewInject(R.id.refresh)
    SwipyRefreshLayout refreshLayout;
    private UserConfig userConfig;
    @ViewInject(R.id.et_input_pay)
    EditText amountInput;
    private AmountSelectListener amountSelector;
    PayAmountAdapter adapter;
    List<PayMoneyInfo.RechargeVOs> rechargeList = new ArrayList<PayMoneyInfo.RechargeVOs>();
    /**
     * Static, so a value set by one instance carries into later instances. It is updated only when
     * a session id is stored.
     */
    private static String userId;

    @Override
    protected void init() {
        setContentView(R.layout.activity_ccbrecharge);
        org.xutils.x.view().inject(this);
    }

    /**
     * 根据充值金额获取赠送金额
     */
    final int getLargess(String inputCash) {
        if (rechargeList == null || rechargeList.size() == 0) {
            return 0;
        }
        // Non-numeric text makes Float.parseFloat throw NumberFormatException, which is not caught
        // here.
        float money = Float.parseFloat(inputCash);
        int index = -1;
        // Keeps the last tier below the input and stops at an exact match or at the first higher
        // tier, so amounts must be ascending. For example, with tiers 50, 100 and 200, input 120
        // returns the bonus of the 100 tier and input 30 returns 0.
        for (int i = 0; i < rechargeList.size(); i++) {
            if (rechargeList.get(i).amount == money) {
                index = i;
                break;
            }
            if (rechargeList.get(i).amount < money) {
                index = i;
                continue;
            }
            if (rechargeList.get(i).amount > money) {
                break;
            }

        }
        if (index < 0) {
            return 0;
        } else if (index >= rechargeList.size()) {
            return (int) rechargeList.get(rechargeList.size() - 1).largess;
        } else {
            // The cast to int drops any fractional part of the bonus.
            return (int) rechargeList.get(index).largess;
        }
    }


    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        String userKey = SharedPreferencesUtils.getString("sessionId", "");
        // With no session id, the stored static userId is sent unchanged; it is null if it was
        // never set.
        if (!StringUtils.isEmpty(userKey)) {
            userId = MyApplication.getInstance().getUserConfig().getUserId();
        }
        // Posts the session id, user id, device IMEI and app version name. The response goes to
        // the user info callback, which receives this activity.
        XUtil.Post(XUtilParams.getRequestParams(
                "http://api.service.example:8088/api/user/info.json",
                HttpConfig.USER_INFO_PARAMS, SharedPreferencesUtils.getString("sessionId", ""),
                userId, Util.getInstance().getIMEI(),
                MyApplication.getInstance().getVersionName()), new CCBRechargeUserInfoCallback(this));
    }


    /**
     * 获取充值列表信息
     */
    public void loadRechargeList() {
        if (null != SharedPreferencesUtils.getString("sessionId", "")) {
            // Only starts the request; the list callback, built with this activity, handles the
            // response.
            XUtil.Post(XUtilParams.getRequestParams(
                            "http://api.service.example:8088/api/CCBPay/CCBChargeList.json",
                            HttpConfig.KEY_CCBRECHARGE,
                            SharedPreferencesUtils.getString("sessionId", "")),
                    new CCBRechargeListCallback(this));
        }
    }

    @Override
    protected void initView() {
        initPb("");
        userConfig = MyApplication.getInstance().getUserConfig();
        setTopTitle(titleView, this, "", "");
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        moneyInfo.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        adapter = new PayAmountAdapter(this, rechargeList);

        payGrid.setAdapter(adapter);

        amountSelector = new AmountSelectListener(payGrid, moneyInfo,
                amountInput);
        payGrid.setOnItemClickListener(amountSelector);

        // A CCBPARAM extra containing SUCCESS=Y means the payment succeeded: set result 222,
        // refresh user info, open SurplusActivity and finish. Any other text re-enables the pay
        // button so the user can retry.
        if (getIntent().hasExtra("CCBPARAM")) {
            if (getIntent().getStringExtra("CCBPARAM").contains("SUCCESS=Y")) {
                setResult(222);
                Util.getInstance().showToast("");
                UserInfoHttpUtils.getUserInfo(MyApplication.getInstance());
                UIUtils.startActivity(this, SurplusActivity.class);
                finish();
            } else {
                Util.getInstance().showToast("");
                payButton.setEnabled(true);
            }
        }
        // One progress indicator covers both the tier request and the user info request started
        // next.
        showPb();
        loadRechargeList();
        loadUserInfo();
        amountInput.addTextChangedListener(new CCBRechargeTextWatcher(this));
    }

    @Event(value = {R.id.btn_pay})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:// 支付
                String number;//支付金额
                // A selected grid tier takes priority over the typed amount. With neither, the
                // amount becomes "0", and that exact text is rejected below with a toast.
                if (adapter != null && adapter.getSelectedPosition() >= 0) {
                    //获取选中金额
                    number = rechargeList.get(adapter.getSelectedPosition()).amount + "";
                } else if (!StringUtils.isEmpty(amountInput.getText().toString())) {
                    //获取输入金额
                    number = amountInput.getText().toString() + "";
                } else {
                    number = "0";
                }
                if (number.equals("0")) {
                    Util.getInstance().showToast("");
                } else {
                    // The button is disabled and progress shown before posting, so repeated taps
                    // cannot send another request while this one is pending.
                    payButton.setEnabled(false);
                    showPb();
                    // This screen pays for the user's own account, so the phone parameter is sent
                    // as an empty string.
                    XUtil.Post(
                            XUtilParams.getRequestParams("",
                                    HttpConfig.KEY_CCBRECHARGEPAY,
                                    SharedPreferencesUtils.getString("sessionId", ""), number, ""),
                            new CCBRechargePayCallback(this));
                }
                break;
        }


    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A pull-to-refresh reloads both the tier list and the user info, as on first display.
        showPb();
        loadRechargeList();
        loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 222 follows the same success path as initView: result 222, a user info
        // refresh, SurplusActivity, then finish.
        if (requestCode == 222) {
            setResult(222);
            UserInfoHttpUtils.getUserInfo(MyApplication.getInstance());
            UIUtils.startActivity(this, SurplusActivity.class);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page timing is paired by canonical class name: it starts in onResume and ends
        // here.
        JPushInterface.onPause(this);
        JAnalyticsInterface.onPageEnd(this, CCBRechargeActivity.class.getCanonicalName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        JAnalyticsInterface.onPageStart(this, CCBRechargeActivity.class.getCanonicalName());
    }
}
