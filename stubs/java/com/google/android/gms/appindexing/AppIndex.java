// Stand-in for Google Play services (com.google.android.gms), which no registry serves here: only the members this app
// calls. App indexing is a service: the client is built and does nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");

    private AppIndex() {
    }
}
