// Stand-in for Tencent XG push's XGPushManager (com.tencent.android.tpush), a plain stand-in:
// registration always succeeds with a device token made once per process (onSuccess on the main looper),
// nothing is sent or received, so no notification is clicked unless a test's own call (clickNotificationForTest)
// says the next activity started was opened from one.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPush";
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");
    private static volatile XGPushNotifactionCallback notifactionCallback;

    public static void registerPush(Context context) {
        registerPush(context, null, null);
    }

    public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
        if (XGPushConfig.debug) Log.d(TAG, "register token " + TOKEN + " account " + account);
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(TOKEN, 0);
            }
        });
    }

    public static void unregisterPush(Context context) {
        if (XGPushConfig.debug) Log.d(TAG, "unregister token " + TOKEN);
    }

    private static volatile boolean testClicked;

    /** Test hook: the next activity started is opened from a clicked notification. */
    public static void clickNotificationForTest() {
        testClicked = true;
    }

    /** The clicked notification that opened the activity; null when it was not opened from one. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        if (!testClicked) return null;
        testClicked = false;
        return new XGPushClickedResult();
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }
}
