package com.belvaren.xmwb.common.base;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.wangjie.androidbucket.application.ABApplication;
import com.wangjie.androidbucket.mvp.ABActivityViewer;
import com.wangjie.androidbucket.mvp.ABBasePresenter;
import com.wangjie.androidbucket.mvp.ABInteractor;
import com.wangjie.androidbucket.services.CancelableTask;

public class BasePresenter<V extends ABActivityViewer, I extends ABInteractor> extends ABBasePresenter<V, I> {

    private static RequestQueue sRequestQueue;

    private static synchronized RequestQueue getRequestQueue(){
        if(sRequestQueue == null){
            sRequestQueue = Volley.newRequestQueue(ABApplication.getInstance());
        }
        return sRequestQueue;
    }

    /**
     * Accepts only a Volley Request. Each call uses one shared request queue on the application
     * context and then registers the task with the presenter.
     */
    public void goVolleyRequest(CancelableTask cancelableTask){
        // Any other task fails here, before anything is queued or registered.
        if(!(cancelableTask instanceof Request)){
            throw new RuntimeException("cancelableTask["+cancelableTask+"] is not a volley request");
        }
        getRequestQueue().add((Request) cancelableTask);
        addCancelableTask(cancelableTask);
    }
}
