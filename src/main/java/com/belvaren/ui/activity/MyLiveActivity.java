/*
 * Shows a live feed for the NewsBean passed under the "newbean" extra. The first 15 items load on
 * create. After that, a pull gesture or a timer firing every flushTime seconds fetches items after
 * adapter.getIndex(). MyLiveNetWork replies through handler, whose what codes choose replace,
 * append or end-of-refresh. The timer is cancelled in onDestroy.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.PicListView_Adapter;
import com.belvaren.modle.Live;
import com.belvaren.modle.NewsBean;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.MyLiveNetWork;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyLiveActivity extends MBaseActivity {

	private PullToRefreshListView live_lv;
	private PicListView_Adapter adapter;
	private RelativeLayout mRLayoutTitle;
	private LinearLayout live_title_personal;
	private TextView live_subject;
	private NewsBean nb;
	private MyLiveNetWork mynetwork;
	/**
	 * Seconds between timed refreshes; 10 gives a first delay and a period of 10 * 1000 = 10000
	 * ms.
	 */
	private static int flushTime = 10;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtils.i("msg.what-->" + msg.what);
			// -1 only logs; 0x0001 replaces the whole list; 0x0002 appends new items and ends the
			// pull spinner; 0x0003 only ends the spinner.
			switch (msg.what) {
			case -1:
				LogUtils.i("error!");
				break;
			case 0x0001:
				ArrayList<Live> databean = (ArrayList<Live>) msg.obj;
				LogUtils.i("databean-->" + databean.get(0).getImg());
				adapter.setList(databean);
				break;
			case 0x0002:
				ArrayList<Live> flushList = (ArrayList<Live>) msg.obj;
				LogUtils.i("databean-->" + flushList.get(0).getImg());

				adapter.addList(flushList);
				live_lv.onRefreshComplete();
				break;
			case 0x0003:
				live_lv.onRefreshComplete();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylive);
		// Required: onCreate reads the nid and title from it straight away.
		nb = (NewsBean) getIntent().getSerializableExtra("newbean");
		Log.i("nid-->", nb.getNid());
		init();
		live_subject.setText(nb.getTitle());
	}

	private void init() {
		mRLayoutTitle = (RelativeLayout) findViewById(R.id.live_title_layout);
		live_subject = (TextView) findViewById(R.id.live_subject);
		live_title_personal = (LinearLayout) findViewById(R.id.live_title_personal);
		live_title_personal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyLiveActivity.this.onBackPressed();
			}
		});
		mynetwork = new MyLiveNetWork();
		live_lv = (PullToRefreshListView) findViewById(R.id.live_lv);
		live_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// The header label records the date and time of this pull.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				refresh();
			}
		});
		adapter = new PicListView_Adapter(new ArrayList<Live>(),
				MyLiveActivity.this);
		live_lv.setAdapter(adapter);
		if (NetManagerUtil.isNetworkConnected()) {
			// Requests page "1" with 15 items; without a network only a toast shows and the list
			// stays empty.
			mynetwork.getNews(nb.getNid(), "1", "15", handler);
		} else {
			Toast.makeText(this, "网络错误，请重新连接", Toast.LENGTH_SHORT).show();
		}

		// tExit and task are field initializers, so both exist before onCreate calls init;
		// scheduling here starts timed refreshes after the first delay.
		tExit.schedule(task, flushTime * 1000, flushTime * 1000); // 时间间隔
	}

	private void isNightModle(Boolean _nightModleFlag) {
		if (_nightModleFlag) {
			live_lv.setBackgroundColor(getResources().getColor(
					R.color.black_bg));

		} else {
			live_lv.setBackgroundColor(getResources().getColor(R.color.white_bg));
		}

	}

	@Override
	public void onBackPressed() {
		AAnim.ActivityFinish(this);
		finish();
	}

	/**
	 * Timer runs task on its own background thread, not the UI thread.
	 */
	Timer tExit = new Timer();

	java.util.TimerTask task = new java.util.TimerTask() {

		@Override
		public void run() {

			refresh();

		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling stops further timed refresh calls once the screen is destroyed.
		tExit.cancel();
		super.onDestroy();
	}

	public void refresh() {
		if (NetManagerUtil.isNetworkConnected()) {
			LogUtils.i("index-->" + adapter.getIndex());
			if (NetManagerUtil.isNetworkConnected()) {

				// Asks only for items after the adapter's current index, so a reply adds to what
				// is shown instead of reloading it.
				mynetwork.getNewsInc(nb.getNid(), adapter.getIndex(), handler);
			} else {
				Toast.makeText(this, "网络错误，请重新连接", Toast.LENGTH_SHORT).show();
			}

		} else {
			// ends a pull's spinner; this also runs on the timer thread, so it goes through handler
			handler.sendEmptyMessage(0x0003);
		}

	}

}
