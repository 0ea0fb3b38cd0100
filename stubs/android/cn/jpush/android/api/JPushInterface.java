// Stand-in for the JPush SDK (cn.jpush.android.api): a plain push stand-in; page statistics are not sent.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
