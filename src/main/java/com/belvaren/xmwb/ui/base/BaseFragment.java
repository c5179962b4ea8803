/*
 * Base for fragments that inflate their layout once and then reuse it. The first onCreateView
 * inflates the layout, binds views and runs initViews, initData and initListener. Later calls
 * detach the cached view from its old parent before returning it. The presenter is created in
 * onCreate and detached in onDestroy. LazyFragment's first-visible hook is mapped to loadData, and
 * onResume and onPause bracket analytics page tracking.
 */
package com.belvaren.xmwb.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment<T extends BasePresenter> extends LazyFragment {

    protected T presenter;
    /**
     * Cached root view, reused by each onCreateView until onDestroy clears it.
     */
    private View rootView2;
    private Unbinder unbinder;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    public abstract String getPageName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the view is cached, the init hooks run only when there is no cached view, not on
        // every onCreateView.
        if (rootView2 == null) {
            rootView2 = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView2);
            initViews(rootView2);
            initData();
            initListener();
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，
            //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView2.getParent();
            if (parent != null) {
                parent.removeView(rootView2);
            }
        }
        return rootView2;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host context to an Activity, so a host that is not an Activity throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        //打开统计页面
        TCAgent.onPageStart(getActivity(), getPageName());

    }

    @Override
    public void onPause() {
        super.onPause();
        //关闭统计页面
        TCAgent.onPageEnd(getActivity(), getPageName());
    }

    protected abstract int getLayoutId();

    public void initViews(View view) {

    }

    public void initData() {

    }

    public void initListener() {

    }

    protected abstract T createPresenter();

    /**
     * 眼睛可见的时候  会执行
     */
    @Override
    protected void lazyLoad() {
        loadData();
    }

    /**
     * 只调用一次  进行数据第一次加载
     */
    protected abstract void loadData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the presenter to null after detaching means a second pass through here skips
        // detaching.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        // Clearing the cache makes any later onCreateView inflate and bind again.
        rootView2 = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Subscribe
    public boolean isEventBusRegisted(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public void registerEventBus(Object subscriber) {
        // Checks first because EventBus.register throws when a subscriber is registered twice.
        if (!isEventBusRegisted(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregistterEventBus(Object subscriber) {
        // Does nothing for a subscriber that is not registered.
        if (isEventBusRegisted(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
