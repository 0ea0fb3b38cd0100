/*
 * Handles phone-number login, persists the session on success, and decides where to go next. A tap
 * on login reads the fields, checks for empty input, phone format and network, then posts the
 * login with device details. On "ok" the session id, password, account, city and phone go into
 * shared preferences and the user config, then the screen either just closes or opens HomeActivity
 * based on the launch intent's flags and its "type" extra. The back button and the back key follow
 * the same routing. onFinished refreshes user info when the config reports a login and the network
 * is up.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.LoginResult;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.UserInfoHttpUtils;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.account)
    private EditText account;

    @ViewInject(R.id.password)
    private EditText password;

    /**
     * Captured by getUserInputData at tap time; loginServer sends it, and it is saved on success.
     */
    private String mAccount;

    @ViewInject(R.id.tv_show_password)
    private TextView tv_show_password;

    /**
     * True while the password is shown as plain text; each tap on the eye icon flips it along with
     * the icon.
     */
    private boolean isShow = false;

    @ViewInject(R.id.back)
    private TextView back;

    private String pass;

    private Util util;

    private LoginResult loginReturn;

    private UserConfig userConfig;

    @Override
    protected void init() {
        setContentView(R.layout.activity_login);
        x.view().inject(this);
        // The whole flags value is compared with ==, so this routing only matches when
        // FLAG_ACTIVITY_NEW_TASK is the sole flag set.
        flags = this.getIntent().getFlags();
        // Missing extra gives 0. A value of -1 means just close and return to the caller; 1 and
        // every other value open HomeActivity first.
        type = this.getIntent().getIntExtra("type", 0);
        userConfig = MyApplication.getInstance().getUserConfig();
    }

    @Override
    protected void initView() {
        util = Util.getInstance();
        getData();
    }

    private int flags;


    private void getData() {
    }

    private void getUserInputData() {
        mAccount = account.getText().toString();
        pass = password.getText().toString();
    }


    private int type;

    @Event({R.id.back, R.id.login, R.id.forget_password, R.id.register, R.id.tv_show_password})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                // Example: launched with type -1 and no flags, back only finishes; launched with
                // NEW_TASK as the only flag, back opens HomeActivity whatever type holds.
                if(flags == Intent.FLAG_ACTIVITY_NEW_TASK){
                    UIUtils.startActivity(this,HomeActivity.class);
                    UIUtils.finishActivity(this);
                }else if(type==1) {
                    UIUtils.startActivity(this,HomeActivity.class);
                    UIUtils.finishActivity(this);
                }else if(type == -1){
                    UIUtils.finishActivity(this);
                }else {
                    UIUtils.startActivity(this,HomeActivity.class);
                    UIUtils.finishActivity(this);
                }


                break;

            case R.id.tv_show_password:
                if (!isShow) {
                    // HideReturnsTransformationMethod shows the characters as typed;
                    // PasswordTransformationMethod masks them again.
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    tv_show_password.setBackgroundResource(R.mipmap.mm_open);
                    isShow = true;
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    tv_show_password.setBackgroundResource(R.mipmap.mm_close);
                    isShow = false;
                }


                break;
            case R.id.forget_password:
                UIUtils.startActivity(this, AlterPasswordActivity.class);
                break;
            case R.id.login:
                try {
                    getUserInputData();
                    // Checks run in order (empty, phone format, network), each with its own toast,
                    // so only the first failure is reported.
                    if (StringUtils.isEmpty(mAccount) || StringUtils.isEmpty(pass)) {
                        util.showToast("帐号或密码不能为空");
                        break;
                    }

                    if(!Util.getInstance().checkTelPhone(mAccount)){
                        util.showToast("请输入正确的手机号码");
                        break;
                    }

                    if (!util.checkNetworkInfo()) {
                        util.showToast("网络连接失败，请检查网络");
                        return;
                    }
                    // The progress indicator is dismissed in the login callback's onFinished.
                    showPb();
                    loginServer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.register:
                UIUtils.startActivity(this, RegisterActivity.class);
                break;
        }
    }

    private void loginServer() {

        // Sends account and password with the device IMEI, the fixed role "user", brand, model and
        // an empty last value.
        RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/user/login.json",
                HttpConfig.LOGIN_PARAMS, mAccount, pass, util.getIMEI(), "user", util.getDeviceBrand(),
                util.getDeviceModel(), "");
        XUtil.Post(params, new MyCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                super.onSuccess(result);
                loginReturn = result;
                try {



                    if (loginReturn != null) {
                        System.out.println(loginReturn);
                        if (loginReturn.result.equals("ok")) {
                            // "sessionId" is the key InvoiceActivity reads for its requests, so
                            // this write is what later screens depend on.
                            SharedPreferencesUtils.setString("sessionId", loginReturn.responseBody.sessionId);
                            SharedPreferencesUtils.setString("password", pass);
                            SharedPreferencesUtils.setString("account", mAccount);

                            SharedPreferencesUtils.setString("cityNo", result.responseBody.userVO.cityNo);
                            SharedPreferencesUtils.setString("mdn", result.responseBody.userVO.mdn);
                            //设置到userConfig中来
                            userConfig.setUserId(loginReturn.responseBody.sessionId);
                            userConfig.setUserAccount(mAccount);

                            // The flags check comes before type here, matching the back button but
                            // not the back key.
                            if (flags == Intent.FLAG_ACTIVITY_NEW_TASK) {

                                UIUtils.startActivity(LoginActivity.this, HomeActivity.class);
                                UIUtils.finishActivity(LoginActivity.this);

                            } else if(type==-1){
                                UIUtils.finishActivity(LoginActivity.this);

                            }else if(type ==1){
                                UIUtils.startActivity(LoginActivity.this,HomeActivity.class);
                                UIUtils.finishActivity(LoginActivity.this);
                            }else {
                                UIUtils.startActivity(LoginActivity.this,HomeActivity.class);
                                UIUtils.finishActivity(LoginActivity.this);
                            }
                        } else if (loginReturn.result.equals("fail")) {
                            util.showToast(loginReturn.response.msg);
                            //登录不成功,删除存储的账户密码
                            SharedPreferencesUtils.deleteAccountInfo();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
                // onFinished runs after success and after error alike, so the refresh is skipped
                // on failure only through the config's own login state.
                if (userConfig.isLogin() && util.checkNetworkInfo())
                    UserInfoHttpUtils.getUserInfo(application);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
            }
        });
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press event is handled; held-key repeats fall through. Unlike the
        // back button, this routing ignores the launch flags.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(type==-1){
                UIUtils.finishActivity(this);

            }else if(type ==1){
                UIUtils.startActivity(LoginActivity.this,HomeActivity.class);
                UIUtils.finishActivity(LoginActivity.this);
            }else {
                UIUtils.startActivity(LoginActivity.this,HomeActivity.class);
                UIUtils.finishActivity(LoginActivity.this);
            }
        }

        return false;
    }


}
