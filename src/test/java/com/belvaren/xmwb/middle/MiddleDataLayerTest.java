/*
 * Exercises the local database through the static BLL_User, BLL_Article and BLL_ListViewRefresh
 * classes, with no screen involved. Every test writes through a BLL method and reads the result
 * back through the same class. User rows are keyed by uid, favourite articles by id, and refresh
 * times by cache file name.
 */
package com.belvaren.xmwb.middle;

import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.greendao.bll.BLL_Article;
import com.belvaren.xmwb.greendao.bll.BLL_ListViewRefresh;
import com.belvaren.xmwb.greendao.bll.BLL_User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The middle version's local database (greenDAO 2.1 through the BLL_* classes), on the Application's database.
 */
@RunWith(RobolectricTestRunner.class)
public class MiddleDataLayerTest {

    @Test
    public void keptUserIsFoundByUidAndReplacedOnSave() {
        UserEntity user = new UserEntity();
        user.setUid("u1");
        user.setPhone("13800138000");
        user.setLoginName("reader");
        // getTBUser turns the entity into a table row, and ModUser saves it and reports success.
        assertTrue(BLL_User.ModUser(BLL_User.getTBUser(user)));
        user.setPhone("13900139000");
        // A second save with the same uid replaces the row, so the count stays at 1.
        assertTrue(BLL_User.ModUser(BLL_User.getTBUser(user)));

        assertTrue(BLL_User.isExist("u1"));
        assertFalse(BLL_User.isExist("u2"));
        // The phone set through setPhone is read back as the row's mobile, with the second value
        // winning.
        assertEquals("13900139000", BLL_User.getTBUser("u1").getMobile());
        assertEquals(1, BLL_User.getUserDao().count());
    }

    @Test
    public void favouriteArticleIsKeptUntilRemoved() {
        NewsBean news = new NewsBean();
        news.setId("a1");
        news.setType("article");
        news.setTitle("标题");
        // addFavorite returns true for a new id.
        assertTrue(BLL_Article.addFavorite(BLL_Article.getTBArticle(news)));
        assertTrue(BLL_Article.isExist("a1"));
        // the id is the key: the same article cannot be added twice
        assertFalse(BLL_Article.addFavorite(BLL_Article.getTBArticle(news)));

        // unfavorite removes the row by the same article, and isExist then reports it gone.
        assertTrue(BLL_Article.unfavorite(BLL_Article.getTBArticle(news)));
        assertFalse(BLL_Article.isExist("a1"));
    }

    @Test
    public void listRefreshTimeIsRecordedPerCacheFile() {
        // No time has been recorded for this key before the first update.
        assertFalse(BLL_ListViewRefresh.isExist("AdapterList_Home"));
        BLL_ListViewRefresh.updateListViewRefresh("AdapterList_Home");
        assertTrue(BLL_ListViewRefresh.isExist("AdapterList_Home"));
        // The update both creates the row and gives it a refresh time.
        assertNotNull(BLL_ListViewRefresh.getListViewRefresh("AdapterList_Home").getRefreshtime());
    }
}
