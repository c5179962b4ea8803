// Stand-in for the Baidu Location SDK's obfuscated location listener interface (com.baidu.location.c_2,
// BDLocationListener-like), which no registry serves: only the member this app calls.
package com.baidu.location;

public interface c_2 {

    /** Receives a location fix. */
    void a(BDLocation location);
}
