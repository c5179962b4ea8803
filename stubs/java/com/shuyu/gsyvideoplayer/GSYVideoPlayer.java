// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.GSYVideoPlayer and the player base it stands for, with the
// obfuscated names z(), a(...), G() and b(Context) kept as the app calls them), which no registry serves: only the
// members this app calls. Video decoding is a renderer this stand-in leaves out, so the player is a plain view: a
// thumb slot, a title, a back button, a start/pause button and a full-screen button. It keeps the url, title, list
// position, tag and play state, registers itself with the manager (b_2) while playing, opens a full-screen copy in
// the activity's content view, and reports start, pause, resume, completion and release to its
// StandardVideoAllCallBack.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.io.File;

public class GSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    /** View tag of the full-screen copy inside the activity's content view. */
    static final String FULLSCREEN_TAG = "com.shuyu.gsyvideoplayer.FULLSCREEN";

    protected final FrameLayout mThumbImageViewLayout;
    protected final ImageView mBackButton;
    protected final TextView mTitleTextView;
    protected final ImageView mStartButton;
    protected final ImageView mFullscreenButton;
    protected final ImageView mLockScreen;

    protected String mUrl = "";
    protected String mTitle = "";
    /**
     * Kept only so it can be copied to and from the full-screen copy. Nothing is played or cached
     * here, whereas the library caches the stream while it plays when this is set.
     */
    protected boolean mCacheWithPlay;
    protected File mCachePath;
    protected int mPlayPosition = -1;
    protected String mPlayTag = "";
    protected int mCurrentState = CURRENT_STATE_NORMAL;

    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation = true;
    protected boolean mNeedLockFull;
    protected boolean mIsTouchWiget = true;
    protected boolean mLockCurScreen;
    protected com.shuyu.gsyvideoplayer.a.b mLockClickListener;
    protected StandardVideoAllCallBack mVideoAllCallBack;

    /** True for the full-screen copy. */
    protected boolean mIfCurrentIsFullscreen;
    /** For the full-screen copy: the player it was opened from. */
    private GSYVideoPlayer mFullSource;
    private boolean mHidStatusBar;
    private boolean mHidActionBar;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        float density = context.getResources().getDisplayMetrics().density;
        int button = (int) (40 * density);
        int pad = (int) (8 * density);

        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mBackButton.setPadding(pad, pad, pad, pad);
        topBar.addView(mBackButton, new LinearLayout.LayoutParams(button, button));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleTextView.setSingleLine(true);
        mTitleTextView.setPadding(pad, 0, pad, 0);
        topBar.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        addView(mStartButton, new LayoutParams((int) (56 * density), (int) (56 * density), Gravity.CENTER));

        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        mFullscreenButton.setPadding(pad, pad, pad, pad);
        addView(mFullscreenButton, new LayoutParams(button, button, Gravity.BOTTOM | Gravity.RIGHT));

        mLockScreen = new ImageView(context);
        mLockScreen.setImageResource(android.R.drawable.ic_lock_idle_lock);
        mLockScreen.setPadding(pad, pad, pad, pad);
        mLockScreen.setVisibility(GONE);
        addView(mLockScreen, new LayoutParams(button, button, Gravity.CENTER_VERTICAL | Gravity.LEFT));

        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStart();
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    b(getContext());
                } else {
                    a(getContext(), true, true);
                }
            }
        });
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    b(getContext());
                }
            }
        });
        mLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking here only swaps the icon and tells the listener. In the library, a
                // locked full-screen player also ignores touches on its controls.
                mLockCurScreen = !mLockCurScreen;
                mLockScreen.setImageResource(mLockCurScreen ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
                if (mLockClickListener != null) {
                    mLockClickListener.onClick(v, mLockCurScreen);
                }
            }
        });
        updateStartUi();
    }

    /** Releases the playing player, if any (releaseAllVideos). */
    public static void z() {
        GSYVideoPlayer playing = b_2.a().current();
        b_2.a().clear();
        if (playing != null) {
            playing.onReleased();
        }
    }

    /**
     * Sets up the video (setUp). Returns false when this player is already playing that url, which it then keeps
     * playing; a player that plays another url is released first.
     */
    public boolean a(String url, boolean cacheWithPlay, File cachePath, String title) {
        String newUrl = url == null ? "" : url;
        boolean isCurrent = b_2.a().current() == this;
        if (isCurrent && mCurrentState != CURRENT_STATE_NORMAL && newUrl.equals(mUrl)) {
            return false;
        }
        if (isCurrent) {
            z();
        }
        mUrl = newUrl;
        mCacheWithPlay = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title == null ? "" : title;
        mTitleTextView.setText(mTitle);
        mCurrentState = CURRENT_STATE_NORMAL;
        updateStartUi();
        return true;
    }

    /**
     * Opens a full-screen copy of this player in the activity's content view (startWindowFullscreen), hiding the
     * action bar and/or the status bar as asked. Returns the copy, or null without an activity.
     */
    public GSYVideoPlayer a(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = scanForActivity(context);
        if (activity == null) {
            return null;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View old = content.findViewWithTag(FULLSCREEN_TAG);
        if (old != null) {
            content.removeView(old);
        }
        GSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            full = new GSYVideoPlayer(activity);
        }
        copyStateTo(full);
        full.mIfCurrentIsFullscreen = true;
        full.mFullSource = this;
        full.setTag(FULLSCREEN_TAG);
        full.mBackButton.setVisibility(VISIBLE);
        full.mLockScreen.setVisibility(mNeedLockFull ? VISIBLE : GONE);
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.mHidStatusBar = true;
        }
        if (actionBar && activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
            full.mHidActionBar = true;
        }
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        b_2.a().replaceCurrent(this, full);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        }
        return full;
    }

    /**
     * Closes the full-screen copy in context's activity, handing its state back to the player it came from
     * (backFromWindowFull). Returns whether there was one.
     */
    public static boolean b(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        View view = content.findViewWithTag(FULLSCREEN_TAG);
        if (!(view instanceof GSYVideoPlayer)) {
            return false;
        }
        GSYVideoPlayer full = (GSYVideoPlayer) view;
        content.removeView(full);
        if (full.mHidStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (full.mHidActionBar && activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
        GSYVideoPlayer source = full.mFullSource;
        if (source != null) {
            full.copyStateTo(source);
            b_2.a().replaceCurrent(full, source);
        } else if (b_2.a().current() == full) {
            b_2.a().clear();
        }
        if (full.mVideoAllCallBack != null) {
            full.mVideoAllCallBack.onQuitFullscreen(full.mUrl, full.mTitle, source);
        }
        return true;
    }

    /** Whether this is a full-screen player (isIfCurrentIsFullscreen). */
    public boolean G() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * End of the stream (onAutoCompletion): what the decoder calls when the video has played to its end. The
     * player goes back to its thumb and the manager forgets it.
     */
    public void onAutoCompletion() {
        if (mCurrentState == CURRENT_STATE_NORMAL) {
            return;
        }
        if (b_2.a().current() == this) {
            b_2.a().clear();
        }
        mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        updateStartUi();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        }
    }

    // ---- setters ----

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag == null ? "" : playTag;
    }

    /** Puts view in the thumb slot, which shows while the video is not playing. */
    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /** Whether the full-screen player shows a lock button. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    // ---- play state ----

    private void clickStart() {
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                mCurrentState = CURRENT_STATE_PAUSE;
                updateStartUi();
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                }
                break;
            case CURRENT_STATE_PAUSE:
                mCurrentState = CURRENT_STATE_PLAYING;
                updateStartUi();
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                }
                break;
            default:
                if (mUrl.length() == 0) {
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
                    }
                    return;
                }
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
                }
                z();
                b_2.a().setCurrent(this, mPlayPosition, mPlayTag);
                mCurrentState = CURRENT_STATE_PLAYING;
                updateStartUi();
                // onPrepared is called at once here. The library reports it only once the decoder
                // has prepared the stream.
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
                }
                break;
        }
    }

    /** Pauses for the host (b_2.f()); returns whether it was playing. */
    boolean pauseByHost() {
        if (mCurrentState != CURRENT_STATE_PLAYING) {
            return false;
        }
        mCurrentState = CURRENT_STATE_PAUSE;
        updateStartUi();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
        }
        return true;
    }

    /** Resumes what pauseByHost paused (b_2.g()). */
    void resumeByHost() {
        if (mCurrentState != CURRENT_STATE_PAUSE) {
            return;
        }
        mCurrentState = CURRENT_STATE_PLAYING;
        updateStartUi();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
        }
    }

    /** Released by z(): back to the thumb. */
    private void onReleased() {
        mCurrentState = CURRENT_STATE_NORMAL;
        updateStartUi();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onComplete(mUrl, mTitle, this);
        }
    }

    private void updateStartUi() {
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING;
        mStartButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        boolean showThumb = mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE;
        mThumbImageViewLayout.setVisibility(showThumb ? VISIBLE : INVISIBLE);
    }

    private void copyStateTo(GSYVideoPlayer to) {
        to.mUrl = mUrl;
        to.mTitle = mTitle;
        to.mCacheWithPlay = mCacheWithPlay;
        to.mCachePath = mCachePath;
        to.mPlayPosition = mPlayPosition;
        to.mPlayTag = mPlayTag;
        to.mCurrentState = mCurrentState;
        to.mRotateViewAuto = mRotateViewAuto;
        to.mLockLand = mLockLand;
        to.mShowFullAnimation = mShowFullAnimation;
        to.mNeedLockFull = mNeedLockFull;
        to.mIsTouchWiget = mIsTouchWiget;
        to.mLockClickListener = mLockClickListener;
        to.mVideoAllCallBack = mVideoAllCallBack;
        to.mTitleTextView.setText(mTitle);
        to.updateStartUi();
    }

    private static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
