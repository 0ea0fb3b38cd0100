/*
 * Parsed login reply: the body holds a sessionId and a UserVO with nickname, avatar URL, name, mdn
 * and city number. JsonResponseParser fills the public fields through the xUtils annotation, and
 * the toString calls nest down to UserVO.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LoginResult  {

    public Response response;
    public ResponseInfo responseBody;
    public String result;

    @Override
    public String toString() {
        return "LoginResult{" +
                "response=" + response +
                ", result='" + result + '\'' +
                ", responseBody=" + responseBody +
                '}';
    }

    public class ResponseInfo {

        /**
         * The session string; CreateOrderBean has a sessionId field of the same name.
         */
        public String sessionId;
        public UserVO userVO;

        @Override
        public String toString() {
            return "ResponseInfo{" +
                    "sessionId='" + sessionId + '\'' +
                    ", userVO=" + userVO +
                    '}';
        }
    }

    public class UserVO {
        public String nickname;
        public String avatarUrl;
        public String name;
        public String mdn;
        public String cityNo;

        @Override
        public String toString() {
            // Null fields print as 'null' inside the quotes.
            return "UserVO{" +
                    "nickname='" + nickname + '\'' +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    ", name='" + name + '\'' +
                    ", mdn='" + mdn + '\'' +
                    ", cityNo='" + cityNo + '\'' +
                    '}';
        }
    }
}
