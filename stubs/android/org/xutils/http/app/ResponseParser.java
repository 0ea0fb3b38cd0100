// Stand-in for xUtils 3 (org.xutils.http.app.ResponseParser): turns a response body into the result
// type of a callback. Implementations need a public no-arg constructor (made by reflection).
package org.xutils.http.app;

import java.lang.reflect.Type;

public interface ResponseParser {
    Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable;
}
