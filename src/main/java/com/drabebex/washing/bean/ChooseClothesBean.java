/*
 * Plain holder for a selectable clothing item, with its prices kept as strings and a selected
 * count.
 */
package com.drabebex.washing.bean;

import java.util.ArrayList;
import java.util.List;

public class ChooseClothesBean {
    public String category_id;
    public String content;
    public String id;
    public String img;
    public String name;
    public String pay_method;
    public String unit;
    //现价
    public String xianjia;
    public String yuanjia; //原价
    /**
     * The selected count starts at zero.
     */
    public int num = 0;

    /**
     * Starts as an empty list, not null, so entries can be added at once.
     */
    public List<InfoListBean> infolist = new ArrayList<>();

    public class InfoListBean{
        /**
         * Each entry starts with size 1.
         */
        public int size = 1;
    }
}
