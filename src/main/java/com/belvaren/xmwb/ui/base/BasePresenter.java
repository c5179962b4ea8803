/*
 * Holds the view that a presenter drives. The constructor attaches the view, and detachView clears
 * it and then calls unsubscribe. unsubscribe cancels the CompositeSubscription only when it exists
 * and holds subscriptions.
 */
package com.belvaren.xmwb.ui.base;

import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<V> {

    protected V view;
    private CompositeSubscription subscriptions;

    public BasePresenter(V view) {
        attachView(view);
    }


    //推荐在具体实现类中加入（特定的）View接口使用泛型参数
    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        unsubscribe();
    }

    public void unsubscribe() {
        if (subscriptions != null && subscriptions.hasSubscriptions())
            subscriptions.unsubscribe();
    }
}
