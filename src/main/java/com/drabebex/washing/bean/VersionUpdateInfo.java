/*
 * Parsed reply describing an app version: the body holds an UpdateVO with platform, apk URL,
 * version, remark and an isForcibly flag, all strings.
 */
package com.drabebex.washing.bean;

import com.drabebex.washing.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class VersionUpdateInfo {

    public String result;
    public VersionResponseBody responseBody;
    public Response response;

    public class VersionResponseBody{
        public UpdateVO updateVO;

        @Override
        public String toString() {
            return "VersionResponseBody{" +
                    "updateVO=" + updateVO +
                    '}';
        }
    }
    public class UpdateVO {
        public String platform;
        public String apkUrl;
        public String version;
        public String remark;
        /**
         * A string flag, so callers must compare its text rather than test a boolean.
         */
        public String isForcibly;

        /**
         * Leaves remark and isForcibly out of the text.
         */
        @Override
        public String toString() {
            return "UpdateVO{" +
                    "platform='" + platform + '\'' +
                    ", apkUrl='" + apkUrl + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }
    }
}
