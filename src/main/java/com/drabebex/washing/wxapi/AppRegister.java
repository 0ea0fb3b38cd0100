/*
 * On each broadcast it receives, builds an IWXAPI from the given context with no app ID, then
 * registers the fixed app ID on it.
 */
package com.drabebex.washing.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
    }
}
