package com.belvaren.xmwb.common.util;

import android.content.Context;

import com.belvaren.xmwb.util.AppUtils;

/**
 * The id of this installation (util.AppUtils.deviceUuid).
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        return AppUtils.deviceUuid(context);
    }
}
