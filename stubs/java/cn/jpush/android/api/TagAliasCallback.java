// Stand-in for the JPush SDK's TagAliasCallback (cn.jpush.android.api), which no registry serves:
// only the callback this app implements.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
