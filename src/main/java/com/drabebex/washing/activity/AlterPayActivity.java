/*
 * Sets or changes the pay password through an SMS code sent to the logged-in user's stored number,
 * shown masked in a TextView that cannot be edited. get_check requests a code for that number and
 * keeps the returned validateCode. pay_confirm compares the typed code with it, requires a
 * password of exactly six characters, and posts a reset request marked "pay". The success message
 * depends on the reply's isFirstSet flag: "1" or an empty value means the password was set for the
 * first time. init must run before initView and the handlers, because it loads userConfig, util
 * and cityNo.
 */
package com.drabebex.washing.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.AlterPwsBean;
import com.drabebex.washing.bean.VerificationCodeBean;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改支付密码
 * 
 */
public class AlterPayActivity extends BaseActivity {
	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	@ViewInject(R.id.tv_pay_account)
	private TextView account;
	@ViewInject(R.id.et_pay_verif)
	private EditText et_verif;
	@ViewInject(R.id.get_check)
	private TextView get_check;
	@ViewInject(R.id.et_pay_password)
	private EditText password;
	@ViewInject(R.id.pay_confirm)
	private Button confirm;
	@ViewInject(R.id.tv_show_password)
	private TextView tv_show_password;

	private boolean isShow = false;
	private Util util;
	private String validateCode;// 验证码
	/**
	 * Source of the phone number for both requests; no number is typed on this screen.
	 */
	private UserConfig userConfig;
	private String cityNo;

	@Override
	protected void init() {
		this.setContentView(R.layout.activity_alter_pay_password);
		x.view().inject(this);
		userConfig = MyApplication.getInstance().getUserConfig();
		util = Util.getInstance();
		String cityname = MyApplication.getInstance().getInfoDistrict();// 取当前定位城市
		if (!StringUtils.isEmpty(cityname)) {
			// When no district is located, cityNo stays null and is sent as is.
			cityNo = MyApplication.getInstance().getCityDao().getIDByAreaName(cityname);// 取当前定位城市cityNo
		}

	}

	@Override
	protected void initView() {
		super.setTopTitle(top_title, this, "修改支付密码", null);
		String userMdn = userConfig.getUserMdn();
		// Only a masked form of the number is displayed.
		account.setText(Util.getInstance().getAsteriskPhoneNumber(userMdn));
	}

	private String pwd;

	@Event({ R.id.get_check, R.id.tv_show_password, R.id.pay_confirm })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_check:// 验证码
			// The stored number is rechecked for format before a code is requested.
			if (!StringUtils.isEmpty(userConfig.getUserMdn())
					&& util.checkTelPhone(userConfig.getUserMdn())) {
				boolean checkNetworkInfo = util.checkNetworkInfo();
				if (checkNetworkInfo) {
					getVerificationCode(userConfig.getUserMdn());
				} else {
					util.showToast("网络连接失败，请检查网络");
				}
			} else {
				Util.getInstance().showToast("请输入正确的手机号");
			}
			break;
		case R.id.tv_show_password:
			if (!isShow) {
				tv_show_password.setBackgroundResource(R.mipmap.mm_open);
				password.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());// 设置可见密码
				isShow = true;
			} else {
				tv_show_password.setBackgroundResource(R.mipmap.mm_close);
				password.setTransformationMethod(PasswordTransformationMethod
						.getInstance());// 隐藏密码
				isShow = false;
			}
			break;
		case R.id.pay_confirm:
			pwd = getPwd();
			String checkCode = et_verif.getText().toString();
			// Only the length is tested here, so any six characters pass. The else chain checks
			// the code first. An empty code gives "验证码不能为空". A matching code moves on to password
			// and network checks. For example, stored "4321", typed "4321" and password "12345"
			// shows "请输入6位数字密码".
			if (!StringUtils.isEmpty(pwd) && pwd.length() == 6
					&& checkCode.equals(validateCode) && util.checkNetworkInfo()) {
				showPb();
				alterPassword();
			} else {
				if (StringUtils.isEmpty(checkCode)) {
					util.showToast("验证码不能为空");
				} else if (!StringUtils.isEmpty(validateCode)
						&& checkCode.equals(validateCode)) {
					if (StringUtils.isEmpty(pwd)) {
						util.showToast("密码不能为空");
					} else if (pwd.length() != 6) {
						util.showToast("请输入6位数字密码");
					} else if (!util.checkNetworkInfo()) {
						util.showToast("网络连接失败，请检查网络");
					}
				} else {
					util.showToast("验证码输入不正确");
				}
			}
			break;
		default:
			break;
		}

	}

	public String getPwd() {
		return password.getText().toString();
	}

	/**
	 * 获取短信验证码
	 */
	private void getVerificationCode(String phoneNumber) {
		// Uses the same endpoint and "findPasswd" value as the login-password screen, but with the
		// stored number.
		RequestParams codeRequest = XUtilParams.getRequestParams(
				"http://api.laundry-service.example:8088/api/user/mdnValidate.json",
				HttpConfig.VERIFICATION_CODE_PARAMS, phoneNumber, "findPasswd");

		XUtil.Post(codeRequest, new MyCallBack<VerificationCodeBean>() {
			@Override
			public void onSuccess(VerificationCodeBean result) {
				super.onSuccess(result);
				System.out.print(result);
				// On "ok", stores the code that pay_confirm compares against and starts the
				// countdown.
				if (result.result.equals("ok")) {
					UIUtils.getTimeCount(AlterPayActivity.this, get_check, true);
					validateCode = result.responseBody.validateCode;
				} else if (result.result.equals("fail")) {
					Util.getInstance().showToast(result.response.msg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				UIUtils.getTimeCount(AlterPayActivity.this, get_check, false);
			}

		});

	}

	private void alterPassword() {

		// The arguments follow the order of ALTER_PWS_PARAMS, with "pay" in the last position.
		RequestParams alterRequest = XUtilParams.getRequestParams(
				"http://api.laundry-service.example:8088/api/user/resetPwd.json",
				HttpConfig.ALTER_PWS_PARAMS, userConfig.getUserMdn(), pwd,
				cityNo, util.getIMEI(), validateCode, "pay");

		XUtil.Post(alterRequest, new MyCallBack<AlterPwsBean>() {
			@Override
			public void onSuccess(AlterPwsBean result) {
				super.onSuccess(result);
				System.out.println(result);
				if (result != null) {
					if (result.result.equals("ok")) {
						// isFirstSet "1" shows the set message. Any other non-empty value shows
						// the change message. An empty or null value also shows the set message.
						if (!StringUtils.isEmpty(result.responseBody.isFirstSet)) {
							if (result.responseBody.isFirstSet.equals("1")) {
								util.showToast("设置支付密码成功");
							} else {
								util.showToast("修改支付密码成功");
							}
						} else {
							util.showToast("设置支付密码成功");
						}

						finish();
					}  else if (result.result
							.equals("fail")) {
						util.showToast(result.response.msg);
					}
				} else {
					util.showToast("设置支付密码失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Dismisses the progress dialog opened in onClick.
				cancelPb();
			}
		});
	}

}
