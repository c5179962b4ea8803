/*
 * Builds a page of tappable service tiles arranged in three rows. onCreateView inflates
 * bianmin_layout and lets xUtils fill every @ViewInject field from it. onActivityCreated then runs
 * init, which adds the title bar, sizes the rows and the bottom line from the screen width, and
 * registers this fragment as the click listener of the eight tiles. Injection has to come first,
 * because init reads the injected views without null checks.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvaren.custorm.MainTitleView;
import com.belvaren.ui.App;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 民生服务页 以及 方便生活
 */
public class BianminFragment extends Fragment implements View.OnClickListener{

	@ViewInject(R.id.life_title_layout)
	private RelativeLayout mRLayoutTitle;
	private MainTitleView titleview;
	
	@ViewInject(R.id.bianmin_ll1)
	private LinearLayout bianmin_ll1;
	
	@ViewInject(R.id.bianmin_ll2)
	private LinearLayout bianmin_ll2;
	
	@ViewInject(R.id.bianmin_ll3)
	private LinearLayout bianmin_ll3;
	
	@ViewInject(R.id.bm_ll_liechshike)
	private LinearLayout bm_ll_liechshike;//列车时刻表
	
	@ViewInject(R.id.bm_ll_hangbandongtai)
	private LinearLayout bm_ll_hangbandongtai;//航班动态
	
	@ViewInject(R.id.bm_ll_changtukeyun)
	private LinearLayout bm_ll_changtukeyun;//长途客运
	
	@ViewInject(R.id.bm_ll_gongjiaoluxian)
	private LinearLayout bm_ll_gongjiaoluxian;//公交路线
	
	@ViewInject(R.id.bm_ll_kuaidichaxun)
	private LinearLayout bm_ll_kuaidichaxun;//快递查询
	
	@ViewInject(R.id.bm_ll_erweima)
	private LinearLayout bm_ll_erweima;//二维码
	
	@ViewInject(R.id.bm_ll_weizhangchaxun)
	private LinearLayout bm_ll_weizhangchaxun;//违章查询
	
	@ViewInject(R.id.bm_ll_sxhb)
	private LinearLayout bm_ll_sxhb;
	
	@ViewInject(R.id.bm_bottomline)
	private View bm_bottomline;

	
	/**
	 * Needs mRLayoutTitle to be injected already; the title view is appended after any children
	 * the container holds in the layout.
	 */
	private void addTitleView()
	{
		titleview = new MainTitleView(getActivity(),R.string.left_life);
		mRLayoutTitle.addView(titleview.getView());
	}
	
	private void init()
	{
		
		addTitleView();
		
		int windowWidth = App.getInstance().getWidth();
		int width = windowWidth/3;
		
		// The fields of the existing LayoutParams are changed in place, so each row must have
		// layout params from the inflated layout or this throws.
		bianmin_ll1.getLayoutParams().height = width;
		bianmin_ll2.getLayoutParams().height = width;
		bianmin_ll3.getLayoutParams().height = width;

		
		bm_ll_liechshike.setOnClickListener(this);
		bm_ll_hangbandongtai.setOnClickListener(this);
		bm_ll_changtukeyun.setOnClickListener(this);
		bm_ll_gongjiaoluxian.setOnClickListener(this);
		bm_ll_kuaidichaxun.setOnClickListener(this);
		bm_ll_erweima.setOnClickListener(this);
		bm_ll_weizhangchaxun.setOnClickListener(this);
		bm_ll_sxhb.setOnClickListener(this);
		
		bm_bottomline.getLayoutParams().width = width*2;
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bianmin_layout, null);
		// Fills the annotated fields from this view; init reads them later, so this must run
		// before onActivityCreated.
		ViewUtils.inject(this,view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs once the view exists and the fragment is attached, so getActivity() and the
		// injected views are non-null here.
		init();
	}

	@Override
	public void onClick(View v) {
	}

}
