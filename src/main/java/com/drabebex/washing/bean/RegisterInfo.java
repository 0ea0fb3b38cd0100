/*
 * Parsed reply to a registration request. Its body holds a sessionId and a UserVO with name, mdn
 * and cityNo. The toString methods nest down to the user fields.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RegisterInfo {
    public String result;
    public ResponseInfo responseBody;
    public Response response;

    /**
     * Omits response, so errorCode and msg are not shown when this is logged.
     */
    @Override
    public String toString() {
        return "RegisterInfo{" +
                "responseBody=" + responseBody +
                ", result='" + result + '\'' +
                '}';
    }

    public class ResponseInfo {
        public String sessionId;
        public UserVO userVO;

        @Override
        public String toString() {
            return "ResponseInfo{"
                    + "sessionId='" + sessionId + '\''
                    + ", userVO=" + userVO
                    + '}';
        }
    }

    /**
     * A separate class from UserInfo.UserVOs; the two share no type.
     */
    public class UserVO {

        public String name;
        public String mdn;
        public String cityNo;

        @Override
        public String toString() {
            return "UserVO{"
                    + "name='" + name + '\''
                    + ", mdn='" + mdn + '\''
                    + ", cityNo='" + cityNo + '\''
                    + '}';
        }
    }
}
