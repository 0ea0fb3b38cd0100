// Stand-in for xUtils 3's HttpManager (x.http()): a small working replacement. post() sends the request
// with HttpURLConnection on a worker thread: the query-string parameters go into the url (null values
// left out), the body is the string content (application/json with setAsJsonContent) or the single file.
// The body is turned into the callback's type argument (a String stays a string, a class annotated
// @HttpResponse goes through its parser), and onSuccess or onError, then onFinished, run on the main
// looper; an exception thrown in onSuccess goes to onError(ex, true).
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.annotation.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posting is all this class offers, and post returns nothing to cancel with, so onCancelled is
 * never called; xUtils 3's HttpManager also has get, request and the sync calls, and its post
 * returns a Callback.Cancelable.
 */
public final class HttpManager {
    private static final String TAG = "x.http";
    private static final int TIMEOUT = 15000;

    private final ExecutorService worker = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });
    private Handler main;

    public <T> void post(final RequestParams params, final Callback.CommonCallback<T> callback) {
        final Type resultType = resultType(callback.getClass(), new HashMap<TypeVariable<?>, Type>());
        worker.execute(() -> {
            Object result = null;
            Throwable error = null;
            try {
                result = parse(resultType, send(params));
            } catch (Throwable ex) {
                error = ex;
            }
            final Object r = result;
            final Throwable e = error;
            mainHandler().post(() -> deliver(callback, r, e));
        });
    }

    private synchronized Handler mainHandler() {
        if (main == null) main = new Handler(Looper.getMainLooper());
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Callback.CommonCallback<T> callback, Object result, Throwable error) {
        try {
            if (error == null) {
                try {
                    callback.onSuccess((T) result);
                } catch (Throwable ex) {
                    callback.onError(ex, true);
                }
            } else {
                callback.onError(error, false);
            }
        } finally {
            callback.onFinished();
        }
    }

    private static String send(RequestParams params) throws IOException {
        StringBuilder url = new StringBuilder(params.getUri());
        char sep = params.getUri().contains("?") ? '&' : '?';
        for (String[] kv : params.queryParams) {
            if (kv[0] == null || kv[0].isEmpty() || kv[1] == null) continue;
            url.append(sep).append(encode(kv[0])).append('=').append(encode(kv[1]));
            sep = '&';
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            byte[] body = new byte[0];
            String type = "application/x-www-form-urlencoded;charset=UTF-8";
            if (params.bodyContent != null) {
                body = params.bodyContent.getBytes(StandardCharsets.UTF_8);
                type = (params.asJsonContent ? "application/json" : "text/plain") + ";charset=UTF-8";
            } else if (!params.fileParams.isEmpty()) {
                File file = params.fileParams.values().iterator().next();
                body = readAll(new FileInputStream(file));
                String guess = URLConnection.guessContentTypeFromName(file.getName());
                type = guess != null ? guess : "application/octet-stream";
            }
            conn.setRequestProperty("Content-Type", type);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            if (code >= 300) {
                // A status of 300 or more fails with a plain IOException rather than xUtils'
                // HttpException, so the status code is only in the message text.
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + " for " + params.getUri());
            }
            String text = new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
            if (org.xutils.x.isDebug()) Log.d(TAG, params.getUri() + " -> " + text);
            return text;
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
            return buf.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Object parse(Type type, String body) throws Throwable {
        Class<?> cls = rawClass(type);
        if (cls == null || cls == Object.class || cls == String.class || cls == CharSequence.class) return body;
        HttpResponse annotation = cls.getAnnotation(HttpResponse.class);
        // Only string-like types and @HttpResponse classes are turned into results here; xUtils
        // also loads JSONObject, JSONArray, byte[], File and other types without an annotation.
        if (annotation == null) {
            throw new IllegalArgumentException("no @HttpResponse parser for " + cls.getName());
        }
        return annotation.parser().getDeclaredConstructor().newInstance().parse(type, cls, body);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        if (type instanceof GenericArrayType) return Object[].class;
        return null;
    }

    /** The type bound to CommonCallback's ResultType along the callback's class hierarchy, or null. */
    private static Type resultType(Type type, Map<TypeVariable<?>, Type> env) {
        Class<?> raw = rawClass(type);
        if (raw == null) return null;
        Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
        if (type instanceof ParameterizedType) {
            TypeVariable<?>[] vars = raw.getTypeParameters();
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            for (int i = 0; i < vars.length; i++) {
                Type arg = args[i];
                bound.put(vars[i], arg instanceof TypeVariable && env.containsKey(arg) ? env.get(arg) : arg);
            }
        }
        if (raw == Callback.CommonCallback.class) {
            Type t = bound.get(raw.getTypeParameters()[0]);
            return t instanceof TypeVariable ? null : t;
        }
        for (Type i : raw.getGenericInterfaces()) {
            Type t = resultType(i, bound);
            if (t != null) return t;
        }
        return raw.getGenericSuperclass() == null ? null : resultType(raw.getGenericSuperclass(), bound);
    }
}
