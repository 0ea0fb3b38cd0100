/*
 * Adapter base over a fixed string array: the count is the array length, each item is the string
 * at its index, and the id is the index itself. Subclasses only supply getView.
 */
package com.drabebex.washing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

abstract public class BaseCommunalStringAdpater extends BaseAdapter {
    private String[] item;

    public BaseCommunalStringAdpater(String[] item) {
        this.item = item;
    }

    @Override
    public int getCount() {
        // Needs a non-null array, since its length is read directly.
        return item.length;
    }

    @Override
    public String getItem(int position) {
        return item[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override abstract public View getView(int position, View convertView, ViewGroup parent);

}
