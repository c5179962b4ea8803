/*
 * Builds request addresses by joining a base from AppConstant, a fixed path and query values.
 * Keywords go through encode, while ids, levels, types and numbers are appended exactly as given.
 * Nothing here sends a request.
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;

import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.XmBellApp;

/**
 * Addresses of the middle version's search, barrage, upload and page services (REST on AppConstant.HOST_URL, the
 * hot search on AppConstant.SEARCH_URL, pages on AppConstant.HTML5_URL).
 */
public class SearchParams {

    /** Appends the signed-in user's uid and token to a page address. */
    public static String appendParams(String url, Context context) {
        // The separator depends on whether a query already exists: page.html becomes
        // page.html?uid=..., and page.html?a=1 becomes page.html?a=1&uid=...
        String sep = url.contains("?") ? "&" : "?";
        // The uid and token are read from XmBellApp on every call, so the address reflects the
        // current sign-in.
        return url + sep + "uid=" + XmBellApp.getUserId() + "&token=" + XmBellApp.getUserToken();
    }

    public static String buildCommentUrl(String commentId) {
        return AppConstant.HTML5_URL + "commentDetail?id=" + commentId;
    }

    public static String buildHotKeywordsUrl(int mode) {
        return AppConstant.SEARCH_URL + "hotKeywords?mode=" + mode;
    }

    public static String buildKeywordSearch(String keyword) {
        // Form encoding turns spaces into + and non-ASCII characters into percent-escaped UTF-8
        // bytes.
        return AppConstant.HOST_URL + "map/search.json?keyword=" + encode(keyword);
    }

    /** The news column's search (column 1002). */
    public static String buildNewsSearchUrl(String keyword, int offset, int count) {
        // offset and count page through the results and are appended as plain decimal numbers.
        return AppConstant.SEARCH_URL + "news?columnId=1002&keyword=" + encode(keyword) + "&offset=" + offset
                + "&count=" + count;
    }

    public static String buildSearchUrl(String keyword, int offset, int count) {
        return AppConstant.SEARCH_URL + "all?keyword=" + encode(keyword) + "&offset=" + offset + "&count=" + count;
    }

    public static String buildAreaUrl(String level, String parentId) {
        // level selects the file name, as in area/<level>.json, and parentId is appended without
        // encoding.
        return AppConstant.HOST_URL + "area/" + level + ".json?pid=" + parentId;
    }

    public static String getBarrageParams(int pageIndex, int pageSize, String type, String id) {
        // pageIndex and pageSize are sent under the query names index and pagesize.
        return AppConstant.HOST_URL + "comment/barrage?type=" + type + "&id=" + id + "&index=" + pageIndex
                + "&pagesize=" + pageSize;
    }

    public static String getSignUrl() {
        // Built on AppConstant.HOST rather than HOST_URL, like the service-clause page.
        return AppConstant.HOST + "getsign.jsp";
    }

    public static String getUploadIconUrl() {
        return AppConstant.HOST_URL + "member/uploadIcon";
    }

    public static String getCommunitorApplyUrl() {
        return AppConstant.HOST_URL + "member/communitorApply";
    }

    public static String getCommunicatorUrl() {
        return AppConstant.HTML5_URL + "communitor.html";
    }

    public static String getCommunicatorDeclareUrl() {
        return AppConstant.HTML5_URL + "communitorDeclare.html";
    }

    public static String getDistanceUrl() {
        return AppConstant.HTML5_URL + "distance.html";
    }

    public static String getUseHelpUrl() {
        return AppConstant.HTML5_URL + "usehelp.html";
    }

    public static String getUserServiceClauseUrl() {
        return AppConstant.HOST + "html/cms/other/service.html";
    }

    private static String encode(String text) {
        try {
            // A null keyword encodes as the empty string. The catch exists for the checked
            // UnsupportedEncodingException, which cannot occur for UTF-8 because every Java
            // platform supports it.
            return java.net.URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
