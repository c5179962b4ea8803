/*
 * Lists exactly three fixed location slots, home, work and other, at positions 0, 1 and 2, and
 * every lookup relies on that order. The slots are filled from the logged-in user's saved
 * locations. Each row's click first records a statistics event. It then either returns the slot to
 * the hosting activity or opens MapActivity to set or reset it. Returning saves the slot as the
 * current location and finishes with result 1400. SetLocation takes a location coming back from
 * the map, copies it into the matching slot, hands it to XmBellApp and refreshes the list.
 */
package com.belvaren.xmwb.activity.user_map_sel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.entity.UserLocationEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterListView_Location extends BaseAdapter {
    private static final String TAG = com.belvaren.xmwb.activity.user_map_sel.AdapterListView_Location.class.getSimpleName();
    private LayoutInflater mInflater = null;
    private Activity mActivity;
    private ListView listview;
    private List<UserLocationEntity> list;

    public AdapterListView_Location(Activity mActivity, ListView _listview) {

        this.mActivity = mActivity;
        mInflater = LayoutInflater.from(mActivity);
        this.listview = _listview;
        this.list = new ArrayList<UserLocationEntity>();
        // Filling the slots in the constructor means getCount is already 3 before the ListView
        // first asks.
        initData();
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
        // Position works as the id because the three slots never change order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_cell_map_sel, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserLocationEntity entity = list.get(position);
        // setValue binds new listeners on every call, so a recycled row acts on its current slot
        // and not on the one it first showed.
        holder.setValue(entity);

        return convertView;
    }

    /**
     * 选择位置
     */
    public void gotBack(UserLocationEntity entity) {
        // A null entity is ignored. Otherwise the slot becomes the current location, persisted
        // only if logged in, and the activity finishes with result code 1400 and an empty intent.
        if (entity != null) {
            com.belvaren.xmwb.activity.user_login.UserUtil.setUserLocation(entity);
            Intent intent = new Intent();
            mActivity.setResult(1400, intent);
            mActivity.finish();
        }
    }


    /**
     * 打开地图页面
     *
     * @param entity
     * @param islogin
     */
    public void OpenMapActivity(UserLocationEntity entity, boolean islogin) {

        // Passing islogin as true skips the login check. When it is false and no user is logged
        // in, the login dialog is shown instead and the map is not opened. Both callers in this
        // class pass false.
        if (!islogin && !UserUtil.isUserLogin(mActivity, "", ""))
            return;

        if (entity != null) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("location", entity);
            intent.putExtras(b);
            intent.setClass(mActivity, MapActivity.class);
            // The slot travels as the Serializable extra "location", and the map's result comes
            // back to the hosting activity with request code 2000.
            mActivity.startActivityForResult(intent, 2000);
            AAnim.ActivityStartAnimation(mActivity);
        }
    }

    /**
     * Resets the three slots to empty placeholders, then copies lat, lng and address from each
     * saved location whose type matches a slot. Unknown types are ignored, and for a duplicated
     * type the later entry wins. notifyDataSetChanged is not called here, so a caller refreshing
     * later must call it.
     */
    public void initData() {
        list.clear();
        list.add(new UserLocationEntity("home", R.mipmap.icon_map_home));
        list.add(new UserLocationEntity("work", R.mipmap.icon_map_company));
        list.add(new UserLocationEntity("other", R.mipmap.icon_map_other));

        if (XmBellApp.isUserLogin() && XmBellApp.isUserLocation()) {

            for (UserLocationEntity en : XmBellApp.getUserEntity().getLocations()) {

                if ("home".equals(en.getType())) {
                    list.get(0).setLat(en.getLat());
                    list.get(0).setLng(en.getLng());
                    list.get(0).setAddress(en.getAddress());
                } else if ("work".equals(en.getType())) {
                    list.get(1).setLat(en.getLat());
                    list.get(1).setLng(en.getLng());
                    list.get(1).setAddress(en.getAddress());
                } else if ("other".equals(en.getType())) {
                    list.get(2).setLat(en.getLat());
                    list.get(2).setLng(en.getLng());
                    list.get(2).setAddress(en.getAddress());
                }
            }
        }
    }

    public void SetLocation(UserLocationEntity en) {
        // With a slot count other than three nothing happens at all. An entity whose type matches
        // no slot is still passed to XmBellApp.setUserLocations and refreshes the list.
        if (list.size() == 3) {

            if ("home".equals(en.getType())) {
                list.get(0).setLat(en.getLat());
                list.get(0).setLng(en.getLng());
                list.get(0).setAddress(en.getAddress());
            } else if ("work".equals(en.getType())) {
                list.get(1).setLat(en.getLat());
                list.get(1).setLng(en.getLng());
                list.get(1).setAddress(en.getAddress());
            } else if ("other".equals(en.getType())) {
                list.get(2).setLat(en.getLat());
                list.get(2).setLng(en.getLng());
                list.get(2).setAddress(en.getAddress());
            }

            XmBellApp.setUserLocations(en);
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        public RelativeLayout location_layout;
        public LinearLayout relocation_layout;
        public LinearLayout image_layout;
        public ImageView image;
        public TextView title;
        public TextView address;
        public TextView defaulttip;

        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.list_cell_image_id);
            title = (TextView) convertView.findViewById(R.id.list_cell_title_id);
            defaulttip = (TextView) convertView.findViewById(R.id.list_cell_default_tip_id);
            address = (TextView) convertView.findViewById(R.id.list_cell_address_id);
            image_layout = (LinearLayout) convertView.findViewById(R.id.user_image_icon_id);
            location_layout = (RelativeLayout) convertView.findViewById(R.id.user_location_id);
            relocation_layout = (LinearLayout) convertView.findViewById(R.id.user_relocation_id);
        }

        /**
         * 设置值及绑定事件
         *
         * @param Model
         */
        public void setValue(final UserLocationEntity Model) {

            image_layout.setOnClickListener(new ItemViewListener(Model));
            location_layout.setOnClickListener(new ItemViewListener(Model));
            relocation_layout.setOnClickListener(new ItemViewListener(Model));

            UserLocationEntity cur = XmBellApp.geUserLocation();
            // With a resource id of 0 or less, the image view keeps whatever a recycled row showed
            // before.
            if (Model.getImg_resid() > 0)
                image.setImageResource(Model.getImg_resid());

            // The tip is shown on one slot at most: the slot whose type equals the current
            // location's while logged in. After userLoginOut blanks that type, no slot shows it.
            if (cur.getType().equals(Model.getType()) && XmBellApp.isUserLogin()) {
                defaulttip.setText("当前默认地址");
            } else {
                defaulttip.setText("");
            }

            // Every type other than "home" and "work" gets the "other" labels.
            switch (Model.getType()) {
                case "home":
                    title.setText("家");
                    address.setText("设置家地址");
                    break;
                case "work":
                    title.setText("公司");
                    address.setText("设置公司地址");
                    break;
                default:
                    title.setText("其他");
                    address.setText("设置其他地址");
                    break;
            }

            // A non-empty saved address replaces the placeholder prompt set by the switch above.
            if (!"".equals(Model.getAddress())) {
                address.setText(Model.getAddress());
            }

        }
    }

    /**
     * Keeps the slot the row was bound to, so the click acts on that entity even if the list
     * changes afterwards.
     */
    private class ItemViewListener implements View.OnClickListener {
        UserLocationEntity location;

        public ItemViewListener(UserLocationEntity entity) {
            location = entity;
        }

        @Override
        public void onClick(View view) {
            // 位置选择统计：sel=1004  rsel=10014(home)  10015(work)  10016(other)

            if (location.getType().equals("home")) {
                CollectReadNumUtil.PVcollect(mActivity, "locationSelect", "",
                        "1004", "10014", "", "", "");
            } else if (location.getType().equals("work")) {
                CollectReadNumUtil.PVcollect(mActivity, "locationSelect", "",
                        "1004", "10015", "", "", "");
            } else {
                CollectReadNumUtil.PVcollect(mActivity, "locationSelect", "",
                        "1004", "10016", "", "", "");
            }

            switch (view.getId()) {
                // Tapping the row of a slot with no address opens the map so the slot can be set
                // first, while a slot with an address is chosen and returned. The relocation area
                // always opens the map. Clicks on image_layout land in default, so only the
                // statistics event is recorded.
                case R.id.user_location_id:
                    if ("".equals(location.getAddress())) {
                        OpenMapActivity(location, false);
                    } else {
                        gotBack(location);
                    }
                    break;
                case R.id.user_relocation_id:
                    OpenMapActivity(location, false);
                    break;
                default:
                    break;
            }
        }

    }

}
