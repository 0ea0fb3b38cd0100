/*
 * A ViewGroup holding one content child and a ProgressBar it adds itself, which lets the content
 * be pulled down at the top or up at the bottom to refresh. Touch handling runs
 * onInterceptTouchEvent, then onTouchEvent, then checkDrag: once the finger passes the touch slop
 * in an allowed direction where the content cannot scroll further, the content follows at half the
 * finger's distance. Releasing past mTriggerDistance calls setRefreshing(true) and then onRefresh
 * with the pull direction. While refreshing, touches are ignored until setRefreshing(false).
 * mPullDirection is shared state, read by both setRefreshing and onLayout to place the content
 * offset and the spinner.
 */
package com.drabebex.washing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.drabebex.washing.refreshview.SwipyRefreshLayoutDirection;

/**
 * 上下两个方向的下拉/上拉刷新布局，只放一个内容子View。
 * 内容在顶部时往下拉（TOP）、在底部时往上拉（BOTTOM）超过触发距离后松手，显示进度圈并回调onRefresh(拉动的方向)；
 * 加载结束后调用setRefreshing(false)收起。
 */
public class SwipyRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    /**
     * Found lazily by ensureTarget as the first child that is not mProgress, then cached.
     */
    private View mTarget;
    /**
     * Added in the constructor, so it is always one of the children.
     */
    private final ProgressBar mProgress;
    private OnRefreshListener mListener;
    /** 允许刷新的方向 */
    private SwipyRefreshLayoutDirection mDirection = SwipyRefreshLayoutDirection.TOP;
    /** 本次拉动/刷新的方向 */
    private SwipyRefreshLayoutDirection mPullDirection = SwipyRefreshLayoutDirection.TOP;
    /**
     * While true, both touch methods return false, so no new pull can start.
     */
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialY;
    private final int mTouchSlop;
    private final int mTriggerDistance;  // 内容被拉开多少时松手会刷新
    private final int mSpinnerSpace;     // 刷新时留给进度圈的空间
    private final int mSpinnerSize;

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Example: at density 2 these are 80, 96 and 64 px.
        mTriggerDistance = (int) (40 * density);
        mSpinnerSpace = (int) (48 * density);
        mSpinnerSize = (int) (32 * density);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        addView(mProgress);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        mDirection = direction;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * true：在本次拉动的一侧显示进度圈；false：收起进度圈，内容回到原位
     */
    public void setRefreshing(boolean refreshing) {
        // The flag is stored before any view work, so touches are blocked as soon as this is
        // called with true.
        mRefreshing = refreshing;
        ensureTarget();
        if (refreshing) {
            mProgress.setVisibility(View.VISIBLE);
            if (mTarget != null) {
                // The content moves away from the spinner's side by mSpinnerSpace: down for a top
                // pull, up for a bottom pull.
                mTarget.setTranslationY(mPullDirection == SwipyRefreshLayoutDirection.BOTTOM ? -mSpinnerSpace : mSpinnerSpace);
            }
            // A new layout pass is needed because onLayout places the spinner according to
            // mPullDirection.
            requestLayout();
        } else {
            // Hiding the spinner and clearing the translation need no layout pass.
            mProgress.setVisibility(View.GONE);
            if (mTarget != null) {
                mTarget.setTranslationY(0);
            }
        }
    }

    private void ensureTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mProgress) {
                    mTarget = getChildAt(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout takes whatever size the parent allows, since nothing here measures to
        // content.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        ensureTarget();
        if (mTarget != null) {
            // The content is given exactly the padded area, never negative; the spinner is a fixed
            // square.
            mTarget.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        mProgress.measure(MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mTarget != null) {
            mTarget.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        }
        // The spinner is centred across the full width, without regard to padding.
        int left = (width - mSpinnerSize) / 2;
        // Example: height 800, density 2 and no padding give a top of 800 - 96 + 16 = 720 for a
        // bottom pull and 16 for a top pull, so the 64 px spinner is centred in its 96 px band.
        int top = mPullDirection == SwipyRefreshLayoutDirection.BOTTOM
                ? height - getPaddingBottom() - mSpinnerSpace + (mSpinnerSpace - mSpinnerSize) / 2
                : getPaddingTop() + (mSpinnerSpace - mSpinnerSize) / 2;
        mProgress.layout(left, top, left + mSpinnerSize, top + mSpinnerSize);
    }

    /**
     * BOTH allows either direction; otherwise only the configured one is allowed.
     */
    private boolean canPull(SwipyRefreshLayoutDirection direction) {
        return mDirection == SwipyRefreshLayoutDirection.BOTH || mDirection == direction;
    }

    /**
     * 根据手指移动的距离判断是否开始拉动：往下拉要内容已在顶部，往上拉要内容已在底部
     */
    private void checkDrag(float dy) {
        // canScrollVertically(-1) is false when the content is at its top, and (1) is false when
        // it is at its bottom; mTarget is non-null here because both callers check it first.
        if (dy > mTouchSlop && canPull(SwipyRefreshLayoutDirection.TOP) && !mTarget.canScrollVertically(-1)) {
            mBeingDragged = true;
            mPullDirection = SwipyRefreshLayoutDirection.TOP;
        } else if (dy < -mTouchSlop && canPull(SwipyRefreshLayoutDirection.BOTTOM) && !mTarget.canScrollVertically(1)) {
            mBeingDragged = true;
            mPullDirection = SwipyRefreshLayoutDirection.BOTTOM;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        if (!isEnabled() || mRefreshing || mTarget == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    checkDrag(ev.getY() - mInitialY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ensureTarget();
        if (!isEnabled() || mRefreshing || mTarget == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                // Claiming the down event keeps moves coming when no child consumed them.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mInitialY;
                if (!mBeingDragged) {
                    checkDrag(dy);
                }
                if (mBeingDragged) {
                    // 内容跟随手指移动一半的距离，只能往拉动的方向移动
                    float offset = dy / 2;
                    // Moving back past the start point pins the offset at 0 instead of pulling the
                    // other way.
                    offset = mPullDirection == SwipyRefreshLayoutDirection.TOP ? Math.max(0, offset) : Math.min(0, offset);
                    mTarget.setTranslationY(offset);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    // A cancel never triggers a refresh, even past the trigger distance.
                    boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(mTarget.getTranslationY()) >= mTriggerDistance;
                    if (trigger) {
                        // This replaces the drag offset with the fixed spinner space before the
                        // listener runs.
                        setRefreshing(true);
                        if (mListener != null) {
                            mListener.onRefresh(mPullDirection);
                        }
                    } else {
                        // Below the trigger the content snaps straight back, with no animation.
                        mTarget.setTranslationY(0);
                    }
                }
                return true;
        }
        return true;
    }
}
