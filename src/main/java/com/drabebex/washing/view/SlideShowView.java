/*
 * A banner carousel. setImgUrl builds one ImageView per banner, loads each image through
 * ImageLoader with a placeholder for loading, empty and failed images, and adds one dot per page
 * when there is more than one page. It then installs a fresh PagerAdapter over those views. A
 * Handler task moves the pager forward every PLAY_INTERVAL and reposts itself only while there are
 * at least two pages. The page-change listener recolours the dots, and pending posts are removed
 * on each rebuild and on detach.
 */
package com.drabebex.washing.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabebex.washing.R;
import com.drabebex.washing.activity.WebViewActivity;
import com.drabebex.washing.bean.HomeBannerBean;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播：每张图用ImageLoader加载imageUrl，多于一张时自动轮播，下面的圆点标出当前页；
 * 点击有webUrl的图打开WebViewActivity。列表为空时显示一张默认图。
 */
public class SlideShowView extends FrameLayout {
    /**
     * In milliseconds, as passed to postDelayed.
     */
    private static final long PLAY_INTERVAL = 4000;
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    /**
     * imageViews and dots are indexed by pager position, and the adapter and the dot listener rely
     * on that.
     */
    private final List<ImageView> imageViews = new ArrayList<ImageView>();
    private final List<View> dots = new ArrayList<View>();
    private final Handler handler = new Handler();
    private final DisplayImageOptions options;
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                // Wraps to the first page. Example: with 3 pages, position 2 moves to 0. With one
                // page the task ends without reposting.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
                handler.postDelayed(this, PLAY_INTERVAL);
            }
        }
    };

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.homebannerlogo)
                .showImageForEmptyUri(R.mipmap.homebannerlogo)
                .showImageOnFail(R.mipmap.homebannerlogo)
                .cacheInMemory(true).cacheOnDisk(true).build();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dots.size(); i++) {
                    ((GradientDrawable) dots.get(i).getBackground()).setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
                }
            }
        });
    }

    /**
     * 用新的广告列表重建轮播
     */
    public void setImgUrl(final Activity activity, List<HomeBannerBean.Banner> list) {
        // Removes any pending advance so that a rebuild does not leave two timer chains running.
        handler.removeCallbacks(playTask);
        imageViews.clear();
        dots.clear();
        dotLayout.removeAllViews();
        int dotSize = UIUtils.dip2px(6);
        // A null or empty list becomes a single Banner made with no arguments, so one page still
        // shows. The options' placeholder covers an empty or failed URL.
        if (list == null || list.isEmpty()) {
            list = new ArrayList<HomeBannerBean.Banner>();
            list.add(new HomeBannerBean().new Banner());
        }
        for (final HomeBannerBean.Banner banner : list) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(banner.imageUrl, imageView, options);
            // Only banners with a non-empty webUrl respond to clicks; the URL goes to
            // WebViewActivity as the "address" extra.
            if (!StringUtils.isEmpty(banner.webUrl)) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.startActivity(activity, new Intent(activity, WebViewActivity.class).putExtra("address", banner.webUrl));
                    }
                });
            }
            imageViews.add(imageView);
            // Dots are only built when there is more than one page.
            if (list.size() > 1) {
                View dot = new View(getContext());
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                // The first dot starts opaque to match page 0, which is shown before any page
                // change.
                shape.setColor(dots.isEmpty() ? 0xFFFFFFFF : 0x80FFFFFF);
                dot.setBackgroundDrawable(shape);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                // A margin of half a dot on each side leaves a gap one dot wide between
                // neighbours.
                params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
                dotLayout.addView(dot, params);
                dots.add(dot);
            }
        }
        // The adapter hands out the stored views rather than creating new ones, so destroyItem
        // only detaches them from the container.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The first advance happens one interval after the rebuild; the task itself checks the
        // page count.
        handler.postDelayed(playTask, PLAY_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so that no advance is posted against a pager that is no longer attached.
        handler.removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }
}
