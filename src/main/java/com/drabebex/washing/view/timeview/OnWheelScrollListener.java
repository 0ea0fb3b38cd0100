package com.drabebex.washing.view.timeview;

/**
 * 滚轮滚动侦听。
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始。 启动运动手指轮旋转
	 * @param wheel the wheel view 滚轮视图
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动完成后。 手指的最后即拇指追逐后，动画完成后立即调用。
	 * @param wheel the wheel view 滚轮视图
	 */
	void onScrollingFinished(WheelView wheel);
}
