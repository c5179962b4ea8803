/*
 * Runs the launch screen. After channel and login-flag setup, it either forwards an lsapp deep
 * link to XMH5WebActivity, or shows a default image for 300 ms and then decides whether a cached
 * start-page ad comes before MainActivity. checkAndLaunch makes that decision from the cached ad
 * list, the saved stop time and two AppSession flags. showAdPage then starts an AdCountDownTimer
 * and shows an image or a local video. The timer and the skip button start MainActivity and finish
 * this screen, while a tap on the ad cancels the timer and hands off to StartPageAdHandler.
 */
package com.belvaren.xmwb.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.app.StartPageAd;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.NewsBeanOld;
import com.belvaren.xmwb.model.bean.StartPageADEntity;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.userCenter.ThirdLoginSync;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.BitmapUtils;
import com.belvaren.xmwb.util.ChannelManager;
import com.belvaren.xmwb.util.FileCacheUtils;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PrefsHelper;
import com.belvaren.xmwb.util.StartPageAdHandler;
import com.belvaren.xmwb.util.UiUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_default)
    ImageView ivDefault;
    @BindView(R.id.iv_adpage)
    ImageView ivAdpage;
    @BindView(R.id.vv_adpage)
    VideoView vvAdpage;
    @BindView(R.id.tv_videoclick)
    TextView tvVideoclick;
    @BindView(R.id.iv_default_bottom)
    ImageView ivDefaultBottom;
    @BindView(R.id.userguide_close)
    Button userguideClose;
    @BindView(R.id.welcome)
    RelativeLayout welcome;
    /**
     * Ten minutes (1000 × 60 × 10 = 600000 ms). An ad is shown only when more time than this has
     * passed since the stored stop time.
     */
    private long minShowIntervalMillis = 1000 * 60 * 10;
    /**
     * First cached ad, set in showAdPage. onClick reads it to decide whether a tap opens the ad.
     */
    private StartPageADEntity adEntity;
    private String scheme;
    /**
     * Created only in showAdPage. Both click paths cancel it before acting, so it does not also
     * launch MainActivity.
     */
    private AdCountDownTimer countDownTimer;
    private int countdownSeconds;
    /**
     * Kept so the deep-link handler can read the intent's data URI.
     */
    private Intent intent;


    @Override
    public String getPageName() {
        return WelcomeActivity.class.getSimpleName();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView() {
        intent = getIntent();
        // scheme comes from the intent's data URI and is null when there is none. handleSchemeLink
        // branches on it.
        if (intent != null)
            scheme = intent.getScheme();
    }

    @Override
    public void initData() {
        ChannelManager.getInstance().fetchChannels(this, null);//初始化频道列表
        new ThirdLoginSync().syncThirdLoginFlag();
        // Runs after the channel and login setup above, choosing between deep-link handling and
        // the default splash.
        handleSchemeLink();
        LogUtils.printAssert("channel==" + ChannelManager.loadChannels());

    }

    @Override
    public void initListener() {
        ivAdpage.setOnClickListener(this);
        userguideClose.setOnClickListener(this);
        tvVideoclick.setOnClickListener(this);
    }

    private void handleSchemeLink() {
        // Any scheme at all goes to the link handler and bypasses the splash and ad logic.
        if (scheme != null) {
            handleSchemeLinkInternal();
            return;
        }
        showDefaultSplash();
    }

    private void showDefaultSplash() {
        ivDefault.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAndLaunch();
            }
        }, 300);
    }

    /**
     * Acts only on the lsapp scheme. Only type=xinmin opens an article, but every lsapp link
     * reaches the transition and finish below, so other types simply close this screen.
     */
    private void handleSchemeLinkInternal() {
        //处理其他应用跳转过来
        if (scheme != null && TextUtils.equals(scheme, "lsapp")) {//新闻
            Uri uri = intent.getData();
            LogUtils.printAssert("uri1===" + uri);
            if ("xinmin".equals(uri.getQueryParameter("type"))) {
                String title = uri.getQueryParameter("title");
                String puburl = uri.getQueryParameter("link");
                String contentIndexId = uri.getQueryParameter("contentIndexId");
                String bodyId = uri.getQueryParameter("contentBodyId");
                String imgUrl = uri.getQueryParameter("image");
                // Query parameters are copied as they are, so a missing one stays null in the bean
                // passed as "Extra_Name_Info". "linkedArticle" marks the launch as coming from a
                // link.
                NewsBeanOld newsBean = new NewsBeanOld();
                newsBean.setContentBodyId(bodyId);
                newsBean.setContentIndexId(contentIndexId);
                newsBean.setTitle(title);
                newsBean.setImage(imgUrl);
                newsBean.setLink(puburl);
                Intent it = new Intent();
                it.putExtra("linkedArticle", true);
                it.putExtra("Extra_Name_Info", newsBean);
                it.setClass(this, XMH5WebActivity.class);
                startActivity(it);
                LogUtils.printTagged("xm_link_deep", newsBean.getContentBodyId() + "--" + newsBean.getContentIndexId());
            }
            ActivityTransitions.applyForwardTransition(this);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            finish();
        }

    }

    private void checkAndLaunch() {
        // The TypeToken carries the generic List<StartPageADEntity> type, so the cached
        // "StartUp_List" comes back as typed entries.
        Type type = new TypeToken<List<StartPageADEntity>>() {
        }.getType();
        List<StartPageADEntity> list = FileCacheUtils.loadListCache("StartUp_List", type);
        boolean isAdPage = false;
        // An ad counts as available only when ads are started and at least one cached entry's
        // saved file exists. showAdPage still uses the first entry.
        if (StartPageAd.isAdStarted()) {
            LogUtils.printTagged("adpagelist", "111");
            if (list != null && list.size() > 0) {
                LogUtils.printTagged("adpagelist", "222");
                for (StartPageADEntity entity : list) {
                    if (FileCacheUtils.exists2(entity.getSavePath())) {
                        LogUtils.printTagged("adpagelist", "333");
                        isAdPage = true;
                        break;
                    }
                }
            }
        }
        // getLongOrZero gives 0 when nothing was saved, so now - stopTime is huge and the interval
        // test passes.
        long stopTime = PrefsHelper.getInstance().getLongOrZero("stoptime");
        long now = System.currentTimeMillis();
        // With loggingEnabled, both the offline flag and the ten-minute interval are ignored, and
        // only file availability decides.
        if (AppSession.loggingEnabled) {
            launchWithAdState(list, isAdPage);
            return;
        }
        if (AppSession.offlineMode) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            // Example: a stop 5 minutes ago gives 300000 ms, not above 600000, so MainActivity
            // starts at once. A stop 11 minutes ago gives 660000, and the ad shows if one is
            // available.
            if (!isAdPage || (now - stopTime) <= minShowIntervalMillis) {// 无广告或距上次停止不足间隔时，不显示广告页
                startActivity(new Intent(this, MainActivity.class));
            } else {
                showAdPage(list);
                // Returning here keeps this activity alive, because the ad timer or a click does
                // the finishing.
                return;
            }
        }
        ActivityTransitions.applyForwardTransition(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        finish();
    }

    private void launchWithAdState(List<StartPageADEntity> list, boolean hasAdState) {
        if (hasAdState)
            showAdPage(list);
        else {
            ivDefault.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    ActivityTransitions.applyForwardTransition(WelcomeActivity.this);
                    finish();
                }
            }, 700);
        }
    }

    private void showAdPage(List<StartPageADEntity> list) {
        // Both callers pass a list already checked to be non-empty. Its first entry supplies the
        // show time, type, image and link.
        adEntity = list.get(0);
        ivDefaultBottom.setVisibility(View.VISIBLE);
        countdownSeconds = adEntity.getAdShowTime();
        // A show time of 0 falls back to 5 seconds.
        if (countdownSeconds == 0)
            countdownSeconds = 5;
        // One extra second is added, so 5 gives a 6000 ms timer ticking every 1000 ms. onTick
        // leaves once 2000 ms or less remain, so the screen moves on about two seconds before the
        // timer would end.
        countDownTimer = new AdCountDownTimer((countdownSeconds + 1) * 1000, 1000);
        countDownTimer.start();
        if (adEntity.getAdType() == 1) {
            //显示图片广告
            userguideClose.setVisibility(View.VISIBLE);
            ivAdpage.setVisibility(View.VISIBLE);
            vvAdpage.setVisibility(View.INVISIBLE);
            // An adImage containing ".gif" is animated by Glide straight from that string. Other
            // images are decoded from the entry's savePath.
            if (list.get(0).getAdImage().contains(".gif")) {
                Glide.with(this).load(list.get(0).getAdImage()).asGif().into(ivAdpage);
            } else {
                ivAdpage.setImageBitmap(BitmapUtils.decodeFile(list.get(0).getSavePath()));
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ivAdpage.setLayoutParams(params);
            ivAdpage.setScaleType(ImageView.ScaleType.FIT_XY);
            LogUtils.printTagged("adpage_url", list.get(0).getAdImage());
        } else if (adEntity.getAdType() == 2) {
            //显示视频广告
            vvAdpage.setVisibility(View.VISIBLE);
            ivAdpage.setVisibility(View.INVISIBLE);
            MediaController mediaController = new MediaController(this);
            mediaController.setVisibility(View.INVISIBLE);
            vvAdpage.setMediaController(mediaController);
            vvAdpage.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The info listener is set once the player is prepared. Each info event shows
                    // the skip button after a 50 ms delay, and the rendering-start event also
                    // clears the view's background.
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                        vvAdpage.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    userguideClose.setVisibility(View.VISIBLE);
                                }
                            }, 50);
                            return true;
                        }
                    });
                }
            });

            // The video is read from the guide directory, using the part of adImage from its last
            // "/" onward as the name.
            String mTempPath = UiUtils.getGuideDir() + File.separator;

            String getName = list.get(0).getAdImage();
            String vedioName = getName.substring(getName.lastIndexOf("/"));
            String mTempPath2 = mTempPath + vedioName;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            vvAdpage.setLayoutParams(params);
            vvAdpage.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    // Returning true marks the error as handled, which stops VideoView showing its
                    // own error dialog. The countdown still ends the screen.
                    return true;
                }
            });
            File mFile = new File(mTempPath2);
            LogUtils.printTagged("video_play_size", mFile.length() + "");
            // A file whose length differs from the stored AD_Video_size sets ad_video_down to true
            // and commits it at once.
            if (PrefsHelper.getInstance(this).getInt("AD_Video_size") != mFile.length()) {
                PrefsHelper.getInstance(this).putBoolean("ad_video_down", true).commit();
            }
            ivDefault.setVisibility(View.VISIBLE);
            // Only names ending in mp4, MP4, 3gp or 3GP are played. Any other extension leaves the
            // default image showing for the timer's duration.
            if (!mTempPath2.endsWith("mp4") && !vedioName.endsWith("3gp") && !mTempPath2.endsWith("MP4") && !vedioName.endsWith("3GP")) {
                vvAdpage.setVisibility(View.INVISIBLE);
                ivDefault.setVisibility(View.VISIBLE);
            } else {
                Uri uri = Uri.parse(mTempPath2);
                vvAdpage.setVideoURI(uri);
                vvAdpage.requestFocus();
                vvAdpage.start();
            }

        }

    }


    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.iv_adpage:
            case R.id.tv_videoclick:
                // A tap does nothing unless an ad is loaded and its link type is non-zero.
                // Otherwise the timer keeps running.
                if (adEntity != null && adEntity.getAdLinkType() != 0) {
                    countDownTimer.cancel();
                    StartPageAdHandler startPageAdHandler = new StartPageAdHandler(this, adEntity);
                    startPageAdHandler.onAdClick();
                }
                break;
            case R.id.userguide_close:
                // Cancelling first stops the timer from launching MainActivity a second time after
                // this click.
                countDownTimer.cancel();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                it.setClass(this, MainActivity.class);
                startActivity(it);
                finish();
                break;
        }
    }


    /**
     * Non-static, so its callbacks can start activities and finish WelcomeActivity directly.
     */
    class AdCountDownTimer extends CountDownTimer {

        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Reached only if no tick caught the 2000 ms cutoff. It leaves the same way the cutoff
         * does.
         */
        @Override
        public void onFinish() {
            LogUtils.printAssert("mc==mc时间结束");
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            ActivityTransitions.applyForwardTransition(WelcomeActivity.this);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is looked up again on each tick, and its label shows whole seconds left;
            // for example, 4999 ms reads "4 | 跳过".
            userguideClose = (Button) findViewById(R.id.userguide_close);
            userguideClose.setText((millisUntilFinished / 1000) + " | 跳过");
            LogUtils.printTagged("millisUntilFinished", millisUntilFinished + "");
            if (millisUntilFinished <= 2000) {
                cancel();
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                ActivityTransitions.applyForwardTransition(WelcomeActivity.this);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash cannot be dismissed. Other keys return false without
        // reaching the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A later checkAndLaunch in the same process then goes straight to MainActivity without an
        // ad, unless loggingEnabled is set.
        if (!isAppOnForeground()) {// 应用退到后台
            AppSession.offlineMode = true;
        }
        LogUtils.printAssert("iswelcomeActivity3==" + AppSession.offlineMode);
    }

}
