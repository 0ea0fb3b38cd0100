package com.drabebex.washing.view.timeview;

/**
 * 滚轮改变侦听。
 */
public interface OnWheelChangedListener {
	
	/**
	 * 当前项目被改变时调用
	 * @param wheel 滚轮视图
	 * @param oldValue 旧的价值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
