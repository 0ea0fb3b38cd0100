/*
 * Runs a two-step screen for changing the bound phone number. In step one the user re-types the
 * current number, and the verify panel is swapped for the change panel only when it passes the
 * phone check and equals the number in UserConfig. In step two the user requests a code for the
 * new number; the reply's code is kept in validateCode and a countdown runs on the code button.
 * Confirm compares the typed code with validateCode locally before posting the change. On "ok" the
 * new number goes to preferences, to UserConfig and back to the caller, and the screen closes.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.AlterPhoneNum;
import com.drabebex.washing.bean.VerificationCodeBean;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.TimeCountUtil;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlterCellphoneNumberActivity extends BaseActivity {

	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	@ViewInject(R.id.tv_verify_code)
	private TextView tv_verify_code;

	@ViewInject(R.id.et_verify_code)
	private EditText et_verify_code;
	@ViewInject(R.id.et_verify_tel)
	private EditText et_verify_tel;
	@ViewInject(R.id.tv_old_tel_number)
	private TextView tv_old_tel_number;
	@ViewInject(R.id.et_new_tel_number)
	private EditText et_new_tel_number;
	@ViewInject(R.id.fl_verify)
	private FrameLayout fl_verify;
	@ViewInject(R.id.fl_chage)
	private FrameLayout fl_chage;
	@ViewInject(R.id.tv_verify)
	private TextView tv_verify;
	@ViewInject(R.id.tv_chage)
	private TextView tv_chage;

	/**
	 * Created only after a successful code request, so it stays null until then; onError checks
	 * for that.
	 */
	private TimeCountUtil timeCountUtil;
	/**
	 * Holds the code from the last "ok" code reply and stays null before any reply, so confirming
	 * without requesting a code always ends in the code-error toast.
	 */
	private String validateCode;
	private String mVerifyCode;
	/**
	 * Shared with getCodeData, which reads this field rather than a parameter, so the code-button
	 * branch sets it before calling.
	 */
	String newTelNumber;
	private ImageView back;
	private Util util;
	/**
	 * Scratch flags that each click branch overwrites before reading them.
	 */
	boolean isTelNumber;
	boolean isEmpty;

	private UserConfig userConfig;

	@Override
	protected void init() {
		setContentView(R.layout.activity_alter_phone_number);
		// 注入view和事件
		x.view().inject(this);
		util = Util.getInstance();
		userConfig = MyApplication.getInstance().getUserConfig();
	}

	@Override
	protected void initView() {
		top_title.setCentre("更换手机号");
		back = top_title.getBack();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible change panel means the user is on step two, so back returns to step
				// one and restores the red/gray tab colours instead of closing.
				if(fl_chage.getVisibility()==View.VISIBLE){
					fl_chage.setVisibility(View.GONE);
					fl_verify.setVisibility(View.VISIBLE);
					tv_verify.setTextColor(Color.RED);
					tv_chage.setTextColor(Color.GRAY);
					
				}else{
					finish();
				}
				
			}
		});
		
		// When no number is stored, the old-number label keeps its layout text; otherwise it shows
		// the masked form.
		String mdn = SharedPreferencesUtils.getString("mdn", "");
		if (!StringUtils.isEmpty(mdn)) {
			tv_old_tel_number.setText(Util.getInstance()
					.getAsteriskPhoneNumber(mdn));
		}

	}

	@Event(value = { R.id.btn_confirm, R.id.btn_verify, R.id.tv_verify_code })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			mVerifyCode = et_verify_code.getText().toString();
			newTelNumber = et_new_tel_number.getText().toString();
			if (StringUtils.isEmpty(mVerifyCode)
					|| StringUtils.isEmpty(newTelNumber)) {
				// When both fields are empty, the missing-number toast wins because it is checked
				// first.
				if (StringUtils.isEmpty(newTelNumber)) {
					util.showToast("请输入要绑定的手机号");
				} else if (StringUtils.isEmpty(mVerifyCode)) {
					util.showToast("验证码不能为空");
				}

			} else {
				boolean checkNetworkInfo = util.checkNetworkInfo();
				if (checkNetworkInfo) {
					// The progress indicator shown here is hidden either by onFinished after the
					// request or by the code-mismatch branch.
					showPb();
					alterIphoneNumber(newTelNumber, mVerifyCode);
				} else {
					util.showToast("网络连接失败，请检查网络");
				}
			}

			break;
		case R.id.btn_verify:
			String alterNumber = et_verify_tel.getText().toString();
			isTelNumber = util.checkTelPhone(alterNumber);
			isEmpty = StringUtils.isEmpty(alterNumber);
			String userAccount = userConfig.getUserMdn();
			// A well-formed number that differs from the account number gets the same toast as a
			// malformed one.
			if (isEmpty || !isTelNumber || !alterNumber.equals(userAccount)) {
				if(isEmpty){
					Util.getInstance().showToast("手机号不能为空");
				}else{
					Util.getInstance().showToast("请输入正确的手机号");
				}
				
			} else {
				fl_verify.setVisibility(View.GONE);
				fl_chage.setVisibility(View.VISIBLE);
				tv_verify.setTextColor(Color.GRAY);
				tv_chage.setTextColor(Color.RED);
			}
			break;
		case R.id.tv_verify_code:
			// The new number is read and checked again here because the user may edit it after
			// step one.
			newTelNumber = et_new_tel_number.getText().toString();
			isTelNumber = util.checkTelPhone(newTelNumber);
			isEmpty = StringUtils.isEmpty(newTelNumber);
			if (!isTelNumber || isEmpty) {
				if(isEmpty){
					Util.getInstance().showToast("手机号不能为空");
				}else{
					Util.getInstance().showToast("请输入正确的手机号");
				}
			} else {
				getCodeData();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 修改绑定的手机号
	 *
	 */
	private void alterIphoneNumber(final String mNewTelNo,
			final String mVerifyCode) {

		// Confirming does not post anything unless the typed code equals the one the server sent.
		if (mVerifyCode.equals(validateCode)) {

			String url = "http://laundry.example:8088/api/user/editMdn.json";

			String sessionId = SharedPreferencesUtils
					.getString("sessionId", "");
			// The arguments after the url follow the order of the names in
			// ALTER_BINDING_PHONE_PARAMS: session id, new number, code.
			RequestParams alterNumRequest = XUtilParams.getRequestParams(url,
					HttpConfig.ALTER_BINDING_PHONE_PARAMS, sessionId,
					mNewTelNo, mVerifyCode);
			XUtil.Post(alterNumRequest, new MyCallBack<AlterPhoneNum>() {

				@Override
				public void onSuccess(AlterPhoneNum result) {
					super.onSuccess(result);

					if (result != null) {
						// Only "ok" and "fail" are handled; any other result string closes the
						// progress indicator without a message.
						if (result.result.equals("ok")) {
							SharedPreferencesUtils.setString(
									"account",
									result.responseBody.mdn);

							// 将修改后的手机号返回之前的页面
							Intent data = new Intent();
							data.putExtra("newPhoneNumber",
									result.responseBody.mdn);
							// The caller reads the new number from the "newPhoneNumber" extra
							// under result code 1.
							setResult(ALTER_PHONE_NUMBER, data);
							MyApplication.getInstance().getUserConfig()
									.setUserMdn(result.responseBody.mdn);
							finish();
						} else if (result.result.equals("fail")) {

							util.showToast(result.response.msg);
						}

					} else {
						util.showToast("修改绑定手机失败");
					}

				}

				@Override
				public void onFinished() {
					super.onFinished();
					cancelPb();
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);

				}
			});
		} else {
			cancelPb();
			util.showToast("验证码错误");

		}

	}

	/**
	 * 获取验证码
	 */
	public void getCodeData() {
		String url = "http://laundry.example:8088/api/user/mdnValidate.json";
		// The last argument tags the code request as being for a number change.
		RequestParams codeRequest = XUtilParams.getRequestParams(url,
				HttpConfig.VERIFICATION_CODE_PARAMS, newTelNumber, "editMdn");
		XUtil.Post(codeRequest, new MyCallBack<VerificationCodeBean>() {

			@Override
			public void onSuccess(VerificationCodeBean result) {
				super.onSuccess(result);
				System.out.print(result);

				if (result.result.equals("ok")) {
					// 定时器
					timeCountUtil = new TimeCountUtil(
							AlterCellphoneNumberActivity.this, 60000, 1000,
							tv_verify_code);
					timeCountUtil.start();
					// 返回的验证码
					validateCode = result.responseBody.validateCode;
				} else if (result.result.equals("fail")) {
					Util.getInstance().showToast(result.response.msg);

				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// Calls onFinish directly so the countdown's end handling runs at once; if no code
				// request has ever succeeded, the timer is null and nothing happens.
				if (timeCountUtil != null) {
					timeCountUtil.onFinish();
				}
			}

		});
	}

	/**
	 * 修改手机号的常量
	 */
	public static final int ALTER_PHONE_NUMBER = 1;
}
