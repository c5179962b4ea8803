/*
 * Lets the user pick an address, starting from a current position that is either reused from the
 * shared map setting or freshly located. On create it reads the setting object from XmBellApp. If
 * the setting holds no server coordinates, it starts a location client. Each fix is
 * reverse-geocoded; the first POI goes into the setting and is sent to the server through
 * bll_common, and the label is updated once the server coordinates come back. Taps and results
 * from child screens are passed to AdapterListView_Location, which opens the map search and
 * handles the chosen locations.
 */
package com.belvaren.xmwb.activity.user_map_sel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.bll.bll_common;
import com.belvaren.xmwb.common.entity.MapMarkEntity;
import com.belvaren.xmwb.common.entity.MapSetingEntity;
import com.belvaren.xmwb.common.entity.UserLocationEntity;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.view.CommonTitleView;
import com.belvaren.xmwb.widget.NoScrollListView;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

@AILayout(R.layout.activity_map_sel)
public class UserMapSelActivity extends AIBaseActivity implements
        View.OnClickListener, OnGetGeoCoderResultListener {
    @AIView(R.id.user_relocation_id)
    private LinearLayout user_relocation;
    @AIView(R.id.user_location_id)
    private TextView user_location;
    @AIView(R.id.user_location_image_id)
    private ImageView user_location_image;
    @AIView(R.id.user_location_tip_id)
    private ProgressBar user_location_tip;
    @AIView(R.id.text_address_id)
    private TextView text_address;
    @AIView(R.id.btn_address_search_id)
    private LinearLayout btn_address_search;
    @AIView(R.id.user_map_listview_id)
    private NoScrollListView listview;

    private AdapterListView_Location adapter;

    /**
     * Created in setLocation and destroyed in onDestroy; it stays null until setLocation runs,
     * which is why onDestroy checks it.
     */
    private GeoCoder mSearch = null;
    private LocationClient mLocClient = null;
    /**
     * Object returned by XmBellApp.getMapSetting(); this screen writes the located, geocoded and
     * server coordinates, names and markers into it, and setLocation and onClick read
     * serLat/serLng back from it.
     */
    private MapSetingEntity setting;

    @Override
    public String getPageName() {
        return UserMapSelActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setting must be assigned before setLocation, because setLocation reads
        // setting.serLat and setting.serLng to choose between the stored address and a fresh fix.
        super.onCreate(savedInstanceState);
        initView();
        setting = XmBellApp.getMapSetting();
        setting.setTitle("地图定位选择");
        setLocation();
        loadListData();
    }

    private void initView() {
        new CommonTitleView(UserMapSelActivity.this,
                findViewById(R.id.commonTitle)) {
            @Override
            public boolean hasBottomLine() {
                return true;
            }

            @Override
            public String getTitleText() {
                return "选择地址";
            }

            @Override
            public void onTouchLeftButton() {
                // The back button finishes with result code 1400 and an empty intent, so the
                // caller gets no location.
                Intent intent = new Intent();
                setResult(1400, intent);
                finish();
            }
        };
    }

    // 加载地址列表
    private void loadListData() {
        adapter = new AdapterListView_Location(this, listview);
        listview.setAdapter(adapter);
    }

    /**
     * Sets up the location client and the geocoder; the client is started only when the setting
     * has no usable server coordinates.
     */
    private void setLocation() {

        // 定位初始化
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        option.setOpenGps(true);
        // bd09ll asks for Baidu-coordinate latitude/longitude, which is the form passed on to
        // reverse geocoding and the server.
        option.setCoorType("bd09ll");
        option.setPriority(2);
        option.setProdName("XmBellApp");
        option.setScanSpan(AppConstant.Refresh_User_Location);
        mLocClient.setLocOption(option);

        // 初始化地址解析实例
        mSearch = GeoCoder.newInstance();
        // 设置地址解析结果监听，成功发起的地址解析结果可以在 OnGetGeoCoderListener监听到
        mSearch.setOnGetGeoCodeResultListener(this);

        // Both coordinates must be non-zero to skip locating; for example serLat 0 with serLng
        // 118.1 still starts the client.
        if (setting.serLat != 0 && setting.serLng != 0) {
            setCurLocation(setting.getAddressname());
        } else {
            mLocClient.start();
        }

    }

    /**
     * Each annotated view id routes to onClick, so the switch below decides what a tap does.
     */
    @Override
    @AIClick({2131624322, 2131624324, 2131624326, 2131624327, 2131624328})
    public void onClickCallbackSample(View view) {
        onClick(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_address_search_id:// 地址搜索
                CollectReadNumUtil.PVcollect(context, "locationSelect", "",
                        "1011", "10003", "", "", "");
                // An entity with an empty address and 0 is passed to the adapter to open the
                // address search.
                UserLocationEntity location = new UserLocationEntity("", 0);
                adapter.OpenMapActivity(location, true);
                break;
            case R.id.user_location_id:// 当前定位
                CollectReadNumUtil.PVcollect(context, "locationSelect", "",
                        "1004", "10013", "", "", "");
                // Only a resolved address is sent back; while the label still shows either
                // progress text, the tap does nothing.
                if (!"正在定位".equals(user_location.getText().toString())
                        && !"重新定位".equals(user_location.getText().toString())) {
                    UserLocationEntity cur_location = new UserLocationEntity(
                            "", 0);
                    // The entity uses the server coordinates, not the raw fix in cLat/cLng,
                    // together with the label text.
                    cur_location.setLat(setting.serLat);
                    cur_location.setLng(setting.serLng);
                    cur_location.setAddress(user_location.getText().toString());
                    adapter.gotBack(cur_location);
                }

                break;
            case R.id.user_relocation_id:
            case R.id.img_relocation_id: // 重新定位

                CollectReadNumUtil.PVcollect(context, "locationSelect", "",
                        "1004", "10017", "", "", "");

                // The progress text set here blocks "current location" taps until setCurLocation
                // replaces it after the next fix.
                user_location.setText("重新定位");
                user_location_tip.setVisibility(View.VISIBLE);
                mLocClient.start();

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With 1300, an empty type marks a pick from the search page, which also fills the search
        // text; any other type goes to adapter.SetLocation. With 805, the adapter reloads its
        // data.
        if (resultCode == 1300) {
            UserLocationEntity sel_location = (UserLocationEntity) data
                    .getSerializableExtra("Extra_Name_Info");
            if (sel_location != null) {
                if ("".equals(sel_location.getType())) // 搜索页返回
                {
                    text_address.setText(sel_location.getAddress());
                    adapter.gotBack(sel_location);
                } else {
                    adapter.SetLocation(sel_location);
                }
            }
        }else if(resultCode == 805){
            adapter.initData();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles one fix per start: it stores the position and radius, sets zoom 16, asks for a
     * reverse geocode and then stops the client, so the scan span never yields a second fix.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 在回调函数中调用逆地理编码的接口
            if (location != null) {
                setting.setfMapZoom(16);
                setting.cLat = location.getLatitude();
                setting.cLng = location.getLongitude();
                setting.radius = location.getRadius();
                LatLng latlng = new LatLng(setting.cLat, setting.cLng);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(latlng));
                mLocClient.stop();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Asks the server for its coordinates for the given point; on a parsed reply it stores
     * serLat/serLng, and only then does the label show the address.
     */
    private void getServerLocation(final double mlat, final double mLng,
                                   final String address) {
        new bll_common(UserMapSelActivity.this) {
            @Override
            public void onSuccess(String json) {

                try {

                    Gson gson = new Gson();// 创建一个Gson对象
                    // 调用gson对象的fromJson方法将JSON最终返回一个对象
                    // fromJson传入JSON的字符串和JSON最终要转成的类对象

                    UserLocationEntity entity = gson.fromJson(json,
                            new TypeToken<UserLocationEntity>() {
                            }.getType());

                    setting.serLat = entity.getLat();
                    setting.serLng = entity.getLng();
                    setCurLocation(address);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showToast_new(UserMapSelActivity.this.context, "服务出错",
                        R.mipmap.failed_alert);
            }
        }.getCurLocation("" + mLng, "" + mlat);
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // With a null result or any error code, the label shows an error text, and setCurLocation
        // hides the spinner.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            setCurLocation("定位出错");
        } else {

            if (result.getPoiList() != null) {
                // 只取第一个结果作为当前位置
                for (PoiInfo info : result.getPoiList()) {
                    setting.setfMapLat(info.location.latitude);
                    setting.setfMapLng(info.location.longitude);
                    setting.setAddressname(info.name);
                    setting.setCenterAddress(info.address);
                    getServerLocation(info.location.latitude,
                            info.location.longitude, info.name);
                    break;

                }

                // Every POI, including the first, is appended to the setting's marker list; this
                // list is not cleared here.
                for (PoiInfo info : result.getPoiList()) {
                    setting.getMarkers().add(
                            new MapMarkEntity(info.name, info.address, "",
                                    info.location.latitude,
                                    info.location.longitude));
                }
                setting.setUpdatetime(System.currentTimeMillis());// 在此记录下最新刷新时间
            }

        }
    }

    /**
     * Shared end point of both locating paths: it shows the text on one line and hides the
     * spinner, whether the text is an address or an error.
     */
    public void setCurLocation(String location) {
        user_location.setText(location);
        user_location.setSingleLine(true);
        user_location_tip.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Both null checks cover the case where onCreate did not reach setLocation.
        if (mLocClient != null)
            mLocClient.stop();
        if (mSearch != null)
            mSearch.destroy();
        super.onDestroy();
    }
}
