// Stand-in for the YouTui share SDK (cn.bidaround.ytcore.wxapi): the screen WeChat starts, as the app's
// <package>.wxapi.WXEntryActivity (a subclass), to hand back the outcome of a share. No share reaches WeChat
// here (YtTemplate reports each outcome itself), so it has nothing to hand on and closes.
package cn.bidaround.ytcore.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
