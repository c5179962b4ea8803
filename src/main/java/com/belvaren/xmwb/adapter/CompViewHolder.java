/*
 * Builds and fills one list row for a NewsBean, choosing the layout, bound fields and click
 * behaviour from the bean's type string. The constructor runs initListCellView, initData and
 * setClickListener in that order. The later two dereference views found by the first, and all
 * three switch on the same type, so a new type needs matching cases in each. Tapping a row reports
 * a page view through pvCollect and then opens a detail screen through the static onItemClick,
 * which other code can also call without a holder. For topicPk rows the vote buttons post a vote,
 * copy the returned counts into the bean and redraw the result bar.
 */
package com.belvaren.xmwb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.article_zt.ArticleHomeZTActivity;
import com.belvaren.xmwb.activity.articleinfo.ArticleActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.bll.bll_article;
import com.belvaren.xmwb.common.entity.NewsBean;
import com.belvaren.xmwb.common.entity.VoteEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.ToastUtil;

/**
 * Listens only for the two topicPk vote buttons; row taps are handled by a separate
 * ItemViewListener so each row keeps its own bean.
 */
public class CompViewHolder implements View.OnClickListener {

    /**
     * Created in the constructor from the activity, before initListCellView uses it to inflate the
     * row.
     */
    private LayoutInflater mInflater = null;

    private Activity mActivity;
    /**
     * Found only for rebellion and activity rows and stays null for every other type.
     */
    public TextView address;
    private TextView creater;
    private TextView peoples;

    /**
     * Replaced with a freshly inflated view in every branch of initListCellView, so the view
     * passed to the constructor is never reused.
     */
    private View convertView;

    /**
     * The caller's bean itself: the constructor may rewrite its type, and a successful vote writes
     * the new counts and voted flag into it.
     */
    private NewsBean news;

    private ImageView image;

    private TextView title;
    private TextView topic_lable;

    private TextView time;
    private int position;
    private Button vote_yes;
    private Button vote_no;
    private ImageView headphoto;
    /**
     * Found only for topicPk rows; setPKProgress does nothing while it is null.
     */
    private LinearLayout bottom_layout;//投票条
    private ProgressBar pk_progressbar;

    private TextView tx_vote_yes;
    private TextView tx_vote_no;


    /**
     * The type rewrite must come before the three init calls, because each of them switches on
     * getType().
     */
    public CompViewHolder(Activity mActivity, NewsBean news, int position, View convertView) {
        this.mActivity = mActivity;
        mInflater = LayoutInflater.from(mActivity);
        this.news = news;
        this.position = position;
        this.convertView = convertView;
        // A bean whose type is, for example, "article" but whose sourceType is "rebellion" is
        // given type "rebellion" and is laid out and bound as a rebellion row.
        if ("rebellion".equals(news.getSourceType())) {
            news.setType(news.getSourceType());
        }

        initListCellView();
        initData();
        setClickListener();
    }

    /**
     * Reads the tag stored under key on the inflated row, returning "" when no tag is set or when
     * the stored object is not a String and the cast throws.
     */
    public String getViewTag(int key) {
        String tag = "";
        try {
            tag = (String) convertView.getTag(key);
            if (tag == null) {
                tag = "";
            }
        } catch (Exception e) {
            // tag is not a String: fall back to ""
        }
        return tag;
    }

    /**
     * Returns the view built by initListCellView; callers must use this one rather than the view
     * they passed in.
     */
    public View getConvertView() {
        return convertView;
    }

    @SuppressLint("InflateParams")
    private void initListCellView() {
        // Images span the screen width less 40 pixels at a 16:9 ratio; on a 1080-pixel-wide screen
        // that is 1040 by 585, since 1040 * 9 / 16 = 585.
        int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels - 40;
        int phoneheight = phonewidth * 9 / 16;
        // A switch on a String throws a NullPointerException when the type is null, so every bean
        // must carry a type.
        switch (news.getType()) {
            case "article"://资讯列表view
                // The row is inflated without a parent, which is why the InflateParams lint
                // warning is suppressed on this method.
                convertView = mInflater.inflate(R.layout.list_cell_zx, null);

                title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
                image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
                time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
                break;

            case "topicPk":

                convertView = mInflater.inflate(R.layout.list_cell_ht_pk, null);
                title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
                vote_yes = (Button) convertView.findViewById(R.id.btn_vote_yes_id);
                vote_no = (Button) convertView.findViewById(R.id.btn_vote_no_id);
                bottom_layout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
                pk_progressbar = (ProgressBar) convertView.findViewById(R.id.pb_vote_result_item);
                tx_vote_yes = (TextView) convertView.findViewById(R.id.vote_yes_id);
                tx_vote_no = (TextView) convertView.findViewById(R.id.vote_no_id);

                break;
            case "topicLive":

                convertView = mInflater.inflate(R.layout.list_cell_ht_live, null);

                title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
                topic_lable = (TextView) convertView.findViewById(R.id.list_cell_type_id);
                image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
                time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
                peoples = (TextView) convertView.findViewById(R.id.list_cell_peoples_id);

                // The category label is sized to 7/50 by 7/100 of the reduced width, a 2:1 box;
                // with a width of 1040 that is 145 by 72 after integer truncation.
                LayoutParams lable_params = topic_lable.getLayoutParams();
                lable_params.width = (phonewidth * 7) / 50;
                lable_params.height = (phonewidth * 7) / 100;
                topic_lable.setLayoutParams(lable_params);

                LayoutParams params = image.getLayoutParams();
                params.width = phonewidth;
                params.height = phoneheight;
                image.setLayoutParams(params);
                break;
            case "topicQa": // 问答

                convertView = mInflater.inflate(R.layout.list_cell_ht_qa, null);

                title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
                topic_lable = (TextView) convertView.findViewById(R.id.list_cell_type_id);
                image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
                time = (TextView) convertView.findViewById(R.id.list_cell_time_id);

                headphoto = (ImageView) convertView.findViewById(R.id.list_cell_headphoto_id);
                creater = (TextView) convertView.findViewById(R.id.list_cell_creater_id);

                LayoutParams lable_params_qa = topic_lable.getLayoutParams();
                lable_params_qa.width = (phonewidth * 7) / 50;
                lable_params_qa.height = (phonewidth * 7) / 100;
                topic_lable.setLayoutParams(lable_params_qa);

                LayoutParams params2 = image.getLayoutParams();
                params2.width = phonewidth;
                params2.height = phoneheight;
                image.setLayoutParams(params2);
                break;

            case "rebellion": // 爆料

                convertView = mInflater.inflate(R.layout.list_cell_zx_bl, null);

                title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
                image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
                time = (TextView) convertView.findViewById(R.id.list_cell_time_id);

                headphoto = (ImageView) convertView.findViewById(R.id.list_cell_headphoto_id);
                creater = (TextView) convertView.findViewById(R.id.list_cell_creater_id);
                address = (TextView) convertView.findViewById(R.id.list_cell_address_id);

                LayoutParams params3 = image.getLayoutParams();
                params3.width = phonewidth;
                params3.height = phoneheight;
                image.setLayoutParams(params3);

                break;

            case "activity":

                convertView = mInflater.inflate(R.layout.list_cell_hd, null);
                title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
                image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
                time = (TextView) convertView.findViewById(R.id.list_cell_time_id);
                address = (TextView) convertView.findViewById(R.id.list_cell_address_id);
                peoples = (TextView) convertView.findViewById(R.id.list_cell_peoples_id);
                LayoutParams params4 = image.getLayoutParams();
                params4.width = phonewidth;
                params4.height = phoneheight;
                image.setLayoutParams(params4);
                break;
            // Looks up no views, so initData binds nothing for this type and a tap only reports
            // the page view.
            case "isPutoff":
                convertView = mInflater.inflate(R.layout.list_cell_isputon, null);
                break;
            // These sizes are overwritten in initData with the full screen width, so special rows
            // end up full-width at 16:9.
            case "cmsSpecial":
                convertView = mInflater.inflate(R.layout.list_cell_zt_new, null);

                title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
                image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);

                LayoutParams params5 = image.getLayoutParams();
                params5.width = phonewidth;
                params5.height = phoneheight;
                image.setLayoutParams(params5);

                break;

            case "topicVote": // 专题 投票

                convertView = mInflater.inflate(R.layout.list_cell_ht_px, null);

                title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
                image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
                topic_lable = (TextView) convertView.findViewById(R.id.list_cell_type_id);

                LayoutParams lable_params_px = topic_lable.getLayoutParams();
                lable_params_px.width = (phonewidth * 7) / 50;
                lable_params_px.height = (phonewidth * 7) / 100;

                topic_lable.setLayoutParams(lable_params_px);

                LayoutParams params6 = image.getLayoutParams();
                params6.width = phonewidth;
                params6.height = phoneheight;
                image.setLayoutParams(params6);
                break;

            // Covers topicCommon, complain_select and any unrecognised type; the common layout
            // must contain a label view with list_cell_type_id.
            default:

                convertView = mInflater.inflate(R.layout.list_cell_ht_common, null);

                title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
                image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
                topic_lable = (TextView) convertView.findViewById(R.id.list_cell_type_id);

                LayoutParams lable_params_common = topic_lable.getLayoutParams();
                lable_params_common.width = (phonewidth * 7) / 50;
                lable_params_common.height = (phonewidth * 7) / 100;

                topic_lable.setLayoutParams(lable_params_common);

                LayoutParams params1 = image.getLayoutParams();
                params1.width = phonewidth;
                params1.height = phoneheight;
                image.setLayoutParams(params1);

        }


    }

    /**
     * Copies bean fields into the views found for the same type; a branch may only touch views its
     * matching initListCellView case looked up.
     */
    private void initData() {

        switch (news.getType()) {

            case "article"://资讯列表view

                title.setText(news.getTitle());
                time.setText(news.getPubtime());
                // Glide shows the placeholder until the title image loads and caches the source
                // image on disk.
                Glide.with(mActivity).load(news.getTitleimage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
                convertView.setOnClickListener(new ItemViewListener(news));

                // A row whose isPutOn is "0" is drawn grey; the null check lets beans without that
                // field keep the default colours.
                if (news.getIsPutOn() != null && news.getIsPutOn().equals("0")) {
                    title.setTextColor(mActivity.getResources().getColor(R.color.action_gray));
                    time.setTextColor(mActivity.getResources().getColor(R.color.action_gray));
                }

                break;
            case "rebellion": // 爆料
                title.setText(news.getTitle());
                time.setText(news.getPubtime());
                Glide.with(mActivity).load(news.getTitleimage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);

                // Only an empty contributor hides the avatar; a null contributor does not equal
                // "", so the avatar is still loaded.
                if (!"".equals(news.getContributor())) {
                    ImageUtil.setCircleImageLoader(news.getHeadphoto(), headphoto, true);
                } else {
                    headphoto.setVisibility(View.GONE);
                }

                address.setText(news.getContributorAddress());
                creater.setText(news.getContributor());

                break;

            case "activity":

                title.setText(news.getTitle());
                // Chooses the time text: with no dates, the state or else the publish time; with
                // only a start, the start; with equal dates, one date; otherwise "A 至 B 结束" built
                // from start A and end B.
                if ("".equals(news.getStartdate()) && "".equals(news.getEnddate())) {//日期为空
                    if ("".equals(news.getState())) {
                        time.setText(news.getPubtime());
                    } else {
                        time.setText(news.getState());
                    }
                } else if ("".equals(news.getEnddate())) {

                    time.setText(news.getStartdate());
                } else {

                    if (news.getStartdate().equals(news.getEnddate())) {
                        time.setText(news.getStartdate());
                    } else {
                        time.setText(news.getStartdate() + " 至 " + news.getEnddate() + " 结束");
                    }

                }

                if (news.getIsPutOn() != null && news.getIsPutOn().equals("0")) {
                    title.setTextColor(mActivity.getResources().getColor(R.color.action_gray));
                    time.setTextColor(mActivity.getResources().getColor(R.color.action_gray));
                    peoples.setTextColor(mActivity.getResources().getColor(R.color.action_gray));
                    address.setTextColor(mActivity.getResources().getColor(R.color.action_gray));
                }
                address.setText(news.getAddress());
                // Concatenating "" makes the argument a String, so the text overload of setText is
                // used whatever type getPeoples returns.
                peoples.setText(news.getPeoples() + "");
                Glide.with(mActivity).load(news.getTitleimage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);

                break;
            case "topicPk":
                title.setText(news.getTitle());
                // Draws the vote result only when a user is signed in and the bean is marked as
                // voted; otherwise the bar is hidden or left as inflated.
                setPKProgress();
                break;
            case "topicLive":
                title.setText(news.getTitle());
                time.setText(news.getState());
                Glide.with(mActivity).load(news.getTitleimage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
                peoples.setText(news.getPeoples() + "");
                break;
            case "topicQa":
                title.setText(news.getTitle());
                time.setText(news.getState());
                Glide.with(mActivity).load(news.getTitleimage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
                creater.setText(news.getCreater());
                ImageUtil.setCircleImageLoader(news.getHeadphoto(), headphoto, true);
                break;
            case "cmsSpecial":
                // Uses the full screen width here, without the 40-pixel margin, replacing the size
                // set in initListCellView; 1080 wide gives 1080 by 607.
                int phonewidth = mActivity.getResources().getDisplayMetrics().widthPixels;
                int phoneheight = phonewidth * 9 / 16;
                LayoutParams params1 = image.getLayoutParams();
                params1.width = phonewidth;
                params1.height = phoneheight;
                image.setLayoutParams(params1);
                title.setText(news.getTitle());
                Glide.with(mActivity).load(news.getTitleimage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
                break;
            case "isPutoff":
                break;
            // Falls through to default, so vote topics are bound like common topics.
            case "topicVote":

            default:
                title.setText(news.getTitle());
                Glide.with(mActivity).load(news.getTitleimage()).placeholder(R.mipmap.app_image_bg2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);

                // The two resource arrays are parallel: index i of the id array maps to the label
                // at index i, so the label array must be at least as long. When ids repeat, the
                // last match wins; when none matches, the label keeps the visibility set in its
                // layout.
                String[] categoryId = ResUtil.getStringArray(mActivity, R.array.array_categoryId);
                String[] topic_lable = ResUtil.getStringArray(mActivity, R.array.array_topic_lable);
                for (int i = 0; i < categoryId.length; i++) {
                    if (news.getCategoryId() != null && categoryId[i].equals(news.getCategoryId())) {
                        this.topic_lable.setVisibility(View.VISIBLE);
                        this.topic_lable.setText(topic_lable[i]);
                    }
                }

        }


    }

    /**
     * Only topicPk rows bind the vote buttons to this holder; the other listed cases do nothing
     * and serve as placeholders for new types.
     */
    private void setClickListener() {

        switch (news.getType()) {
            case "article"://资讯列表view
                break;
            case "rebellion": // 爆料
                break;
            case "topicPk":

                vote_yes.setOnClickListener(this);
                vote_no.setOnClickListener(this);

                break;
            case "topicLive":
                break;
            case "topicQa": // 问答

                break;
            case "activity":
                break;

        }

        // Every row gets a row-tap listener, including isPutoff rows, whose tap reports the page
        // view but does not navigate.
        convertView.setOnClickListener(new ItemViewListener(news));

    }


    /**
     * Derives the topic label from the category id with the same parallel-array lookup as
     * initData, then passes fixed identifier strings chosen by row type and, for topic rows, by
     * that label. Types not listed, and topic rows whose label matches none of the six, report
     * nothing.
     */
    private void pvCollect(final NewsBean news) {
        String articleType = news.getType();
        //从tab_HT的数组中截取得到的栏目名称，并赋值给sub_HTType给PV统计使用
        String[] categoryId = ResUtil.getStringArray(mActivity, R.array.array_categoryId);
        String[] topic_lable = ResUtil.getStringArray(mActivity, R.array.array_topic_lable);
        String sub_HTType = "";
        for (int i = 0; i < categoryId.length; i++) {
            if (news.getCategoryId() != null && categoryId[i].equals(news.getCategoryId())) {
                sub_HTType = topic_lable[i];
            }
        }

        // Only these three topic types are split by label; topicPk and topicQa rows fall through
        // every branch and send no report.
        if ("topicLive".equals(articleType) || "topicCommon".equals(articleType) || "topicVote".equals(articleType)) {
            if ("E讲".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(), "1001", "10001", "ffbcbf47ba9547debcccc3650201b395", "3e1cdeea445a490caefc83e97da220e4", "");
            } else if ("议见".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(), "1001", "10001", "ffbcbf47ba9547debcccc3650201b395", "a4cad6eb580e416e94a522d56dec7660", "");
            } else if ("艺评".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(), "1001", "10001", "ffbcbf47ba9547debcccc3650201b395", "02833256a5994d49af5358c101f15129", "");
            } else if ("直播".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(), "1001", "10001", "ffbcbf47ba9547debcccc3650201b395", "681b2b58e6204ac1bcb4e320ec537aa6", "");
            } else if ("投票".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(), "1001", "10001", "ffbcbf47ba9547debcccc3650201b395", "b36414847c9346da87e7e8bffbdbbec2", "");
            } else if ("印象".equals(sub_HTType)) {
                CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(), "1001", "10001", "ffbcbf47ba9547debcccc3650201b395", "d7cc117689084895add80797d970a24f", "");
            }
        } else if ("article".equals(articleType)) {
            // Article, activity and complain_select rows each send one fixed pair, independent of
            // category.
            CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(), "1001", "10001", "8867d2e281de4143a5b82c6bf9966c82", "8867d2e281de4143a5b82c6bf9966c82", "");
        } else if ("activity".equals(articleType)) {
            CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(), "1001", "10001", "19653c077ab74a6fa5e8ab62b8a443c9", "19653c077ab74a6fa5e8ab62b8a443c9", "");
        } else if ("complain_select".equals(articleType)) {
            CollectReadNumUtil.PVcollect(mActivity, news.getType(), news.getId(), "1001", "10001", "7af3970566474046933221252158bfb0", "7af3970566474046933221252158bfb0", "");
        }

    }

    /**
     * Holds the bean it was built with, which is the same object the holder has, so vote updates
     * are visible when the row is tapped.
     */
    private class ItemViewListener implements View.OnClickListener {

        NewsBean news;

        public ItemViewListener(NewsBean news) {
            this.news = news;
        }

        @Override
        public void onClick(View v) {
            // The page view is reported before the isPutoff check, so taps on those rows are
            // counted even though they open nothing.
            pvCollect(news);
            if (news.getType().equals("isPutoff")) {
                return;
            }
            onItemClick(news, mActivity);

        }

    }

    /**
     * Static, so it can be used to open a bean from outside a list row. Special rows go to the
     * topic home screen; every other type opens the article screen with the bean attached, which
     * requires NewsBean to be Serializable or Parcelable for putExtra to accept it.
     */
    public static void onItemClick(NewsBean news, Activity mActivity) {
        Intent intent = new Intent();
        switch (news.getType()) {

            case "cmsSpecial":
                GotoArticleHomeZTActivity(news, mActivity, intent);
                break;

            default:
                //从tab_HT的数组中截取得到的栏目名称，并赋值给tab_HT给PV统计使用
                String[] categoryId = ResUtil.getStringArray(mActivity, R.array.array_categoryId);
                String[] topic_lable = ResUtil.getStringArray(mActivity, R.array.array_topic_lable);
                String tab_HT = "";
                for (int i = 0; i < categoryId.length; i++) {
                    if (news.getCategoryId() != null && categoryId[i].equals(news.getCategoryId())) {
                        tab_HT = topic_lable[i];
                    }
                }
                // The articleHT extra is added only when the category id matched a label, so the
                // receiving screen must cope with its absence.
                if (!TextUtils.isEmpty(tab_HT)) {
                    intent.putExtra("articleHT", tab_HT);
                }
                intent.putExtra("Extra_Name_Info", news);
                intent.setClass(mActivity, ArticleActivity.class);
                break;

        }

        // The request code 2000 is what the calling activity's onActivityResult receives when the
        // opened screen finishes; the transition animation is applied after the start.
        mActivity.startActivityForResult(intent, 2000);
        AAnim.ActivityStartAnimation(mActivity);
    }

    /**
     * Every branch targets the topic home screen with a "key" extra equal to the bean's id,
     * because each listed literal is put only when the id equals it.
     */
    private static void GotoArticleHomeZTActivity(NewsBean news, Activity mActivity, Intent intent) {
        if ("ceb54f098e944540a34cd26afddc0c26".equals(news.getId())) {
            intent.setClass(mActivity, ArticleHomeZTActivity.class);
            intent.putExtra("key", "ceb54f098e944540a34cd26afddc0c26");
        } else if ("9075d851b3c0481c849f45f4ba746cfc".equals(news.getId())) {
            intent.setClass(mActivity, ArticleHomeZTActivity.class);
            intent.putExtra("key", "9075d851b3c0481c849f45f4ba746cfc");
        } else if ("6d0bc32db84548bcbe166ddfaff5780f".equals(news.getId())) {
            intent.setClass(mActivity, ArticleHomeZTActivity.class);
            intent.putExtra("key", "6d0bc32db84548bcbe166ddfaff5780f");
        } else if ("6868f5a17563420b911bb305a74dd1cf".equals(news.getId())) {
            intent.setClass(mActivity, ArticleHomeZTActivity.class);
            intent.putExtra("key", "6868f5a17563420b911bb305a74dd1cf");
        } else if ("cd44b3778b4e489b8f6455402435eb02".equals(news.getId())) {
            intent.setClass(mActivity, ArticleHomeZTActivity.class);
            intent.putExtra("key", "cd44b3778b4e489b8f6455402435eb02");
        } else {
            intent.putExtra("key", news.getId());
            intent.setClass(mActivity, ArticleHomeZTActivity.class);
        }
    }

    /**
     * Public so the vote callback can redraw after new counts arrive. It needs a non-empty user
     * token and a found bottom_layout, which only topicPk rows have; the view lookups are repeated
     * against the same row, so they return the same widgets.
     */
    public void setPKProgress() {
        if (!"".equals(UserUtil.getUserToken())) {

            if (bottom_layout != null) {
                bottom_layout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
                pk_progressbar = (ProgressBar) convertView.findViewById(R.id.pb_vote_result_item);
                tx_vote_yes = (TextView) convertView.findViewById(R.id.vote_yes_id);
                tx_vote_no = (TextView) convertView.findViewById(R.id.vote_no_id);
                if (news.isvote()) {

                    // The yes share is truncated to a whole percent, and the no side is its
                    // complement, so the two labels always add up to 100. With 1 yes and 2 no the
                    // labels are 33% and 67%. With 3 yes and 1 no they are 75% and 25%. With no
                    // votes they are 0% and 100%.
                    // The bean keeps the counts as text (as the server sends them); empty means 0.
                    int yes = TextUtils.isEmpty(news.getVote_yes()) ? 0 : Integer.parseInt(news.getVote_yes());
                    // Integer.parseInt throws on non-numeric text, so non-empty counts must be
                    // plain decimal integers.
                    int no = TextUtils.isEmpty(news.getVote_no()) ? 0 : Integer.parseInt(news.getVote_no());
                    int sum_val = yes + no;
                    int yes_per = 0;
                    if (sum_val > 0) {
                        yes_per = (int) (yes * 1.0 / sum_val * 100);

                    }
                    // The percentage is used directly as progress, matching the ProgressBar
                    // default maximum of 100.
                    pk_progressbar.setProgress(yes_per);
                    tx_vote_yes.setText(yes_per + "%");
                    tx_vote_no.setText((100 - yes_per) + "%");


                    bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    bottom_layout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Both vote ids share one branch and differ only in the value sent, "yes" or "no".
     */
    @Override
    public void onClick(View v) {
        String val;
        switch (v.getId()) {
            case R.id.btn_vote_yes_id:
            case R.id.btn_vote_no_id:
                // When no user is signed in, the login check shows the given prompt and nothing is
                // posted.
                if (UserUtil.isUserLogin(mActivity, "请登录后投票！")) {
                    // A bean already marked as voted only gets a notice dialog, so one holder
                    // posts at most one vote after a success.
                    if (news.isvote()) {
                        ToastUtil.AlertDialog(mActivity, ResUtil.getString(mActivity, R.string.text_clicked));
                    } else {
                        val = "yes";
                        if (v.getId() == R.id.btn_vote_no_id) {
                            val = "no";
                        }
                        // The anonymous subclass receives the request's result through onSuccess
                        // or onFailure; postInfoVote sends the bean id, type and chosen value,
                        // with the text given for failures.
                        new bll_article(mActivity) {
                            @Override
                            public void onSuccess(VoteEntity vote) {

                                ToastUtil.showToast_new(CompViewHolder.this.mActivity, "投票成功", R.mipmap.succeed_alert);

                                // The voted flag must be set before setPKProgress, which draws
                                // counts only for voted beans; writing the counts into the bean
                                // keeps them when the row is rebuilt from the same bean.
                                news.setIsvote(true);
                                news.setVote_yes(vote.getYes());
                                news.setVote_no(vote.getNo());
                                setPKProgress();
                                saveDataToFile();

                            }

                            @Override
                            public void onFailure(String msg) {

                                ToastUtil.showToast_new(CompViewHolder.this.mActivity, msg, R.mipmap.failed_alert);

                            }
                        }.postInfoVote(news.getId(), news.getType(), val, "投票失败");
                    }
                }

                break;


            default:
                break;

        }

    }

    public void saveDataToFile() {

    }


}
