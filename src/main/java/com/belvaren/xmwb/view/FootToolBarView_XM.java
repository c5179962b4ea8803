/*
 * Drives the footer toolbar of an article page. It binds a write-comment icon and text, a collect
 * button and a share button from the given layout, and routes their clicks through onClick.
 * Collect state lives in the NewsBeanOld's iscollected flag, which setCollect and setCollected
 * keep in step with the button icon. That state is loaded from the server only when a user token
 * is present. Share picks come back through the PopWriteComment listener, and each tracked action
 * ends in pvCollect, which reports the article's ids with a primary and a secondary action code.
 */
package com.belvaren.xmwb.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.activity.xm_old.XMWriteCommentActivity;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.bll.bll_article;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.NewsBeanOld;
import com.belvaren.xmwb.common.entity.SharePlatfrom;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.SharedUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.widget.PopWriteComment;

public class FootToolBarView_XM implements View.OnClickListener {

	private Activity mActivity;
	private ProgressWebView webView;

	public ImageButton write_icon;
	private TextView write_comment_text;

	private ImageButton tool_comment;
	private ImageButton tool_collect;
	private ImageButton tool_share;

	private PopWriteComment settingPop;

	/**
	 * Article shown on the page; its fields feed sharing, the comment screen extra and tracking
	 * ids, and its collected flag is changed by setCollect and setCollected.
	 */
	private NewsBeanOld news;

	public FootToolBarView_XM(Activity activity, View view,
			ProgressWebView webView, NewsBeanOld newsInfo) {
		this.mActivity = activity;
		this.webView = webView;
		this.news = newsInfo;
		settingPop = new PopWriteComment(activity, 0.7F);
		settingPop.setOnShareItemClickListener(new PopWriteComment.OnShareItemClickListener() {

			@Override
			public void onShareItemClick(int position, Object entity) {
				SharePlatfrom sharePlatfrom = (SharePlatfrom) entity;
				// Copies title, image, link, description and thumbnail from the old bean into a
				// new NewsBean, which is the type passed to SharedUtil.showShare.
				NewsBean en = new NewsBean();
				en.setTitle(news.getTitle());
				en.setTitleimage(news.getImage());
				en.setStaticlink(news.getLink());
				en.setDescription(news.getDescription());
				en.setThumbnail(news.getThumbnail());
				// A null platform still makes the share call with no platform name, but then
				// returns before any tracking report.
				if (sharePlatfrom != null) {
					SharedUtil.showShare(mActivity,
							sharePlatfrom.getPlatformName(), en, "isXM");
				} else {
					SharedUtil.showShare(mActivity, null, en, "isXM");
				}
				if (sharePlatfrom == null) {
					return;
				}
				// Each of the five recognised platform names maps to secondary codes 10001 to
				// 10005 under primary 1003. Any other name is shared without a platform-specific
				// report.
				if (sharePlatfrom.getPlatformName().equals("Wechat")) {
					pvCollect(news, "1003", "10001");
				} else if (sharePlatfrom.getPlatformName()
						.equals("WechatMoments")) {
					pvCollect(news, "1003", "10002");
				} else if (sharePlatfrom.getPlatformName().equals(
						"WechatFavorite")) {
					pvCollect(news, "1003", "10003");
				} else if (sharePlatfrom.getPlatformName().equals("QQ")) {
					pvCollect(news, "1003", "10004");
				} else if (sharePlatfrom.getPlatformName().equals("QZone")) {
					pvCollect(news, "1003", "10005");
				}

			}
		});
		// initView must run before initData, because initData attaches listeners to the views
		// initView looks up.
		initView(view);
		initData();
		// Collect state is queried only for a non-empty user token. Otherwise the button keeps the
		// layout's icon and news keeps the iscollected value it arrived with.
		if (!"".equals(UserUtil.getUserToken())) {
			initCollectButton();
		}

	}

	private void initView(View view) {
		write_icon = (ImageButton) view
				.findViewById(R.id.text_write_comment_icon);
		write_comment_text = (TextView) view
				.findViewById(R.id.text_write_comment_id);

		tool_comment = (ImageButton) view
				.findViewById(R.id.btn_tool_comment_id);
		tool_collect = (ImageButton) view
				.findViewById(R.id.btn_tool_collect_id);
		tool_share = (ImageButton) view.findViewById(R.id.btn_tool_share_id);

	}

	private void initData() {

		write_icon.setOnClickListener(this);
		write_comment_text.setOnClickListener(this);
		write_comment_text.setText(getEditCommentText());
		// The comment button is hidden, so onClick has no case for it.
		tool_comment.setVisibility(View.GONE);
		tool_collect.setOnClickListener(this);
		tool_share.setOnClickListener(this);

	}

	/**
	 * Swaps the icon and sets news.iscollected to true; onClickCollectButton later reads that flag
	 * to choose between add and remove.
	 */
	public void setCollected() {
		if (tool_collect != null) {
			tool_collect.setImageResource(R.mipmap.tool_collected);
			news.setIscollected(true);
		}
	}

	public void setCollect() {
		if (tool_collect != null) {
			tool_collect.setImageResource(R.mipmap.tool_collect);
			news.setIscollected(false);
		}
	}

	public String getEditCommentText() {
		return "写评论...";
	}

	public void onClickWriteIconButton(View view) {
		gotoWriteComment(news);
	}

	public void onClickEditWriteButton(View view) {
		gotoWriteComment(news);
	}

	/**
	 * UserUtil.isUserLogin receives the prompt text, and the comment screen opens only when it
	 * returns true. The screen gets news under Extra_Name_Info and request code 2000, so the host
	 * activity's onActivityResult receives the outcome.
	 */
	public void gotoWriteComment(NewsBeanOld news) {

		// 检查登录
		String msg = "您尚未登录，是否现在登录？";
		if (UserUtil.isUserLogin(mActivity, msg)) {

			Intent intent = new Intent();
			intent.putExtra("Extra_Name_Info", news);
			intent.setClass(mActivity, XMWriteCommentActivity.class);
			mActivity.startActivityForResult(intent, 2000);
			AAnim.ActivityStartAnimation(mActivity);
		}

	}

	// ///////////收藏/////////////////////////////
	public void initCollectButton() {
		// Asks the server whether news is a favorite. Only a reply of exactly "true" or "yes"
		// counts as collected; any other text resets the button to not collected.
		new bll_article(mActivity) {
			@Override
			public void onSuccess(String val) {

				if ("true".equals(val) || "yes".equals(val)) {
					setCollected();
				} else {
					setCollect();
				}
			}

		}.IsFavorite_xm(news);
	}

	public void onClickCollectButton(View view) {
		// Operation follows the current flag: a collected article is removed, anything else is
		// added.
		String oper = "add";
		if (news.iscollected()) {
			oper = "remove";
		}

		LogUtil.a("news+示例收藏===" + news);
		new bll_article(mActivity) {
			@Override
			public void onSuccess(String val) {
				if ("1".equals(val)) {
					// The flag has not changed yet, so this branch reflects the state before the
					// request. If it was collected, a "1" reply means the remove worked: the icon
					// flips back and 1004/10009 is reported. Otherwise the add worked and
					// 1004/10008 is reported. Replies other than "1" leave everything unchanged.
					if (news.iscollected()) {
						ToastUtil.showToast_new(mActivity, "取消收藏成功",
								R.mipmap.succeed_alert);
						setCollect();
						pvCollect(news, "1004", "10009");
					} else {
						ToastUtil.showToast_new(mActivity, "收藏成功",
								R.mipmap.succeed_alert);
						setCollected();
						pvCollect(news, "1004", "10008");
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				ToastUtil.showToast_new(mActivity, msg, R.mipmap.failed_alert);
			}
		}.postFavoriteShare_xm(news, oper, "收藏失败");

	}

	// ////////////分享///////////////////////////////////
	public void onClickShareButton(View view) {
		// The tap is reported under primary 1003 with an empty secondary code before the popup
		// opens; a platform pick then reports again from the popup listener.
		pvCollect(news, "1003", "");
		if (settingPop != null) {
			settingPop.showSharePop(mActivity, view);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.text_write_comment_icon:
			// The icon and the text field both report 1002/10001 and open the same comment screen.
			pvCollect(news, "1002", "10001");
			onClickWriteIconButton(v);
			break;
		case R.id.text_write_comment_id:
			pvCollect(news, "1002", "10001");
			onClickEditWriteButton(v);
			break;
		case R.id.btn_tool_collect_id:
			onClickCollectButton(v);
			break;

		case R.id.btn_tool_share_id:
			onClickShareButton(v);
			break;
		default:
			break;
		}
	}

	// 上报用户操作统计
	private void pvCollect(NewsBeanOld news, String actionprimaryType,
			String actionType) {
		// The two branches differ only in the boolean they pass, which mirrors
		// XmBellApp.isUserLogin(). The content string takes the form
		// contentIndexId:<index>,contentBodyId:<body>, for example
		// contentIndexId:12,contentBodyId:34.
		if (XmBellApp.isUserLogin()) {
			CollectReadNumUtil.collectUserReadNumNew(mActivity, true, news
					.getType(), "contentIndexId:" + news.getContentIndexId()
					+ ",contentBodyId:" + news.getContentBodyId(),
					actionprimaryType, actionType, "xinmin", "xinmin", "");
		} else {
			CollectReadNumUtil.collectUserReadNumNew(mActivity, false, news
					.getType(), "contentIndexId:" + news.getContentIndexId()
					+ ",contentBodyId:" + news.getContentBodyId(),
					actionprimaryType, actionType, "xinmin", "xinmin", "");
		}
	}

}
