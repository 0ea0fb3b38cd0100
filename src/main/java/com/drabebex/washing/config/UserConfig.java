/*
 * Keeps the signed-in user's profile, balance, sign flag, coupon counts and the unused, used and
 * expired coupon lists in one shared in-memory object. Screens set and read these fields through
 * getInstance; nothing here saves them, except that login state is read from the stored sessionId
 * rather than from any field. USER_ID is static, so it is shared across every UserConfig object
 * and is left out when the object is serialized.
 */
package com.drabebex.washing.config;

import com.drabebex.washing.bean.CouponBean;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The private constructor forces all access through getInstance.
 */
public class UserConfig implements Serializable {

    public static UserConfig mUserConfig = null;
    /**
     * Static, unlike the other profile fields, so Java serialization skips it and its value
     * belongs to the class rather than to the instance.
     */
    private static String USER_ID;
    private String USER_NAME;
    private String USER_ACCOUNT;
    private String USER_NICKNAME;
    private String USER_PORTRAIT;
    private String USER_MDN;
    private String isSign;
    private float USER_ACCOUNT_MONEY;
    private int ticketNum;

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getUserNickname() {
        return USER_NICKNAME;
    }

    public void setUserNickname(String userNickname) {
        USER_NICKNAME = userNickname;
    }

    public String getUserMdn() {
        return USER_MDN;
    }

    public void setUserMdn(String userMdn) {
        USER_MDN = userMdn;
    }

    public String getUserPortrait() {
        return USER_PORTRAIT;
    }

    public void setUserPortrait(String userPortrait) {
        USER_PORTRAIT = userPortrait;
    }

    public int getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    /**优惠券未用列表*/
    private List<CouponBean> mUnusedList;
    /**优惠券已经用过*/
    private List<CouponBean> mUsedList;
    /**优惠券已经过期*/
    private List<CouponBean> mPastList;

    /**
     * Returns the held list itself, which stays null until a setter is called.
     */
    public List<CouponBean> getmUnusedList() {
        return mUnusedList;
    }

    public void setmUnusedList(List<CouponBean> mUnusedList) {
        this.mUnusedList = mUnusedList;
    }

    public List<CouponBean> getmUsedList() {
        return mUsedList;
    }

    public void setmUsedList(List<CouponBean> mUsedList) {
        this.mUsedList = mUsedList;
    }

    public List<CouponBean> getmPastList() {
        return mPastList;
    }

    public void setmPastList(List<CouponBean> mPastList) {
        this.mPastList = mPastList;
    }

    private UserConfig() {
    }
    public float getUserAccountMoney() {
        return USER_ACCOUNT_MONEY;
    }

    public void setUserAccountMoney(float userAccountMoney) {
        USER_ACCOUNT_MONEY = userAccountMoney;
    }

    /**
     * Checks null outside the lock so later calls skip locking, then checks again inside so two
     * threads arriving together create only one instance.
     */
    public static UserConfig getInstance() {
        if (mUserConfig == null) {
            synchronized(UserConfig.class){
                if (mUserConfig == null) {
                    mUserConfig = new UserConfig();
                }
            }

        }
        return mUserConfig;
    }

    /**
     * Login depends only on a non-empty sessionId in shared preferences; an absent or empty value
     * gives false, whatever the fields here hold.
     */
    public boolean isLogin(){
        boolean islogin=false;
        String sessionId= SharedPreferencesUtils.getString("sessionId","");
        if (!StringUtils.isEmpty(sessionId)){
            islogin=true;
        }
        return islogin;
    }
    public String getUserId(){

        return USER_ID;
    }
    public void setUserId(String user_id){
        USER_ID=user_id;
    }
    /** 用户名称 */
    public String getUserName() {
        return USER_NAME;
    }

    /** 用户名称 */
    public void setUserName(String user_name) {
        USER_NAME = user_name;
    }
    /** 用户账户 */
    public String getUserAccount() {
        return USER_ACCOUNT;
    }
    /** 用户账户 */
    public void setUserAccount(String user_account) {
        USER_ACCOUNT = user_account;
    }

    /**
     * 用户积分
     */
    private int USER_ACCOUNT_INTEGRAL;

    /** 用户积分 */
    public int getUserAccountIntegral() {
        return USER_ACCOUNT_INTEGRAL;
    }
    /** 用户积分 */
    public void setUserAccountIntegral(int user_account_integral) {
        USER_ACCOUNT_INTEGRAL = user_account_integral;
    }


}
