// Stand-in for the WeChat SDK's IWXAPI implementation (com.tencent.mm.sdk.openapi), a billing
// stand-in playing the WeChat app. sendReq(PayReq) does what WeChat does once the user leaves its
// pay page: it starts the app's <package>.wxapi.WXPayEntryActivity with the result in the intent;
// handleIntent there hands it to the IWXAPIEventHandler as a PayResp. The result is "user
// cancelled" (-2) unless a test has called WXAPIFactory.setTestPayErrCode.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

final class WXApiImpl implements IWXAPI {
    private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;
    private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_PREPAYID = "_wxapi_payresp_prepayid";

    static volatile int payErrCode = -2;

    private final Context context;

    WXApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        // Fixed here; the real SDK reports the installed WeChat's level, and 0 without WeChat.
        return PAY_SUPPORTED_SDK_INT;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // Only payments are answered here; WeChat also takes other request types.
        if (!(req instanceof PayReq)) return false;
        PayReq pay = (PayReq) req;
        int code = payErrCode;
        String pkg = context.getPackageName();
        Intent intent = new Intent()
                .setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                .putExtra(EXTRA_ERRCODE, code)
                .putExtra(EXTRA_ERRSTR, code == 0 ? null : code == -2 ? "用户取消" : "支付失败")
                .putExtra(EXTRA_TRANSACTION, pay.transaction)
                .putExtra(EXTRA_PREPAYID, pay.prepayId);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) return false;
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
        resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        resp.prepayId = intent.getStringExtra(EXTRA_PREPAYID);
        handler.onResp(resp);
        return true;
    }
}
