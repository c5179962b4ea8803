/*
 * Shows one poll from a VoteItemBean given through setBean, lets the user pick options, and
 * submits them from a background thread. onViewCreated binds the topic, date and a
 * VoteOptionsAdapter. It then either locks the list when the bean is already voted, or wires row
 * taps that fill checkoptlist and a button that sends that list. The worker thread builds the
 * request and parses the reply, and every view change is posted through handler, which onDestroy
 * empties. A successful vote swaps in the bean from the reply, appends its id to the stored vote
 * info and, for a logged-in user, fires a separate credits request.
 */
package com.belvaren.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.adapter.VoteOptionsAdapter;
import com.belvaren.modle.vote.MyVoteItemOpt;
import com.belvaren.modle.vote.VoteItemBean;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class VoteItemFragment extends Fragment{

	@ViewInject(R.id.vote_progress)
	private VoteItemBean bean;

	@ViewInject(R.id.lv_vote_page)
	private ListView lv_vote_page;

	@ViewInject(R.id.tv_vote_page_title)
	private TextView tv_vote_page_title;

	@ViewInject(R.id.tv_vote_page_time)
	private TextView tv_vote_page_time;

	@ViewInject(R.id.bt_vote_page_vote)
	private Button bt_vote_page_vote;

	
	/**
	 * Options the user has picked and not yet sent, kept in tap order, which is also the order
	 * their ids are sent in. It is read by the worker thread when the request is built.
	 */
	private List<MyVoteItemOpt> checkoptlist=new ArrayList<MyVoteItemOpt>();
	
	/**
	 * Created on the main thread, so runnables posted to it from the worker thread run where views
	 * and toasts may be touched.
	 */
	Handler handler=new Handler();

	private ProgressDialog proDialog;
	protected SPUtil spu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		spu = SPUtil.getInstance(getActivity());

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The list is an instance field that outlives a view, so it is cleared on each new view to
		// keep picks from an earlier view from being sent with this one.
		checkoptlist.clear();

		tv_vote_page_title.setText(bean.getTopic());
		tv_vote_page_time.setText(bean.getDateline());

		VoteOptionsAdapter voteOptionsAdapter = new VoteOptionsAdapter(getActivity(), bean);
		lv_vote_page.setDividerHeight(0);
		lv_vote_page.setAdapter(voteOptionsAdapter);
		
		// A bean already marked as voted gets a read-only list and no button, the same state the
		// success branch below leaves behind.
		if(bean.isVotedid()){
			lv_vote_page.setEnabled(false);
			bt_vote_page_vote.setVisibility(View.GONE);
		}else{
			lv_vote_page.setEnabled(true);
			lv_vote_page.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					MyVoteItemOpt opt=bean.getOptions().get(arg2);
					
					// Any getIsMulti value other than "1" means single choice. All visible rows
					// are reset to the unselected icon and the list keeps only the tapped option,
					// so tapping row 2 then row 4 leaves just row 4's option.
					if(!"1".equals(bean.getIsMulti())){
						// only the visible rows exist as child views
						for(int i=0;i<arg0.getChildCount();i++){
							((ImageView)arg0.getChildAt(i).findViewById(R.id.iv_vote_page_item)).setBackgroundResource(R.drawable.vote_page_options);
						}
						checkoptlist.clear();
						checkoptlist.add(opt);
						((ImageView)arg1.findViewById(R.id.iv_vote_page_item)).setBackgroundResource(R.drawable.vote_page_options_selected);
						
					}else{
						
						// Multiple choice toggles, so a second tap on the same option removes it.
						// contains and remove use MyVoteItemOpt's equals, so distinct option
						// objects that compare equal count as one.
						if(checkoptlist.contains(opt)){
							checkoptlist.remove(opt);
							((ImageView)arg1.findViewById(R.id.iv_vote_page_item)).setBackgroundResource(R.drawable.vote_page_options);
						}else{
							checkoptlist.add(opt);
							((ImageView)arg1.findViewById(R.id.iv_vote_page_item)).setBackgroundResource(R.drawable.vote_page_options_selected);
						}
						
					}
					
				}

			});
			
			bt_vote_page_vote.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Checks run in order: an empty selection stops first, then a missing network.
					// Only after both pass is the spinner shown and the thread started.
					if(checkoptlist.size()==0){
						T.toast("请选择投票项");
					}else if(!NetManagerUtil.isNetworkConnected()){
						T.toast("服务器未响应\n请检查网络");
					}else{
						
						// Any earlier dialog is dismissed before the field is replaced, so a
						// second submit does not leave an unreachable spinner on screen.
						if (proDialog != null) {
							proDialog.dismiss();
						}
						proDialog = new ProgressDialog(getActivity());
						proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						proDialog.setMessage(getString(R.string.msg_loading));
						proDialog.show();
						
						new Thread(new Runnable() {

							@Override
							public void run() {
								
								try {
									
									// The JSON body is built by hand, with no comma before the
									// first id. With voteId 7 and picks 3 then 5 it becomes
									// {"voteId":7,"options":[3,5]}.
									String req_getContent="{\"voteId\":"+bean.getVoteId()+",\"options\":[";
									
									MyVoteItemOpt opt=null;
									
									for(int i=0;i<checkoptlist.size();i++){
										
										opt=checkoptlist.get(i);
										
										if(i==0){
											req_getContent+=opt.getOptionsId();
										}else{
											req_getContent+=","+opt.getOptionsId();
										}
										
									}
									
									req_getContent+="]}";
									
									String res_getContent = AppConstant.phprpcExecute(
											AppConstant.HOST_URL_XM+AppConstant.XM_VOTE,
											req_getContent, "vote", false);

									// A null or empty reply is handled like a network failure. Any
									// other text is parsed, and a parse error lands in the catch
									// below.
									if (res_getContent != null && !"".equals(res_getContent)) {
										
										final JSONObject jsonObject = JSONObject.parseObject(res_getContent);
										
										final int status=jsonObject.getIntValue("status");
										
										// Only status 1 counts as success. The bean is replaced on
										// this worker thread before the post, so the runnable
										// below sees the bean from the reply, already flagged as
										// voted.
										if(status==1){
											bean=jsonObject.getObject("message", VoteItemBean.class);
											
											bean.setVotedid(true);
										}

										handler.post(new Runnable() {
											
											@Override
											public void run() {
												if (proDialog != null && proDialog.isShowing()) {
													proDialog.dismiss();
													proDialog = null;
												}
												
												if(status==1){
													// The vote id is appended with an "@" separator, so
													// a stored "@3" becomes "@3@7" after voting on poll
													// 7.
													String str=spu.getVoteInfo();
													
													str+="@"+bean.getVoteId();
													
													spu.setVoteInfo(str);
													
													T.toast("青禾日报感谢您参与投票");
													bt_vote_page_vote.setVisibility(View.GONE);
													
													// A fresh adapter over the returned bean replaces
													// the old one and the list is disabled, so the
													// row-tap handler above no longer fires.
													VoteOptionsAdapter voteOptionsAdapter = new VoteOptionsAdapter(getActivity(), bean);
													lv_vote_page.setAdapter(voteOptionsAdapter);
													lv_vote_page.setEnabled(false);
													
													// For a logged-in user a second request runs on its
													// own thread. Its reply is ignored and has no effect
													// on the result already shown.
													if(SPUtil.getInstance(getActivity()).getIsLogin()){
														final String puid = SPUtil.getInstance(getActivity()).getPuid();
														new Thread(new Runnable() {
															@Override
															public void run() {
																String req_getContent = "{\"uid\":\"" + puid
																		+ "\",\"type\":35}";
																AppConstant
																		.phprpcExecute(AppConstant.HOST_URL_XM
																				+ AppConstant.XM_NEWS,
																				req_getContent,
																				"addCredits", false);
															}
														}).start();
													}
													
												}else 
													T.toast("投票失败");
												
											}
										});
										
									}else{
										
										handler.post(new Runnable() {
											
											@Override
											public void run() {
												T.toast("服务器未响应\n请检查网络");
												
												if (proDialog != null && proDialog.isShowing()) {
													proDialog.dismiss();
													proDialog = null;
												}
												
											}
										});
										
									}
									
								} catch (Exception e) {
									// Any exception while building, sending or parsing closes the
									// spinner and shows the failure toast on the main thread.
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											
											if (proDialog != null && proDialog.isShowing()) {
												proDialog.dismiss();
												proDialog = null;
											}
											
											T.toast("投票失败");
										}
									});
									
									e.printStackTrace();
								}
							}
						}).start();
						
					}
					
					
				}
				
			});
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. ViewUtils.inject then fills the annotated view fields, which
		// onViewCreated relies on.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.ll_vote_page, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onDestroy() {
		// Drops runnables already queued on handler. It does not stop a worker thread that is
		// still running.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// Clears the support Fragment's private child manager by reflection, so a later
			// getChildFragmentManager builds a new one instead of reusing the one tied to the
			// detached activity. If the field name does not match the support library in use, a
			// RuntimeException is thrown.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public VoteItemBean getBean() {
		return bean;
	}

	/**
	 * Must be called before the view is created, since onViewCreated reads the bean without a null
	 * check.
	 */
	public void setBean(VoteItemBean bean) {
		this.bean = bean;
	}

}
