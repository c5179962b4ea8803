/*
 * Holds the app's shared constants: preference keys, the database name, service addresses, intent
 * extra keys, request and result codes, list type names, cache file names and timing values. Most
 * are compile-time finals, but the service addresses are mutable statics so that one host can
 * replace them all. When the class loads, the static block reads the system property into BASE
 * and, if it is set, build rewrites every address from it. setHost does the same later at run
 * time. Code that copied an address before setHost keeps the old text, so a request sees the new
 * host only if it reads the field again.
 */
package com.belvaren.xmwb.common.application;

import android.os.Environment;

public class AppConstant {

    /**
     * Holds the same value as maxSelectNum but is a separate field, so changing one does not
     * change the other.
     */
    public static final int max_imgs = 9;
    //Preferences
    public static final String Pref_LoginInfo = "LoginInfo";
    /**
     * These are the names under which values are stored, so renaming one leaves anything saved
     * under the old name unread.
     */
    public static final String Pref_StartUpCode = "StartUpVersionCode";
    public static final String Pref_StartUpData = "StartUpData";
    /**
     * These keys are distinct from the two above, so the video start-up code and data are stored
     * apart from the ordinary start-up ones.
     */
    public static final String Pref_StartUpCode_Video = "StartUpVersionCodeVideo";
    public static final String Pref_StartUpData_Video = "StartUpDataVideo";

    public static final String Pref_isOnlyFirst = "StartUpisOnlyFirst";
    public static final String Pref_Channel = "Channel";
    public static final String Pref_TTChannel = "TTChannel";
    public static final String Pref_username = "username";
    public static final String Pref_password = "password";
    public static final String Pref_User_uid = "user_uid";
    public static final String Pref_User_token = "user_token";
    public static final String Pref_OnlyFirst = "ToutiaoItemisOnlyFirst";

    public static final String Pref_StationEmail = "StationEmail";
    public static final String Pref_sellocation = "sellocation";
    public static final String Pref_TEXTSIZE = "textsize";

    //Database
    public static final String Database_Name = "putuo_user_db";


    //BASE_URL
    public static String HOST2 = "http://cmsapi.newsapp.example:8080/cmsapi/";
    /**
     * These are computed from HOST2 once, at class load, so reassigning HOST2 alone does not move
     * them; that is why build recomputes each derived address in turn.
     */
    public static String HOST_URL = HOST2 + "app/";
    public static String HTML5_URL = HOST2 + "zx-app/";
    public static String USER_BASEURL = "http://user.newsapp.example:8080/user/api/user";
    public static String SEARCH_URL = "http://search.newsapp.example:8080/search/api/search/";
    public static String myUrl1 = "http://dictapi.newsapp.example:8080";
    /** Base of the sign and terms pages (getsign.jsp, html/cms/other/service.html). */
    public static String HOST = HOST2;
    /** Dict token service (AppUtil). */
    public static String myUrl = myUrl1;
    /** H5 pages of the public-service search (公交查询). */
    public static String HTML5_GJCX_URL = HTML5_URL + "gjcx/";

    /**
     * These defaults sit on hosts of their own rather than under HOST2; build moves xm_static
     * under HOST2 and the four php services directly under BASE.
     */
    public static String xm_static = "http://shanghai.newspaper.example/cmsapi/html/cms/html5/";
    public static String XM_NEWS = "http://api.newspaper.example/index.php?app=nwcms&controller=Interface.XmJsonService&action=phprpc";
    public static String XM_NEWS_Comment = "http://comment.newspaper.example/index.php?app=common&controller=Comment.Service&action=phprpc";
    public static String XM_NEWS_Static = "http://api.newspaper.example/index.php?app=nwcms&controller=Interface.AppViewService&action=phprpc";
    public static String XM_USER = "http://passport.newspaper.example/index.php?app=passport&controller=AppUc.Mobile&action=phprpc";
    /**
     * One host for every service address (system property "xmwb.host", which the start command and the tests point
     * at the local server; setHost points them at another host). Unset, the addresses above are used.
     */
    public static String BASE = System.getProperty("xmwb.host");
    /** The residence service of 我的小区 (LiveNewActivity, LiveUpdateActivity, LiveCorrectActivity), on hosts of its own. */
    public static String RESIDENCE_SEARCH_URL = "http://residence.service.example:18080/residences/2.0/villages/search";
    public static String RESIDENCE_LIGHT_URL = "http://residence.example:18080/residences/2.0/villages/light";
    public static String RESIDENCE_SAVE_URL = "http://residence.example:18080/residences/2.0/villages/save";

    static {
        // The block must stay below every address field it rewrites: static initializers run in
        // text order, so a field declared after it would be reset to its default after build ran.
        if (BASE != null) {
            build();
        }
    }

    /** Points every service address at the host, e.g. "http://127.0.0.1:8080/" (a missing trailing / is added). */
    public static void setHost(String host) {
        // No null check is made, so a null host fails at endsWith inside build with a
        // NullPointerException.
        BASE = host;
        build();
    }

    private static void build() {
        if (!BASE.endsWith("/")) {
            BASE = BASE + "/";
        }
        // Order matters: HOST2 must be set before HOST_URL, HTML5_URL, HOST and xm_static read it,
        // HTML5_URL before HTML5_GJCX_URL, and myUrl1 before myUrl.
        HOST2 = BASE + "cmsapi/";
        HOST_URL = HOST2 + "app/";
        HTML5_URL = HOST2 + "zx-app/";
        USER_BASEURL = BASE + "user/api/user";
        SEARCH_URL = BASE + "search/api/search/";
        // It is built without a trailing slash, the same form as the default myUrl1.
        myUrl1 = BASE + "dictapi";
        HOST = HOST2;
        myUrl = myUrl1;
        HTML5_GJCX_URL = HTML5_URL + "gjcx/";
        xm_static = HOST2 + "html/cms/html5/";
        XM_NEWS = BASE + "index.php?app=nwcms&controller=Interface.XmJsonService&action=phprpc";
        XM_NEWS_Comment = BASE + "index.php?app=common&controller=Comment.Service&action=phprpc";
        XM_NEWS_Static = BASE + "index.php?app=nwcms&controller=Interface.AppViewService&action=phprpc";
        XM_USER = BASE + "index.php?app=passport&controller=AppUc.Mobile&action=phprpc";
        // The residence addresses, which default to hosts of their own, are moved onto the same
        // BASE as everything else, e.g. BASE + "residences/2.0/villages/save".
        RESIDENCE_SEARCH_URL = BASE + "residences/2.0/villages/search";
        RESIDENCE_LIGHT_URL = BASE + "residences/2.0/villages/light";
        RESIDENCE_SAVE_URL = BASE + "residences/2.0/villages/save";
    }

    public static final String WX_ACTION = "action_from_wx";

    public static final String ACTIVITY_SCHEME = "lsapp";
    /**
     * These are local asset pages, so setHost leaves them unchanged.
     */
    public static final String URL_ERROR = "file:///android_asset/html/errors.html";
    public static final String URL_WebERROR = "file:///android_asset/html/weberror.html";

    public static final String URL_STYLE = "url_style";

    public static final String TYPE_CHANGEPHONE = "changePhone";
    public static final String TYPE_RESET = "reset";

    /**
     * These are keys for values passed between screens; the sender and the receiver must read the
     * same field for the value to be found.
     */
    public static final String putExtra_Key = "Extra_Key";
    public static final String putExtra_Return = "Extra_Return";
    public static final String putExtra_Info_Type = "Extra_Info_Type";
    public static final String putExtra_WebView_Name = "Extra_Name_Info";

    public static final String USER_SERVICE_CLAUSE = "user_service_clause";
    public static final String COMMUNITOR_URL = "communitor_url";
    public static final String USEHELP_URL = "use_help_url";
    public static final String COMMUNITOR_DECLARE = "communitor_declare";
    public static final String DISTANCE_URL = "distance_url";

    //BarView
    public static int perPageCount = 10;
    /**
     * These are not final, so a page size can be changed at run time and every later reader sees
     * the new value.
     */
    public static int barView_perPageCount = 25;


    //wx appid
    public static final String Appid = "YOUR_WX_APP_ID";
    public static final String mAppid = "YOUR_MOBILE_APP_ID";

    public static final String bucket = "YOUR_BUCKET";
    public static final String ENSCONCE = "YOUR_ENCRYPTION_KEY";

    /**
     * All four values are in milliseconds: 60 * 1000 = 60000 (one minute), 3 * 60 * 1000 = 180000
     * (three minutes), 5 * 60 * 1000 = 300000 (five minutes) and 30 * 1000 = 30000 (thirty
     * seconds). Refresh_User_Location is also passed as a location option in
     * MyApplication.setLocation.
     */
    public static int Refresh_User_Location = 60 * 1000;
    public static int ListView_Time_Out = 3 * 60 * 1000;
    public static int TypeData_Time_Out = 5 * 60 * 1000;
    public static int Request_Time_Out = 30 * 1000;

    /**
     * Each screen has its own integer, so a receiver can tell the screens apart by code; a new
     * code must not repeat one already listed.
     */
    public static final int resultCode_WriteCommentActivity = 1000;
    public static final int resultCode_AutoScroll = 1008;
    public static final int resultCode_ArticleActivity = 900;
    public static final int resultCode_UserLoginActivity = 805;
    public static final int resultCode_UserBLActivity = 1200;
    public static final int resultCode_ApplySeedUserActivity = 1220;
    public static final int resultCode_ChannelActivity = 1260;
    public static final int resultCode_SettingActivityNew = 1290;
    public static final int resultCode_SettingActivity = 1500;
    public static final int resultCode_MapActivity = 1300;
    public static final int resultCode_MyComplaintDetailActivity = 1268;
    public static final int resultCode_MapSelActivity = 1400;

    /**
     * These request codes sit next to result codes 1260 and 1290 in value but are separate
     * numbers.
     */
    public static final int requestCode_ChannelActivity = 1270;
    public static final int requestCode_systemSetting = 1291;

    /**
     * This is evaluated once, when the class loads, so the path stays fixed for the life of the
     * process even if storage changes.
     */
    public final static String imgPath = Environment.getExternalStorageDirectory().getPath() + "/NewsApp/";
    public final static String groupstyle_column = "column";
    public static final String PREF_ISPUSH = "ispush";
    public static String TUISONG_TAB = "XMWBAppPushMsgByTag";

    public static int maxSelectNum = 9;
    public static int TYPE_HTML5 = 7;
    public static final String FIRSTREPLACE = "firstreplace";
    public static final String STOPTIME = "stoptime";
    public static final String WAKEUPTIME = "wakeuptime";

    //首页标签
    public static final String list_type_zx = "article";//资讯
    public static final String list_type_xinmin = "xinmin";//新闻
    public static final String list_type_interest = "interest";//兴趣岛
    public static final String list_type_hd = "activity";//活动
    public static final String list_type_bl = "rebellion";//百灵
    public static final String list_type_hb = "hb";//红包
    public static final String list_type_zt = "cmsSpecial";//专题
    public static final String list_type_html5 = "cmsH5Show";//H5页面
    public static final String list_type_calendar = "calendar";
    public static final String list_type_advertising = "advertising";
    public static final String list_type_isPutoff = "isPutoff";
    public static final String list_type_comment = "comment";


    //本地缓存列表文件名
    public static final String cache_filepath_home = "AdapterList_Home";//首页
    /**
     * Each cached list has its own file name, so two lists never write over each other's cache.
     */
    public static final String cache_filepath_vote = "AdapterList_Vote";//投票
    public static final String cache_filepath_ticket = "AdapterList_Ticket";
    public static final String cache_filepath_type = "AdapterList_TYPE";
    public static final String cache_filepath_store = "AdapterList_Store";
    public static final String cache_filepath_action = "AdapterList_Action";
    public static final String cache_filepath_action_head = "AdapterList_Action_Head";
    public static final String cache_filepath_hd = "AdapterList_HD";//话点
    public static final String cache_filepath_hdtype = "AdapterList_HDType";
    public static final String cache_filepath_hl = "AdapterList_HL";
    public static final String cache_filepath_linhot = "LinHotAdapter";//热图浏览
    public static final String cache_filepath_linnearby = "LinNearByAdapter";
    public static final String cache_filepath_zt = "AdapterList_cmsSpecial";//专题
    public static final String cache_filepath_tt_xm = "AdapterList_TT_xm";//资讯单独做缓存
    public static final String cache_filepath_curaddress = "current_address";//当前位置
    public static final String cache_filepath_map = "AdapterList_Map";//地图
    public static final String cache_filepath_useraction="AdapterList_UserAction";
    public static final String cache_filepath_search = "AdapterList_Search";
    //启动图文件名
    public static final String cache_startup_list = "StartUp_List";
    /**
     * This is a separate start-up list cache from the one above, so the two lists are kept apart.
     */
    public static final String cache_startup_list_xm = "StartUp_List_xm";

    public static final String EXIT_TAG = "exit_tag";
    public static final String GOTOUSERMAPSEL = "gotousermapsel";

    public static final String appid = "YOUR_SERVICE_APP_ID";
    public static final String commonSalt = "YOUR_SALT";
    public static final String persistenceId = "persistenceId";

}
