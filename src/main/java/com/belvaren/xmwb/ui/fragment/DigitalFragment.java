/*
 * Hosts two WebViewFragment children in the szb_root container, one for the digital-paper columns
 * and one for the poster page, and switches between them with hide/show transactions. initData
 * creates and configures both children, logs the default column and shows the digital child.
 * onViewClicked then sends header and menu clicks either to loadPage, which reloads the one
 * digital child with a new address, or to the poster child. currentFragment is shared by every
 * switch and records the visible child, so the next transaction can hide it. Opening a digital
 * column posts a view log through reportViewLog; opening the poster tab does not.
 */
package com.belvaren.xmwb.ui.fragment;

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

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.ui.base.BaseFragment;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.util.AppUtils;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.view.TitleBar;

import java.util.HashMap;

public class DigitalFragment extends BaseFragment {
    @BindView(R.id.leftlayout)
    RelativeLayout mLeftlayout;
    @BindView(R.id.rightlayout)
    RelativeLayout mRightlayout;
    @BindView(R.id.szb_xmbxLayout)
    LinearLayout mSzbXmbxLayout;
    @BindView(R.id.szbxmwbView)
    TextView mSzbxmwbView;
    @BindView(R.id.szbxmzkView)
    TextView mSzbxmzkView;
    @BindView(R.id.szbdftyrbView)
    TextView mSzbdftyrbView;
    @BindView(R.id.szbjtzkView)
    TextView mSzbjtzkView;
    @BindView(R.id.szbyzzkView)
    TextView mSzbyzzkView;
    @BindView(R.id.szbdxsbView)
    TextView mSzbdxsbView;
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
     * Fetched lazily from getFragmentManager() by both onViewClicked and showFragment, so it is
     * set on first use rather than at construction.
     */
    private FragmentManager fragmentManager;  // fragment管理
    /**
     * One instance serves every digital column; loadPage only changes its address and never
     * creates another child.
     */
    private WebViewFragment digitalWebFragment;
    private WebViewFragment posterWebFragment;
    /**
     * Child last passed to showFragment; null before the first call, in which case nothing is
     * hidden.
     */
    private Fragment currentFragment;

    /**
     * 当前选中的底部标签：1、2、3
     */
    private int currentTab = 1;

    @Override
    public String getPageName() {
        return DigitalFragment.class.getSimpleName();
    }

    /**
     * Does nothing; the children are created, configured and shown in initData instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_digitle;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews(View rootView) {
        // The TitleBar is not stored anywhere; its overrides alone configure the header bound to
        // common_title.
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
        };
    }

    @Override
    public void initData() {
        // The null checks keep the existing children if initData runs again on this instance,
        // instead of replacing them.
        if (digitalWebFragment == null) {
            digitalWebFragment = new WebViewFragment();
        }
        if (posterWebFragment == null) {
            posterWebFragment = new WebViewFragment();
        }
        // The digital child is configured, logged and shown now, while the poster child is only
        // configured and is not added to the container until the right tab is first clicked.
        digitalWebFragment.setColumnName("晨光报系");
        reportViewLog("晨光报系");
        digitalWebFragment.setUrlAndTitle("http://epaper.example/evening/h5", "数字报");
        showFragment(digitalWebFragment);
        posterWebFragment.setColumnName("海报");
        posterWebFragment.setUrlAndTitle("https://poster.example/XC/", "海报");

    }

    /**
     * 加载进度显示的占位方法，当前不做任何处理
     *
     * @param isVisible 是否显示
     */
    public void setLoadingVisible(boolean isVisible) {
    }

    /**
     * A click on middlelayout matches no case below, so it only runs the common steps before the
     * switch.
     */
    @OnClick({R.id.leftlayout, R.id.rightlayout, R.id.szbxmwbView, R.id.bg_view, R.id.szbxmzkView,
            R.id.szbdftyrbView, R.id.szbjtzkView, R.id.szbyzzkView, R.id.szbdxsbView, R.id.middlelayout})
    public void onViewClicked(View view) {
        if (null == fragmentManager) {
            fragmentManager = getFragmentManager();
        }
        setLoadingVisible(false);
        // The menu layout is hidden before the switch, so every click except leftlayout closes it;
        // the leftlayout case reopens it together with the bg_view overlay.
        mSzbXmbxLayout.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.leftlayout:
                mSzbXmbxLayout.setVisibility(View.VISIBLE);
                mBgView.setVisibility(View.VISIBLE);
                break;
            case R.id.rightlayout:
                // The poster tab marks tab 3, reloads the fixed poster address and swaps the
                // poster child in; no view log is sent for it.
                setTabSelected(3);
                setLoadingVisible(true);
                if (posterWebFragment != null) {
                    currentTab = 3;
                    posterWebFragment.reloadUrl("https://poster.example/XC/", "海报");
                    showFragment(posterWebFragment);
                }
                break;
            // Tapping the overlay hides only the overlay itself, because the menu layout was
            // already hidden above.
            case R.id.bg_view:
                mBgView.setVisibility(View.GONE);
                break;
            // In each column case the second argument only names the column in the view log; the
            // web child's title stays fixed inside loadPage.
            case R.id.szbxmwbView:
                loadPage("http://epaper.example/evening/h5", "晨光晚报");
                break;
            case R.id.szbxmzkView:
                loadPage("http://weekly.example/h5", "晨光周刊");
                break;
            case R.id.szbdftyrbView:
                loadPage("http://epaper.example/sports/h5", "晨光体育日报");
                break;
            case R.id.szbjtzkView:
                loadPage("http://epaper.example/home/h5", "家庭周刊");
                break;
            case R.id.szbyzzkView:
                loadPage("http://epaper.example/eveningzone/h5", "业主周刊");
                break;
            case R.id.szbdxsbView:
                loadPage("http://epaper.example/campus/h5", "大学生版");
                break;
        }
    }

    /**
     * Always selects tab 1, hides the overlay, logs the given title and then reloads the digital
     * child with the constant title "数字报". For example, loadPage(..., "家庭周刊") logs "家庭周刊" while
     * the page title stays "数字报".
     */
    private void loadPage(String url, String title) {
        setTabSelected(1);
        mBgView.setVisibility(View.GONE);
        reportViewLog(title);
        digitalWebFragment.reloadUrl(url, "数字报");
        showFragment(digitalWebFragment);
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

        // The parameter shadows the field, so this. is needed for the chosen tab to persist after
        // the call.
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
     * 提交打开统计
     *
     * @param mTitle 栏目名称
     */
    public void reportViewLog(String mTitle) {
        // Builds a flat string map, serialises it to JSON with Gson and sends it as the argument
        // of addViewLog to commentServiceUrl. Only the device id, node name and user id carry
        // values; the other three keys go out as empty strings.
        Gson gson = new Gson();
        HashMap<String, String> map = new HashMap<>();
        map.put("XMWBApp_UdeviceId", AppUtils.deviceUuid(getActivity()));
        map.put("appnodeName", mTitle);
        map.put("XMWBApp_Uid", AppSession.getUid());
        map.put("contentIndexId", "");
        map.put("appViewPage", "");
        map.put("title", "");
        // Both callbacks only log the outcome, so a failed report has no effect on the page switch
        // that triggered it.
        new PhprpcClient(getActivity()) {
            @Override
            public void onFailure(String errorInfo) {
                LogUtils.printTagged("旧晨光打开统计提交失败", errorInfo);

            }

            @Override
            public void onSuccess(String result) {
                LogUtils.printTagged("旧晨光打开统计提交", result);

            }
        }.requestAndShow(ApiUrls.commentServiceUrl, gson.toJson(map), "addViewLog", "");
    }

    /**
     * A single transaction hides the previous child and then shows or adds the target. For
     * example, the first poster click adds posterWebFragment to szb_root, and later clicks only
     * show it.
     */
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
        // currentFragment is updated before commit(), which runs asynchronously, so the next call
        // hides this target even if the transaction has not executed yet.
        currentFragment = targetFragment;
        fragmentTransaction.commit();
    }

}
