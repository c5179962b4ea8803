/*
 * Binds the views of MeFragment's layout to the fragment's fields and sends clicks on nineteen of
 * them to the fragment's single onViewClicked(View) handler. The constructor looks up each id in
 * the source view and stores it on the target. For each click target it also installs a
 * DebouncingOnClickListener that calls onViewClicked, so that handler must tell the views apart by
 * id. Every clickable view is also kept in a private field so unbind can detach its listener
 * later. unbind is meant to run once, after the constructor: it clears the sixteen target fields
 * and the nineteen listeners, and a second call throws.
 */
package com.belvaren.xmwb.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.view.MyCustomItem;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how unbind detects that the
   * bindings were already cleared.
   */
  private MeFragment target;

  /**
   * This and the following View fields hold the clicked views only so unbind can remove their
   * listeners. Six of them (edit nickname, like, inbox and the three fast-login buttons) have no
   * matching field on the target at all.
   */
  private View viewCelLogin;

  private View viewMoreLoginStyle;

  private View viewLoginSuccessHead;

  private View viewUserNameId;

  private View viewItemFav;

  private View viewClearCache;

  private View viewItemHelp;

  private View viewItemAdvice;

  private View viewCurrentVersion;

  private View viewItemChangePwd;

  private View viewItemAccountBind;

  private View viewItemAccountError;

  private View viewUserLogout;

  private View viewEditNickname;

  private View viewUserLike;

  private View viewUserInbox;

  private View viewFastLoginQq;

  private View viewFastLoginWeixin;

  private View viewFastLoginWeibo;

  /**
   * Must run on the main thread. target is final because every anonymous listener below captures
   * it directly, so each view keeps a reference to the fragment until unbind removes the listener.
   */
  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // Reused scratch variable: each block looks a view up, stores it, then attaches a listener
    // before the next lookup overwrites it.
    View view;
    // findRequiredView fails with an exception naming this field and method if the id is absent
    // from source, so a layout missing any of these ids breaks binding at once.
    view = Utils.findRequiredView(source, R.id.cel_login, "field 'mCelLogin' and method 'onViewClicked'");
    // castView checks the found view against ImageButton and fails with the field name in the
    // message if the layout uses another type.
    target.mCelLogin = Utils.castView(view, R.id.cel_login, "field 'mCelLogin'", ImageButton.class);
    viewCelLogin = view;
    // The debouncing listener drops rapid repeated taps, so a double tap results in a single
    // onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_login_style, "field 'mMoreLoginStyle' and method 'onViewClicked'");
    target.mMoreLoginStyle = Utils.castView(view, R.id.more_login_style, "field 'mMoreLoginStyle'", TextView.class);
    viewMoreLoginStyle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that are only read, never clicked, use findRequiredViewAsType, which does the lookup
    // and type check in one step and adds no listener.
    target.mFirstLoginHead = Utils.findRequiredViewAsType(source, R.id.first_login_head, "field 'mFirstLoginHead'", LinearLayout.class);
    // login_success_head is stored as a plain View with no cast, so any view type at this id is
    // accepted.
    view = Utils.findRequiredView(source, R.id.login_success_head, "field 'login_success_head' and method 'onViewClicked'");
    target.login_success_head = view;
    viewLoginSuccessHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_name_id, "field 'mUserNameId' and method 'onViewClicked'");
    target.mUserNameId = Utils.castView(view, R.id.user_name_id, "field 'mUserNameId'", TextView.class);
    viewUserNameId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_fav, "field 'mItemFav' and method 'onViewClicked'");
    target.mItemFav = Utils.castView(view, R.id.item_fav, "field 'mItemFav'", MyCustomItem.class);
    viewItemFav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mJpushNotice = Utils.findRequiredViewAsType(source, R.id.jpush_notice, "field 'mJpushNotice'", MyCustomItem.class);
    view = Utils.findRequiredView(source, R.id.clear_cache, "field 'mClearCache' and method 'onViewClicked'");
    target.mClearCache = Utils.castView(view, R.id.clear_cache, "field 'mClearCache'", MyCustomItem.class);
    viewClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_help, "field 'mItemHelp' and method 'onViewClicked'");
    target.mItemHelp = Utils.castView(view, R.id.item_help, "field 'mItemHelp'", MyCustomItem.class);
    viewItemHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_advice, "field 'mItemAdvice' and method 'onViewClicked'");
    target.mItemAdvice = Utils.castView(view, R.id.item_advice, "field 'mItemAdvice'", MyCustomItem.class);
    viewItemAdvice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.current_version, "field 'mCurrentVersion' and method 'onViewClicked'");
    target.mCurrentVersion = Utils.castView(view, R.id.current_version, "field 'mCurrentVersion'", MyCustomItem.class);
    viewCurrentVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_changepwd, "field 'mItemChangePWD' and method 'onViewClicked'");
    target.mItemChangePWD = Utils.castView(view, R.id.item_changepwd, "field 'mItemChangePWD'", MyCustomItem.class);
    viewItemChangePwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_account_bind, "field 'mItemAccountBind' and method 'onViewClicked'");
    target.mItemAccountBind = Utils.castView(view, R.id.item_account_bind, "field 'mItemAccountBind'", MyCustomItem.class);
    viewItemAccountBind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field on the target is literally named getmItemAccountError, and the message strings
    // must use that same name.
    view = Utils.findRequiredView(source, R.id.item_account_error, "field 'getmItemAccountError' and method 'onViewClicked'");
    target.getmItemAccountError = Utils.castView(view, R.id.item_account_error, "field 'getmItemAccountError'", MyCustomItem.class);
    viewItemAccountError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_logout, "field 'mUserLogout' and method 'onViewClicked'");
    target.mUserLogout = Utils.castView(view, R.id.user_logout, "field 'mUserLogout'", Button.class);
    viewUserLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvInboxCount = Utils.findRequiredViewAsType(source, R.id.tv_inbox_count, "field 'mTvInboxCount'", TextView.class);
    // From here on the views get only a listener: the target has no field for them, and only the
    // private field below remembers them for unbind.
    view = Utils.findRequiredView(source, R.id.ll_edit_nickname, "method 'onViewClicked'");
    viewEditNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_like, "method 'onViewClicked'");
    viewUserLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_inbox, "method 'onViewClicked'");
    viewUserInbox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three fast-login buttons also share onViewClicked, so that handler has to distinguish
    // them from the other sixteen click targets by id.
    view = Utils.findRequiredView(source, R.id.fast_login_qq_btn, "method 'onViewClicked'");
    viewFastLoginQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fast_login_weixin_btn, "method 'onViewClicked'");
    viewFastLoginWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fast_login_weibo_btn, "method 'onViewClicked'");
    viewFastLoginWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Subclasses that override this must call super so these bindings are still released.
   */
  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second call, or a call after the fields were cleared, throws instead of failing later with
    // a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the target's fields, so even a failure further down leaves this binding
    // marked as released.
    this.target = null;

    // Nulling the target's fields lets the fragment drop its view references once its view
    // hierarchy is gone.
    target.mCelLogin = null;
    target.mMoreLoginStyle = null;
    target.mFirstLoginHead = null;
    target.login_success_head = null;
    target.mUserNameId = null;
    target.mItemFav = null;
    target.mJpushNotice = null;
    target.mClearCache = null;
    target.mItemHelp = null;
    target.mItemAdvice = null;
    target.mCurrentVersion = null;
    target.mItemChangePWD = null;
    target.mItemAccountBind = null;
    target.getmItemAccountError = null;
    target.mUserLogout = null;
    target.mTvInboxCount = null;

    // Removing each listener breaks the view-to-fragment link held by the captured target; without
    // it the views would keep the fragment reachable.
    viewCelLogin.setOnClickListener(null);
    viewCelLogin = null;
    viewMoreLoginStyle.setOnClickListener(null);
    viewMoreLoginStyle = null;
    viewLoginSuccessHead.setOnClickListener(null);
    viewLoginSuccessHead = null;
    viewUserNameId.setOnClickListener(null);
    viewUserNameId = null;
    viewItemFav.setOnClickListener(null);
    viewItemFav = null;
    viewClearCache.setOnClickListener(null);
    viewClearCache = null;
    viewItemHelp.setOnClickListener(null);
    viewItemHelp = null;
    viewItemAdvice.setOnClickListener(null);
    viewItemAdvice = null;
    viewCurrentVersion.setOnClickListener(null);
    viewCurrentVersion = null;
    viewItemChangePwd.setOnClickListener(null);
    viewItemChangePwd = null;
    viewItemAccountBind.setOnClickListener(null);
    viewItemAccountBind = null;
    viewItemAccountError.setOnClickListener(null);
    viewItemAccountError = null;
    viewUserLogout.setOnClickListener(null);
    viewUserLogout = null;
    viewEditNickname.setOnClickListener(null);
    viewEditNickname = null;
    viewUserLike.setOnClickListener(null);
    viewUserLike = null;
    viewUserInbox.setOnClickListener(null);
    viewUserInbox = null;
    viewFastLoginQq.setOnClickListener(null);
    viewFastLoginQq = null;
    viewFastLoginWeixin.setOnClickListener(null);
    viewFastLoginWeixin = null;
    viewFastLoginWeibo.setOnClickListener(null);
    viewFastLoginWeibo = null;
  }
}
