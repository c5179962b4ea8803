package com.belvaren.xmwb.common.utils;

import com.belvaren.xmwb.util.AppUtils;

/**
 * Channel helpers under the name the older application code uses; getChannel(Context) (the
 * UMENG_CHANNEL meta-data, "C_000" when absent) comes from util.AppUtils.
 */
public class ChannelUtils extends AppUtils {
}
