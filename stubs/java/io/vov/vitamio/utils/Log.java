// Stand-in for Vitamio's log helper (io.vov.vitamio.utils.Log), which no registry serves: the one member this app
// calls, passed on to android.util.Log like the library does.
package io.vov.vitamio.utils;

public final class Log {

    private Log() {
    }

    public static void i(String tag, Object... msg) {
        StringBuilder b = new StringBuilder();
        for (Object m : msg) {
            b.append(m);
        }
        android.util.Log.i(tag == null || tag.isEmpty() ? "Vitamio" : tag, b.toString());
    }
}
