// Stand-in for xUtils 3's ViewInjector (x.view()): a small working replacement. inject() fills the
// @ViewInject fields (any visibility) of the runtime class and its project superclasses with the views of
// their ids, and wires each @Event method (any visibility, any name) as a java.lang.reflect.Proxy of the
// listener type, set through the view's set<listener type's simple name> method. A missing view or
// setter is logged and skipped, as xUtils does.
package org.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

/**
 * In xUtils 3 ViewInjector is an interface that also has inject(View) and a fragment overload;
 * here it is the class itself, with two inject methods.
 */
public final class ViewInjector {
    private static final String TAG = "x.view";

    private interface Finder {
        View find(int id);
    }

    ViewInjector() {
    }

    public void inject(final Activity activity) {
        inject(activity, activity.getClass(), activity::findViewById);
    }

    public void inject(Object handler, final View root) {
        inject(handler, handler.getClass(), root::findViewById);
    }

    private static void inject(Object handler, Class<?> type, Finder finder) {
        if (type == null || type == Object.class || isFramework(type.getName())) return;
        inject(handler, type.getSuperclass(), finder);
        for (Field field : type.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null || Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
            View view = finder.find(viewInject.value());
            if (view == null) {
                Log.e(TAG, "Invalid @ViewInject for " + type.getSimpleName() + "." + field.getName());
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (Exception ex) {
                Log.e(TAG, "@ViewInject " + type.getSimpleName() + "." + field.getName(), ex);
            }
        }
        for (Method method : type.getDeclaredMethods()) {
            Event event = method.getAnnotation(Event.class);
            // Non-private methods are wired too, unlike xUtils 3, which skips any @Event method
            // that is not private.
            if (event == null || Modifier.isStatic(method.getModifiers())) continue;
            method.setAccessible(true);
            Class<?> listenerType = event.type();
            Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                    new EventHandler(handler, method));
            String setter = "set" + listenerType.getSimpleName();
            for (int id : event.value()) {
                View view = finder.find(id);
                if (view == null) {
                    Log.e(TAG, "Invalid @Event id " + id + " for " + type.getSimpleName() + "." + method.getName());
                    continue;
                }
                try {
                    view.getClass().getMethod(setter, listenerType).invoke(view, listener);
                } catch (Exception ex) {
                    Log.e(TAG, "@Event " + type.getSimpleName() + "." + method.getName() + ": " + setter, ex);
                }
            }
        }
    }

    private static boolean isFramework(String name) {
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("javax.") || name.startsWith("dalvik.");
    }

    /** Calls the @Event method for every listener call; Object's methods answer for the proxy itself. */
    private static final class EventHandler implements InvocationHandler {
        private final Object handler;
        private final Method target;

        EventHandler(Object handler, Method target) {
            this.handler = handler;
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "@Event " + target.getDeclaringClass().getSimpleName() + "." + target.getName()
                                + " as " + proxy.getClass().getInterfaces()[0].getName();
                }
            }
            Object result;
            try {
                result = target.invoke(handler, target.getParameterTypes().length == 0 ? new Object[0] : args);
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            Class<?> returns = method.getReturnType();
            if (result == null && returns == boolean.class) return false;
            return returns == void.class ? null : result;
        }
    }
}
