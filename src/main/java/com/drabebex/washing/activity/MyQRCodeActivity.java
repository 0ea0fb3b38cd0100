/*
 * Shows a titled screen with the account saved in shared preferences under "account".
 */
package com.drabebex.washing.activity;

import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的二维码
 */
public class MyQRCodeActivity extends BaseActivity {

	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	@ViewInject(R.id.tv_user_account)
	private TextView tv_user_account;

	@Override
	protected void init() {
		// Field injection must follow setContentView so tv_user_account is bound before getData
		// runs.
		setContentView(R.layout.activity_or_code);
		x.view().inject(this);
	}

	@Override
	protected void initView() {
		setTopTitle(top_title, this, "我的二维码", null);
		getData();
	}
	
	/**
	 * 显示已保存的账号
	 */
	public void getData() {
		// Falls back to an empty string when no account is saved, so the text view shows nothing.
		String account = SharedPreferencesUtils.getString("account","");
		tv_user_account.setText(account);
	}
	
}
