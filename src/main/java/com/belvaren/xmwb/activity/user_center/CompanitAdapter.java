/*
 * Backs a list of complaint records with rows that show a title, an incident date, a status text,
 * a three-step progress strip and a collapsible panel. setData replaces the adapter's own copy of
 * the records and notifies the list; getView then builds each row from scratch and colours the
 * strip by matching the record's state string against three literals. A per-row MyOnClickListener
 * holds the expand flag for the panel and flips it, together with the arrow icon, on each tap. The
 * flag's starting value comes from the same state match.
 */
package com.belvaren.xmwb.activity.user_center;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.ComplaintBeen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CompanitAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * The adapter owns this list: setData copies into it, so later changes to the caller's list
     * have no effect until the next setData.
     */
    private List<ComplaintBeen> mlist = new ArrayList<>();
    private SimpleDateFormat df;
    /**
     * Cached once from the constructor's context and used for every drawable and colour lookup in
     * getView.
     */
    private Resources mResources;

    public CompanitAdapter(Context ctx) {
        mContext = ctx;
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mResources = ctx.getResources();
    }

    /**
     * The old rows are cleared before the copy, so a null argument throws from addAll and leaves
     * the list empty without a notification.
     */
    public void setData(List<ComplaintBeen> mlist) {
        this.mlist.clear();
        this.mlist.addAll(mlist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mlist is assigned once and never set to null here, so this is the size of the last copy,
        // or zero right after construction.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // The empty string is returned only for a null list; a position at or past the size throws
        // from List.get.
        return mlist == null ? "" : mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same record can get a different id after setData
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not used, so every row starts
        // from the layout's own defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.complant_item_user, parent, false);
        ViewHolder item = new ViewHolder();
        item.tv_title = (TextView) view.findViewById(R.id.tv_title);
        item.tv_time = (TextView) view.findViewById(R.id.tv_time);
        item.tv_state = (TextView) view.findViewById(R.id.tv_state);
        item.iv_state = (ImageView) view.findViewById(R.id.iv_state);
        item.ll_state = (LinearLayout) view.findViewById(R.id.ll_state);
        item.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        item.imageView2 = (ImageView) view.findViewById(R.id.imageView2);
        item.imageView3 = (ImageView) view.findViewById(R.id.imageView3);
        item.right1 = view.findViewById(R.id.right1);
        item.right2 = view.findViewById(R.id.right2);
        item.left2 = view.findViewById(R.id.left2);
        item.left3 = view.findViewById(R.id.left3);
        item.middle1 = view.findViewById(R.id.middle1);
        item.middle2 = view.findViewById(R.id.middle2);

        item.state1 = (TextView) view.findViewById(R.id.state1);
        item.state2 = (TextView) view.findViewById(R.id.state2);
        item.state3 = (TextView) view.findViewById(R.id.state3);

        // position must be below getCount(); the list is read directly.
        ComplaintBeen complaintBeen = mlist.get(position);
        item.tv_title.setText(complaintBeen.getTitle());
        item.tv_time.setText(complaintBeen.getIncidentDate());

        // Matching is exact, so any other value, including null, falls to the final branch. A
        // processed record gets green status text, all three circles, connectors and labels in
        // red, and its panel hidden.
        if (TextUtils.equals("已处理", complaintBeen.getState())) {
            item.tv_state.setTextColor(Color.GREEN);
            item.tv_state.setText(complaintBeen.getState());
            item.imageView1.setBackground(mResources.getDrawable(R.drawable.red_circle));
            item.imageView2.setBackground(mResources.getDrawable(R.drawable.red_circle));
            item.imageView3.setBackground(mResources.getDrawable(R.drawable.red_circle));
            item.right1.setBackgroundResource(R.color.red);
            item.right2.setBackgroundResource(R.color.red);
            item.left2.setBackgroundResource(R.color.red);
            item.left3.setBackgroundResource(R.color.red);
            item.middle1.setBackgroundResource(R.color.red);
            item.middle2.setBackgroundResource(R.color.red);

            item.state1.setTextColor(mResources.getColorStateList(R.color.red));
            item.state2.setTextColor(mResources.getColorStateList(R.color.red));
            item.state3.setTextColor(mResources.getColorStateList(R.color.red));
            item.ll_state.setVisibility(View.GONE);
        } else if (TextUtils.equals("已提交", complaintBeen.getState())) {
            item.tv_state.setText(complaintBeen.getState());
            item.tv_state.setTextColor(Color.RED);
            item.imageView1.setBackground(mResources.getDrawable(R.drawable.red_circle));
            item.imageView2.setBackground(mResources.getDrawable(R.drawable.gray_circle));
            item.imageView3.setBackground(mResources.getDrawable(R.drawable.gray_circle));
            item.right1.setBackgroundResource(R.color.red);
            item.right2.setBackgroundResource(R.color.color_text_666);
            item.left2.setBackgroundResource(R.color.red);
            item.left3.setBackgroundResource(R.color.color_text_666);
            item.middle1.setBackgroundResource(R.color.red);
            item.middle2.setBackgroundResource(R.color.color_text_666);

            item.state1.setTextColor(mResources.getColorStateList(R.color.red));
            item.state2.setTextColor(mResources.getColorStateList(R.color.color_text_666));
            item.state3.setTextColor(mResources.getColorStateList(R.color.color_text_666));
        } else if (TextUtils.equals("已标注", complaintBeen.getState())) {
            item.tv_state.setText(complaintBeen.getState());
            item.tv_state.setTextColor(Color.RED);
            item.imageView1.setBackground(mResources.getDrawable(R.drawable.red_circle));
            item.imageView2.setBackground(mResources.getDrawable(R.drawable.red_circle));
            item.imageView3.setBackground(mResources.getDrawable(R.drawable.gray_circle));
            item.right1.setBackgroundResource(R.color.red);
            item.right2.setBackgroundResource(R.color.red);
            item.left2.setBackgroundResource(R.color.red);
            item.left3.setBackgroundResource(R.color.red);
            item.middle1.setBackgroundResource(R.color.red);
            item.middle2.setBackgroundResource(R.color.red);

            item.state1.setTextColor(mResources.getColorStateList(R.color.red));
            item.state2.setTextColor(mResources.getColorStateList(R.color.red));
            item.state3.setTextColor(mResources.getColorStateList(R.color.color_text_666));
        } else {
            item.tv_state.setTextColor(Color.RED);
            item.tv_state.setText("未提交");
            item.imageView1.setBackground(mResources.getDrawable(R.drawable.gray_circle));
            item.imageView2.setBackground(mResources.getDrawable(R.drawable.gray_circle));
            item.imageView3.setBackground(mResources.getDrawable(R.drawable.gray_circle));
            item.right1.setBackgroundResource(R.color.color_text_666);
            item.right2.setBackgroundResource(R.color.color_text_666);
            item.left2.setBackgroundResource(R.color.color_text_666);
            item.left3.setBackgroundResource(R.color.color_text_666);
            item.middle1.setBackgroundResource(R.color.color_text_666);
            item.middle2.setBackgroundResource(R.color.color_text_666);

            item.state1.setTextColor(mResources.getColorStateList(R.color.color_text_666));
            item.state2.setTextColor(mResources.getColorStateList(R.color.color_text_666));
            item.state3.setTextColor(mResources.getColorStateList(R.color.color_text_666));
        }

        // The starting flag matches the branch above. Processed rows, whose panel was hidden,
        // start false with the bottom icon, so their first tap shows the panel. All other rows
        // start true with the top icon, so their first tap hides it.
        boolean isShow = true;
        if (TextUtils.equals("已处理",complaintBeen.getState())){
            isShow = false;
            item.iv_state.setImageResource(R.mipmap.bottom);
        }
        else {
            isShow = true;
            item.iv_state.setImageResource(R.mipmap.top);
        }


        // Each row gets its own listener bound to that row's panel and icon, so a tap never
        // affects another row. The toggled state is lost whenever getView rebuilds the row.
        item.iv_state.setOnClickListener(new MyOnClickListener(isShow, item.ll_state, item.iv_state));


        return view;
    }


    /**
     * Holds one row's current expand flag plus the panel and icon it controls, and flips all three
     * on each click.
     */
    class MyOnClickListener implements View.OnClickListener {
        boolean isShow;
        View view;
        ImageView iv_state;

        public MyOnClickListener(boolean isShow, View view, ImageView iv_state) {
            this.isShow = isShow;
            this.view = view;
            this.iv_state = iv_state;
        }


        @Override
        public void onClick(View v) {
            // Example: starting from true, the first click sets false, hides the panel and shows
            // the bottom icon; a second click restores VISIBLE and the top icon.
            if (isShow) {
                isShow = false;
                view.setVisibility(View.GONE);
                iv_state.setImageResource(R.mipmap.bottom);
            } else {
                isShow = true;
                view.setVisibility(View.VISIBLE);
                iv_state.setImageResource(R.mipmap.top);
            }
        }
    }

    /**
     * Used only as a local bundle of view lookups inside getView, since rows are never reused and
     * the holder is not stored on the view.
     */
    private class ViewHolder {
        TextView tv_title, tv_time, tv_state;
        TextView state1, state2, state3;
        ImageView iv_state, imageView1, imageView2, imageView3;
        View right1, right2, middle1, middle2, left2, left3;
        LinearLayout ll_state;
    }
}
