// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: only the members this app
// calls. Location is a device: the client keeps its listeners, option and started state; no fix is delivered.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
