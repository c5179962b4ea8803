/*
 * Manages two channel lists: the user's own channels in a drag grid and the rest in a plain grid,
 * loaded from ChannelManager as lists 1 and 2 and saved back through it. Tapping a remaining
 * channel, or a user channel in edit mode, moves that column across. The column is appended hidden
 * to the target adapter, a bitmap snapshot slides over a full-window overlay to the target's last
 * visible cell, and when the animation ends the target is shown, the marked source entry dropped
 * and both lists saved. Outside edit mode a tap on a user channel returns it as the result; back
 * returns none.
 */
package com.belvaren.xmwb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.OtherChannelAdapter;
import com.belvaren.xmwb.common.util.ChannelManager;
import com.belvaren.xmwb.common.util.PreferenceHelper;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.base.CBaseActivity;
import com.belvaren.xmwb.common.entity.Column;
import com.belvaren.xmwb.view.DragGrid.DragGrid;
import com.belvaren.xmwb.view.DragGrid.DragAdapter;
import com.belvaren.xmwb.view.TitleBar;
import com.belvaren.xmwb.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理 <br>
 * <p/>
 * 包含“我的频道”和“推荐频道”
 * <p/>
 * 特点：我的频道可以拖拽、推荐频道可以点击添加
 */
public class ChannelActivity extends CBaseActivity implements AdapterView.OnItemClickListener{
	private final static String TAG = ChannelActivity.class.getSimpleName();
	@Override
	public String getPageName() {
		return ChannelActivity.class.getSimpleName();
	}

	private DragGrid userGrid;
	private NoScrollGridView otherGrid;
	DragAdapter myChannelAdapter;
	OtherChannelAdapter otherChannelAdapter;
	List<Column> otherChannels = new ArrayList<Column>();
	List<Column> userChannels = new ArrayList<Column>();
	/**
	 * Set in onAnimationStart and cleared in onAnimationEnd; while true, onItemClick ignores taps
	 * so only one slide runs at a time.
	 */
	boolean isAnimating = false;
	// 标准是否点击跳转频道
	private boolean isClickJump = false;
	private Button modifyButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		initViews();
		initGrids();
	}

	/**
	 * 初始化视图组件
	 */
	private void initViews() {
		userGrid = (DragGrid) findViewById(R.id.userGridView);
		otherGrid = (NoScrollGridView) findViewById(R.id.otherGridView);
		new TitleBar(ChannelActivity.this, findViewById(R.id.commonTitle)) {
			@Override
			public String getTitleText() {
				return "频道管理";
			}

			@Override
			public void onTouchLeftButton() {
				ChannelActivity.this.onBackPressed();
			}

			@Override
			public boolean hasBottomLine() {
				return true;
			}
		};
		modifyButton = (Button) findViewById(R.id.btn_modify);
		modifyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button label doubles as the mode state: a tap while it reads 编辑 turns edit
				// mode on, and a tap while it reads anything else (保存) turns it off.
				myChannelAdapter.setEditMode("编辑".equals(modifyButton.getText().toString()));
				if (myChannelAdapter.isEditMode()) {
					// While editing, the grid is given 7, the same count as the leading positions
					// the click handler refuses to move.
					userGrid.setUserchannelsize(7);
					modifyButton.setText("保存");

				} else {
					// Leaving edit mode gives the grid the size of userChannels again and saves
					// both adapters' lists.
					userGrid.setUserchannelsize(userChannels.size());
					ChannelManager.saveChannels(myChannelAdapter.getChannelList(), otherChannelAdapter.getChannelList());
					modifyButton.setText("编辑");

				}
				myChannelAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 初始化网格组件
	 */
	private void initGrids() {
		// When either call returns null, that grid gets no adapter.
		userChannels = ChannelManager.getChannels(1);
		if (userChannels != null) {
			userGrid.setUserchannelsize(userChannels.size());
			myChannelAdapter = new DragAdapter(this, userChannels);
			userGrid.setAdapter(myChannelAdapter);
		}
		otherChannels = ChannelManager.getChannels(2);
		if (otherChannels != null) {
			otherChannelAdapter = new OtherChannelAdapter(this, otherChannels);
			otherGrid.setAdapter(otherChannelAdapter);
		}
		otherGrid.setOnItemClickListener(this);
		userGrid.setOnItemClickListener(this);

	}
	@Override
	public void onItemClick(final AdapterView<?> parent, final View v,
							final int position, final long id) {
		// 防止点击太过频繁
		if (isAnimating)
			return;
		switch (parent.getId()) {
			case R.id.userGridView:
				if (!myChannelAdapter.isEditMode()) {	//编辑模式 不允许跳转
					isClickJump = true;
					Column column = ((DragAdapter) parent.getAdapter())
							.getColumn(position);
					returnResult("MyChannelItemId", column.getChannel());
				} else {
					isClickJump = false;
					final Column column = ((DragAdapter) parent.getAdapter())
							.getColumn(position);
					// Three guards, checked in order, keep a column in place: positions 0 to 6 are
					// fixed, the list may not drop below 9, and shuzibao never moves. With 10
					// channels a tap at position 8 passes the first two checks; with 9 every tap
					// past position 6 is refused.
					if(position<7){
						ToastUtil.show(this, String.format("频道“%s”不可以移动", column.getName()), R.mipmap.failed_alert);
					} else if (((DragAdapter) parent.getAdapter()).getCount() <= 9) {
						ToastUtil.show(this, "我的频道不得少于9个", R.mipmap.failed_alert);
					}
					else if (column.getChannel().equals("shuzibao")) {
						ToastUtil.show(this, "数字报不能被移除", R.mipmap.failed_alert);
					}
					else {
						// 动画效果
						final ImageView moveImageView = createViewSnapshot(v);
						if (moveImageView != null) {
							final TextView textView = (TextView) v
									.findViewById(R.id.text_item);
							// The start point is the tapped item's text view in window
							// coordinates, read before either grid changes.
							final int[] startLocation = new int[2];
							textView.getLocationInWindow(startLocation);
							// The column is appended to the other list before its cell is
							// measured, so the slide's end point is taken from the grid after the
							// append.
							otherChannelAdapter.setVisible(false);
							otherChannelAdapter.addItem(column);
							// Style 2 matches the number the other list is loaded with; the
							// opposite branch sets 1 for the user list.
							column.setStyle(2);
							// The 50 ms delay lets the grid lay out the appended cell before its
							// position is read.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									// An exception here, such as a missing child cell, is
									// swallowed, and then neither the animation nor markRemoved
									// runs.
									try {
										final int[] endLocation = new int[2];
										// With the grid unscrolled, the child at the last visible
										// position is the cell of the column just appended.
										otherGrid.getChildAt(otherGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
										animateItemMove(moveImageView, startLocation, endLocation, column,otherGrid);
										// The source entry is only marked here; removeMarked drops
										// it in onAnimationEnd, after the slide.
										myChannelAdapter.markRemoved(position);
									} catch (Exception localException) {
									}
								}
							}, 50L);
						}
					}
				}
				break;

			case R.id.otherGridView:
				// Adding from the other grid has no guards and works in either mode; the steps
				// mirror the removal branch with the grids swapped.
				final ImageView moveImageView2 = createViewSnapshot(v);
				if (moveImageView2 != null) {
					final TextView textView = (TextView) v
							.findViewById(R.id.text_item);
					final int[] startLocation = new int[2];
					textView.getLocationInWindow(startLocation);
					final Column channel = ((OtherChannelAdapter) parent
							.getAdapter()).getColumn(position);// 获取点击的频道内容
					myChannelAdapter.setVisible(false);
					myChannelAdapter.addItem(channel);
					channel.setStyle(1);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								// 获取目标位置
								final int[] endLocation = new int[2];

									userGrid.getChildAt(userGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
									animateItemMove(moveImageView2, startLocation, endLocation,channel, userGrid);
								otherChannelAdapter.markRemoved(position);
							} catch (Exception localException) {
							}
						}
					}, 50L);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 返回结果
	 */
	private void returnResult(String key, String value) {
		// Both exits end here: the result carries the key and value (both null on back), the drag
		// adapter's isListChanged flag and isClickJump under result code 1260, and channelSZB is
		// stored as 2 before finishing.
		Intent intent = new Intent();
		intent.putExtra(key, value);
		intent.putExtra("isChange",
				myChannelAdapter.isListChanged());
		intent.putExtra("isClick_jump", isClickJump);//true 表示点击跳转
		PreferenceHelper
				.with(this)
				.putInt("channelSZB", 2)
				.commit();
		setResult(1260, intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * 回到栏目页面
	 */
	@Override
	public void onBackPressed() {
		// Back passes null key and value, so the caller gets the flags but no channel.
		returnResult(null, null);
	}

	/**
	 * 创建移动的ITEM对应的快照
	 * @param v 点击的Item
	 * @return 显示快照的ImageView
	 */
	private ImageView createViewSnapshot(View v) {
		// 创建选中的item快照
		Bitmap bitmap = null;
		// Destroying the cache first makes enabling it redraw the view as it looks now; the bitmap
		// is copied before the cache is disabled.
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(true); // 启用DrawingCache并创建位图
		bitmap = Bitmap.createBitmap(v.getDrawingCache()); // 创建一个DrawingCache的拷贝
		v.setDrawingCacheEnabled(false); // 禁用DrawingCache

		ImageView iv = new ImageView(this); // 覆盖在createView上面移动的View
		iv.setImageBitmap(bitmap);
		return iv;
	}


	private void animateItemMove(final View view, int[] startLocation,int[] endLocation, final Column channel /* 当前点击的Item对应栏目 */,
								 final GridView moveChannelGridView) {

		// The snapshot's window location becomes its margins in the overlay, and the translate
		// values are offsets from that laid-out spot.
		final int[] tempStartLocation = new int[2];
		view.getLocationInWindow(tempStartLocation);

		// Each call adds a new full-window LinearLayout to the decor view, so the snapshot can
		// travel above both grids.
		final ViewGroup overlay = createOverlayLayer();
		final View createView = addViewAtPosition(overlay, view, tempStartLocation);

		final TranslateAnimation localTranslateAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);

		localTranslateAnimation.setDuration(300L);// 动画时间
		// 设置动画
		final AnimationSet localAnimationSet = new AnimationSet(true);
		localAnimationSet.setFillAfter(false);
		localAnimationSet.addAnimation(localTranslateAnimation);
		createView.startAnimation(localAnimationSet);
		localAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
				overlay.removeView(createView);

				// Arrived in my channels: it leaves the others (where it was marked), and the other way round.
				if (moveChannelGridView instanceof DragGrid) {
					myChannelAdapter.setVisible(true);
					myChannelAdapter.notifyDataSetChanged();
					otherChannelAdapter.removeMarked();
				} else {
					otherChannelAdapter.setVisible(true);
					otherChannelAdapter.notifyDataSetChanged();
					myChannelAdapter.removeMarked();
				}
				// Both lists are saved after every finished move, then the tap guard is released.
				ChannelManager.saveChannels(myChannelAdapter.getChannelList(), otherChannelAdapter.getChannelList());
				isAnimating = false;
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationStart(Animation arg0) {
				isAnimating = true;
			}
		});

	}

	/**
	 * @param paramViewGroup
	 *            放置动画层
	 * @param paramView
	 *            要移动的View
	 * @param paramArrayOfInt
	 *            移动View的坐标
	 * @return 添加到动画层的View
	 */
	private View addViewAtPosition(ViewGroup paramViewGroup, View paramView,
			int[] paramArrayOfInt) {
		int i = paramArrayOfInt[0];
		int j = paramArrayOfInt[1];

		paramViewGroup.addView(paramView);
		// The coordinates become the left and top margins; -2 is WRAP_CONTENT, so the snapshot
		// keeps its bitmap size.
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams1.leftMargin = i;
		localLayoutParams1.topMargin = j;
		paramView.setLayoutParams(localLayoutParams1);
		return paramView;
	}

	/**
	 * 创建移动动画层
	 *
	 * @return 动画层
	 */
	private ViewGroup createOverlayLayer() {
		final ViewGroup localObject = (ViewGroup) getWindow().getDecorView();

		final LinearLayout localLinearLayout = new LinearLayout(this);
		// -1 is MATCH_PARENT, so the layer spans the whole window.
		final LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, -1);
		localLinearLayout.setLayoutParams(localLayoutParams);
		localObject.addView(localLinearLayout);
		return localLinearLayout;
	}



}
