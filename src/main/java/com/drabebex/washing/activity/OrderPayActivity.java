/*
 * Runs the checkout screen for one order. It loads the user's points, balance, coupon count and
 * password status from the payInfo endpoint, lets the user set a coupon and points against the
 * order total, and then pays the remainder by balance, WeChat or Alipay. OtherPay keeps
 * othermoneypay and userjifen in step with the coupon and points choices, and payOrder reads them
 * to pick a route. Balance payments and fully covered orders go through the password popup to
 * yanzhengma. WeChat and Alipay first fetch signed data from the server and then launch their SDK,
 * whose outcome reaches mHandler.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drabebex.washing.R;
import com.drabebex.washing.bean.OrderPayInfoBean;
import com.drabebex.washing.bean.PayInfoWXBean;
import com.drabebex.washing.bean.PayInfoZFBBean;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.MyClickListener;
import com.drabebex.washing.interfaces.YanZhengMaListener;
import com.drabebex.washing.pay.PayResult;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.HintPopUpWindow;
import com.drabebex.washing.view.SharePopUpWindow;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.drabebex.washing.view.TopTitleView;
import com.drabebex.washing.view.YanZhengMaPop;
import com.drabebex.washing.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付订单
 */
public class OrderPayActivity extends WXPayEntryActivity implements SwipyRefreshLayout.OnRefreshListener, YanZhengMaListener, MyClickListener,PopupWindow.OnDismissListener {

    /**
     * Public static reference, assigned to the current instance in init.
     */
    public static OrderPayActivity orderPayActivity = null;
    @ViewInject(R.id.top_title)
    private TopTitleView top_title;
    @ViewInject(R.id.btn_pay)
    Button btn_pay;
    @ViewInject(R.id.cb_wx)
    private CheckBox cb_wx;
    @ViewInject(R.id.ll_wx)
    private LinearLayout ll_wx;
    @ViewInject(R.id.cb_ali)
    private CheckBox cb_ali;
    @ViewInject(R.id.ll_ali)
    private LinearLayout ll_ali;
    @ViewInject(R.id.cb_yue)
    private CheckBox cb_yue;
    @ViewInject(R.id.ll_yue)
    private LinearLayout ll_yue;
    @ViewInject(R.id.tv_yue)
    private TextView tv_yue;
    @ViewInject(R.id.tv_pay)
    private TextView tv_pay;
    /**
     * Server payment info filled by getData. It stays null until a load succeeds and is reset to
     * null on a non-ok reply, which makes payOrder stop at its first check.
     */
    OrderPayInfoBean.PayInfoVO payinfoBean;
    @ViewInject(R.id.tv_usable_coupon)
    private TextView tv_usable_coupon;
    /**
     * Order total from the "money" extra. OtherPay always subtracts the coupon and points from
     * this value, never from the running remainder.
     */
    private float money = 0.00f;//支付金额
    /**
     * Amount still to pay after the coupon and points, recomputed by OtherPay. payOrder checks it,
     * and every payment request sends it.
     */
    private float othermoneypay = 0.00f;//还需支付金额
    /**
     * Coupon discount returned by the coupon picker; it is 0 when no coupon is chosen.
     */
    private float youhuiquanJianE = 0.00f;//优惠券减免


    @ViewInject(R.id.refresh)
    SwipyRefreshLayout refresh;
    @ViewInject(R.id.tv_account_balance)
    TextView tv_account_balance;
    @ViewInject(R.id.cb_balance_pay)
    private CheckBox cb_balance_pay;
    @ViewInject(R.id.tv_surplus_pay)
    TextView tv_surplus_pay;
    public String orderID = "";
    /**
     * Selected coupon id, empty when none. A non-empty value on its own counts as a payment choice
     * in payOrder's outer check.
     */
    public String youhuiquanID = "";
    /**
     * Number of points to spend, set by OtherPay and sent with each payment request.
     */
    public int userjifen = 0;
    @ViewInject(R.id.tv_use_coupon)
    TextView tv_use_coupon;
    /**
     * Trade number from the last WeChat or Alipay order reply.
     */
    private String tradeNo = "";
    @Override
    protected void init() {
        // Reads the order total and order id from the launching intent. The remainder starts equal
        // to the total, and WeChat is preselected until OtherPay or a row tap changes it.
        setContentView(R.layout.activity_order_pay);
        x.view().inject(this);
        orderPayActivity = this;
        money = getIntent().getFloatExtra("money", 0);
        othermoneypay = money;
        tv_surplus_pay.setText("还需支付： ¥ " + StringUtils.getPrice(othermoneypay));
        orderID = getIntent().getStringExtra("orderid");
        tv_pay.setText("¥" + StringUtils.getPrice(money));
        cb_wx.setChecked(true);
    }

    @Override
    protected void initView() {
        initPb("");
        setTopTitle(top_title, this, "收银台", null);
        // Creates and registers the WeChat client here, so payOrder can query it and send a PayReq
        // through it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        // Hands mHandler to the inherited handler hook. mHandler is a field initialiser, so it
        // already exists when this runs.
        setHandler(mHandler);
        refresh.setDirection(SwipyRefreshLayoutDirection.TOP);
        refresh.setOnRefreshListener(this);
        tv_usable_coupon.setText("无可用");
        // The progress indicator shown here is hidden in getData's onFinished, whether the request
        // succeeded or failed.
        showPb();
        getData();
    }

    /**
     * Posts the session id to the payInfo endpoint and fills the screen from the reply. It runs at
     * start and again on each pull-to-refresh.
     */
    private void getData() {
        RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/user/payInfo.json"
                , HttpConfig.KEY_ORDERPAYINFO, SharedPreferencesUtils.getString("sessionId", ""));
        XUtil.Post(params, new MyCallBack<OrderPayInfoBean>() {
            @Override
            public void onSuccess(OrderPayInfoBean result) {
                super.onSuccess(result);
                if (null != result) {
                    if (result.result.equals("ok")) {
                        payinfoBean = result.responseBody.payInfoVO;
                        // integral and ticketNum must be integer strings and integralRule a float
                        // string, or parsing throws. Example: 200 points at a rule of 0.05 show a
                        // value of 200 × 0.05 = ¥10.
                        int jifen = Integer.parseInt(payinfoBean.integral);
                        if (jifen> 0) {
                            cb_balance_pay.setEnabled(true);
                            tv_account_balance.setText( "可用" + jifen + "积分抵 ¥" + StringUtils.getPrice(jifen * Float.parseFloat(payinfoBean.integralRule)));
                        } else {
                            cb_balance_pay.setEnabled(false);
                            tv_account_balance.setText("暂无积分");
                        }
                        tv_yue.setText("余额：¥" + payinfoBean.amount);
                        int youhuiquan = Integer.parseInt(payinfoBean.ticketNum);
                        tv_use_coupon.setText( youhuiquan+ "张可用");
                        // onActivityResult later reads this visibility to choose between the 未使用
                        // and 无可用 labels when a coupon is removed.
                        if (youhuiquan > 0) {
                            tv_use_coupon.setVisibility(View.VISIBLE);
                            tv_usable_coupon.setText("未使用");
                        } else {
                            tv_use_coupon.setVisibility(View.INVISIBLE);
                            tv_usable_coupon.setText("无可用");
                        }
                        // A setPayPass of 0 shows the shared hint popup as type 1, whose confirm
                        // button opens AlterPayActivity through onMyClick.
                        if (payinfoBean.setPayPass==0){
                            if (pop==null){
                                pop =new HintPopUpWindow(OrderPayActivity.this,"","","","");
                                pop.setOnDismissListener(OrderPayActivity.this);
                            }
                            pop.setInfo("设置支付密码","",UIUtils.getString(R.string.cancle),UIUtils.getString(R.string.sure));
                            pop.setType(1);
                            pop.show(btn_pay);
                        }
                    } else {
                        // On a non-ok reply, payinfoBean is cleared so payOrder refuses to
                        // proceed, and the points box is disabled.
                        payinfoBean = null;
                        cb_balance_pay.setEnabled(false);
                        tv_account_balance.setText(  "暂无积分");
                        tv_yue.setText("余额：¥0.00");
                        Util.getInstance().showToast(result.response.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so it is where the progress
                // indicator is hidden and the refresh animation ends.
                super.onFinished();
                cancelPb();
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }
        });
    }

    @Event(value = {R.id.back, R.id.ll_coupon, R.id.cb_balance_pay, R.id.ll_wx, R.id.ll_ali, R.id.ll_yue, R.id.btn_pay})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                cloesWindow();
                break;
            case R.id.ll_coupon:
                // Opens the coupon picker with the full order total and the current coupon id. Its
                // answer arrives in onActivityResult under request code 100.
                UIUtils.startActivityForResult(OrderPayActivity.this, new Intent(this, UserCouponActivity.class)
                        .putExtra("paymoney", money).putExtra("id", youhuiquanID), 100);
                break;
            case R.id.cb_balance_pay:
                // The check box has already toggled when its click handler runs, so OtherPay reads
                // the new state.
                OtherPay();
                break;
            case R.id.ll_wx:
                if (cb_wx.isChecked()) {
                    cb_wx.setChecked(false);
                } else {
                    setPayMode(false, true, false);
                }
                break;
            case R.id.ll_ali:
                if (cb_ali.isChecked()) {
                    cb_ali.setChecked(false);
                } else {
                    setPayMode(false, false, true);
                }
                break;
            case R.id.ll_yue:
                if (cb_yue.isChecked()) {
                    cb_yue.setChecked(false);
                } else {
                    setPayMode(true, false, false);
                }
                break;
            case R.id.btn_pay:
                payOrder();

                break;
        }

    }

    /**
     * 支付订单
     */
    private void payOrder() {
        // Routing: if nothing is chosen at all, or the remainder is positive with no method
        // checked, the user is prompted. If balance is checked or the remainder is 0 or less, the
        // password popup opens. Otherwise WeChat is tried, then Alipay. Example: total 30, coupon
        // 10 and points worth 20 leave 0, so no external payment starts.
        if (payinfoBean == null) {
            Util.getInstance().showToast("支付信息获取失败，请重试");
            return;
        }
        if (!StringUtils.isEmpty(youhuiquanID) || cb_balance_pay.isChecked() || cb_yue.isChecked() || cb_wx.isChecked() || cb_ali.isChecked()) {
            if (othermoneypay > 0 && !cb_yue.isChecked() && !cb_wx.isChecked() && !cb_ali.isChecked()) {
                Util.getInstance().showToast("请选择付款方式");
            } else {
                if (cb_yue.isChecked() || othermoneypay <= 0) {
                    // amount must parse as a float even when the remainder is 0. A remainder
                    // larger than the balance stops here.
                    if (othermoneypay > Float.parseFloat(payinfoBean.amount)) {
                        Util.getInstance().showToast("余额不足，请选择其他支付方式");
                    } else {
                        // The button stays disabled until a popup dismissal calls onDismiss or a
                        // request error re-enables it.
                        btn_pay.setEnabled(false);
                        // The password popup is built once and reused. Its listener is yanzhengma,
                        // and its dismissal re-enables the pay button.
                        if (pop_yangzhengma==null)
                        {
                            pop_yangzhengma = new YanZhengMaPop(OrderPayActivity.this);
                            pop_yangzhengma.setListener(OrderPayActivity.this);
                            pop_yangzhengma.setOnDismissListener(this);
                        }

                         pop_yangzhengma.show(top_title);
                    }
                } else if (cb_wx.isChecked()) {
                    // 微信版本需支持支付
                    if (api.getWXAppSupportAPI() < 570425345) {
                        Util.getInstance().showToast("您的微信不支持支付");
                    } else {
                        btn_pay.setEnabled(false);
                        showPb();
                        // WeChat receives the amount in whole cents. A remainder of 12.34 becomes
                        // Math.round(1234.0) = 1234, and the rounding absorbs float error such as
                        // 1233.9999.
                        RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/pay/wxPay.json"
                                , HttpConfig.KEY_PAYINFO_WX, SharedPreferencesUtils.getString("sessionId", ""), orderID, Math.round(othermoneypay * 100) + "", "pay", "",userjifen+"",youhuiquanID);
                        XUtil.Post(params, new MyCallBack<PayInfoWXBean>() {
                            @Override
                            public void onSuccess(PayInfoWXBean result) {
                                super.onSuccess(result);
                                if (null != result) {
                                    if (result.result.equals("ok")) {
                                        // The server supplies every signed field; only the app id
                                        // is filled in locally. mHandler's case 1 handles the
                                        // WeChat result code.
                                        PayReq req = new PayReq();
                                        req.appId = "YOUR_WX_APP_ID";
                                        req.partnerId = result.responseBody.mch_id;           //商户号
                                        req.prepayId = result.responseBody.prepay_id;        //预支付交易会话ID
                                        req.nonceStr = result.responseBody.nonce_str;           //随机字符串
                                        req.timeStamp = result.responseBody.timestamp;           //时间戳
                                        req.packageValue = result.responseBody.package_info;           //扩展字段
                                        req.sign = result.responseBody.sign;
                                        tradeNo = result.responseBody.tradeNo;
                                        api.sendReq(req);
                                        Util.getInstance().showToast("正在调起微信支付");
                                    } else {
                                        Util.getInstance().showToast(result.response.msg);
                                        btn_pay.setEnabled(true);
                                    }
                                } else {
                                    Util.getInstance().showToast("支付信息获取失败");
                                    btn_pay.setEnabled(true);
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                // Errors and non-ok replies re-enable the button. On success it
                                // stays disabled until mHandler handles the payment outcome.
                                btn_pay.setEnabled(true);
                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                                cancelPb();
                            }
                        });
                    }
                } else if (cb_ali.isChecked()) {
                    btn_pay.setEnabled(false);
                    showPb();
                    // Unlike WeChat, Alipay receives the remainder as the price string from
                    // StringUtils.getPrice.
                    RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/pay/alipay.json"
                            , HttpConfig.KEY_PAYINFO_ZFB, SharedPreferencesUtils.getString("sessionId", ""), orderID, StringUtils.getPrice(othermoneypay), "pay", "",userjifen+"",youhuiquanID);
                    XUtil.Post(params, new MyCallBack<PayInfoZFBBean>() {
                        @Override
                        public void onSuccess(PayInfoZFBBean result) {
                            super.onSuccess(result);
                            if (null != result) {
                                if (result.result.equals("ok")) {
                                    tradeNo = result.responseBody.tradeNo;
                                    ZFBPAY(result.responseBody.payInfo);
                                    Util.getInstance().showToast("正在调起支付宝支付");
                                } else {
                                    Util.getInstance().showToast(result.response.msg);
                                    btn_pay.setEnabled(true);
                                }
                            } else {
                                Util.getInstance().showToast("充值信息获取失败");
                                btn_pay.setEnabled(true);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            btn_pay.setEnabled(true);
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            cancelPb();
                        }
                    });
                }
            }
        } else {
            Util.getInstance().showToast("请选择付款方式");
        }
    }

    /**
     * Runs Alipay's PayTask.payV2, which blocks until the user finishes, on a new thread. It then
     * posts the result map to mHandler as SDK_PAYZFB_FLAG, so the UI is updated on the handler's
     * thread.
     */
    private void ZFBPAY(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAYZFB_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sets all three method boxes together. Passing all false clears every method, as OtherPay
     * does when nothing is left to pay.
     */
    private void setPayMode(boolean isYe, boolean isWx, boolean isAli) {
        cb_yue.setChecked(isYe);
        cb_wx.setChecked(isWx);
        cb_ali.setChecked(isAli);
    }

    /**
     * Enables or disables both the method boxes and their rows, so with nothing left to pay, no
     * method can be picked.
     */
    private void setPayMethodIsClick(boolean flag) {
        cb_yue.setEnabled(flag);
        cb_wx.setEnabled(flag);
        cb_ali.setEnabled(flag);
        ll_yue.setEnabled(flag);
        ll_ali.setEnabled(flag);
        ll_wx.setEnabled(flag);
    }

    /**
     * WeChat client created in initView. payOrder reads its supported API level and sends PayReq
     * through it.
     */
    private IWXAPI api;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 with result 100 is the coupon picker. No data means the coupon was removed;
        // otherwise the jiane and id extras give the discount and the coupon. Either way, OtherPay
        // then recomputes the remainder. Request 200 with result 200 passes 200 on to the caller
        // and closes.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {
            if (data == null) {
                youhuiquanID = "";
                youhuiquanJianE = 0.00f;
                if (tv_use_coupon.getVisibility() == View.VISIBLE) {
                    tv_usable_coupon.setText("未使用");
                } else {
                    tv_usable_coupon.setText("无可用");
                }
            } else {
                youhuiquanJianE = data.getFloatExtra("jiane", 0f);
                youhuiquanID = data.getStringExtra("id");
                tv_usable_coupon.setText("优惠 ¥" + StringUtils.getPrice(youhuiquanJianE));
            }
            OtherPay();
        }
        if (requestCode == 200 && resultCode == 200) {
            setResult(200);
            finish();
        }
    }

    /**
     * Sets othermoneypay to money minus the coupon. When the points box is checked, it subtracts
     * the points' value and sets userjifen and which methods are allowed. Example: total 50 with a
     * coupon of 10 gives 40. Then 100 points at 0.1 give 40 - 10 = 30, so balance is preselected
     * and all 100 points are used.
     */
    private void OtherPay() {
        cb_balance_pay.setEnabled(true);
        setPayMethodIsClick(true);
        othermoneypay = money - youhuiquanJianE;
        if (othermoneypay > 0) {
            if (cb_balance_pay.isChecked()) {

                // Without loaded info or a rule, no points are spent even if the box is checked.
                if (payinfoBean!=null&&!StringUtils.isEmpty(payinfoBean.integralRule)) {
                    othermoneypay = othermoneypay - Integer.parseInt(payinfoBean.integral) * Float.parseFloat(payinfoBean.integralRule);
                    if (othermoneypay > 0) {
                        setPayMode(true, false, false);
                        setPayMethodIsClick(true);
                        userjifen= Integer.parseInt(payinfoBean.integral);
                    } else if (othermoneypay < 0) {
                        // 积分超出时只扣除所需积分，向上取整
                        float mJiFen = Integer.parseInt(payinfoBean.integral) + othermoneypay / Float.parseFloat(payinfoBean.integralRule);
                        // Example: remainder 40 with 200 points at 0.3 gives 40 - 60 = -20. Then
                        // mJiFen = 200 + (-20 / 0.3) ≈ 133.33, which is raised to 134.33 and cast
                        // to 134 points.
                        if (mJiFen>(int)mJiFen){
                            mJiFen=mJiFen+1;
                        }
                        othermoneypay = 0f;
                        setPayMode(false, false, false);
                        setPayMethodIsClick(false);
                        userjifen=(int)mJiFen;
                    } else {
                        // An exact match spends all points and, like the overflow case, leaves no
                        // method to choose.
                        setPayMode(false, false, false);
                        setPayMethodIsClick(false);
                        userjifen=Integer.parseInt(payinfoBean.integral);
                    }
                }else {
                    userjifen=0;
                }

            }
            else {
                userjifen=0;
            }
        } else {
            // When the coupon alone covers the total, the points box is unchecked and disabled,
            // and no method can be chosen.
            cb_balance_pay.setEnabled(false);
            cb_balance_pay.setChecked(false);
            setPayMode(false, false, false);
            setPayMethodIsClick(false);
        }
        tv_surplus_pay.setText("还需支付： ¥ " + StringUtils.getPrice(othermoneypay));
    }




    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        getData();
    }

    @Override
    public void yanzhengma(final String yanzhengma) {
        if (StringUtils.isEmpty(yanzhengma)){
            Util.getInstance().showToast("请输入支付密码");
        }else{
            RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/order/pay.json"
                    , HttpConfig.KEY_ORDERPAY,  youhuiquanID, cb_yue.isChecked()? "" + othermoneypay:"", userjifen+"", cb_wx.isChecked()? "" + othermoneypay:"", cb_ali.isChecked()? "" + othermoneypay:"", yanzhengma ,orderID, SharedPreferencesUtils.getString("sessionId", ""));
            XUtil.Post(params, new MyCallBack<OrderPayInfoBean>() {
                @Override
                public void onSuccess(OrderPayInfoBean  result) {
                    super.onSuccess(result);
                    if (null != result) {
                        // A non-ok reply reuses the shared hint popup as type 2. Its buttons
                        // either open password reset or call payOrder again.
                        if (result.result.equals("ok")) {
                            showShareTicket();
                        } else {
                            if (pop==null){
                                pop =new HintPopUpWindow(OrderPayActivity.this,"","","","");
                                pop.setOnDismissListener(OrderPayActivity.this);
                            }
                            pop.setInfo("支付失败",result.response.msg,"重置支付密码","重新支付");
                            pop.setType(2);
                            pop.show(btn_pay);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // A request error re-enables the pay button. A non-ok reply leaves that to the
                    // failure popup's dismissal.
                    btn_pay.setEnabled(true);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    cancelPb();
                    if (refresh.isRefreshing()){
                        refresh.setRefreshing(false);
                    }
                }
            });
        }



    }

    @Override
    public void onMyClick(int index,int type) {
        if (index==MyConfig.POP_OK&&type==1){
            UIUtils.startActivity(this,AlterPayActivity.class);
        }
        if (index==MyConfig.POP_OK&&type==3){
            setResult(1001);
            pop.dismiss();
            UIUtils.finishActivity(this);
        }
        if (index==MyConfig.POP_CANCLE&&type==2){
            UIUtils.startActivity(this,AlterPayActivity.class);
        }
        if (index==MyConfig.POP_OK&&type==2){
            payOrder();
        }
    }

    /**
     * Single hint popup shared by the set-password, payment-failure and abandon prompts. Each
     * caller resets its text and type before showing it, and onMyClick reads the type back.
     */
    private HintPopUpWindow pop;
    /**
     * Ends each successful payment route. It shows a new share popup, and closing that popup
     * returns 1001 to the caller and finishes the activity.
     */
    private void showShareTicket() {

        sharePopUpWindow = new SharePopUpWindow(this);
        sharePopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setResult(1001);
                UIUtils.finishActivity(OrderPayActivity.this);
            }
        });
        sharePopUpWindow.show(top_title);


    }

    private SharePopUpWindow sharePopUpWindow;
    /**
     * Password popup, created on first use in payOrder.
     */
    YanZhengMaPop pop_yangzhengma;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press opens the abandon prompt unless the hint popup is already showing.
        // Repeated events from a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (pop==null||!pop.isShowing()){
                cloesWindow();
            }
        }

        return false;
    }
    private void cloesWindow() {
        // Shows the shared hint popup as type 3 with the abandon text, creating it on first use.
        // The listener and text are set again each time because the other prompts reuse the same
        // popup.
        if (pop==null){
            pop =new HintPopUpWindow(OrderPayActivity.this,"是否放弃支付","",UIUtils.getString(R.string.cancle),UIUtils.getString(R.string.sure));
            }
        pop.setOnDismissListener(this);
        pop.setInfo("是否放弃支付","",UIUtils.getString(R.string.cancle),UIUtils.getString(R.string.sure));
            pop.setType(3);
            pop.show(top_title);
        }



    @Override
    public void onDismiss() {
        btn_pay.setEnabled(true);
    }

    /**
     * Message code for Alipay results; case 1 in mHandler handles the WeChat result code.
     */
    private static final int SDK_PAYZFB_FLAG = 2;
    /**
     * Receives payment outcomes on the thread that created the activity. For WeChat, a code of 0
     * means paid and -2 means cancelled. For Alipay, PayResult's resultStatus string is compared.
     * Failures re-enable the pay button, and success leads to showShareTicket.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 微信支付结果
                    int code = (int) msg.obj;
                    if (code == 0) {
                        showShareTicket();
                    } else if (code == -2) {
                        Util.getInstance().showToast("支付取消");
                        btn_pay.setEnabled(true);
                    } else {
                        Util.getInstance().showToast("支付失败");
                        btn_pay.setEnabled(true);
                    }
                }
                break;
                case SDK_PAYZFB_FLAG: {

                    Log.e("支付返回",msg.obj+"");
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showShareTicket();
                    } else {
                        btn_pay.setEnabled(true);
                        Util.getInstance().showToast("支付失败");
                    }
                    break;

                }
                default:
                    break;
            }
        }
    };
}
