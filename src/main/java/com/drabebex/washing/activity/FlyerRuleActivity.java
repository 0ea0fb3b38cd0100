/*
 * Static page that shows the points rules. init sets the layout and injects views, and initView
 * sets the title bar.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分规则页面（文字见布局 activity_flyer_rule）
 */
public class FlyerRuleActivity extends BaseActivity {
    @ViewInject(R.id.top_title)
    private TopTitleView top_title;

    @Override
    protected void init() {
        setContentView(R.layout.activity_flyer_rule);
        // Injection looks up views in the layout, so it has to follow setContentView or top_title
        // stays null.
        x.view().inject(this);
    }

    @Override
    protected void initView() {
        setTopTitle(top_title, this, "积分规则", null);
    }
}
