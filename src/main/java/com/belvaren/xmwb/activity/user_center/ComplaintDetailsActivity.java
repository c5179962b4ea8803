/*
 * Shows a read-only summary of the complaint held in the application-wide mComplaintBeen, which
 * ComplaintActivity fills before opening this screen, and submits it. The type name is looked up
 * in a local JSON file by the stored appeal type id. The three option flags become yes/no text,
 * and the photo JSON is parsed into a grid of fixed-size square cells. The submit button sends the
 * bean through a request URL built from it and, on success, opens ComplaintResultsActivity.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.common.util.FileUtil;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.CommonTitleView;
import com.belvaren.xmwb.widget.NoScrollGridView;
import com.wangjie.androidbucket.utils.ABViewUtil;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.List;

/**
 * 我要诉求详情页
 */
@AILayout(R.layout.activity_complaint_details)
public class ComplaintDetailsActivity extends AIBaseActivity {
    @AIView(R.id.tv_main)
    private TextView tv_main;
    @AIView(R.id.tv_time)
    private TextView tv_time;
    @AIView(R.id.tv_address)
    private TextView tv_address;
    @AIView(R.id.tv_title)
    private TextView tv_title;
    @AIView(R.id.tv_content)
    private TextView tv_content;
    @AIView(R.id.tv_phone)
    private TextView tv_phone;
    @AIView(R.id.tv_anonymous)
    private TextView tv_anonymous;
    @AIView(R.id.tv_reply)
    private TextView tv_reply;
    @AIView(R.id.tv_public)
    private TextView tv_public;
    @AIView(R.id.gridview_photo)
    private NoScrollGridView gridview_photo;
    /**
     * Type list read from the main_complaints.json file, used only to turn the stored appeal type
     * id into a display name.
     */
    private List<TypeEntity> mainComplaints;
    private GridAdapter adaper;
    final String TAG = ComplaintDetailsActivity.class.getSimpleName();

    @Override
    public String getPageName() {
        return ComplaintDetailsActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        mainComplaints = FileUtil.getTypeEntityForJson(context,"main_complaints.json");
        adaper = new GridAdapter(ComplaintDetailsActivity.this);
        // Every field, including the photo grid's adapter, is filled only when the type list
        // loaded with at least one entry; otherwise the views keep their layout contents.
        if (mainComplaints!=null&&mainComplaints.size()>0) {
            for (TypeEntity type:mainComplaints){
                // The first type whose id equals the stored appeal type supplies the name; with no
                // match the type field keeps its layout text.
                if(type.getId().equals(mXmBellApp.mComplaintBeen.getAppealType())){
                    tv_main.setText(type.getValue());
                    break;
                }
            }
            tv_time.setText(mXmBellApp.mComplaintBeen.getIncidentDate());
            tv_address.setText(mXmBellApp.mComplaintBeen.getLocation());
            tv_title.setText(mXmBellApp.mComplaintBeen.getTitle());
            tv_content.setText(mXmBellApp.mComplaintBeen.getContent());

            Gson gson = new Gson();
            // Parses the JSON string the upload view produced; if it yields null, getCount reports
            // zero cells.
            List<ComplaintBeen.ImageBeen> list = gson.fromJson(mXmBellApp.mComplaintBeen.getImageUrl(), new TypeToken<List<ComplaintBeen.ImageBeen>>() {
            }.getType());
            adaper.setList(list);
            tv_phone.setText(mXmBellApp.mComplaintBeen.getPhone());

            // Only the exact string "1" reads as yes; "0", null or any other value shows no.
            if("1".equals(mXmBellApp.mComplaintBeen.getIsAnonymous())){
                tv_anonymous.setText("是");
            }else{
                tv_anonymous.setText("否");
            }
            if("1".equals(mXmBellApp.mComplaintBeen.getIsReply())){
                tv_reply.setText("是");
            }else{
                tv_reply.setText("否");
            }
            if("1".equals(mXmBellApp.mComplaintBeen.getIsPublic())){
                tv_public.setText("是");
            }else{
                tv_public.setText("否");
            }
            gridview_photo.setAdapter(adaper);
        }
    }

    private void initView() {
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "我要诉求";
            }

            @Override
            public void onTouchLeftButton() {
                finish();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };

    }

    @Override
    @AIClick({R.id.submit_btn,R.id.rl_main, R.id.rl_address, R.id.rl_time,R.id.tv_phone,R.id.tv_kefu,R.id.tv_community})
    public void onClickCallbackSample(View v) {
        // Several ids are registered for clicks, but only submit has an action; the rest fall
        // through to default.
        switch (v.getId()) {
            case R.id.submit_btn:
                submit();
                break;
            default:break;
        }
    }



    /**
     * The loading toast is hidden on both outcomes. On failure the returned message is shown and
     * the user stays on this screen, so submit can be pressed again.
     */
    private void submit() {
        MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
        String url = UrlUtility.getComplaintUrl(mXmBellApp.mComplaintBeen);
        HttpCilentUtil.getInstence().get(url, "message", new HttpCilentUtil.CallBack() {

            @Override
            public void onSuccess(String json) {
                MyApplication.ToastMgr.builder.hideToastLoading();
                startActivity(new Intent(ComplaintDetailsActivity.this, ComplaintResultsActivity.class));
            }


            @Override
            public void onFailure(String msg) {
                MyApplication.ToastMgr.builder.hideToastLoading();
                ToastUtil.showToast_new(context, msg, R.mipmap.failed_alert);
            }
        });
    }

    class GridAdapter extends BaseAdapter {

        private List<ComplaintBeen.ImageBeen> list;
        private Context mContext;
        /**
         * Cell width in pixels is the screen width minus 35, split into four columns by integer
         * division; for example, a 1080-pixel-wide screen gives (1080 - 35) / 4 = 261.
         */
        private int cell_width;//单元格宽度


        public GridAdapter(Context mContext) {
            this.mContext = mContext;
            Resources resources = mContext.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            cell_width = (dm.widthPixels - 35) / 4;
        }


        /**
         * Replaces the list and redraws the grid; a null list shows no cells.
         */
        public void setList(List<ComplaintBeen.ImageBeen> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? 0 : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            // Inflates a fresh cell on every call instead of reusing the passed-in view, then
            // loads the item's file URL into the image and forces it to a cell_width square.
            view = LayoutInflater.from(mContext).inflate(R.layout.list_cell_select_img2, null);
            final ComplaintBeen.ImageBeen _item = list.get(position);
            ImageView imageView = (ImageView) ABViewUtil.obtainView(view, R.id.imageView);
            ImageUtil.setImgByImageLoader(_item.getFileurl(), imageView, true);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = cell_width;
            lp.height = cell_width;
            imageView.setLayoutParams(lp);
            return view;
        }
    }
}
