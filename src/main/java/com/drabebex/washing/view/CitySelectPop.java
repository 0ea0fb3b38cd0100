/*
 * Shows a full-screen, translucent drop-down that lists the districts of the city stored under the
 * "user_city" preference, and lets the user pick one or open a full city picker. The constructor
 * fills list through getDistrict() and hands it to a PopCitySelectAdapter on the grid. show()
 * refills that list only when the stored city has changed. Outside taps, grid taps and the "select
 * other" link all close through dismisspop(), which plays a shrink animation and dismisses when
 * the animation ends.
 */
package com.drabebex.washing.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabebex.washing.R;
import com.drabebex.washing.activity.CitySelectActivity;
import com.drabebex.washing.adapter.PopCitySelectAdapter;
import com.drabebex.washing.bean.CityBean;
import com.drabebex.washing.config.GlobalContants;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.interfaces.CityChooseListener;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CitySelectPop extends PopupWindow {
    private View mMenuView;
    private Item item;
    private String cityname = "";
    private PopCitySelectAdapter adapter;
    private List<CityBean> list;

    public CitySelectPop(final Activity activity, final CityChooseListener listener) {
        mMenuView = UIUtils.inflate(R.layout.pop_cityselect);
        item = new Item();
        x.view().inject(item, mMenuView);
        cityname = SharedPreferencesUtils.getString("user_city", "");
        item.pop_hint.setVisibility(View.GONE);
        // Must come before the adapter is built, since list stays null until getDistrict() creates
        // it.
        getDistrict();
        adapter = new PopCitySelectAdapter(activity, list);
        adapter.setDisName(SharedPreferencesUtils.getString("user_district", ""));
        item.pop_gv.setAdapter(adapter);
        item.pop_city.setText("当前城市：" + cityname);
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
            // Returning true consumes the DOWN, so the matching UP reaches this check. For
            // example, with pop_layout's top at 200, lifting the finger at y=150 closes the popup,
            // while lifting it inside the layout's edges does nothing.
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
        item.pop_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell is marked as selected before the close, so it shows as selected
                // while the exit animation plays.
                adapter.setClickpos(position);
                adapter.notifyDataSetChanged();
                // Stores the chosen district name and number, then saves the address that the city
                // DAO returns for that district number. The listener is called only after both
                // steps.
                MyApplication.getInstance().getLocInfo().setDistrict(list.get(position).district, list.get(position).districtNo);
                MyApplication.getInstance().saveAddressInfo(MyApplication.getInstance().getCityDao().setectInfoByAreaID(list.get(position).districtNo));
                if (listener != null) {
                    listener.chooseLocInfo();
                }
                dismisspop();
            }
        });
        item.pop_selectother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests CitySelectActivity with type 0 under CHOOSECITYCODE, and closes this
                // popup without waiting for a result.
                UIUtils.startActivityForResult(activity, new Intent(activity, CitySelectActivity.class).putExtra("type", 0), GlobalContants.CHOOSECITYCODE);
                dismisspop();
            }
        });
    }

    /**
     * 显示弹窗
     */
    public void show(View v) {
        // Re-reads the preference on every call. If it now names another city, the label, the
        // selection (reset to -1) and the districts are refreshed; otherwise the old list is shown
        // as it is.
        if (!cityname.equals(SharedPreferencesUtils.getString("user_city", ""))) {
            cityname = SharedPreferencesUtils.getString("user_city", "");
            item.pop_city.setText("当前城市：" + cityname);
            adapter.setClickpos(-1);
            getDistrict();
            adapter.notifyDataSetChanged();
        }
        // An empty district list replaces the grid with the pop_hint text.
        if (list.isEmpty()) {
            item.pop_hint.setVisibility(View.VISIBLE);
            item.pop_gv.setVisibility(View.GONE);
        } else {
            item.pop_hint.setVisibility(View.GONE);
            item.pop_gv.setVisibility(View.VISIBLE);
        }
        showAsDropDown(v);
        item.pop_layout.startAnimation(AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.grow_from_topleft_to_bottomright));
    }

    public void dismisspop() {
        // Attaching the listener after startAnimation still works, because the animation begins on
        // the next drawn frame.
        Animation animation = AnimationUtils.loadAnimation(MyApplication.getInstance().getApplicationContext(), R.anim.shrink_from_bottomright_to_topleft);
        item.pop_layout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CitySelectPop.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Clears list in place instead of replacing it, so the object given to the adapter is the one
     * that gets refilled. It then passes the list with cityname to the city DAO's
     * selectServerDistrictInfo().
     */
    public void getDistrict() {
        if (list == null) {
            list = new ArrayList<CityBean>();
        } else {
            list.clear();
        }

        MyApplication.getInstance().getCityDao().selectServerDistrictInfo(list, cityname);
    }

    /**
     * Views of pop_cityselect, each annotated with its view id.
     */
    private class Item {
        @ViewInject(R.id.pop_layout)
        private LinearLayout pop_layout;
        @ViewInject(R.id.pop_hint)
        private TextView pop_hint;
        @ViewInject(R.id.pop_city)
        private TextView pop_city;
        @ViewInject(R.id.pop_selectother)
        private TextView pop_selectother;
        @ViewInject(R.id.pop_gv)
        private GridViewHeight pop_gv;
    }

}
