package com.drabebex.washing.view.timeview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图的当前设置适配器, 有内容提供的各个项目。
 */
public interface WheelViewAdapter {
	
	/**
	 * 获取 view 该项目.
	 * @param index the item index
	 * @param cachedView  在可能的时候被重用的缓存视图
	 * @param parent 父项
	 * @return 所述项的视图
	 */
	View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * 空项之前, 之后的项目默认布局循环滚轮。
	 *
	 * 返回 具有自定义样式的单元格项目的view，可能为null
	 * 
	 *This can be useful for cycled wheel items, when the top item is 
	 * glued to bottom item. In this case you may want to differentiate 					       			 
	 * top and bottom items.
	 * @param cachedView the cached view that may be reused
	 * @param parent the parent view that can be used for view creation
	 * @return the empty item's view or null
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * 注册一个dataset观察员的适配器
	 * @param observer the object that gets dataset 通知
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 通知适配器的数据集, 注销
	 * @param observer the object that was registered before
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
	
	/**
	 * 适配器中的项的数量。
	 * @return 滚轮中的项的数量
	 */
	int getItemsCount();

}
