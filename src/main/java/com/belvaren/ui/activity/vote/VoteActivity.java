/*
 * Shows a vote by first loading the subject's header info, then its option groups, with one
 * VoteGroupFragment per group in a tabbed ViewPager, and then submits the chosen options. Control
 * runs getVoteBaseInfo, then setBaseInfo, then MyAdapter.setSubjectId, then getVoteMassage, and
 * each fragment is built from the isVote and isRadio values already set, so that order matters.
 * Fragments reach back through the shared handler: message 111 resizes the pager and 112 clears a
 * selection across groups. A result code 1990 from VoteDetailActivity marks its option as voted
 * here.
 */
package com.belvaren.ui.activity.vote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.vote.VoteBaseInfo;
import com.belvaren.modle.vote.VoteTitleBean;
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
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VoteActivity extends MBaseActivity {
	@ViewInject(R.id.vote_ll_back)
	private LinearLayout vote_ll_back;
	@ViewInject(R.id.title_content)
	private TextView title_content;
	@ViewInject(R.id.vote_title_layout)
	private RelativeLayout vote_title_layout;
	@ViewInject(R.id.vote_titlepic)
	private ImageView vote_titlepic;
	@ViewInject(R.id.vote_info_tv)
	private TextView vote_info_tv;

	@ViewInject(R.id.vote_indicator)
	private TabPageIndicator indicator;
	@ViewInject(R.id.vote_btn_vote)
	private Button vote_btn_vote;

	@ViewInject(R.id.vote_body_scroll)
	private ScrollView vote_body_scroll;
	@ViewInject(R.id.vote_pager)
	private ViewPager pager;

	private MyAdapter adapter;
	private String newsid;
	private VoteBaseInfo voteBaseinfo;
	/**
	 * Set from the base info; "0" submits the single option from adapter.getOpt(), any other value
	 * submits every group's checked ids.
	 */
	private String isRadio;// 是否单选
	// 块：是否投票过了
	private String isVote;

	/**
	 * Both the handler and onPageSelected read its density to size the pager, so it must be filled
	 * before any response arrives.
	 */
	private DisplayMetrics metrics;
	/**
	 * Created with the activity so it runs on the main thread, and handed to every
	 * VoteGroupFragment so they can ask for pager resizes and cross-group clears.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 111) {
				int height = (Integer) msg.obj;
				LogUtils.i("hhh555-->" + height);

				ViewGroup.LayoutParams lp = pager.getLayoutParams();
				// A height of 0 gets a fixed 60 dp; otherwise each unit is 175 dp, e.g. height 3
				// at density 2.0 gives 525 dp and 1050 px.
				if (height == 0) {
					lp.height = dip2px(60, metrics.density);
				} else {
					lp.height = dip2px(height * 175, metrics.density);
				}
				pager.setLayoutParams(lp);
				// Because getItemPosition returns POSITION_NONE, this refresh makes the pager
				// re-attach every page.
				adapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
			} else if (msg.what == 112) {
				// obj carries an option id; clear passes it to every group and stores it as the
				// adapter's single selection.
				String optionId = (String) msg.obj;
				adapter.clear(optionId);
			}
		};

	};
	private String androidId;

	@OnClick(R.id.vote_ll_back)
	private void back(View v) {
		finish();
	}

	// 获取投票基本信息
	private void getVoteBaseInfo() {
		// A code other than 200 only shows the server's msg, leaving the adapter with no groups.
		RequestParams params = new RequestParams();
		params.addBodyParameter("nid", newsid);
		params.addBodyParameter("device", androidId);
		params.addBodyParameter("uid", spu.getUserId());
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.HOST_URL_API + "/Votev2/getvoteinfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.i("获取投票基本信息 failed!");
					}

					@Override
					public void onSuccess(final ResponseInfo<String> arg0) {
						LogUtils.i("获取投票基本信息 -->" + arg0.result);
						JSONObject js = JSONObject.parseObject(arg0.result);
						int code = js.getIntValue("code");
						if (200 == code) {
							JSONObject ja = js.getJSONObject("data");

							// setBaseInfo must run before setSubjectId, because the group request
							// that follows hands isVote and isRadio to each fragment it builds.
							voteBaseinfo = JSONObject.parseObject(ja.toJSONString(), VoteBaseInfo.class);
							setBaseInfo(voteBaseinfo);

							String subjectId = voteBaseinfo.getSubjectid();
							LogUtils.i("subjectId-->" + subjectId);
							adapter.setSubjectId(subjectId);

						} else {
							T.toast(js.getString("msg"));
						}
					}

				});

	}

	private void setBaseInfo(VoteBaseInfo vb) {
		if (vb != null) {
			mImageLoader.displayImage(vb.getImgurl(), vote_titlepic, diOp1);
			vote_info_tv.setText(vb.getDescription());

			// These two strings drive submit: isVote "1" refuses another vote and isRadio picks
			// the single or multi path.
			isRadio = vb.getType();
			isVote = vb.getSubstat();
		}
	}

	/**
	 * Pages are the groups in vtbList, and fMap maps each group id to its prebuilt fragment; every
	 * lookup here goes through the id in vtbList, so both must be filled together as
	 * getVoteMassage does.
	 */
	class MyAdapter extends FragmentPagerAdapter {
		// 已经缓存好的本adapter涵盖的VoteGroupFragment
		private HashMap<String, VoteGroupFragment> fMap = new HashMap<String, VoteGroupFragment>();

		private List<String> optionIdList = new ArrayList<String>();

		private List<VoteTitleBean> vtbList = new ArrayList<VoteTitleBean>();

		/**
		 * The single-choice selection; submit rejects null or empty.
		 */
		private String optionId;

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Reads the height the fragment reports for the tab at postion, which onPageSelected turns
		 * into the pager's layout height.
		 */
		private int getHeight(int postion) {
			String id = vtbList.get(postion).getId();
			VoteGroupFragment vgf = fMap.get(id);
			int height = vgf.getHeight();
			return height;
		}

		private void getVoteMassage(String subjectId) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("subjectid", subjectId);
			httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.HOST_URL_API + "/Votev2/getvotetys", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LogUtils.i("获取投票选项的所有可用类型  failed!");

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							LogUtils.i("获取投票选项的所有可用类型  -->" + arg0.result);
							JSONObject js = JSONObject.parseObject(arg0.result);
							int code = js.getIntValue("code");
							if (200 == code) {
								JSONArray ja = js.getJSONArray("data");
								List<VoteTitleBean> vl = JSONObject.parseArray(ja.toJSONString(), VoteTitleBean.class);
								if (null != vl && vl.size() > 0) {
									LogUtils.i("vl.size--> " + vl.size());
									// Groups are appended, and the loop below builds a fragment
									// for every entry, so a repeated group id keeps only the last
									// fragment in fMap.
									vtbList.addAll(vl);
								}

								for (int i = 0; i < vtbList.size(); i++) {
									VoteGroupFragment vgf = VoteGroupFragment.newInstance(vtbList.get(i), androidId,
											newsid, spu.getUserId(), isVote, isRadio, VoteActivity.this, handler, i,
											voteBaseinfo.getSubjectid());
									fMap.put(vtbList.get(i).getId(), vgf);
								}

							}
							// Runs whatever the code, so the server's msg is shown on success as
							// well.
							T.toast(js.getString("msg"));
						}

					});
		}

		/**
		 * Clears optionId in every group and records it as the single selection, which getItem
		 * later pushes into each page via setSelectedRadio.
		 */
		public void clear(String optionId) {
			Iterator<VoteTitleBean> it = vtbList.iterator();
			while (it.hasNext()) {
				String id = it.next().getId();// 单个组别的id

				VoteGroupFragment vgf = fMap.get(id);
				vgf.clear(optionId);
			}

			setOptionId(optionId);
		}

		/**
		 * Refills optionIdList with every group's checked ids and returns that same list, so a later
		 * getOptionList sees these ids.
		 */
		public List<String> getAllMultiVoted() {
			optionIdList.clear();
			Iterator<VoteTitleBean> it = vtbList.iterator();
			while (it.hasNext()) {
				String id = it.next().getId();// 单个组别的id

				VoteGroupFragment vgf = fMap.get(id);
				List<String> sL = vgf.getMultiVoted();
				optionIdList.addAll(sL);
			}
			return optionIdList;

		}

		@Override
		public int getCount() {
			return vtbList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String id = vtbList.get(position).getId();// 单个组别的id

			VoteGroupFragment vgf = fMap.get(id);
			vgf.setSelectedRadio(optionId);

			LogUtils.i("--->" + optionId + "   position-->" + position);
			return vgf;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public String getOpt() {
			return optionId;
		}

		public List<String> getOptionList() {
			return optionIdList;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return vtbList.get(position).getName();
		}

		/**
		 * Marks every group as voted; submit calls it after any successful vote, single or multi.
		 */
		public void setMultiVoted() {
			LogUtils.i("setMultiVoted");
			Iterator<VoteTitleBean> it = vtbList.iterator();
			while (it.hasNext()) {
				String id = it.next().getId();// 单个组别的id

				VoteGroupFragment vgf = fMap.get(id);
				vgf.setVoted();
			}
		}

		public void setOptionId(String optionId) {
			this.optionId = optionId;
		}

		// 获取组别
		public void setSubjectId(String subjectId) {
			getVoteMassage(subjectId);
		}

		/**
		 * Each group first clears against the given option id, then is marked voted, and the id
		 * becomes the stored selection.
		 */
		public void setVoted(String optionId) {
			Iterator<VoteTitleBean> it = vtbList.iterator();
			while (it.hasNext()) {
				String id = it.next().getId();// 单个组别的id

				VoteGroupFragment vgf = fMap.get(id);
				vgf.clear(optionId);
				vgf.setVoted();
			}

			setOptionId(optionId);
		}
	}

	// 点击投票按钮
	@OnClick(R.id.vote_btn_vote)
	private void submit(View v) {
		// Checks run in order: login, already voted, then a non-empty selection for the active
		// mode; each failure only shows a toast.
		if (!spu.getIsLogin()) {
			T.toast("请登录");
			return;
		}
		if ("1".equals(isVote)) {
			T.toast("已投票");
			return;
		} else {
			if ("0".equals(isRadio)) {
				String opt = adapter.getOpt();
				if (null == opt || "".equals(opt)) {
					T.toast("请选择");
					return;
				}
			} else {
				// getAllMultiVoted also refills the list getOptionList returns below, so it must
				// run before the request is built.
				List<String> selIds = adapter.getAllMultiVoted();
				if (selIds.size() == 0) {
					T.toast("请选择");
					return;
				}
			}

			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", spu.getUserId());
			params.addBodyParameter("device", androidId);
			params.addBodyParameter("subjectid", voteBaseinfo.getSubjectid());
			if ("0".equals(isRadio)) {
				params.addBodyParameter("optionid", adapter.getOpt());
			} else {
				// Ids are joined with a trailing comma and the last character dropped, e.g.
				// ["3","7"] gives "3,7," and sends "3,7"; the check above keeps the list
				// non-empty.
				StringBuilder voteString = new StringBuilder();
				List<String> list = adapter.getOptionList();
				Iterator<String> it = list.iterator();
				while (it.hasNext()) {
					String id = it.next();
					voteString.append(id + ",");
				}
				LogUtils.i("voteString---" + voteString.toString());
				params.addBodyParameter("optionid", voteString.substring(0, voteString.length() - 1));
			}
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
								// Later taps now stop at the already-voted check; in single-choice
								// mode the groups are also cleared against the chosen id before
								// all are marked voted.
								isVote = "1";
								if ("0".equals(isRadio)) {
									adapter.setVoted(adapter.getOpt());
								}
								adapter.setMultiVoted();

							}

						}

					});
		}

	}

	public int dip2px(float dpValue, float scale) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 60 dp at
		// density 1.5 gives 90.5 and so 90.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// VoteDetailActivity sets 1990 only after its own vote succeeded, with the option id in
		// the optid extra.
		if (1990 == resultCode) {
			String optionId = data.getStringExtra("optid");
			adapter.setVoted(optionId);
			isVote = "1";
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_layout);
		ViewUtils.inject(this);
		newsid = getIntent().getStringExtra("newsid");
		androidId = MyCommonUtil.getMyUUID(this);
		// The adapter starts empty; pages appear only after the base-info and group requests
		// return.
		adapter = new MyAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Same sizing rule as message 111: 60 dp for a height of 0, else 175 dp per unit.
				int maxHetght = adapter.getHeight(arg0);
				LogUtils.i("maxHetght-->" + maxHetght);
				ViewGroup.LayoutParams lp = pager.getLayoutParams();
				if (maxHetght == 0) {
					lp.height = dip2px(60, metrics.density);
				} else {
					lp.height = dip2px(maxHetght * 175, metrics.density);
				}
				pager.setLayoutParams(lp);

			}
		});

		// Filled before getVoteBaseInfo starts, so the handler can read metrics.density when
		// responses come in.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		getVoteBaseInfo();
	}
}
