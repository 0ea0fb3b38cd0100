/*
 * A full-screen popup that inflates a photo-choice menu and routes the take-photo and pick-photo
 * clicks to the caller's listener. It dismisses itself when cancel is pressed or when a tap ends
 * above the menu panel. The window is focusable, uses a half-transparent backdrop and plays the
 * bottom animation style.
 */
package com.drabebex.washing.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drabebex.washing.R;

/**
 * 底部弹出的选择头像方式：拍照(R.id.btn_take_photo)、从相册选择(R.id.btn_pick_photo)、取消。
 * 前两个按钮的点击交给调用者的监听处理。
 */
public class SelectPicPopupWindow extends PopupWindow {
    /**
     * The inflated root; the touch listener reads the panel's position from it.
     */
    private View mMenuView;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_photochoose, null);
        Button btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
        Button btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
        Button btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both buttons share the caller's listener, which must tell them apart by the clicked
        // view.
        btn_take_photo.setOnClickListener(itemsOnClick);
        btn_pick_photo.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        // Matching the whole screen lets the dim background cover everything, and taps outside the
        // panel land on the root view.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        //从底部弹出的动画
        this.setAnimationStyle(R.style.AnimBottom);
        //半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));
        //点击选择框以外的地方关闭弹窗
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge is in the root's coordinates; a release above it counts as
                // a tap outside.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                    dismiss();
                }
                // Every touch reaching the root is consumed, whether or not it dismissed the
                // popup.
                return true;
            }
        });
    }
}
