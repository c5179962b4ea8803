package com.belvaren.xmwb.common.util;

/**
 * The app preferences under another name of the middle version (same store as SPUtil / util.PrefsHelper).
 */
public class PrefsUtil extends SPUtil {
}
