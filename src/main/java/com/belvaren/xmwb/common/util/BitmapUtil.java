package com.belvaren.xmwb.common.util;

import com.belvaren.xmwb.util.BitmapUtils;

/**
 * Bitmap helpers under the middle version's name (util.BitmapUtils).
 */
public class BitmapUtil extends BitmapUtils {
}
