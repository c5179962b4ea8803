/*
 * Connects the views of a DigitalFragment1 layout to its fields and sends clicks on four of those
 * views to onViewClicked. The constructor finds each required view by id, casts it to the field's
 * type and keeps the clickable ones, so that unbind can detach their listeners later. unbind
 * clears the target's fields and the listeners, and because it sets target to null, a second call
 * throws.
 */
package com.belvaren.xmwb.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;

public class DigitalFragment1_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as proof that the bindings were
   * already cleared.
   */
  private DigitalFragment1 target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners after it has
   * already nulled the target's fields.
   */
  private View viewLeftlayout;

  private View viewMiddlelayout;

  private View viewRightlayout;

  private View viewBgView;

  @UiThread
  public DigitalFragment1_ViewBinding(final DigitalFragment1 target, View source) {
    this.target = target;

    View view;
    // Utils reports a missing or mistyped view by throwing, and the quoted description names the
    // field in the message.
    target.mSzbxTextView = Utils.findRequiredViewAsType(source, R.id.szbx_textView, "field 'mSzbxTextView'", TextView.class);
    // Clickable views are first found as plain View and then cast for the field, so one instance
    // serves both the field and its listener.
    view = Utils.findRequiredView(source, R.id.leftlayout, "field 'mLeftlayout' and method 'onViewClicked'");
    target.mLeftlayout = Utils.castView(view, R.id.leftlayout, "field 'mLeftlayout'", RelativeLayout.class);
    viewLeftlayout = view;
    // DebouncingOnClickListener debounces rapid repeated clicks before doClick runs, and doClick
    // passes on the clicked view so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mYgbTextView = Utils.findRequiredViewAsType(source, R.id.ygb_textView, "field 'mYgbTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.middlelayout, "field 'mMiddlelayout' and method 'onViewClicked'");
    target.mMiddlelayout = Utils.castView(view, R.id.middlelayout, "field 'mMiddlelayout'", RelativeLayout.class);
    viewMiddlelayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mXmhcTextView = Utils.findRequiredViewAsType(source, R.id.xmhc_textView, "field 'mXmhcTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rightlayout, "field 'mRightlayout' and method 'onViewClicked'");
    target.mRightlayout = Utils.castView(view, R.id.rightlayout, "field 'mRightlayout'", RelativeLayout.class);
    viewRightlayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSzbBottomlayout = Utils.findRequiredViewAsType(source, R.id.szb_bottomlayout, "field 'mSzbBottomlayout'", LinearLayout.class);
    target.mSzbRoot = Utils.findRequiredViewAsType(source, R.id.szb_root, "field 'mSzbRoot'", FrameLayout.class);
    target.mSzbProgressbar = Utils.findRequiredViewAsType(source, R.id.szb_progressbar, "field 'mSzbProgressbar'", ProgressBar.class);
    target.mSzbBodylayout = Utils.findRequiredViewAsType(source, R.id.szb_bodylayout, "field 'mSzbBodylayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bg_view, "field 'mBgView' and method 'onViewClicked'");
    target.mBgView = Utils.castView(view, R.id.bg_view, "field 'mBgView'", TextView.class);
    viewBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DigitalFragment1 target = this.target;
    // Guards against a second unbind, which would otherwise fail on the listener views that were
    // nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the layout views.
    target.mSzbxTextView = null;
    target.mLeftlayout = null;
    target.mYgbTextView = null;
    target.mMiddlelayout = null;
    target.mXmhcTextView = null;
    target.mRightlayout = null;
    target.mSzbBottomlayout = null;
    target.mSzbRoot = null;
    target.mSzbProgressbar = null;
    target.mSzbBodylayout = null;
    target.mBgView = null;

    // Listeners are removed through the stored views rather than the target's fields, because
    // those fields were nulled above.
    viewLeftlayout.setOnClickListener(null);
    viewLeftlayout = null;
    viewMiddlelayout.setOnClickListener(null);
    viewMiddlelayout = null;
    viewRightlayout.setOnClickListener(null);
    viewRightlayout = null;
    viewBgView.setOnClickListener(null);
    viewBgView = null;
  }
}
