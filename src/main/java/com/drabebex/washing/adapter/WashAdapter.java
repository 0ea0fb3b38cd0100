/*
 * Adapter for the laundry category list that pairs the name at each position with icons at the
 * same position. icons therefore needs an entry for every row.
 */
package com.drabebex.washing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabebex.washing.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我要洗衣的品类列表：第i行显示names[i]和图标icons[i]
 */
public class WashAdapter extends BaseCommunalStringAdpater {
    private int[] icons;

    public WashAdapter(String[] names, int[] icons) {
        super(names);
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item;
        if (convertView == null) {
            item = new Item();
            // Inflated with the parent's context and no root view. The holder filled by xUtils
            // injection is kept in the tag, so a recycled row skips inflation and lookup.
            convertView = View.inflate(parent.getContext(), R.layout.list_wash_item, null);
            x.view().inject(item, convertView);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        // Throws if icons is shorter than the list of names.
        item.iv_icon.setImageResource(icons[position]);
        item.tv_name.setText(getItem(position));
        return convertView;
    }

    private class Item {
        @ViewInject(R.id.iv_icon)
        ImageView iv_icon;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
    }
}
