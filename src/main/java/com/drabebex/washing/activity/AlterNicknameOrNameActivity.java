/*
 * Edits either the nickname or the full name on one screen, picked by the intent flags read in
 * init: 101 for nickname, 102 for name. For the chosen mode, initView sets the title and hint,
 * fills the field from UserConfig and attaches a confirm listener. The listener rejects empty
 * input, checks the network, shows progress and posts the value with the session id. On "ok" the
 * server's returned value is written to UserConfig and sent back under "nickname" with code 10 or
 * "name" with code 11, then the screen closes; onFinished hides the progress.
 */
package com.drabebex.washing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.AlterNameBean;
import com.drabebex.washing.bean.AlterNicknameBean;
import com.drabebex.washing.config.UserConfig;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlterNicknameOrNameActivity extends BaseActivity {

	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	@ViewInject(R.id.iv_cancel)
	private ImageView iv_cancel;
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.confirm)
	private Button confirm;
	private UserConfig userConfig;
	private Util util;
	/**
	 * Read from getIntent().getFlags(), so callers pass the mode as the intent's flags rather than
	 * as an extra.
	 */
	private int alterMode;
	/**
	 * These values must match what callers set as flags; any other value leaves the screen with no
	 * title, hint or confirm listener.
	 */
	private int alter_nickname_mode = 101;// 修改昵称
	private int alter_name_mode = 102;// 修改姓名

	@Override
	protected void init() {
		setContentView(R.layout.activity_alter_name);
		// 把view注入到框架当中
		x.view().inject(this);
		// Read in init because initView branches on it.
		alterMode = getIntent().getFlags();
		util = Util.getInstance();
		userConfig = MyApplication.getInstance().getUserConfig();

	}

	@Override
	protected void initView() {
		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing only empties the field; UserConfig is untouched until a confirm
				// succeeds.
				et_name.setText(null);
			}
		});
		if (alterMode == alter_nickname_mode) {
			setTopTitle(top_title, this, "修改昵称", null);
			et_name.setHint("编辑昵称");
			// A null nickname leaves the field empty so the hint shows.
			if(userConfig.getUserNickname()!=null){
				et_name.setText(userConfig.getUserNickname());
			}
			
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String nickname = et_name.getText().toString();
					// Empty input stops before the network check, so no progress indicator is
					// shown.
					if (!StringUtils.isEmpty(nickname)) {
						if (util.checkNetworkInfo()) {
							showPb();
							alterNicknameToServer(nickname);
						} else {
							util.showToast("网络连接失败，请检查网络");
						}
					} else {
						util.showToast("昵称不能为空");
					}
				}
			});
		} else if (alterMode == alter_name_mode) {
			setTopTitle(top_title, this, "修改姓名", null);
			et_name.setHint("编辑姓名");
			if(userConfig.getUserName()!=null){
				et_name.setText(userConfig.getUserName());
			}
			
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = et_name.getText().toString();
					if (!StringUtils.isEmpty(name)) {
						if (util.checkNetworkInfo()) {
							showPb();
							alterNameToServer(name);
						} else {
							util.showToast("网络连接失败，请检查网络");
						}
					} else {
						util.showToast("姓名不能为空");
					}
				}
			});
		}

	}

	/**
	 * 将修改的往服务器保存
	 * 
	 * @param fullName
	 */
	private void alterNameToServer(final String fullName) {
		String sessionId = SharedPreferencesUtils.getString(
				"sessionId", "");
		// The session id and the name fill NAME_PARAMS in that order.
		RequestParams requestParams = XUtilParams.getRequestParams(
				"http://laundry.example:8088/api/user/editName.json", HttpConfig.NAME_PARAMS,
				sessionId, fullName);
		XUtil.Post(requestParams, new MyCallBack<AlterNameBean>() {

			@Override
			public void onSuccess(AlterNameBean result) {
				super.onSuccess(result);
				System.out.println(result);
				if (result != null) {
					if (result.result.equals("ok")) {
						// UserConfig and the result use the name echoed in the response, not the
						// typed text.
						userConfig.setUserName(result.responseBody.name);
						// 修改好之后，将新的姓名返回到之前的页面
						Intent intent = new Intent();
						intent.putExtra("name", result.responseBody.name);
						setResult(NAME_RESULT_CODE, intent);
						util.showToast("修改姓名成功");
						finish();
					} else if (result.result.equals("fail")) {
						// Only "fail" shows the server message; any other result string just hides
						// the progress indicator.
						util.showToast(result.response.msg);
					}
				} else {
					util.showToast("修改姓名失败");// 返回的值是null
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);

			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Hides the progress indicator shown in the confirm listener once the request
				// ends.
				cancelPb();
			}
		}

		);

	}

	/**
	 * 修改昵称服务器http请求的方法
	 * 
	 * @param mNickName
	 */
	private void alterNicknameToServer(final String mNickName) {
		String sessionId = SharedPreferencesUtils.getString(
				"sessionId", "");
		// The session id and the nickname fill NICKNAME_PARAMS in that order.
		RequestParams alterNickNameRequest = XUtilParams.getRequestParams(
				"http://laundry.example:8088/api/user/editNickname.json", HttpConfig.NICKNAME_PARAMS,
				sessionId, mNickName);
		XUtil.Post(alterNickNameRequest, new MyCallBack<AlterNicknameBean>() {

			@Override
			public void onSuccess(AlterNicknameBean result) {
				super.onSuccess(result);
				System.out.println(result);
				if (result != null) {
					if (result.result.equals("ok")) {
						// The value stored and returned is the nickname from the response body.
						userConfig.setUserNickname(result.responseBody.nickname);
						// 修改好之后，将新的nickname返回到之前的页面
						Intent intent = new Intent();
						intent.putExtra("nickname", result.responseBody.nickname);
						setResult(NICKNAME_RESULT_CODE, intent);
						util.showToast("修改昵称成功");

						finish();
					} else if (result.result.equals("fail")) {

						util.showToast(result.response.msg);
					}

				} else {
					util.showToast("修改昵称失败");// 返回的值是null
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
	 * 修改昵称成功
	 */
	public static final int NICKNAME_RESULT_CODE = 10;
	/**
	 * The name result code, 11, is distinct from the nickname code, 10, so the caller can tell
	 * which extra to read.
	 */
	public static final int NAME_RESULT_CODE = 11;// 修改姓名
}
