/*
 * Fetches the logged-in user's profile and copies it into the application's UserConfig. The
 * request sends the stored sessionId plus a city number looked up from the application's district
 * name. On "ok" the callback writes portrait, names, balance, points, ticket count, sign flag and
 * phone number; on "fail" it shows a toast with the server's message.
 */
package com.drabebex.washing.http;

import com.drabebex.washing.bean.UserInfo;
import com.drabebex.washing.config.UserConfig;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.utils.SharedPreferencesUtils;
import com.drabebex.washing.utils.StringUtils;
import com.drabebex.washing.utils.Util;

import org.xutils.http.RequestParams;

/**
 * 获取用户信息的网络请求及缓存机制
 */
public class UserInfoHttpUtils {

    /**
     * This field is static, so it survives across calls. If the district name is empty, the lookup
     * is skipped and the previous call's value is sent, or null on the very first call.
     */
    private static String cityNo;

    private static UserConfig userConfig;

    public static void getUserInfo(MyApplication application) {
        // The config is stored in a static field so the asynchronous callback below can reach it;
        // it comes from the singleton rather than from the application parameter.
        userConfig = MyApplication.getInstance().getUserConfig();
        String districtName = application.getInfoDistrict();
        if (!StringUtils.isEmpty(districtName)) {
            cityNo = application.getCityDao().getIDByAreaName(districtName);
        }
        RequestParams params = XUtilParams.getRequestParams(HttpConfig.USET_INFO_URL,
                HttpConfig.USER_INFO_PARAMS, SharedPreferencesUtils.getString("sessionId", ""), cityNo);
        XUtil.Post(params, new MyCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                super.onSuccess(result);
                System.out.println(result);
                if (result.result.equals("ok")) {
                    userConfig.setUserPortrait(result.responseBody.userVO.avatarUrl);
                    userConfig.setUserName(result.responseBody.userVO.name);
                    userConfig.setUserNickname(result.responseBody.userVO.nickname);
                    // amount and ticketNum arrive as text. Float.valueOf and Integer.parseInt
                    // throw NumberFormatException on non-numeric text, including an empty string.
                    userConfig.setUserAccountMoney(Float.valueOf(result.responseBody.userVO.amount));
                    userConfig.setUserAccountIntegral(result.responseBody.userVO.integral);
                    userConfig.setTicketNum(Integer.parseInt(result.responseBody.userVO.ticketNum));
                    userConfig.setIsSign(result.responseBody.userVO.isSign);
                    userConfig.setUserMdn(result.responseBody.userVO.mdn);
                } else if (result.result.equals("fail")) {
                    Util.getInstance().showToast(result.response.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

}
