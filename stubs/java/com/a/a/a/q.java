// Stand-in for an obfuscated request-parameters class (com.a.a.a.q, android-async-http's RequestParams under
// ProGuard names), which no registry serves: the loopj RequestParams with the two obfuscated setters this app calls.
package com.a.a.a;

import com.loopj.android.http.RequestParams;

public class q extends RequestParams {

    public q() {
    }

    /** put(key, value) */
    public void a(String key, String value) {
        put(key, value);
    }

    /** add(key, value) */
    public void b(String key, String value) {
        add(key, value);
    }
}
