/*
 * Base fragment that reports page start and end to TCAgent on resume and pause under getPageName,
 * using the host activity for both calls.
 */
package com.belvaren.xmwb.common.base;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.wangjie.androidinject.annotation.present.AISupportFragment;

/**
 * Base fragment of the middle version, on AndroidInject (AISupportFragment: context, annotations, click callbacks),
 * with page statistics under getPageName().
 */
public abstract class BaseFragment extends AISupportFragment {

    public abstract String getPageName();

    @Override
    public Context getContext() {
        // Falls back to the host activity when the context field inherited from AISupportFragment
        // is null; both can be null once the fragment is detached.
        return context != null ? context : super.getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), getPageName());
    }
}
