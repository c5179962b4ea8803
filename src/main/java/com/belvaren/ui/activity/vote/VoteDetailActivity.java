/*
 * Shows one vote option loaded by its option id and lets the user vote for just that option.
 * onCreate reads newsid, optionid, subjectid and isRadio from the intent, hides the vote button
 * when isRadio is "1", then fetches the option's name, description, image and status. A successful
 * vote sets isVoted, which blocks further votes and makes the back button return result code 1990
 * with the option id, the code VoteActivity's onActivityResult handles.
 */
package com.belvaren.ui.activity.vote;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ui.activity.MBaseActivity;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class VoteDetailActivity extends MBaseActivity {

	@ViewInject(R.id.voted_ll_back)
	private LinearLayout voted_ll_back;
	@ViewInject(R.id.vote_detail_imge)
	private ImageView vote_detail_imge;
	@ViewInject(R.id.vote_detail_tv_bottom)
	private TextView vote_detail_tv_bottom;
	@ViewInject(R.id.vote_detail_tv_right)
	private TextView vote_detail_tv_right;

	@ViewInject(R.id.vote_detail_bt_submit)
	private Button vote_detail_bt_submit;
	private String optid;
	private JSONObject object;
	private String newsid;
	/**
	 * Only a setvote response with code 200 sets this; it decides both the back result and whether
	 * vote sends a request.
	 */
	private boolean isVoted;
	private String isRadio;
	private String subjectid;
	private String uid;
	private String androidId;
	/**
	 * count, paint, text and the width fields are read only by measureText.
	 */
	private int count = 0;
	private boolean imageMeasured = false;

	private Paint paint = new Paint();
	private int screenWidth = 0;
	private String text = "";
	private float textTotalWidth = 0;
	private float textWidth = 0;

	@OnClick(R.id.voted_ll_back)
	private void back(View v) {
		// Without a vote the result is 0, which VoteActivity's onActivityResult ignores.
		if (isVoted) {
			Intent intent = new Intent();
			intent.putExtra("optid", optid);
			setResult(1990, intent);
		} else {
			setResult(0);
		}
		finish();

	}

	private void drawImageViewDone(int left, int right) {
	}

	private void getInfoFromServer() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("optid", optid);
		params.addBodyParameter("device", androidId);
		params.addBodyParameter("uid", uid);
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.HOST_URL_API + "/Votev2/getoptbyoptid", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.i("");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.i(arg0.result);
						JSONObject js = JSONObject.parseObject(arg0.result);
						int code = js.getIntValue("code");
						if (200 == code) {
							// The data must hold an option object with name, description, imageurl
							// and status; one StringBuilder serves both texts by resetting its
							// length between them.
							object = js.getJSONObject("data");
							StringBuilder sb = new StringBuilder();

							sb.append("名\t称：");
							sb.append(object.getJSONObject("option").getString("name"));
							sb.append("\n");

							vote_detail_tv_right.setText(sb.toString());
							sb.setLength(0);
							sb.append("简\t介：" + "\n");
							sb.append("    " + object.getJSONObject("option").getString("description"));
							vote_detail_tv_bottom.setText(sb.toString());
							mImageLoader.displayImage(object.getJSONObject("option").getString("imageurl"),
									vote_detail_imge, diOp1);
							String status = object.getJSONObject("option").getString("status");
							// A status of "1" turns off clicks on the vote button, so vote is not
							// reached from it.
							if ("1".equals(status)){
								vote_detail_bt_submit.setClickable(false);
							}
						}

					}

				});

	}

	private void measureText() {
		if (text.length() > 0) {
			
			if (count > text.length()) {
				
			}
			String s = text.substring(0, text.length());
			float stringLength = paint.measureText(s);
			// l is how many more characters of width textWidth fit into textTotalWidth after the
			// measured text; while it is positive it is added to count and the method calls
			// itself.
			int l = (int) ((textTotalWidth - stringLength) / textWidth);
			if (l > 0) {
				count += l;
				measureText();// 递归获得能显示的字数
			}
		}
	}

	@OnClick(R.id.vote_detail_bt_submit)
	private void vote(View v) {
		// Only a vote already made on this screen is blocked here; the request sends uid, which
		// stays empty when the user is not logged in.
		if (isVoted) {
			T.toast("已投票！");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("device", androidId);
		params.addBodyParameter("subjectid", subjectid);
		params.addBodyParameter("optionid", optid);
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.HOST_URL_API + "/Votev2/setvote", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.i("submit-->" + arg0.result);
						JSONObject js = JSONObject.parseObject(arg0.result);
						int code = js.getIntValue("code");
						if (200 == code) {
							T.toast(js.getString("data"));
							isVoted = true;

						}

					}

				});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_detail_layout);
		ViewUtils.inject(this);

		newsid = getIntent().getStringExtra("newsid");
		optid = getIntent().getStringExtra("optionid");
		subjectid = getIntent().getStringExtra("subjectid");
		isRadio = getIntent().getStringExtra("isRadio");
		androidId = MyCommonUtil.getMyUUID(this);

		uid = "";
		if (spu.getIsLogin()) {
			uid = spu.getUserId();
		}

		// With isRadio "1" this screen shows the option without its own vote button.
		if ("1".equals(isRadio)) {
			vote_detail_bt_submit.setVisibility(View.GONE);
		}

		getInfoFromServer();

	}
}
