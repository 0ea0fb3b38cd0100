// Stand-in for Tencent XG push (com.tencent.android.tpush): a clicked notification. The stand-in
// receives no pushes; one exists only when a test says a notification was clicked.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    XGPushClickedResult() {
    }
}
