// Stand-in for the Baidu Location SDK's obfuscated location client (com.baidu.location.g_2,
// LocationClient-like), which no registry serves: only the members this app calls. Location is not
// rebuilt: the client keeps its listener, option and started state; no fix is ever delivered.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class g_2 {

    private final Context context;
    private final List<c_2> listeners = new ArrayList<c_2>();
    private i option;
    private boolean started;

    public g_2(Context context) {
        this.context = context;
    }

    /** Registers a location listener. */
    public void b(c_2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Sets the client option. */
    public void a(i option) {
        this.option = option;
    }

    /** Starts the client. */
    public void b() {
        started = true;
    }
}
