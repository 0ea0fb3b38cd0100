/*
 * Base for the page request callbacks. It keeps the page for subclasses, and when the request ends
 * it hides the page's progress dialog and stops the pull-to-refresh spinner if one was given.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.http.MyCallBack;
import com.drabebex.washing.view.SwipyRefreshLayout;

/**
 * 页面的具名请求回调：持有页面，请求结束时关闭页面的进度框（和下拉刷新）。
 */
abstract class ScreenCallBack<A extends BaseActivity, T> extends MyCallBack<T> {
    final A activity;
    private final SwipyRefreshLayout refreshLayout;

    /**
     * For requests not started from pull-to-refresh; refreshLayout stays null and onFinished skips
     * it.
     */
    ScreenCallBack(A activity) {
        this(activity, null);
    }

    ScreenCallBack(A activity, SwipyRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onFinished() {
        // The base cleanup runs first, then the page's progress dialog is dismissed whether the
        // request succeeded or failed.
        super.onFinished();
        activity.cancelPb();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
