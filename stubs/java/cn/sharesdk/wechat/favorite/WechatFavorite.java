// Stand-in for ShareSDK's WechatFavorite platform (cn.sharesdk.wechat.favorite), which no registry serves: only its NAME, which this app uses.
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

    public static final String NAME = "WechatFavorite";

    public WechatFavorite() {
        super(NAME);
    }
}
