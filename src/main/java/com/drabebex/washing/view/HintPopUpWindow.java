/*
 * Presents a centered confirm dialog with a title, optional HTML content, an optional cancel
 * button and an OK button, and reports which button was pressed. Each constructor stores the texts
 * and then calls initPop(), which inflates pop_hintpop, applies the texts and wires both buttons;
 * the setters later rewrite the same views in place. At most one of two callbacks is set.
 * MyClickListener receives the button code together with type, while ChooseChildItemClickListener
 * receives it with the position, childPosition and view stored by setPosition(). Every button
 * press and every outside tap closes through dismisspop(), which waits for the exit animation
 * before dismissing.
 */
package com.drabebex.washing.view;

import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.config.MyConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.interfaces.ChooseChildItemClickListener;
import com.drabebex.washing.interfaces.MyClickListener;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.UIUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HintPopUpWindow extends PopupWindow {
    /**
     * Passed back to ChooseChildItemClickListener. These stay 0, 0 and null unless setPosition()
     * is called before a button is pressed.
     */
    int position, childPosition;
    View contentView;
    private View mMenuView;
    private Item item;
    String title, content, cancleStr, sureStr;
    /**
     * Passed back in MyClickListener.onMyClick, and stays 0 unless setType() changes it.
     */
    private int type = 0;

    private MyClickListener listener;

    private ChooseChildItemClickListener listenerItem;


    public void setPosition(int position, int childPosition, View contentView) {
        this.position = position;
        this.childPosition = childPosition;
        this.contentView = contentView;
    }

    /**
     * Updates all four texts at once with the same rules as initPop(): empty content hides
     * tv_content, and an empty cancel label hides both the cancel button and the xian divider.
     */
    public void setInfo(String title, String content, String cancleStr, String sureStr) {
        this.title = title;
        item.tv_title.setText(title);
        this.content = content;
        if (StringUtils.isEmpty(content)) {
            item.tv_content.setVisibility(View.GONE);
        } else {
            item.tv_content.setVisibility(View.VISIBLE);
            item.tv_content.setText(Html.fromHtml(content));
        }
        this.cancleStr = cancleStr;
        if (StringUtils.isEmpty(cancleStr)) {
            item.cancle.setVisibility(View.GONE);
            item.xian.setVisibility(View.GONE);

        } else {
            item.cancle.setVisibility(View.VISIBLE);
            item.xian.setVisibility(View.VISIBLE);
            item.cancle.setText(cancleStr);
        }
        this.sureStr = sureStr;
        item.ok.setText(sureStr);
    }

    /**
     * The fields are assigned before initPop() because initPop() reads them to fill the views.
     */
    public HintPopUpWindow(MyClickListener listener, String title, String content, String cancleStr, String sureStr) {
        this.listener = listener;
        this.title = title;
        this.content = content;
        this.cancleStr = cancleStr;
        this.sureStr = sureStr;
        initPop();
    }

    /**
     * Single-button form. cancleStr is forced to empty, so initPop() hides the cancel button and
     * the divider, and with no listener a press only closes the dialog.
     */
    public HintPopUpWindow(String title, String content, String sureStr) {
        listener = null;
        this.title = title;
        this.content = content;
        this.cancleStr = "";
        this.sureStr = sureStr;
        initPop();
    }

    public HintPopUpWindow(ChooseChildItemClickListener listenerItem, String title, String content, String cancleStr, String sureStr) {
        this.listenerItem = listenerItem;
        this.title = title;
        this.content = content;
        this.cancleStr = cancleStr;
        this.sureStr = sureStr;
        initPop();
    }

    /**
     * Every constructor runs this before any setter can be used, because item is created here and
     * every setter writes through it.
     */
    private void initPop() {
        mMenuView = UIUtils.inflate(R.layout.pop_hintpop);
        item = new Item();
        x.view().inject(item, mMenuView);
        if (StringUtils.isEmpty(content)) {
            item.tv_content.setVisibility(View.GONE);
        } else {
            item.tv_content.setVisibility(View.VISIBLE);
            // content is parsed as HTML, so any markup in it is rendered rather than shown as
            // text.
            item.tv_content.setText(Html.fromHtml(content));
        }
        item.tv_title.setText(title);
        if (StringUtils.isEmpty(cancleStr)) {
            item.cancle.setVisibility(View.GONE);
            item.xian.setVisibility(View.GONE);

        } else {
            item.cancle.setVisibility(View.VISIBLE);
            item.xian.setVisibility(View.VISIBLE);
            item.cancle.setText(cancleStr);
        }
        item.ok.setText(sureStr);
        // Both buttons notify whichever listener is set and then close. The window is still
        // showing while the callback runs.
        item.cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMyClick(MyConfig.POP_CANCLE, type);
                }
                if (listenerItem != null) {
                    listenerItem.onChildItem(MyConfig.POP_CANCLE, position, childPosition, contentView);
                }

                dismisspop();
            }
        });
        item.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMyClick(MyConfig.POP_OK, type);
                }
                if (listenerItem != null) {
                    listenerItem.onChildItem(MyConfig.POP_OK, position, childPosition, contentView);
                }

                dismisspop();
            }
        });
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
            // A tap outside pop_layout closes the dialog with the exit animation but calls neither
            // listener, so callers get no answer in that case.
            public boolean onTouch(View v, MotionEvent event) {

                int height = item.pop_layout.getTop();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > item.pop_layout.getBottom() || x < item.pop_layout.getLeft() || x > item.pop_layout.getRight()) {
                        dismisspop();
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
        // Centered in the window that holds v, wherever v itself sits.
        showAtLocation(v, Gravity.CENTER, 0, 0);
        item.pop_layout.startAnimation(AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.push_center_in));
    }

    public void dismisspop() {
        // dismiss() is deferred to onAnimationEnd so that push_center_out plays before the window
        // closes.
        Animation animation = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.push_center_out);
        item.pop_layout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                HintPopUpWindow.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Views of pop_hintpop, each annotated with its view id. xian is the divider that is hidden
     * together with the cancel button.
     */
    private class Item {
        @ViewInject(R.id.pop_layout)
        private LinearLayout pop_layout;
        @ViewInject(R.id.cancle)
        private TextView cancle;
        @ViewInject(R.id.ok)
        private TextView ok;
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
        @ViewInject(R.id.xian)
        private TextView xian;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Same visibility rule as initPop(): empty content hides tv_content.
     */
    public void setContent(String content) {
        this.content = content;
        if (StringUtils.isEmpty(content)) {
            item.tv_content.setVisibility(View.GONE);
        } else {
            item.tv_content.setVisibility(View.VISIBLE);
            item.tv_content.setText(Html.fromHtml(content));
        }
    }

    public void setTitle(String title) {
        this.title = title;
        item.tv_title.setText(title);
    }

    /**
     * An empty label hides the cancel button and its divider together; a non-empty label shows
     * both.
     */
    public void setCancleStr(String cancleStr) {
        this.cancleStr = cancleStr;
        if (StringUtils.isEmpty(cancleStr)) {
            item.cancle.setVisibility(View.GONE);
            item.xian.setVisibility(View.GONE);

        } else {
            item.cancle.setVisibility(View.VISIBLE);
            item.xian.setVisibility(View.VISIBLE);
            item.cancle.setText(cancleStr);
        }
    }

    /**
     * The OK button is never hidden; only its label changes.
     */
    public void setSureStr(String sureStr) {
        this.sureStr = sureStr;
        item.ok.setText(sureStr);
    }
}
