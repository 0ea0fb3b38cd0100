/*
 * Offers a prompt to share an invite through the YtTemplate panel, or to close. init injects the
 * views, initialises the share library, and builds one ShareData payload and the template. The
 * share button opens the panel, and the listener answers each outcome with a toast. Closing
 * reports result code 200 only while OrderPayActivity still holds its static instance, and clears
 * that reference.
 */
package com.drabebex.washing.activity;

import android.view.View;
import android.widget.TextView;

import cn.bidaround.youtui_template.YtTemplate;
import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;
import cn.bidaround.ytcore.data.YtPlatform;
import cn.bidaround.ytcore.util.HttpUtils;
import cn.bidaround.ytcore.util.YtToast;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.Util;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShareClickActivity extends BaseActivity {

	@ViewInject(R.id.tv_give_integral)
	private TextView tv_give_integral;
	@ViewInject(R.id.tv_share_info)
	private TextView tv_share_info;
	private YtTemplate template;
	private ShareData shareData;

	@Override
	protected void init() {
		setContentView(R.layout.activity_share_click);
		x.view().inject(this);
		YtTemplate.init(this);
		YtTemplate.checkConfig(true);
		initShareData();
		initTemplate();
	}

	@Override
	protected void initView() {
	}

	/**
	 * usePointSys goes to both the template constructor and setHasAct, so the two stay consistent.
	 */
	private boolean usePointSys = false;
	private boolean isShowSharePop = false;

	@Event({ R.id.tv_share_delete, R.id.btn_share_click })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share_delete:
			// The result is set before finishing so the caller receives it. The static reference
			// is cleared at the same time, so a later instance of this screen closes without a
			// result unless that reference is set again.
			if (OrderPayActivity.orderPayActivity != null) {
				setResult(200);
				OrderPayActivity.orderPayActivity = null;
			}
			UIUtils.finishActivity(this);
			break;
		case R.id.btn_share_click:
			showTemplate(1);
			break;
		default:
			break;
		}
	}

	private void initShareData() {
		shareData = new ShareData();
		shareData.setAppShare(false);
		shareData.setDescription("晴川衣坊");
		shareData.setTitle("晴川衣坊");
		shareData.setText("我请大家洗衣服喽！接受我的邀请，下载注册晴川衣坊，快点行动吧");
		int logoID = R.mipmap.icon;
		// The image is given as the string form of a drawable resource id.
		shareData.setImage(3, String.valueOf(logoID));
		shareData.setPublishTime(Util.getInstance().nowTimeStr());
		shareData.setTargetId(String.valueOf(100));// 分享URL的id
		shareData.setTargetUrl("http://203.0.113.23:8088/download/index.html");// 必须填写真实的targetUrl，点击的内容就用该URL打开
	}

	/**
	 * 初始化分享模板
	 */
	private void initTemplate() {
		template = new YtTemplate(this, 1, usePointSys);
		template.setShareData(shareData);
		template.addListeners(listener);
	}

	// 初始化listener
	YtShareListener listener = new YtShareListener() {
		// 每次分享都会回调该方法
		@Override
		public void onSuccess(YtPlatform platform, String msg) {
			YtToast.showS(ShareClickActivity.this, "分享成功");
		}

		// 在点击该分享按钮后，调用分享之前会回调该方法
		@Override
		public void onPreShare(YtPlatform platform) {
			// isShowSharePop is never changed in the shown code, so the panel is always dismissed
			// before the share starts.
			if (!isShowSharePop) {
				YtTemplate.dismiss();
			}
		}

		@Override
		public void onError(YtPlatform platform, String error) {
			YtToast.showS(ShareClickActivity.this, "分享失败");
		}

		@Override
		public void onCancel(YtPlatform platform) {
			YtToast.showS(ShareClickActivity.this, "分享取消");
		}
	};

	@Override
	protected void onDestroy() {
		YtTemplate.release(this);
		super.onDestroy();
		// shareData is built in init, so it is set here; its image path is deleted only after the
		// library is released.
		HttpUtils.deleteImage(shareData.getImagePath());
	}

	private void showTemplate(int templateType) {
		template.setTemplateType(templateType);
		template.setHasAct(usePointSys);
		template.setScreencapVisible(false);
		template.show();
	}
}
