package com.belvaren.xmwb.common.util;

/**
 * Addresses of the middle version's contribution service (REST on AppConstant.HOST_URL, as UrlUtility builds them).
 */
public class ApiUrl {

    /** The tip-off / contribution submit (sourceMaterial/contribute). */
    public static String getContributionUrl() {
        return UrlUtility.getBLSubmitUrl();
    }
}
