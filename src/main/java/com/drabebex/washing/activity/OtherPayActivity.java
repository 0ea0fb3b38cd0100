/*
 * Lets the user top up another person's account: it loads the selectable recharge amounts, takes a
 * phone number typed in or picked from contacts, and pays through WeChat or Alipay. On a valid
 * submit, onClick stores the cleaned number in mdn and then calls otherPayMoney. That method posts
 * an order request for the checked channel and passes the server's reply to the matching payment
 * SDK. Both payment outcomes arrive in mHandler, which either shows a success popup or re-enables
 * the recharge button. Dismissing the popup refreshes user info and closes the screen.
 */
package com.drabebex.washing.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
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
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.UserInfoHttpUtils;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.EditInputListener;
import com.drabebex.washing.interfaces.SelectPayItemListtener;
import com.drabebex.washing.pay.PayResult;
import com.drabebex.washing.utils.MyLog;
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

/**
 * 好友代充值
 */

public class OtherPayActivity extends WXPayEntryActivity implements PopupWindow.OnDismissListener {

    @ViewInject(R.id.top_title)
    private TopTitleView top_title;
    @ViewInject(R.id.piv_aliPay)
    private PayItemView piv_aliPay;
    @ViewInject(R.id.piv_wechat)
    private PayItemView piv_wechat;
    @ViewInject(R.id.nrg_pay_num)
    private NoRollGridView nrg_pay_num;
    @ViewInject(R.id.et_tel_number)
    private EditText et_tel_number;
    @ViewInject(R.id.et_input_pay)
    private EditText et_input_pay;
    @ViewInject(R.id.tv_money_info)
    private TextView tv_money_info;

    //支付方式
    private CheckBox aliPayMode;
    private CheckBox wechatPayMode;
    private PayMoneyTypeAdpater payAdapter;
    /**
     * Starts as an empty list and is replaced by the server's list when the recharge list loads;
     * the adapter and EditInputListener are built on that replacement.
     */
    private List<PayMoneyInfo.RechargeVOs> payMoneyList = new ArrayList<>();
    private EditInputListener editInputListener;
    private SelectPayItemListtener selectPayItemListtener;
    private HintPopUpWindow pop;
    /**
     * Message code for Alipay results in mHandler, kept apart from the code 1 branch that reads an
     * Integer error code.
     */
    private static final int SDK_PAYZFB_FLAG = 2;

    @ViewInject(R.id.tv_communicate_book)
    private TextView tv_communicate_book;
    /**
     * Holds the last non-empty number read from the picked contact, with spaces and dashes
     * removed.
     */
    private String usernumber;

    /**
     * Submit button, disabled while an order request or payment is in flight and re-enabled on
     * every failure or cancel path.
     */
    @ViewInject(R.id.btn_other_pay)
    LinearLayout recharge;

    @Override
    protected void init() {
        setContentView(R.layout.activity_other_pay);
        x.view().inject(this);

        // The recharge list is requested only when the network check passes. Otherwise the grid
        // stays empty and editInputListener stays null, so otherPayMoney falls back to parsing the
        // typed amount.
        if (Util.getInstance().checkNetworkInfo()) {
            showPb();
            getRechargeData();
        }
    }

    @Override
    protected void initView() {
        setTopTitle(top_title, this, "代他人充值", "代充记录");
        TextView rightTextView = top_title.getTvRight();
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.startActivity(OtherPayActivity.this, OtherPayRecordActivity.class);
            }
        });
        // api is created and registered here, and otherPayMoney depends on it both for the version
        // check and for sending the pay request.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        // mHandler is passed to setHandler; its code 1 branch casts msg.obj to Integer, so
        // whatever sends code 1 must supply an Integer.
        setHandler(mHandler);
        aliPayMode = piv_aliPay.getPayMode();
        wechatPayMode = piv_wechat.getPayMode();
        // WeChat is preselected, so one pay mode is checked from the start; each pay item click
        // checks exactly one of the two.
        setPayMode(false, true);
    }


    /**
     * Fetches the selectable recharge amounts with the stored sessionId, then wires the amount
     * grid and input listeners to the result. The progress indicator shown in init is cleared when
     * the request finishes.
     */
    public void getRechargeData() {
        String token = SharedPreferencesUtils.getString("sessionId", "");
        if (token != null) {// 有token就添加一个参数
            RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/recharge/list.json", HttpConfig.RECHARGE_PARAMS, SharedPreferencesUtils.getString("sessionId", ""));
            XUtil.Post(params, new MyCallBack<PayMoneyInfo>() {

                @Override
                public void onSuccess(PayMoneyInfo result) {
                    super.onSuccess(result);
                    System.out.println(result);
                    if (result != null) {
                        if (result.result.equals("ok")) {
                            payMoneyList = result.responseBody.rechargeVO;
                            payAdapter = new PayMoneyTypeAdpater(OtherPayActivity.this, payMoneyList);
                            // Only a non-empty list wires the grid and both listeners. An "ok"
                            // reply with no items leaves the grid blank and shows no message.
                            if (payMoneyList != null && payMoneyList.size() > 0) {
                                nrg_pay_num.setAdapter(payAdapter);
                                editInputListener = new EditInputListener(payAdapter, et_input_pay, tv_money_info, payMoneyList);
                                et_input_pay.addTextChangedListener(editInputListener);
                                selectPayItemListtener = new SelectPayItemListtener(nrg_pay_num, tv_money_info, et_input_pay);
                                nrg_pay_num.setOnItemClickListener(selectPayItemListtener);

                            }
                        } else if (result.result.equals("fail")) {
                            // A "fail" reply shows the server's own message; any other result
                            // value, or a null result, shows a generic failure toast.
                            Util.getInstance().showToast(result.response.msg);
                        } else {

                            Util.getInstance().showToast("获取充值列表失败");
                        }
                    } else {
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
                    // Clearing the progress here covers success and error alike, since onFinished
                    // runs after either.
                    cancelPb();
                }
            });
        }

    }

    /**
     * Sets both boxes at once, so callers pass exactly one true to keep the two modes exclusive.
     */
    private void setPayMode(boolean zfb, boolean wx) {
        aliPayMode.setChecked(zfb);
        wechatPayMode.setChecked(wx);
    }


    @Event({R.id.tv_communicate_book, R.id.piv_wechat, R.id.piv_aliPay, R.id.btn_other_pay
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_communicate_book:
                //通讯录点击事件
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                // Request code 0 is not checked on return; onActivityResult treats any OK result
                // as a contact pick.
                startActivityForResult(intent, 0);
                break;
            case R.id.piv_wechat:
                setPayMode(false, true);
                break;
            case R.id.piv_aliPay:
                setPayMode(true, false);
                break;
            case R.id.btn_other_pay:
                //其它充值
                String sum = et_input_pay.getText().toString();
                // Spaces and dashes are stripped before validation, e.g. "12 34-56" becomes
                // "123456", and the result is kept in mdn for otherPayMoney.
                mdn = et_tel_number.getText().toString().replace(" ", "").replace("-", "");

                // Checks run in order: amount and number present and the number valid, then which
                // check failed picks the toast. An empty amount with a valid number falls through
                // to the last branch.
                if (!StringUtils.isEmpty(sum) && !StringUtils.isEmpty(mdn) && Util.getInstance().checkTelPhone(mdn)) {
                    // The amount must parse as an int; an amount of 0 is rejected with a
                    // minimum-amount toast.
                    if (Integer.parseInt(sum) > 0) {
                        otherPayMoney();
                    } else {
                        Util.getInstance().showToast("最少充值1元");
                    }
                } else if (StringUtils.isEmpty(mdn)) {
                    Util.getInstance().showToast("请输入要充值好友的手机号");
                } else if (!Util.getInstance().checkTelPhone(mdn)) {
                    Util.getInstance().showToast("请输入正确的手机号");
                } else {
                    Util.getInstance().showToast("请选择充值金额");
                }

                break;
        }
    }

    /**
     * Reads the checked pay mode into pay, then posts a channel-specific order request. WeChat
     * orders go to api.sendReq and Alipay orders go to ZFBPAY. mdn must already be set by onClick.
     */
    private void otherPayMoney() {
        String token = SharedPreferencesUtils.getString("sessionId", "");
        if (token != null && !StringUtils.isEmpty(mdn)) {
            // If neither box were checked, pay would keep its earlier value, starting from the
            // empty string.
            if (aliPayMode.isChecked()) {
                pay = "alipay";
            } else if (wechatPayMode.isChecked()) {
                pay = "wx";

            }

            // Uses the listener's amount when the recharge list loaded, otherwise the typed text.
            int paySum = editInputListener != null ? editInputListener.getPaySumNum() : Integer.parseInt(et_input_pay.getText().toString());
            if (pay.equals("wx")) {
                // Below this fixed minimum supported API value only a toast is shown; no request
                // is sent and the button stays enabled.
                if (api.getWXAppSupportAPI() < 0x22000001) {
                    Util.getInstance().showToast("您的微信不支持支付");

                } else {
                    recharge.setEnabled(false);
                    showPb();
                    // The WeChat request sends the amount multiplied by 100 (5 becomes "500"),
                    // while the Alipay request sends it unchanged (5 becomes "5").
                    RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/pay/wxPay.json", HttpConfig.KEY_PAYINFO_WX, SharedPreferencesUtils.getString("sessionId", ""), "", paySum * 100 + "", "recharge", mdn, "", "");
                    XUtil.Post(params, new MyCallBack<PayInfoWXBean>() {

                        @Override
                        public void onSuccess(PayInfoWXBean result) {
                            super.onSuccess(result);
                            if (result != null) {
                                if (result.result.equals("ok")) {
                                    // The pay request is built from the server's signed fields;
                                    // appId is the same id registered with api in initView.
                                    PayReq request = new PayReq();
                                    request.appId = "YOUR_WX_APP_ID";
                                    request.partnerId = result.responseBody.mch_id;
                                    request.prepayId = result.responseBody.prepay_id;
                                    request.nonceStr = result.responseBody.nonce_str;
                                    request.timeStamp = result.responseBody.timestamp;
                                    request.packageValue = result.responseBody.package_info;
                                    request.sign = result.responseBody.sign;
                                    tradeNo = result.responseBody.tradeNo;
                                    api.sendReq(request);
                                    Util.getInstance().showToast("正在调起微信支付");
                                } else {
                                    // Any non-"ok" or null reply re-enables the button so the user
                                    // can retry.
                                    recharge.setEnabled(true);

                                    Util.getInstance().showToast(result.response.msg);
                                }
                            } else {
                                recharge.setEnabled(true);
                                Util.getInstance().showToast("充值信息获取失败");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            // Errors re-enable the button here, while onFinished clears the
                            // progress in both outcomes.
                            recharge.setEnabled(true);
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            cancelPb();
                        }
                    });
                }

                //这里调起微信的充值
            } else if (pay.equals("alipay")) {
                //支付宝充值
                recharge.setEnabled(false);
                showPb();
                RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/pay/alipay.json", HttpConfig.KEY_PAYINFO_ZFB, SharedPreferencesUtils.getString("sessionId", ""), "", paySum + "", "recharge", mdn, "", "");
                XUtil.Post(params, new MyCallBack<PayInfoZFBBean>() {

                    @Override
                    public void onSuccess(PayInfoZFBBean result) {
                        super.onSuccess(result);
                        if (result != null) {
                            if (result.result.equals("ok")) {
                                tradeNo = result.responseBody.tradeNo;
                                // The returned order string is handed to the SDK on a worker
                                // thread, so this toast appears before the payment screen
                                // finishes.
                                ZFBPAY(result.responseBody.payInfo);

                                Util.getInstance().showToast("正在调起支付宝支付");
                            } else {
                                recharge.setEnabled(true);
                                Util.getInstance().showToast(result.response.msg);
                            }
                        } else {
                            recharge.setEnabled(true);
                            Util.getInstance().showToast("充值信息获取失败");
                        }


                    }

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

            } else {
                // Reached only when pay is neither "wx" nor "alipay".
                Util.getInstance().showToast("请选择支付方式");
            }
        } else {
            if (StringUtils.isEmpty(mdn)) {
                Util.getInstance().showToast("请输入要充值好友的手机号");
            }

        }

    }

    /**
     * Runs the blocking Alipay call off the main thread and posts its result map to mHandler as
     * SDK_PAYZFB_FLAG.
     */
    private void ZFBPAY(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OtherPayActivity.this);
                // payV2 blocks until the user leaves the Alipay flow, then returns the result as a
                // key-value map.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Log.i("msp", "" + result.toString());

                Message msg = new Message();
                msg.what = SDK_PAYZFB_FLAG;
                msg.obj = result;
                // Posting through mHandler moves result handling back to the main thread, where
                // the popup and toasts can touch views.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Handles both payment outcomes: code 1 carries a WeChat Integer error code, and
     * SDK_PAYZFB_FLAG carries an Alipay result map.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int err = (Integer) msg.obj;
                    // 0 counts as success, -2 as a user cancel, and any other value as a failure;
                    // only the non-success cases re-enable the button.
                    if (err == 0) {
                        // The popup is created once and reused, so the dismiss listener is
                        // attached only on creation.
                        if (pop == null) {
                            pop = new HintPopUpWindow("充值成功", "", UIUtils.getString(R.string.sure));
                            pop.setOnDismissListener(OtherPayActivity.this);
                        } else {
                            pop.setTitle("充值成功");
                        }
                        pop.setType(22);
                        pop.show(top_title);
                    } else if (err == -2) {
                        Util.getInstance().showToast("微信支付取消");

                        recharge.setEnabled(true);
                    } else {
                        Util.getInstance().showToast("微信支付失败");
                        recharge.setEnabled(true);
                    }
                    break;
                case SDK_PAYZFB_FLAG:
                Log.e("支付返回", "" + msg.obj);
                    // PayResult reads the status from the map, and only status "9000" counts as
                    // success; any other status re-enables the button.
                    PayResult payResult = new PayResult((Map<String,String>)msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (pop == null) {
                            pop = new HintPopUpWindow("充值成功", "",UIUtils.getString(R.string.sure));
                            pop.setOnDismissListener(OtherPayActivity.this);
                        } else {
                            pop.setTitle("充值成功");
                        }
                        pop.setType(22);
                        pop.show(top_title);
                    }else {
                        recharge.setEnabled(true);
                        Util.getInstance().showToast("支付宝支付失败");
                    }

                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored, so only resultCode decides whether a contact is read.
        getTelNumber(resultCode, data);
    }

    //从联系人中获取带充值手机号码
    private void getTelNumber(int resultCode, Intent data) {
        // Looks up the picked contact's id, then queries all its phone rows.
        if (resultCode == RESULT_OK) {
            try {
                ContentResolver contentResolver = getContentResolver();
                Uri contactData = data.getData();
                @SuppressWarnings("deprecation")
                Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                cursor.moveToFirst();
                // moveToFirst takes the first row of the picked contact.
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));


                Cursor phone = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                + " = ?", new String[]{contactId}, null);
                // Each non-empty number overwrites the field, so the contact's last non-empty
                // number is the one left in et_tel_number.
                while (phone.moveToNext()) {
                    usernumber = phone.getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    MyLog.e("电话号码", usernumber + "___");
                    if (!StringUtils.isEmpty(usernumber)) {
                        usernumber = usernumber.replace(" ", "");
                        usernumber = usernumber.replace("-", "");
                        et_tel_number.setText(usernumber);

                    } else {
                        // An empty number clears usernumber but leaves the text field as it was.
                        usernumber = "";
                    }
                }
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    private IWXAPI api;
    private String mdn;
    private String tradeNo = "";

    /**
     * Starts empty; otherPayMoney sets it to "wx" or "alipay" from the checked box.
     */
    private String pay = "";


    @Override
    public void onDismiss() {
        UserInfoHttpUtils.getUserInfo(application);
        UIUtils.finishActivity(this);
    }


}
