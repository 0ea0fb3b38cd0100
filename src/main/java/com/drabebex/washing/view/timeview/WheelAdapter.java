package com.drabebex.washing.view.timeview;

/**
 * 滚轮视图为适配器，提供了数据项目。
 */
public interface WheelAdapter {
	/**
	 * 根据给定的索引返回项目
	 * @param index 项目的索引
	 * @return 在给定索引处的项目，否则为null
	 */
	String getItem(int index);
	
	/**
	 * 数据中的项目的数量。
	 * @return 你告诉项目的总量
	 */
	int getItemsCount();
	
	/**
	 * 返回项目的最大长度。
	 * 以不同的方式返回这个值对于不同类型的项目 可能是非常有用的，当他们的宽度是不同的
	 * @return 最长的文本项, 返回-1将帮助避免计算这样的东西
	 */
	int getMaximumLength();
}
