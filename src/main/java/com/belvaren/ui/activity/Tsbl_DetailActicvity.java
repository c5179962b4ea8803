/*
 * Shows one tip-off record fetched by its intent "id" and lets a logged-in user post a comment on
 * it. onCreate reads the extras, wires the views and ends by calling getInfo, whose POST response
 * fills the title, text, image grid and a vertical list of handling replies followed by user
 * comments. Tapping the header opens a small popup whose font item toggles a second, prebuilt
 * popup; replay posts the typed text. The "rec" extra decides whether finish() reopens
 * MainActivity, and both the back button and a rightward swipe end the page through that override.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.adapter.TSBL_detailimg_adapter;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.DotView;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lxy.smoothimg.SpaceImageDetailActivity;

/**
 * A single onClick serves the back button, the header, the send icon and the three items of the
 * text-size popup, told apart by view id.
 */
public class Tsbl_DetailActicvity extends MBaseActivity implements
		OnClickListener {

	@ViewInject(R.id.tsbl_detail_l1)
	private TextView tsbl_detail_l1;
	@ViewInject(R.id.tsbl_detail_l2)
	private TextView tsbl_detail_l2;
	@ViewInject(R.id.tsbl_detail_l3)
	private TextView tsbl_detail_l3;
	@ViewInject(R.id.tsbl_detail_listview)
	private LinearLayout tsbl_detail_listview;
	@ViewInject(R.id.tsbl_detail_grid)
	private GridView tsbl_detail_grid;
	@ViewInject(R.id.tsbldetail_iv_comm)
	private ImageView tsbldetail_iv_comm;
	@ViewInject(R.id.tsbldetail_et_comm)
	private EditText tsbldetail_et_comm;
	@ViewInject(R.id.tsbl_detail_back)
	private LinearLayout tsbl_detail_back;
	@ViewInject(R.id.tsbldetails_title_pl)
	private LinearLayout tsbldetails_title_pl;
	@ViewInject(R.id.tsbldetails_title_num)
	private TextView tsbldetails_title_num;

	@ViewInject(R.id.tsbldetail_ll)
	private LinearLayout tsbldetail_ll;
	/**
	 * Record id from the intent; sent as "id" both when loading the detail and when posting a
	 * comment.
	 */
	private String id;
	/**
	 * Null when the page was opened without a "rec" extra; finish() uses that to decide whether to
	 * start MainActivity.
	 */
	private String rec;
	private CustomProgressDialog dialog;
	/**
	 * Read once in onCreate, so a login that happens while this page is open is not reflected in
	 * the uid sent by replay or getInfo.
	 */
	private String uid;
	/**
	 * Touch-down position, kept between touch events so the move on ACTION_UP can be measured from
	 * it.
	 */
	private float XX;
	private float YY;
	private LayoutInflater inflater;
	private TSBL_detailimg_adapter adapter;

	@ViewInject(R.id.tsbl_dot)
	private DotView tsbl_dot;

	private void popUp() {
	}

    /**
     * The grid adapter is created and attached before getInfo runs, because the load response
     * hands its image array to that adapter.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tsbl_detail);

		ViewUtils.inject(this);
		Intent i = getIntent();
		id = i.getStringExtra("id");
		try {
			rec = i.getStringExtra("rec");
			uid = spu.getUserId();

			inflater = LayoutInflater.from(this);
			initPopu();
			tsbldetail_iv_comm.setOnClickListener(this);
			tsbldetails_title_pl.setOnClickListener(this);
			tsbl_detail_back.setOnClickListener(this);
			// horizontal swipe from left to right closes the page
			tsbldetail_ll.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					LogUtils.i("touch");
					switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						XX = arg1.getX();
						YY = arg1.getY();
					case MotionEvent.ACTION_UP:
						float XX_ = arg1.getX() - XX;
						float YY_ = arg1.getY() - YY;

						// The move must be more horizontal than vertical by over 50 px and go
						// right by over 100 px to close the page; for example dx 150, dy 40 gives
						// 110 > 50 and 150 > 100, so finish() runs, while dx 90 does nothing.
						if ((Math.abs(XX_) - Math.abs(YY_)) > 50) {
							if (XX_ > 100) {
								LogUtils.i("left-right");
								finish();
							} else if (XX_ < -100) {
								LogUtils.i("right-left");
							}
						}
					}
					// Returning true consumes ACTION_DOWN, which is what lets this listener go on
					// to receive the ACTION_UP of the same gesture.
					return true;
				}
			});
			adapter = new TSBL_detailimg_adapter(this);
			tsbl_detail_grid.setAdapter(adapter);
			tsbl_detail_grid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long arg3) {
							Intent intent = new Intent(Tsbl_DetailActicvity.this,
									SpaceImageDetailActivity.class);

							// The adapter maps the tapped position back to the image URL it was
							// filled with from the "images" array.
							String urlPath = adapter.getUrl(position);
							LogUtils.i("urlPath-->" + urlPath);
							intent.putExtra("images", urlPath);

							int[] location = new int[2];
							// 获得点击的imageView在屏幕上的位置
							view.getLocationOnScreen(location);

							intent.putExtra("locationX", location[0]);
							intent.putExtra("locationY", location[1]);
							intent.putExtra("width", view.getWidth());
							intent.putExtra("height", view.getHeight());

							startActivity(intent);
							// Turns off the default window animation; the extras above give the
							// tapped thumbnail's screen position and size for the image viewer.
							overridePendingTransition(0, 0);
						}
					});

			getInfo();
		} catch (Exception e) {
			// Any exception during setup leaves rec non-null, so a later finish() closes the page
			// without starting MainActivity.
			rec = "22";
		}
	}

	/**
	 * Chooses, in the header popup's font handler, between dismissing the text-size popup and
	 * showing it; dissmissPopupWindows resets it to false.
	 */
	private boolean mFlagPopuShow;
	private PopupWindow mPopupWindow;
	private RelativeLayout mRelativeLayoutTitleRoot;
	private RelativeLayout mRelativeLayoutPopuBig;
	private RelativeLayout mRelativeLayoutPopuCenter;
	private RelativeLayout mRelativeLayoutPopuSmaill;

	/**
	 * The text-size popup is built once and reused; its three rows route clicks to this activity's
	 * onClick, where each one only closes the popup.
	 */
	private void initPopu() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.text_size_popu_layout, null);
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ColorDrawable colorDrawable = new ColorDrawable(0);
		mPopupWindow.setBackgroundDrawable(colorDrawable);
		mPopupWindow.setOutsideTouchable(true);
		mRelativeLayoutPopuBig = (RelativeLayout) view
				.findViewById(R.id.news_textsize_big_id);
		mRelativeLayoutPopuCenter = (RelativeLayout) view
				.findViewById(R.id.text_size_popu_center_root_id);
		mRelativeLayoutPopuSmaill = (RelativeLayout) view
				.findViewById(R.id.text_size_popu_smail_root_id);
		mRelativeLayoutPopuBig.setOnClickListener(this);
		mRelativeLayoutPopuCenter.setOnClickListener(this);
		mRelativeLayoutPopuSmaill.setOnClickListener(this);
	}

	/**
	 * Does nothing when the popup was never built or is already hidden, so it can be called from
	 * any click without checks.
	 */
	private void dissmissPopupWindows() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				mFlagPopuShow = false;
			}
		}
	}

	/**
	 * Builds a fresh header popup on every call, anchored under the comment-count header; each of
	 * its four icons first dismisses it, and the font icon then toggles the text-size popup.
	 */
	private void popUpwindow() {
		final PopupWindow pw = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.newsdetail_popupwindow_layout, null);
		pw.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pw.setContentView(view);
		pw.setBackgroundDrawable(new ColorDrawable(0));
		pw.setOutsideTouchable(true);

		ImageView pop_fenxiang_img = (ImageView) view
				.findViewById(R.id.pop_fenxiang_img);
		ImageView pop_shoucang_img = (ImageView) view
				.findViewById(R.id.pop_shoucang_img);
		ImageView pop_ziti_img = (ImageView) view
				.findViewById(R.id.pop_ziti_img);
		ImageView pop_xiazai_iv = (ImageView) view
				.findViewById(R.id.pop_xiazai_iv);
		pop_xiazai_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pw.dismiss();

			}
		});
		pop_fenxiang_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pw.dismiss();
			}
		});
		pop_shoucang_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pw.dismiss();
				SPUtil spu = SPUtil.getInstance(Tsbl_DetailActicvity.this);
				spu.getIsLogin();
			}
		});
		pop_ziti_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pw.dismiss();
				if (mFlagPopuShow) {
					dissmissPopupWindows();
				} else {
					mPopupWindow.showAsDropDown(tsbldetails_title_pl, -30, -15);
				}
				mFlagPopuShow = mFlagPopuShow;
			}
		});
		// Offset -60,-15 shifts it left and up from the header; the text-size popup uses -30,-15
		// against the same anchor.
		pw.showAsDropDown(tsbldetails_title_pl, -60, -15);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tsbl_detail_back:
			finish();
			break;
		case R.id.tsbldetails_title_pl:
			popUpwindow();
			break;
		case R.id.tsbldetail_iv_comm: {
			// An empty field only shows a toast; anything else, whitespace included, is passed to
			// replay.
			String comm = tsbldetail_et_comm.getText().toString();
			if (comm == null || "".equals(comm)) {
				T.toast("回复内容不可为空！");
			} else {
				replay(comm);
			}
			break;
		}
		case R.id.news_textsize_big_id:
			dissmissPopupWindows();

			break;
		case R.id.text_size_popu_center_root_id:
			dissmissPopupWindows();

			break;
		case R.id.text_size_popu_smail_root_id:
			dissmissPopupWindows();

			break;
		default:
			break;
		}

	}

	/**
	 * Posts the comment for record id as user uid; nothing is sent unless spu reports a logged-in
	 * user.
	 */
	private void replay(String comm) {
		if (spu.getIsLogin()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", id);
			params.addBodyParameter("uid", uid);// 评论人
			params.addBodyParameter("content", comm);// 评论内容
			params.addBodyParameter("siteid", "10");
			httpUtils.send(HttpMethod.POST, AppConstant.url("http://api.news.example/api.php?s=", AppConstant.HOST_URL_API) + "/Tipoffs/setComment",
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							T.toast("服务器未响应！");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LogUtils.i(arg0.result.toString());
							try {
								JSONObject o = JSONObject.parseObject(arg0.result.toString());
								int code = o.getIntValue("code");
								// Only code 200 clears the input; any other code keeps the text so
								// it can be resent, and a body that fails to parse gives no toast.
								if (200 == code) {
									tsbldetail_et_comm.setText("");
									T.toast("评论成功！");
								} else {
									T.toast("评论失败！");
								}
							} catch (Exception e) {

							}

						}
					});
		} else {
			T.toast("请登录！");
		}

	}

	@Override
	public void finish() {
		if(rec == null){
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
		}
		super.finish();
	}

	/**
	 * With no network only a toast is shown and no progress dialog opens; otherwise the dialog
	 * stays up until one of the two callbacks dismisses it.
	 */
	private void getInfo() {
		if (!NetManagerUtil.isNetworkConnected()) {
			T.toast("网络异常！请检查网络");
		} else {
			showDialog();
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", id);
			params.addBodyParameter("siteid", "10");
			// A guest still loads the record, sending an empty uid instead of the stored one.
			if (spu.getIsLogin()) {
				params.addBodyParameter("uid", uid);
			} else {
				params.addBodyParameter("uid", "");
			}
			httpUtils.send(HttpMethod.POST, AppConstant.url("http://api.news.example/api.php?s=", AppConstant.HOST_URL_API) + "/Tipoffs/getTipoffsInfo", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							try {
								JSONObject o = JSONObject.parseObject(arg0.result);
								// A non-200 code shows the server's "msg" and leaves every view
								// unfilled.
								if (200 != o.getIntValue("code")) {
									T.toast(o.getString("msg"));
									return;
								}
								// The record, its pictures, then the handling replies and the
								// users' comments under it.
								JSONObject data = o.getJSONObject("data");
								tsbl_detail_l1.setText(data.getString("title"));
								tsbl_detail_l2.setText(data.getString("name") + "  " + data.getString("time"));
								tsbl_detail_l3.setText("\t\t" + data.getString("content"));
								// Replies and comments are appended to the existing list view, so
								// each successful load adds to whatever rows it already holds.
								adapter.setData(data.getJSONArray("images"));
								JSONArray replay = data.getJSONArray("replay");
								for (int k = 0; k < replay.size(); k++) {
									tsbl_detail_listview.addView(getReplayView(replay.getJSONObject(k)));
								}
								JSONArray comment = data.getJSONArray("comment");
								for (int k = 0; k < comment.size(); k++) {
									tsbl_detail_listview.addView(getReply(comment.getJSONObject(k)));
								}
								// The header count is the number of user comments only; handling
								// replies above them are not counted.
								tsbldetails_title_num.setText(String.valueOf(comment.size()));
							} catch (Exception e) {
								LogUtils.i("tipoff detail: " + e);
							}
						}
					});
		}
	}

	/**
	 * Builds one user-comment row; "dateline" is a Unix time in seconds, compared with the current
	 * time in seconds and turned into whole elapsed minutes.
	 */
	private View getReply(JSONObject o) {
		View v = inflater.inflate(R.layout.tsbl_detail_item2, null);

		TextView content = (TextView) v.findViewById(R.id.tsbl_di2_tv_1);
		TextView date = (TextView) v.findViewById(R.id.tsbl_di2_tv_2);
		TextView title = (TextView) v.findViewById(R.id.tsbl_di2_tv_3);
		TextView dept = (TextView) v.findViewById(R.id.tsbl_di2_tv_4);
		content.setText(o.getString("time") + "[回复]");
		// A missing or non-numeric dateline throws here, and getInfo's catch stops adding the rows
		// that follow.
		long dateline = Long.parseLong(o.getString("dateline"));
		long now = System.currentTimeMillis() / 1000;
		long m_ = (now - dateline) / 60;
		String time;
		// Buckets use integer division and the first match wins: 120 minutes gives 2 hours, 45
		// days (64800 minutes) fails the day test since 45 > 30 and gives 45/30 = 1 month, and
		// over 12 months falls to years.
		if (m_ < 60) {
			time = m_ + "分钟前";
		} else if (m_ / 60 <= 24) {
			time = m_ / 60 + "小时前";
		} else if (m_ / 60 / 24 <= 30) {
			time = m_ / 60 / 24 + "天前";
		} else if (m_ / 60 / 24 / 30 <= 12) {
			time = m_ / 60 / 24 / 30 + "个月前";
		} else {
			time = m_ / 60 / 24 / 30 / 12 + "年前";
		}
		date.setText(time);
		title.setText("\t\t" + o.getString("content"));
		dept.setText("回复人：" + o.getString("critics"));
		return v;
	}

	/**
	 * Builds one handling-reply row with the same elapsed-time buckets as getReply, plus the
	 * reply's "dept" text and a status label.
	 */
	private View getReplayView(JSONObject o) {
		View v = inflater.inflate(R.layout.tsbl_detail_item1, null);
		TextView title = (TextView) v.findViewById(R.id.tsbl_di1_tv_1);
		TextView content = (TextView) v.findViewById(R.id.tsbl_di1_tv_2);
		TextView datitle = (TextView) v.findViewById(R.id.tsbl_di1_tv_3);
		TextView dacontent = (TextView) v.findViewById(R.id.tsbl_di1_tv_4);
		TextView dept = (TextView) v.findViewById(R.id.tsbl_di1_tv_5);
		title.setText(o.getString("time") + "[回复]");
		long dateline = Long.parseLong(o.getString("dateline"));
		long now = System.currentTimeMillis() / 1000;
		long m_ = (now - dateline) / 60;
		String time;
		if (m_ < 60) {
			time = m_ + "分钟前";
		} else if (m_ / 60 <= 24) {
			time = m_ / 60 + "小时前";
		} else if (m_ / 60 / 24 <= 30) {
			time = m_ / 60 / 24 + "天前";
		} else if (m_ / 60 / 24 / 30 <= 12) {
			time = m_ / 60 / 24 / 30 + "个月前";
		} else {
			time = m_ / 60 / 24 / 30 / 12 + "年前";
		}
		content.setText(time);
		datitle.setText("\t\t" + o.getString("content"));
		dacontent.setText(o.getString("dept"));
		LogUtils.i("3");
		// Each listed status string maps to a fixed label; any other status leaves the last text
		// view as the layout defines it.
		if ("5".equals(o.getString("status"))) {
			dept.setText("已核转");
		} else if ("9".equals(o.getString("status"))) {
			dept.setText("已受理");
		} else if ("30".equals(o.getString("status"))) {
			dept.setText("已回复");
		} else if ("70".equals(o.getString("status"))) {
			dept.setText("申结未通过");
		} else if ("80".equals(o.getString("status"))) {
			dept.setText("申请办结");
		} else if ("99".equals(o.getString("status"))) {
			dept.setText("已办结");
		}
		return v;
	}

	/**
	 * Replaces the dialog field on every load, so the getInfo callbacks dismiss the dialog from
	 * the most recent call.
	 */
	private void showDialog() {
		dialog = CustomProgressDialog.createDialog(this, false);
		dialog.show();
	}
}
