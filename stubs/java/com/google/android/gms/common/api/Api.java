// Stand-in for Google Play services (com.google.android.gms), which no registry serves here: only the members this app
// calls. App indexing is a service: the client is built and does nothing.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
