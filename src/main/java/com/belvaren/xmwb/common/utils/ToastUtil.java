package com.belvaren.xmwb.common.utils;

/**
 * The middle version's toasts under the common.utils name (common.util.ToastUtil).
 */
public class ToastUtil extends com.belvaren.xmwb.common.util.ToastUtil {
}
