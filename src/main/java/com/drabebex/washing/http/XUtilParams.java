/*
 * Builds xUtils RequestParams for three request shapes: query-string requests from parallel name
 * and value arrays, a file upload, and a raw JSON body. The query-string builder always adds
 * platformType and version first, and logs a copy of the URL with every other value replaced by
 * ***.
 */
package com.drabebex.washing.http;

import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.utils.MyLog;

import java.io.File;

import org.xutils.http.RequestParams;

public class XUtilParams {

    /**
     * 此方法用于拼接URL参数参数
     *
     * @param url   请求地址
     * @param key   参数名
     * @param value 参数值，与参数名一一对应
     * @return 请求参数
     */
    public static RequestParams getRequestParams(String url, String[] key, String... value) {
        String requesurl = "" + url;
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("platformType", "android");
        params.addQueryStringParameter("version", "" + MyApplication.getInstance().getVersion());
        // requesurl exists only for the log line and mirrors the parameters added to params.
        requesurl = requesurl + "?platformType=" + "android" + "&version=" + MyApplication.getInstance().getVersion();
        if (key != null) {
            // The loop runs over key.length and reads value[i]. Fewer values than keys throws
            // ArrayIndexOutOfBoundsException, extra values are dropped, and a null key array sends
            // only platformType and version.
            for (int i = 0; i < key.length; i++) {
                params.addQueryStringParameter(key[i], value[i]);
                // 日志中不输出参数值，避免密码和sessionId泄露
                requesurl = requesurl + "&" + key[i] + "=***";
            }
        }
        MyLog.e("请求URL", "" + requesurl);
        return params;
    }

    public static RequestParams getPicRequestParams(String url, String filepath) {
        RequestParams params = new RequestParams(url);
        params.setMultipart(false);
        params.addBodyParameter("imageFile", new File(filepath));
        return params;
    }

    public static RequestParams getRequestParamsJSON(String url, String key) {
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setBodyContent("" + key);
        // The log line shows the body after a "?" as if it were a query string, although it is
        // actually sent as the request body.
        MyLog.e("请求URL", "" + url + "?" + key);
        return params;
    }
}
