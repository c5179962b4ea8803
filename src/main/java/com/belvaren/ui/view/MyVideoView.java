/*
 * Builds a channel-list page the first time getView is called: it inflates the layout, adds a
 * title bar, and, only when NetManagerUtil reports a connection, fills the list with three made-up
 * channels. Without a connection it shows a toast and gives the list no adapter. Tapping the first
 * row opens MyVideoActivity with that channel's name, and other rows only show a toast. The
 * activity sits in a static field, so every instance uses the activity passed to the most recent
 * constructor.
 */
package com.belvaren.ui.view;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaren.adapter.MyVideoAdapter;
import com.belvaren.custorm.MainTitleView;
import com.belvaren.modle.entity.VideoChannelEntity;
import com.belvaren.ui.activity.myvideo.MyVideoActivity;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.xmwb.R;

import java.util.ArrayList;

/**
 * 我的视界
 */
public class MyVideoView {
	/** 本类所在的父容器 */
	private static FragmentActivity mActivity;
	/**
	 * Stays null until the first getView call and marks whether init has run.
	 */
	private View mView;
	private TextView video_frame_back;
	private ListView video_frame_lv;

	private MyVideoAdapter myVideoAdapter;
	private ArrayList<VideoChannelEntity> data = new ArrayList<VideoChannelEntity>();
	
	private MainTitleView 		  titleview;
	private RelativeLayout  	  mRLayoutTitle;

	public MyVideoView(FragmentActivity activity) {
		mActivity = activity;
	}

	private void addTitleView() {
		mRLayoutTitle = (RelativeLayout) mView.findViewById(R.id.video_title_layout);
		titleview = new MainTitleView(mActivity, R.string.left_video);
		mRLayoutTitle.addView(titleview.getView());
	}
	
	private void init() {
		mView = LayoutInflater.from(mActivity).inflate(R.layout.video_frame,
				null);
		addTitleView();
		initChild();
	}

	private void initChild() {
		video_frame_back = (TextView) mView
				.findViewById(R.id.video_frame_back);
		// The network is checked once, during the first getView call, and not again later.
		if(NetManagerUtil.isNetworkConnected()){
			video_frame_lv = (ListView) mView
					.findViewById(R.id.video_frame_lv);
			video_frame_lv.setDividerHeight(0);
			myVideoAdapter = new MyVideoAdapter(mActivity);
			setAdapterData();
			myVideoAdapter.appendData(data, true);
			video_frame_lv.setOnItemClickListener(listener);
			video_frame_lv.setAdapter(myVideoAdapter);
		}else{
			Toast.makeText(mActivity, "网络错误，请检查网络!", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 模拟数据
	 */
	private void setAdapterData() {
		// Creates three entries whose strings end in the index 0, 1 and 2.
		for (int i = 0; i < 3; i++) {
			VideoChannelEntity videoChannelEntity = new VideoChannelEntity(null, "电视台" + i, "正在播放：节目" + i);
			data.add(videoChannelEntity);
		}

	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only row 0 starts playback, and position is used directly as an index into data.
			if(position == 0){
				Toast.makeText(mActivity, "视频直播", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// The channel string goes to MyVideoActivity under the extra key "name".
				intent.putExtra("name", data.get(position).getChannel());
				intent.setClass(mActivity, MyVideoActivity.class);
				mActivity.startActivity(intent);
			}else{
				Toast.makeText(mActivity, "目前没有节目，请选择其他!", Toast.LENGTH_SHORT).show();
			}	
		}
	};
	/**
	 * The first call inflates and wires the page, and later calls return that same view.
	 */
	public View getView() {
		if (mView == null) {
			init();
		}
		return mView;
	}
}
