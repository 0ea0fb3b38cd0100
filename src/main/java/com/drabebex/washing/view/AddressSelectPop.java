/*
 * Bottom popup with three linked wheels for province, city and district, all read from CityDao.
 * The popup owns the three lists and shares them with their adapters by reference, so each load
 * clears and refills a list, then sets the adapter again to redraw the wheel. Loading cascades:
 * the selected province decides the cities, and the selected city decides the districts. Each
 * wheel lands on the given code or on its first item. Confirming reports the three current items,
 * and nothing is reported if any level is empty.
 */
package com.drabebex.washing.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drabebex.washing.R;
import com.drabebex.washing.bean.AddressSelectBean;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.dao.CityDao;
import com.drabebex.washing.interfaces.AddressSelectListener;
import com.drabebex.washing.view.timeview.AbstractWheelTextAdapter;
import com.drabebex.washing.view.timeview.OnWheelChangedListener;
import com.drabebex.washing.view.timeview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级滚轮选择，数据来自本地city表。初始选中传入的省、市、区编号（找不到时选第一项）。
 * 确定后回调addressSelectListener(1, "省 市 区 ", 省编号, 市编号, 区编号)。
 */
public class AddressSelectPop extends PopupWindow {
    private View mMenuView;
    private WheelView wheel_province, wheel_city, wheel_district;
    private List<AddressSelectBean> list_province = new ArrayList<AddressSelectBean>();
    private List<AddressSelectBean> list_city = new ArrayList<AddressSelectBean>();
    private List<AddressSelectBean> list_district = new ArrayList<AddressSelectBean>();
    private AddressAdapter adapter_province, adapter_city, adapter_district;
    private CityDao dao;
    private AddressSelectListener listener;

    public AddressSelectPop(Activity activity, AddressSelectListener listener, String provinceNo, String cityNo, String districtNo) {
        super(activity);
        this.listener = listener;
        dao = MyApplication.getInstance().getCityDao();
        mMenuView = LayoutInflater.from(activity).inflate(R.layout.pop_addressselect, null);
        wheel_province = (WheelView) mMenuView.findViewById(R.id.wheelcity_province);
        wheel_city = (WheelView) mMenuView.findViewById(R.id.wheelcity_city);
        wheel_district = (WheelView) mMenuView.findViewById(R.id.wheelcity_district);
        adapter_province = new AddressAdapter(activity, list_province);
        adapter_city = new AddressAdapter(activity, list_city);
        adapter_district = new AddressAdapter(activity, list_district);

        // Provinces are loaded once here. The initial city and district come from the codes passed
        // in, and the listeners added afterwards always reload with null codes, which means first
        // items.
        list_province.addAll(dao.getProvince());
        wheel_province.setViewAdapter(adapter_province);
        wheel_province.setCurrentItem(indexOf(list_province, provinceNo));
        loadCity(cityNo, districtNo);
        // 换省时重新加载市和区，换市时重新加载区
        wheel_province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A new province resets the city and district wheels to their first entries,
                // because null codes always give index 0.
                loadCity(null, null);
            }
        });
        wheel_city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                loadDistrict(null);
            }
        });

        mMenuView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mMenuView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Half-transparent black fills the full-screen window behind the panel.
        this.setBackgroundDrawable(new ColorDrawable(0x80000000));
        //点击选择框以外的地方关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only a release above the top of pop_layout dismisses the popup; returning true
                // consumes touches on the dimmed area.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < mMenuView.findViewById(R.id.pop_layout).getTop()) {
                    dismiss();
                }
                return true;
            }
        });
    }

    public void show(View v) {
        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void loadCity(String cityNo, String districtNo) {
        list_city.clear();
        // The province is read from the wheel's current item, so the province wheel must already
        // be positioned before this runs.
        AddressSelectBean province = current(list_province, wheel_province);
        if (province != null) {
            list_city.addAll(dao.getCityByProvinceID(province.id));
        }
        wheel_city.setViewAdapter(adapter_city);
        // The city must be selected before districts load, because loadDistrict reads the city
        // wheel's current item.
        wheel_city.setCurrentItem(indexOf(list_city, cityNo));
        loadDistrict(districtNo);
    }

    private void loadDistrict(String districtNo) {
        list_district.clear();
        // With no cities, current returns null and the district list stays empty.
        AddressSelectBean city = current(list_city, wheel_city);
        if (city != null) {
            list_district.addAll(dao.getDistrictByCityID(city.id));
        }
        wheel_district.setViewAdapter(adapter_district);
        wheel_district.setCurrentItem(indexOf(list_district, districtNo));
    }

    private void choose() {
        AddressSelectBean province = current(list_province, wheel_province);
        AddressSelectBean city = current(list_city, wheel_city);
        AddressSelectBean district = current(list_district, wheel_district);
        // The popup closes even when a level is empty; in that case no result is delivered.
        dismiss();
        if (province == null || city == null || district == null) {
            return;
        }
        // The address text ends with a space: names P, C and D give "P C D ".
        listener.addressSelectListener(1, province.name + " " + city.name + " " + district.name + " ",
                province.id, city.id, district.id);
    }

    private static AddressSelectBean current(List<AddressSelectBean> list, WheelView wheel) {
        int i = wheel.getCurrentItem();
        // Guards against an index outside the list, which can happen when a list is empty or has
        // just been refilled with fewer items.
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    private static int indexOf(List<AddressSelectBean> list, String id) {
        // The null check sits in the loop condition, so a null code skips the search and returns
        // 0; the first matching id wins.
        for (int i = 0; id != null && i < list.size(); i++) {
            if (id.equals(list.get(i).id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 滚轮的地区名称
     */
    private static class AddressAdapter extends AbstractWheelTextAdapter {
        /**
         * Same list instance as the popup's, so the adapter always shows the current contents
         * after the adapter is set again.
         */
        private List<AddressSelectBean> list;

        AddressAdapter(Context context, List<AddressSelectBean> list) {
            super(context, R.layout.item_addressselect, R.id.wheelcity_address_name);
            this.list = list;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index).name;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }
    }
}
