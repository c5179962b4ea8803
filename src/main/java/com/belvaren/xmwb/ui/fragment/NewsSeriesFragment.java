/*
 * Shows a two-column grid of items fetched through a FacePresenter. When an item is tapped, it
 * logs a view to the comment service and opens the item's H5 address in one reused
 * WebViewFragment. initData asks the presenter to load the list, and the presenter reports back
 * through onFacesLoaded. onFacesLoaded copies the items into the shared faces list and posts the
 * adapter update through the handler. The web fragment is added to the R.id.szb_root container on
 * first use and afterwards only shown or hidden, with currentFragment tracking which fragment is
 * visible.
 */
package com.belvaren.xmwb.ui.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.SzbFaceBeanNew;
import com.belvaren.xmwb.ui.adapter.FaceListAdapter;
import com.belvaren.xmwb.ui.base.BaseFragment;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.callback.FaceCallback;
import com.belvaren.xmwb.ui.presenter.FacePresenter;
import com.belvaren.xmwb.util.AppUtils;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements FaceCallback so the presenter built in createFacePresenter can deliver results
 * straight back to this fragment.
 */
public class NewsSeriesFragment extends BaseFragment implements FaceCallback{
    
    @BindView(R.id.rc_view)
    PowerfulRecyclerView mRcView;
    @BindView(R.id.szb_progressbar)
    ProgressBar mProgressBar;
    
    private FaceListAdapter adapter;
    
    /**
     * Handed by reference to the adapter and never reassigned, so the grid sees the refills done
     * in place followed by notifyDataSetChanged.
     */
    private List<SzbFaceBeanNew.FaceBean> faces = new ArrayList<SzbFaceBeanNew.FaceBean>();
    
    private Fragment currentFragment;
    private WebViewFragment webFragment;
    private FragmentManager fragmentManager;

    /**
     * Bound to the thread that creates the fragment, so runnables posted to it touch the views
     * there.
     */
    private Handler handler = new Handler();

    @Override
    public String getPageName() {
        return NewsSeriesFragment.class.getSimpleName();
    }

    @Override
    protected void loadData() {
        
    }
    
    @Override
    protected BasePresenter createPresenter() {
        return createFacePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_series;
    }
    
    /**
     * createPresenter delegates here, and initData and refreshFaces cast the result back to
     * FacePresenter, so an override must still return a FacePresenter.
     */
    protected FacePresenter createFacePresenter() {
        return new FacePresenter(this);
    }


    /**
     * The progress bar is passed so the presenter can show it while loading, and results arrive in
     * onFacesLoaded. The web fragment is built once and kept across later calls.
     */
    @Override
    public void initData() {
        ((FacePresenter)presenter).loadFaces(mProgressBar);
        
        if (webFragment == null) {
            webFragment = new WebViewFragment();
        }
    }

    @Override
    public void initViews(View view) {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        
        mRcView.setLayoutManager(manager);
    }

    @Override
    public void initListener() {
        
    }

    @Override
    public void onFacesLoaded(final List<SzbFaceBeanNew.FaceBean> newFaces) {
        // An empty result changes nothing: the old list stays, and the progress bar is not hidden
        // here.
        if (newFaces.size() != 0) {
            if (faces.size() > 0) {
                faces.clear();
            }
            faces.addAll(newFaces);
            

            // The adapter and views are touched only inside the posted runnable, so this callback
            // may arrive off that thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    
                    
                    // The first load builds the adapter over faces, and later loads reuse it and
                    // only notify.
                    if (adapter == null) {
                        adapter = new FaceListAdapter(getActivity(), faces);
                        mRcView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // The listener is set again after every load. Its clicks index into newFaces
                    // of the latest call, which holds the same items as faces at that moment.
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            showSeries(newFaces.get(position).getH5(),newFaces.get(position).getName());
                        }
                    });
                }
            });
            
            
            
        }
    }

    @Override
    public void onFaceError(String error) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops runnables still queued, so an adapter update posted by a late load does not run
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public Fragment getCurrentFragment() {
        if (webFragment != null) {
            return webFragment;
        } else {
            return null;
        }
    }

    public List<SzbFaceBeanNew.FaceBean> getFaces() {
        return faces;
    }

    public void refreshFaces() {
        ((FacePresenter)presenter).loadFaces(mProgressBar);
    }
    

    /**
     * The address is loaded into the reused web fragment before the switch makes it visible.
     */
    private void showSeries(String url, String name) {
        reportStatistics(name);
        webFragment.reloadUrl(url, "数字报");
        switchFragment(webFragment);
    }
    
    private void switchFragment(Fragment targetFragment) {
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A fragment added by an earlier switch is shown again instead of being added a second
        // time.
        if (fragmentManager.getFragments().contains(targetFragment)) {
            transaction.show(targetFragment);
        } else {
            transaction.add(R.id.szb_root, targetFragment);
        }
        currentFragment = targetFragment;

        // Does not throw if this runs after the host's state was saved, though the change may then
        // be lost on restore.
        transaction.commitAllowingStateLoss();
    }
    /**
     * Posts the tapped item's name with device id, user id and three empty fields as JSON to the
     * addViewLog call of the comment service. Both outcomes are only logged.
     */
    private void reportStatistics(String nodeName) {
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("XMWBApp_UdeviceId", AppUtils.deviceUuid(getActivity()));
        params.put("appnodeName", nodeName);
        params.put("XMWBApp_Uid", AppSession.getUid());
        params.put("contentIndexId", "");
        params.put("appViewPage", "");
        params.put("title", "");
        new PhprpcClient(getActivity()) {
            @Override
            public void onSuccess(String json) {
                LogUtils.printTagged("旧新民打开统计提交", json);
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.printTagged("旧新民打开统计提交失败", msg);
            }
        }.requestAndShow(ApiUrls.commentServiceUrl, gson.toJson(params),
                "addViewLog", "");
    }
}
