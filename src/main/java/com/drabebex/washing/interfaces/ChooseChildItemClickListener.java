package com.drabebex.washing.interfaces;

import android.view.View;

/**
 * 选择二级列表衣物监听器
 */
public interface ChooseChildItemClickListener {
    /**
     * Reports which child item in the two-level list was clicked and its view.
     */
    public void onChildItem(int groupposition, int cposition, int position, View viewType);
}
