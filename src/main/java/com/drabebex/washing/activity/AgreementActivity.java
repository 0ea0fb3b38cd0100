/*
 * Shows the service agreement page in a WebView with JavaScript enabled. The page is requested
 * with a name query parameter taken from the stored user name, then the account, then the empty
 * name field. The WebView client shows progress while a page loads and keeps followed links inside
 * the same view.
 */
package com.drabebex.washing.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 服务协议页面
 */
public class AgreementActivity extends BaseActivity {
	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	@ViewInject(R.id.wv_web)
	private WebView wv_web;
	private String name = "";

	@Override
	protected void init() {
		setContentView(R.layout.activity_agreement);
		x.view().inject(this);
		wv_web.getSettings().setJavaScriptEnabled(true);

	}

	@Override
	protected void initView() {
		setTopTitle(top_title, this, "服务协议", null); // 设置标题栏信息
		// Picks the first non-empty of user name and user account as the name parameter.
		if (!StringUtils.isEmpty(MyApplication.getInstance().getUserConfig()
				.getUserName())) {
			wv_web.loadUrl("http://api.laundryhost.example:8088/share/protocol?name="
					+ MyApplication.getInstance().getUserConfig().getUserName());
		} else if (!StringUtils.isEmpty(MyApplication.getInstance()
				.getUserConfig().getUserAccount())) {
			wv_web.loadUrl("http://api.laundryhost.example:8088/share/protocol?name="
					+ MyApplication.getInstance().getUserConfig()
							.getUserAccount());
		} else {
			// name is never changed from "", so here the query ends with "name=".
			wv_web.loadUrl("http://api.laundryhost.example:8088/share/protocol?name=" + name);
		}

		wv_web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showPb();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				cancelPb();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
}
