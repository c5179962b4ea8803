package com.belvaren.utils;

import com.belvaren.xmwb.util.Md5Utils;

/**
 * MD5 摘要（小写十六进制）：即 Md5Utils.md5。
 */
public class MD5 extends Md5Utils {
}
