// Stand-in for Tencent XG push (com.tencent.android.tpush; SDK spelling): an incoming notification
// handed to XGPushNotifactionCallback. The stand-in never receives pushes, so none is created.
package com.tencent.android.tpush;

public class XGNotifaction {
    XGNotifaction() {
    }

    /** Would show the notification; there is never one to show. */
    public void doNotify() {
    }
}
