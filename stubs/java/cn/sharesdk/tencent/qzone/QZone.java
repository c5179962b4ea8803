// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone), which no registry serves: only its NAME, which this app uses.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
