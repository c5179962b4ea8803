/*
 * Lists search results. On a tap it copies the chosen place's address, coordinates and subdistrict
 * into the location object the screen was given, returns that object as the result and closes the
 * screen.
 */
package com.belvaren.xmwb.activity.user_map_sel;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.UserLocationEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of the map search screen (MapActivity_New): name and district of each; a tapped place goes back to the
 * caller as the screen's location (its type kept) with result code 1300 under "Extra_Name_Info", as the map picker's
 * other list does.
 */
public class MapLocationAdapter extends BaseAdapter {
    private final Activity activity;
    private final LayoutInflater inflater;
    private final UserLocationEntity location;
    private final List<UserLocationEntity> list = new ArrayList<UserLocationEntity>();

    public MapLocationAdapter(Activity activity, PullToRefreshListView listView, UserLocationEntity location) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.location = location;
        // Turns off pull-to-refresh on the list view this adapter serves.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    public void setData(List<UserLocationEntity> places) {
        list.clear();
        // null is treated as no results and empties the list.
        if (places != null) {
            list.addAll(places);
        }
        notifyDataSetChanged();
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
        // Rows are reused; a row is inflated only when none is given.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_cell_map2, parent, false);
        }
        final UserLocationEntity place = list.get(position);
        ((TextView) convertView.findViewById(R.id.list_cell_title_id)).setText(place.getAddress());
        ((TextView) convertView.findViewById(R.id.list_cell_address_id)).setText(place.getSubdistrict());
        // The listener is set on every bind because a reused row would otherwise still hold the
        // place it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing into the given object rather than a new one keeps its other fields, such
                // as its type, in the result.
                location.setAddress(place.getAddress());
                location.setLat(place.getLat());
                location.setLng(place.getLng());
                location.setSubdistrict(place.getSubdistrict());
                // setResult comes before finish so that the result goes back with the closing
                // screen.
                activity.setResult(1300, new Intent().putExtra("Extra_Name_Info", location));
                activity.finish();
            }
        });
        return convertView;
    }
}
