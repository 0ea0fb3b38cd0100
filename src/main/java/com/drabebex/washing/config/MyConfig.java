/*
 * Supplies fixed pickup day and half-hour time choices, wash category names and sharing texts, and
 * converts price items from a GeJiaBean response into PriceBean entries. Callers reach one shared
 * instance through getInstance. The time helpers append a tail of the fixed arrays into a list the
 * caller owns, getXiYiName maps a category id through two parallel arrays, and the register_jifen
 * value is kept in shared preferences.
 */
package com.drabebex.washing.config;

import com.drabebex.washing.R;
import com.drabebex.washing.bean.GeJiaBean;
import com.drabebex.washing.bean.PriceBean;
import com.drabebex.washing.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MyConfig {

    public static MyConfig mMyConfig = null;
    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static MyConfig getInstance(){
        if(mMyConfig==null){
            mMyConfig=new MyConfig();
        }
        return mMyConfig;
    }

    /**
     * Appends the days from startindex to the end, so startindex 1 adds 明天 and 后天; an index at or
     * past the array length adds nothing.
     */
    public void getChoosetimeDay(List<String> list,int startindex){
        for (int i=startindex;i<CLOTHES_CHOOSEDAY.length;i++){
            list.add(CLOTHES_CHOOSEDAY[i]);
        }
    }
    /**
     * Same tail copy over the 24 slots; startindex 22 adds 19:30 and 20:00.
     */
    public void getChoosetimeTime(List<String> list,int startindex){
        for(int i=startindex;i<CLOTHES_CHOOSETIME.length;i++){
            list.add(CLOTHES_CHOOSETIME[i]);
        }
    }
    public static final String[] CLOTHES_CHOOSEDAY = {"今天","明天","后天"};
    /**
     * Half-hour pickup slots from 08:30 to 20:00, in time order so an index means a start time.
     */
    public static final String[] CLOTHES_CHOOSETIME = {"08:30","09:00","09:30","10:00","10:30","11:00",
            "11:30","12:00","12:30","13:00","13:30","14:00","14:30","15:00","15:30","16:00","16:30","17:00",
            "17:30","18:00","18:30","19:00","19:30","20:00"};

    /**取消*/
    public static final int POP_CANCLE = 0;
    /**确定*/
    public static final int POP_OK = 1;

    /**选择数量*/
    public static final int CLOTHES_NUM = 1002;


    /**
     * Empties list_price and refills it in source order with one converted bean per PriceVO; a
     * null list_jiage leaves it empty.
     */
    public void changePriceList(List<GeJiaBean.PriceVO> list_jiage, List<PriceBean> list_price){

        if (list_price==null){
            list_price=new ArrayList<PriceBean>();
        }
        list_price.clear();
        if (list_jiage!=null){
            for (GeJiaBean.PriceVO jiagebean:list_jiage){
                list_price.add(changePriceBean(jiagebean));
            }
        }
    }
    /**
     * The server id goes to price_id while id stays empty; originalPrice becomes price and
     * presentPrice becomes xianjia.
     */
    public PriceBean changePriceBean(GeJiaBean.PriceVO jiagebean){
        PriceBean pricebean=new PriceBean();
        pricebean.id="";
        pricebean.price_id=jiagebean.id;
        pricebean.price=jiagebean.originalPrice;
        pricebean.xianjia=jiagebean.presentPrice;
        pricebean.unit=jiagebean.unit;
        pricebean.pay_method=jiagebean.payMethod;
        pricebean.name=jiagebean.name;
        pricebean.icon_url=jiagebean.imageUrl;
        pricebean.description=jiagebean.explanation;
        pricebean.categoryId=jiagebean.categoryId;
        return pricebean;
    }

    public static final String[] WASH_NAME={"洗衣","鞋包","皮具","家纺","奢侈品","其他"};
    /**
     * Parallel to WASH_NAME: the id at index i names WASH_NAME[i], so both arrays must keep the
     * same order and length.
     */
    public static final String[] WASH_TYPEID={"21","29","31","33","35","37"};
    /**
     * Linear search over the ids; "31" matches index 2 and returns 皮具, while an unknown or null id
     * keeps index 0 and returns 洗衣.
     */
    public  String getXiYiName(String id){
        int idindex=0;
        for(int i=0;i<WASH_TYPEID.length;i++){
            if(WASH_TYPEID[i].equals(id)){
                idindex=i;
                break;
            }
        }
        return WASH_NAME[idindex];
    }

    public void saveRegisterJiFen(String jifen){
        SharedPreferencesUtils.setString("register_jifen",jifen);
    }
    public String getRegisterJiFen(){
        // Returns the saved value, or "500" when nothing has been saved yet.
        return SharedPreferencesUtils.getString("register_jifen","500");
    }

    public static final String SHARE_TITLE = "朵拉洗衣";
    public static final String SHARE_CONTENT = "我请大家洗衣服喽！接受我的邀请，下载注册朵拉洗衣，快点行动吧";
    public static final String SHARE_SMS_CONTENT = "我请大家洗衣服喽！接受我的邀请，下载注册朵拉洗衣，快点行动吧。http://api.laundryshop.example:8088/download/index.html";
    public static final String SHARE_URL = "http://api.laundryshop.example:8088/download/index.html";
    /**
     * Holds the icon's resource id as a decimal string, not a file path.
     */
    public static final String SHARE_IMAGE = String.valueOf(R.mipmap.icon);


}
