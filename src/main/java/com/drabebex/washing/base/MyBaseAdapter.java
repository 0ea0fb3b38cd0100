/*
 * Base list adapter that keeps the caller's list, activity and inflater for its subclasses.
 */
package com.drabebex.washing.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的父类：保存调用者传入的列表（同一个对象，调用者改动后notifyDataSetChanged即可），
 * 子类只需实现getView。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected List<T> mList;
	protected Activity mActivity;
	protected LayoutInflater inflater;

	/**
	 * Leaves the list, activity and inflater null. getCount still returns 0, but a subclass must
	 * set them before any row is drawn.
	 */
	public MyBaseAdapter() {
	}

	public MyBaseAdapter(Activity activity, List<T> list) {
		mActivity = activity;
		mList = list;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		// Throws for a position outside the list.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever an earlier item is removed.
		return position;
	}

	/** 从列表中删除一项并刷新 */
	public void remove(T item) {
		// List.remove drops only the first element equal to item and does nothing when there is
		// none.
		mList.remove(item);
		notifyDataSetChanged();
	}
}
