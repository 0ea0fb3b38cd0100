/*
 * Replaces the stores on the map with those in the nearby-stores reply. It stores the list on the
 * page, clears the Baidu map, then calls the page's geocodeStores.
 */
package com.drabebex.washing.activity;

import com.drabebex.washing.bean.ZBMDBean;
import com.drabebex.washing.utils.Util;

/**
 * 周边门店 (area/around)：换掉地图上的门店标记，按地址逐个定位后标出。
 */
class StoreListCallback extends ScreenCallBack<MapStoreActivity, ZBMDBean> {

    StoreListCallback(MapStoreActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(ZBMDBean result) {
        super.onSuccess(result);
        if (result.result.equals("ok")) {
            activity.storeList = result.responseBody.aroundVOs;
            // Clearing before geocoding keeps markers from an earlier reply from mixing with the
            // new ones.
            activity.baiduMap.clear();
            activity.geocodeStores();
        } else {
            Util.getInstance().showToast(result.response.msg);
        }
    }
}
