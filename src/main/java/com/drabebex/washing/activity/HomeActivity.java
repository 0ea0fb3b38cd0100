/*
 * Hosts the app's main screen. A radio-button tab bar swaps four fragments in and out of one
 * container, and each fragment is created the first time its tab is picked and then reused. A wash
 * button opens a washing screen only when a session exists and the server area check passes.
 * Otherwise it sends the user to login or shows a toast. On start the screen requests permissions
 * and checks the server for a newer version. On every resume it registers with the push service
 * until a device token has been stored.
 */
package com.drabebex.washing.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.VersionUpdateInfo;
import com.drabebex.washing.config.GlobalContants;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.fragment.HomeFragment;
import com.drabebex.washing.fragment.MoreFragment;
import com.drabebex.washing.fragment.OneselfFragment;
import com.drabebex.washing.fragment.OrderFragment;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.ToastUpdate;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeActivity extends BaseActivity {

    @ViewInject(R.id.rg_group)
    public RadioGroup mGroup;
    @ViewInject(R.id.rb_home)
    RadioButton rb_home;//首页
    @ViewInject(R.id.rb_order)
    RadioButton rb_order;//订单
    @ViewInject(R.id.rb_oneself)
    RadioButton rb_oneself;//我的
    @ViewInject(R.id.rb_more)
    RadioButton rb_more;//更多
    /**
     * Holds the last tab whose fragment was actually shown. It starts as the home tab, so a
     * refused tab switch can re-check the previous button.
     */
    RadioButton theChoose_rb;
    @ViewInject(R.id.btn_wash)
    private Button btn_wash;

    /**
     * These are created lazily in onCheckedChanged and kept for reuse, so each tab keeps a single
     * fragment instance while this activity lives.
     */
    private HomeFragment fragment_home;
    private MoreFragment fragment_more;
    private OneselfFragment fragment_oneself;
    private OrderFragment fragment_order;
    /**
     * Each fragment is replaced into the container under its tag. showAccount finds the personal
     * fragment again through its tag.
     */
    private static final String FRAGMENT_HOME_TAG = "home_fragment";
    private static final String FRAGMENT_MORE_TAG = "more_fragment";
    private static final String FRAGMENT_ONESELF_TAG = "oneself_fragment";
    private static final String FRAGMENT_ORDER_TAG = "order_fragment";

    /**
     * Only results with this request code and RESULT_OK are read as a login result in
     * onActivityResult.
     */
    private static final int LOGIN_REQUEST_CODE = 1;
    /**
     * Starts at 100 and is overwritten in init with 33dp converted to pixels.
     */
    int drawablesize = 100;

    @Override
    protected void init() {
        setContentView(R.layout.activity_home);
        x.view().inject(this);
        // The home tab is selected first, so it is the fallback when the order tab is refused.
        theChoose_rb = rb_home;
        drawablesize = UIUtils.dip2px(33);

        // Each tab icon is replaced by a selector drawable with fixed bounds, so all four icons
        // draw at the same size.
        setDrawableTop(R.drawable.rb_home_selector, rb_home);
        setDrawableTop(R.drawable.rb_order_selector, rb_order);
        setDrawableTop(R.drawable.rb_huiyuan_selector, rb_oneself);
        setDrawableTop(R.drawable.rb_more_selector, rb_more);

        fragment_home = new HomeFragment();
        // Shows the home fragment directly, because the checked-change event does not fire for the
        // initial state.
        replace(R.id.fl_root, fragment_home, FRAGMENT_HOME_TAG);
        //权限允许
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.GET_TASKS};
        // Request code 0 is used here, and this class does not override the permission result
        // callback.
        ActivityCompat.requestPermissions(this, permission, 0);

        //检查更新
        getVersionData();

    }

    /**
     * setCompoundDrawables draws a drawable at its existing bounds, so the bounds are first set to
     * a 30dp square converted to pixels. Without that step the icon would have empty bounds.
     */
    private void setDrawableTop(int drawableId, RadioButton rb) {
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, UIUtils.dip2px(30), UIUtils.dip2px(30));
        rb.setCompoundDrawables(null, drawable, null, null);
    }

    @Override

    protected void initView() {
        //进入洗衣界面
        btn_wash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. A stored session plus a supported area opens the wash
                // screen. Otherwise a user who is not logged in goes to login. A logged-in user
                // reaches the toast, including one whose stored sessionId is empty.
                if (!StringUtils.isEmpty(SharedPreferencesUtils.getString("sessionId", "")) && MyApplication.getInstance().CheckServerArea()) {
                    Intent intent = new Intent(HomeActivity.this, WashActivity.class);
                    startActivity(intent);
                } else if (!MyApplication.getInstance().getUserConfig().isLogin()) {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    // The login screen receives type -1 here, the same value the order tab sends.
                    intent.putExtra("type", -1);
                    UIUtils.startActivity(HomeActivity.this, intent);
                } else {
                    Util.getInstance().showToast("您选择的城市暂不支持朵拉洗衣服务");
                }
            }
        });
    }


    /**
     * 检查版本
     */
    public void getVersionData() {
        // The response is parsed into VersionUpdateInfo and handled on success only. onFinished
        // adds nothing beyond the base callback.
        RequestParams params = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/version/update.json", HttpConfig.VERSION_PARAMS, "android");
        XUtil.Post(params, new MyCallBack<VersionUpdateInfo>() {
            @Override
            public void onSuccess(VersionUpdateInfo result) {
                super.onSuccess(result);
                if (result != null && result.result.equals("ok") && result.responseBody != null && result.responseBody.updateVO != null) {
                    int version = application.getVersion();
                    // The dialog shows only when the server version is higher than the installed
                    // version code and an apk URL is present. For example, installed 12 with
                    // server "13" shows the dialog, while 13 against "13" does not. A server
                    // version that is not numeric makes parseInt throw.
                    if (result.responseBody != null && result.responseBody.updateVO != null && result.responseBody.updateVO.version != null && version < Integer.parseInt(result.responseBody.updateVO.version) && !StringUtils.isEmpty(result.responseBody.updateVO.apkUrl)) {
                        // The update is treated as forced unless isForcibly is null or exactly
                        // "0".
                        ToastUpdate.showUpdateDialog(HomeActivity.this, result.responseBody.updateVO.apkUrl, result.responseBody.updateVO.remark, result.responseBody.updateVO.isForcibly != null && !result.responseBody.updateVO.isForcibly.equals("0"));
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    @Event(value = R.id.rg_group,
            type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case creates its fragment if it is missing, replaces the container content and
        // records the chosen button.
        switch (checkedId) {
            case R.id.rb_home:
                if (fragment_home == null) {
                    fragment_home = new HomeFragment();
                }
                replace(R.id.fl_root, fragment_home, FRAGMENT_HOME_TAG);
                theChoose_rb = rb_home;
                break;
            case R.id.rb_order:
                // The order tab needs a stored sessionId. Without one, login is opened and the tab
                // bar reverts.
                if (!StringUtils.isEmpty(SharedPreferencesUtils.getString("sessionId", ""))) {
                    if (fragment_order == null) {
                        fragment_order = new OrderFragment();
                    }
                    replace(R.id.fl_root, fragment_order, FRAGMENT_ORDER_TAG);
                    theChoose_rb = rb_order;
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("type", -1);
                    UIUtils.startActivity(this, intent);
                    // Checking the previous button fires this listener again with that button's
                    // id, which re-shows that tab's fragment. Unchecking the order button keeps
                    // only one button checked.
                    theChoose_rb.setChecked(true);
                    rb_order.setChecked(false);
                }

                break;
            case R.id.rb_oneself:
                if (fragment_oneself == null) {
                    fragment_oneself = new OneselfFragment();
                }
                replace(R.id.fl_root, fragment_oneself, FRAGMENT_ONESELF_TAG);
                theChoose_rb = rb_oneself;
                break;
            case R.id.rb_more:
                if (fragment_more == null) {
                    fragment_more = new MoreFragment();
                }
                replace(R.id.fl_root, fragment_more, FRAGMENT_MORE_TAG);
                theChoose_rb = rb_more;
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.e("返回",requestCode+"___"+resultCode);
        // The login result carries the account as a Serializable extra under "accountInfo". A
        // missing extra leaves the screen unchanged.
        if (requestCode == LOGIN_REQUEST_CODE  && resultCode == RESULT_OK) {
            UserConfig mUserInfo = (UserConfig) data.getSerializableExtra("accountInfo");
            if (mUserInfo != null) showAccount(mUserInfo);
        } else if (requestCode == GlobalContants.CHOOSECITYCODE && resultCode == GlobalContants.CHOOSECITYCODE  ) {
            if(data!=null)
            fragment_home.setChooseCity(data.getStringExtra("city"),data.getStringExtra("cityNo"));
        }
    }

    /**
     * 显示账户信息
     *
     * @param account
     */
    private void showAccount(UserConfig account) {
        // The lookup uses the tag given in onCheckedChanged, so it finds the fragment only after
        // the personal tab has been shown.
        OneselfFragment fragment = (OneselfFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_ONESELF_TAG);
        fragment.isShowAccountInfo(account);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The push check runs on every resume. Registration stops once MyApplication.TOKEN_ID
        // holds a value.
        setXG();
    }

    //设置信鸽
    private void setXG() {
        // With no stored account, the device registers without an account and the token field
        // stays empty, so this branch runs again on each resume. With an account, the stored value
        // plus "a" is bound as the account, and the token is kept on success. A failure is only
        // logged, so the next resume retries.
        if (StringUtils.isEmpty(MyApplication.TOKEN_ID)) {
            String phone = SharedPreferencesUtils.getString("account", "");
            if (StringUtils.isEmpty(phone)) {
                XGPushManager.registerPush(this);
            } else {
                XGPushManager.registerPush(this, phone + "a", new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.d("TPush", "注册成功，设备token为：" + data);
                        MyApplication.TOKEN_ID = data.toString() + "";
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                    }
                });
            }
        }
    }
}
