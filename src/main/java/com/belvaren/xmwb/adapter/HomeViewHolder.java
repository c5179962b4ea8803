/*
 * Builds and binds one news list cell and handles taps and votes on it. The constructor runs three
 * steps in a fixed order: inflate the cell and find its views, fill them from the NewsBean, then
 * attach a listener that opens the item. The static onItemClick picks the target screen by the
 * item's type and works without a holder. Vote clicks pass a login check and post the vote. On
 * success they write the new counts into the same bean and redraw the result bar through
 * setPKProgress.
 */
package com.belvaren.xmwb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.list_comp.ArticleListActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.bll.bll_article;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.VoteEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.ToastUtil;

public class HomeViewHolder implements View.OnClickListener {

    private LayoutInflater mInflater = null;
    private TextView tag;
    private ImageView image;
    private ImageView headphoto;
    public TextView address;
    private TextView peoples;
    private TextView title;
    private TextView time;
    private TextView creater;
    private Activity mActivity;
    private NewsBean news;
    private int position;
    private View convertView;

    private LinearLayout bottom_layout;
    private ProgressBar pk_progressbar;
    private TextView tx_vote_yes, tx_vote_no;
    private Button vote_yes,vote_no;

    /**
     * The view argument is stored, but initListCellView replaces it with a newly inflated cell, so
     * getConvertView returns that new cell.
     */
    public HomeViewHolder(Activity activity, NewsBean item, int index, View view) {
        this.mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        news = item;
        position = index;
        convertView = view;
        // This copy must come before initData, so that a rebellion item takes the community tag.
        if ("rebellion".equals(item.getSourceType())) {
            item.setType(item.getSourceType());
        }
        initListCellView();
        initData();
        setClickListener();
    }

    /**
     * Returns the tag stored under key as a string, or an empty string when there is none or when
     * the tag is not a String (the failed cast is caught).
     */
    public String getViewTag(int key) {
        String res = "";
        try {
            res = (String) convertView.getTag(key);
            if (res == null) res = "";
        } catch (Exception e) {
            res = "";
        }
        return res;
    }

    public View getConvertView() {
        return convertView;
    }

    private void initListCellView() {
        // Must run before initData and setClickListener, which both use this cell and the views
        // found here.
        convertView = mInflater.inflate(R.layout.list_cell_zx, null);
        title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
        image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
        time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
        tag = (TextView) convertView.findViewById(R.id.list_cell_tag1_id);
    }

    private void initData() {
        tag.setVisibility(View.VISIBLE);
        // Switching on a null String throws NullPointerException, so every bean needs a type. Any
        // type not listed, an empty one for example, gets the topic label.
        switch (news.getType()) {
            case "article":
            case "rebellion":
                tag.setText("社区");
                break;
            case "topicPk":
                tag.setText("PK");
                break;
            case "topicLive":
                tag.setText("直播");
                break;
            case "topicQa":
                tag.setText("问答");
                break;
            case "activity":
                tag.setText("活动");
                break;
            case  "cmsSpecial":
                tag.setText("专题");
                break;
            case "topicVote":
                tag.setText("评选");
                break;
            default:
                tag.setText("话题");
                break;
        }
        title.setText(news.getTitle());
        // Activities show their state first, then publish time, then start date. All other types
        // try publish time, then start date, then state. Only an empty string counts as missing,
        // so an activity with state "" and publish time "" shows its start date.
        if (news.getType().equals("activity")) {
            if (! "".equals(news.getState())) {
                time.setText(news.getState());
            } else {
                if (! "".equals(news.getPubtime())) {
                    time.setText(news.getPubtime());
                } else {
                    time.setText(news.getStartdate());
                }
            }
        } else {
            if (! "".equals(news.getPubtime())) {
                time.setText(news.getPubtime());
            } else if (! "".equals(news.getStartdate())) {
                time.setText(news.getStartdate());
            } else {
                time.setText(news.getState());
            }
        }
        ImageUtil.setCornerImageLoader(news.getTitleimage(), image,false);
    }

    private void setClickListener() {
        // The listener keeps its own reference to the bean, captured when the cell is built.
        convertView.setOnClickListener(new ItemViewListener(news));
    }

    private class ItemViewListener implements View.OnClickListener {
        NewsBean news;

        public ItemViewListener(NewsBean n) {
            news = n;
        }

        @Override
        public void onClick(View view) {
            HomeViewHolder.onItemClick(news, mActivity);
        }

    }

    /**
     * A special-topic item opens the list screen keyed by its id. Every other type opens the
     * article screen with the whole bean as an extra. The calling activity gets request code 2000
     * in its result callback, and the transition animation runs right after the start call.
     */
    public static void onItemClick(NewsBean news, Activity activity) {
        Intent intent = new Intent();
        switch (news.getType()) {
            case "cmsSpecial":
                intent.putExtra("Extra_Info_Type", "AdapterList_cmsSpecial");
                intent.putExtra("Extra_Key", news.getId());
                intent.setClass(activity, ArticleListActivity.class);
                break;
            default:
                intent.putExtra("Extra_Name_Info", news);
                intent.setClass(activity, ArticleActivity.class);
                break;
        }
        activity.startActivityForResult(intent, 2000);
        AAnim.ActivityStartAnimation(activity);
    }


    public void setPKProgress() {
        // The views are looked up only when a user token is present and bottom_layout is already
        // non-null; otherwise the call changes nothing.
        if( ! "".equals(UserUtil.getUserToken())  && bottom_layout != null) {
            bottom_layout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
            pk_progressbar = (ProgressBar) convertView.findViewById(R.id.pb_vote_result_item);
            tx_vote_yes = (TextView) convertView.findViewById(R.id.vote_yes_id);
            tx_vote_no = (TextView) convertView.findViewById(R.id.vote_no_id);

            if (news.isvote()){
                // The cast truncates. For example, 2 yes and 1 no gives 66% and 34%. The "no"
                // share is taken as 100 minus "yes", so the two always add to 100. With no votes
                // the bar shows 0% and 100%.
                // The bean keeps the counts as text (as the server sends them); empty means 0.
                int yes = TextUtils.isEmpty(news.getVote_yes()) ? 0 : Integer.parseInt(news.getVote_yes());
                int no = TextUtils.isEmpty(news.getVote_no()) ? 0 : Integer.parseInt(news.getVote_no());
                int sum_val = yes + no;
                int yes_per = 0;
                if (sum_val > 0) {
                    yes_per = (int) (yes *1.0 / sum_val * 100);
                }
                pk_progressbar.setProgress(yes_per);
                tx_vote_yes.setText(yes_per +"%");
                tx_vote_no.setText((100 - yes_per) +"%");
                bottom_layout.setVisibility(View.VISIBLE);
            }else{
                // Items the user has not voted on hide the result bar.
                bottom_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both vote buttons share one path; the button id only decides whether "yes" or "no" is
        // sent.
        switch (view.getId()) {
            case R.id.btn_vote_yes_id:
            case R.id.btn_vote_no_id:
                if ( UserUtil.isUserLogin(mActivity,"请登录后投票！")) {
                    // A bean already marked as voted shows a notice and stops here, so one bean
                    // takes only one vote.
                    if (news.isvote()) {
                        ToastUtil.AlertDialog(mActivity, ResUtil.getString(mActivity,R.string.text_clicked));
                        return;
                    }
                    String item = "yes";
                    if (view.getId() == R.id.btn_vote_no_id) {
                        item = "no";
                    }

                    // The request goes through an anonymous bll_article whose callbacks receive
                    // the outcome. postInfoVote gets the item id, its type, the choice and a
                    // failure message.
                    new bll_article(mActivity) {
                        @Override
                        public void onSuccess(VoteEntity voteEntity) {
                            ToastUtil.showToast_new(mActivity, "投票成功", R.mipmap.succeed_alert);
                            // The bean is marked voted and takes the counts from the vote result
                            // before setPKProgress reads them, so the bar shows the new totals and
                            // a second click is refused.
                            news.setIsvote(true);
                            news.setVote_yes(voteEntity.getYes());
                            news.setVote_no(voteEntity.getNo());
                            setPKProgress();
                            saveDataToFile();
                        }

                        @Override
                        public void onFailure(String error) {
                            // On failure the bean stays unchanged, so the user can vote again.
                            ToastUtil.showToast_new(mActivity,error,R.mipmap.failed_alert);
                        }
                    }.postInfoVote(news.getId(),news.getType(), item,"投票失败");
                }
                break;
        }
    }

    public void saveDataToFile(){

    }
}
