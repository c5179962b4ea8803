/*
 * Builds the request and page URLs the app uses. Each static method starts from a base address and
 * appends a path and a query string. The base is the API host, the HTML5 page host, the plain
 * host, or a fixed geocoder address. Several methods read the signed-in user's id, token and
 * coordinates from UserUtil at call time, so the result reflects whatever session is current then.
 * Many results are written to LogUtil before being returned, and those carrying a token are first
 * passed through hideToken so the logged copy is masked.
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;

import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.entity.DetailInboxBeen;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.yongchun.library.utils.ScreenUtils;

/**
 * Holds only static URL builders and has no fields. Each method makes a fresh buffer, so calls
 * share nothing except the constants and the UserUtil values they read.
 */
public class UrlUtility {
    /**
     * 获取Get签名地址
     *
     * @return
     */
    public static String getSignUrl() {
        // Unlike most builders here, this one starts from AppConstant.HOST rather than HOST_URL,
        // so the path is relative to the bare host.
        StringBuffer buf = new StringBuffer(AppConstant.HOST + "getsign.jsp");
        return buf.toString();
    }

    // 日志中隐藏token
    private static String hideToken(String url) {
        // Masks a URL for logging only. replaceAll treats "token=[^&]*" as a regex and replaces
        // each match, from "token=" up to the next "&" or the end, with "token=***". For example,
        // "list.json?uid=7&token=ab12&lat=1" becomes "list.json?uid=7&token=***&lat=1". Callers
        // still return the unmasked string. A parameter whose name merely ends in "token" also
        // matches.
        return url.replaceAll("token=[^&]*", "token=***");
    }

    /**
     * 获取首页头部新闻地址
     *
     * @param type
     * @param lat_lng
     * @param tt
     * @return
     */
    public static String getInfoTopUrl(String type, boolean lat_lng, double tt) {
        // Switching on type throws NullPointerException when type is null, because a String switch
        // calls hashCode on it.
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        switch (type) {
            case "article":
                // The placeholder pair "1=1" lets every following parameter, tt included, begin
                // with "&".
                buf.append("article/topList.json?1=1");
                // tt is a double joined by Java string conversion, so 3 yields "&tt=3.0" and 1.5
                // yields "&tt=1.5".
                buf.append("&tt=" + tt);
                break;
            case "activity":
                buf.append("activity/list.json?listtype=head&index=0&pagesize=3");
                buf.append("&tt=" + tt);
                break;
            case "AdapterList_Home":
                // This branch ends the path with "?" itself, so tt is appended without a leading
                // "&".
                buf.append("index/new.json?");
                buf.append("tt=" + tt);
                break;
            // Any type string not listed above, however spelled, falls back to the index data
            // endpoint.
            default:
                buf.append("index/data?1=1");
                buf.append("&tt=" + tt);
                break;
        }

        // Coordinates are added after tt, using whatever UserUtil.getLat and getLng return,
        // rendered by %s. When lat_lng is false, no location parameters are sent.
        if (lat_lng) {
            String lat_lng_format = "&lat=%s&lng=%s";
            buf.append(String.format(lat_lng_format, UserUtil.getLat(), UserUtil.getLng()));
        }
        // This URL carries no token, so it is logged as built.
        LogUtil.a("头部", buf.toString());
        return buf.toString();
    }

    public static String getWeatherUrl(boolean lat_lng, double tt) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // The path ends in "?" and every later parameter starts with "&". With lat_lng false and
        // tt 2.0, the tail reads "cms/getWeather?&tt=2.0". With lat_lng true, the lat and lng pair
        // sits between the "?" and tt.
        buf.append("cms/getWeather?");
        if (lat_lng) {
            String lat_lng_format = "&lat=%s&lng=%s";
            buf.append(String.format(lat_lng_format, UserUtil.getLat(), UserUtil.getLng()));
        }
        buf.append("&tt=" + tt);
        LogUtil.a("天气", buf.toString());
        return buf.toString();
    }

    public static String getInfoListUrl(int index_page, int pagesize, String type, boolean lat_lng) {
        // 搜索接口代替列表接口  AdapterList_Store 收藏接口   AdapterList_cmsSpecial 专题接口
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Four list types map to fixed endpoints. Every other value is treated as a topic type and
        // placed in TopicType, so "news" gives "cms/list.json?TopicType=news".
        switch (type) {
            case "AdapterList_Home":
                buf.append("cms/list.json?type=homesearch");//选题
                break;
            case "AdapterList_cmsSpecial":
                buf.append("cms/get.json?type=cmsSpecial");//专题
                break;
            case "AdapterList_Store":
                buf.append("member/listFavorite.json?type=collect");//收藏
                break;
            case "AdapterList_Search":
                buf.append("cms/list.json?type=compsearch");//新闻搜索
                break;
            default:
                buf.append(String.format("cms/list.json?TopicType=%s", type));//列表
                break;
        }
        // Paging follows the type-specific part directly, so index 2 and pagesize 20 add
        // "&index=2&pagesize=20".
        buf.append(String.format("&index=%s&pagesize=%s", index_page, pagesize));

        // uid and token are sent only when the stored token differs from the empty string. Because
        // "".equals(null) is false, a null token also passes this check, and String.format then
        // writes "null".
        if (!"".equals(UserUtil.getUserToken())) {
            buf.append(String.format("&uid=%s&token=%s", UserUtil.getUserId(), UserUtil.getUserToken()));
        }

        // Location comes after the session pair, so its position in the query depends on whether a
        // token was present.
        if (lat_lng) {
            String lat_lng_format = "&lat=%s&lng=%s";
            buf.append(String.format(lat_lng_format, UserUtil.getLat(), UserUtil.getLng()));
        }
        // Logged through hideToken because the query may hold the user's token.
        LogUtil.a("列表", hideToken(buf.toString()));
        return buf.toString();
    }

    /**
     * 获取印象地址
     *
     * @param sourecs
     * @return
     */
    public static String getImpressionUrl(String sourecs, int index_page, int pagesize, String type) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // The topic type is fixed. sourecs becomes categoryid and type becomes impressionType,
        // each inserted exactly as passed.
        buf.append("cms/list.json?topicType=cmsImpression");
        buf.append(String.format("&categoryid=%s&index=%s&pagesize=%s&impressionType=%s", sourecs, index_page, pagesize, type));
        return buf.toString();
    }


    public static String getDataInfoUrl(String info_id, String site, String type) {
        StringBuffer buf = new StringBuffer(AppConstant.HTML5_URL);
        // site supplies the path segment under the HTML5 host. For example, ("9", "detail", "1")
        // gives "detail?id=9&type=1" followed by the current uid and token. These are appended
        // whatever their values, and the result is not logged.
        buf.append(String.format("%s?id=%s&type=%s&uid=%s&token=%s", site, info_id, type, UserUtil.getUserId(), UserUtil.getUserToken()));
        return buf.toString();
    }

    public static String getShareSubmitUrl(String info_id, String type) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // The share URL holds only the content id and type, with no session values.
        buf.append(String.format("static?id=%s&type=%s", info_id, type));
        return buf.toString();
    }

    /**
     * 获取消息中心 评论回复 新闻页链接
     *
     * @param info_id
     * @param type
     * @param isreturn
     * @return
     */
    public static String getReplyInfoUrl(String info_id, String commentId, String type, String isreturn) {
        StringBuffer buf = new StringBuffer(AppConstant.HTML5_URL);
        // Argument order differs from the method's parameter order: commentId fills parentId and
        // isreturn fills flag.
        buf.append(String.format("commentDetail?id=%s&type=%s&parentId=%s&flag=%s&uid=%s&token=%s",
                info_id, type, commentId, isreturn, UserUtil.getUserId(), UserUtil.getUserToken()));
        return buf.toString();
    }

    public static String getUserLoginUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Only the endpoint path is returned; this builder adds no query parameters, and the same
        // holds for the other parameterless builders below.
        buf.append("login.json");
        LogUtil.a("getUserLoginUrl", buf.toString());
        return buf.toString();
    }

    public static String getModUserLocationUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("addAddress.json");
        return buf.toString();
    }

    public static String getCommentSubmitUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("comment/save.json");
        return buf.toString();
    }

    public static String getTicketSubmitUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // A bare endpoint with no query string, like the other submit URLs here.
        buf.append("activity/ticket/get");
        return buf.toString();
    }

    public static String getCommentListUrl(int index_page, int pagesize, String type, String info_id) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // gridtype is fixed at 2, and the paging pair follows in the next append.
        buf.append(String.format("comment/list.json?type=%s&id=%s&gridtype=2", type, info_id));
        buf.append(String.format("&index=%s&pagesize=%s", index_page, pagesize));
        return buf.toString();
    }

    public static String getBarrageViewUrl(int index_page, int pagesize, String type, String info_id) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Uses the same id, type and paging layout as the comment list, but targets the barrage
        // endpoint.
        buf.append(String.format("comment/barrage?type=%s&id=%s", type, info_id));
        buf.append(String.format("&index=%s&pagesize=%s", index_page, pagesize));
        return buf.toString();
    }

    public static String getBarrageViewUrlNew(int pagesize, String type, String info_id) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append(String.format("comment/barrage?type=%s&id=%s", type, info_id));
        // This variant sends only pagesize and no index.
        buf.append(String.format("&pagesize=%s", pagesize));
        return buf.toString();
    }

    public static String getBLSubmitUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("sourceMaterial/contribute");
        return buf.toString();
    }

    public static String getSeederSubmitUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("applySeed.json");
        return buf.toString();
    }

    /**
     * Get点赞链接
     *
     * @return
     */
    public static String getInfoLikeUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("cms/assist.json");
        return buf.toString();
    }

    /**
     * 投票
     *
     * @return
     */
    public static String getInfoVoteUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("cms/pkRecord.json");
        return buf.toString();
    }

    /**
     * 选择链接地址
     *
     * @return
     */
    public static String getInfoSelectionUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("cms/voteRecord");
        return buf.toString();
    }

    /**
     * 判断是否收藏
     *
     * @return
     */
    public static String getIsFavoriteUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("member/isfavorite.json");
        return buf.toString();
    }

    /**
     * Get收藏链接
     *
     * @return
     */
    public static String getInfoFavoriteUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("member/favorite.json");
        return buf.toString();
    }

    /**
     * Get收藏链接
     *
     * @return
     */
    public static String getInfoFavoriteUrl_xm() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Differs from getInfoFavoriteUrl only in its path.
        buf.append("member/content/favorite");
        return buf.toString();
    }

    public static String getInfocmsThumbUp() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("member/cmsThumbUp");
        return buf.toString();
    }

    /**
     * 个人中心点赞记录
     *
     * @return
     */
    public static String getCmsThumbUpUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("member/getCmsThumbUp");
        return buf.toString();
    }

    public static String getHeadLineUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("xinmin/typeList");
        return buf.toString();
    }

    public static String getHeadLineNewUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Same shape as getHeadLineUrl, on the typeListNew path.
        buf.append("xinmin/typeListNew");
        return buf.toString();
    }

    /**
     * 获取话题列表
     *
     * @param index_page
     * @param pagesize
     * @return
     */
    public static String getUserAcionListUrl(int index_page, int pagesize) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // %d prints the two ints in decimal, just as %s would. The current uid and token are
        // always appended, and the URL is not logged.
        buf.append(String.format("topic/list.json?index=%d&pagesize=%d&uid=%s&token=%s", index_page, pagesize, UserUtil.getUserId(), UserUtil.getUserToken()));
        return buf.toString();
    }


    /**
     * 获取个人的位置信息
     *
     * @param lng
     * @param lat
     * @return
     */
    public static String getUserLocationtUrl(String lng, String lat) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // lng and lat are strings inserted without any parsing or range check.
        buf.append(String.format("getCurrentLocationInfo.json?lng=%s&lat=%s", lng, lat));
        return buf.toString();
    }

    public static String getTypeInfoUrl(String labelType) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // labelType is placed in the query as given.
        buf.append(String.format("label/list.json?labelType=%s", labelType));
        return buf.toString();
    }

    public static String getLngLatUrl(String address) {
        // Targets the external Baidu map geocoding service instead of the app's own host.
        StringBuffer buf = new StringBuffer("http://api.map.baidu.com/");
        String city = "";
        // An address without the character "市" gets a fixed city name prefixed, so "人民广场" becomes
        // "上海市人民广场". An address already containing "市" anywhere is passed through unchanged. A
        // null address throws NullPointerException at indexOf.
        if (address.indexOf("市") < 0) {
            city = "上海市" + address;
        } else {
            city = address;
        }
        buf.append(String.format("geocoder?address=%s&output=json&src=示例应用", city));
        return buf.toString();
    }

    public static String getLngLatUrl(double Lat, double Lng) {
        StringBuffer buf = new StringBuffer("http://api.map.baidu.com/");
        // Reverse lookup. location is built as "lat,lng" from the two doubles, so 31.2 and 121.5
        // give "location=31.2,121.5". callback and pois are sent as fixed values.
        buf.append(String.format("geocoder?callback=renderReverse&location=%s,%s&output=json&pois=1", Lat, Lng));
        return buf.toString();
    }

    /**
     * 获取个人信息
     *
     * @return
     */
    public static String getUserImformationUrl(UserEntity userEntity) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Session values come from the passed UserEntity rather than UserUtil, so the caller
        // decides whose id and token are sent. A null userEntity throws NullPointerException.
        buf.append("getMemberInfo.json?uid=" + userEntity.getUid() + "&token=" + userEntity.getToken());
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    /**
     * 个人中心
     *
     * @return
     */
    public static String getUserRecordUrl(UserEntity userEntity, int index_page, int pagesize) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("member/getDynamicRecord.json?uid=" + userEntity.getUid() + "&token=" + userEntity.getToken());
        // This endpoint names its paging parameters pageSize and pageIndex, unlike the index and
        // pagesize pair used by the cms lists.
        buf.append("&pageSize=" + pagesize + "&pageIndex=" + index_page);
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    /**
     * 获取验证码的地址
     *
     * @return
     */
    public static String getVerificationUrl(String phone) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // The phone is joined as given. No session values are added, so the URL is logged as
        // built.
        buf.append("sendCode?phone=" + phone);
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 忘记密码获取验证码的地址
     *
     * @param phone
     * @param type  type : index(注册)
     *              meId(修改手机号)
     * @return
     */

    public static String getFrogetVerificationUrl(String phone, String type) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // type follows phone in the same query.
        buf.append("sendCode?phone=" + phone + "&type=" + type);
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * @param phone
     * @param verification
     * @param type         type : index(注册)
     *                     modifyPhone( 修改手机号)
     * @return
     */
    public static String getCheckPhoneVerificationUrl(String phone, String verification, String type) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Puts phone, the entered code and type into one query, with no session pair.
        buf.append("valiCode?phone=" + phone + "&code=" + verification + "&type=" + type);
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 获取图片验证码的地址
     *
     * @return
     */
    public static String getPicCodeUrl(String phone) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("getPicCode?phone=" + phone);
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 第三方登入-请求新的验证码
     *
     * @return
     */
    public static String getPicCodeForThird(String openid) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Keyed by openid rather than by phone number.
        buf.append("getPicCodeForThird?openid=" + openid);
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 忘记密码的地址
     *
     * @return
     */
    public static String getModifyPwdUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("resetPass");
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 注册的地址
     *
     * @return
     */
    public static String getRegisterUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // The path already ends in "?", so parameters a caller adds can start right after it.
        buf.append("regist?");
        return buf.toString();
    }

    /**
     * 注册的地址new
     *
     * @return
     */
    public static String getRegisterNewUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Same shape as getRegisterUrl, on the reg.json endpoint.
        buf.append("reg.json?");
        return buf.toString();
    }

    /**
     * 注册的协议
     *
     * @return
     */
    public static String getRegisterAgreementUrl() {
        // Built from HOST, not HOST_URL, and points at a static HTML page.
        StringBuffer buf = new StringBuffer(AppConstant.HOST + "html/cms/other/service.html");
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    public static String getLogoutUrl(String uid, String tokencode) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // uid and token are passed in rather than read from UserUtil, and the logged copy is
        // masked.
        buf.append("logout?uid=" + uid + "&token=" + tokencode);
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    public static String getFeedbackUrl(UserEntity userEntity, String type, String message) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("guestbook?uid=" + userEntity.getUid() + "&token=" + userEntity.getToken());
        // Feedback type and message follow the session pair and are joined as given.
        buf.append("&type=" + type + "&content=" + message);
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    /**
     * 获取修改手机号的地址
     *
     * @return
     */
    public static String getModifyPhoneUrl(UserEntity userEntity, String newPhone) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // The new phone follows uid and token in the same append.
        buf.append("changePhone?uid=" + userEntity.getUid() + "&token=" + userEntity.getToken() + "&phone=" + newPhone);
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    public static String getModifyUserPwdUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("modifyPass");
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    public static String getModifyNickNameUrl(UserEntity userEntity, String newNickName) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("changeName?uid=" + userEntity.getUid() + "&token=" + userEntity.getToken());
        // The new nickname is added as the name value after the session pair.
        buf.append("&name=" + newNickName);
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    public static String getModifyInvitationCodeUrl(UserEntity userEntity, String invitateCode) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("updateInvitateCode?uid=" + userEntity.getUid() + "&token=" + userEntity.getToken());
        // The code is added as invitateCode after the session pair.
        buf.append("&invitateCode=" + invitateCode);
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }


    public static String getModifyHeadPictureUrl(UserEntity userEntity, String newPic) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("changeHeadPic?uid=" + userEntity.getUid() + "&token=" + userEntity.getToken());
        // newPic becomes the pic value after the session pair.
        buf.append("&pic=" + newPic);
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    /**
     * 系统消息
     *
     * @return
     */
    public static String getSysInboxUrl(int index, int pagesize, String position) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // userGroup is fixed at 1.
        buf.append("msg/getSysMsg?userGroup=1");
        buf.append(String.format("&index=%s&pagesize=%s", index, pagesize));
        // This endpoint takes the user id as "id", not "uid", and it comes after the paging pair.
        buf.append(String.format("&id=%s&token=%s", UserUtil.getUserId(), UserUtil.getUserToken()));
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    /**
     * 留言
     *
     * @return
     */
    public static String getUserInboxUrl(int index, int pagesize) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Same layout as getSysInboxUrl, on the user-message endpoint.
        buf.append("msg/get_user_msg.json?userGroup=1");
        buf.append(String.format("&index=%s&pagesize=%s", index, pagesize));
        buf.append(String.format("&id=%s&token=%s", UserUtil.getUserId(), UserUtil.getUserToken()));
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    /**
     * 刪除收件箱 一項
     *
     * @return
     */
    public static String getdelInboxUrl(String info_id) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Only the message id is sent, with no session values.
        buf.append("msg/delUserMessage?id=" + info_id);
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    public static String getDetailInboxUrl(DetailInboxBeen info) {
        StringBuffer buf = new StringBuffer(AppConstant.HTML5_URL);
        // Every query value comes from the DetailInboxBeen getters. Unlike getReplyInfoUrl, this
        // page URL carries no uid or token.
        buf.append("commentDetail?id=" + info.getId());
        buf.append("&parentId=" + info.getParentId() + "&type=" + info.getType()
                + "&flag=" + info.getFlag());
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 消息——设置为已读
     *
     * @return
     */
    public static String getInboxIsReadUrl(String info_id) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Only the message id is sent, so the URL is logged as built.
        buf.append("msg/isRead?id=" + info_id);
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 站内信 —— 未读消息 地址
     *
     * @return
     */
    public static String getStationEmailUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Sends only the user id, as "id", with no token.
        buf.append("msg/getUserMessage.json?id=" + UserUtil.getUserId());
        return buf.toString();
    }

    /**
     * @param complaint
     * @return
     */
    public static String getComplaintUrl_old(ComplaintBeen complaint) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // The complaint supplies its own uid and token through getUid and getTokencode.
        // complainType is fixed at 1, and the remaining fields follow in a fixed order.
        buf.append("addComplain.json?uid=" + complaint.getUid() + "&token=" + complaint.getTokencode());
        buf.append("&complainType=1" + "&appealType=" + complaint.getAppealType());
        buf.append("&title=" + complaint.getTitle() + "&incidentDate=" + complaint.getIncidentDate());
        buf.append("&location=" + complaint.getLocation() + "&content=" + complaint.getContent());
        buf.append("&isAnonymous=" + complaint.getIsAnonymous() + "&isReply=" + complaint.getIsReply());
        // imageList takes whatever getImageUrl returns.
        buf.append("&isPublic=" + complaint.getIsPublic() + "&imageList=" + complaint.getImageUrl());

        buf.append("&name=" + complaint.getName() + "&sex=" + complaint.getSex());
        buf.append("&phone=" + complaint.getPhone() + "&address=" + complaint.getAddress());
        buf.append("&email=" + complaint.getEmail() + "&zipCode=" + complaint.getZipCode());
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    public static String getComplaintUrl(ComplaintBeen complaint) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Same parameters in the same order as getComplaintUrl_old; only the path gains the
        // "Complain/" prefix.
        buf.append("Complain/addComplain.json?uid=" + complaint.getUid() + "&token=" + complaint.getTokencode());
        buf.append("&complainType=1" + "&appealType=" + complaint.getAppealType());
        buf.append("&title=" + complaint.getTitle() + "&incidentDate=" + complaint.getIncidentDate());
        buf.append("&location=" + complaint.getLocation() + "&content=" + complaint.getContent());
        buf.append("&isAnonymous=" + complaint.getIsAnonymous() + "&isReply=" + complaint.getIsReply());
        buf.append("&isPublic=" + complaint.getIsPublic() + "&imageList=" + complaint.getImageUrl());
        buf.append("&name=" + complaint.getName() + "&sex=" + complaint.getSex());
        buf.append("&phone=" + complaint.getPhone() + "&address=" + complaint.getAddress());
        buf.append("&email=" + complaint.getEmail() + "&zipCode=" + complaint.getZipCode());
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    /**
     * @return
     */
    public static String getComplaintPostUrl(ComplaintBeen complaint) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("addComplain.json?");
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 获取个人投诉的地址
     *
     * @return
     */
    public static String getUserComplaintUrl_old(UserEntity userEntity, int index_page, int pagesize) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Counterpart of getUserComplaintUrl without the "Complain/" path prefix. Paging again
        // uses pageSize and pageIndex.
        buf.append("getSelfComplain.json?uid=" + userEntity.getUid() + "&token=" + userEntity.getToken());
        buf.append("&pageSize=" + pagesize + "&pageIndex=" + index_page);
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    /**
     * 获取个人投诉的地址
     *
     * @return
     */
    public static String getUserComplaintUrl(UserEntity userEntity, int index_page, int pagesize) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Same query as getUserComplaintUrl_old, under the "Complain/" path.
        buf.append("Complain/getSelfComplain.json?uid=" + userEntity.getUid() + "&token=" + userEntity.getToken());
        buf.append("&pageSize=" + pagesize + "&pageIndex=" + index_page);
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    /**
     * 获取“我”的详情
     *
     * @return
     */
    public static String getMyDetailComplaintUrl(ComplaintBeen complaint, int index_page, int pagesize) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Keyed by the complaint id alone, plus paging, with no session values.
        buf.append("Complain/getComplainInte.json?complainId=" + complaint.getId());
        buf.append("&pageSize=" + pagesize + "&pageIndex=" + index_page);
        LogUtil.a("url===========", buf.toString());
        return buf.toString();
    }

    /**
     * 来自——用户
     *
     * @return
     */
    public static String getAddComplainInteUrl(UserEntity userEntity, ComplaintBeen complaint, String value) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("Complain/addComplainInte.json?uid=" + userEntity.getUid() + "&token=" + userEntity.getToken());
        // The title parameter is filled from the complaint's appeal type, and inteContent from
        // value.
        buf.append("&complainId=" + complaint.getId() + "&inteContent=" + value + "&title=" + complaint.getAppealType());
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }


    /**
     * 某一条投诉详情
     *
     * @param userEntity
     * @param id
     * @return
     */
    public static String getDetailUserComplaintUrl(UserEntity userEntity, String id) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Uses the personal complaint endpoint without the "Complain/" prefix and narrows it by id
        // instead of paging.
        buf.append("getSelfComplain.json?uid=" + userEntity.getUid() + "&token=" + userEntity.getToken());
        buf.append("&id=" + id);
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    public static String getVoteUrl(String info_id) {
        // The argument is used as the whole base URL, not as an id. The session pair is appended
        // with a leading "&", so the string must already contain a query: "vote?id=3" becomes
        // "vote?id=3&uid=5&token=t".
        StringBuffer buf = new StringBuffer(info_id);
        buf.append(String.format("&uid=%s&token=%s", UserUtil.getUserId(), UserUtil.getUserToken()));
        LogUtil.a("url=", hideToken(buf.toString()));
        return buf.toString();
    }

    /**
     * 优质案例 列表
     *
     * @param index_page
     * @param pagesize
     * @return
     */
    public static String getSelectedCaseUrl(int index_page, int pagesize) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // A public list with paging only and no session values.
        buf.append("getComplainList.json?pageSize=" + pagesize + "&pageIndex=" + index_page);
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 优质案例 详情 <br/>
     * 来源于精选列表 （不需要token）
     *
     * @return
     */
    public static String getDetailCaseUrl(String id) {
        StringBuffer buf = new StringBuffer(AppConstant.HTML5_URL);
        // The flag value is the literal "flag" and no session pair is added. getComplainUrl below
        // sends "self" and adds uid and token.
        buf.append("getComplain?id=" + id + "&flag=" + "flag");
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 列表进入单个'我'的投诉的详情
     *
     * @return
     */
    public static String getComplainUrl(String id) {
        StringBuffer buf = new StringBuffer(AppConstant.HTML5_URL);
        buf.append("getComplain?id=" + id + "&flag=" + "self");
        // The session pair comes from UserUtil, so this page shows the current user's own
        // complaint.
        buf.append(String.format("&uid=%s&token=%s", UserUtil.getUserId(), UserUtil.getUserToken()));
        LogUtil.a("url==", hideToken(buf.toString()));
        return buf.toString();
    }

    /**
     * 获取投诉部门类型 接口的地址
     */
    public static String getComplaintTypeUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("getAppealType.json");
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 获取区、县接口 的地址
     */
    public static String getCountyUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("getDistrict.json");
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 第三方登录 接口的地址
     */
    public static String getThirdLoginUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("thirdLogin.json");
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 新的第三方登录 接口的地址
     */
    public static String getNewThirdLoginUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("newThirdLogin");
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 版本更新
     **/
    public static String getVersionUrl(String appType, String phoneType) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // appType and phoneType are joined as given, with no session values and no logging.
        buf.append("getLastVersion.json?appType=" + appType + "&phoneType=" + phoneType);
        return buf.toString();
    }

    /**
     * 获取社区信息地址
     */
    public static String getCommunityUrl(String lat, String lng) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // Here lat precedes lng, both as strings.
        buf.append("getCommunityInfo.json?lat=" + lat + "&lng=" + lng);
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 获取回复举报地址
     *
     * @return
     */
    public static String getCommentReportUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        buf.append("cms/report");
        return buf.toString();
    }

    public static String getActivityJoinUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // The no-argument overload returns the activity registration endpoint. The two-argument
        // overload below builds an install-channel URL instead.
        buf.append("activity/register.json");
        return buf.toString();
    }

    public static String getActivityJoinUrl(String device_id, String channel) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // device_id and channel are inserted with %s, and the URL is logged as built.
        buf.append(String.format("addInstallChannel?device_id=%s&channel=%s", device_id, channel));
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    public static String getStartUpUrl(Context context) {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        String height = "height=%s";
        String weidth = "&width=%s";
        String versionCode = "getStartupPage?versionCode=";
        // The pieces join into the format "getStartupPage?versionCode=&height=%s&width=%s".
        // String.format fills height first and width second, so a 1920 by 1080 screen gives
        // "&height=1920&width=1080".
        String str = versionCode + "&" + height + weidth;
        buf.append(String.format(str, ScreenUtils.getScreenHeight(context), ScreenUtils.getScreenWidth(context)));
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    /**
     * 阅读记录保存
     *
     * @return
     */
    public static String getCollectUserReadUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // A bare endpoint; the URL is logged under its own tag.
        buf.append("member/setLog");
        LogUtil.a("getCollectUserReadUrl==", buf.toString());
        return buf.toString();
    }

    public static String getMyCenterNewUrl() {
        StringBuffer buf = new StringBuffer(AppConstant.HOST_URL);
        // A bare endpoint path, distinct from the paged getDynamicRecord.json used by
        // getUserRecordUrl.
        buf.append("member/getDynamicRecord2");
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }

    public static String getSaleLayerUrl() {
        // Uses StringBuilder instead of StringBuffer; the resulting string is the same.
        StringBuilder buf = new StringBuilder(AppConstant.HOST_URL);
        buf.append("getfLoatingLayer");
        LogUtil.a("url==", buf.toString());
        return buf.toString();
    }
}
