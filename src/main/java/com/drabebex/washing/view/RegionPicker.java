/*
 * An AddressSelectPop whose selection callback passes every argument unchanged to a
 * RegionSelectListener. The three codes go straight to the AddressSelectPop constructor.
 */
package com.drabebex.washing.view;

import android.app.Activity;

import com.drabebex.washing.interfaces.AddressSelectListener;
import com.drabebex.washing.listener.RegionSelectListener;

/**
 * 代他人下单的省市区选择：即AddressSelectPop，选定后回调onRegionSelected。
 */
public class RegionPicker extends AddressSelectPop {

    public RegionPicker(Activity activity, final RegionSelectListener listener, String provinceNo, String cityNo, String districtNo) {
        super(activity, new AddressSelectListener() {
            @Override
            public void addressSelectListener(int type, String address, String provinceId, String cityId, String districtId) {
                // The listener is captured and called only when a selection arrives, so a null
                // listener fails at that point, not at construction.
                listener.onRegionSelected(type, address, provinceId, cityId, districtId);
            }
        }, provinceNo, cityNo, districtNo);
    }
}
