package com.drabebex.washing.view.timeview;

/**
 * WheelView 点击事件接口
 */
public interface OnWheelClickedListener {

    /**
     * 当项目点击时调用
     * @param wheel WheelView 组件执行事件
     * @param itemIndex the index of clicked item         * 被点击项目的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
