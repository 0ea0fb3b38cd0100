/*
 * A settings row with a title and a description, inflated from view_setting_personal into this
 * layout. Only the two-argument constructor reads the info and desc attributes as resource ids,
 * and it does so before initView applies any id that is not -1. Otherwise both texts are set
 * through the setters or through the exposed TextViews.
 */
package com.drabebex.washing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabebex.washing.R;

/**
 * 设置个人中心的item
 */
public class SettingPersonalDataView extends LinearLayout {

    private static final String namespace = "http://schemas.android.com/apk/res-auto";
    private TextView tvTitle;
    private int mInfo = -1;
    private TextView tvDesc;
    private String desc;
    private int mDesc = -1;

    private int spdIcon;

    private int spdPhoto;

    private int photo;

    public SettingPersonalDataView(Context context) {
        super(context);
        initView(context);
    }

    public SettingPersonalDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
//        获取设置的信息
        mInfo = attrs.getAttributeResourceValue(namespace, "info", -1);
        mDesc = attrs.getAttributeResourceValue(namespace, "desc", -1);
        initView(context);
    }

    public SettingPersonalDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_setting_personal, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        if (mInfo != -1) {
            setTitle(mInfo);
        }
        if (mDesc != -1) {
            setDesc(mDesc);
        }
    }

    //设置标题
    public void setTitle(int Info) {
        tvTitle.setText(Info);
    }

    //设置描述
    public void setDesc(int desc) {
        tvDesc.setText(desc);
    }

    //设置描述
    public void setDesc(String desc) {
        tvDesc.setText(desc);
    }

    /**
     * Reads back whatever the description view shows now, whether it came from a resource, from a
     * string or from edits made through getTvDesc.
     */
    public String getDesc() {
        return tvDesc.getText().toString();
    }

    public TextView getTvDesc() {
        return tvDesc;
    }
}
