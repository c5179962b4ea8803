/*
 * Hosts three tab pages in one container and swaps between them with hide/show fragment
 * transactions, so each child keeps its state while hidden. The three pages are a web page that
 * switches between several paper editions, a column list, and a poster web page. onCreateView
 * binds the widgets, and onViewCreated wires the click handlers and then calls initSubFragment,
 * which must run before any click because it creates the children. Clicks go through resetbg to
 * move the red tab highlight, store cur_position and set a "RED" tag; onResume reads both to show
 * the middle or right child again. Each time an edition opens, static_submit posts a view log and
 * pvCollect records a page view.
 */
package com.belvaren.xmwb.fragment.fragment_tt;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.phprpcClient;
import com.belvaren.xmwb.widget.IndexViewPager;

import java.util.HashMap;

public class FragmentSub_SZB extends BaseFragment implements View.OnClickListener {

	private static final String TAG = FragmentSub_SZB.class.getSimpleName();
	@Override
	public String getPageName() {
		return TAG;
	}

	private View view;
	private TextView szbx_textView;
	private TextView ygb_textView;
	private TextView xmhc_textView;

	private RelativeLayout leftlayout;
	private RelativeLayout middlelayout;
	private RelativeLayout rightlayout;

	private TextView szbxmzkTextView;
	private TextView szbxmwbTextView;
	private TextView szbjtzkTextView;
	private TextView szbyzzkTextView;
	private TextView szbdxsbTextView;
	

	private LinearLayout szb_xmbxLayout;


	private Fragment currentFragment;
	private WebViewFragment leftFragment;
	private FragmentSub_List middleFragment;
	private WebViewFragment posterRightFragment;

	private ProgressBar szb_progressbar;
	private FragmentManager fm;
	private RelativeLayout szb_bodylayout;
	private LinearLayout szb_bottomlayout;
	private TextView bg_view;
	private Handler handler = new Handler();
	/**
	 * Tab index: 1 is the left edition page, 2 the middle list and 3 the poster page. It starts at
	 * 1 because initSubFragment shows leftFragment first, even though no tab is highlighted red at
	 * that point.
	 */
	private int cur_position = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The tree is inflated only once, so when the view is created again the lookups below bind
		// the same widgets.
		view = view == null ? LayoutInflater.from(context).inflate(
				R.layout.fragment_xm_shuzibao, null) : view;
		szbx_textView = (TextView) view.findViewById(R.id.szbx_textView);
		ygb_textView = (TextView) view.findViewById(R.id.ygb_textView);
		xmhc_textView = (TextView) view.findViewById(R.id.xmhc_textView);

		leftlayout = (RelativeLayout) view.findViewById(R.id.leftlayout);
		middlelayout = (RelativeLayout) view.findViewById(R.id.middlelayout);
		rightlayout = (RelativeLayout) view.findViewById(R.id.rightlayout);

		szb_bodylayout = (RelativeLayout) view
				.findViewById(R.id.szb_bodylayout);
		szb_bottomlayout=(LinearLayout) view.findViewById(R.id.szb_bottomlayout);
		bg_view=(TextView) view.findViewById(R.id.bg_view);
		szb_progressbar = (ProgressBar) view
				.findViewById(R.id.szb_progressbar);

		szbxmzkTextView = (TextView) view.findViewById(R.id.szbxmzkView);
		szbxmwbTextView = (TextView) view.findViewById(R.id.szbxmwbView);
		szbjtzkTextView = (TextView) view.findViewById(R.id.szbjtzkView);
		szbyzzkTextView = (TextView) view.findViewById(R.id.szbyzzkView);
		szbdxsbTextView = (TextView) view.findViewById(R.id.szbdxsbView);
		

		szb_xmbxLayout = (LinearLayout) view
				.findViewById(R.id.szb_xmbxLayout);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		leftlayout.setOnClickListener(this);
		middlelayout.setOnClickListener(this);
		rightlayout.setOnClickListener(this);

		szbxmzkTextView.setOnClickListener(this);
		szbxmwbTextView.setOnClickListener(this);
		szbjtzkTextView.setOnClickListener(this);
		szbyzzkTextView.setOnClickListener(this);
		szbdxsbTextView.setOnClickListener(this);
		bg_view.setOnClickListener(this);
		
		
		// Runs after the listeners are set, so the tab and edition clicks already work when the
		// first child appears.
		initSubFragment();
		
	}

	public void setScanScroll(boolean isCanScroll) {
		// the pager showing this page (FragmentHome_TT's) swipes only outside the paper section
		if (view != null && view.getParent() instanceof IndexViewPager) {
			((IndexViewPager) view.getParent()).setScanScroll(isCanScroll);
		}
	}

	public void initSubFragment() {
		// The null checks keep the same two web fragments when the view is created again, so
		// changeFragment finds them in the manager and shows them instead of adding them again;
		// middleFragment, by contrast, is built anew on every call.
		if (leftFragment == null) {
			leftFragment = new WebViewFragment();
		}
		if (posterRightFragment == null) {
			posterRightFragment = new WebViewFragment();
		}

		leftFragment.setTitle("新民报系");
		static_submit("新民报系");
		pvCollect(getActivity());
		// setUrl only stores the address; the page loads when changeFragment adds leftFragment and
		// its onViewCreated runs CheckUrl.
		leftFragment.setUrl("http://epaper.example/evening/h5","数字报");
		
		
		changeFragment(leftFragment);

		// The list's column is set by hand (channel, name, style 2) and passed through
		// setStaticParsedHead; the list is not added to the container until the middle tab is
		// clicked.
		Column column = new Column();
		column.setChannel("yeguangbeijingcui");
		column.setName("夜光杯·精粹");
		column.setStyle(2);
		middleFragment = new FragmentSub_List();
		middleFragment.setStaticParsedHead(column);

		posterRightFragment.setTitle("海报");
		// Only stored here; on the first right-tab click resetUrl finds no WebView yet and loads
		// nothing, then changeFragment adds the fragment and its onViewCreated loads the page.
		posterRightFragment.setUrl("http://poster.example/XC/","海报");

	}

	@Override
	public void onClick(View v) {
		if (fm == null) {
			fm = getFragmentManager();
		}

		// Every click first closes the edition menu and stops pager swiping; the left tab opens
		// the menu again, and the middle and right tabs turn swiping back on, so swiping stays off
		// while the edition page is showing.
		szb_xmbxLayout.setVisibility(View.GONE);
		setScanScroll(false);
		switch (v.getId()) {
		case R.id.leftlayout:
			// The left tab does not switch content by itself: it opens the edition menu and
			// overlay, and choosing an edition below does the switch.
			szb_xmbxLayout.setVisibility(View.VISIBLE);
			bg_view.setVisibility(View.VISIBLE);
			break;
		case R.id.middlelayout:
			pvCollect(getActivity());
			resetbg(2);
			setScanScroll(true);
			if (middleFragment != null) {
				cur_position = 2;
				changeFragment(middleFragment);
			}
			break;
		case R.id.rightlayout:
			pvCollect(getActivity());
			resetbg(3);
			setScanScroll(true);
			if (posterRightFragment != null) {
				cur_position = 3;
				// Reloads the poster page on every visit, because resetUrl runs CheckUrl on the
				// existing WebView; the middle list, by contrast, is only shown again.
				posterRightFragment.resetUrl("http://poster.example/XC/", "海报");
				changeFragment(posterRightFragment);
			}
			break;

		case R.id.bg_view:
			bg_view.setVisibility(View.GONE);
			break;
			
		// Each edition case follows the same steps: highlight tab 1, close the overlay, log the
		// edition name, count a page view, then reload leftFragment with that edition's page and
		// show it.
		case R.id.szbxmwbView:
			this.resetbg(1);
			bg_view.setVisibility(View.GONE);
			static_submit("新民晚报");
			pvCollect(getActivity());
			leftFragment.resetUrl("http://epaper.example/evening/h5", "数字报");
			changeFragment(leftFragment);
			
			break;
		case R.id.szbxmzkView:
			this.resetbg(1);
			bg_view.setVisibility(View.GONE);
			static_submit("新民周刊");
			pvCollect(getActivity());
			leftFragment.resetUrl("http://weekly.example/h5", "数字报");
			changeFragment(leftFragment);
			
			break;
		case R.id.szbjtzkView:
			this.resetbg(1);
			bg_view.setVisibility(View.GONE);
			static_submit("家庭周刊");
			pvCollect(getActivity());
			leftFragment.resetUrl("http://epaper.example/home/h5", "数字报");
			changeFragment(leftFragment);
			break;
		case R.id.szbyzzkView:
			this.resetbg(1);
			bg_view.setVisibility(View.GONE);
			static_submit("业主周刊");
			pvCollect(getActivity());
			leftFragment.resetUrl("http://epaper.example/zone/h5", "数字报");
			changeFragment(leftFragment);
			break;

		case  R.id.szbdxsbView:
			this.resetbg(1);
			bg_view.setVisibility(View.GONE);
			static_submit("大学生版");
			pvCollect(getActivity());
			leftFragment.resetUrl("http://epaper.example/campus/h5", "数字报");
			changeFragment(leftFragment);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a JSON map of the device id, the given node name and the current user id, with the
	 * other keys left empty, and sends it as an addViewLog call. The reply and any error are only
	 * logged, so a failed submit never changes what the screen shows.
	 */
	public  void static_submit(final String title){
		Gson gson = new Gson();
		HashMap<String,Object>map = new HashMap<>();
		map.put("XMWBApp_UdeviceId", XmBellApp.getDeviceId());
		map.put("appnodeName",title);
		map.put("XMWBApp_Uid",XmBellApp.getInstence().xm_user_id);
		map.put("contentIndexId","");
		map.put("appViewPage","");
		map.put("title","");

		phprpcClient client = new phprpcClient(getActivity()) {
			@Override
			public void onSuccess(String result) {
				LogUtil.a("旧新民打开统计提交",result);
			}

			@Override
			public void onFailure(String errMsg) {
				LogUtil.a("旧新民打开统计提交失败",errMsg);
			}
		};
		client.phprpcExecute(AppConstant.XM_NEWS_Static,gson.toJson(map),"addViewLog","");
	}

	/**
	 * Hides the child that is showing, then shows the target if the manager already holds it, or
	 * adds it to szb_root if not. For example, on the first middle click left is hidden and middle
	 * is added; a later edition pick hides middle and shows left. currentFragment is updated
	 * before the commit, so the next call hides this target.
	 */
	private void changeFragment(Fragment fragment) {
		if (fm == null) {
			fm = getFragmentManager();
		}
		FragmentTransaction transaction = fm.beginTransaction();
		if (null != currentFragment) {
			transaction.hide(currentFragment);
		}
		if (fm.getFragments().contains(fragment)) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.szb_root, fragment);
		}
		currentFragment = fragment;
		transaction.commit();
	}

	/**
	 * Turns all three tabs black and clears their tags, then marks one tab red and tags it "RED".
	 * A position outside 1–3 is still stored in cur_position but leaves every tab black.
	 */
	private void resetbg(int position) {

		szbx_textView.setTextColor(Color.BLACK);
		ygb_textView.setTextColor(Color.BLACK);
		xmhc_textView.setTextColor(Color.BLACK);

		szbx_textView.setTag("");
		ygb_textView.setTag("");
		xmhc_textView.setTag("");

		cur_position = position;
		if (cur_position == 1) {
			szbx_textView.setTag("RED");
			szbx_textView.setTextColor(Color.RED);
		} else if (cur_position == 2) {
			ygb_textView.setTag("RED");
			ygb_textView.setTextColor(Color.RED);
		} else if (cur_position == 3) {
			xmhc_textView.setTag("RED");
			xmhc_textView.setTextColor(Color.RED);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		// szbx_textView is null until onCreateView has run, so a resume before that does nothing.
		if (szbx_textView != null) {
			String szbx_tag = (String) szbx_textView.getTag();
			String ygb_tag = (String) ygb_textView.getTag();
			String xmhc_tag = (String) xmhc_textView.getTag();

			// A child is shown again only when cur_position and the red tag agree. Position 1 does
			// nothing, because leftFragment stays as it was.
			if (cur_position == 2 && "RED".equals(ygb_tag)) {
				if (middleFragment != null)
					changeFragment(middleFragment);
			} else if (cur_position == 3 && "RED".equals(xmhc_tag)) {
				if (posterRightFragment != null) {
					changeFragment(posterRightFragment);
				}
			} else if (cur_position == 1 && "RED".equals(szbx_tag)) {
			}
		}
	}

	
	/**
	 * Records a page view with fixed arguments; every tab and edition path that opens content
	 * calls it.
	 */
	private void pvCollect(Context mContext){
		CollectReadNumUtil.PVcollect(mContext,"xinmin","","1001","10001","xinmin","shuzibao","");
	}
	
}
