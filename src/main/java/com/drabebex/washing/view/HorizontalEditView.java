/*
 * A compound row that inflates horizontal_edit_view into itself, giving a label TextView and an
 * EditText filled from custom XML attributes. The two-argument constructor reads hevItem, hevInfo
 * and hevHint as resource ids (-1 when absent). It also reads hevInfo as a raw string before
 * initView() applies them.
 */
package com.drabebex.washing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabebex.washing.R;

public class HorizontalEditView extends LinearLayout {
    private static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";
    private TextView tvItem;
    private EditText tvInfo;
    private String info;
    private int hevItem = -1;
    private int hevInfo = -1;
    private int hevHint = -1;

    public HorizontalEditView(Context context) {
        super(context);
        initView(context);
    }

    public HorizontalEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hevItem = attrs.getAttributeResourceValue(NAMESPACE, "hevItem", -1);
        hevInfo = attrs.getAttributeResourceValue(NAMESPACE, "hevInfo", -1);
        hevHint = attrs.getAttributeResourceValue(NAMESPACE, "hevHint", -1);
        info = attrs.getAttributeValue(NAMESPACE, "hevInfo");
        initView(context);
    }

    public HorizontalEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.horizontal_edit_view, this);
        tvItem = (TextView) findViewById(R.id.tv_item);
        tvInfo = (EditText) findViewById(R.id.tv_info);
        // The raw hevInfo text is applied first. When hevInfo is a resource reference, the
        // setInfo(int) call below replaces that text with the resolved string.
        if (info != null)
            setInfo(info);
        if (hevItem != -1)
            setItem(hevItem);
        if (hevInfo != -1)
            setInfo(hevInfo);
        if (hevHint!=-1)
            setHint(hevHint);
    }

    /**
     * Returns the raw hevInfo attribute captured at inflation, or null, not the EditText's current
     * text.
     */
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        tvInfo.setText(info);
    }

    public void setItem(int item) {
        tvItem.setText(item);
    }

    public void setInfo(int info) {
        tvInfo.setText(info);
    }

    public void setHint(int hint) {
        tvInfo.setHint(hint);
    }
}
