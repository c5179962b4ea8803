/*
 * Lets the user pick a location: it needs a UserLocationEntity passed as the "location" intent
 * extra, shows the saved current addresses in a pull-to-refresh list, and replaces the list's data
 * with keyword search results. onCreate reads the extra and builds the title bar, which also fills
 * the shared locations list from the "current_address" asset. Only after that does it hand that
 * list to the adapter.
 */
package com.belvaren.xmwb.activity.user_map_sel;

import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.http.SearchCallback;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.util.AssetUtil;
import com.belvaren.xmwb.common.util.JsonUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.SearchParams;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.MapSetingEntity;
import com.belvaren.xmwb.common.entity.UserLocationEntity;
import com.belvaren.xmwb.view.TitleBar;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索 定位
 *
 */
@AILayout(R.layout.activity_map_list_sel)
public class MapActivity_New extends AIBaseActivity {
    @AIView(R.id.listview_map) private PullToRefreshListView listView;
    private MapLocationAdapter adapter;
    private UserLocationEntity location;
    private MapSetingEntity mapSetting = null;
    /**
     * Filled from the saved asset in setupTitleBar and given to the adapter in setupListView.
     * Search results reach the adapter as a separate list and leave this one unchanged.
     */
    private List<UserLocationEntity> locations = new ArrayList<>();
    @Override
    public String getPageName() {
        return MapActivity_New.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location = (UserLocationEntity) getIntent().getExtras().get("location");
        // Without the passed location the activity closes at once, and neither the title bar nor
        // the list is built.
        if (location == null) {
            finish();
        } else {
            mapSetting = AppState.getMapSetting();
            // Must run before setupListView, because it loads the saved addresses into locations,
            // which the list then shows.
            setupTitleBar();
            setupListView();
        }
    }

    private void setupListView() {
        adapter = new MapLocationAdapter(MapActivity_New.this, listView, location);
        listView.setAdapter(adapter);
        adapter.setData(locations);
    }

    private void setupTitleBar() {
        new TitleBar(MapActivity_New.this, findViewById(R.id.commonTitle)) {
            @Override
            public boolean hasBottomLine() {
                return true;
            }
            @Override
            public void onTouchLeftButton() {
                // Hands the launching intent back unchanged with result code 1300 before closing.
                MapActivity_New.this.setResult(1300, MapActivity_New.this.getIntent());
                MapActivity_New.this.finish();
            }
            @Override
            public void onSearchSubmitButton(String content, View searchView) {
                // An empty keyword only shows a toast; any other text is sent to the search.
                if ("".equals(content)) {
                    ToastUtil.show(MapActivity_New.this.context, "请输入搜索关键字", R.mipmap.failed_alert);
                } else {
                    searchLocations(content);
                }
            }
            @Override
            public void onAutoSearch(String content) {
                //地图自动搜索效果
                if ("".equals(content)) {
                    // Only the empty case is handled here, so no search request is sent while
                    // typing.
                    ToastUtil.show(MapActivity_New.this.context, "请输入搜索关键字", R.mipmap.failed_alert);
                }
            }
            @Override
            public boolean hasAutoSearch() {
                return true;
            }
            @Override
            public boolean hasSearchLayout() {
                return true;
            }
        };
        //加载已保存的当前地址
        if (locations != null) {
            // Clearing first means the list holds only what the asset load below returns.
            locations.clear();
        }
        List<UserLocationEntity> currentLocations = AssetUtil.load("current_address", new TypeToken<List<UserLocationEntity>>() {}.getType());
        // When the load returns null the list stays empty.
        if (currentLocations != null)
            locations.addAll(currentLocations);

    }

    /**
     * 关键字搜索
     * @param keyword
     */
    private void searchLocations(String keyword) {
        SearchCallback searchCallback = new SearchCallback(MapActivity_New.this) {
            @Override
            public void onSuccess(String response) {
                LogUtil.debug("search-json==" + response);
                // This local list shadows the field, so the adapter switches to the results while
                // the saved addresses stay in the field.
                List<UserLocationEntity> locations = JsonUtil.fromJson(response, new TypeToken<List<UserLocationEntity>>() {}.getType());
                adapter.setData(locations);
                // Redraws and re-lays out the list after the adapter's data is replaced.
                listView.invalidate();
                listView.requestLayout();
            }
            @Override
            public void onFailure(String msg) {
                // A failed search is only logged, and the list keeps whatever it showed before.
                LogUtil.debug("search-msg==" + msg);
            }
        };
        searchCallback.request(SearchParams.buildKeywordSearch(keyword), true);


    }



}
