/*
 * Builds Universal Image Loader display options in which one placeholder covers loading, an empty
 * URI and failure, with memory and disk caching on. The second constructor also rounds the
 * corners.
 */
package com.drabebex.washing.base;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载的显示配置：加载中、地址为空、加载失败时都显示给定的默认图。
 */
public class MyImageLoader {
	public DisplayImageOptions options;

	public MyImageLoader(int defaultImg) {
		options = builder(defaultImg).build();
	}

	/** 圆角图片，roundPx 为圆角半径（像素） */
	public MyImageLoader(int defaultImg, int roundPx) {
		options = builder(defaultImg).displayer(new RoundedBitmapDisplayer(roundPx)).build();
	}

	private DisplayImageOptions.Builder builder(int defaultImg) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
