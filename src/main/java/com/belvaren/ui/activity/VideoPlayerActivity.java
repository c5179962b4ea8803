/*
 * Activity whose only view is a VideoView created in code. When a "path" extra is present, it
 * attaches playback controls, sets the URI and starts playing; with no path the screen stays
 * empty. Playback pauses in onPause.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视频播放：全屏播放 "path" 的视频，"title" 为标题。
 */
public class VideoPlayerActivity extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		setContentView(videoView);
		setTitle(getIntent().getStringExtra("title"));
		String path = getIntent().getStringExtra("path");
		if (path != null) {
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoURI(Uri.parse(path));
			videoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}
}
