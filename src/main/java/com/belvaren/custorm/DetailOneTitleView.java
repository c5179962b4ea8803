/*
 * Builds, on first request, a title bar whose back area finishes the activity that owns it. The
 * title comes from a string resource id or from a plain string, depending on which constructor was
 * used. mRoot, mTextView and mImageViewBack are public but stay null until getView is first
 * called.
 */
package com.belvaren.custorm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;

/*
 *@描述 无状态下的头部。
 ****/
public class DetailOneTitleView implements View.OnClickListener{
	
	private Activity mContext;
	private int mStrRes;
	private View view;
	public RelativeLayout mRoot;
	private LinearLayout favorate_title_back;
	private boolean mFlagResule; 
	private String mStr;
	public TextView mTextView;
	public  ImageView mImageViewBack;
	public DetailOneTitleView(Activity mContext, int strRes) {
		super();
		this.mContext = mContext;
		this.mStrRes = strRes;
		// Only this constructor sets the flag. The string constructor leaves it false, so init
		// shows mStr instead.
		mFlagResule = true;
	}	
	
	
	public DetailOneTitleView(Activity mContext, String strRes) {
		super();
		this.mContext = mContext;
		this.mStr = strRes;
	}


	private void init() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.detail_one_title_layout, null);
		// Inflating with a null parent drops the layout root's own size settings, so full width
		// and wrapped height are set here in code.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		favorate_title_back = (LinearLayout) view.findViewById(R.id.favorate_title_back);
		mTextView = (TextView) view.findViewById(R.id.title_content);
		mImageViewBack =  (ImageView)view.findViewById(R.id.detail_one_img_id);
		
		mRoot = (RelativeLayout)view.findViewById(R.id.main_title_layout);
		
		if(mFlagResule){
			// setText(int) treats the value as a resource id and throws
			// Resources.NotFoundException if no such string exists.
			mTextView.setText(mStrRes);
		}else{
			mTextView.setText(mStr);
		}
		
		favorate_title_back.setOnClickListener(this);
	}

	/**
	 * The first call inflates and binds; later calls return the same view.
	 */
	public View getView() {
		if (view == null) {
			init();
		}
		return view;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favorate_title_back:
			mContext.finish();
			break;

		default:
			break;
		}
	}
	
	
}
