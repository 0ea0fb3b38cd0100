// Stand-in for Tencent XG push (com.tencent.android.tpush; SDK spelling): notification hook.
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notification);
}
