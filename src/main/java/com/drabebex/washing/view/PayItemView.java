/*
 * A payment-method row that inflates pay_item_view into itself and exposes a text view with a left
 * icon, a checkbox for selection and a tag image. When the row is built from XML, the two-argument
 * constructor reads resource ids from the payInfo, payIcon and payTag attributes before calling
 * initView. initView then applies each id that is not -1. The other constructors leave all three
 * ids at -1, so the row starts blank until the setters are called.
 */
package com.drabebex.washing.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabebex.washing.R;

/**
 * 付款方式
 */
public class PayItemView extends LinearLayout {

    private static final String namespace = "http://schemas.android.com/apk/res-auto";
    /**
     * Resource ids for the title, icon and tag. A value of -1 means the id was not supplied;
     * getAttributeResourceValue also returns -1 when an attribute is absent.
     */
    private int res = -1;
    private TextView tvPay;
    private int icon = -1;
    private int tag = -1;
    private CheckBox payMode;
    private ImageView payTag;

    public CheckBox getPayMode() {
        return payMode;
    }

    public PayItemView(Context context) {
        super(context);
        initView(context);
    }

    public PayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        res = attrs.getAttributeResourceValue(namespace, "payInfo", -1);
        icon = attrs.getAttributeResourceValue(namespace, "payIcon", -1);
        tag = attrs.getAttributeResourceValue(namespace, "payTag", -1);
        initView(context);
    }

    public PayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.pay_item_view, this);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        payMode = (CheckBox) findViewById(R.id.rb_pay_mode);
        payTag = (ImageView) findViewById(R.id.iv_tag);
        if (res != -1) {
            setTitle(res);
        }
        if (icon != -1) {
            setIcon(icon);
        }
        if (tag != -1) {
            setTag(tag);
        }
    }

    //设置信息
    public void setTitle(int res) {
        tvPay.setText(res);
    }

    //设置图标
    public void setIcon(int icon) {
        Drawable icon_left = getResources().getDrawable(icon);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set
        // to its minimum size. With empty bounds the icon would not appear.
        icon_left.setBounds(0, 0, icon_left.getMinimumWidth(), icon_left.getMinimumHeight());
        tvPay.setCompoundDrawables(icon_left, null, null, null);
    }

    //设置标识
    public void setTag(int tag) {
        Drawable icon_tag = getResources().getDrawable(tag);
        icon_tag.setBounds(0, 0, icon_tag.getMinimumWidth(), icon_tag.getMinimumHeight());
        payTag.setImageResource(tag);
    }

}
