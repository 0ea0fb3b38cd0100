/*
 * Callback that receives a region choice as display text plus province, city and district codes.
 */
package com.drabebex.washing.listener;

/**
 * 省市区选择结果：selectedCount为1时选定，address为"省 市 区 "。
 */
public interface RegionSelectListener {
    void onRegionSelected(int selectedCount, String address, String provinceNo, String cityNo, String districtNo);
}
