/*
 * Shows a start-up guide screen built from locally saved start-page entries whose image files
 * exist, paged in a ViewPager with a row of dots under it. bindData builds the pages and the
 * pager, and ButtonOnClickListener then wires the buttons. When there is exactly one page, it also
 * starts a countdown that leaves the screen when it finishes. Page changes update cur_pointer and
 * isOpen, which the countdown reads to decide whether to leave. Tapping a page that has a type and
 * type id opens ArticleActivity instead. The isActivity extra chooses between only finishing and
 * opening MainActivity.
 */
package com.belvaren.xmwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.StartPageEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.belvaren.xmwb.common.util.Util;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序引导页
 * class name:com.belvaren.xmwb.activity.AppGuideActivity
 */
@AILayout(R.layout.activity_userguide)
public class AppGuideActivity extends AIBaseActivity implements View.OnClickListener{
	/**
	 * Close button that shows the countdown when there is a single page.
	 */
	@AIView(R.id.userguide_close)private Button btn_close;
	/**
	 * Button shown only on the last page when there are several pages.
	 */
	@AIView(R.id.rl_experience_guide)private Button rl_experience_guide;
	private ViewPager viewPager;// viewpage容器
	private ArrayList<View> pageViews;//ViewPager容器
	private ImageView imageView;//用于显示spot的ImageView
	private ImageView[] imageViews;//用于显示spot的ImageView组
	private ViewGroup group;//存放spot的LinearLayout
	/**
	 * Index of the selected page; the countdown leaves the screen only when this is the last
	 * index.
	 */
	private int cur_pointer;//当前spot
	/**
	 * True while a finished countdown may leave the screen; a page change or an image tap clears
	 * it.
	 */
	private boolean isOpen = false;
	/**
	 * Copied from the isActivity extra: when true, leaving only finishes this screen, and the
	 * countdown is 4 s instead of 6 s.
	 */
	private boolean IsActivity = false;
	@Override
	public String getPageName() {
		return AppGuideActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindData must run before ButtonOnClickListener, because that method reads
		// pageViews.size().
		super.onCreate(savedInstanceState);
		bindData();
		ButtonOnClickListener();
	}

	private void bindData() {
		boolean isActivity  = getIntent().getBooleanExtra("isActivity", false);
		IsActivity = isActivity;
		LogUtil.a("isactivity==="+IsActivity);
		pageViews = new ArrayList<View>();
		boolean isOnlyFirst = false;
		//获取本地数据，文件+SharedPreferences保存
		List<StartPageEntity> list = (List<StartPageEntity>) FileUtil.getDataToFile("StartUp_List", new TypeToken<List<StartPageEntity>>() {}.getType());
		String temp = SPUtil.getInstance().getString("StartUpisOnlyFirst");//开屏页是否仅一次（首次安装）才能看到
		String data = SPUtil.getInstance().getString("StartUpData");
		// When the saved StartUpData JSON is not empty, its isOnlyFirst value overrides the
		// separately stored flag.
		if(!TextUtils.isEmpty(data)){
			temp = Util.fromJson(data, "isOnlyFirst");
		}
		// Only the exact string "1" turns on one-time mode; null or any other value keeps the
		// pages for later launches.
		isOnlyFirst = "1".equals(temp);
		for (StartPageEntity en : list) {
           LogUtil.a("getSavePath", en.getSavePath());
			// Entries whose saved image file is missing are skipped, so there can be fewer pages
			// than list entries.
			if(FileUtil.fileExists(en.getSavePath())){//图片文件存在的话
				ImageView iv = buildImageView(en.getTitleImage(), en.getSavePath());
				// Only entries that have both a type and a type id become tappable links.
				if(!TextUtils.isEmpty(en.getType()) && !TextUtils.isEmpty(en.getTypeId())){
					iv.setOnClickListener(new ImageViewListener(en));
				}
				pageViews.add(iv);
				if(isOnlyFirst){
					// In one-time mode the entry stops pointing at its image file, so this page is
					// not built from it again.
					en.setSavePath("");//清除保存路径
				}
			}
		}
		if(isOnlyFirst){//更新本地数据
			// Writes the list back so the cleared paths are kept.
			FileUtil.saveDataToFile2(list, "StartUp_List");
		}
		// 初始化图片资源数组并设置引导页数
		imageViews = new ImageView[pageViews.size()];//图片数量
		// 从xml中得到引导页的小点的布局
		group = (ViewGroup) this.findViewById(R.id.viewGroup);//底部spot布局
		viewPager = (ViewPager) findViewById(R.id.guidePages);//引导页

		// 多于一张的时候才显示小点
		if(pageViews.size() > 1) {
			for (int i = 0; i < pageViews.size(); i++) {
//			判断多少个图片，来改变小圆点的多少，并将图片放到数组中
				imageView = new ImageView(this);//小点来源于图片
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are in pixels.
				layoutParam.setMargins(10, 0, 10, 0);//小点之间左右距离10
				imageView.setLayoutParams(layoutParam);
				imageViews[i] = imageView;
				if (i == 0) {
					// 默认选中第一张图片
					imageViews[i].setBackgroundResource(R.mipmap.point_sel);
				} else {
					imageViews[i].setBackgroundResource(R.mipmap.point_nor);
				}
				group.addView(imageViews[i]);
			}
		}

		// Starts on the first page, which matches the dot selected above.
		cur_pointer = 0;
		viewPager.setAdapter(new GuidePageAdapter());//设置Adapter
		viewPager.setPageMargin(1);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());//设置页面监听
	}

	@Override
	public void onClick(View v) {
		// A countdown exists only for a single page, so it is cancelled then to stop onFinish from
		// acting after this click.
		if(pageViews.size() == 1)mc.cancel();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.userguide_close:
			if(IsActivity){
				finish();
				return;
			}
			break;

		default:
			break;
		}
		// Every other click ends by opening MainActivity and finishing this screen; opened with the
		// isActivity extra, the close button only finishes it, as the countdown does.
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		AAnim.ActivityStartAnimation(this);
		finish();
	}


	/**
	 * Builds a full-screen page from a drawable resource id; bindData uses only the string
	 * overload.
	 */
	private ImageView buildImageView(int id) {
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(ImageUtil.readBitMap(this, id));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}

	private ImageView buildImageView(String url,String picurl) {
		ImageView iv = new ImageView(this);
		// If the title image URL contains "gif" anywhere, Glide loads it as an animation and
		// caches the source. Otherwise the bitmap is decoded from the saved local file.
		if(url.contains("gif")) {
			Glide.with(context)
					.load(url)
					.asGif()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(iv);
		}else{
			iv.setImageBitmap(ImageUtil.getLoacalBitmap(picurl));
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}

	/**
	 * Created only by ButtonOnClickListener, and only when there is a single page.
	 */
	private MyCount mc;
	public void ButtonOnClickListener() {
		btn_close.setOnClickListener(this);
		rl_experience_guide.setOnClickListener(this);
		// For a single page: 4000 ms when opened with isActivity, otherwise 6000 ms, ticking once
		// per second.
		if(pageViews.size() == 1){
			if(IsActivity){
				mc = new MyCount(4000, 1000);
			}else{
				mc = new MyCount(6000, 1000);
			}
			btn_close.setVisibility(View.VISIBLE);
			mc.start();
			// Lets onFinish leave the screen.
			isOpen = true;
		}
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			btn_close.setText("跳过");
			// With one page the last index is 0, so it matches cur_pointer 0; after an image tap
			// isOpen is false and the screen stays.
			if(isOpen && pageViews.size() - 1 == cur_pointer){
				if (IsActivity) {
					finish();
				} else {
					startActivity(new Intent(AppGuideActivity.this,MainActivity.class));
					finish();
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 5400 ms left shows "5 | 跳过".
			btn_close.setText(millisUntilFinished / 1000 + " | 跳过");
		}
	}

	/**
	 * Copies the entry's fields into a NewsBean and opens it in ArticleActivity, replacing this
	 * screen.
	 */
	private class ImageViewListener implements View.OnClickListener{
		StartPageEntity en;
		public ImageViewListener(StartPageEntity en) {
			this.en = en;
		}
		@Override
		public void onClick(View v) {
			// Clears isOpen and cancels the countdown so it does not also leave the screen after
			// this tap.
			isOpen = false;
			mc.cancel();
			NewsBean news=new NewsBean();
			news.setId(en.getTypeId());
			news.setTitle(en.getTitle());
			news.setType(en.getType());
			news.setStaticlink(en.getStaticLink());
			LogUtil.a("staticlink==="+en.getStaticLink());
			LogUtil.a("en===="+en);
			news.setDetaillink(en.getDetailLink());
			news.setTitleimage(en.getTitleImage());
			Intent mIntent = new Intent();
			// The flag is passed as the string "true", not a boolean.
			mIntent.putExtra("ispush", "true");
			mIntent.putExtra("Extra_Name_Info", news);
			mIntent.setClass(AppGuideActivity.this, ArticleActivity.class);
			startActivity(mIntent);
			AAnim.ActivityStartAnimation(AppGuideActivity.this);
			finish();
		}
	}


	/**
	 * 指引页面更改事件监听器
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// First resets every dot to unselected, then marks only the dot at the chosen
			// position.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i]
						.setBackgroundResource(R.mipmap.point_nor);
				if (arg0 == i) {
					imageViews[i]
							.setBackgroundResource(R.mipmap.point_sel);
				}
			}
			cur_pointer = arg0;
			// Any page change turns off auto-leave; only the single-page branch below turns it
			// back on.
			isOpen = false;
			// A single page restarts the countdown and shows the close button instead of the
			// experience button.
			if(arg0 == 0 && imageViews.length ==1){
				mc.start();
				isOpen = true;
				btn_close.setVisibility(View.VISIBLE);
				rl_experience_guide.setVisibility(View.GONE);
			}else
			if(arg0 == imageViews.length -1 && imageViews.length >1){
				rl_experience_guide.setVisibility(View.VISIBLE);
				btn_close.setVisibility(View.GONE);
			}else{
				rl_experience_guide.setVisibility(View.GONE);
				btn_close.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 定义一个Pager适配器
	 *
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page views themselves serve as page keys, because instantiateItem returns the
			// view.
			return arg0==arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the prebuilt view for this position; the views stay in pageViews and are reused.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Saves no pager state.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the user must use a button, tap an image or wait out the
		// countdown. Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}
}
