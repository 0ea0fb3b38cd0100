/*
 * Shows the signed-in user's account summary (masked phone number, balance, points, coupon count,
 * sign-in state and avatar) and sends taps on its entries to other screens. The data comes from a
 * user-info POST that carries the stored sessionId and a city number. That request runs on every
 * resume while the user config reports a login, and on each pull-down refresh while a sessionId is
 * stored. The reply updates the views and writes balance and points back into the shared
 * UserConfig, which the sign-in call later reads to redraw the score. Most entries open the login
 * screen instead of their target when nobody is logged in.
 */
package com.drabebex.washing.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.activity.AddressManageActivity;
import com.drabebex.washing.activity.CouponActivity;
import com.drabebex.washing.activity.FlyerRecordActivity;
import com.drabebex.washing.activity.InvoiceActivity;
import com.drabebex.washing.activity.LoginActivity;
import com.drabebex.washing.activity.OtherPayActivity;
import com.drabebex.washing.activity.PayActivity;
import com.drabebex.washing.activity.SurplusActivity;
import com.drabebex.washing.activity.UserAccountManageActivity;
import com.drabebex.washing.base.BaseFragment;
import com.drabebex.washing.base.MyImageLoader;
import com.drabebex.washing.bean.UserInfo;
import com.drabebex.washing.bean.UserSignInfo;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.CircleImageView;
import com.drabebex.washing.view.OneselfSeetingView;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：我的fragment
 */

public class OneselfFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

    /**
     * ARGB colour with full alpha, applied as the ring around the avatar in intViews.
     */
    private static final int DEFAULT_BORDER_COLOR = 0xffdc524b;//默认边框颜色
    private static final int LOGIN_REQUEST_CODE = 1;

    @ViewInject(R.id.tv_account)
    private TextView tv_account;//用户账户名
    @ViewInject(R.id.refresh)
    private SwipyRefreshLayout refresh;
    @ViewInject(R.id.tv_surplus)
    private TextView tv_surplus;//用户账户余额
    @ViewInject(R.id.tv_score)
    private TextView tv_score;//用户账户积分
    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;//签到
    @ViewInject(R.id.tv_login)
    private TextView tv_login;//点击登录
    @ViewInject(R.id.spd_integral_mall)
    private OneselfSeetingView spd_integral_mall;//积分信息
    @ViewInject(R.id.spd_coupon)
    private OneselfSeetingView spd_coupon;//优惠券信息


    @ViewInject(R.id.iv_login_icon)
    private CircleImageView iv_login_icon;//用户头像

    /**
     * Set in intViews and read later by onResume and by the sign-in callback.
     */
    private UserConfig mUserInfo;//用户信息工具类
    /**
     * Stays null until a non-empty district name has been resolved, and keeps its last value if
     * the district name later becomes empty.
     */
    private String cityNo; //地区编号
    /**
     * Replaced in intViews by the screen density from UIUtils; 3.0f holds only before that call.
     */
    float scale = 3.0f;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in intViews around the default avatar resource; its options are passed to every avatar
     * load in this fragment.
     */
    private MyImageLoader myImageLoader = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_oneself;
    }

    @Override
    public void intViews() {
        //设置用户头像边框的颜色
        iv_login_icon.setBorderColor(DEFAULT_BORDER_COLOR);
        //刷新控件加监听器
        refresh.setDirection(SwipyRefreshLayoutDirection.TOP);
        // With the TOP direction, only a pull-down gesture triggers onRefresh on this fragment.
        refresh.setOnRefreshListener(this);
        mUserInfo = MyApplication.getInstance().getUserConfig();


        scale = UIUtils.getScale(getActivity());//获取屏幕密度
        myImageLoader = new MyImageLoader(R.mipmap.touxiang_me);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return to this screen, so a balance or point total changed elsewhere
        // shows up here; when logged out, the views keep whatever they last held.
        if (mUserInfo.isLogin()) {
            //显示进度
            mActivity.showPb();
            // The progress indicator shown above is hidden in this request's onFinished.
            getUserData();
        }
    }

    /**
     * 获取用户数据
     */
    private void getUserData() {
        // The area name is mapped to its id through the city DAO, and that id is sent with the
        // request.
        String cityname = MyApplication.getInstance().getInfoDistrict();
        if (!StringUtils.isEmpty(cityname)) {
            cityNo = MyApplication.getInstance().getCityDao().getIDByAreaName(cityname);
        }

        // Built from HttpConfig.USER_INFO_PARAMS together with the stored sessionId (an empty
        // string if none is stored) and cityNo, which may still be null.
        RequestParams userInfoParams = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/user/info.json", HttpConfig.USER_INFO_PARAMS, SharedPreferencesUtils.getString("sessionId", ""), cityNo);

        XUtil.Post(userInfoParams, new MyCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                super.onSuccess(result);
                System.out.println(result);

                // Only the results "ok" and "fail" are handled; any other value leaves the views
                // unchanged and shows no message.
                if (result.result.equals("ok")) {
                    tv_account.setVisibility(View.VISIBLE);
                    tv_login.setVisibility(View.GONE);
                    // The phone number (mdn) is shown masked with asterisks by Util, not in full.
                    tv_account.setText(Util.getInstance().getAsteriskPhoneNumber(result.responseBody.userVO.mdn));
                    // amount arrives as a string, and zero or negative values show ¥0.00 and store
                    // 0; for example "-3.5" shows ¥0.00, while "12.5" is formatted by
                    // StringUtils.getPrice and stored as 12.5f.
                    if (Float.valueOf(result.responseBody.userVO.amount) <= 0) {
                        tv_surplus.setText("¥0.00");
                        MyApplication.getInstance().getUserConfig().setUserAccountMoney(0f);
                    } else {
                        MyLog.e("余额", result.responseBody.userVO.amount + "____" + StringUtils.getPrice(result.responseBody.userVO.amount));
                        tv_surplus.setText("¥"+StringUtils.getPrice(result.responseBody.userVO.amount));
                        MyApplication.getInstance().getUserConfig().setUserAccountMoney(Float.parseFloat(result.responseBody.userVO.amount));
                    }
                    // isSign "1" switches the label to the signed colour and text; any other value
                    // only resets the colour to white and leaves the label text as it was.
                    if (result.responseBody.userVO.isSign.equals("1")) {
                        tv_sign.setTextColor(ContextCompat.getColor(mActivity, R.color.yiqiandao));
                        tv_sign.setText("已签到");
                    } else {
                        tv_sign.setTextColor(ContextCompat.getColor(mActivity, R.color.white));


                    }


                    tv_score.setText(result.responseBody.userVO.integral + "");
                    spd_integral_mall.setOneselfDetails(result.responseBody.userVO.integral + "积分");
                    spd_coupon.setOneselfDetails(result.responseBody.userVO.ticketNum + "张");

                    imageLoader.displayImage(result.responseBody.userVO.avatarUrl, iv_login_icon, myImageLoader.options);

                    // The point total is stored after the views are updated, and a successful
                    // userSign later overwrites it with the new total.
                    mUserInfo.setUserAccountIntegral(result.responseBody.userVO.integral);

                } else if (result.result.equals("fail")) {
                    // On "fail" the server's message is shown as a toast, and the views keep their
                    // previous contents.
                    Util.getInstance().showToast(result.response.msg);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Error handling is left to MyCallBack; the progress indicator and refresh spinner
                // are still cleared in onFinished.
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                //隐藏进度
                mActivity.cancelPb();

                // Stops the pull-to-refresh spinner after both success and error, whether onResume
                // or onRefresh started the request.
                refresh.setRefreshing(false);
            }
        });

    }

    @Event({R.id.iv_login_icon, R.id.tv_account, R.id.spd_voucher, R.id.spd_others_voucher, R.id.spd_coupon, R.id.spd_address, R.id.tv_login, R.id.spd_invoice, R.id.spd_integral_mall, R.id.tv_sign, R.id.ll_surplus, R.id.ll_flyer})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_icon://用户头像
                // The login check here goes through UserConfig.getInstance() rather than
                // mUserInfo.
                if (UserConfig.getInstance().isLogin()) {
                    UIUtils.startActivity(mActivity, UserAccountManageActivity.class);

                } else {
                    intoLoginPage();
                }


                break;
            case R.id.tv_login://点击登录
                intoLoginPage();
                break;

            case R.id.tv_account://用户账号
                // Opens account management only while the account line is visible, passing the
                // masked text it currently shows, asterisks included, as the "account" extra.
                if (tv_account.getVisibility() == View.VISIBLE) {
                    String account = tv_account.getText().toString();
                    Intent data = new Intent(getActivity(), UserAccountManageActivity.class);
                    data.putExtra("account", account);
                    UIUtils.startActivity(mActivity, data);
                }
                break;
            case R.id.spd_voucher://自己支付
                if (UserConfig.getInstance().isLogin()) {
                    UIUtils.startActivity(mActivity, PayActivity.class);
                } else {
                    intoLoginPage();
                }
                break;
            case R.id.spd_others_voucher://别人支付
                if (UserConfig.getInstance().isLogin()) {
                    UIUtils.startActivity(mActivity, OtherPayActivity.class);
                } else {
                    intoLoginPage();
                }
                break;
            case R.id.spd_coupon://优惠券
                if (UserConfig.getInstance().isLogin()) {
                    UIUtils.startActivity(mActivity, CouponActivity.class);
                } else {
                    intoLoginPage();
                }

                break;
            case R.id.spd_address://我的地址
                if (UserConfig.getInstance().isLogin()) {
                    Intent intent = new Intent(mActivity, AddressManageActivity.class);
                    intent.putExtra("type", "mine");
                    UIUtils.startActivity(mActivity, intent);
                } else {
                    intoLoginPage();
                }
                break;
            case R.id.spd_invoice://发票管理
                if (UserConfig.getInstance().isLogin()) {
                    UIUtils.startActivity(mActivity, InvoiceActivity.class);
                } else {
                    intoLoginPage();
                }
                break;
            case R.id.spd_integral_mall://积分商城
                // Shows a not-yet-available toast to every user, logged in or not.
                Util.getInstance().showToast("暂未开通,敬请期待");
                break;
            case R.id.tv_sign://签到
                if (MyApplication.getInstance().getUserConfig().isLogin()) {
                    // Signing in needs a network connection; without one, a toast is shown and the
                    // login screen is opened as well.
                    if (Util.getInstance().checkNetworkInfo()) {
                        userSign();
                    } else {
                        Util.getInstance().showToast("网络连接失败，请检查网络");
                        intoLoginPage();
                    }
                } else {
                    intoLoginPage();
                }

                break;
            case R.id.ll_surplus://账户余额
                if (UserConfig.getInstance().isLogin()) {
                    UIUtils.startActivity(mActivity, SurplusActivity.class);
                } else {
                    intoLoginPage();
                }

                break;
            case R.id.ll_flyer://飞单记录
                if (UserConfig.getInstance().isLogin()) {
                    UIUtils.startActivity(mActivity, FlyerRecordActivity.class);
                } else {
                    intoLoginPage();
                }
                break;

        }
    }

    /**
     * 用户签到
     */
    private void userSign() {

        // Sent with only the stored sessionId, unlike the user-info request, which also carries
        // cityNo.
        RequestParams userSignParams = XUtilParams.getRequestParams("http://api.laundry.example:8088/api/recharge/sign.json", HttpConfig.USER_SIGN_PARAMS, SharedPreferencesUtils.getString("sessionId", ""));
        XUtil.Post(userSignParams, new MyCallBack<UserSignInfo>() {
            @Override
            public void onSuccess(UserSignInfo result) {
                super.onSuccess(result);
                System.out.println(result);
                // A null result shows a failure toast and leaves the sign label unchanged.
                if(result!=null)
                {
                    if (result.result.equals("ok")) {
                        // The toast shows the points granted by signRule, so signRule 5 gives
                        // "签到成功 +5积分"; the returned integral is the new total, which replaces the
                        // stored points and is then redrawn from mUserInfo.
                        Util.getInstance().showToast("签到成功" + " +" + result.responseBody.signRule + "积分");
                        mUserInfo.setUserAccountIntegral(result.responseBody.integral);
                        tv_score.setText(mUserInfo.getUserAccountIntegral() + "");
                        spd_integral_mall.setOneselfDetails(mUserInfo.getUserAccountIntegral() + "积分");

                    } else if (result.result.equals("fail")) {
                        Util.getInstance().showToast(result.response.msg);

                    }
                    // Reached after "ok", "fail" or any other result string, so the label takes
                    // the signed text and colour whenever a non-null reply arrives.
                    tv_sign.setTextColor(ContextCompat.getColor(mActivity, R.color.yiqiandao));
                    tv_sign.setText("已签到");

                }else
                {
                    Util.getInstance().showToast("签到失败");
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Unlike getUserData, this request shows and hides no progress indicator.
                super.onFinished();
            }
        });

    }

    /**
     * 跳转登录
     */
    private void intoLoginPage() {
        // After login returns to this screen, onResume sees the logged-in state and reloads the
        // user data.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("type", -1);
        UIUtils.startActivity(mActivity, intent);
    }

    /**
     * 是否显示用户账户信息
     *
     * @param userInfo 用户信息
     */
    public void isShowAccountInfo(UserConfig userInfo) {

        // Fills the views from values already held in UserConfig rather than from a request; an
        // empty account shows the login prompt and hides the account line.
        if (!StringUtils.isEmpty(userInfo.getUserAccount())) {
            tv_account.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.GONE);
            tv_account.setText(Util.getInstance().getAsteriskPhoneNumber(userInfo.getUserAccount()));
        } else {
            tv_login.setVisibility(View.VISIBLE);
            tv_account.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(userInfo.getUserAccountMoney() + "")) {
            // Clamps the balance the same way as the network path: zero or negative shows ¥0.00,
            // otherwise "¥" is followed by getPrice of the stored float.
            if (userInfo.getUserAccountMoney() <= 0) {
                tv_surplus.setText("¥0.00");
            } else {
                tv_surplus.setText("¥" + StringUtils.getPrice(userInfo.getUserAccountMoney()));
            }

        }
        // Unlike the network path, this sets the label text in both cases but never changes its
        // colour.
        if (!StringUtils.isEmpty(userInfo.getIsSign())) {
            if (userInfo.getIsSign().equals("1")) {
                tv_sign.setText("已签到");
            } else {
                tv_sign.setText("签到");
            }
        } else {
            tv_sign.setText("签到");
        }
        if (!StringUtils.isEmpty(userInfo.getUserAccountIntegral() + "")) {
            tv_score.setText(userInfo.getUserAccountIntegral() + "");
        } else {
            tv_score.setText(0);
        }
        if (!StringUtils.isEmpty(userInfo.getUserAccountIntegral() + "积分")) {
            spd_integral_mall.setOneselfDetails(userInfo.getUserAccountIntegral() + "积分");
        } else {
            spd_integral_mall.setOneselfDetails("0积分");
        }

        if (!StringUtils.isEmpty(userInfo.getTicketNum() + "")) {
            spd_coupon.setOneselfDetails(userInfo.getTicketNum() + "张");
        } else {
            spd_coupon.setOneselfDetails("0张");
        }
        // With no portrait URL, the default avatar resource is set directly instead of going
        // through the image loader.
        if (!StringUtils.isEmpty(userInfo.getUserPortrait())) {
            imageLoader.displayImage(userInfo.getUserPortrait(), iv_login_icon, myImageLoader.options);

        } else {
            iv_login_icon.setImageResource(R.mipmap.touxiang_me);
        }


    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Whether to refresh depends on a stored sessionId, not on the login flag that onResume
        // checks; without a sessionId the spinner is only stopped.
        if (!StringUtils.isEmpty(SharedPreferencesUtils.getString("sessionId", ""))) {
            getUserData();
        } else {
            if (refresh.isRefreshing()) {
                refresh.setRefreshing(false);
            }
        }
    }
}
