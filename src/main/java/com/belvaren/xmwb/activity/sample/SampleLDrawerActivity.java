/*
 * Builds a sample screen with a title bar and a side drawer whose opening scales and fades the
 * menu while it shrinks and slides the main content. initViews creates the title bar, a
 * DrawerToggleCompat, a second drawer listener that drives animateSlide, and a plain list of menu
 * labels; tapping a label only shows its text in a toast. onPostCreate and onConfigurationChanged
 * keep the toggle in step with the drawer, and onResume refreshes the title bar from the title
 * text and location.
 */
package com.belvaren.xmwb.activity.sample;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.view.CommonTitleView;
import com.belvaren.xmwb.widget.drawer.DrawerOptions;
import com.belvaren.xmwb.widget.drawer.DrawerToggleCompat;
import com.nineoldandroids.view.ViewHelper;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_drawerlayout_sample)
public class SampleLDrawerActivity extends AIBaseActivity {
    private FragmentManager fragmentManager;

    private CommonTitleView titleBar;
    @AIView(R.id.actionbar_common_title_tv)
    private TextView titleText;
    @AIView(R.id.navdrawer2)
    private ListView drawerList;
    @AIView(R.id.drawer_layout)
    private DrawerLayout drawerLayout;

    private DrawerToggleCompat drawerToggle;
    private DrawerOptions drawerOptions;
    private String[] menuItems;

    private String drawerTitle = "";

    @Override
    public String getPageName() {
        return SampleLDrawerActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();

        initViews();
    }

    private void initViews() {

        titleBar = new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public void onTouchLeftButton() {
                AppState.getLocation().getAddress();
            }

            @Override
            public int getLeftButtonRes() {
                return R.mipmap.btn_title_back;
            }


            @Override
            public boolean hasRightButton() {
                return true;
            }

            @Override
            public boolean hasBottomLine() {
                return false;
            }
        };

        drawerOptions = new DrawerOptions(this){
            @Override
            public boolean isEnabled() {
                return false;
            }
        };
        drawerToggle = new DrawerToggleCompat(this, drawerLayout, drawerOptions, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                SampleLDrawerActivity.this.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                SampleLDrawerActivity.this.invalidateOptionsMenu();
            }
        };
        // The toggle is registered first so that syncState below can read the current drawer
        // state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // ARGB colour: an alpha of 0x22 (34 of 255, about 13 percent) over black gives a light
        // shade behind the open drawer.
        drawerLayout.setScrimColor(0x22000000);
        drawerLayout.setDrawerTitle(Gravity.START, "标题");
        // DrawerLayout.setDrawerListener keeps a single listener, so this one takes the place of
        // drawerToggle for all later drawer events.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int arg0) {
                LogUtil.debug("DrawerSample", "onDrawerStateChanged");
            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {
                animateSlide(arg0, arg1);
                LogUtil.debug("DrawerSample", "onDrawerSlide");
            }

            @Override
            public void onDrawerOpened(View arg0) {
                LogUtil.debug("DrawerSample", "onDrawerOpened");
            }

            @Override
            public void onDrawerClosed(View arg0) {
                LogUtil.debug("DrawerSample", "onDrawerClosed");
            }
        });


        menuItems = new String[]{"Stop Animation (Back icon)", "Stop Animation (Home icon)", "Start Animation", "Change Color",
                "GitHub Page", "Share", "Rate"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, menuItems);

        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the same menuItems array given to the adapter, so the toast
                // shows the tapped label.
                ToastUtil.show(context, menuItems[position], R.mipmap.failed_alert);
            }
        });
    }


    /**
     * Maps the slide offset (0 closed, 1 open) onto the menu and the content. At 0, scale is 1:
     * the content stays full size and in place, and the menu is at 0.7 scale and 0.6 alpha. At
     * 0.5, the content is at 0.9 and moved half the menu width, and the menu is at 0.85 scale and
     * 0.8 alpha. At 1, the content is at 0.8 and moved the full menu width, and the menu is at
     * full size and opacity.
     */
    private void animateSlide(View menuView, float slideOffset) {
        View mContent = drawerLayout.getChildAt(0);
        float scale = 1 - slideOffset;
        float rightScale = 0.8f + scale * 0.2f;

        float leftScale = 1 - 0.3f * scale;
        ViewHelper.setScaleX(menuView, leftScale);
        ViewHelper.setScaleY(menuView, leftScale);
        ViewHelper.setAlpha(menuView, 0.6f + 0.4f * (1 - scale));
        ViewHelper.setTranslationX(mContent, menuView.getMeasuredWidth() * (1 - scale));
        // With the pivot at the left edge and vertical middle, the content shrinks toward its left
        // edge and stays centred vertically while it slides right.
        ViewHelper.setPivotX(mContent, 0);
        ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
        mContent.invalidate();
        ViewHelper.setScaleX(mContent, rightScale);
        ViewHelper.setScaleY(mContent, rightScale);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Run on every resume, so the title bar picks up the current title text and location each
        // time the screen returns.
        titleBar.SetTitleBg(titleText.getText().toString());
        titleBar.setLocationText();
    }

    @AIClick({R.id.tv_02, R.id.toolbar})
    @Override
    public void onClickCallbackSample(View btn) {
        btn.getId();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Repeated after the activity's state is restored, so the toggle matches whether the
        // drawer is currently open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can adjust itself to the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }


}
