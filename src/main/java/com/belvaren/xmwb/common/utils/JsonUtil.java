/*
 * Inherits the common.util.JsonUtil helpers into this package and adds a phone-number check that
 * delegates to Util.isPhoneNumberValid.
 */
package com.belvaren.xmwb.common.utils;

import com.belvaren.xmwb.common.util.Util;

/**
 * JSON and input helpers under the utils name (common.util.JsonUtil).
 */
public class JsonUtil extends com.belvaren.xmwb.common.util.JsonUtil {

    /** A mainland mobile number (Util.isPhoneNumberValid). */
    public static boolean isPhoneNumber(String phone) {
        return Util.isPhoneNumberValid(phone);
    }
}
