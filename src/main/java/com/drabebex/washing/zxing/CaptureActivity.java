package com.drabebex.washing.zxing;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Stand-in for the QR scanner screen: scanning needs the device camera, which this build's host
 * does not have. The screen says so and returns no scan result (RESULT_CANCELED); a test may set
 * a result itself with setResult(...).
 */
public class CaptureActivity extends BaseActivity {
	@ViewInject(R.id.top_title)
	private TopTitleView top_title;

	@Override
	protected void init() {
		setContentView(R.layout.zx_capture);
		x.view().inject(this);
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void initView() {
		setTopTitle(top_title, this, "扫一扫", null);
	}
}
