/*
 * Extends the model-package SharePlatfrom only to narrow setPlatformName's return type, so chained
 * calls keep this subclass.
 */
package com.belvaren.xmwb.common.entity;

/**
 * A share target of the middle version's share popups (model.entity.SharePlatfrom: shown name, icon, ShareSDK
 * platform name).
 */
public class SharePlatfrom extends com.belvaren.xmwb.model.entity.SharePlatfrom {

    public SharePlatfrom(String name, int icon) {
        super(name, icon);
    }

    /**
     * Delegates to the parent and returns this, so new SharePlatfrom(n, i).setPlatformName(p) is
     * still this type.
     */
    @Override
    public SharePlatfrom setPlatformName(String platformName) {
        super.setPlatformName(platformName);
        return this;
    }
}
