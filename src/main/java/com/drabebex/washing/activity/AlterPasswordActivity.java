/*
 * Resets the login password through an SMS code. Tapping get_check checks the typed phone number
 * and the network, then requests a code; on success the returned validateCode is kept in a field
 * and a countdown starts on get_check. Tapping confirm compares the typed code with that stored
 * value, checks the password and network, and posts a reset request. On an "ok" reply the new
 * password is written to shared preferences and the screen closes. init must run first, because it
 * sets util and cityNo, which both handlers use.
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
 * 修改登录密码
 * 
 */
public class AlterPasswordActivity extends BaseActivity {
	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	@ViewInject(R.id.account)
	private EditText account;
	@ViewInject(R.id.et_verif)
	private EditText et_verif;
	@ViewInject(R.id.get_check)
	private TextView get_check;
	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.confirm)
	private Button confirm;
	@ViewInject(R.id.tv_show_password)
	private TextView tv_show_password;

	private boolean isShow = false;
	private Util util;
	/**
	 * Stays null until a code request succeeds, so checkCode.equals(validateCode) is false and
	 * confirm cannot submit before then.
	 */
	private String validateCode;// 验证码
	/**
	 * Left null when no located district name is available; it is still passed into the reset
	 * request.
	 */
	private String cityNo;

	@Override
	protected void init() {
		this.setContentView(R.layout.activity_alter_password);
		// Injection runs after setContentView, so the annotated fields are looked up in this
		// layout.
		x.view().inject(this);
		util = Util.getInstance();
		String cityname = MyApplication.getInstance().getInfoDistrict();// 取当前定位城市
		if (!StringUtils.isEmpty(cityname)) {
			cityNo = MyApplication.getInstance().getCityDao().getIDByAreaName(cityname);// 取当前定位城市cityNo
		}

	}

	@Override
	protected void initView() {
		super.setTopTitle(top_title, this, "修改登录密码", null);
	}

	/**
	 * onClick fills these from the inputs before calling alterPassword, which reads the fields
	 * rather than the views.
	 */
	private String pwd;
	private String phoneNumber;

	@Event({ R.id.confirm, R.id.get_check, R.id.tv_show_password })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_check:// 验证码
			 phoneNumber = getPhoneNumber();
			if (!StringUtils.isEmpty(phoneNumber)
					&& util.checkTelPhone(getPhoneNumber())) {
				boolean checkNetworkInfo = util.checkNetworkInfo();
				if (checkNetworkInfo) {
					getVerificationCode(phoneNumber);
				} else {
					util.showToast("网络连接失败，请检查网络");
				}
			} else {
				if (StringUtils.isEmpty(phoneNumber)) {
					Util.getInstance().showToast("手机号不能为空");
				} else {
					Util.getInstance().showToast("请输入正确的手机号");
				}
			}
			break;
		case R.id.tv_show_password:
			// isShow mirrors the current mode, so each tap flips both the eye icon and the
			// password transformation.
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
		case R.id.confirm:
			pwd = getPwd();
			 phoneNumber = getPhoneNumber();
			String checkCode = et_verif.getText().toString();
			// Every condition must hold to submit. Otherwise the else chain reports only the first
			// failure, in the order phone, code, password, network. For example, phone
			// "13800000000", code "1234" against a stored "5678" and a valid password shows
			// "验证码错误".
			if (!StringUtils.isEmpty(pwd)
					&& util.checkPasswordLength(pwd)
					&& checkCode.equals(validateCode)
					&& util.checkNetworkInfo()
					&& !StringUtils.isEmpty(phoneNumber)
					&& util.checkTelPhone(getPhoneNumber())) {
				showPb();
				alterPassword();
			} else {
				if (StringUtils.isEmpty(phoneNumber)) {
					util.showToast("手机号不能为空");
				} else if (!util.checkTelPhone(phoneNumber)) {
					util.showToast("请输入正确的手机号");
				} else if (StringUtils.isEmpty(checkCode)) {
					util.showToast("验证码不能为空");
				} else if (!checkCode.equals(validateCode)) {
					util.showToast("验证码错误");
				}

				else if (StringUtils.isEmpty(pwd)) {
					util.showToast("密码不能为空");
				} else if (!util.checkPasswordLength(pwd)) {
					util.showToast("请输入6-16位密码");
				} else if (!util.checkNetworkInfo()) {
					util.showToast("网络连接失败，请检查网络");
				}

			}
			break;
		default:
			break;
		}

	}

	private void alterPassword() {
		// The values are positional and follow the parameter names in HttpConfig.ALTER_PWS_PARAMS.
		// Here they are phone, new password, cityNo, IMEI, the stored code and "login".
		RequestParams alterRequest = XUtilParams.getRequestParams(
				"http://api.laundry-service.example:8088/api/user/resetPwd.json", HttpConfig.ALTER_PWS_PARAMS,
				phoneNumber, pwd, cityNo, util.getIMEI(),
				validateCode, "login");

		XUtil.Post(alterRequest, new MyCallBack<AlterPwsBean>() {
			@Override
			public void onSuccess(AlterPwsBean result) {
				super.onSuccess(result);
				System.out.println(result);
				// A null result shows a generic failure message. A result other than "ok" or
				// "fail" shows nothing.
				if (result != null) {
					if (result.result.equals("ok")) {
						util.showToast("修改密码成功");
						// Keeps the stored password in step with the new one.
						SharedPreferencesUtils.setString(
								"password", pwd);
						finish();
					}  else if (result.result
							.equals("fail")) {
						util.showToast(result.response.msg);
					}
				} else {
					util.showToast("修改密码失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				// onFinished hides the progress dialog shown in onClick before the request.
				super.onFinished();
				cancelPb();
			}
		});
	}

	public String getPwd() {
		return password.getText().toString();
	}

	public String getPhoneNumber() {
		return account.getText().toString();
	}


	/**
	 * 获取短信验证码
	 */
	private void getVerificationCode(String phoneNumber) {
		// The number passed in was checked for format by onClick; "findPasswd" is sent as the
		// second value of VERIFICATION_CODE_PARAMS.
		RequestParams codeRequest = XUtilParams.getRequestParams(
				"http://api.laundry-service.example:8088/api/user/mdnValidate.json", HttpConfig.VERIFICATION_CODE_PARAMS,
				phoneNumber, "findPasswd");

		XUtil.Post(codeRequest, new MyCallBack<VerificationCodeBean>() {
			@Override
			public void onSuccess(VerificationCodeBean result) {
				super.onSuccess(result);
				System.out.print(result);
				// On "ok", starts the get_check countdown and stores the code for confirm to
				// compare. On "fail", shows the server message.
				if (result.result.equals("ok")) {
					UIUtils.getTimeCount(AlterPasswordActivity.this, get_check, true);
					validateCode = result.responseBody.validateCode;
				} else if (result.result.equals("fail")) {
					Util.getInstance().showToast(result.response.msg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// Calls the same countdown helper with false instead of true.
				UIUtils.getTimeCount(AlterPasswordActivity.this, get_check, false);
			}

		});

	}

}
