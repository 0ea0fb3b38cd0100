/*
 * A five-row picker that draws adapter views itself instead of holding children. buildItems puts
 * the rows around currentItem into a private LinearLayout and uses the first row's height as
 * itemHeight; onMeasure asks for five rows, and onDraw shifts the layout so the current row fills
 * the centre band. Taps pick the touched row, while drags move currentItem one row per itemHeight
 * through doScroll and keep the remainder in scrollingOffset. A change to currentItem or to the
 * data marks the rows dirty, so the next draw rebuilds them.
 */
package com.drabebex.washing.view.timeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：显示当前项及上下各两项，上下拖动切换，松手停在最近的一项；点击上下的项直接选中它。
 * 项的View由WheelViewAdapter提供。
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int itemHeight = 0;
	/** 拖动中内容偏移的距离（向下为正），小于一项的高度 */
	private float scrollingOffset = 0;
	private float lastTouchY;
	private float downY;
	private boolean isDragging;
	private final int touchSlop;
	/** 当前绘制的项：从firstItem开始的若干项 */
	private LinearLayout itemsLayout;
	/**
	 * The adapter index of itemsLayout's first child, currentItem minus 3 after each build.
	 * itemsLayout is never attached to the window: buildItems measures and lays it out by hand,
	 * and onDraw calls its draw directly.
	 */
	private int firstItem;
	private boolean itemsDirty = true;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final Paint linePaint = new Paint();
	private final Paint shadePaint = new Paint();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Clamps currentItem to the new count. An empty adapter resets it to 0 without
			// notifying anyone, while a shrink past it moves to the last row through
			// setCurrentItem, which does notify the listeners.
			int count = viewAdapter.getItemsCount();
			if (count == 0) {
				currentItem = 0;
			} else if (currentItem >= count) {
				setCurrentItem(count - 1);
			}
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		shadePaint.setColor(0x99FFFFFF);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// This is assigned directly, so a new adapter starts at row 0 without notifying the
		// changing listeners.
		currentItem = 0;
		scrollingOffset = 0;
		invalidateWheel();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第index项（超出范围时取最近的一项），改变时通知监听
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			itemsDirty = true;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void invalidateWheel() {
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	/**
	 * 取当前项上下各VISIBLE_ITEMS/2+1项放进itemsLayout并测量，首尾之外用空白项补齐
	 */
	private void buildItems(int width) {
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
		itemsLayout.removeAllViews();
		// half is 3, so seven rows are built, from currentItem-3 to currentItem+3: one more than
		// is visible on each side, so a row is there to slide in during a drag. At currentItem 0,
		// rows -3 to -1 are empty padding.
		int half = VISIBLE_ITEMS / 2 + 1;
		firstItem = currentItem - half;
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		for (int i = firstItem; i <= currentItem + half && viewAdapter != null; i++) {
			View view = i >= 0 && i < count ? viewAdapter.getItem(i, null, itemsLayout) : viewAdapter.getEmptyItem(null, itemsLayout);
			if (view != null) {
				itemsLayout.addView(view);
			}
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		// Every row is taken to share the first row's height. It is 0 when the adapter gave no
		// views, and onTouchEvent then ignores touches.
		itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
		itemsDirty = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		buildItems(width);
		setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null) {
			return;
		}
		if (itemsDirty || itemsLayout == null || itemsLayout.getWidth() != getWidth()) {
			buildItems(getWidth());
		}
		// 当前项画在正中
		float top = (currentItem - firstItem) * itemHeight + (itemHeight - getHeight()) / 2f;
		canvas.save();
		// Example: with itemHeight 40, height 200 and currentItem-firstItem always 3, top = 120 +
		// (40-200)/2 = 40. The current row at 120..160 in the layout therefore lands at 80..120,
		// the band framed below, and scrollingOffset then moves everything by the drag.
		canvas.translate(0, -top + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		float centreTop = (getHeight() - itemHeight) / 2f;
		float centreBottom = centreTop + itemHeight;
		canvas.drawRect(0, 0, getWidth(), centreTop, shadePaint);
		canvas.drawRect(0, centreBottom, getWidth(), getHeight(), shadePaint);
		canvas.drawLine(0, centreTop, getWidth(), centreTop, linePaint);
		canvas.drawLine(0, centreBottom, getWidth(), centreBottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0 || itemHeight == 0) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = downY = event.getY();
				isDragging = false;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
					isDragging = true;
				}
				if (isDragging) {
					doScroll(event.getY() - lastTouchY);
				}
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (!isDragging) {
					// 点击：选中被点的那一项
					int items = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
					setCurrentItem(currentItem + items);
				} else if (scrollingOffset > itemHeight / 2f) {
					// A leftover of more than half a row downwards moves to the previous item, and
					// more than half a row upwards moves to the next one.
					setCurrentItem(currentItem - 1);
				} else if (scrollingOffset < -itemHeight / 2f) {
					setCurrentItem(currentItem + 1);
				}
				scrollingOffset = 0;
				isDragging = false;
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				scrollingOffset = 0;
				isDragging = false;
				invalidate();
				break;
		}
		return true;
	}

	/**
	 * 拖动delta距离：每满一项的高度换一项，第一项和最后一项之外不能再拖
	 */
	private void doScroll(float delta) {
		scrollingOffset += delta;
		// Counts whole rows dragged, truncated toward zero. Example: with itemHeight 40, an offset
		// of 95 gives count 2, so currentItem moves back 2 and 15 px remain; a downward drag shows
		// earlier items.
		int count = (int) (scrollingOffset / itemHeight);
		int pos = currentItem - count;
		int max = viewAdapter.getItemsCount() - 1;
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos > max) {
			count = currentItem - max;
			pos = max;
		}
		scrollingOffset -= count * itemHeight;
		setCurrentItem(pos);
		// At the first or last row, any drag beyond the end is dropped, so the wheel does not
		// slide past it.
		if ((pos == 0 && scrollingOffset > 0) || (pos == max && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		invalidate();
	}
}
