/*
 * Click listener tied to one store from the nearby-stores reply. A tap passes that store's mdn,
 * with the given activity, to Util.callPhone.
 */
package com.drabebex.washing.activity;

import android.app.Activity;
import android.view.View;

import com.drabebex.washing.bean.ZBMDBean;
import com.drabebex.washing.utils.Util;

/**
 * 门店信息窗的电话：拨打门店电话。
 */
class PhoneClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ZBMDBean.Around store;

    PhoneClickListener(Activity activity, ZBMDBean.Around store) {
        this.activity = activity;
        this.store = store;
    }

    @Override
    public void onClick(View v) {
        Util.getInstance().callPhone(activity, store.mdn);
    }
}
