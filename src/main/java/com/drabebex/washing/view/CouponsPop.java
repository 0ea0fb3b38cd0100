/*
 * Shows the pop_coupons layout as a full-screen, translucent drop-down and plays an entry
 * animation on ll_pop_root. The constructor inflates the layout with the activity's LayoutInflater
 * and configures the window, and show(View) places it relative to an anchor. Lifting a finger
 * outside ll_pop_root closes the popup at once, with no exit animation.
 */
package com.drabebex.washing.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.drabebex.washing.R;
import com.drabebex.washing.control.MyApplication;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CouponsPop extends PopupWindow {
    private View mMenuView;
    private final Item item;

    public CouponsPop(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.pop_coupons, null);
        item = new Item();
        x.view().inject(item, mMenuView);

        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x20000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            // Returns true for every event, so the DOWN is consumed and the matching UP arrives
            // here to be tested against ll_pop_root's edges.
            public boolean onTouch(View v, MotionEvent event) {

                int height = item.ll_pop_root.getTop();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > item.ll_pop_root.getBottom() || x < item.ll_pop_root.getLeft() || x > item.ll_pop_root.getRight()) {
                        CouponsPop.this.dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * 显示弹窗
     */
    public void show(View v) {
        // Both offsets are the anchor's height. For a 48px-tall anchor, the window sits 48px to
        // the right of and 48px below the plain drop-down position.
        showAsDropDown(v, v.getHeight(), v.getHeight());
        item.ll_pop_root.startAnimation(AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.invoice_pop_in));
    }


    /**
     * Holds ll_pop_root, annotated with its view id.
     */
    class Item {
        @ViewInject(R.id.ll_pop_root)
        private LinearLayout ll_pop_root;
    }
}
