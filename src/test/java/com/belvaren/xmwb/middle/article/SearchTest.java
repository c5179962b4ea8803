package com.belvaren.xmwb.middle.article;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.TestBackend;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.hd_key_search.KeySearchActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.MiddleCms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching the community's activities by key (KeySearchActivity) and by date. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void keySearchListsTheMatchingActivitiesOnly() {
        MiddleCms cms = TestBackend.start().middleApi.cms;
        String tag = "K" + System.nanoTime();
        String hit = cms.addItem("activity", "亲子" + tag + "手工课", "", "2026-10-01");
        cms.addItem("activity", "读书会", "", "2026-10-02");
        cms.addItem("article", "亲子" + tag + "文章", "", "2026-10-03"); // not an activity

        KeySearchActivity search = Robolectric.buildActivity(KeySearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.actionbar_search_tx)).setText(tag);
        search.findViewById(R.id.actionbar_search_btn).performClick();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.listview_hd)).getRefreshableView();
        TestBackend.waitUntil("the results", () -> ids(list).size() == 1);
        assertEquals(hit, ids(list).get(0));

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(hit, ((NewsBean) open.getSerializableExtra("Extra_Name_Info")).getId());
    }

    static List<String> ids(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof NewsBean) {
                out.add(((NewsBean) o).getId());
            }
        }
        return out;
    }
}
