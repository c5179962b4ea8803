/*
 * Lists the replies on one complaint below a header that describes the complaint itself. The
 * constructor inflates list_head_mycomplaint_detail, hands it with the complaint to
 * AdapterMyCompaintHead, and adds it to the ListView inside the given PullToRefreshListView.
 * setData replaces the reply list, and getView binds each ComplaintDetailBeen to a row with its
 * time, a speaker label chosen by role, and HTML content posted through a Handler.
 */
package com.belvaren.xmwb.activity.hotline;

import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.entity.ComplaintDetailBeen;
import com.belvaren.xmwb.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MyCompanitDetailAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Activity mActivity;
    private ArrayList<ComplaintDetailBeen> list = new ArrayList<>();
    private View emptyView;
    private View footerView;
    private View loadingView;
    private PullToRefreshListView listview;
    private ListView src_listview;
    private int mPagesize = 10;
    private Handler handler;
    private View headerView;
    private AdapterMyCompaintHead adapterMyCompaintHead;
    private ComplaintBeen itemComplaintBeen;

    /**
     * getRefreshableView yields the plain ListView wrapped by the pull-to-refresh widget; the
     * header is added to that ListView, so it sits above the replies and is not counted by this
     * adapter.
     */
    public MyCompanitDetailAdapter(Activity activity, PullToRefreshListView listview, ComplaintBeen itemComplaintBeen) {
        mActivity = activity;
        this.itemComplaintBeen=itemComplaintBeen;
        this.listview = listview;
        src_listview = this.listview.getRefreshableView();
        mInflater = LayoutInflater.from(activity);
        handler = new Handler();
        headerView = mInflater.inflate(R.layout.list_head_mycomplaint_detail, null);
        adapterMyCompaintHead=new AdapterMyCompaintHead(activity,headerView,itemComplaintBeen);
        src_listview.addHeaderView(headerView, null, true);
    }

    /**
     * Copies the given replies into the adapter's own list and notifies the view; a null argument
     * fails in addAll.
     */
    public void setData(List<ComplaintDetailBeen> mlist) {
        list.clear();
        list.addAll(mlist);
        notifyDataSetChanged();
    }

    /**
     * Both branches give the list size, so an empty list reports 0 entries.
     */
    @Override
    public int getCount() {
        return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder stored in a recycled row's tag, or inflates list_item_mydetail_complaint
     * and tags it with a new holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_mydetail_complaint, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setValue(list.get(position));
        return convertView;
    }

    private class ViewHolder {
        TextView tv_time, tv_content,tv_titlename;
        NoScrollGridView gv_photo;

        public ViewHolder(View convertView) {
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_titlename = (TextView)convertView.findViewById(R.id.tv_titlename);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        }

        /**
         * A role of "01" gets the first label and any other role the second; getInteRole must be
         * non-null, since it is compared with equals.
         */
        public void setValue(final ComplaintDetailBeen complaintBeen) {
            tv_time.setText(complaintBeen.getInteTime());
            if (complaintBeen.getInteRole().equals("01")){
                tv_titlename.setText("小邻回复:");
            }else{
                tv_titlename.setText("我:");
            }

            // The reply text is parsed as HTML with MyImageGetter and MyTagHandler on a later pass
            // of the Handler's loop, with links made tappable.
            handler.post(new Runnable() {
                public void run() {
                    MyImageGetter mg = new MyImageGetter(mActivity, tv_content);
                    MyTagHandler mth = new MyTagHandler(mActivity);
                    tv_content.setText(Html.fromHtml(
                            complaintBeen.getInteContent(), mg, mth));
                    tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });


        }
    }
}
