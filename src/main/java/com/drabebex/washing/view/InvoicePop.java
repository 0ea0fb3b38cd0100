/*
 * Shows the pop_invoice layout as a full-screen, translucent drop-down whose scrolling ll_pop_root
 * animates in on show. The constructor inflates the layout with the activity's LayoutInflater and
 * configures the window, and show(View) positions it against an anchor. Lifting a finger outside
 * ll_pop_root dismisses the popup immediately, without an exit animation.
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
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.control.MyApplication;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InvoicePop extends PopupWindow {
    private View mMenuView;
    private final Item item;

    public InvoicePop(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.pop_invoice, null);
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
            // Consumes every event, so the UP that follows a DOWN comes back here for the bounds
            // test.
            public boolean onTouch(View v, MotionEvent event) {

                int height = item.ll_pop_root.getTop();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > item.ll_pop_root.getBottom() || x < item.ll_pop_root.getLeft() || x > item.ll_pop_root.getRight()) {
                        InvoicePop.this.dismiss();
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
        // The x offset is tv_end's height and the y offset is the anchor's height. On the first
        // call the content has not been laid out yet, so tv_end.getHeight() is 0 and the window is
        // shifted only vertically.
        showAsDropDown(v, item.tv_end.getHeight(), v.getHeight());
        item.ll_pop_root.startAnimation(AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.invoice_pop_in));
    }


    /**
     * ll_pop_root is a ScrollView here. tv_end is read only for its height in show().
     */
    class Item {
        @ViewInject(R.id.ll_pop_root)
        private ScrollView ll_pop_root;

        @ViewInject(R.id.tv_end)
        private TextView tv_end;
    }
}
