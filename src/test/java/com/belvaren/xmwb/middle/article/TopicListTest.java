/*
 * Opens a special's page the way topic rows do, through ArticleHomeZTActivity with the special's
 * id as the "key" extra, and checks it against what MiddleCms holds. One test builds a special of
 * two articles and expects the special's title in the action bar and its first article as the
 * first row. A click on that row must start ArticleActivity with that article. The other test
 * passes an unknown key and expects the server's error as a toast.
 */
package com.belvaren.xmwb.middle.article;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.article_zt.ArticleHomeZTActivity;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.MiddleCms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A special (专题), opened as topic rows do (ArticleHomeZTActivity with the special's id as "key"). */
@RunWith(RobolectricTestRunner.class)
public class TopicListTest {

    @Test
    public void topicListsItsItemsAndOpensOne() {
        MiddleCms cms = TestBackend.start().middleApi.cms;
        String first = cms.addItem("article", "专题文章甲", "", "2026-11-01");
        String second = cms.addItem("article", "专题文章乙", "", "2026-11-02");
        // The article ids are given in this order, and the first row must be the first of them.
        String special = cms.addSpecial("冬季专题", "专题导语", "0", first, second);

        ArticleHomeZTActivity zt = start(special);
        ListView list = ((PullToRefreshListView) zt.findViewById(R.id.listview_zt)).getRefreshableView();
        // The rows arrive after setup, so the test waits until the first data row is a NewsBean.
        TestBackend.waitUntil("the special's rows", () -> list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof NewsBean);
        assertEquals("冬季专题", ((TextView) zt.findViewById(R.id.actionbar_common_title_tv)).getText().toString());
        int row = list.getHeaderViewsCount();
        NewsBean shown = (NewsBean) list.getAdapter().getItem(row);
        assertEquals(first, shown.getId());

        // The list is given a size before the row is built and clicked.
        list.layout(0, 0, 480, 2000);
        list.getAdapter().getView(row, null, list).performClick();
        Intent open = shadowOf(zt).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first, ((NewsBean) open.getSerializableExtra("Extra_Name_Info")).getId());
    }

    @Test
    public void unknownTopicShowsTheServersMessage() {
        TestBackend.start();
        start("nope");
        // The message appears as a toast, so the wait is on the text of the latest toast.
        TestBackend.waitUntil("the error", () -> "专题不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * setup() takes the screen through creation, start and resume, so its load has begun by the
     * time the test gets it.
     */
    private static ArticleHomeZTActivity start(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleHomeZTActivity.class).putExtra("key", key);
        return Robolectric.buildActivity(ArticleHomeZTActivity.class, intent).setup().get();
    }
}
