/*
 * Shows the user's push messages as an expandable list grouped by time. On create it finds the
 * list view, attaches an empty adapter, adds the title bar, POSTs the push-list request and
 * installs the click listeners. The asynchronous reply is packed into a code/data map and passed
 * to ActionEventListener. On code 200 that method appends the items to mList, builds the child
 * lists and group titles with setData, hands both to the adapter and expands every group.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;

import com.belvaren.adapter.PushSecoudAdapter;
import com.belvaren.custorm.DetailOneTitleView;
import com.belvaren.framework.ActionEvent;
import com.belvaren.framework.IActionEventListener;
import com.belvaren.modle.PushListBean;
import com.belvaren.utils.AAnim;
import com.belvaren.framework.InterfaceApi;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushActivity extends MBaseActivity implements IActionEventListener {
	DetailOneTitleView titleview;

	/**
	 * One inner list per group, in the order setData found them; index i here matches title i in
	 * group and the adapter's group position.
	 */
	private List<List<PushListBean>> child=new ArrayList<List<PushListBean>>();
	private List<PushListBean> mList;
	private List<String> group=new ArrayList<String>();
	private ExpandableListView mXListView;
	private PushSecoudAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_main_layout);
		init();
	}

	private void init() {
		
		mXListView = (ExpandableListView)findViewById(R.id.push_listview_id);
		newAdapter();
		addTitleView();
		sendCmdGetPushList();
		setXlistView();
	}
	
	private void newAdapter() {
		mList = new ArrayList<PushListBean>();
		adapter=new PushSecoudAdapter(this);
		mXListView.setAdapter(adapter);
		
	}
	
	
	/**
	 * Runs after the adapter has the data, so each group is shown open.
	 */
	private void exGroup(){
		for (int i = 0; i < group.size(); i++) {
			mXListView.expandGroup(i);
		}
	}
	
	
	
	

	/**
	 * 添加title
	 */
	private void addTitleView() {
		RelativeLayout mTitleLayout = (RelativeLayout) this
				.findViewById(R.id.title_layout);
		titleview = new DetailOneTitleView(this, R.string.my_push);
		mTitleLayout.addView(titleview.getView());
	}

	/**
	 * Asks for the push list; its answer comes back as a "push_list" event whose object holds the reply's code and
	 * its items.
	 */
	private void sendCmdGetPushList() {
		RequestParams params = new RequestParams();
		// The site id sent with the request is always "10".
		params.addBodyParameter("siteid", "10");
		httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.url(InterfaceApi.mPushList, AppConstant.HOST_URL_API + "/Push/getPushList"), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only a toast is shown; no event is raised, so the list stays
						// empty.
						T.toast("服务器未响应");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Map<String, Object> map = new HashMap<String, Object>();
						try {
							// Any exception while parsing the code or the data array is caught and
							// turned into code -1, which ActionEventListener ignores.
							JSONObject json = JSONObject.parseObject(responseInfo.result);
							map.put("code", json.getIntValue("code"));
							map.put("data", new ArrayList<PushListBean>(
									JSONObject.parseArray(json.getString("data"), PushListBean.class)));
						} catch (Exception e) {
							map.put("code", -1);
						}
						// The callback calls the listener directly rather than through any event
						// dispatcher.
						ActionEventListener(new ActionEvent(map, "push_list", null));
					}
				});
	}
	
	/**
	 * Groups the push items into child lists by time and collects the group titles.
	 */
	private void setData(){
		List<PushListBean> chid;
		int m=0;
		String type=null;
		// Only adjacent items with equal time share a group, because each item is compared with
		// the first item of the last child list. For example, times A, A, B, A give [A, A], [B],
		// [A]. The first item always opens a new group.
		while(m<mList.size()){
			chid =new ArrayList<PushListBean>();
			if(type==null){
				chid.add(mList.get(m));
				child.add(chid);
				type=mList.get(m).getTime();
			}else if(mList.get(m).getTime().equals(child.get(child.size()-1).get(0).getTime())){
				child.get(child.size()-1).add(mList.get(m));
			}else{
				chid.add(mList.get(m));
				child.add(chid);
			}
			type=mList.get(m).getTime();
			m++;
		}
		
		// Each title is the time of its group's first item, so group and child stay the same
		// length.
		for(int i =0 ; i<child.size();i++){
			group.add(child.get(i).get(0).getTime());
		}
	}
	
	private void setXlistView() {
		
		mXListView.setGroupIndicator(null);  
		mXListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {  
  
            @Override  
            public boolean onGroupClick(ExpandableListView parent, View v,  
                    int groupPosition, long id) {  
                // Returning true consumes the tap, so groups cannot be collapsed.
                return  true;  
            }  
        });  
		
		mXListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// Positions index the same child lists the adapter was given.
				String type = child.get(groupPosition).get(childPosition).getAtype();
				Intent intent =new Intent();
				Bundle bundle =new Bundle();
				
				bundle.putString("nid", child.get(groupPosition).get(childPosition).getArticleid());
				bundle.putString("type", type);
				// Only atype "1" gets a target activity; for other types the intent has no
				// component.
				if("1".equals(type)){
					intent.setClass(parent.getContext(), NewsDetailActivity.class);
					
				}
				intent.putExtras(bundle);
				// Without a target activity nothing is started.
				if(intent.getComponent()==null){
					return false;
				}
				startActivity(intent);			
				AAnim.ActivityStartAnimation(PushActivity.this);
				
				return false;
			}
			
		});
		mXListView.setItemsCanFocus(false);
		mXListView.setClickable(false);
	}

	@Override
	public int ActionEventListener(ActionEvent action) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) action.getRequestObject();
		// Events of other types, or a null map, are ignored.
		if (action.getRequestType().equals("push_list") && map != null) {
			if ((Integer) map.get("code") == 200) {
				// Items are appended, and setData then adds their groups after any that already
				// exist.
				mList.addAll((ArrayList<PushListBean>) map.get("data"));
				setData();
				adapter.addData(child, group);
				exGroup();
			}
		}
		return 0;
	}
}
