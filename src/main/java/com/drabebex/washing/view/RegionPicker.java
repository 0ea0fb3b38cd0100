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
            public void addressSelectListener(int cid, String pid, String splitPid, String did, String ppName) {
                listener.onRegionSelected(cid, pid, splitPid, did, ppName);
            }
        }, provinceNo, cityNo, districtNo);
    }
}
