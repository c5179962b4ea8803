package com.belvaren.xmwb.common.base;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.wangjie.androidbucket.application.ABApplication;
import com.wangjie.androidbucket.mvp.ABActivityViewer;
import com.wangjie.androidbucket.mvp.ABBasePresenter;
import com.wangjie.androidbucket.mvp.ABInteractor;
import com.wangjie.androidbucket.services.CancelableTask;

public class BasePresenter<V extends ABActivityViewer, I extends ABInteractor> extends ABBasePresenter<V, I> {

    /**
     * Accepts only a Volley Request. Each call builds a new request queue on the application
     * context and then registers the task with the presenter.
     */
    public void goVolleyRequest(CancelableTask cancelableTask){
        // Any other task fails here, before anything is queued or registered.
        if(!(cancelableTask instanceof Request)){
            throw new RuntimeException("cancelableTask["+cancelableTask+"] is not a volley request");
        }
        Volley.newRequestQueue(ABApplication.getInstance()).add((Request) cancelableTask);
        addCancelableTask(cancelableTask);
    }
}
