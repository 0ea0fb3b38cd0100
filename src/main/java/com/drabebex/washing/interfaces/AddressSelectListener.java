/*
 * Callback that delivers a chosen address with its province, city and district ids.
 */
package com.drabebex.washing.interfaces;

/**
 *
 * 地址选择接口
 */
public interface AddressSelectListener {
    public void addressSelectListener(int type, String address, String provinceId, String cityId, String districtId);
}
