/*
 * Base for the app's screens, which fill in a fixed setup run by onCreate through abstract and
 * empty hook methods. onCreate sets window transitions, adds the activity to a shared static list,
 * creates the presenter, sets the layout, binds views, and then calls initView, initData and
 * initListener in that order. All instances share the static list and a static current-activity
 * reference, and exitApp finishes every activity in the list. onResume and onPause bracket
 * analytics page tracking, and onStop saves a stop time once the app leaves the foreground.
 */
package com.belvaren.xmwb.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.transition.Explode;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.StartPageAd;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.PrefsHelper;
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.ui.activity.MainActivity;
import com.belvaren.xmwb.ui.activity.WelcomeActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {

    /**
     * Time of the last back press that showed the exit toast, shared by all instances. Because it
     * starts at 0, the first press always counts as more than 2000 ms after the previous one.
     */
    private static long lastBackPressTime = 0;
    protected T presenter;
    protected Bundle savedState;
    public AppSession mXmGlobal;
    /**
     * Holds each activity from its onCreate to its onDestroy; add and remove both lock on the list
     * itself.
     */
    private static List<Activity> activityStack = new LinkedList<Activity>();
    /**
     * Set in onResume and cleared in onPause, so it is null whenever no BaseActivity is resumed.
     */
    public static Activity mCurrentActivity;
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView. Explode transitions exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        synchronized (activityStack) {
            activityStack.add(this);
        }
        // The presenter is built before the layout and binding exist, so createPresenter cannot
        // use any bound view.
        presenter = createPresenter();
        mXmGlobal = AppSession.getInstance();
        setContentView(getLayoutId());
        // Binding must come after setContentView so the annotated views can be found; the hooks
        // after it can therefore use bound views.
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    public void initListener() {

    }

    public void initData() {

    }

    public void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //打开统计页面
        TCAgent.onPageStart(this, getPageName());
        mCurrentActivity = this;
        // Every resumed screen except the welcome screen requests a start-page ad.
        if (!(mCurrentActivity instanceof WelcomeActivity)) {
            new StartPageAd(this).requestAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //关闭统计页面
        TCAgent.onPageEnd(this, getPageName());
        mCurrentActivity = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when no process with this package name has foreground importance. It then
        // resets the two session flags and stores the current time under "stoptime".
        if (!isAppOnForeground()) {
            AppSession.loggingEnabled = false;
            AppSession.offlineMode = false;
            long currenttime = System.currentTimeMillis();
            PrefsHelper.getInstance().putLong("stoptime", currenttime).commit();
            System.out.print("xmwb+stop" + currenttime);
        }

    }

    public abstract String getPageName();

    protected abstract int getLayoutId();

    protected abstract T createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (activityStack) {
            activityStack.remove(this);
        }
        // Detaching the presenter clears its view reference and calls its unsubscribe.
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public static void exitApp() {
        // Finishes the listed activities oldest first, because onCreate appends each new one to
        // the end.
        ListIterator<Activity> iterator = activityStack.listIterator();
        while (iterator.hasNext()) {
            iterator.next().finish();
        }
    }

    /**
     * 获取当前Activity（栈顶Activity）
     */
    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onBackPressed() {
        // The toast shows only on the main screen, when more than 2000 ms have passed since the
        // last toast. Presses at t=10000 and t=11500 give a toast and then an exit. Presses at
        // t=10000 and t=12500 give two toasts.
        if (mCurrentActivity instanceof MainActivity && (System.currentTimeMillis() - lastBackPressTime) > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            UiUtils.showCustomToast(mCurrentActivity,
                    "再按一次退出程序", R.mipmap.failed_alert);
        } else {
            finish();
            // On the main screen the process is killed right after finish, so the call to
            // super.onBackPressed below is reached only on other screens.
            if (mCurrentActivity instanceof MainActivity) {
                android.os.Process.killProcess(android.os.Process.myPid());//完全退出
            }
            super.onBackPressed();
        }

    }

    @Subscribe
    public boolean isEventBusRegisted(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /**
     * Checks first because EventBus.register throws when a subscriber is registered twice.
     */
    public void registerEventBus(Object subscriber) {
        if (!isEventBusRegisted(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        // Does nothing for a subscriber that is not registered, so calling it again or before
        // registering is allowed.
        if (isEventBusRegisted(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The back transition is applied after super.finish. A subclass can override haseAnimation
        // to return false and skip it.
        if (haseAnimation()) {
            ActivityTransitions.applyBackTransition(this);
        }
    }

    public boolean haseAnimation() {
        return true;
    }

    /**
     * Looks for a running process whose name equals this package and whose importance is
     * IMPORTANCE_FOREGROUND. It returns false if the process list is null or no process matches.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
