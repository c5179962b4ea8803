/*
 * Feeds a ListView of news items, with row layout chosen by the type set through setType. For
 * TOUTIAO and MINSHENG, mList items 0-2 go into a header ViewPager built by setFlashData and
 * advanced every five seconds by switchTask on a Handler, and the later items follow as
 * text-and-image rows. TOUTIAO also inserts one ad block after six rows. TUJIE and PUBULIU pack
 * all items into one row of image cards in one or two columns, TOUSU and YEGUANGBEI show one row
 * per item, and any other type gives no rows. getCount and getView must keep the same offsets,
 * since getView maps each row back to an mList index.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.custorm.AdItemView;
import com.belvaren.custorm.AutoScrollTextView;
import com.belvaren.custorm.TopPicViewPager;
import com.belvaren.modle.NewsBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.NewsDetailActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AppConstant;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NewsItemListViewAdapter extends BaseAdapter {
	/**
	 * Both option sets scale exactly, cache in memory and on disk, decode as RGB_565 and fade in
	 * over 300 ms; they differ only in the placeholder drawable shown while loading, on failure
	 * and for an empty URI.
	 */
	private DisplayImageOptions displayImageOptions, displayImageOptions2;
	private ImageLoader mImageLoader;
	private List<NewsBean> mList;
	private LayoutInflater mLayoutInflater;

	/**
	 * Host fragment: supplies the inflater, the child fragment manager for the header pager and
	 * the activity used to open news details.
	 */
	private Fragment mContext;
	/**
	 * Cast to Activity when ad views are built and when the scrolling text starts, so it must be
	 * an Activity.
	 */
	private Context context;

	private String style;
	private DisplayMetrics dm;
	/**
	 * Target pixel widths for cards: imagewidth spans the screen less 20 dp, and pblimagewidth is
	 * one of two columns after a further 10 dp gap; loaded bitmaps are scaled to these widths to
	 * get their heights.
	 */
	private int imagewidth;
	private int pblimagewidth;

	public NewsItemListViewAdapter(Fragment mContext, Context mcontext) {
		this.context = mcontext;
		this.mContext = mContext;
		this.mLayoutInflater = LayoutInflater.from(mContext.getActivity());
		this.mList = new ArrayList<NewsBean>();
		this.style = "2";
		mImageLoader = ImageLoader.getInstance();
		displayImageOptions2 = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)// 图片等比例显示
				.showImageOnFail(R.drawable.default_bg).showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnLoading(R.drawable.default_bg).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
		displayImageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)// 图片等比例显示
				.showImageOnFail(R.drawable.lehuo_bg).showImageForEmptyUri(R.drawable.lehuo_bg)
				.showImageOnLoading(R.drawable.lehuo_bg).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
		dm = new DisplayMetrics();

		Display display = mContext.getActivity().getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		App app = App.getInstance();
		// Example: on a 360 dp wide screen imagewidth is 340 dp in pixels, and pblimagewidth is
		// (360 - 30) / 2 = 165 dp in pixels.
		imagewidth = app.dip2px((App.px2dip(dm.widthPixels) - 20));
		pblimagewidth = app.dip2px((App.px2dip(dm.widthPixels) - 20 - 10) / 2);
	}

	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged; a null list is
	 * ignored.
	 */
	public void addData(List<NewsBean> list) {
		if (list != null) {
			LogUtils.i("list size-->" + list.size());
			mList.addAll(list);
			LogUtils.i("mList size-->" + mList.size());
		}
	}

	/**
	 * Prepends without notifying; for the carousel types with at least three items the header
	 * pager is refreshed, since it shows whatever now sits in items 0-2.
	 */
	public void addtoFirst(List<NewsBean> list) {
		if (list != null) {
			mList.addAll(0, list);
			if (mList.size() >= 3 && (type == AppConstant.TYPE_TOUTIAO || type == AppConstant.TYPE_MINSHENG)) {
				setFlashData();
			}
		}
	}

	public void clearAll() {
		mList.clear();
	}

	/**
	 * Row count per type, matching getView's index mapping. The carousel types use row 0 for a
	 * header covering items 0-2, so MINSHENG gives size - 2. TOUTIAO with at least nine items also
	 * gets one ad row, giving size - 1: with 10 items the rows are header, items 3-8, ad, item 9,
	 * which makes 9 rows. Fewer than three items for those types gives 0.
	 */
	@Override
	public int getCount() {
		int a = 0;

		if (mList == null || mList.size() == 0) {
			a = 0;
		} else if (mList.size() >= 3 && (type == AppConstant.TYPE_TOUTIAO || type == AppConstant.TYPE_MINSHENG)) {
			if (type == AppConstant.TYPE_TOUTIAO) {
				if ((mList.size() - 3) / 6 >= 1) {
					a = mList.size() + 1 - 1 - 1;
				} else {
					a = mList.size() - 1 - 1;
				}
			} else {
				a = mList.size() - 1 - 1;
			}
		} else if (type == AppConstant.TYPE_TOUSU || type == AppConstant.TYPE_YEGUANGBEI) {
			a = mList.size() + 1 - 1;
		} else if (type == AppConstant.TYPE_TUJIE || type == AppConstant.TYPE_PUBULIU) {
			a = 1;
		}

		return a;
	}

	/**
	 * Row 0 of the carousel types is the header and reports its own view type, so the header and
	 * the news rows are recycled separately.
	 */
	@Override
	public int getItemViewType(int position) {
		int a = 0;
		if ((type == AppConstant.TYPE_TOUTIAO || type == AppConstant.TYPE_MINSHENG) && position <= 0) {
			a = 1;
		}
		return a;
	}

	/**
	 * Two view types for the carousel types, otherwise one; this must cover every value
	 * getItemViewType returns.
	 */
	@Override
	public int getViewTypeCount() {
		int a = 1;
		if (type == AppConstant.TYPE_TOUTIAO || type == AppConstant.TYPE_MINSHENG) {
			a++;
		}
		return a;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getStyle() {
		return style;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsBean newsbean = null;

		NewsListHolder newsholder;

		View view;
		// Shifts to a 1-based position p, so p == 1 is row 0; the branches below test p.
		position = position + 1;
		if (position == 0) {
			view = mLayoutInflater.inflate(R.layout.news_list_item_scroll, null);
			AutoScrollTextView textView = (AutoScrollTextView) view.findViewById(R.id.news_scroll_content);
			if (App.getGdlist().size() > 0) {
				NewsBean news1 = (NewsBean) App.getGdlist().get(0);
				NewsBean news2 = (NewsBean) App.getGdlist().get(1);
				NewsBean news3 = (NewsBean) App.getGdlist().get(2);
				SpannableStringBuilder builder = new SpannableStringBuilder(news1.getTitle() + "  " + news2.getTitle()
						+ "  " + news3.getTitle());
				textView.setText(builder);
			}
			textView.init(((Activity) context).getWindowManager());
			textView.startScroll();
		} else {
			if (type == AppConstant.TYPE_TOUTIAO || type == AppConstant.TYPE_MINSHENG) {
				if (position == 1) {
					// The header from setFlashData is returned as it is, so setFlashData must have
					// run before this row is drawn.
					return mTopView;
				}
				// True only for p == 8, that is row 7, after six news rows: (8 - 2 + 1) % 7 == 0
				// and / 7 == 1. The ad view takes ad list entries 0 to 2, so the ad list needs at
				// least three entries.
				if (type == AppConstant.TYPE_TOUTIAO && (position - 2 + 1) % 7 == 0 && (position - 2 + 1) / 7 == 1) {
					View view2 = null;

					List<NewsBean> adlist = App.getAdlist();

					AdItemView adView = new AdItemView((Activity) context,
							adlist.subList((((position - 2 + 1) / 7 - 1) * 3), ((position - 2 + 1) / 7 - 1) * 3 + 3));
					view2 = adView.getView();
					return view2;

				}
			}
			if (type == AppConstant.TYPE_TOUTIAO) {
				// Rows 1-6 (p 2-7) read item p + 1, which is items 3-8, past the header items.
				// From p 9 onward, after the ad row, they read item p, so item 9 follows item 8
				// without a gap.
				if ((position - 2 + 1) / 7 >= 1) {
					newsbean = mList.get(position + 1 - 1);
				} else {
					newsbean = mList.get(position + 1);
				}
			} else if (type == AppConstant.TYPE_MINSHENG) {
				// MINSHENG row r reads item r + 2, which is items 3 onward after the header items.
				newsbean = mList.get(position + 1);
			} else if (type == AppConstant.TYPE_TOUSU || type == AppConstant.TYPE_YEGUANGBEI) {
				// Row r reads item r.
				newsbean = mList.get(position - 1);
			} else if (type == AppConstant.TYPE_TUJIE) {
				// The single TUJIE row holds every item as a card, all in the left column.
				if (position == 1) {
					view = mLayoutInflater.inflate(R.layout.news_item_ts_layout, null);

					LinearLayout leftlayout = (LinearLayout) view.findViewById(R.id.left_ts_layout);
					LinearLayout rightlayout = (LinearLayout) view.findViewById(R.id.right_ts_layout);
					for (int i = 0; i < mList.size(); i++) {
						final NewsBean n = mList.get(i);
						View mView = mLayoutInflater.inflate(R.layout.news_tushuo_layout, null);
						ImageView img = (ImageView) mView.findViewById(R.id.ts_image);
						String img_url = n.getImage();
						if (img_url != null && !"".equals(img_url)) {
							mImageLoader.displayImage(img_url, img, displayImageOptions,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String arg0, View arg1) {

										}

										@Override
										public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

										}

										@Override
										public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
											ViewGroup.LayoutParams params = arg1.getLayoutParams();
											// Sets the height so the bitmap keeps its aspect ratio
											// at imagewidth: a 350 x 200 bitmap with imagewidth
											// 700 gets height 700 / 350 * 200 = 400.
											double iii = (imagewidth * 1.0 / ((double) bitmap.getWidth()));
											double a = iii * bitmap.getHeight();
											params.height = (int) a;
											arg1.setLayoutParams(params);
										}

										@Override
										public void onLoadingCancelled(String arg0, View arg1) {

										}
									});
						}
						TextView img_title = (TextView) mView.findViewById(R.id.ts_text);
						img_title.setText(n.getTitle());
						// Each card opens NewsDetailActivity with its own item under the extra key
						// newbean; n is final per iteration, so every listener keeps its own item.
						mView.findViewById(R.id.tushuo_layout).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent localIntent = new Intent();
								localIntent.putExtra("newbean", n);
								localIntent.setClass(mContext.getActivity(), NewsDetailActivity.class);

								mContext.getActivity().startActivity(localIntent);
								AAnim.ActivityStartAnimation(mContext.getActivity());
							}
						});

						// 单列显示，全部放在左侧
						leftlayout.addView(mView);
					}
					// The card row is rebuilt on every call and carries no holder tag.
					return view;
				}

			} else if (type == AppConstant.TYPE_PUBULIU) {
				if (position == 1) {
					view = mLayoutInflater.inflate(R.layout.news_item_ts_layout, null);

					LinearLayout leftlayout = (LinearLayout) view.findViewById(R.id.left_ts_layout);
					LinearLayout rightlayout = (LinearLayout) view.findViewById(R.id.right_ts_layout);
					// Only the two-column layout makes the right column visible.
					rightlayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < mList.size(); i++) {
						final NewsBean n = mList.get(i);

						View mView = mLayoutInflater.inflate(R.layout.news_tushuo_layout, null);
						ImageView img = (ImageView) mView.findViewById(R.id.ts_image);
						String img_url = n.getImage();
						if (img_url != null && !"".equals(img_url)) {
							mImageLoader.displayImage(img_url, img, displayImageOptions,
									new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0, View arg1) {

								}

								@Override
								public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

								}

								@Override
								public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
									ViewGroup.LayoutParams params = arg1.getLayoutParams();
									// Same aspect-ratio scaling as the single-column card, but to
									// the narrower pblimagewidth.
									double a = (pblimagewidth * 1.0 / ((double) bitmap.getWidth()))
											* bitmap.getHeight();
									params.height = (int) a;
									arg1.setLayoutParams(params);
								}

								@Override
								public void onLoadingCancelled(String arg0, View arg1) {

								}
							});
						}
						TextView img_title = (TextView) mView.findViewById(R.id.ts_text);
						img_title.setText(n.getTitle());
						mView.findViewById(R.id.tushuo_layout).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent localIntent = new Intent();
								localIntent.putExtra("newbean", n);
								localIntent.setClass(mContext.getActivity(), NewsDetailActivity.class);

								mContext.getActivity().startActivity(localIntent);
								AAnim.ActivityStartAnimation(mContext.getActivity());
							}
						});

						// 两列交替排列
						if (i % 2 == 0) {
							// Items alternate by index, regardless of image height: 0, 2, 4 go
							// left and 1, 3, 5 go right.
							leftlayout.addView(mView);
						} else {
							rightlayout.addView(mView);
						}
					}
					return view;
				}
			}

			// A convertView without a NewsListHolder tag, such as the header, ad or card rows, is
			// not reused; a fresh news row is inflated instead.
			if (convertView == null || !(convertView.getTag() instanceof NewsListHolder)) {
				{
					newsholder = new NewsListHolder();
					view = mLayoutInflater.inflate(R.layout.news_list_item_layout, null);
					newsholder.news_content = (TextView) view.findViewById(R.id.news_content_txt);
					newsholder.news_sj = (TextView) view.findViewById(R.id.news_sj_txt);
					newsholder.news_img = (ImageView) view.findViewById(R.id.news_img_id);
					newsholder.countText = (TextView) view.findViewById(R.id.plcount_TextView);
					newsholder.typeimageView = (ImageView) view.findViewById(R.id.type_image_View);
					view.setTag(newsholder);
				}
			} else {
				view = convertView;
				newsholder = (NewsListHolder) convertView.getTag();
			}
			// 新闻类型
			newsholder.typeimageView.setVisibility(View.VISIBLE);
			// The badge is first reset to VISIBLE because a recycled row may have hidden it.
			// AppIcon "1", "2" or "3" picks one of three badges; any other value, null included,
			// hides it.
			if ("1".equals(newsbean.getAppIcon())) {
				newsholder.typeimageView.setImageResource(R.drawable.icon_shipin);
			} else if ("2".equals(newsbean.getAppIcon())) {
				newsholder.typeimageView.setImageResource(R.drawable.icon_yinpin);
			} else if ("3".equals(newsbean.getAppIcon())) {
				newsholder.typeimageView.setImageResource(R.drawable.icon_tupian);
			} else {
				newsholder.typeimageView.setVisibility(View.GONE);

			}

			if (newsbean.getAppType() != null && !"".equals(newsbean.getAppType())) {
				SpannableString spannableString = new SpannableString(
						"  " + newsbean.getAppType() + "   " + newsbean.getTitle());
				int start = 0;
				// The span covers the two leading spaces, the label and two of the three following
				// spaces, so the label sits on a padded red background with one plain space before
				// the title: for the label "Live", end is 8, covering "  Live  ".
				int end = newsbean.getAppType().length() + 4;

				TextAppearanceSpan tas = new TextAppearanceSpan(context, R.style.appTypeinfoStyle);
				spannableString.setSpan(tas, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#d80c18")), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				newsholder.news_content.setText(spannableString);
			} else {
				newsholder.news_content.setText(newsbean.getTitle());
			}
			newsholder.news_sj.setText(newsbean.getDate());

			// 评论数
			if ("0".equals(newsbean.getCommentnum())) {
				// A count of "0" hides the counter. Visibility is set in both branches because
				// rows are recycled.
				newsholder.countText.setVisibility(View.GONE);
			} else {
				newsholder.countText.setVisibility(View.VISIBLE);
				newsholder.countText.setText(newsbean.getCommentnum());
			}

			String img_url = newsbean.getImage();
			if (img_url != null && !"".equals(img_url)) {
				mImageLoader.displayImage(img_url, newsholder.news_img, displayImageOptions);
			} else {
				// With no URL, any load still pending on this recycled ImageView is cancelled, so
				// it cannot overwrite the placeholder set next.
				mImageLoader.cancelDisplayTask(newsholder.news_img);
				newsholder.news_img.setImageResource(R.drawable.lehuo_bg);
			}
		}
		return view;
	}

	/**
	 * Builds or refreshes the header pager from items 0-2 and restarts auto-advance, so it needs
	 * at least three items. The first call inflates the header and wires the indicator and the
	 * touch listener; later calls only swap the data.
	 */
	public void setFlashData() {

		// Stops any pending tick before the pager changes.
		viewHandler.removeCallbacks(switchTask);

		if (mTopView == null) {
			mTopView = mLayoutInflater.inflate(R.layout.news_viewpage_layout, null);

			mTextView = (TextView) mTopView.findViewById(R.id.viewpage_txt_id);
			topViewpager = (TopPicViewPager) mTopView.findViewById(R.id.test_pager);
			indicator = (CirclePageIndicator) mTopView.findViewById(R.id.main_pointer_indicator);
			topviewAdapter = new TopviewAdapter(mContext.getChildFragmentManager());
			topviewAdapter.setData(mList.subList(0, 3));
			topViewpager.setAdapter(topviewAdapter);
			topViewpager.setOffscreenPageLimit(3);
			indicator.setViewPager(topViewpager, 0);
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int position) {
					// Moves the auto-advance counter to the page the user swiped to, so the next
					// tick continues from there.
					what.set(position);
					mTextView.setText(topviewAdapter.getBean(position).getTitle());
				}
			});

			topViewpager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Pauses auto-advance while a finger is down or moving, and resumes on any
					// other action. Returning false leaves the touch to the pager, so swiping
					// still works.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						// 有手指按下
						isContinue = false;
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// 离开，消除触摸
						isContinue = true;
						break;
					default:
						// 离开，消除触摸
						isContinue = true;
						break;
					}
					return false;
				}
			});

		} else {

			topviewAdapter.setData(mList.subList(0, 3));
			topViewpager.setOffscreenPageLimit(3);
			topviewAdapter.notifyDataSetChanged();
		}

		mTopView.setVisibility(View.VISIBLE);
		mTextView.setText(mList.get(0).getTitle());

		// Reset to -1 so the immediate run below increments to 0, jumps to the first page without
		// animation and schedules the next tick.
		what = new AtomicInteger(-1);
		viewHandler.removeCallbacks(switchTask);
		switchTask.run();
		// 保持循环
	}

	// *****************************viewpage
	private Runnable switchTask = new Runnable() {

		// Each tick advances one page when not paused, wrapping past the last page back to page 0,
		// which is set without animation; other pages animate. With 3 pages the order is 0, 1, 2,
		// 0. It reposts itself every 5 seconds even while paused, until stopTimer or setFlashData
		// removes it.
		@Override
		public void run() {
			if (isContinue) {
				int i = what.incrementAndGet();
				if (what.get() > topviewAdapter.getCount() - 1) { // 如果索引值大于总数就
																	// 显示
																	// 第一页面
					what.set(0);
					i = what.get();
				}

				if (i == 0) {
					topViewpager.setCurrentItem(i, false);
				} else {
					topViewpager.setCurrentItem(i, true);
				}
				LogUtils.i("5   i-->" + i + "  " + System.currentTimeMillis());
			}
			viewHandler.postDelayed(switchTask, 5 * 1000);
		}
	};
	/**
	 * Cleared by the pager's touch listener while the user touches it.
	 */
	private boolean isContinue = true;

	/**
	 * Removes the pending tick, which ends the switchTask loop until setFlashData starts it again.
	 */
	public void stopTimer() {
		viewHandler.removeCallbacks(switchTask);
	}

	private CirclePageIndicator indicator;

	private TopviewAdapter topviewAdapter;

	private TextView mTextView;

	private TopPicViewPager topViewpager;

	/**
	 * Bound to the looper of the thread that creates the adapter, so ticks run on that thread.
	 */
	private Handler viewHandler = new Handler();

	/**
	 * Header page last shown; setFlashData replaces it on each rebuild.
	 */
	private AtomicInteger what = new AtomicInteger(0);

	/**
	 * Selects the layout mode. It is compared with the AppConstant TYPE_ values by getCount,
	 * getView and the view type methods, and defaults to 0.
	 */
	private int type;

	/**
	 * Header view shown as row 0 for the carousel types; it stays null until setFlashData or
	 * setmTopView sets it.
	 */
	private View mTopView;

	/**
	 * Caches a news row's child views in the row tag, so recycled rows skip findViewById.
	 */
	class NewsListHolder {
		TextView news_sj, news_content, countText;
		ImageView news_img, typeimageView;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<NewsBean> getmList() {
		return mList;
	}

	public void setmList(List<NewsBean> mList) {
		// Replaces the backing list itself, so later addData and addtoFirst calls change the list
		// passed in here.
		this.mList = mList;
	}

	public TopviewAdapter getTopviewAdapter() {
		return topviewAdapter;
	}

	public void setTopviewAdapter(TopviewAdapter topviewAdapter) {
		this.topviewAdapter = topviewAdapter;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		// Does not notify. The type also decides getViewTypeCount, which a ListView reads when the
		// adapter is attached, so set the type before attaching.
		this.type = type;
	}

	public View getmTopView() {
		return mTopView;
	}

	public void setmTopView(View mTopView) {
		this.mTopView = mTopView;
	}

}
