/*
 * Tops up the balance with a prepaid card number and password. init shows progress and loads the
 * current balance, hiding the progress when that request ends. Pressing confirm, with a stored
 * session id and both fields filled, posts the card details. An ok reply stores the returned
 * balance in the user config and closes the screen, and a fail reply shows the server message.
 */
package com.drabebex.washing.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.PayCardInfo;
import com.drabebex.washing.bean.UserInfo;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RechargeableCardActivity extends BaseActivity {

    @ViewInject(R.id.top_title)
    private TopTitleView top_title;

    @ViewInject(R.id.et_card_num)
    private EditText et_card_num;

    @ViewInject(R.id.et_card_paw)
    private EditText et_card_paw;
    @ViewInject(R.id.surplus_money)
    private TextView surplus_money;

    /**
     * Instance field that stays null when the district name is empty; it is then sent as is.
     */
    private String cityNo;


    @Override
    protected void init() {
        setContentView( R.layout.activity_rechargeable_card);
        x.view().inject(this);

        showPb();
        getMoneyInfo();
    }

    @Override
    protected void initView() {

        setTopTitle(top_title,this,"充值卡",null);
    }

    private void getMoneyInfo() {

        // The district name is mapped to an id through the city DAO before the request is built.
        String cityname = MyApplication.getInstance().getInfoDistrict();

        if (!StringUtils.isEmpty(cityname)) {
            cityNo = MyApplication.getInstance().getCityDao().getIDByAreaName(cityname);

        }

        // Same user info request as on the payment screen; here only the balance label is filled.
        RequestParams params = XUtilParams.getRequestParams("http://api.appserver.example:8088/api/user/info.json", HttpConfig.USER_INFO_PARAMS, SharedPreferencesUtils.getString("sessionId", ""), cityNo);

        XUtil.Post(params , new MyCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                super.onSuccess(result);

                System.out.println(result);
                // Only "ok" and "fail" are handled; any other result leaves the label as it is.
                if (result.result.equals("ok")) {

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

    /**
     * xUtils binds this method to the confirm button.
     */
    @Event({R.id.btn_sure})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.btn_sure:
                // When no session id is stored, nothing happens at all, not even a toast.
                if ( !StringUtils.isEmpty(SharedPreferencesUtils.getString("sessionId", ""))) {

                    String cardNum = et_card_num.getText().toString();
                    String cardPaw = et_card_paw.getText().toString();
                    // Both the card number and the password must be non-empty; otherwise a toast
                    // asks for them.
                    if (!StringUtils.isEmpty(cardNum)&&!StringUtils.isEmpty(cardPaw)){

                    // No progress indicator is shown for this request, and its onFinished does not
                    // touch one.
                    RequestParams params = XUtilParams.getRequestParams("http://api.appserver.example:8088/api/recharge/cardCharge.json", HttpConfig.CARD_PAY_PARAMS, SharedPreferencesUtils.getString("sessionId", ""), cardNum, cardPaw);

                    XUtil.Post(params , new MyCallBack<PayCardInfo>() {
                        @Override
                        public void onSuccess(PayCardInfo result) {
                            super.onSuccess(result);

                            System.out.println(result);

                            if (result !=null){

                                if (result.result.equals("ok")) {
                                    Util.getInstance().showToast("充值成功");


                                    // Saves the balance from the reply in the shared UserConfig
                                    // before finish(); this screen does not reload it.
                                    MyApplication.getInstance().getUserConfig().setUserAccountMoney(result.responseBody.balance);
                                    finish();

                                }else if (result.result.equals("fail")) {
                                    Util.getInstance().showToast(result.response.msg);

                                }

                            }else {
                                // A null reply and a network error both show the recharge-failed
                                // toast, while a result other than ok or fail shows nothing.
                                Util.getInstance().showToast("充值失败");

                            }

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            Util.getInstance().showToast("充值失败");
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();

                        }
                    });

                    }else {
                        Util.getInstance().showToast("卡号或密码不能为空");
                    }

                }
                break;
        }
    }
}
