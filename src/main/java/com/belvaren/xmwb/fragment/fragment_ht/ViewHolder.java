/*
 * Binds one topic row to a NewsBean and handles its collect, PK vote and open-article taps.
 * Callers set the row view with setConvertView and the bean with setEn before calling
 * setViewHolder, which looks up child views once per holder and fills them by topic type. Collect
 * and vote requests update the captured NewsBean in place, redraw the icon or progress bar, and
 * call the saveDataToFile hook so an overriding class can persist the change. Tapping the row
 * starts ArticleActivity for a result.
 */
package com.belvaren.xmwb.fragment.fragment_ht;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.bll.bll_article;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.VoteEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.ToastUtil;

public class ViewHolder implements View.OnClickListener
{

    private Activity mActivity;
    private ImageButton collect;
    private NewsBean news;
    /**
     * Row index given by setEn and passed on to BtnListener.
     */
    private int position;

    private TextView title, time;
    private TextView creater;
    private ImageView img, headphoto, horm;
    private TextView peoples;
    private Button vote_yes;
    private Button vote_no;
    private LinearLayout bottom_layout;
    private ProgressBar pk_progressbar;
    private TextView tx_vote_yes, tx_vote_no;

    public ViewHolder(Activity mActivity)
    {
        this.mActivity = mActivity;
    }

    /**
     * Row view that every lookup goes through; it must be set before setViewHolder.
     */
    private View convertView;

    public void setConvertView(View convertView)
    {
        this.convertView = convertView;
    }

    /**
     * Can be called again with another bean; views already looked up are reused, and listeners
     * built later in setViewHolder use the bean set here.
     */
    public void setEn(NewsBean news, int position)
    {
        this.news = news;
        this.position = position;
    }

    public void setViewHolder()
    {

        // Each view is looked up only while its field is null, so rebinding the same holder skips
        // findViewById.
        if (title == null) {
            title = (TextView) convertView
                .findViewById(R.id.list_cell_title_id);
        }

        if (time == null) {
            time = (TextView) convertView
                .findViewById(R.id.list_cell_time_id);
        }

        if (img == null) {
            img = (ImageView) convertView
                .findViewById(R.id.list_cell_image_id);
        }

        if (collect == null) {
            collect = (ImageButton) convertView
                .findViewById(R.id.list_info_collect_id);
        }

        if (headphoto == null) {
            headphoto = (ImageView) convertView
                .findViewById(R.id.list_cell_headphoto_id);
        }
        if (creater == null) {
            creater = (TextView) convertView
                .findViewById(R.id.list_cell_creater_id);
        }
        if (peoples == null) {
            peoples = (TextView) convertView
                .findViewById(R.id.list_cell_peoples_id);
        }
        if (vote_yes == null) {
            vote_yes = (Button) convertView
                .findViewById(R.id.btn_vote_yes_id);
        }
        if (vote_no == null) {
            vote_no = (Button) convertView
                .findViewById(R.id.btn_vote_no_id);
        }
        if (bottom_layout == null) {
            bottom_layout = (LinearLayout) convertView.
                findViewById(R.id.bottom_layout);
        }

        title.setText(news.getTitle());
        // A switch on a String throws NullPointerException when getType() is null. Only topicQa,
        // topicLive and topicPk fill extra views; topicCommon and unknown types set nothing more.
        switch (news.getType()) {
            case "topicCommon":
                break;
            case "topicQa":
                ImageUtil.setCircleImageLoader(news.getHeadphoto(), headphoto,
                    true);
                creater.setText(news.getCreater());
                break;
            case "topicLive":
                peoples.setText(news.getPeoples() + "");
                break;
            case "topicPk":
                // A new listener is made on each bind; when clicked, it reads the holder's current
                // news field.
                BtnListener myListener = new BtnListener(position);
                vote_yes.setOnClickListener(myListener);
                vote_no.setOnClickListener(myListener);
                break;
        }

        // findViewById returns null when the layout has no such view, so time is checked rather
        // than assumed.
        if (time != null) {
            time.setText(news.getState());
        }

        ImageUtil.setCornerImageLoader(news.getTitleimage(), img, true);
        // The row click listener keeps the bean bound now, independent of later setEn calls.
        convertView.setOnClickListener(new ItemViewListener(news));
        collect.setOnClickListener(this);
        // The collect icon and vote bar are refreshed only when UserUtil returns a non-empty
        // token; otherwise they keep whatever the layout or a previous bind left.
        if (!"".equals(UserUtil.getUserToken())) {// 用户已登录
            setCollectImage();
            setPKProgress();
        }

    }

    public void setCollectImage()
    {
        // Three icons: collected, or one of two uncollected icons depending on whether the row is
        // a PK topic.
        if (news.iscollected()) {
            collect.setImageResource(R.mipmap.list_collected);
        } else {
            if ("topicPk".equals(news.getType())) {
                collect.setImageResource(R.mipmap.list_collect2);
            } else {
                collect.setImageResource(R.mipmap.list_collect);
            }
        }
    }

    public void setPKProgress()
    {
        if ("topicPk".equals(news.getType())) {
            // Unlike the lookups in setViewHolder, these views are looked up again on every call
            // rather than cached.
            bottom_layout = (LinearLayout) convertView
                .findViewById(R.id.bottom_layout);
            pk_progressbar = (ProgressBar) convertView
                .findViewById(R.id.pb_vote_result_item);
            tx_vote_yes = (TextView) convertView.findViewById(R.id.vote_yes_id);
            tx_vote_no = (TextView) convertView.findViewById(R.id.vote_no_id);
            if (news.isvote()) {

                // Empty counts read as 0; Integer.parseInt throws NumberFormatException on any
                // other non-numeric text.
                int yes = TextUtils.isEmpty(news.getVote_yes()) ? 0 : Integer.parseInt(news.getVote_yes());
                int no = TextUtils.isEmpty(news.getVote_no()) ? 0 : Integer.parseInt(news.getVote_no());
                int sum_val = yes + no;
                int yes_per = 0;
                if (sum_val > 0) {
                    // The percentage is truncated toward zero, e.g. 2 yes and 1 no give 66.66,
                    // which becomes 66, so the labels read 66% and 34% and always sum to 100. With
                    // no votes, the labels show 0% yes and 100% no.
                    yes_per = (int) (yes * 1.0 / sum_val * 100);
                }
                pk_progressbar.setProgress(yes_per);

                tx_vote_yes.setText(yes_per + "%");
                tx_vote_no.setText((100 - yes_per) + "%");

                bottom_layout.setVisibility(View.VISIBLE);
            } else {
                // Vote results stay hidden until the bean records a vote.
                bottom_layout.setVisibility(View.GONE);
            }
        }
    }

    // 由子类覆盖，用于保存列表数据
    public void saveDataToFile()
    {

    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId()) {
            case R.id.list_info_collect_id:// 点击收藏按钮后
                if (UserUtil.isUserLogin(mActivity, "请登录后收藏！")) {
                    // The operation is chosen from the state before the request: a collected item
                    // is removed, otherwise it is added.
                    String oper = "add";
                    // The bean is captured so the callback updates the item that was clicked even
                    // if the holder is rebound before the reply.
                    final NewsBean item = news;
                    if (news.iscollected()) {
                        oper = "remove";
                    }
                    new bll_article(mActivity) {
                        public void onSuccess(String val)
                        {
                            // Only the reply "1" counts as success, and the flag is then flipped
                            // from its current value; any other reply changes nothing and shows no
                            // message.
                            if ("1".equals(val)) {
                                if (item.iscollected()) {
                                    ToastUtil.showToast_new(mActivity,
                                        "取消收藏成功", R.mipmap.succeed_alert);
                                    item.setIscollected(false);
                                } else {
                                    ToastUtil.showToast_new(mActivity,
                                        "收藏成功", R.mipmap.succeed_alert);
                                    item.setIscollected(true);
                                }
                                // 修改收藏列表文件
                                saveDataToFile();
                                setCollectImage();
                            }
                        }

                        public void onFailure(String msg)
                        {
                            ToastUtil.showToast_new(mActivity,
                                msg, R.mipmap.failed_alert);
                        }
                    }.postFavoriteShare(news, oper, "collect", "收藏失败");
                }
                break;
            default:
                break;
        }
    }

    private class BtnListener implements View.OnClickListener
    {
        int position;

        public BtnListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {

            switch (v.getId()) {
                case R.id.btn_vote_yes_id:
                case R.id.btn_vote_no_id:
                    if (UserUtil.isUserLogin(mActivity, "请登录后投票！")) {
                        // An existing vote blocks a second one with an alert and sends no request.
                        if (news.isvote()) {
                            ToastUtil.AlertDialog(mActivity,
                                ResUtil.getString(mActivity, R.string.text_clicked));
                            return;
                        }
                        String val = "yes";
                        final NewsBean item = news;
                        // Both buttons share this listener; the clicked id picks the yes or no
                        // value.
                        if (v.getId() == R.id.btn_vote_no_id) {
                            val = "no";
                        }
                        new bll_article(mActivity) {
                            @Override
                            public void onSuccess(VoteEntity en)
                            {
                                ToastUtil.showToast_new(mActivity,
                                    "投票成功", R.mipmap.succeed_alert);
                                // The server totals from VoteEntity replace the bean's counts, and
                                // the bar is redrawn before the change is persisted through the
                                // hook.
                                item.setIsvote(true);
                                item.setVote_yes(en.getYes());
                                item.setVote_no(en.getNo());

                                // 修改进度条
                                setPKProgress();
                                // 修改收藏列表文件
                                saveDataToFile();
                            }

                            @Override
                            public void onFailure(String msg)
                            {
                                ToastUtil.showToast_new(mActivity,
                                    msg, R.mipmap.failed_alert);
                            }
                        }.postInfoVote(news.getId(),
                            news.getType(), val, "投票失败");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    private class ItemViewListener implements View.OnClickListener
    {

        /**
         * Bean captured at bind time; a null bean makes the click do nothing.
         */
        NewsBean news;

        public ItemViewListener(NewsBean news)
        {
            this.news = news;
        }

        @Override
        public void onClick(View v)
        {

            if (news != null) {
                Intent intent = new Intent();
                intent.putExtra("Extra_Name_Info", news);
                intent.setClass(mActivity, ArticleActivity.class);
                // Request code 2000 marks this launch, and the bean itself is passed as the
                // Extra_Name_Info extra.
                mActivity.startActivityForResult(intent, 2000);
                /** Activity 跳转动画 **/
                AAnim.ActivityStartAnimation(mActivity);
            }

        }

    }
}
