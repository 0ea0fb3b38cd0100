/*
 * Parsed reply for one user's profile. responseBody.userVO holds balance, names, avatar URL,
 * ticket count, phone, points and a sign flag. The toString methods nest down to the user fields.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserInfo {
    public Response response;
    public UserInfoBody responseBody;
    public String result;

    @Override
    public String toString() {
        return "UserInfo{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class UserInfoBody{
        public UserVOs userVO;

        @Override
        public String toString() {
            return "UserInfoBody{" +
                    "userVO=" + userVO +
                    '}';
        }
    }

    public class UserVOs{
        /**
         * amount, ticketNum and isSign are strings and must be parsed before numeric or flag use.
         */
        public String amount;
        public String nickname;
        public String avatarUrl;
        public String name;
        public String ticketNum;
        public String mdn;
        /**
         * An int, unlike the other counts here, so it defaults to 0 when it is never set.
         */
        public int integral;
        public String isSign;

        @Override
        public String toString() {
            return "UserVOs{" +
                    "amount='" + amount + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    ", name='" + name + '\'' +
                    ", ticketNum='" + ticketNum + '\'' +
                    ", mdn='" + mdn + '\'' +
                    ", integral=" + integral +
                    ", isSign='" + isSign + '\'' +
                    '}';
        }
    }
}
