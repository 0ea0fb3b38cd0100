/*
 * Shows an invite screen with three parts: a banner stating the bonus points for inviting a
 * friend, a QR code for the download page, and a button that opens the YtTemplate share panel.
 * init sets up the share library and builds two ShareData payloads and the template. It then
 * injects the views and fetches the point count while a progress bar shows. initView sizes the
 * banner and the QR image from the screen width. The share listener reports each outcome with a
 * toast and a log line, and onDestroy releases the library and deletes the share image file.
 */
package com.drabebex.washing.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bidaround.youtui_template.YtTemplate;
import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;
import cn.bidaround.ytcore.data.YtPlatform;
import cn.bidaround.ytcore.util.HttpUtils;
import cn.bidaround.ytcore.util.YtToast;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.GetRegisterJiFenBean;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;
import com.drabebex.washing.view.TopTitleView;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.result.BitmapUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShareActivity extends BaseActivity {

	@ViewInject(R.id.top_title)
	private TopTitleView top_title;
	@ViewInject(R.id.share)
	TextView share;
	@ViewInject(R.id.share_qr)
	ImageView share_qr;
	@ViewInject(R.id.refresh_topimg)
	TextView refresh_topimg;
	private YtTemplate template;
	private ShareData shareData;
	private ShareData shareSmsData;

	@Override
	protected void init() {
		setContentView(R.layout.activity_share);
		// The library is initialised before any ShareData or YtTemplate is created below.
		YtTemplate.init(this);
		YtTemplate.checkConfig(true);
		initShareData();
		initShareSmsData();
		initTemplate();
		// Views are injected before getData, whose callback writes into refresh_topimg.
		x.view().inject(this);
		initPb("");
		showPb();
		getData();
	}

	/**
	 * Point count from the last successful response; stays empty when the request fails or the
	 * result is not ok.
	 */
	String quantity = "";

	private void getData() {
		RequestParams params = XUtilParams.getRequestParams("http://api.laundry-shop.example:8088/api/user/inviteIntegralNum.json", null, "");
		XUtil.Post(params, new MyCallBack<GetRegisterJiFenBean>() {
			@Override
			public void onSuccess(GetRegisterJiFenBean result) {
				super.onSuccess(result);
				// Only a result of ok updates the banner; any other reply leaves it unchanged.
				if (result.result.equals("ok")) {
					quantity = result.responseBody.quantity;
					// Html.fromHtml renders the count larger than the surrounding text through the
					// big tag.
					refresh_topimg.setText(Html.fromHtml("邀请好友注册成功后，获赠<big>" + quantity + "</big>积分"));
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

	@Override
	protected void initView() {
		setTopTitle(top_title, ShareActivity.this, "分享好友", null);
		Point point = UIUtils.getScreenSize(this);
		// Banner width is the screen width less 20dp, and its height keeps a 906:145 ratio with
		// integer division. For example, a 1080 px screen where dip2px(20) gives 60 yields 1020 by
		// 163.
		int topviewwidth = point.x - UIUtils.dip2px(20);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(topviewwidth, topviewwidth * 145 / 906);
		refresh_topimg.setLayoutParams(params);
		// The QR view is a square 20dp narrower than the banner, 960 px in the same example.
		int qrwidth = topviewwidth - UIUtils.dip2px(20);
		RelativeLayout.LayoutParams qrparams = new RelativeLayout.LayoutParams(qrwidth, qrwidth);
		share_qr.setLayoutParams(qrparams);
		try {
			// The bitmap is encoded at the full screen width and scaled by the ImageView to its
			// smaller square. An encoding failure only leaves the view without an image.
			Bitmap mBitmap = BitmapUtil.createQRCode("http://api.laundry-shop.example:8088/download/index.html", point.x);
			share_qr.setImageBitmap(mBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Both flags are only read in the shown code. usePointSys feeds both the template constructor
	 * and setHasAct. Because isShowSharePop is false, the panel is dismissed before every share.
	 */
	private boolean usePointSys = false;
	private boolean isShowSharePop = false;

	private void initShareData() {
		shareData = new ShareData();
		shareData.setAppShare(false);
		shareData.setDescription("晴川衣坊");
		shareData.setTitle("晴川衣坊");
		shareData.setText("我请大家洗衣服喽！接受我的邀请，下载注册晴川衣坊，快点行动吧");
		shareData.setImage(3, MyConfig.SHARE_IMAGE);
		shareData.setPublishTime(Util.getInstance().nowTimeStr());
		shareData.setTargetId(String.valueOf(101));// 分享URL的id
		shareData.setTargetUrl("http://api.laundry-shop.example:8088/download/index.html");// 必须填写真实的targetUrl，点击的内容就用该URL打开
	}

	private void initShareSmsData() {
		shareSmsData = new ShareData();
		// This payload carries the link inside its text and sets no target URL. initTemplate
		// registers it only for the short message platform, while setShareData supplies the
		// default payload.
		shareSmsData.setShareType(2);
		shareSmsData.setAppShare(false);
		shareSmsData.setDescription("晴川衣坊");
		shareSmsData.setTitle("晴川衣坊");
		shareSmsData.setText("我请大家洗衣服喽！接受我的邀请，下载注册晴川衣坊，快点行动吧。http://api.laundry-shop.example:8088/download/index.html");
		shareSmsData.setPublishTime(Util.getInstance().nowTimeStr());
		shareSmsData.setTargetId(String.valueOf(101));// 分享URL的id
	}

	/**
	 * 初始化分享模板
	 */
	private void initTemplate() {
		template = new YtTemplate(this, 1, usePointSys);
		template.setShareData(shareData);
		template.addData(YtPlatform.PLATFORM_SHORTMESSAGE, shareSmsData);
		// listener is a field initialiser, so it is already assigned when init calls this method.
		template.addListeners(listener);
	}

	YtShareListener listener = new YtShareListener() {
		// 每次分享都会回调该方法
		@Override
		public void onSuccess(YtPlatform platform, String msg) {
			YtToast.showS(ShareActivity.this, "分享成功");
			MyLog.e("onSuccess", platform.getName() + "_____");
		}

		// 在点击该分享按钮后，调用分享之前会回调该方法
		@Override
		public void onPreShare(YtPlatform platform) {
			if (!isShowSharePop) {
				YtTemplate.dismiss();
			}
			MyLog.e("onPreShare", platform.getName() + "_____");
		}

		@Override
		public void onError(YtPlatform platform, String error) {
			System.out.println(error + "");
			YtToast.showS(ShareActivity.this, "分享失败");
			MyLog.e("onError", platform.getName() + "_____");
			MyLog.e("onError", error + "_____");
		}

		@Override
		public void onCancel(YtPlatform platform) {
			YtToast.showS(ShareActivity.this, "分享取消");
			MyLog.w("onCancel", platform.getName() + "____");
		}
	};

	@Override
	protected void onDestroy() {
		// The library is released before the superclass teardown, and the share image path is
		// removed afterwards. shareData is set by then because init builds it.
		YtTemplate.release(this);
		super.onDestroy();
		HttpUtils.deleteImage(shareData.getImagePath());
	}

	private void showTemplate(int templateType) {
		// The same template type 1 is used here and at construction.
		template.setTemplateType(templateType);
		template.setHasAct(usePointSys);
		template.setScreencapVisible(false);
		template.show();
	}

	@Event({ R.id.share })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			showTemplate(1);
			break;
		default:
			break;
		}
	}
}
