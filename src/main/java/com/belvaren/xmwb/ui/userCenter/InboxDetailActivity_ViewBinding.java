/*
 * Binds the inbox detail screen's views into the target activity's fields. Clicks on the close
 * image, the delete text and the exception-handling button all go to the activity's single
 * onViewClicked method, which must tell them apart by view id. The constructor does every lookup
 * at once, so each id must exist in the source layout with the expected widget type. unbind undoes
 * this work: it clears the activity fields, detaches the three listeners and drops its own
 * references, and it may run only once per binding.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;

public class InboxDetailActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and a null here is how a second unbind call is detected.
     */
    private InboxDetailActivity target;

    /**
     * Kept only so unbind can detach the listener; the activity's mIvFinish field holds the same
     * view.
     */
    private View finishView;
    private View deleteView;
    private View exceptionView;

    @UiThread
    public InboxDetailActivity_ViewBinding(final InboxDetailActivity target, View source) {
        this.target = target;

        // The description string only feeds the error message thrown when the id is missing from
        // source or the view has the wrong type.
        View view = Utils.findRequiredView(source, R.id.iv_finish, "field 'mIvFinish' and method 'onViewClicked'");
        target.mIvFinish = Utils.castView(view, R.id.iv_finish, "field 'mIvFinish'", ImageButton.class);
        finishView = view;
        // The debouncing listener drops a click that arrives before its re-enable, posted to the
        // main thread, has run, so a quick double tap reaches onViewClicked once.
        finishView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvInboxDetailMsg = Utils.findRequiredViewAsType(source, R.id.tv_inbox_detail_msg, "field 'mTvInboxDetailMsg'", TextView.class);
        target.mTvInboxDetailTimeName = Utils.findRequiredViewAsType(source, R.id.tv_inbox_detail_time_name, "field 'mTvInboxDetailTimeName'", TextView.class);
        target.mTvInboxDetailTime = Utils.findRequiredViewAsType(source, R.id.tv_inbox_detail_time, "field 'mTvInboxDetailTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_delete_detail, "field 'mTvDeleteDetail' and method 'onViewClicked'");
        target.mTvDeleteDetail = Utils.castView(view, R.id.tv_delete_detail, "field 'mTvDeleteDetail'", TextView.class);
        deleteView = view;
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvInboxDetailContent = Utils.findRequiredViewAsType(source, R.id.tv_inbox_detail_content, "field 'mTvInboxDetailContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_exception_handle, "field 'mBtnExceptionHandle' and method 'onViewClicked'");
        target.mBtnExceptionHandle = Utils.castView(view, R.id.btn_exception_handle, "field 'mBtnExceptionHandle'", Button.class);
        exceptionView = view;
        exceptionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InboxDetailActivity target = this.target;
        // Calling unbind a second time throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mIvFinish = null;
            target.mTvInboxDetailMsg = null;
            target.mTvInboxDetailTimeName = null;
            target.mTvInboxDetailTime = null;
            target.mTvDeleteDetail = null;
            target.mTvInboxDetailContent = null;
            target.mBtnExceptionHandle = null;

            // Listeners are removed before the references are dropped because each anonymous
            // listener captures the activity, and the views would otherwise keep it reachable.
            finishView.setOnClickListener(null);
            finishView = null;
            deleteView.setOnClickListener(null);
            deleteView = null;
            exceptionView.setOnClickListener(null);
            exceptionView = null;
        }
    }
}
