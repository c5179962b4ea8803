/*
 * Plays scrolling comment lines across a 16:9 area. Items are held in barrageItems, either fetched
 * page by page from the server or handed in. A self-reposting TickHandler calls showNextBarrage,
 * which picks a random idle item, finds a row not used in the last second and slides an inflated
 * view from the right edge past the left. When each animation ends, removeBarrage either drops the
 * played item and may fetch the next page, or, for a set smaller than one page, marks it idle so
 * it plays again. An item state of 0 means idle and 1 means on screen.
 */
package com.belvaren.xmwb.view.barrageview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.http.ResultCallback;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.util.JsonUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.PreferenceHelper;
import com.belvaren.xmwb.common.util.SearchParams;
import com.belvaren.xmwb.common.entity.HomeHeadCommentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BarrageView extends RelativeLayout {
	private Context context;
	/**
	 * 弹幕数组
	 */
	private List<BarrageItem> barrageItems;
	/**
	 * 正在显示的弹幕.
	 */
	private List<BarrageSprite> activeBarrages;

	private Handler handler;

	private TickHandler tickHandler = new TickHandler();
	private Random random = new Random(System.currentTimeMillis());

	private int maxDuration = 4000;// 动画最长时长
	private int minDuration = 3000;// 动画最短时长
	private int textSize = 20;
	private int barrageMargin = 20;
	/**
	 * Number of sprites whose animation is running; raised in launchBarrage and lowered in
	 * onAnimationEnd.
	 */
	private int activeCount = 0;
	private int maxActive = 25;

	private int containerHeight = 0;// 父控件高度
	private int lineHeight = 0;// 每行高度
	/**
	 * These are computed once, for the first shown item, and kept afterwards because they stay
	 * non-zero.
	 */
	private int rowCount = 0;// 行数

	private String columnId;

	private String infoId;

	/**
	 * Item id read back from the "info_id" preference, which is written after a successful load;
	 * it tells a new item apart from a further page of the same one.
	 */
	private String preInfoId;

	/**
	 * Start offset of the next request; it grows by each page's size and wraps to 0 after a short
	 * page.
	 */
	private int pageIndex = 0;
	private int totalCount = 0;// 弹幕总数目.

	private boolean hasMore = false;

	/**
	 * Set while a request is in flight, so removeBarrage does not start a second one.
	 */
	private boolean loading = false;// 请求进行中.

	/**
	 * Remembers that playing was requested, so reattaching to a window resumes the ticks.
	 */
	private boolean ticksStarted = false;

	public BarrageView(Context context) {
		this(context, null);
	}

	public BarrageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initCollections();
	}

	private void initCollections() {
		barrageItems = new ArrayList<BarrageItem>();
		activeBarrages = new ArrayList<BarrageSprite>();
		handler = new Handler();
	}

	/**
	 * 随机获取里列表的位置
	 * 
	 * @return
	 */
	public int getListPosition() {
		// Picks a random content among idle items, then returns the first idle index with that
		// content, so idle items sharing text map to one index; e.g. items A(idle), B(on screen),
		// A(idle) give candidates [A, A] and always return 0. Returns -1 when nothing is idle.
		int position = -1;
		List<String> listcontent = new ArrayList<String>();
		for (BarrageItem item : barrageItems) {
			if (item.getState() == 0) {
				listcontent.add(item.getContent());
			}
		}
		if (listcontent.size() > 0) {
			int index = (int) (Math.random() * listcontent.size());
			String content = listcontent.get(index);
			for (int i = 0; i < barrageItems.size(); i++) {
				if (barrageItems.get(i).getState() == 0
						&& content.equals(barrageItems.get(i).getContent())) {
					position = i;
					break;
				}
			}
		}

		return position;
	}

	/**
	 * Plays the comments of the item (type, id) fetched from the server page by page.
	 */
	public void setBarrageList(String type, String id) {
		columnId = type;
		infoId = id;
		// Loading and ticking start together; until barrageItems holds idle items, each tick finds
		// nothing and shows nothing.
		loadBarrages();
		startTicks();
	}

	/**
	 * Plays the given comments of the item (type, id) as its first page; later pages are fetched
	 * from the server.
	 */
	public void setBarrageList(List<BarrageEntity> list, String type, String id) {
		columnId = type;
		infoId = id;
		// Recorded as loadBarrages does, so its later pages continue from here instead of starting over.
		PreferenceHelper.getInstance().putString("info_id", infoId).apply();
		barrageItems.clear();
		for (BarrageEntity entity : list) {
			BarrageItem item = new BarrageItem(entity.getHead_logo(), entity.getValue());
			item.setId(entity.getId());
			barrageItems.add(item);
		}
		// totalCount decides in removeBarrage whether played items are dropped or replayed;
		// pageIndex makes the next request start after these items.
		totalCount = list.size();
		pageIndex = list.size();
		// A full page suggests more items on the server; a shorter list is only replayed.
		hasMore = totalCount >= AppConstant.barView_perPageCount;
		startTicks();
	}

	// One tick chain at a time.
	private void startTicks() {
		ticksStarted = true;
		// Dropping any pending tick before sending keeps a single chain even if this runs again.
		tickHandler.removeMessages(0);
		tickHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (ticksStarted) {
			startTicks();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending tick ends the repost chain; onAttachedToWindow starts it again if
		// playing was requested.
		tickHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	public void loadBarrages() {// 加载评论列表.
		preInfoId = PreferenceHelper.getInstance().getString(
				"info_id", "");
		// A different item than the last loaded one restarts paging from offset 0 with an empty
		// list.
		if (!preInfoId.equals(infoId)) {
			pageIndex = 0;
			barrageItems.clear();
		}
		LogUtil.log("pre_info_id===" + preInfoId);
		LogUtil.log("info_id===" + infoId);
		String url = SearchParams.getBarrageParams(pageIndex,
				AppConstant.barView_perPageCount, columnId, infoId);
		LogUtil.log("弹幕列表", url);
		ResultCallback rc = new ResultCallback(context) {
			@Override
			public void onSuccess(String json) {
				loading = false;
				if (null != json && !"".equals(json)) {
					// Stored only on a non-empty response, so after a failed request the next call
					// still treats infoId as new.
					PreferenceHelper.getInstance()
							.putString("info_id", infoId).apply();
					List<HomeHeadCommentEntity> list = JsonUtil.fromJson(json,
							new TypeToken<List<HomeHeadCommentEntity>>() {
							}.getType());
					LogUtil.log("load_list===" + list);
					if (null == list) {
						hasMore = false;
						return;
					}
					// The first page replaces the list and sets totalCount; later pages append
					// without changing it.
					if (pageIndex == 0) {
						barrageItems.clear();
						totalCount = list.size();
					}
					LogUtil.log("page_index=====" + pageIndex);
					// With a page size of 10, pageIndex 10 and 4 returned items give pageIndex 0
					// and hasMore false, so the next load starts over. A first page always takes
					// the else branch, so pageIndex 0 with 4 items gives pageIndex 4 and hasMore
					// true.
					if (pageIndex >= AppConstant.barView_perPageCount
							&& list.size() < AppConstant.barView_perPageCount) {// 不足一页.
						pageIndex = 0;
						hasMore = false;

					} else {
						pageIndex += list.size();
						hasMore = true;
					}
					for (HomeHeadCommentEntity item : list) {
						BarrageItem _item = new BarrageItem(
								item.getHead_logo(), item.getContent());
						_item.setId(item.getId());
						barrageItems.add(_item);

					}

				} else {
					hasMore = false;
					return;
				}

			}

			@Override
			public void onFailure(String content) {
				loading = false;
			}
		};

		loading = true;
		rc.request(url, "data", "", false);

	}

	public void removeBarrage(final String id) {
		if (null != id) {
			// Sets whose first page was full play each item once and remove it; smaller sets are
			// replayed.
			if (this.totalCount >= AppConstant.barView_perPageCount) {// 不足一页。不执行删除。
				for (int i = 0; i < barrageItems.size(); i++) {
					if (id.equals(barrageItems.get(i).getId())) {
						barrageItems.remove(i);
						break;
					}
				}
				// Fetches the next page when fewer than 20 items remain, more are expected and no
				// request is in flight.
				if (hasMore && !loading) {
					if (barrageItems.size() < 20) {
						loadBarrages();
					}
				}
			} else {// 重复播放.
				for (int i = 0; i < barrageItems.size(); i++) {
					if (id.equals(barrageItems.get(i).getId())) {
						// Resetting the state to 0 puts the item back among getListPosition's
						// candidates.
						barrageItems.get(i).setState(0);
					}
				}
			}
		}
	}

	public int findFreeRow(int rowCount, int lineHeight) {

		List<Integer> freeRows = new ArrayList<Integer>();
		long curTime = System.currentTimeMillis();
		// Row tops are 3 px for the first row and i*lineHeight+2 for row i; with lineHeight 50 the
		// rows are 3, 52 and 102.
		for (int i = 0; i < rowCount; i++) {
			long lastTime = 0;
			int tempRow = i * lineHeight;

			if (tempRow == 0) {// 上边3.
				tempRow = 3;
			} else {// 行间距2
				tempRow = tempRow + 2;
			}
			for (BarrageItem item : barrageItems) {
				int row = item.getRow();
				if (row == tempRow && lastTime < item.getLastShowTime()) {
					lastTime = item.getLastShowTime();
				}
			}

			// A row on which no item has a recorded show time is free.
			if (lastTime == 0) {
				freeRows.add(tempRow);
			} else {
				long delta = curTime - lastTime;
				if (delta > 1000) {// 只需要保证本行上一个弹幕显示超过1秒钟，就可以使用。
					freeRows.add(tempRow);
				}
			}
		}
		// -1 when every row was used within the last second; showNextBarrage then skips this tick.
		if (freeRows.size() == 0) {
			return -1;
		} else {
			int index = random.nextInt(freeRows.size());
			return freeRows.get(index);
		}
	}

	public void bindBarrageView(View v, String logoPath, String title) {
		ImageView img = (ImageView) v.findViewById(R.id.list_cell_headphoto_id);

		TextView text = (TextView) v.findViewById(R.id.list_cell_title_id);
		text.setText(title);

		// Only the title is shown; the head photo view is hidden.
		img.setVisibility(View.GONE);

	}

	private void showNextBarrage() {

		// A new sprite starts only while activeCount is at most maxActive.
		if (activeCount <= maxActive) {

			int listPosition = getListPosition();
			if (listPosition != -1) {
				BarrageSprite sprite = new BarrageSprite();

				String content = barrageItems.get(listPosition).getContent()
						.trim();

				sprite.textView = new TextView(context);
				sprite.textView.setText(content);
				// The text width measured with the TextView's paint, capped at 200 dp, plus 45 dp,
				// is how far past the left edge the animation carries the view.
				int width = (int) measureTextWidth(sprite, content, 14);
				if (width > dpToPx(context, 200)) {
					width = dpToPx(context, 200);
				}
				sprite.width = width + dpToPx(context, 45);
				// Duration is drawn from [minDuration, maxDuration), 3000 to 4000 ms by default.
				sprite.duration = (int) (minDuration + (maxDuration - minDuration)
						* Math.random());

				int windowWidth = context.getResources().getDisplayMetrics().widthPixels;
				// The area height is 9/16 of the screen width; e.g. 1080 px wide gives 9720 / 16 =
				// 607 px after integer division.
				int windowHeight = windowWidth * 9 / 16;
				int dpHeight = JsonUtil.pxToDp(context, windowHeight);
				// Computed once, with lineHeight taken from the first shown item's text, so
				// rowCount = containerHeight / lineHeight holds for every later item.
				if (rowCount == 0) {
					containerHeight = dpToPx(context, dpHeight);
					lineHeight = measureLineHeight(content);
					rowCount = containerHeight / lineHeight;
				}

				int topMargin = findFreeRow(rowCount, lineHeight);
				// If no row is free, the item stays idle and can be picked on a later tick.
				if (topMargin != -1) {
					final int marginValue = topMargin;
					sprite.topMargin = marginValue;
					sprite.id = barrageItems.get(listPosition).getId();
					sprite.view = LayoutInflater.from(context).inflate(
							R.layout.barrage_text, null);
					bindBarrageView(sprite.view, barrageItems.get(listPosition)
							.getHeadLogo(), content);
					// Recording the row and time keeps this row busy in findFreeRow for one
					// second; state 1 keeps getListPosition from picking the item again while it
					// moves.
					barrageItems.get(listPosition).setRow(marginValue);
					barrageItems.get(listPosition).setLastShowTime(
							System.currentTimeMillis());
					barrageItems.get(listPosition).setState(1);
					launchBarrage(sprite);
				}

			}
		}
	}

	public int dpToPx(Context ctx, float dp) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; e.g. density 1.5 and 45 dp give 67.5 + 0.5 = 68.
		int pxValue = (int) (dp * scale + 0.5f);
		return pxValue;

	}

	private void launchBarrage(final BarrageSprite sprite) {
		// The start offset is the view's width less its left padding, so the sprite begins at the
		// right side.
		int beginRightMargin = getRight() - getLeft() - getPaddingLeft();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.topMargin = sprite.topMargin;
		addView(sprite.view, lp);
		activeBarrages.add(sprite);
		TranslateAnimation translateAnimation = createMoveAnimation(sprite,
				beginRightMargin);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// On end the item is dropped or reset, the count is lowered and the view is taken
				// out of the layout.
				sprite.view.clearAnimation();
				removeBarrage(sprite.id);
				activeCount--;
				removeView(sprite.view);
				activeBarrages.remove(sprite);

			}
		});
		activeCount++;

		sprite.view.startAnimation(translateAnimation);
	}

	private TranslateAnimation createMoveAnimation(final BarrageSprite sprite,
			int beginRightMargin) {

		TranslateAnimation translateAnimation = new TranslateAnimation(
				beginRightMargin, -sprite.width, 0, 0);
		int duration = sprite.duration;
		translateAnimation.setDuration(duration);
		translateAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());
		// fillAfter holds the view at its end offset, past the left edge, until removeView runs.
		translateAnimation.setFillAfter(true);
		return translateAnimation;
	}

	class TickHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showNextBarrage();
			// Once a first message is sent, each tick shows at most one item and reposts itself
			// after 0 to 99 ms, while the view stays attached.
			sendEmptyMessageDelayed(0, (int) (Math.random() * 100));
		}
	}

	/**
	 * 测量字符串的宽
	 * 
	 * @param size 字体大小
	 * @return
	 */
	public float measureTextWidth(BarrageSprite sprite, String text, float size) {
		Rect bounds = new Rect();
		// Uses the sprite's TextView paint, so that TextView's current text size applies.
		Paint mPaint = sprite.textView.getPaint();
		mPaint.getTextBounds(text, 0, text.length(), bounds);
		float width = bounds.width();
		return width;

	}

	/**
	 * 测量文本高的方法
	 * 
	 * @param text
	 * @return
	 */
	private int measureLineHeight(String text) {
		BarrageSprite sprite = new BarrageSprite();
		sprite.textView = new TextView(context);
		sprite.textView.setText(text);
		// setTextSize takes sp by default; the text bounds' height plus 20 px becomes the line
		// height.
		sprite.textView.setTextSize(textSize);
		Rect bounds = new Rect();
		Paint mPaint = sprite.textView.getPaint();
		mPaint.getTextBounds(text, 0, text.length(), bounds);
		float height = bounds.height();
		return (int) height + 20;
	}

}
