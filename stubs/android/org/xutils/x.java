// Stand-in for xUtils 3 (org.xutils.x): a small working replacement of the entry point,
// with only what this app calls: Ext.init/setDebug, view() and http().
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;

public final class x {
    private static final ViewInjector VIEW = new ViewInjector();
    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static boolean isDebug() {
        return Ext.debug;
    }

    public static ViewInjector view() {
        return VIEW;
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static class Ext {
        static Application app;
        static boolean debug;

        public static void init(Application app) {
            Ext.app = app;
        }

        public static void setDebug(boolean debug) {
            Ext.debug = debug;
        }
    }
}
