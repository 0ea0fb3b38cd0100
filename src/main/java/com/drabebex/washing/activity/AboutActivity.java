/*
 * Shows the About screen: init inflates the layout and binds the annotated views, then initView
 * sets the title bar and prints the app version prefixed with "V ".
 */
package com.drabebex.washing.activity;

import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关于我们页面
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.tv_versions)
	private TextView tv_versions;
	@ViewInject(R.id.top_title)
	private TopTitleView top_title;

	@Override
	protected void init() {
		setContentView(R.layout.activity_about);
		// Injection must follow setContentView so the annotated fields resolve to views in this
		// layout; initView relies on them being set.
		x.view().inject(this);
	
	}

	@Override
	protected void initView() {
		setTopTitle(top_title,this,"关于我们",null);  //设置标题栏信息		
		tv_versions.setText("V "+application.getVersionName());
	}
}
