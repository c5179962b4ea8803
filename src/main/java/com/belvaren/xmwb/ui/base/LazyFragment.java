/*
 * Delays a fragment's first data load until its view exists and it is visible to the user through
 * setUserVisibleHint. Whichever comes last calls lazyLoad once: onViewCreated with a visible hint,
 * or a true hint after the view exists. onVisibilityChanged reports changes between visible and
 * hidden. onDestroy resets the flags so the next lifecycle loads again.
 */
package com.belvaren.xmwb.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Description：懒加载
 */

public abstract class LazyFragment extends Fragment {
    private static final String TAG = LazyFragment.class.getSimpleName();
    /**
     * 是否第一次加载
     */
    private boolean firstLoad = true;
    private View rootView;
    private boolean visible;
    private boolean cacheEnabled = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // Hints that arrive before the view exists are ignored here; onViewCreated later reads
        // getUserVisibleHint instead.
        if (rootView == null) {
            return;
        }
        //设置可见状态并分发事件
        if (firstLoad && isVisibleToUser) {
            lazyLoad();
            firstLoad = false;
        }

        // A hidden report is sent only after a visible one, so repeated false hints report once.
        // Repeated true hints report every time.
        if (isVisibleToUser) {
            visible = true;
            //用户可见
            onVisibilityChanged(visible);
        } else if(visible) {
            visible = false;
            //用户不可见
            onVisibilityChanged(visible);
        }
    }

    /**
     * 初始化页面
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Only the first view is stored; later onViewCreated calls neither reload nor report
        // visibility.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {

                if (firstLoad) {
                    lazyLoad();
                    firstLoad = false;
                }
                onVisibilityChanged(true);
                visible = true;
            }
        }
        // With cacheEnabled set, super receives the stored first view instead of the new one.
        super.onViewCreated(cacheEnabled ? rootView : view, savedInstanceState);
    }

    /**
     *
     * 用户可见时执行的操作
     *
     */
    protected void lazyLoad() {
    }

    /**
     * 是否可见状态
     *
     * @param visible
     */
    protected void onVisibilityChanged(boolean visible) {

    }

    /**
     * 当onDestroy()执行的时候重置所有的状态
     */
    private void resetState() {
        firstLoad = true;
        cacheEnabled = true;
        visible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }
}
