/*
 * Opens web screens against the stub server and checks which URL each one loads and how it reacts
 * to WebViewClient callbacks. Robolectric's WebView loads nothing, so the test fires onPageStarted
 * and onPageFinished by hand. It checks page contents by fetching the same URL over HTTP. logIn
 * simulates sign-in by writing the seed user 13800138000 into SPUtil. uid reads that user's id
 * from the server, so both need that user to exist there.
 */
package com.belvaren.xmwb.oldest;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.modle.ImageListSubBean;
import com.belvaren.modle.ImgListBean;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.MainActivity;
import com.belvaren.ui.activity.NewsDetailImagActivity;
import com.belvaren.ui.activity.NewsH5lWebViewActivity;
import com.belvaren.ui.activity.ShareDetailActivity;
import com.belvaren.ui.activity.WebViewActivity;
import com.belvaren.ui.fragments.NewsItemFragment;
import com.belvaren.ui.fragments.WeixinFragment;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.SPUtil;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oldest version's web pages: the right menu's pages, the WeChat pages, a shared article, the picture gallery. */
@RunWith(RobolectricTestRunner.class)
public class OldestWebPagesTest {

    /**
     * The stub server; it serves the pages and stores comments and favourites.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Oldest.freshProcess();
    }

    @Test
    public void theRightMenusPagesOpenTheServersPages() throws Exception {
        MainActivity main = Oldest.startThroughGuide();
        // The 关于 row opens WebViewActivity with URL_GUANYU. The fetch confirms that the server
        // serves a page with that heading.
        main.findViewById(R.id.guanyu_layout).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
        assertEquals("关于", String.valueOf(((TextView) page.findViewById(R.id.common_head_titleview)).getText()));
        String url = shadowOf((WebView) page.findViewById(R.id.detailWebView)).getLastLoadedUrl();
        assertEquals(AppConstant.URL_GUANYU, url);
        assertTrue(fetch(url).contains("<h2>关于</h2>"));

        // the activity page: its menu comes once the page has loaded
        main.findViewById(R.id.huodong_layout).performClick();
        Intent activity = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsH5lWebViewActivity.class.getName(), activity.getComponent().getClassName());
        NewsH5lWebViewActivity h5 = Robolectric.buildActivity(NewsH5lWebViewActivity.class, activity).setup().get();
        WebView view = h5.findViewById(R.id.detail_webview);
        assertEquals(AppConstant.URL_HUODONG, shadowOf(view).getLastLoadedUrl());
        assertTrue(fetch(AppConstant.URL_HUODONG).contains("<h2>活动</h2>"));
        // onPageStarted hides the menu button newsdetails_title_pl and onPageFinished shows it, so
        // the menu is offered only once the page has loaded.
        shadowOf(view).getWebViewClient().onPageStarted(view, AppConstant.URL_HUODONG, null);
        assertEquals(View.GONE, h5.findViewById(R.id.newsdetails_title_pl).getVisibility());
        shadowOf(view).getWebViewClient().onPageFinished(view, AppConstant.URL_HUODONG);
        assertEquals(View.VISIBLE, h5.findViewById(R.id.newsdetails_title_pl).getVisibility());
    }

    @Test
    public void theWeChatPageGivesTheUserOnlyToPagesOfItsOwnHost() throws Exception {
        MainActivity main = Oldest.startThroughGuide();
        // Sign-in is written before the weixin page opens, so the bridge has a uid to give.
        logIn(main);
        Oldest.waitForNews();
        main.findViewById(R.id.left_menu_weixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = App.weixinFragment.getView().findViewById(R.id.szb_body);
        String page = shadowOf(web).getLastLoadedUrl();
        // The bridge is looked up by its JavaScript name. getUserInfo is called by reflection,
        // with setAccessible so the call works whatever its access.
        Object bridge = shadowOf(web).getJavascriptInterface("xinminUserInterface");
        Method userInfo = bridge.getClass().getDeclaredMethod("getUserInfo");
        userInfo.setAccessible(true);

        // After a start on the fragment's own URL, the user info JSON carries the uid. After a
        // start on another host, XMWBApp_Uid is empty, so the answer depends on the URL of the
        // last page started.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        assertTrue(((String) userInfo.invoke(bridge)).contains("\"XMWBApp_Uid\":\"" + uid() + "\""));
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/page.html", null);
        assertTrue(((String) userInfo.invoke(bridge)).contains("\"XMWBApp_Uid\":\"\""));
    }

    @Test
    public void theWeChatFragmentShowsItsPageAndWaitsForIt() {
        MainActivity main = Oldest.startThroughGuide();
        WeixinFragment weixin = new WeixinFragment();
        // Title and URL are set before the fragment is attached, because commitNow builds the view
        // right away and the URL is already loaded by the next line.
        weixin.setTitle("微信");
        weixin.setUrl(AppConstant.URL_GUANYU);
        main.getSupportFragmentManager().beginTransaction().add(R.id.root, weixin).commitNow();
        WebView web = main.findViewById(R.id.wx_body);
        assertEquals(AppConstant.URL_GUANYU, shadowOf(web).getLastLoadedUrl());
        assertTrue(Oldest.texts(main.findViewById(R.id.wx_title_layout)).contains("微信"));
        // A loading dialog shows while the page loads and closes on onPageFinished. Clicking
        // testest shows it again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, AppConstant.URL_GUANYU);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        main.findViewById(R.id.testest).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSharedArticleTakesASignedInUsersComment() {
        MainActivity main = Oldest.startThroughGuide();
        NewsItemFragment first = (NewsItemFragment) App.newsFragment.getChildFragmentManager().getFragments().get(0);
        ListView list = first.getmXListView().getRefreshableView();
        // More than three items must be present before item 2 of the first tab is taken as the
        // shared article.
        Oldest.waitFor("the first tab's items", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        NewsBean bean = (NewsBean) list.getAdapter().getItem(2);
        ShareDetailActivity share = Robolectric.buildActivity(ShareDetailActivity.class,
                new Intent().putExtra("newbean", bean)).setup().get();
        assertEquals(bean.getLink(), shadowOf((WebView) share.findViewById(R.id.detailWebView)).getLastLoadedUrl());
        EditText text = share.findViewById(R.id.newdetail_et_comm);
        View send = share.findViewById(R.id.newdetail_iv_comm);

        // Without sign-in the comment is refused with 请登录. A text of only spaces is refused as
        // empty, so the text is trimmed before that check. Both refusals happen on the phone
        // without a wait.
        text.setText("步道修得真好");
        send.performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        logIn(share);
        text.setText("  ");
        send.performClick();
        assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());
        text.setText("步道修得真好");
        send.performClick();
        // A successful comment shows 评论成功 and clears the field.
        Oldest.waitFor("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text.getText().toString());
        // The newest stored comment carries the article's nid, the uid and the typed content.
        Map<String, Object> stored = server.oldApi.comments().get(server.oldApi.comments().size() - 1);
        assertEquals(bean.getNid(), stored.get("nid"));
        assertEquals(uid(), stored.get("uid"));
        assertEquals("步道修得真好", stored.get("content"));
    }

    @Test
    public void theGalleryShowsAnAlbumsPicturesAndKeepsItAsAFavourite() {
        MainActivity main = Oldest.startThroughGuide();
        Map<String, Object> album = server.oldApi.albums().get(0);
        // The album is rebuilt from the server's data, with each image path prefixed by the
        // server's base URL. It is placed in the static App.imgListBean before the gallery with
        // from=album is built.
        List<ImageListSubBean> photos = new ArrayList<ImageListSubBean>();
        for (Object p : (List<?>) album.get("photos")) {
            Map<?, ?> photo = (Map<?, ?>) p;
            photos.add(new ImageListSubBean(String.valueOf(photo.get("desc")), server.baseUrl() + photo.get("image")));
        }
        ImgListBean bean = new ImgListBean();
        bean.setPid(String.valueOf(album.get("id")));
        bean.setTitle(String.valueOf(album.get("title")));
        bean.setSubphoto(photos);
        App.imgListBean = bean;

        NewsDetailImagActivity gallery = Robolectric.buildActivity(NewsDetailImagActivity.class,
                new Intent().putExtra("from", "album")).setup().get();
        // The counter is 1-based as position/total: the first page shows "1/" and the total, and
        // after moving to page index 1 it shows "2/". Each page's description follows the current
        // page.
        assertEquals("1/" + photos.size(), text(gallery, R.id.img_detial_number_id));
        assertEquals(photos.get(0).getSubdesc(), text(gallery, R.id.img_detail_content_id));
        ((ViewPager) gallery.findViewById(R.id.img_detail_test_pager)).setCurrentItem(1);
        assertEquals("2/" + photos.size(), text(gallery, R.id.img_detial_number_id));
        assertEquals(photos.get(1).getSubdesc(), text(gallery, R.id.img_detail_content_id));

        // 收藏 in its menu, signed in
        logIn(gallery);
        // The title bar button opens a popup whose 收藏 item saves the album as a favourite, with
        // the album's title and its id as fid.
        gallery.findViewById(R.id.imgdetails_title_pl).performClick();
        shadowOf(gallery.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_shoucang_img).performClick();
        Oldest.waitFor("the favourite", () -> server.oldApi.favorites(uid()).size() == 1);
        assertEquals(album.get("title"), server.oldApi.favorites(uid()).get(0).get("title"));
        assertEquals(album.get("id"), server.oldApi.favorites(uid()).get(0).get("fid"));
    }

    // ------------------------------------------------------------------ helpers

    private String uid() {
        // Always reads the id of the seed user 13800138000 from the server.
        return String.valueOf(server.user("13800138000").get("uid"));
    }

    /** Signed in as the seed user, as the oldest version keeps it. */
    private void logIn(android.content.Context context) {
        // userId and puid are both set to the same uid, plus pusername, because the screens here
        // read different keys.
        SPUtil spu = SPUtil.getInstance(context.getApplicationContext());
        spu.setIsLogin(true);
        spu.setUserId(uid());
        spu.setPuid(uid());
        spu.setPusername("13800138000");
    }

    private static String text(android.app.Activity a, int id) {
        // The cast fails if the view with that id is not a TextView.
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole body as UTF-8; try-with-resources closes the stream even if the read
        // throws.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
