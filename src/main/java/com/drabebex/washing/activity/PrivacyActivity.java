/*
 * Static page that shows the privacy policy. init sets the layout and then injects views, and
 * initView sets the title bar.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 隐私政策页面（文字见布局 activity_privacy）
 */
public class PrivacyActivity extends BaseActivity {
	@ViewInject(R.id.top_title)
	private TopTitleView top_title;

	@Override
	protected void init() {
		setContentView(R.layout.activity_privacy);
		// Injection needs the layout already set, otherwise top_title is not found.
		x.view().inject(this);
	}

	@Override
	protected void initView() {
		setTopTitle(top_title, this, "隐私政策", null); // 设置标题栏信息
	}
}
