/*
 * Shows a city list that is already sorted by pinyin initial and draws a letter header above the
 * first city of each initial. A row's section is the first char of its sortLetters, or '#' when
 * that is null or empty. The header shows when the row is the first position in the list with that
 * section.
 */
package com.drabebex.washing.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.MyBaseAdapter;
import com.drabebex.washing.bean.CityChooseBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 按拼音首字母排好序的城市列表；每个字母的第一项上方显示该字母（没有字母的显示#）。
 */
public class SortGroupMemberAdapter extends MyBaseAdapter<CityChooseBean> {

	public SortGroupMemberAdapter(Activity mActivity, List<CityChooseBean> mList) {
		super(mActivity, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Rows are inflated once, and xUtils injection fills the holder; the holder is kept in
			// the tag, so recycled rows skip both steps.
			convertView = inflater.inflate(R.layout.list_city_item, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityChooseBean bean = mList.get(position);
		// 该项是其字母的第一项时显示字母栏
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(bean.sortLetters == null ? "#" : bean.sortLetters);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.tv_city_name.setText(bean.city);
		return convertView;
	}

	/** 该位置的首字母（char值），没有字母时为'#' */
	private int getSectionForPosition(int position) {
		String letters = mList.get(position).sortLetters;
		// The char is widened to int, so sections compare by char value: 'A' is 65 and '#' is 35.
		return letters == null || letters.isEmpty() ? '#' : letters.charAt(0);
	}

	/** 首字母为section的第一项的位置，没有时为-1 */
	public int getPositionForSection(int section) {
		// Returns the first match, so the list must group equal initials together for each header
		// to show only once.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		@ViewInject(R.id.catalog)
		TextView catalog;
		@ViewInject(R.id.tv_city_name)
		TextView tv_city_name;
	}
}
