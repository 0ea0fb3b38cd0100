/*
 * Registers a new user by phone number, an SMS-style verification code and a password, with an
 * optional inviter number. init and isShowSelectCity settle a city number, from the launching
 * intent or else from the located district. The get_check click posts the phone number and stores
 * the validateCode the server returns. The reg click checks the typed code against that stored
 * value and then posts the full registration. On an "ok" reply, the session, account and password
 * are saved to shared preferences and the shared UserConfig, and HomeActivity is started.
 */
package com.drabebex.washing.activity;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.adapter.PopCitySelectAdapter;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.RegisterInfo;
import com.drabebex.washing.bean.VerificationCodeBean;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	// 输入手机号
	@ViewInject(R.id.account)
	private EditText account;
	// 获取验证码
	@ViewInject(R.id.get_check)
	private TextView get_check;
	// 输入验证码
	@ViewInject(R.id.verification)
	private EditText verification;
	// 设置新密码
	@ViewInject(R.id.password)
	private EditText password;
	// 注册
	@ViewInject(R.id.reg)
	private Button reg;
	// 是否显示密码
	@ViewInject(R.id.tv_show_password)
	private TextView tv_show_password;
	private boolean isShow = false;
	// 是否有推荐人复选框
	@ViewInject(R.id.cb_invite)
	private CheckBox cb_invite;
	// 推荐人手机号码
	@ViewInject(R.id.inviter)
	private EditText inviter;

	/**
	 * Set only by registerToServer's onSuccess and read in its onFinished, so it carries the last
	 * parsed reply across the two callbacks.
	 */
	private RegisterInfo registerInfo;
	private UserConfig userConfig;
	private PopupWindow pop_city;
	private PopCitySelectAdapter adapter;
	private String[] cityInfo;
	private Util util;
	private String iphoneNumber;
	private String pwd;
	private String verCode;
	/**
	 * Code returned by the server after a successful verification-code request; stays null until
	 * then, so regBtn's equality test fails before a code has been requested.
	 */
	private String validateCode;
	/**
	 * Number captured when the code was requested; registerToServer later stores it as the user
	 * account, while the submitted phone is read again from the field at registration time.
	 */
	private String registerMdn;
	private String referrerMdn;
	/**
	 * Starts as the empty string so StringUtils.isEmpty in isShowSelectCity can tell that no city
	 * was supplied.
	 */
	private String cityNo = "";

	@Override
	protected void init() {
		setContentView(R.layout.activity_register);
		x.view().inject(this);
		util = Util.getInstance();
		userConfig = MyApplication.getInstance().getUserConfig();
		// Only a non-null extra replaces the empty default, so an intent without "cityNo" leaves
		// the lookup to isShowSelectCity.
		if (getIntent().getStringExtra("cityNo") != null) {
			cityNo = getIntent().getStringExtra("cityNo");
		}
	}

	// 判断是否显示选择城市
	protected void isShowSelectCity() {
		// Fills cityNo from the city DAO's districtNo for the current located district, but only
		// when no city was passed in and a district name has been located; otherwise cityNo stays
		// empty and is sent empty at registration.
		if (StringUtils.isEmpty(cityNo)) {
			// 定位的行政区
			String cityname = MyApplication.getInstance().getLocInfo().LOC_DISTRICT;
			if (!StringUtils.isEmpty(cityname)) {
				// 名字不为空
				cityNo = MyApplication.getInstance().getCityDao()
						.selectInfo(application.getLocInfo()).districtNo;
			}
		}
	}

	@Override
	protected void initView() {
		setTopTitle(top_title, this, "用户注册", null);
		// 判断是否显示选择城市
		isShowSelectCity();
	}

	/**
	 * 监听邀请人输入框显示隐藏
	 */
	@Event(type = CompoundButton.OnCheckedChangeListener.class, value = R.id.cb_invite)
	private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			inviter.setVisibility(View.VISIBLE);
		} else {
			inviter.setVisibility(View.GONE);
		}
	}

	@Event({ R.id.get_check, R.id.tv_show_password, R.id.reg })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_check:
			registerMdn = account.getText().toString();
			// A request is only made for a non-empty number that passes checkTelPhone and only
			// when the network check succeeds; each failure shows its own toast instead.
			if (!StringUtils.isEmpty(registerMdn)
					&& Util.getInstance().checkTelPhone(registerMdn)) {
				if (util.checkNetworkInfo()) {
					getVerificationCode();
				} else {
					util.showToast("网络连接失败，请检查网络");
				}
			} else {
				Util.getInstance().showToast("请输入正确的手机号");
			}
			break;
		case R.id.tv_show_password:
			// isShow tracks the current mode: the first tap shows the password as plain text with
			// the open icon, and the next tap restores masked input with the closed icon.
			if (!isShow) {
				password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				tv_show_password.setBackgroundResource(R.mipmap.mm_open);
				isShow = true;
			} else {
				password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				tv_show_password.setBackgroundResource(R.mipmap.mm_close);
				isShow = false;
			}
			break;
		case R.id.reg:
			regBtn();
			break;
		}
	}

	private void getVerificationCode() {
		RequestParams regist = XUtilParams.getRequestParams(
				"http://api.laundry.example:8088/api/user/mdnValidate.json",
				HttpConfig.VERIFICATION_CODE_PARAMS, registerMdn, "regist");
		XUtil.Post(regist, new MyCallBack<VerificationCodeBean>() {

			@Override
			public void onSuccess(VerificationCodeBean result) {
				super.onSuccess(result);
				System.out.print(result);

				// On "ok", the countdown on get_check starts and the returned code is kept for
				// regBtn; on "fail", the server's message is shown.
				if (result.result.equals("ok")) {
					UIUtils.getTimeCount(RegisterActivity.this, get_check, true);

					// 获取服务器返回的验证码
					validateCode = result.responseBody.validateCode;
				} else if (result.result.equals("fail")) {
					Util.getInstance().showToast(result.response.msg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// Passing false on error lets UIUtils handle the get_check button without a
				// running countdown.
				UIUtils.getTimeCount(RegisterActivity.this, get_check, false);
			}
		});
	}

	/** 点击注册按钮 **/
	private void regBtn() {

		try {
			iphoneNumber = account.getText().toString();
			pwd = password.getText().toString();
			verCode = verification.getText().toString();
			referrerMdn = inviter.getText().toString();

			boolean isIponeNumber = util.checkTelPhone(iphoneNumber);
			boolean isPwd = util.checkPasswordLength(pwd);

			// All three conditions must hold to submit. The else branch rechecks them in order,
			// phone, code, password, and stops at the first failure. For example, with a valid
			// phone and password, but the code typed before any request, validateCode is null,
			// equals returns false, and the "wrong code" toast is shown.
			if (isIponeNumber && isPwd && verCode.equals(validateCode)) {
				if (util.checkNetworkInfo()) {
					// The progress indicator shown here is dismissed in registerToServer's
					// onFinished.
					showPb();
					registerToServer();
				} else {
					util.showToast("网络连接失败，请检查网络");
				}
			} else {

				if (StringUtils.isEmpty(iphoneNumber)) {
					util.showToast("手机号不能为空");
					return;
				} else if (!util.checkTelPhone(iphoneNumber)) {
					util.showToast("请输入正确的手机号");
					return;
				}

				if (StringUtils.isEmpty(verCode)) {
					util.showToast("验证码不能为空");
					return;
				} else if (!verCode.equals(validateCode)) {
					util.showToast("验证码错误");
					return;
				}

				if (StringUtils.isEmpty(pwd)) {
					util.showToast("密码不能为空");
					return;
				} else if (!isPwd) {
					util.showToast("请输入6-16位密码");
					return;
				}
				util.showToast("网络连接失败，请检查网络");
			}
		} catch (Exception e) {
			// Any exception while reading fields or validating is only printed; no toast is shown.
			e.printStackTrace();
		}
	}

	/** 注册信息提交服务器 **/
	private void registerToServer() {
		RequestParams requestParams = XUtilParams.getRequestParams(
				"http://api.laundry.example:8088/api/user/regist.json", HttpConfig.REGISTER_PARAMS,
				iphoneNumber, pwd, cityNo, util.getIMEI(), referrerMdn,
				verCode + "", "user", util.getDeviceBrand(),
				util.getDeviceModel(), "");
		XUtil.Post(requestParams, new MyCallBack<RegisterInfo>() {

			@Override
			public void onSuccess(RegisterInfo result) {
				super.onSuccess(result);
				System.out.print(result);
				registerInfo = result;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();

				// onFinished runs after either callback, so the reply is handled here once the
				// progress indicator is closed; on error registerInfo keeps whatever it last held.
				cancelPb();
				if (registerInfo != null) {
					System.out.println(registerInfo);
					// "ok" persists the session and credentials and opens HomeActivity; "fail"
					// shows the server message and stays; any other result string also opens
					// HomeActivity without saving anything.
					if (registerInfo.result.equals("ok")) {
						/** 保存成功，保存sessionId，保存账号，保存密码 **/
						SharedPreferencesUtils.setString("sessionId",
								registerInfo.responseBody.sessionId);
						SharedPreferencesUtils.setString("password", pwd);
						SharedPreferencesUtils.setString("account",
								iphoneNumber);

						// The returned sessionId doubles as the user id in UserConfig.
						userConfig
								.setUserId(registerInfo.responseBody.sessionId);
						userConfig
								.setUserName(registerInfo.responseBody.userVO.name);
						userConfig
								.setUserMdn(registerInfo.responseBody.userVO.mdn);
						userConfig.setUserAccount(registerMdn);

						// A new account starts with zero balance and zero points in UserConfig.
						userConfig.setUserAccountMoney(0.00f);
						userConfig.setUserAccountIntegral(0);
						util.showToast("注册成功");
						UIUtils.startActivity(RegisterActivity.this,
								HomeActivity.class);
					} else if (registerInfo.result.equals("fail")) {
						util.showToast(registerInfo.response.msg);
					} else {
						UIUtils.startActivity(RegisterActivity.this,
								HomeActivity.class);
					}
				} else {
					util.showToast("注册失败");
				}

			}
		});
	}
}
