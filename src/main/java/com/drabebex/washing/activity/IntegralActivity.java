/*
 * Shows a fixed content screen: init sets the layout, injects the title view and sets its title
 * through the base class's setTopTitle helper.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntegralActivity extends BaseActivity {

    @ViewInject(R.id.top_title)
    private TopTitleView top_title;

    @Override
    protected void init() {
        setContentView(R.layout.activity_integral);
        x.view().inject(this);
        setTopTitle(top_title,IntegralActivity.this,"积分规则",null);

    }

    /**
     * All setup happens in init, so nothing more is needed here.
     */
    @Override
    protected void initView() {
    }
}
