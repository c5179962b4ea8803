/*
 * Adapter for the map picker's list of nearby places (PoiEntity). It wraps a pull-to-refresh list
 * whose pull mode stays disabled. Each load replaces the whole list, sets the empty-cell view and
 * can persist the list to a cache file. Each row's title view carries its PoiEntity as a tag,
 * which MapActivity reads back on click.
 */
package com.belvaren.xmwb.activity.user_write_news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.PoiEntity;
import com.belvaren.xmwb.common.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterListView extends BaseAdapter {

    private static final String TAG = AdapterListView.class.getSimpleName();
    private LayoutInflater mInflater = null;
    private ListView src_listview = null;
    private PullToRefreshListView listview;
    private Activity mActivity;
    private List<PoiEntity> list;
    private String cache_filepath_list;
    private View emptyView;
    public AdapterListView(Activity context, PullToRefreshListView listview) {
        mActivity = context;
        mInflater = LayoutInflater.from(context);
        this.listview = listview;
        // The inner ListView is kept separately because the empty view must be set on it rather
        // than on the pull-to-refresh wrapper.
        src_listview = (ListView) listview.getRefreshableView();
        list = new ArrayList<PoiEntity>();
        cache_filepath_list = "AdapterList_Map_list";
        // The empty-cell layout is inflated once here and reused on every load.
        emptyView = mInflater.inflate(R.layout.list_cell_empty, null);
        this.listview.setMode(PullToRefreshBase.Mode.DISABLED);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_cell_map, null);
            holder.img = (ImageView) convertView.findViewById(R.id.list_cell_img_id);
            holder.title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            holder.address = (TextView) convertView.findViewById(R.id.list_cell_address_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled through the ViewHolder stored in the view tag, so each call only
        // rebinds text and icon for this position.
        holder.title.setText(list.get(position).getName());
        holder.address.setText(list.get(position).getAddress());
        // A resid of 0 means no icon, and in that case setImageResource is skipped.
        if (list.get(position).getResid() != 0) {
            holder.img.setImageResource(list.get(position).getResid());
        }
        // MapActivity's item click reads this tag to recover the clicked PoiEntity.
        holder.title.setTag(R.id.tag_first, list.get(position));
        return convertView;
    }

    class ViewHolder {
        public TextView title;
        public TextView address;
        public ImageView img;

    }

    private void loadCacheData() {
        List<PoiEntity> load_list = FileUtil.getDataToFile(cache_filepath_list, new TypeToken<List<PoiEntity>>(){}.getType());
        if (load_list != null) {
            LoadMoreData(load_list, false);
        }
    }
    /**
     * Despite its name, this replaces the contents: after clear and addAll the list holds exactly
     * load_list. An empty list leaves the empty view showing. When savefile is true, the new list
     * is written to the cache file. The pull mode is forced back to DISABLED on every load.
     */
    public void LoadMoreData(List<PoiEntity> load_list, boolean savefile) {
        list.clear();
        list.addAll(load_list);
        src_listview.setEmptyView(emptyView);
        if (savefile) {
            FileUtil.saveDataToFile(list, cache_filepath_list);
        }
        AdapterListView.this.notifyDataSetChanged();
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
    }

}
