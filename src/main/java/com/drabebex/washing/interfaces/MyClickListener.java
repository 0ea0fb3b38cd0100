package com.drabebex.washing.interfaces;

/**
 * 适配器点击监听器
 */
public interface MyClickListener {
    /**
     * Index of the button or row chosen, and the type tag the caller gave the popup.
     */
    public void onMyClick(int index, int type);
}
