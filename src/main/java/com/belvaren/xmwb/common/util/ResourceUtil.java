/*
 * Static shortcuts that do dp/px conversion and read strings, string arrays and colors through the
 * ABApplication singleton, so callers need no Context; each call needs that application instance
 * to exist.
 */
package com.belvaren.xmwb.common.util;

import com.wangjie.androidbucket.application.ABApplication;
import com.wangjie.androidbucket.utils.ABTextUtil;

/**
 * 资源工具
 */
public class ResourceUtil {
    public static int dip2px(float dpValue) { //anroid 密度与像素值之间的转变
        return ABTextUtil.dip2px(ABApplication.getInstance(), dpValue);
    }

    public static int px2dip(float pxValue) {
        return ABTextUtil.px2dip(ABApplication.getInstance(), pxValue);
    }

    public static String getString(int resId){
        return ABApplication.getInstance().getString(resId);
    }
    /**
     * Resources throws NotFoundException for an id that is not a string array.
     */
    public static String[] getArrayString(int resId){
        return ABApplication.getInstance().getResources().getStringArray(resId);
    }
    public static int getColor(int resId){
        return ABApplication.getInstance().getResources().getColor(resId);
    }
}
