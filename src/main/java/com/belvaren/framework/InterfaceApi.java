/*
 * Holds the app's network addresses as string constants, with no methods or state. Most are a
 * route path appended to PATH_ROOT, so the route travels as the value of the query parameter that
 * PATH_ROOT ends with. A few are complete addresses outside it, and three are plain key words.
 * Each constant is built only from literals, so it is a compile-time constant that Java inlines
 * into the classes reading it; changing one means recompiling those classes too, not just this
 * one.
 */
package com.belvaren.framework;

public class InterfaceApi {

	/**
	 * Whatever is appended becomes the value of s, e.g. PATH_ROOT + "/News/getNewsList" sends
	 * "/News/getNewsList" as s.
	 */
	public final static String PATH_ROOT = "http://api.news.example/99cms_hb/api.php?s=";

	public final static String mVerifyCode = PATH_ROOT + "/User/getVerifyCode";// 验证码
	
	/**
	 * Written out in full instead of built from PATH_ROOT, it gives the same text as pushmsg now
	 * but will not follow an edit to PATH_ROOT.
	 */
	public static final String mPushList="http://api.news.example/99cms_hb/api.php?s=/Push/getPushList";//手机推送消息列表接口地址
	public final static String mRegister = PATH_ROOT + "/User/userRegister";// 用户注册
	public final static String mFormAdd = PATH_ROOT + "/Thread/postthread";// 论坛发帖
	public final static String mOuthKey = PATH_ROOT + "/User/getOuthKey";// 获取秘钥
	public final static String mFormContent = PATH_ROOT + "/Forum/getPostInfo";// 获取论坛内容

	public final static String mOtherRegister = PATH_ROOT + "/Qq/registerBind";// 第三方用户的注册

	/**
	 * These three routes are repeated by addcollection, deletecollection and collection further
	 * down, so a route change must be made in both places.
	 */
	public final static String mAddFavorites = PATH_ROOT + "/Favorite/setFavorite";// 添加收藏
	public final static String mDelFavorites = PATH_ROOT + "/Favorite/setFavoriteDel";// 删除收藏

	public final static String mGetFavoritesList = PATH_ROOT + "/Favorite/getFavoriteList";// 获取收藏列表

	public final static String mGetCommentList = PATH_ROOT + "/Comment/mycomment";
	public final static String mCheckComment = PATH_ROOT + "/Comment/showcomment";// 查看论坛评论
	/**
	 * mRemarkComment resolves to this same dopraise route.
	 */
	public final static String mPraise = PATH_ROOT + "/Comment/dopraise";// 论坛点赞
	public final static String mSetReplay = PATH_ROOT + "/Comment/setReplay";// 回复
	public final static String mChangeAccountImg = PATH_ROOT + "/User/setAvatar";// 修改头像
	public final static String mFackback = PATH_ROOT + "/Configs/setFeedback";// 意见反馈
	public final static String mAbort = PATH_ROOT + "/Configs/getAboutUs";// 关于我们
	public final static String mDisclaimer = PATH_ROOT + "/Doc/getTestInfo";// 免责声明
	public final static String mOfflineDownload = PATH_ROOT + "/Configs/getContentDown";// 离线下载
	public final static String mUpdateVersion = PATH_ROOT + "/Version/getVersion";// 版本信息
	public final static String mWelComImg = PATH_ROOT + "/Version/getAd";// 欢迎界面
	public final static String mNewsChennal = PATH_ROOT + "/Type/getChannel";

	public final static String mNewsList = PATH_ROOT + "/News/getNewsList";// 新闻列表
	public final static String mKanDianList = PATH_ROOT + "/Focus/getFocusList";// 看点列表
	public final static String mNewsDetail = PATH_ROOT + "/News/getNewsInfo";// 新闻详情
	public final static String mKanDianDetail = PATH_ROOT + "/Focus/getFocusInfo";// 看点信息
	public final static String mKanDianItemDetail = PATH_ROOT + "/Focus/getFocusContent";// 看点详情
	public final static String mViewPageList = PATH_ROOT + "/Flash/getFlashList";// 获取滚动图片列表

	public final static String mNewsPager = PATH_ROOT + "/Newspaper/getnode";// 日报 介绍

	public final static String mNewsPagerInfo = PATH_ROOT + "/Newspaper/getNewsInfo";// 日报详情
	public final static String mNewsPagerContent = PATH_ROOT + "/Newspaper/getpaper";// 日报
	public final static String mNewsPagerQikan = PATH_ROOT + "/Newspaper/gettimes";// 日期
	public final static String mNewsPagerQikanList = PATH_ROOT + "/Newspaper/getJournalsInfo";// 期刊列表详情

	public final static String mVote = PATH_ROOT + "/Vote/setvote";
	
	public final static String mnVote = PATH_ROOT + "/Vote/getVoteByNid";
	public final static String mVoteItem = PATH_ROOT + "/Vote/voteinfo";// 投票

	public final static String mZhuanTiList = PATH_ROOT + "/Subject/getSubjectList";
	public final static String mZhuanTiListPage = PATH_ROOT + "/Subject/getSubjectListflash";

	public final static String mLoList = PATH_ROOT + "/Lohas/getLohasList";
	public final static String mLoListDetial = PATH_ROOT + "/Lohas/getLohasInfo";

	public final static String mLive = PATH_ROOT + "/Live/getLiveInfo";
	public final static String mIncLive = PATH_ROOT + "/Live/getIncLiveInfo";

	public final static String mImgList = PATH_ROOT + "/Photo/getPhotoList";
	public final static String mImgDetail = PATH_ROOT + "Photo/getPhotoInfo";

	public final static String mSearch = PATH_ROOT + "/Search/getSearch";
	public final static String mSms = PATH_ROOT + "/User/getSortMes";

	/**
	 * msetComment and mSendComment resolve to the same setComment route.
	 */
	public final static String msetComment = PATH_ROOT + "/Comment/setComment";
	public final static String mUserLogin = PATH_ROOT + "/User/getUserLogin";// 用户登录

	public final static String mSendComment = PATH_ROOT + "/Comment/setComment";// 发表评论
	public final static String mSendCardForm = PATH_ROOT + "/Forum/setPost";// 发帖
	public final static String mUserFormRegister = PATH_ROOT + "/User/setUserRegister";// 发帖文注册
	
	public final static String mFormAllModle = PATH_ROOT + "/Forum/getForumList";// 获取论坛分类
	public final static String mFormFourList = PATH_ROOT + "/Forum/getForumThread";// 主页图片帖子
	public final static String mFormThreadList = PATH_ROOT + "/Forum/getThreadList";// 获取帖子

	public final static String mTSBSearch = PATH_ROOT + "/Tipoffs/searchTipoff";// 爆料查询
	
	
	public final static String mCityList= PATH_ROOT + "/Configs/getCityList";//获取城市接口
	
	/**
	 * Like mPushList, this is a complete address of a file beside the API script rather than a
	 * route, so it does not go through PATH_ROOT.
	 */
	public final static String mCityDb= "http://api.news.example/99cms_hb/zaihebei.db";//获取城市数据库存储地址

	public final static String mTSBList = PATH_ROOT + "/Tipoffs/getTipoffsList";// 爆料接口地址
	public final static String mTSBLpublish = PATH_ROOT + "/Tipoffs/setTipoffsv2";// 发表爆料接口地址
	public final static String mTSBLpublishPic = PATH_ROOT + "/Tipoffs/addImg";// 发表爆料图片接口地址
	public final static String mTSBLReply = PATH_ROOT + "/Tipoffs/setComment";// 爆料评论接口地址
	public final static String mTSBLDetail = PATH_ROOT + "/Tipoffs/getTipoffsInfo";// 爆料详情接口地址

	public final static String mSmsverify = PATH_ROOT + "/User/checkVerify";// 验证短信验证码

	public final static String mSmsReset = PATH_ROOT + "/User/ChangePassword";// 重置密码

	public final static String mOtherLogin = PATH_ROOT + "/Qq/qqLogin";// 第三方登录

	public final static String mOtherQQLogin = PATH_ROOT + "/Qq/qqBind";// 第三方绑定


	public final static String mRemarkComment = PATH_ROOT + "/Comment/dopraise";
	public final static String mRemarkAddComment = PATH_ROOT + "/Comment/setCommentOn";

	public final static String mDeletereply = PATH_ROOT + "/Comment/delReplay";

	public final static String addcollection = PATH_ROOT + "/Favorite/setFavorite";
	public final static String deletecollection = PATH_ROOT + "/Favorite/setFavoriteDel";
	public final static String collection = PATH_ROOT + "/Favorite/getFavoriteList";
	public final static String pushmsg = PATH_ROOT + "/Push/getPushList";

	/**
	 * These three hold the key words "code", "msg" and "data" rather than addresses, unlike every
	 * other constant here.
	 */
	public final static String mResponeCode = "code";
	public final static String mResponeMsg = "msg";
	public final static String mResponeData = "data";

	// 账户安全
	public final static String binder_sjb = PATH_ROOT + "/User/bindMobile";
	public final static String binder_hm = PATH_ROOT + "/User/bindHema";
	public final static String modify_nickname = PATH_ROOT + "/User/reviseNickname";
	public final static String modify_gender = PATH_ROOT + "/User/reviseSex";
	public final static String login_sjh =PATH_ROOT +  "/MobileUser/mobileUserLogin";
	public final static String login_hm = PATH_ROOT + "/User/heMaLogin";
	public final static String login_binder_sjh = PATH_ROOT + "/User/freeMobile";
	public final static String login_binder_hm = PATH_ROOT + "/User/freeHema";

	/**
	 * tempsd ends in a slash, so anything appended becomes a further path segment under it;
	 * temdetail is a complete address on its own.
	 */
	public static final String tempsd = "http://www.weather.com.cn/data/sk/";
	public static final String temdetail = "http://cdn.weather.hao.360.cn/api_weather_info.php";

	/**
	 * The bm_ constants are complete third-party addresses that do not depend on PATH_ROOT;
	 * bm_ctky equals bm_hcpcx and bm_wzcx equals bm_gslk, so each pair opens the same page.
	 */
	public static final String bm_ctky = "http://zuoche.com/touch/transfromcity.jspx";
	public static final String bm_hcpcx = "http://zuoche.com/touch/transfromcity.jspx";
	/**
	 * The query values in bm_gjcx, bm_lcsk and bm_hbdt are already percent-encoded, so they must
	 * be used as written and not encoded a second time.
	 */
	public static final String bm_gjcx = "http://zuoche.com/touch/searincity.jspx?cityname=%E7%9F%B3%E5%AE%B6%E5%BA%84";
	public static final String bm_lcsk = "http://touch.qunar.com/h5/train/?from=touchindex&startStation=%E7%9F%B3%E5%AE%B6%E5%BA%84";
	public static final String bm_wzcx = "http://m.hbgajg.com/";
	public static final String bm_gslk = "http://m.hbgajg.com/";
	public static final String bm_hbdt = "http://touch.qunar.com/h5/flight/?startCity=%E7%9F%B3%E5%AE%B6%E5%BA%84";
	/**
	 * The part after "#" is a fragment, which stays in the browser and is not sent to the server
	 * with the request.
	 */
	public static final String bm_kdcx = "http://m.kuaidi100.com/index_all.html#input";

}
