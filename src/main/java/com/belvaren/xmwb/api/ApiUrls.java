/*
 * Assigns every address in build, which runs once from the static initialiser and again on each
 * setHost call, so all fields always reflect the current HOST together. Code that copies a field
 * keeps the old address after setHost, while reading the field at request time picks up the
 * change.
 */
package com.belvaren.xmwb.api;

/**
 * Addresses of the backend services used by the current version. Every URL is built from the one
 * host setting HOST (system property "xmwb.host", which the start command and the tests point at
 * the local server). The fields are not final so that they follow a host set by setHost.
 */
public class ApiUrls {

    /**
     * Uses the system property when it is set and the built-in default otherwise.
     */
    public static String HOST = System.getProperty("xmwb.host", "http://app.newsapp.example/");

    /** 新闻、栏目、收藏、反馈 (PHPRPC) */
    public static String jsonServiceUrl;
    /** 用户、短信验证、站内信、评论 (PHPRPC) */
    public static String regServiceUrl;
    /** 打开统计 addViewLog (PHPRPC) */
    public static String appViewServiceUrl;
    /** 数字报打开统计 addViewLog (PHPRPC) */
    public static String commentServiceUrl;
    /** 数字报版面 JSON (GET) */
    public static String ipadPageUrl;
    /** 账号异常申诉 (POST form) */
    public static String appealUrl;
    /** 申诉承诺书下载 */
    public static String appealLetterUrl;
    /** 数字报订阅页面 */
    public static String goodsDetailUrl;

    /** loopj 请求超时 (毫秒) */
    public static int timeoutMs = 30 * 1000;

    static {
        // Runs after the field initialisers above in text order, so HOST is already set when the
        // addresses are built.
        build();
    }

    /**
     * Points every service address at the given host, e.g. "http://127.0.0.1:8080/". A missing
     * trailing slash is added.
     */
    public static void setHost(String host) {
        HOST = host;
        build();
    }

    private static void build() {
        // Normalises HOST itself, so HelpUrls and the paths below can append directly without a
        // doubled or missing slash.
        if (!HOST.endsWith("/")) {
            HOST = HOST + "/";
        }
        jsonServiceUrl = HOST + "index.php?app=nwcms&controller=Interface.XmJsonService&action=phprpc";
        regServiceUrl = HOST + "index.php?app=passport&controller=AppUc.Mobile&action=phprpc";
        appViewServiceUrl = HOST + "index.php?app=nwcms&controller=Interface.AppViewService&action=phprpc";
        commentServiceUrl = HOST + "index.php?app=common&controller=Comment.Service&action=phprpc";
        ipadPageUrl = HOST + "epaper/ipadPage.json";
        appealUrl = HOST + "user/appeal";
        appealLetterUrl = HOST + "user/appeal/letter.html";
        goodsDetailUrl = HOST + "goods/detail.html";
    }
}
