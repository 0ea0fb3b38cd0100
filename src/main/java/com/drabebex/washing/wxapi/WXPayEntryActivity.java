/*
 * Receives payment responses through IWXAPI callbacks and forwards each result code to a shared
 * handler. init and onNewIntent pass intents to the API, which calls back onResp; that closes the
 * activity and posts the code.
 */
package com.drabebex.washing.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.utils.UIUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Static, so a handler set on one instance through setHandler reaches the instance the SDK
	 * starts; it must be set before onResp runs.
	 */
	static Handler handler;
	Message msg;
	private IWXAPI api;

	public void setHandler(Handler handler) {
		WXPayEntryActivity.handler = handler;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void init() {
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		UIUtils.finishActivity(this);
		Log.e("支付返回",
				"onPayFinish, errCode = " + resp.errCode + "____"
						+ resp.transaction + "____" + resp.errStr + "____"
						+ resp.toString());
		int code = resp.errCode;
		msg = Message.obtain();
		msg.what = 1;
		// The errCode is boxed to an Integer; receivers read it from obj when what is 1.
		msg.obj = code;
		handler.sendMessage(msg);

	}

}
