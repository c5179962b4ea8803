package com.belvaren.xmwb.common.utils;

/**
 * The middle version's logger under the common.utils name (common.util.LogUtil).
 */
public class LogUtil extends com.belvaren.xmwb.common.util.LogUtil {
}
