package com.drabebex.washing.interfaces;

import android.view.View;

/**
 * 选择二级列表衣物监听器
 */
public interface ChooseChildItemClickListener {
    /**
     * Reports the popup button tapped (0 cancel, 1 confirm) with the list item and row view it was opened for.
     */
    public void onChildItem(int index, int position, int childPosition, View contentView);
}
