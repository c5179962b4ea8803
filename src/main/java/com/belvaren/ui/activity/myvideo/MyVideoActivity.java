/*
 * Shows a live channel player whose title bar displays the intent's "name" extra and whose start
 * and pause buttons drive a VideoView. Starting plays the RTSP address, which the xmwb.live.rtsp
 * system property can override. It also launches a single RTPReceiveUDP thread that onDestroy
 * closes. One shared click listener routes back, start and pause by view id, and back also plays
 * the finish animation.
 */
package com.belvaren.ui.activity.myvideo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.belvaren.framework.ActionEvent;
import com.belvaren.framework.IActionEventListener;
import com.belvaren.utils.AAnim;
import com.belvaren.xmwb.R;

public class MyVideoActivity extends Activity implements IActionEventListener {
    private View mView;
    private RelativeLayout amv_root;
    private ImageView amv_back;
    private TextView amv_title;
    private String channelName;
    private VideoView videoView;
    private Button start;
    private Button pause;
    /**
     * rtsp地址（系统属性 "xmwb.live.rtsp"）
     */
    private String rtspUrl = System.getProperty("xmwb.live.rtsp", "rtsp://203.0.113.10:554/live/1/66251FC11353191F/e7ooqwcfbqjoo80j.sdp");
    /**
     * 接收直播流的 RTP 包（UDP），收到的数据交给播放器解码
     */
    private RTPReceiveUDP rtpReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        // Read before init() because init() puts this value into the title view; a missing extra
        // leaves it null.
        channelName=getIntent().getStringExtra("name");
        init();

    }

    private void init(){
        // The layout is inflated again into mView and set as the content view, so every
        // findViewById below searches that copy.
        mView= LayoutInflater.from(this).inflate(R.layout.activity_my_video,null);
        setContentView(mView);
        amv_root=(RelativeLayout)mView.findViewById(R.id.amv_root);
        amv_back=(ImageView)mView.findViewById(R.id.amv_back);
        amv_title=(TextView)mView.findViewById(R.id.amv_title);
        amv_title.setText(channelName);
        amv_back.setOnClickListener(listener);
        videoView=(VideoView)mView.findViewById(R.id.amv_vv);
        start=(Button)mView.findViewById(R.id.start);
        pause=(Button)mView.findViewById(R.id.pause);
        start.setOnClickListener(listener);
        pause.setOnClickListener(listener);
    }

    /**
     * Switches the title bar between the night and day background and text colours.
     */
    private void isNightModle(boolean isNight){
        if(isNight){
            amv_root.setBackgroundColor(getResources().getColor(R.color.blue_night_title_bg));
            amv_title.setTextColor(getResources().getColor(R.color.blue_night_title_txt_bg));
        }else{
            amv_root.setBackgroundColor(getResources().getColor(R.color.blue_title_bg));
            amv_title.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * finish() runs first, then AAnim.ActivityFinish applies the exit transition for this
     * activity.
     */
    private void mFinish(){
        finish();
        AAnim.ActivityFinish(this);
    }

    /**
     * Pausing works only during playback; a tap while stopped, or a second tap after pausing,
     * shows the "not playing yet" toast instead.
     */
    private void myPause(){
        if(videoView.isPlaying()){
            videoView.pause();
        }else{
            Toast.makeText(this,"视频还没播放",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each start tap resets the URI and restarts playback, but the null check keeps a second
     * receiver thread from being created on repeated taps.
     */
    private void myPlay(){
        videoView.setVideoURI(Uri.parse(rtspUrl));
        videoView.requestFocus();
        videoView.start();
        if (rtpReceiver == null) {
            rtpReceiver = new RTPReceiveUDP();
            rtpReceiver.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is closed before super.onDestroy() so its socket and loop stop with the
        // screen; clearing the field drops the stopped thread.
        if (rtpReceiver != null) {
            rtpReceiver.close();
            rtpReceiver = null;
        }
        super.onDestroy();
    }
    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.amv_back:
                    System.out.println("退出");
                    mFinish();
                    break;
                case R.id.start:
                    System.out.println("开始");
                    myPlay();
                    break;
                case R.id.pause:
                    System.out.println("暂停");
                    myPause();
                    break;
            }
        }
    };
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mFinish();
    }

    /**
     * Accepts any framework action event without acting on it and always returns 0.
     */
    @Override
    public int ActionEventListener(ActionEvent event) {
        return 0;
    }
}
