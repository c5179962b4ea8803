/*
 * Lets a signed-in user file a property-management complaint: owner name, phone (prefilled from
 * the user profile), incident time (prefilled with the current moment and changeable in a
 * date-time popup), community address, text and images. The address comes either from an automatic
 * location fix, turned into the first nearby POI's address by reverse geocoding, or from a map
 * picker started for a result. On submit, check validates the fields in order and the click
 * handler copies them into the application-wide complaint bean created in initData. submit then
 * sends a request built from that bean and opens the results screen on success. The location
 * client and geocoder are created in setLocation and released in onDestroy.
 */
package com.belvaren.xmwb.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_center.ComplaintResultsActivity;
import com.belvaren.xmwb.activity.user_write_news.MapActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.entity.MapSetingEntity;
import com.belvaren.xmwb.common.entity.PoiEntity;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.CommonTitleView;
import com.belvaren.xmwb.view.UploadView;
import com.belvaren.xmwb.widget.PopTypeSelect;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@AILayout(R.layout.activity_property_complaint)
public class PropertyComplaintActivity extends AIBaseActivity implements OnGetGeoCoderResultListener {
    final String TAG = PropertyComplaintActivity.class.getSimpleName();
    @AIView(R.id.et_name)
    private EditText et_name;
    @AIView(R.id.et_phone)
    private EditText et_phone;
    @AIView(R.id.tv_time)
    private TextView tv_time;
    @AIView(R.id.tv_address)
    private TextView tv_address;
    @AIView(R.id.et_content)
    private EditText et_content;
    @AIView(R.id.progressbar)
    private ProgressBar progressbar;
    /**
     * Both stay null until setLocation runs, which is why onDestroy checks them before releasing
     * them.
     */
    private LocationClient mLocClient = null;
    private GeoCoder mSearch = null;
    private SimpleDateFormat df;

    private PopTypeSelect settingPop;
    /**
     * Location state shared by several steps: the location listener and reverse geocoder fill it,
     * the map picker receives it, and the POI the picker returns updates it.
     */
    private MapSetingEntity setting;
    private List<TypeEntity> mainComplaints;
    /**
     * Created last in initData. It also receives every activity result that is not a map-picker
     * reply.
     */
    private UploadView uploadview;

    @Override
    public String getPageName() {
        return PropertyComplaintActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        // Stops location updates and frees the geocoder when the screen goes away.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    private void initData() {
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置日期格式
        // A new bean replaces any bean left in the application object, so each visit starts empty.
        // The submit branch fills this bean and submit builds its URL from it.
        mXmBellApp.mComplaintBeen = new ComplaintBeen();
        // The incident time defaults to the moment the screen opens, in df's pattern. The user can
        // replace it through the popup.
        tv_time.setText(df.format(new Date()));
        if (mXmBellApp.userEntity != null) {
            et_phone.setText(mXmBellApp.userEntity.getPhone());
        }
        mainComplaints = new ArrayList<>();

        settingPop = new PopTypeSelect(this, 0.7f);
        settingPop.setOnConfirmClickListener(new PopTypeSelect.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String result, int id) {
                // Only the time row uses this popup. A result containing 请选择 ("please select")
                // means nothing was chosen, so the time is blanked and check will reject the form.
                if (id == R.id.rl_time) {
                    if (result.contains("请选择")) {
                        tv_time.setText("");
                    } else {
                        tv_time.setText(result);
                    }
                }
            }
        });

        setting = new MapSetingEntity();
        setting.setTitle("地图定位选择");

        // Runs after setting is created, because setLocation reads its stored coordinates.
        setLocation();

        uploadview = new UploadView(this,findViewById(R.id.upload_view));

    }

    private void initView() {
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "物业投诉";
            }

            @Override
            public void onTouchLeftButton() {
                finish();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }

            @Override
            public boolean hasRightButton() {
                return false;
            }

            @Override
            public int getRightButtonRes() {
                return R.mipmap.icon_bl_title_right;
            }

            @Override
            public void onTouchRightButton() {

            }
        };
    }


    @Override
    @AIClick({R.id.rl_time, R.id.rl_address, R.id.submit_btn})
    public void onClickCallbackSample(View view) {
        switch (view.getId()) {
            case R.id.rl_time:
                settingPop.showDateTimePop(context, view);
                break;
            case R.id.rl_address:
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("setting", setting);
                intent.putExtras(b);
                intent.setClass(context, MapActivity.class);
                // Request code 2000 is never checked on return. onActivityResult recognizes the
                // picker's reply by result code 1300 instead.
                startActivityForResult(intent, 2000);
                AAnim.ActivityStartAnimation(this);
                break;
            case R.id.submit_btn:
                // check has already shown its own toast, so the branch just stops.
                if (!check()) {
                    break;
                }
                // Sent as the other complaint forms send theirs: the shared bean, then Complain/addComplain.json.
                ComplaintBeen complaint = mXmBellApp.mComplaintBeen;
                complaint.setUid(mXmBellApp.userEntity.getUid());
                complaint.setTokencode(mXmBellApp.userEntity.getToken());
                // The anonymous, reply and public flags are fixed values here, not user choices.
                complaint.setIsAnonymous("1");
                complaint.setIsReply("1");
                complaint.setIsPublic("0");
                complaint.setName(et_name.getText().toString());
                complaint.setIncidentDate(tv_time.getText().toString());
                complaint.setLocation(tv_address.getText().toString());
                complaint.setPhone(et_phone.getText().toString());
                String content = et_content.getText().toString();
                // The title is the first 10 characters of the content. For example, 25 characters
                // give a 10-character title, while 8 characters are used whole.
                complaint.setTitle(content.length() > 10 ? content.substring(0, 10) : content);
                complaint.setContent(content);
                complaint.setImageUrl(uploadview.getImageListJson());
                submit(view);
                break;
        }
    }

    private void submit(final View view) {
        // Disabling the button blocks a second submission while the request is pending. Both
        // callbacks re-enable it and hide the loading toast.
        view.setClickable(false);
        MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
        HttpCilentUtil.getInstence().get(UrlUtility.getComplaintUrl(mXmBellApp.mComplaintBeen), "message", new HttpCilentUtil.CallBack() {
            @Override
            public void onSuccess(String json) {
                view.setClickable(true);
                MyApplication.ToastMgr.builder.hideToastLoading();
                // Success opens the results screen without finishing this one.
                startActivity(new Intent(PropertyComplaintActivity.this, ComplaintResultsActivity.class));
            }

            @Override
            public void onFailure(String msg) {
                view.setClickable(true);
                MyApplication.ToastMgr.builder.hideToastLoading();
                ToastUtil.showToast_new(context, msg, R.mipmap.failed_alert);
            }
        });
    }

    /**
     * Rules are tested in a fixed order, only the first failure's toast is shown, and the method
     * returns true only when every rule passes. Emptiness is tested on the raw text, so a name of
     * only spaces passes, and only the phone is trimmed before its pattern test. Content of 200
     * characters is accepted and 201 is rejected.
     */
    private boolean check() {
        boolean b = false;
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            ToastUtil.showToast_new(context, "请填写业主姓名", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(tv_time.getText().toString())) {
            ToastUtil.showToast_new(context, "请选择投诉时间", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(tv_address.getText().toString())) {
            ToastUtil.showToast_new(context, "请填写小区地址", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastUtil.showToast_new(context, "请填写联系方式", R.mipmap.failed_alert);
        } else if (!et_phone.getText().toString().trim().matches(PHONE_PATTERN)) {
            ToastUtil.showToast_new(context, "手机号码格式不正确", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(et_content.getText().toString())) {
            ToastUtil.showToast_new(context, "请填写投诉内容", R.mipmap.failed_alert);
        } else if (et_content.getText().toString().length() > 200) {
            ToastUtil.showToast_new(context, "投诉内容不能超过200个字", R.mipmap.failed_alert);
        } else {
            b = true;
        }
        return b;
    }

    /**
     * A 1 followed by exactly ten digits. Eleven digits starting with 1 match, while ten digits,
     * twelve digits, or a leading 2 fail.
     */
    private static final String PHONE_PATTERN = "^(1)\\d{10}$";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1300 marks a map-picker reply. Every other result, whatever its request
        // code, is handed to the upload view.
        if (resultCode == 1300) {
            String area_name = data.getStringExtra("Extra_Name_Info");
            if (area_name != null && !"".equals(area_name)) {
                tv_address.setText(area_name);
            } else {
                // When no non-empty string came back under Extra_Name_Info, the same key is read
                // as a PoiEntity. Its address, name and coordinates are copied into setting, so
                // the next picker launch starts from that place.
                PoiEntity en = (PoiEntity) data.getSerializableExtra("Extra_Name_Info");
                if (en != null) {
                    setting.setCenterAddress(en.getAddress());
                    setting.location = en.getName();
                    setting.setfMapLat(en.getLat());
                    setting.setfMapLng(en.getLng());
                    tv_address.setText(setting.getCenterAddress());
                }
            }
        } else {
            uploadview.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * Asks for network-first fixes with an address and bd09ll coordinates, repeating at
     * AppConstant.Refresh_User_Location. The listener stops the client after the first non-null
     * fix, so the repeat interval matters only until then.
     */
    private void setLocation() {
        // 定位初始化
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(new MyLocationListenner());

        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(LocationClientOption.NetWorkFirst);
        option.setProdName("XmBellApp");
        option.setScanSpan(AppConstant.Refresh_User_Location);
        mLocClient.setLocOption(option);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // If setting already holds non-zero coordinates, the stored address is shown and no fix is
        // requested. Otherwise the client starts, and the progress bar stays visible until a
        // reverse-geocode result arrives.
        if (setting.getfMapLat() != 0 && setting.getfMapLng() != 0) {
            setCurLocation(setting.getCenterAddress());
        } else {
            mLocClient.start();
        }
    }

    /**
     * Shows the given text as the address and hides the progress bar. It is called both for real
     * addresses and for the error text.
     */
    public void setCurLocation(String location) {
        tv_address.setText(location);
        progressbar.setVisibility(View.GONE);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    // 经纬度转地址
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        // A null result or any error code shows an error text in the address field instead of an
        // address.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            setCurLocation("定位出错");
        } else {
            if (result.getPoiList() != null) {
                // Only the first POI is used, because the loop breaks after one pass. A null or
                // empty list leaves the address untouched and the progress bar visible.
                for (PoiInfo info : result.getPoiList()) {
                    setting.setfMapLat(info.location.latitude);
                    setting.setfMapLng(info.location.longitude);
                    setting.setAddressname(info.name);
                    setting.setCenterAddress(info.address);
                    setCurLocation(info.address);
                    break;
                }
            }

        }
    }


    /**
     * Receives fixes from mLocClient and hands each usable one to the geocoder.
     */
    public class MyLocationListenner implements BDLocationListener {

        public void onReceivePoi(BDLocation poiLocation) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored, so the client keeps running until a real fix arrives.
            if (location != null) {
                // Stores zoom 16 and the fix's coordinates and radius in setting, then asks the
                // geocoder for the address. The client is stopped afterwards, so each start yields
                // one lookup.
                setting.setfMapZoom(16);
                setting.cLat = location.getLatitude();
                setting.cLng = location.getLongitude();
                setting.radius = location.getRadius();
                LatLng latlng = new LatLng(setting.cLat, setting.cLng);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
                mLocClient.stop();
            }
        }
    }
}
