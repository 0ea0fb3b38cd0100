/*
 * A GridView measured at its full content height, so it moves with the surrounding page instead of
 * scrolling by itself.
 */
package com.drabebex.washing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：按全部条目的高度测量，随外层页面一起滚动
 */
public class NoRollGridView extends GridView {

    public NoRollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the same large AT_MOST height as the other wrap-content lists; MAX_VALUE >> 2
        // fits the MeasureSpec size field.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
