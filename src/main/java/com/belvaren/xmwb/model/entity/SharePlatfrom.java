/*
 * Describes one entry in the share panel. name and icon are fixed by the constructor and have no
 * setters, while platformName is set afterwards and stays null if it is never set.
 */
package com.belvaren.xmwb.model.entity;

/*
 * ClassName:SharePlatfrom
 * Description:分享面板中的一个平台
 * name 显示名称
 * icon 图标资源
 * platformName ShareSDK 平台名 (e.g. Wechat.NAME)
 */
public class SharePlatfrom {
    private String name;
    /**
     * An int, since Android refers to resources by int id.
     */
    private int icon;
    private String platformName;

    public SharePlatfrom(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getPlatformName() {
        return platformName;
    }

    /**
     * Returns this platform, so it can be built and added in one expression.
     */
    public SharePlatfrom setPlatformName(String platformName) {
        this.platformName = platformName;
        return this;
    }
}
