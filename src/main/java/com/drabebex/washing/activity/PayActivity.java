/*
 * Recharges the user's balance through WeChat Pay or Alipay. init registers the WeChat API, hands
 * mHandler to the base class and, when online, loads the preset recharge amounts and the current
 * balance; both callbacks hide the progress indicator. Pressing pay checks the amount, asks the
 * server for an order on the chosen channel and launches that SDK. Alipay runs on a worker thread
 * and posts its result back to mHandler, which also handles int result codes under what 1. Success
 * shows a popup, and closing it refreshes user info, opens SurplusActivity and finishes this
 * screen.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drabebex.washing.R;
import com.drabebex.washing.adapter.PayMoneyTypeAdpater;
import com.drabebex.washing.bean.PayInfoWXBean;
import com.drabebex.washing.bean.PayInfoZFBBean;
import com.drabebex.washing.bean.PayMoneyInfo;
import com.drabebex.washing.bean.UserInfo;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.UserInfoHttpUtils;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.EditInputListener;
import com.drabebex.washing.interfaces.SelectPayItemListtener;
import com.drabebex.washing.pay.PayResult;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.HintPopUpWindow;
import com.drabebex.washing.view.NoRollGridView;
import com.drabebex.washing.view.PayItemView;
import com.drabebex.washing.view.TopTitleView;
import com.drabebex.washing.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayActivity extends WXPayEntryActivity implements PopupWindow.OnDismissListener {

    @ViewInject(R.id.top_title)
    private TopTitleView top_title;

    @ViewInject(R.id.surplus_money) //余额
    private TextView surplus_money;
    @ViewInject(R.id.et_input_pay)//输入的金额
    private EditText et_input_pay;
    @ViewInject(R.id.tv_money_info)
    private TextView tv_money_info;

    @ViewInject(R.id.nrg_pay_num)
    private NoRollGridView nrg_pay_num;

    @ViewInject(R.id.piv_aliPay)
    private PayItemView piv_aliPay;
    @ViewInject(R.id.piv_wechat)
    private PayItemView piv_wechat;

    /**
     * These checkboxes are taken from the two PayItemViews in initView, and setPayMode keeps them
     * mutually exclusive.
     */
    private CheckBox aliPayMode, wechatPayMode;

    private PayMoneyTypeAdpater adpater ;

    /**
     * Replaced by the server list in getRechargeData; the adapter and the EditInputListener are
     * given that same list.
     */
    private List<PayMoneyInfo.RechargeVOs> payMoneyList = new ArrayList<>();

    /**
     * Assigned only in getRechargeData, and only when the list has items; payMoney reads the
     * amount to pay from it.
     */
    private EditInputListener editInputListener;
    private SelectPayItemListtener selectPayItemListtener;
    /**
     * Server trade number of the current payment. It is cleared before each pay request and set
     * from the ok response of either channel.
     */
    private String tradeNo ="";

    /**
     * The pay button is disabled while an order is requested and paid. The failure and cancel
     * branches re-enable it.
     */
    @ViewInject(R.id.btn_pay)
    LinearLayout recharge;
    private UserConfig userConfig;

    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI api;
    /**
     * Channel name chosen in payMoney, either "wx" or "alipay". It keeps its previous value when
     * neither box is checked.
     */
    private String pay ="";

    /**
     * Static, so an id found by an earlier instance stays in place when the current district name
     * is empty; it is null if it was never set.
     */
    private static String cityNo;

    /**
     * what code for the Alipay result message that the worker thread sends to mHandler.
     */
    private static final int SDK_PAYZFB_FLAG = 2;


    private HintPopUpWindow pop;

    /**
     * Creates the success popup once and then reuses it, resetting its title each time. Closing it
     * calls onDismiss, because this activity is its dismiss listener.
     */
    private void showPaySucess() {
        if (pop == null){
            pop = new HintPopUpWindow("充值成功","",UIUtils.getString(R.string.sure));
            pop.setOnDismissListener(this);
        }else {
            pop.setTitle("充值成功");
        }
        pop.setType(22);

        pop.show(top_title);

    }



    @Override
    public void onDismiss() {

        // Runs after the success popup closes. It requests user info again and opens
        // SurplusActivity, and finish() removes this screen so Back does not return to it.
        UserInfoHttpUtils.getUserInfo(MyApplication.getInstance());

        UIUtils.startActivity(this, SurplusActivity.class);
        finish();

    }


    @Override
    protected void init() {
        setContentView( R.layout.activity_pay);

        x.view().inject(this);

        userConfig = MyApplication.getInstance().getUserConfig();
        // The app id registered here is also set on each PayReq in payMoney.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        setHandler(mHandler);
        // Both requests hide the indicator in onFinished, so it disappears when the first of them
        // completes; when offline it is hidden at once.
        showPb();

        if (Util.getInstance().checkNetworkInfo()){
            getRechargeData();
            getMoneyInfo();
        }else {
            cancelPb();
            Util.getInstance().showToast("网络连接失败，请检查网络");
        }

    }

    private void getMoneyInfo() {

        // The district name is mapped to an id through the city DAO; an empty name skips the
        // lookup.
        String cityname = MyApplication.getInstance().getInfoDistrict();

        if (!StringUtils.isEmpty(cityname)) {
            cityNo = MyApplication.getInstance().getCityDao().getIDByAreaName(cityname);

        }

        // Posts the session id and cityNo; an ok response fills the balance label.
        RequestParams params = XUtilParams.getRequestParams("http://api.appserver.example:8088/api/user/info.json", HttpConfig.USER_INFO_PARAMS, SharedPreferencesUtils.getString("sessionId", ""), cityNo);


        XUtil.Post(params , new MyCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                super.onSuccess(result);

                System.out.println(result);
                // Only "ok" and "fail" are handled; any other result leaves the balance label
                // unchanged.
                if (result.result.equals("ok")) {

                    // The amount is formatted by StringUtils.getPrice and prefixed with the yuan
                    // sign.
                    surplus_money.setText("¥" + StringUtils.getPrice(result.responseBody.userVO.amount));

                } else if (result.result.equals("fail")) {
                    Util.getInstance().showToast(result.response.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();

                cancelPb();

            }
        });
    }

    @Override
    protected void initView() {
        setTopTitle(top_title, this, "充值", "充值卡");
        // The amount info label starts hidden and is handed to both listeners created in
        // getRechargeData.
        tv_money_info.setVisibility(View.GONE);

        aliPayMode = piv_aliPay.getPayMode();
        wechatPayMode = piv_wechat.getPayMode();

        // WeChat is the default channel until the user taps the Alipay item.
        wechatPayMode.setChecked(true);

    }


    /**
     * xUtils routes clicks on these four view ids to this method.
     */
    @Event({R.id.btn_pay, R.id.piv_wechat, R.id.piv_aliPay,R.id.tv_right})
    private void onClick(View view) {

        switch (view.getId()) {

            case R.id.piv_wechat:
                setPayMode(false,true);
                break;
            case R.id.piv_aliPay:
                setPayMode(true,false);
                break;

            case R.id.btn_pay:
                //支付接口

                String sum = et_input_pay.getText().toString();
                // An empty field asks the user to pick an amount. Otherwise the text is parsed as
                // an int and must be above zero.
                if (! StringUtils.isEmpty(sum)){
                    if (Integer.parseInt(sum) > 0){
                        // The typed text is only checked here; payMoney takes the amount to pay
                        // from editInputListener.
                        tradeNo = "";
                        payMoney();
                    }else {
                        Util.getInstance().showToast("最少充值1元");
                    }

                }else {
                    Util.getInstance().showToast("请选择充值金额");
                }

                break;
            case R.id.tv_right:

                // The title bar's right button opens the prepaid card recharge screen.
                Intent intent = new Intent(this , RechargeableCardActivity.class);

                UIUtils.startActivity(this,intent);

                break;

        }
    }


    private void payMoney() {
        if (SharedPreferencesUtils.getString("sessionId", "") != null) {

            // The channel is read from the checkboxes at the moment pay is pressed.
            if (aliPayMode.isChecked()){
                pay = "alipay";
            }else if(wechatPayMode.isChecked()){
                pay = "wx";
            }

            // The same number goes to both channels, scaled differently. WeChat receives
            // paySum*100, so 50 is sent as "5000", while Alipay receives "50".
            int paySum = editInputListener.getPaySumNum();
            if (pay.equals("wx")) {

                // Below this value from getWXAppSupportAPI the WeChat payment is refused with a
                // toast, and the button stays enabled.
                if (api.getWXAppSupportAPI() < 570425345) {

                    Util.getInstance().showToast("您的微信不支持支付");
                }else {
                    // The button is disabled before the request so that repeated taps cannot post
                    // a second order.
                    recharge.setEnabled(false);
                    showPb();
                    RequestParams params = XUtilParams.getRequestParams("http://api.appserver.example:8088/api/pay/wxPay.json", HttpConfig.KEY_PAYINFO_WX, SharedPreferencesUtils.getString("sessionId", ""), "", paySum * 100 + "",
                            "charge", "", "", "");


                    XUtil.Post(params , new MyCallBack<PayInfoWXBean>() {
                        @Override
                        public void onSuccess(PayInfoWXBean result) {
                            super.onSuccess(result);


                            if (result !=null){
                                if (result.result.equals("ok")) {

                                    // PayReq is filled from the signed fields in the server
                                    // response; its app id matches the one registered in init.
                                    PayReq req = new PayReq();
                                    req.appId = "YOUR_WECHAT_APP_ID";
                                    req.partnerId = result.responseBody.mch_id;
                                    req.prepayId = result.responseBody.prepay_id;
                                    req.nonceStr = result.responseBody.nonce_str;
                                    req.timeStamp = result.responseBody.timestamp;
                                    req.packageValue = result.responseBody.package_info;
                                    req.sign = result.responseBody.sign;

                                    // Stored before sendReq. The button then stays disabled until
                                    // a result code reaches mHandler.
                                    tradeNo = result.responseBody.tradeNo;

                                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                    api.sendReq(req);

                                    Util.getInstance().showToast("正在调起微信支付");

                                } else {
                                    recharge.setEnabled(true);
                                    Util.getInstance().showToast(result.response.msg);
                                }

                            }else {

                                recharge.setEnabled(true);

                                Util.getInstance().showToast("充值信息获取失败");

                            }

                        }

                        // On a network error the button is re-enabled here, and onFinished still
                        // hides the progress indicator.
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            recharge.setEnabled(true);

                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();



                            cancelPb();

                        }
                    });

                }

            } else if(pay.equals("alipay")){

                recharge.setEnabled(false);
                showPb();

                // Alipay order request. The ok response carries a payInfo string that ZFBPAY hands
                // to the SDK.
                RequestParams params = XUtilParams.getRequestParams("http://api.appserver.example:8088/api/pay/alipay.json", HttpConfig.KEY_PAYINFO_ZFB, SharedPreferencesUtils.getString("sessionId", ""), "", paySum + "",
                        "charge", "", "", "");


                XUtil.Post(params , new MyCallBack<PayInfoZFBBean>() {
                    @Override
                    public void onSuccess(PayInfoZFBBean result) {
                        super.onSuccess(result);

                        if (result !=null){
                            if (result.result.equals("ok")) {

                                tradeNo = result.responseBody.tradeNo;

                                ZFBPAY(result.responseBody.payInfo);

                                Util.getInstance().showToast("正在调起支付宝支付");

                            } else {

                                recharge.setEnabled(true);
                                Util.getInstance().showToast(result.response.msg);
                            }
                        }else {
                            recharge.setEnabled(true);
                            Util.getInstance().showToast("充值信息获取失败");

                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();

                        cancelPb();

                    }
                });



            }else {

                // Reached when pay holds neither channel name.
                Util.getInstance().showToast("请选择支付方式");

            }

        }

    }
    /**
     * Launches the Alipay SDK with the server's order string. payV2 runs on a new thread, and its
     * result map is posted back to mHandler under SDK_PAYZFB_FLAG.
     */
    private void ZFBPAY(final String orderInfo) {

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // The Message carries the result Map in obj, and handleMessage casts it back.
                Message msg = new Message();
                msg.what = SDK_PAYZFB_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 获取充值列表
     */
    public void getRechargeData() {
        if (SharedPreferencesUtils.getString("sessionId", "") != null) {

            RequestParams params = XUtilParams.getRequestParams("http://api.appserver.example:8088/api/recharge/list.json", HttpConfig.RECHARGE_PARAMS,  SharedPreferencesUtils.getString("sessionId", ""));


            XUtil.Post(params , new MyCallBack<PayMoneyInfo>() {
                @Override
                public void onSuccess(PayMoneyInfo result) {
                    super.onSuccess(result);

                    System.out.println(result);

                    if (result !=null){
                        if (result.result.equals("ok")) {
                            // The list from the server may be null. The adapter is built before
                            // the check but attached to the grid only when the list has items.
                            payMoneyList = result.responseBody.rechargeVO;
                            adpater = new PayMoneyTypeAdpater(PayActivity.this, payMoneyList);
                            if (payMoneyList != null && payMoneyList.size() > 0) {
                                nrg_pay_num.setAdapter(adpater);

                                // Typed input and grid taps are wired only when preset amounts
                                // exist; without them editInputListener stays null.
                                editInputListener = new EditInputListener(adpater, et_input_pay, tv_money_info, payMoneyList);
                                et_input_pay.addTextChangedListener(editInputListener);
                                selectPayItemListtener = new SelectPayItemListtener(nrg_pay_num, tv_money_info, et_input_pay);
                                nrg_pay_num.setOnItemClickListener(selectPayItemListtener);

                            }
                        }else if (result.result.equals("fail")) {
                            Util.getInstance().showToast(result.response.msg);

                        }else {
                            Util.getInstance().showToast("获取充值列表失败");
                        }

                    }else {
                        Util.getInstance().showToast("获取充值列表失败");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onFinished() {
                    super.onFinished();

                    cancelPb();

                }
            });

        }
    }

    /**
     * Checks one channel box and unchecks the other; each caller passes opposite flags.
     */
    private void setPayMode(boolean aliPayFlag,boolean wechatFlag){

       aliPayMode.setChecked(aliPayFlag);
       wechatPayMode.setChecked(wechatFlag);
    }


    /**
     * Created as an instance field, so it is bound to the main thread's looper. The Alipay result
     * posted from the worker thread is therefore handled where the views can be touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // WeChat pay callback result code
                    int code = (int) msg.obj;
                    // 0 means success and -2 means cancel; any other code is treated as failure.
                    // The two non-success branches re-enable the pay button.
                    if (code == 0){
                        showPaySucess();
                    }else if (code == -2){
                        Util.getInstance().showToast("支付取消");
                        recharge.setEnabled(true);
                    }else {
                        Util.getInstance().showToast("支付失败");
                        recharge.setEnabled(true);
                    }
                    break;

                case SDK_PAYZFB_FLAG:

                    Log.e("支付返回",""+msg.obj);

                    // PayResult wraps the map returned by payV2, and only its status string is
                    // checked.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        showPaySucess();

                    } else {
                        recharge.setEnabled(true);
                        Util.getInstance().showToast("支付失败");
                    }

                    break;
                default:
                    break;
            }

        }
    };

}
