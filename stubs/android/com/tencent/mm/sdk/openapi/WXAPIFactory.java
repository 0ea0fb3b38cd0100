// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), a billing stand-in:
// payments answer "user cancelled" (errCode -2); only a test's own call to setTestPayErrCode
// makes them answer otherwise (0 = paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context);
    }

    /** Test hook: the errCode every later payment answers with. */
    public static void setTestPayErrCode(int errCode) {
        WXApiImpl.payErrCode = errCode;
    }
}
