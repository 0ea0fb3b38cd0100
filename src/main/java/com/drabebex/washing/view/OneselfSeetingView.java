/*
 * A compound settings row that inflates layout_oneself_view into this RelativeLayout, holding an
 * icon, an info text and a details text. The two-argument constructor reads oneselfIcon,
 * oneselfInfo and oneselfDetails from XML as resource ids, with -1 meaning absent. initView()
 * finds the child views and then applies each attribute that is present. The public setters change
 * the same views later, either by resource id or by string.
 */
package com.drabebex.washing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabebex.washing.R;

public class OneselfSeetingView extends RelativeLayout {
    private static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";
    /**
     * -1 marks an attribute that was not given; only the two-argument constructor sets these.
     */
    private  int mOneselfIcon = -1;
    private  int mOneselfInfo = -1;
    private  int mOneselfDetails = -1;
    private ImageView oneselfIcon;
    private TextView oneselfInfo;
    private TextView oneselfDetails;

    public OneselfSeetingView(Context context) {
        super(context);
        initView(context);
    }

    public OneselfSeetingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOneselfIcon=attrs.getAttributeResourceValue(NAMESPACE,"oneselfIcon",-1);
        mOneselfInfo=attrs.getAttributeResourceValue(NAMESPACE,"oneselfInfo",-1);
        mOneselfDetails=attrs.getAttributeResourceValue(NAMESPACE,"oneselfDetails",-1);
        initView(context);
    }

    public OneselfSeetingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The views are looked up right after inflation, so the setters called below and later all
     * have targets.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.layout_oneself_view, this);
        oneselfIcon=(ImageView)findViewById(R.id.iv_oneself_icon);
        oneselfInfo=(TextView)findViewById(R.id.tv_oneself_info);
        oneselfDetails=(TextView)findViewById(R.id.tv_oneself_details);
        if (mOneselfIcon!=-1){
            setOneselfIcon(mOneselfIcon);

        }
        if (mOneselfInfo!=-1){
            setOneselfInfo(mOneselfInfo);
        }
        if (mOneselfDetails!=-1){
            setOneselfDetails(mOneselfDetails);
        }
    }

    /**
     * Takes a drawable resource id. The int text setters take string resource ids, while the
     * String overloads set the text directly.
     */
    public void setOneselfIcon(int mOnseslfIcon) {
        this.oneselfIcon.setImageResource(mOnseslfIcon);
    }

    public void setOneselfInfo(int mOneselfInfo) {
        this.oneselfInfo.setText(mOneselfInfo);

    }

    public void setOneselfDetails(int mOneselfDetails) {
        this.oneselfDetails.setText(mOneselfDetails);
    }

    public void setOneselfInfo(String str){
        this.oneselfInfo.setText(str);
    }

    public void setOneselfDetails(String str){
        this.oneselfDetails.setText(str);
    }
}
