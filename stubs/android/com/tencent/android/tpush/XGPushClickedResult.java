// Stand-in for Tencent XG push (com.tencent.android.tpush): a clicked notification. The stand-in
// never receives pushes, so none exists (XGPushManager.onActivityStarted returns null).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    XGPushClickedResult() {
    }
}
