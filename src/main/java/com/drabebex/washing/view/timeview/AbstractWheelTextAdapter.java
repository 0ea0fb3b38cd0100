/*
 * A base wheel adapter that builds each row view and fills in the text a subclass supplies by
 * index. Row views come from itemResourceId, or are a plain centred TextView when it is 0; the
 * text goes into the child with itemTextResourceId, or into the row itself when that id is 0.
 * getEmptyItem reuses the same row layout with no text, and registered DataSetObservers hear of
 * changes through notifyDataChangedEvent.
 */
package com.drabebex.washing.view.timeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮适配器：每一项用itemResource布局（为0时用一个TextView），
 * 文字放到itemTextResource指定的TextView中（为0时布局本身就是TextView）。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * 第index项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index gives null instead of a view; WheelView asks getEmptyItem for
		// positions past either end instead.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = getView(parent);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	/**
	 * 首尾之外的空白项，和普通项同样的布局、没有文字，所以高度一致
	 */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(parent);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			textView.setText("");
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}

	/**
	 * 数据改变后通知滚轮重新显示
	 */
	public void notifyDataChangedEvent() {
		// Iterating over a copy lets an observer unregister itself inside onChanged without a
		// ConcurrentModificationException.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
			observer.onChanged();
		}
	}

	private View getView(ViewGroup parent) {
		if (itemResourceId == 0) {
			TextView textView = new TextView(context);
			// This is 8 dp of vertical padding in pixels: at density 2.0 it is 16 px above and
			// below.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(0, padding, 0, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(16);
			return textView;
		}
		return inflater.inflate(itemResourceId, parent, false);
	}

	private TextView getTextView(View view) {
		if (itemTextResourceId == 0) {
			// With no text id, a row that is not itself a TextView gets no text, but the row is
			// still returned.
			return view instanceof TextView ? (TextView) view : null;
		}
		return (TextView) view.findViewById(itemTextResourceId);
	}
}
