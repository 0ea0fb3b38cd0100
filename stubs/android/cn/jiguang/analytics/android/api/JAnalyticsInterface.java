// Stand-in for the JAnalytics SDK (cn.jiguang.analytics.android.api): a plain analytics stand-in; nothing is sent.
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {
    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
