package com.belvaren.ui.fragments.szb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvaren.modle.szbbean.Indicator;
import com.belvaren.modle.szbbean.JournalInfo;
import com.belvaren.modle.szbbean.NewsPaperNode;
import com.belvaren.ui.App;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.List;

public class SZB_banmianFragment extends Fragment implements OnClickListener {
	@ViewInject(R.id.szb_banmian_webview)
	private WebView szb_banmian_webview;
	@ViewInject(R.id.szb_banmian_pbar)
	private ProgressBar szb_banmian_pbar;
	@ViewInject(R.id.szb_banmian_img_left)
	private ImageView szb_banmian_img_left;
	@ViewInject(R.id.szb_banmian_img_right)
	private ImageView szb_banmian_img_right;
	@ViewInject(R.id.szb_banmian_tv_title)
	public  TextView szb_banmian_tv_title;
	@ViewInject(R.id.szb_banmian_tv_tishi)
	private TextView szb_banmian_tv_tishi;
	
	private View rootview;
	private int scrollWidth;
	private List<Indicator> detailList;

	private float x, y;
	private Handler handler;
	private JournalInfo journalInfo;
	private HttpUtils httpUtils;
	private String currentDate;
	private TranslateAnimation animNext, animpre;
	private TranslateAnimation detailanimNext, detailanimpre;
	private boolean isBr;
	// 当前第几版
	private int currentId = 0, detailId = 0;

	// 会否细节展示
	public boolean isDetail = false;
	private boolean isListRedirect = false;
	private boolean tishiFlag = true;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.szb_banmian_layout, null);
		ViewUtils.inject(this, rootview);
		return rootview;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		App.getInstance();
		scrollWidth = App.px2dip(100);

		// Slides the page 1000 px to the left over 400 ms. The next page's load is started from
		// onAnimationEnd, not here.
		animNext = new TranslateAnimation(0, -1000, 0, 0);
		animNext.setDuration(400);
		animNext.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isBr = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				// The view is hidden once it has slid off, so the old page is not seen while the
				// new one loads.
				szb_banmian_webview.setVisibility(View.INVISIBLE);
				LogUtils.i("anim next end");
				// nextPage already advanced currentId before starting this animation. This
				// callback therefore loads the new page, so currentId must change before
				// startAnimation is called.
				getJurnal(journalInfo.getDetail().get(currentId).getId());
			}
		});
		// This is the mirror of animNext: it slides 1000 px to the right and reloads currentId at
		// the end.
		animpre = new TranslateAnimation(0, 1000, 0, 0);
		animpre.setDuration(400);
		animpre.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isBr = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				szb_banmian_webview.setVisibility(View.INVISIBLE);
				LogUtils.i("anim pre end");
				getJurnal(journalInfo.getDetail().get(currentId).getId());
			}
		});
		detailanimNext = new TranslateAnimation(0, -1000, 0, 0);
		detailanimNext.setDuration(400);
		detailanimNext.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				szb_banmian_webview.setVisibility(View.INVISIBLE);
				// The detail animations page through detailList by detailId instead of the
				// journal's pages by currentId.
				getJurnalDetail(detailList.get(detailId).getId());
			}
		});
		detailanimpre = new TranslateAnimation(0, 1000, 0, 0);
		detailanimpre.setDuration(400);
		detailanimpre.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				szb_banmian_webview.setVisibility(View.INVISIBLE);
				getJurnalDetail(detailList.get(detailId).getId());
			}
		});
		init();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("hzpd_szb_xinwen");
		intentFilter.addAction("hzpd_szb_xinwen_list");
		intentFilter.addAction("hzpd_szb_wangqi");
		// The receiver stays registered until onDestroy, where it is unregistered.
		getActivity().registerReceiver(br, intentFilter);
		// The first page is fetched only when nothing is loaded yet and the node list exists.
		// get(0) needs at least one node.
		if (journalInfo == null && App.nodeList != null) {
			getPage(App.nodeList.getData().get(0));
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(br);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	public void popTishi() {
	}

	private void init() {
	}

	private void getPage(NewsPaperNode node) {
	}

	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	private void prePage() {
	}

	private void nextPage() {
		if (journalInfo == null)
			return;
		if (!isDetail) {
			// currentId is zero-based. With a total of 4 the valid ids are 0 to 3, so from 3 the
			// toast is shown instead of advancing.
			if (currentId + 1 < journalInfo.getTotal()) {
				currentId++;
				szb_banmian_webview.startAnimation(animNext);
			} else {
				T.toast("已到最后一版");
			}
		}
	}

	private void getJurnal(String pager) {
		// The URL path is first node id / currentDate / Paper / pager.html. File.separator is "/"
		// on Android.
		String url = "http://news.example/cms_json/xmwb/Newspaper/"
				+ App.nodeList.getData().get(0).getNodeid() + File.separator + currentDate
				+ File.separator + "Paper" + File.separator + pager + ".html";
		LogUtils.i("url-->" + url);
		szb_banmian_webview.loadUrl(url);
	}

	private void getJurnalDetail(String pager) {
		LogUtils.i("getJurnalDetail");
	}
}
