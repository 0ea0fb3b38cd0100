// Stand-in for xUtils 3 (org.xutils.http.RequestParams): the url, the query-string parameters and the
// body (a string, JSON or not, or a single file) of a request.
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final String uri;
    final List<String[]> queryParams = new ArrayList<String[]>();
    final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    String bodyContent;
    boolean asJsonContent;
    /**
     * HttpManager.send does not read this flag; in xUtils it selects a multipart body.
     */
    boolean multipart;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File value) {
        fileParams.put(name, value);
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public void setBodyContent(String content) {
        this.bodyContent = content;
    }

    @Override
    public String toString() {
        return uri;
    }
}
