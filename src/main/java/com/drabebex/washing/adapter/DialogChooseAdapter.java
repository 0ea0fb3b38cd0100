/*
 * Feeds a list of strings to a wheel picker, one string per wheel item, using the
 * wheelcity_country_layout row and its wheelcity_country_name text view.
 */
package com.drabebex.washing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabebex.washing.R;
import com.drabebex.washing.view.timeview.AbstractWheelTextAdapter;

import java.util.List;

public class DialogChooseAdapter extends AbstractWheelTextAdapter {
    Context context;
    List<String> str;

    public DialogChooseAdapter(Context context, List<String> str) {
        // The 0 passed to super is replaced by the following setItemTextResource call, so text
        // goes into wheelcity_country_name.
        super(context, R.layout.wheelcity_country_layout, 0);
        setItemTextResource(R.id.wheelcity_country_name);
        this.context = context;
        this.str = str;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }

    @Override
    protected CharSequence getItemText(int index) {
        // A null list gives empty text and, below, zero items.
        return str == null ? "" : str.get(index);
    }

    @Override
    public int getItemsCount() {
        return str == null ? 0 : str.size();
    }

}
