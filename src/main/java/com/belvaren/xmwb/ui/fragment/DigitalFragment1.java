/*
 * Shows a NewsSeriesFragment and a poster WebViewFragment as children of szb_root and switches
 * between them from the bottom tabs. initData shows the news child and only configures the poster
 * child. onViewClicked selects a tab, then calls showFragment or showFragmentHiding, and both of
 * them record the visible child in currentFragment. The tab switches also hide, in the same
 * transaction, whatever fragment the news child returns from getCurrentFragment. The title bar's
 * right button opens UseHelpActivity with a url_style extra.
 */
package com.belvaren.xmwb.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.ui.activity.UseHelpActivity;
import com.belvaren.xmwb.ui.base.BaseFragment;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.view.TitleBar;

public class DigitalFragment1 extends BaseFragment {


    @BindView(R.id.leftlayout)
    RelativeLayout mLeftlayout;
    @BindView(R.id.rightlayout)
    RelativeLayout mRightlayout;
    @BindView(R.id.middlelayout)
    RelativeLayout mMiddlelayout;
    @BindView(R.id.szbx_textView)
    TextView mSzbxTextView;
    @BindView(R.id.ygb_textView)
    TextView mYgbTextView;
    @BindView(R.id.xmhc_textView)
    TextView mXmhcTextView;
    @BindView(R.id.szb_progressbar)
    ProgressBar mSzbProgressbar;
    @BindView(R.id.szb_bottomlayout)
    LinearLayout mSzbBottomlayout;
    @BindView(R.id.szb_root)
    FrameLayout mSzbRoot;
    @BindView(R.id.szb_bodylayout)
    RelativeLayout mSzbBodylayout;
    @BindView(R.id.bg_view)
    TextView mBgView;

    /**
     * Fetched lazily from getFragmentManager() by onViewClicked and by both show methods, so it is
     * set on first use.
     */
    private FragmentManager fragmentManager;  // fragment管理
    private NewsSeriesFragment newsSeriesFragment;
    private WebViewFragment webViewFragment;
    /**
     * Child passed to the last showFragment or showFragmentHiding call; null before the first one,
     * in which case nothing is hidden.
     */
    private Fragment currentFragment;

    /**
     * 当前选中的底部标签：1、2、3
     */
    private int currentTab = 1;

    @Override
    public String getPageName() {
        return DigitalFragment1.class.getSimpleName();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_digitle1;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews(View rootView) {
        new TitleBar(rootView.findViewById(R.id.common_title)) {
            @Override
            public String getTitleText() {
                return "数字报";
            }

            @Override
            public boolean hasShowTitleImage() {
                return false;
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }

            @Override
            public boolean hasLeftButton() {
                return false;
            }

            @Override
            public int getRightButtonRes() {
                return R.mipmap.dig_sale;
            }

            @Override
            public void onTouchRightButton(View rightButton) {
                // Opens the help screen with url_style set to sale_url, and applies the forward
                // transition only after startActivity has been called.
                Intent intent = new Intent(activity, UseHelpActivity.class);
                intent.putExtra("url_style", "sale_url");
                activity.startActivity(intent);
                ActivityTransitions.applyForwardTransition(activity);
            }
        };
    }

    @Override
    public void initData() {
        // The null checks keep the existing children if initData runs again on this instance.
        if (newsSeriesFragment == null) {
            newsSeriesFragment = new NewsSeriesFragment();
        }
        if (webViewFragment == null) {
            webViewFragment = new WebViewFragment();
        }
        // Only the news child is added now; the poster child gets its address here but is not
        // added until the right tab is first clicked.
        showFragment(newsSeriesFragment);
        webViewFragment.setColumnName("海报");
        webViewFragment.setUrlAndTitle("https://poster.example/XC/", "海报");
    }

    /**
     * 加载进度显示的占位方法，当前不做任何处理
     *
     * @param isVisible 是否显示
     */
    public void setLoadingVisible(boolean isVisible) {
    }

    /**
     * A click on middlelayout matches no case below, so it only passes through the common steps.
     */
    @OnClick({R.id.leftlayout, R.id.rightlayout, R.id.bg_view, R.id.middlelayout})
    public void onViewClicked(View view) {
        if (null == fragmentManager) {
            fragmentManager = getFragmentManager();
        }
        setLoadingVisible(false);
        switch (view.getId()) {
            case R.id.leftlayout:
                // The left tab hides both the visible child and the news child's own current
                // fragment, which may be null, before showing the news child again.
                setTabSelected(1);
                if (newsSeriesFragment != null) {
                    showFragmentHiding(newsSeriesFragment.getCurrentFragment(), newsSeriesFragment);
                    // 列表为空时重新请求数据
                    if (newsSeriesFragment.getFaces().size() == 0) {
                        newsSeriesFragment.refreshFaces();
                    }
                }
                break;
            case R.id.rightlayout:
                setTabSelected(3);
                setLoadingVisible(true);
                if (webViewFragment != null) {
                    currentTab = 3;
                    webViewFragment.reloadUrl("https://poster.example/XC/", "海报");
                    // When the news child has a current fragment, that fragment is hidden together
                    // with currentFragment; otherwise the plain showFragment path is used.
                    if (newsSeriesFragment.getCurrentFragment() != null) {
                        showFragmentHiding(newsSeriesFragment.getCurrentFragment(), webViewFragment);
                    } else {
                        showFragment(webViewFragment);

                    }
                }
                break;
            // Tapping the overlay only hides the overlay itself.
            case R.id.bg_view:
                mBgView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置选中 变色状态
     */
    private void setTabSelected(int currentTab) {
        // All three labels are reset to black with an empty tag first, so for 1, 2 or 3 exactly
        // one label ends up red with tag "RED", and for any other value none does.
        mSzbxTextView.setTextColor(Color.BLACK);
        mYgbTextView.setTextColor(Color.BLACK);
        mXmhcTextView.setTextColor(Color.BLACK);

        mSzbxTextView.setTag("");
        mYgbTextView.setTag("");
        mXmhcTextView.setTag("");

        // The parameter shadows the field, so this. is needed for the chosen tab to persist.
        this.currentTab = currentTab;
        if (this.currentTab == 1) {
            mSzbxTextView.setTag("RED");
            mSzbxTextView.setTextColor(Color.RED);
        } else if (this.currentTab == 2) {
            mYgbTextView.setTag("RED");
            mYgbTextView.setTextColor(Color.RED);
        } else if (this.currentTab == 3) {
            mXmhcTextView.setTag("RED");
            mXmhcTextView.setTextColor(Color.RED);
        }
    }


    /**
     * The lint suppression applies to the getFragments() call used below.
     */
    @SuppressLint("RestrictedApi")
    private void showFragment(Fragment targetFragment) {
        if (null == fragmentManager) {
            fragmentManager = getFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 判断隐藏
        if (null != currentFragment) {
            fragmentTransaction.hide(currentFragment);
        }
        // 判断需要显示的Fragment在不在列表 如果在就直接显示，不到就添加进去
        if (fragmentManager.getFragments().contains(targetFragment)) {
            fragmentTransaction.show(targetFragment);
        } else {
            fragmentTransaction.add(R.id.szb_root, targetFragment);
        }
        // currentFragment is updated before the asynchronous commit(), so the next switch hides
        // this target even if the transaction has not run yet.
        currentFragment = targetFragment;
        fragmentTransaction.commit();
    }

    /**
     * 隐藏当前Fragment及另一个指定的Fragment，再显示目标Fragment
     *
     * @param fragments 额外要隐藏的Fragment，可以为null
     * @param shows     要显示的Fragment
     */
    @SuppressLint("RestrictedApi")
    private void showFragmentHiding(Fragment fragments, Fragment shows) {
        if (null == fragmentManager) {
            fragmentManager = getFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 判断隐藏
        if (null != currentFragment) {
            fragmentTransaction.hide(currentFragment);
        }
        // The extra fragment is hidden in the same transaction, so both hides and the show take
        // effect together.
        if (fragments != null) {
            fragmentTransaction.hide(fragments);
        }
        // 判断需要显示的Fragment在不在列表 如果在就直接显示，不到就添加进去
        if (fragmentManager.getFragments().contains(shows)) {
            fragmentTransaction.show(shows);
        } else {
            fragmentTransaction.add(R.id.szb_root, shows);
        }
        // Only shows is recorded; the extra fragment stays hidden until some later transaction
        // shows it.
        currentFragment = shows;
        fragmentTransaction.commit();
    }

}
