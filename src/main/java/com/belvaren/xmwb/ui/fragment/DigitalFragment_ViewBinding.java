/*
 * Copies views from an inflated layout into a DigitalFragment's fields, and sends taps on ten of
 * them to the fragment's onViewClicked. The constructor looks up eighteen views by resource id,
 * casts each to its field's type and stores it on the target. The ten clickable views are also
 * kept in this object's own fields, so unbind can remove their listeners after it has nulled the
 * target's fields. The constructor must run on the UI thread, and unbind may run only once,
 * because the second call throws.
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

public class DigitalFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets this to null, which is how a second unbind call is
   * detected and rejected.
   */
  private DigitalFragment target;

  /**
   * This field and the nine below hold the clickable views, so unbind can still reach them to
   * clear listeners after the target's own fields are null.
   */
  private View viewLeftlayout;

  private View viewMiddlelayout;

  private View viewRightlayout;

  private View viewSzbxmwb;

  private View viewSzbxmzk;

  private View viewSzbdftyrb;

  private View viewSzbjtzk;

  private View viewSzbyzzk;

  private View viewSzbdxsb;

  private View viewBgView;

  /**
   * Every lookup is required: Butter Knife's Utils throws IllegalStateException, quoting the
   * description string, if an id is missing from source or the view has the wrong type. So the
   * layout must contain all eighteen ids.
   */
  @UiThread
  public DigitalFragment_ViewBinding(final DigitalFragment target, View source) {
    this.target = target;

    // Reused for each clickable view. It is found once as a plain View, cast into the target's
    // field, kept in this object's field and given the listener.
    View view;
    target.mSzbxTextView = Utils.findRequiredViewAsType(source, R.id.szbx_textView, "field 'mSzbxTextView'", TextView.class);
    // Looked up untyped first because the same View serves three purposes: it is cast into
    // mLeftlayout, remembered in viewLeftlayout for unbind, and given the click listener.
    view = Utils.findRequiredView(source, R.id.leftlayout, "field 'mLeftlayout' and method 'onViewClicked'");
    target.mLeftlayout = Utils.castView(view, R.id.leftlayout, "field 'mLeftlayout'", RelativeLayout.class);
    viewLeftlayout = view;
    // All ten listeners forward to the same onViewClicked, so that method must tell the views
    // apart by the View it receives. The debouncing base class drops a repeat click that arrives
    // before the previous one has been handled.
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
    // These four layouts and the progress bar's lookup get no listener, so they have no field here
    // and unbind only nulls them on the target.
    target.mSzbBottomlayout = Utils.findRequiredViewAsType(source, R.id.szb_bottomlayout, "field 'mSzbBottomlayout'", LinearLayout.class);
    target.mSzbRoot = Utils.findRequiredViewAsType(source, R.id.szb_root, "field 'mSzbRoot'", FrameLayout.class);
    target.mSzbProgressbar = Utils.findRequiredViewAsType(source, R.id.szb_progressbar, "field 'mSzbProgressbar'", ProgressBar.class);
    target.mSzbBodylayout = Utils.findRequiredViewAsType(source, R.id.szb_bodylayout, "field 'mSzbBodylayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bg_view, "field 'mBgView' and method 'onViewClicked'");
    // bg_view is cast to TextView even though it acts as a clickable background, so the layout
    // element with this id must be a TextView or castView throws.
    target.mBgView = Utils.castView(view, R.id.bg_view, "field 'mBgView'", TextView.class);
    viewBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.szbxmwbView, "field 'mSzbxmwbView' and method 'onViewClicked'");
    target.mSzbxmwbView = Utils.castView(view, R.id.szbxmwbView, "field 'mSzbxmwbView'", TextView.class);
    viewSzbxmwb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.szbxmzkView, "field 'mSzbxmzkView' and method 'onViewClicked'");
    target.mSzbxmzkView = Utils.castView(view, R.id.szbxmzkView, "field 'mSzbxmzkView'", TextView.class);
    viewSzbxmzk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.szbdftyrbView, "field 'mSzbdftyrbView' and method 'onViewClicked'");
    target.mSzbdftyrbView = Utils.castView(view, R.id.szbdftyrbView, "field 'mSzbdftyrbView'", TextView.class);
    viewSzbdftyrb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.szbjtzkView, "field 'mSzbjtzkView' and method 'onViewClicked'");
    target.mSzbjtzkView = Utils.castView(view, R.id.szbjtzkView, "field 'mSzbjtzkView'", TextView.class);
    viewSzbjtzk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.szbyzzkView, "field 'mSzbyzzkView' and method 'onViewClicked'");
    target.mSzbyzzkView = Utils.castView(view, R.id.szbyzzkView, "field 'mSzbyzzkView'", TextView.class);
    viewSzbyzzk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.szbdxsbView, "field 'mSzbdxsbView' and method 'onViewClicked'");
    target.mSzbdxsbView = Utils.castView(view, R.id.szbdxsbView, "field 'mSzbdxsbView'", TextView.class);
    viewSzbdxsb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Like the other layouts, this one is only stored and gets no click listener.
    target.mSzbXmbxLayout = Utils.findRequiredViewAsType(source, R.id.szb_xmbxLayout, "field 'mSzbXmbxLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DigitalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all eighteen fields set in the constructor, so the fragment holds no views once its
    // layout is released.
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
    target.mSzbxmwbView = null;
    target.mSzbxmzkView = null;
    target.mSzbdftyrbView = null;
    target.mSzbjtzkView = null;
    target.mSzbyzzkView = null;
    target.mSzbdxsbView = null;
    target.mSzbXmbxLayout = null;

    // Listeners are removed through this object's references because the target's fields are
    // already null. Each anonymous listener captures the target, so a listener left attached would
    // keep the fragment reachable from its view.
    viewLeftlayout.setOnClickListener(null);
    viewLeftlayout = null;
    viewMiddlelayout.setOnClickListener(null);
    viewMiddlelayout = null;
    viewRightlayout.setOnClickListener(null);
    viewRightlayout = null;
    viewBgView.setOnClickListener(null);
    viewBgView = null;
    viewSzbxmwb.setOnClickListener(null);
    viewSzbxmwb = null;
    viewSzbxmzk.setOnClickListener(null);
    viewSzbxmzk = null;
    viewSzbdftyrb.setOnClickListener(null);
    viewSzbdftyrb = null;
    viewSzbjtzk.setOnClickListener(null);
    viewSzbjtzk = null;
    viewSzbyzzk.setOnClickListener(null);
    viewSzbyzzk = null;
    viewSzbdxsb.setOnClickListener(null);
    viewSzbdxsb = null;
  }
}
