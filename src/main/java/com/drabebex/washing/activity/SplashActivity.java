/*
 * Runs the launch screen. It fades in the logo, starts location updates, clears the local clothes
 * table, and refreshes the stored list of service cities from the server. When the one-second fade
 * ends, it either logs in again with the saved account and password or goes straight to
 * HomeActivity. Every login outcome, including errors, ends on HomeActivity and closes this
 * screen. If the app was opened from a push notification, onResume sends the user to
 * MessageActivity instead.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.drabebex.washing.R;
import com.drabebex.washing.baiduloc.LocInfo;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.LoginResult;
import com.drabebex.washing.bean.ServerCityBean;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.dao.CityDao;
import com.drabebex.washing.dao.ClothesDao;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.UserInfoHttpUtils;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.interfaces.BDLocListener;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;

public class SplashActivity extends BaseActivity implements BDLocListener {
	private LoginResult loginReturn;
	private String account;
	private String password;
	private UserConfig userConfig;
	private RelativeLayout launch;


	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the push check in onResume sees the newest launch intent.
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A non-null result means the screen was opened by tapping a push notification, so the
		// user goes to the message list instead of the normal flow.
		XGPushClickedResult message = XGPushManager.onActivityStarted(SplashActivity.this);
		if(message!=null){
			UIUtils.startActivity(SplashActivity.this, MessageActivity.class);
			this.finish();
		}
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_splash);
	}

	/**
	 * startAnim runs before getData, but its end callback fires a second later, after getData has
	 * already set account, password and util, which that callback reads.
	 */
	@Override
	protected void initView() {
		launch = (RelativeLayout) findViewById(R.id.launch);
		startAnim();
		MyApplication.getInstance().startLoc(this);
		ClothesDao dao = new ClothesDao(this);
		// Empties the local clothes table, so each launch starts with an empty basket.
		dao.deleteAllClothes();

		getData();
	}
	
	
	/**
	 * Reads the saved credentials, then asks the server for the service city list.
	 */
	private void getData(){
		account = SharedPreferencesUtils.getString("account", null);
		password = SharedPreferencesUtils.getString("password", null);
		util = Util.getInstance();
		userConfig = MyApplication.getInstance().getUserConfig();
		RequestParams params = XUtilParams.getRequestParams("http://api.washing.example:8088/api/city/serviceCityList.json",null,"");
		XUtil.Post(params, new MyCallBack<ServerCityBean>() {
			@Override
			public void onSuccess(ServerCityBean result) {
				super.onSuccess(result);
				System.out.print(result);
				// The city table is cleared and filled again only on an "ok" reply, so a failed
				// request keeps the old cities.
				if(result != null && result.result.equals("ok")){
					CityDao citydao = new CityDao(SplashActivity.this);
					citydao.deleteAllServerCity();
					MyApplication.getInstance().getCityDao().saveServerCity(result.responseBody.cityVOs);
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
			@Override
			public void onFinished() {
				super.onFinished();
			}

		});
	}
	
	
	
	
	/**
	 * 闪屏动画
	 */
	private void startAnim() {
		// 渐变动画
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(1000);
		alpha.setFillAfter(true);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@SuppressWarnings("deprecation")
			@Override
			public void onAnimationEnd(Animation animation) {
				// Auto-login runs only when both credentials are saved and the network is up;
				// otherwise the user goes to HomeActivity without logging in.
				if(account!=null&&password!=null){
					if(util.checkNetworkInfo()){
						loginServer();
					}else{
						UIUtils.startActivity(SplashActivity.this, HomeActivity.class);
						SplashActivity.this.finish();
					}	
				}else{
					UIUtils.startActivity(SplashActivity.this, HomeActivity.class);
					SplashActivity.this.finish();
				}
			}
		});
		launch.startAnimation(alpha);
	}

	private Util util;
	/**
	 * Stores the static LocInfo.LOC_CITY value; the passed mLocInfo is not read.
	 */
	@Override
	public void locAddress(LocInfo mLocInfo) {
		SharedPreferencesUtils.setString("user_city",LocInfo.LOC_CITY);
	}
	/**
	 * Logs in with the saved credentials plus device IMEI, brand and model.
	 */
	private void loginServer(){
		RequestParams loginParams = XUtilParams.getRequestParams("http://api.washing.example:8088/api/user/login.json",
				HttpConfig.LOGIN_PARAMS, account, password, util.getIMEI(), "user", util.getDeviceBrand(), util.getDeviceModel(), "");
		XUtil.Post(loginParams, new MyCallBack<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				super.onSuccess(result);
				loginReturn = result;
				if(loginReturn!=null){
					// On "ok" the session id and user details are saved for later requests. On
					// "fail" the server message is shown and the saved account is deleted, so the
					// next launch skips auto-login. Any other result shows a network-error toast.
					if(loginReturn.result.equals("ok")){
						// 登陆成功保存用户信息
						userConfig.setUserId(loginReturn.responseBody.sessionId);
						userConfig.setUserAccount(account);
						SharedPreferencesUtils.setString("sessionId", loginReturn.responseBody.sessionId);
						SharedPreferencesUtils.setString("password", password);
						SharedPreferencesUtils.setString("account", account);
						SharedPreferencesUtils.setString("cityNo", result.responseBody.userVO.cityNo);
						SharedPreferencesUtils.setString("mdn", result.responseBody.userVO.mdn);
						// 已登录，进入主界面
						UIUtils.startActivity(SplashActivity.this, HomeActivity.class);
						SplashActivity.this.finish();
					}else if(loginReturn.result.equals("fail")){
						util.showToast(loginReturn.response.msg);
						SharedPreferencesUtils.deleteAccountInfo();
						UIUtils.startActivity(SplashActivity.this, HomeActivity.class);
						SplashActivity.this.finish();
					}else{
						util.showToast("网络连接失败，请检查网络");
						UIUtils.startActivity(SplashActivity.this, HomeActivity.class);
						SplashActivity.this.finish();
					}
				}else{
					UIUtils.startActivity(SplashActivity.this, HomeActivity.class);
					SplashActivity.this.finish();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				UIUtils.startActivity(SplashActivity.this, HomeActivity.class);
				SplashActivity.this.finish();
			}
			@Override
			public void onFinished() {
				super.onFinished();
				if(userConfig.isLogin()){
					UserInfoHttpUtils.getUserInfo(application);
				}
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
				super.onCancelled(cex);
			}
		});
	}
	
}
