// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls.
// View injection by reflection, as the library does it: @ViewInject fields get the view with that id, @OnClick
// methods become the views' click listeners. Fields and methods of the target's class and its superclasses (up to
// the framework's own classes) are handled. A view that does not fit its field's type is logged and skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    /** Injects an Activity from its content view. */
    public static void inject(Object target) {
        if (!(target instanceof Activity)) {
            throw new IllegalArgumentException("inject(Object) needs an Activity: " + target);
        }
        inject(target, ((Activity) target).getWindow().getDecorView());
    }

    /** Injects any object (fragment, view holder) from the given root view. */
    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) {
                    continue;
                }
                View v = root.findViewById(vi.value());
                // A missing view throws here. The library's injection skips a field whose view is
                // not found and leaves the field as it was.
                if (v == null) {
                    throw new IllegalStateException("no view with id " + hex(vi.value()) + " for " + c.getName() + "." + f.getName());
                }
                if (!f.getType().isInstance(v)) {
                    // the library logs the failed assignment and leaves the field as it is
                    android.util.Log.e("ViewUtils", "cannot inject " + v.getClass().getName() + " into " + c.getName()
                            + "." + f.getName());
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(target, v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                if (oc == null) {
                    continue;
                }
                m.setAccessible(true);
                final Object receiver = target;
                for (int id : oc.value()) {
                    View v = root.findViewById(id);
                    if (v == null) {
                        throw new IllegalStateException("no view with id " + hex(id) + " for " + c.getName() + "." + m.getName());
                    }
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (m.getParameterTypes().length == 0) {
                                    m.invoke(receiver);
                                } else {
                                    m.invoke(receiver, view);
                                }
                            } catch (Exception e) {
                                throw new IllegalStateException("click handler " + m.getName() + " failed", e);
                            }
                        }
                    });
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String n = c.getName();
        return n.startsWith("android.") || n.startsWith("java.") || n.startsWith("com.android.");
    }

    private static String hex(int id) {
        return "0x" + Integer.toHexString(id);
    }
}
