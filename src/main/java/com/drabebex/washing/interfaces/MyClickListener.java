package com.drabebex.washing.interfaces;

/**
 * 适配器点击监听器
 */
public interface MyClickListener {
    /**
     * Position of the item and which action in it was clicked.
     */
    public void onMyClick(int position, int type);
}
