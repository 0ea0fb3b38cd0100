/*
 * A title bar that inflates its own layout into itself and wires the back image to close a page.
 * The page is the Activity given to setActivity or, when none was given, the view's context if
 * that context is an Activity; with neither, a tap on back does nothing. Callers set the centre
 * text, reveal the right text, or take the back and right views to change them further.
 */
package com.drabebex.washing.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.utils.UIUtils;

/**
 * 顶部标题栏：左边返回键(R.id.back)，中间标题(R.id.tv_centre)，右边文字(R.id.tv_right，默认隐藏)。
 * 返回键默认关闭所在页面；页面用@Event(R.id.back)注入时，注入的监听会替换这个默认监听。
 */
public class TopTitleView extends RelativeLayout {
    private ImageView back;
    private TextView tv_centre;
    private TextView tv_right;
    private Activity activity;

    public TopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_top_title_item, this, true);
        back = (ImageView) findViewById(R.id.back);
        tv_centre = (TextView) findViewById(R.id.tv_centre);
        tv_right = (TextView) findViewById(R.id.tv_right);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explicit Activity wins over the context, so a bar whose context is not the
                // page itself can still close the right screen.
                Activity act = activity;
                if (act == null && getContext() instanceof Activity) {
                    act = (Activity) getContext();
                }
                if (act != null) {
                    UIUtils.finishActivity(act);
                }
            }
        });
    }

    /**
     * 返回键关闭的页面
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCentre(String text) {
        tv_centre.setText(text);
    }

    /**
     * 显示右边的文字
     */
    public void setRight(String text) {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(text);
    }

    public TextView getTvRight() {
        return tv_right;
    }

    public ImageView getBack() {
        return back;
    }
}
