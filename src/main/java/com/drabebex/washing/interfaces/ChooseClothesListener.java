/*
 * Callback that passes the chosen clothes count as an int.
 */
package com.drabebex.washing.interfaces;

/**
 * 当衣服选择完成时
 */
public interface ChooseClothesListener {
    public void onNumChange(int clothesNum);
}
