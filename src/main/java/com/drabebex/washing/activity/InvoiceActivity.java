/*
 * Runs the invoice request screen: it prefills the form, lets the user pick orders and a region,
 * and posts the application. init shows the progress indicator and asks the server for the user's
 * default address, which fills name, phone, region and detail, or else falls back to the cached
 * user config. initView starts location, whose callback stores a city used only as the popup's
 * second-choice starting region. Choosing orders through SelectOrderActivity (request code 200)
 * sets the amount text and the comma-joined order ids in invoiceID. Submit validates, checks the
 * network, then posts; every showPb is matched by cancelPb in the request's onFinished.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.baiduloc.LocInfo;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.CityBean;
import com.drabebex.washing.bean.InvoiceAmountInfo;
import com.drabebex.washing.bean.InvoiceUserInfo;
import com.drabebex.washing.bean.OpenInvoiceInfo;
import com.drabebex.washing.bean.SelectOrderInfo;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.UserInfoHttpUtils;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.AddressSelectListener;
import com.drabebex.washing.interfaces.BDLocListener;
import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.AddressSelectPop;
import com.drabebex.washing.view.InvoicePop;
import com.drabebex.washing.view.TopTitleView;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InvoiceActivity extends BaseActivity implements AddressSelectListener,BDLocListener {

    @ViewInject(R.id.top_title)
    private TopTitleView top_title;

    @ViewInject(R.id.et_invoice_money)
    private TextView et_invoice_money;

    @ViewInject(R.id.et_invoice_name)
    private EditText et_invoice_name;

    @ViewInject(R.id.et_invoice_tel)
    private EditText et_invoice_tel;

    @ViewInject(R.id.tv_select_address)
    private TextView tv_select_address;

    @ViewInject(R.id.et_invoice_address)
    private EditText et_invoice_address;


    /**
     * Built lazily on the first region tap and reused after that, so its starting province, city
     * and district are fixed at that moment; a default address or location that arrives later does
     * not change it.
     */
    private AddressSelectPop pop;

    private String mSelectAddress;
    private String mInvoiceMoney;
    private String mInvoiceName;
    private String mInvoiceTel;
    private String mInvoiceAddress;

    private TextView tvRight;
    private String limit;

    /**
     * Comma-separated order ids written by onActivityResult; it stays empty until orders are
     * chosen, and submit refuses to send while it is empty.
     */
    private String invoiceID = "";

    /**
     * Filled by locAddress from the device location; used only when no default address came back
     * from the server.
     */
    CityBean cityBean = null;

    /**
     * Set only when all six address fields in the confirm response are non-null; it has first
     * priority as the popup's starting region.
     */
    private InvoiceUserInfo.UserAddressVo userDefAddress;

    @Override
    protected void init() {
        setContentView(R.layout.activity_invoice);
        x.view().inject(this);
        showPb();
        // The progress indicator shown here is dismissed in getUserInfo's onFinished, after both
        // success and error.
        getUserInfo();
    }

    @Override
    protected void initView() {
        MyApplication.getInstance().startLoc(this);
        setTopTitle(top_title, this, "开具发票", "发票说明");
        tvRight = top_title.getTvRight();
        MyApplication.getInstance().startLoc(this);
    }

    @Event({R.id.rl_select_region, R.id.btn_submit, R.id.et_invoice_money, R.id.tv_right})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_region:
                // Starting region priority: server default address, then located city, then three
                // empty ids.
                if (null == pop) {
                    if (userDefAddress != null) {
                        pop = new AddressSelectPop(this, this,
                                userDefAddress.provinceNo, userDefAddress.cityNo, userDefAddress.countyNo);
                    } else {

                        if (cityBean != null) {
                            pop = new AddressSelectPop(this, this,
                                    cityBean.provinceNo, cityBean.cityNo, cityBean.districtNo);
                        } else {
                            pop = new AddressSelectPop(this, this,
                                    "", "", "");
                        }
                    }

                }
                pop.show(tv_select_address);
                break;
            case R.id.btn_submit:
                Util util = Util.getInstance();
                mInvoiceMoney = et_invoice_money.getText().toString();
                mInvoiceName = et_invoice_name.getText().toString();
                mInvoiceTel = et_invoice_tel.getText().toString();
                mSelectAddress = tv_select_address.getText().toString();
                mInvoiceAddress = et_invoice_address.getText().toString();
                // All seven checks share one block so a single failure stops the request; the
                // inner chain then shows one toast for the first failing field, checking the phone
                // format before region and detail.
                if (StringUtils.isEmpty(mInvoiceMoney)
                        || StringUtils.isEmpty(mInvoiceName)
                        || StringUtils.isEmpty(mInvoiceTel)
                        || StringUtils.isEmpty(mSelectAddress)
                        || StringUtils.isEmpty(mInvoiceAddress)
                        || StringUtils.isEmpty(invoiceID)
                        || !Util.getInstance().checkTelPhone(mInvoiceTel)) {


                    if(StringUtils.isEmpty(mInvoiceMoney)){
                        util.showToast("请选择要开具发票的订单");
                    }else if(StringUtils.isEmpty(mInvoiceName)){
                        util.showToast("姓名不能为空");
                    }else if(StringUtils.isEmpty(mInvoiceTel)){
                        util.showToast("手机号不能为空");
                    }else if(!Util.getInstance().checkTelPhone(mInvoiceTel)){
                        util.showToast("请输入正确的手机号");
                    }else if(StringUtils.isEmpty(mSelectAddress)){
                        util.showToast("省份、城市不能为空");
                    }else if(StringUtils.isEmpty(mInvoiceAddress)){
                        util.showToast("详细地址不能为空");
                    }
                    // Leaves the switch, so neither showPb nor the request runs.
                    break;
                }


                if (!Util.getInstance().checkNetworkInfo()) {
                    Util.getInstance().showToast("网络连接失败，请检查网络");
                    // Returning here has the same effect as break, since nothing follows the
                    // switch.
                    return;
                }
                showPb();
                invoice();
                break;
            case R.id.et_invoice_money:
                // Hands the current ids to the order picker under the key "invoiceID"; the picked
                // list comes back to onActivityResult with request code 200.
                Intent intent = new Intent(this, SelectOrderActivity.class);
                intent.putExtra("invoiceID",invoiceID);
                UIUtils.startActivityForResult(this, intent, 200);
                break;
            case R.id.tv_right:
                InvoicePop invoicePop = new InvoicePop(this);
                // The popup is anchored to the title bar's right text view captured in initView.
                invoicePop.show(tvRight);
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(){

        // The session id is read from shared preferences, where LoginActivity stores it, and
        // defaults to an empty string when absent.
        RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/user/confirm.json",
                HttpConfig.KEY_ORDERQUEREN, SharedPreferencesUtils.getString("sessionId", ""),
                MyApplication.getInstance().getAreaID(), "");
        XUtil.Post(params, new MyCallBack<InvoiceUserInfo>() {
            @Override
            public void onSuccess(InvoiceUserInfo result) {
                super.onSuccess(result);

                MyLog.e("result--->", "" + result);
                if (result != null) {
                    if (result.result.equals("ok")) {


                        // Any null among these fields sends the screen to the fallback branch,
                        // which fills only name and phone and leaves region and detail for the
                        // user.
                        if(result.responseBody.addressVO.address!=null
                                &&result.responseBody.addressVO.cityNo!=null
                                &&result.responseBody.addressVO.countyNo!=null
                                &&result.responseBody.addressVO.provinceNo != null
                                &&result.responseBody.addressVO.name!=null
                                &&result.responseBody.addressVO.mdn!=null){
                            userDefAddress = result.responseBody.addressVO;
                            et_invoice_name.setText(result.responseBody.addressVO.name);
                            et_invoice_tel.setText(result.responseBody.addressVO.mdn);

                            // Province, city and county ids are turned into names through the city
                            // DAO and joined with single spaces plus a trailing space, e.g. ids
                            // for P, C and D give "P C D ".
                            String provinceName = MyApplication.getInstance().getCityDao().getNameByAreaID(result.responseBody.addressVO.provinceNo);
                            String cityName = MyApplication.getInstance().getCityDao().getNameByAreaID(result.responseBody.addressVO.cityNo);
                            String countyName = MyApplication.getInstance().getCityDao().getNameByAreaID(result.responseBody.addressVO.countyNo);

                            tv_select_address.setText(provinceName + " " + cityName + " " + countyName + " ");

                            et_invoice_address.setText(result.responseBody.addressVO.address);

                        }else {

                            //没设置默认信息,获取用户userInfo
                            UserInfoHttpUtils.getUserInfo(MyApplication.getInstance());
                            // Name and phone come from the user config as it stands at this
                            // moment, not from the refresh requested just before.
                            et_invoice_name.setText(MyApplication.getInstance().getUserConfig().getUserName());
                            et_invoice_tel.setText(MyApplication.getInstance().getUserConfig().getUserMdn());

                        }



                    }else {
                        //没设置默认信息,获取用户userInfo
                        UserInfoHttpUtils.getUserInfo(MyApplication.getInstance());
                        et_invoice_name.setText(MyApplication.getInstance().getUserConfig().getUserName());
                        et_invoice_tel.setText(MyApplication.getInstance().getUserConfig().getUserMdn());
                    }
                } else {
                    // A null parsed result is reported to the user as a network failure.
                    Util.getInstance().showToast("网络连接失败，请检查网络");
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


    private void invoice() {

        // Region text and detail are joined with no separator; with prefilled text "P C D " and
        // detail "Room 5" the server gets "P C D Room 5", because the region text already ends in
        // a space.
        RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/invoice/apply.json",
                HttpConfig.KEY_INVOICE, SharedPreferencesUtils.getString("sessionId", ""), mInvoiceMoney
                , mInvoiceName, mInvoiceTel, mSelectAddress + mInvoiceAddress,invoiceID);
        XUtil.Post(params, new MyCallBack<OpenInvoiceInfo>() {
            @Override
            public void onSuccess(OpenInvoiceInfo result) {
                super.onSuccess(result);
                System.out.println(result);
                if (result != null) {
                    // Only "ok" closes the screen; "fail" shows the server message and keeps the
                    // form for correction, and any other value is ignored.
                    if (result.result.equals("ok")) {
                        Util.getInstance().showToast("开具发票成功");
                        finish();
                    } else if (result.result.equals("fail")) {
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
                super.onFinished();
                // Dismisses the indicator that the submit branch showed just before calling
                // invoice().
                cancelPb();
            }
        });
    }

    /**
     * 地址选择
     */
    @Override
    public void addressSelectListener(int type, String address, String provinceid, String cityid, String districtid) {
        // Only type 1 changes the form; the ids are dropped, so submit sends the region as display
        // text, not as ids.
        switch (type) {
            case 1:
                tv_select_address.setText(address + "");
                break;
        }
    }

    /**
     * Posts the invoice credit request with the stored session id; the result surfaces only as a
     * toast on "fail", and onFinished calls cancelPb either way.
     */
    public void getInvoiceLimit() {

        RequestParams getInvoiceRequest = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/invoice/credit.json",
                HttpConfig.GET_INVOICE_LIMIT_PARAMS, SharedPreferencesUtils.getString("sessionId", ""));
        XUtil.Post(getInvoiceRequest, new MyCallBack<InvoiceAmountInfo>() {
            @Override
            public void onSuccess(InvoiceAmountInfo result) {
                super.onSuccess(result);
                System.out.println(result);
                if (result != null) {
                    if (result.result.equals("ok")) {

                    } else if (result.result.equals("fail")) {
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
                super.onFinished();
                cancelPb();
            }
        });
    }


    /**
     * 发票金额选择
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 200; any other result, including a
        // cancelled picker, leaves amount and ids unchanged.
        if (requestCode == 200 && resultCode == 200) {
            ArrayList<SelectOrderInfo.OrdersVOs> mInvoiceList;
            String orderID = "";
            int count = 0;
            double amount = 0;
            if (data != null) {
                mInvoiceList = (ArrayList<SelectOrderInfo.OrdersVOs>) data.getSerializableExtra("invoiceList");
                // Sums actualAmount and builds the id list, adding a comma after every order
                // except the last one found by count. Example: orders A (10.5) and B (20) give
                // amount 30.5 and ids "A,B"; an empty list gives amount 0 and ids "", which submit
                // then rejects.
                for (SelectOrderInfo.OrdersVOs order : mInvoiceList) {
                    count += 1;
                    amount += order.actualAmount;
                    if (count == mInvoiceList.size()) {
                        orderID +=  order.orderId;
                    } else {
                        orderID += order.orderId + ",";
                    }
                }
                // The formatted amount both shows on screen and is sent as the invoice amount, so
                // it always matches the ids stored next.
                et_invoice_money.setText(StringUtils.getPrice(amount));
                invoiceID = orderID;
            }
        }

    }


    @Override
    public void locAddress(LocInfo mLocInfo) {
        if (mLocInfo != null) {
            // The located city is looked up through the same city DAO; a null location is ignored,
            // and a popup that already exists keeps its region.
            cityBean = MyApplication.getInstance().getCityDao().selectInfo(mLocInfo);

        }
    }
}
