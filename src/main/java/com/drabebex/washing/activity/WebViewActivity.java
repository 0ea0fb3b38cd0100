package com.drabebex.washing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabebex.washing.R;
import com.drabebex.washing.baiduloc.LocInfo;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.view.SwipyRefreshLayout;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 显示webView的页面
 */
public class WebViewActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.top_title)
    TopTitleView top_title;
    @ViewInject(R.id.refresh)
    SwipyRefreshLayout refresh;
    /**
     * Found with findViewById in initView rather than injected.
     */
    private WebView webView;
    private String htmlAddress;
    /**
     * Created while the activity is constructed on the UI thread, so runnables the JavaScript
     * bridge posts to it run on the UI thread.
     */
    final Handler myHandler = new Handler();
    @Override
    protected void init() {
        setContentView(R.layout.webview_activity_layout);
        x.view().inject(this);
        refresh.setDirection(SwipyRefreshLayoutDirection.TOP);
        refresh.setOnRefreshListener(this);
        Intent intent = getIntent();
        // The caller must supply the address extra, since initView calls startsWith on it.
        htmlAddress = intent.getExtras().getString("address");
        System.out.println("htmlAddress-------->" + htmlAddress);
        // initView is called here, after htmlAddress is set, because it loads that address.
        initView();

    }

    @Override
    protected void initView() {
        initPb("");
        setTopTitle(top_title, this, "活动详情", "");

        webView = (WebView) findViewById(R.id.webView);
        //判断url前面是否包含"http://"协议，若无则手动加上
        if (htmlAddress.startsWith("http://") || htmlAddress.startsWith("https://")) {
            webView.loadUrl(htmlAddress);
        } else {
            webView.loadUrl("http://" + htmlAddress);
        }
        // The page sees only OnClickDetail, the one method marked @JavascriptInterface.
        webView.addJavascriptInterface(new WebAppInterface(), "AndroidFunction");
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to reach the AndroidFunction bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); //将图片调整到合适的大小
        webSettings.setLoadWithOverviewMode(true);
        // No cache, so every load and pull-down reload fetches the page again.
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            //复写shouldOverrideUrlLoading()方法
            // 这样当网页上的所有新链接将被定向至你的WebView控件之中
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // During a pull-down the spinner already shows the load, so the progress indicator
                // is skipped.
                if (!refresh.isRefreshing()) {
                    showPb();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                cancelPb();
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // An error ends the load too, so the same indicators are cleared as on finish.
                cancelPb();
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public class WebAppInterface {
        WebAppInterface() {}

        @JavascriptInterface
        public void OnClickDetail(String type) {
            //在这里定义被Js调用之后触发的操作
            //由于是在子线程中直接的UI控件，所以要使用Handler来昭告天下。
            final String typestr = type;
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    // home closes the page; register opens registration, or the city picker with
                    // type 1 when no district is known; any other value does nothing.
                    if (typestr.equals("home")) {
                        finish();
                    } else if (typestr.equals("register")) {
                        // getLocInfo is called before LocInfo.LOC_DISTRICT is read, and that
                        // district alone decides which screen opens.
                        MyApplication.getInstance().getLocInfo();
                        String infoDistrict = LocInfo.LOC_DISTRICT;
                        if (StringUtils.isEmpty(infoDistrict)) {
                            //选择城市
                            Intent intent = new Intent(WebViewActivity.this, CitySelectActivity.class);
                            intent.putExtra("type", 1);
                            UIUtils.startActivity(WebViewActivity.this,intent);
                        }else{
                            UIUtils.startActivity(WebViewActivity.this, RegisterActivity.class);
                        }

                    }
                }
            });
        }
    }

    //设置回退
    //覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:  //表示按返回键 时的操作
                // Returning true consumes the key, so back closes the screen even when the page
                // has history.
                UIUtils.finishActivity(this);
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Reloads the current page; onPageFinished or onReceivedError then stops the spinner.
        webView.reload();
    }
}
