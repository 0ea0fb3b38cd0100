/*
 * Shows the partner page with a title bar and gives the img view full width and a height scaled
 * from the screen width. initView computes that height once, and a global layout listener applies
 * it as LinearLayout params once the view has been laid out.
 */
package com.drabebex.washing.activity;

import android.graphics.Point;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.view.TopTitleView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PartnerActivity extends BaseActivity {

    @ViewInject(R.id.top_title)
     private TopTitleView top_title;

    @ViewInject(R.id.contenttv)
     private TextView contenttv;
    @ViewInject(R.id.img)
    private TextView img;

   /**
    * Target height in pixels. For example, a 1080-pixel-wide screen gives 1080*740/640 = 1248
    * after integer division.
    */
   int imgheight =0 ;

    @Override
    protected void init() {
        setContentView(R.layout.activity_partner);
        x.view().inject(this);
    }

    @Override
    protected void initView() {

        setTopTitle(top_title, this, UIUtils.getString(R.string.home_partner), null);

        Point point = UIUtils.getScreenSize(this);

        // keep the 640x740 aspect ratio at full screen width
        imgheight = point.x*740/640;


        ViewTreeObserver vto = img.getViewTreeObserver();
        // The listener is never removed, so it reapplies the same params on every global layout
        // pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, imgheight);
                img.setLayoutParams(params);
            }
        });

    }
}
