/*
 * Collects a complaint form (type, incident time, address, phone, title, content and photos) and
 * hands it to a confirmation screen. On creation the form is prefilled with the current time and
 * the signed-in user's phone. The complaint types are fetched from the server, and a one-shot
 * location fix is reverse-geocoded into the address field. The address can also be picked on a map
 * screen, whose answer returns through onActivityResult. When check passes, a dialog collects
 * three yes/no options and the form is written into the application-wide mComplaintBeen, which
 * ComplaintDetailsActivity then reads and submits.
 */
package com.belvaren.xmwb.activity.user_center;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.WebViewActivity;
import com.belvaren.xmwb.activity.user_write_news.MapActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.entity.ComplaintTypeEntity;
import com.belvaren.xmwb.common.entity.MapSetingEntity;
import com.belvaren.xmwb.common.entity.PoiEntity;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.CommonTitleView;
import com.belvaren.xmwb.view.CustomDialog;
import com.belvaren.xmwb.view.UploadView;
import com.belvaren.xmwb.widget.PopTypeSelect;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@AILayout(R.layout.activity_release_complaint)
public class ComplaintActivity extends AIBaseActivity implements OnGetGeoCoderResultListener {

    final String TAG = ComplaintActivity.class.getSimpleName();
    @AIView(R.id.tv_time)
    private TextView tv_time;
    @AIView(R.id.tv_main)
    private TextView tv_main;
    @AIView(R.id.tv_address)
    private TextView tv_address;
    @AIView(R.id.et_phone)
    private EditText et_phone;
    @AIView(R.id.et_title)
    private EditText et_title;
    @AIView(R.id.et_content)
    private EditText et_content;
    /**
     * One popup serves both the type list and the date-time picker; its confirm callback tells
     * them apart by the id of the row that opened it.
     */
    private PopTypeSelect settingPop;
    /**
     * Filled by getType with a placeholder entry first and then one entry per server type; it
     * stays empty until that request succeeds.
     */
    private List<TypeEntity> mainComplaints;
    private UploadView uploadview;
    @AIView(R.id.progressbar)
    private ProgressBar progressbar;
    /**
     * The location client and the reverse geocoder are created in setLocation and released in
     * onDestroy.
     */
    private LocationClient mLocClient = null;
    private GeoCoder mSearch = null;
    /**
     * Map settings passed to the map picker and updated by both the location fix and the picker
     * result, so the latest chosen place travels with the next map request.
     */
    private MapSetingEntity setting;
    private SimpleDateFormat df;

    @Override
    public String getPageName() {
        return ComplaintActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the location client and geocoder before the base teardown; the null checks
        // cover an activity destroyed before setLocation ran.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    private void initData() {
        // Prefills the incident time with the current moment at second precision; the user can
        // replace it through the date-time popup.
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A fresh bean replaces any earlier one each time this screen opens, so values from a
        // previous complaint are not carried into the details screen.
        mXmBellApp.mComplaintBeen = new ComplaintBeen();
        tv_time.setText(df.format(new Date()));
        if (mXmBellApp.userEntity != null) {
            et_phone.setText(mXmBellApp.userEntity.getPhone());
        }
        mainComplaints = new ArrayList<TypeEntity>();
        settingPop = new PopTypeSelect(this, 0.7f);
        settingPop.setOnConfirmClickListener(new PopTypeSelect.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String value, int viewId) {
                if (viewId == R.id.rl_main) {
                    // A value containing the placeholder text (the first entry added by getType)
                    // clears the field, which makes check reject the form for a missing type.
                    if (value.contains("请选择")) {
                        tv_main.setText("");
                    } else {
                        tv_main.setText(value);
                        // The popup returns only the display label, so the id is found by matching
                        // labels. The loop stops at the first match, so with duplicate labels the
                        // earlier id wins; with no match the appeal type is left unchanged.
                        mXmBellApp.mComplaintBeen.setComplainType("1");
                        for (TypeEntity mainComplaint : mainComplaints) {
                            if (mainComplaint.getValue().equals(value)) {
                                mXmBellApp.mComplaintBeen.setAppealType(mainComplaint.getId());
                                break;
                            }
                        }

                    }
                } else if (viewId == R.id.rl_time) {
                    if (value.contains("请选择")) {
                        tv_time.setText("");
                    } else {
                        tv_time.setText(value);
                    }
                }

            }
        });


        setting = new MapSetingEntity();
        setting.setTitle("地图定位选择");
        // setLocation must run after setting is created, because it reads setting's coordinates to
        // decide whether to start the location client.
        setLocation();
        uploadview = new UploadView(ComplaintActivity.this, findViewById(R.id.upload_view));
        // Asynchronous: the type popup shows whatever mainComplaints holds at the moment it is
        // opened.
        getType();
    }

    private void initView() {
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "发布投诉";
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
                Intent intent = new Intent(ComplaintActivity.this, WebViewActivity.class);
                intent.putExtra("title", "发布投诉协议");
                intent.putExtra("url", "https://www.baidu.com");
                startActivity(intent);
            }

        };
    }

    /**
     * The type and time rows open the shared popup. The address row opens the map picker. Submit
     * validates the form, then asks for the three options before moving on.
     */
    @Override
    @AIClick({R.id.submit_btn, R.id.rl_main, R.id.rl_address, R.id.rl_time})
    public void onClickCallbackSample(View v) {
        switch (v.getId()) {
            case R.id.rl_main:
                if (mainComplaints != null) {
                    settingPop.showTypeSelectPop(context, v, mainComplaints);
                }
                break;
            case R.id.rl_time:
                settingPop.showDateTimePop(context, v);
                break;
            case R.id.rl_address:
                // The map picker is opened with the current setting; onActivityResult routes its
                // answer by result code, not by this request code.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("setting", setting);
                intent.putExtras(bundle);
                intent.setClass(context, MapActivity.class);
                startActivityForResult(intent, 2000);
                AAnim.ActivityStartAnimation(this);
                break;
            case R.id.submit_btn:
                if (check()) {
                    CustomDialog dialog = new CustomDialog(this);
                    dialog.setOnClick(new CustomDialog.IClickCallBack() {
                        @Override
                        public void onClickOk(boolean haoping, boolean jiaxing, boolean other) {
                            if (haoping) {
                                mXmBellApp.mComplaintBeen.setIsAnonymous("1");
                            } else {
                                mXmBellApp.mComplaintBeen.setIsAnonymous("0");
                            }
                            if (jiaxing) {
                                mXmBellApp.mComplaintBeen.setIsReply("1");
                            } else {
                                mXmBellApp.mComplaintBeen.setIsReply("0");
                            }
                            if (other) {
                                mXmBellApp.mComplaintBeen.setIsPublic("1");
                            } else {
                                mXmBellApp.mComplaintBeen.setIsPublic("0");
                            }
                            // Without a signed-in user, uid and token are not set on the bean.
                            if(mXmBellApp.userEntity!=null){
                                mXmBellApp.mComplaintBeen.setUid(mXmBellApp.userEntity.getUid());
                                mXmBellApp.mComplaintBeen.setTokencode(mXmBellApp.userEntity.getToken());
                            }
                            // Fields are copied from the views only now, after validation, so the
                            // bean holds what check accepted; the phone is stored untrimmed even
                            // though the check trims it.
                            mXmBellApp.mComplaintBeen.setLocation(tv_address.getText().toString());
                            mXmBellApp.mComplaintBeen.setPhone(et_phone.getText().toString());
                            mXmBellApp.mComplaintBeen.setIncidentDate(tv_time.getText().toString());
                            mXmBellApp.mComplaintBeen.setTitle(et_title.getText().toString());
                            mXmBellApp.mComplaintBeen.setContent(et_content.getText().toString());
                            // Photos are stored as the upload view's JSON string; the details
                            // screen parses it back into a list of images.
                            mXmBellApp.mComplaintBeen.setImageUrl(uploadview.getImageListJson());
                            startActivity(new Intent(ComplaintActivity.this, ComplaintDetailsActivity.class));
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Exactly 11 digits starting with 1: an 11-digit string beginning with 1 matches, while a
     * 10-digit string or one beginning with 2 does not.
     */
    private static final String PHONE_PATTERN = "^(1)\\d{10}$";


    /**
     * Checks the fields in a fixed order and toasts only the first problem; it returns true only
     * when every check passes. Lengths count characters, so a 21-character title or a
     * 201-character content is rejected.
     */
    private boolean check() {
        boolean flag = false;
        if (TextUtils.isEmpty(tv_main.getText().toString())) {
            ToastUtil.showToast_new(context, "请填写投诉类型", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(et_title.getText().toString())) {
            ToastUtil.showToast_new(context, "请填写诉求标题", R.mipmap.failed_alert);
        } else if (et_title.getText().toString().length() > 20) {
            ToastUtil.showToast_new(context, "诉求标题不能超过20个字", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(tv_time.getText().toString())) {
            ToastUtil.showToast_new(context, "请选择事发时间", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(tv_address.getText().toString())) {
            ToastUtil.showToast_new(context, "请选择事发地点", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastUtil.showToast_new(context, "请输入手机号", R.mipmap.failed_alert);
        } else if (!et_phone.getText().toString().trim().matches(PHONE_PATTERN)) {
            ToastUtil.showToast_new(context, "请输入有效的手机号", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(et_content.getText().toString())) {
            ToastUtil.showToast_new(context, "请填写诉求内容", R.mipmap.failed_alert);
        } else if (et_content.getText().toString().length() > 200) {
            ToastUtil.showToast_new(context, "诉求内容不能超过200个字", R.mipmap.failed_alert);
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1300 carries the picked address either as a plain string or, when that
        // string is null or empty, as a PoiEntity under the same extra key; any other result code
        // is forwarded to the upload view.
        if (resultCode == 1300) {
            String msg = data.getStringExtra("Extra_Name_Info");
            if (msg == null || "".equals(msg)) {
                PoiEntity en = (PoiEntity) data.getSerializableExtra("Extra_Name_Info");
                if (en != null) {
                    // Keeps the picked address, name and coordinates in setting, which is passed
                    // along with the next map request.
                    setting.setCenterAddress(en.getAddress());
                    setting.location = en.getName();
                    setting.setfMapLat(en.getLat());
                    setting.setfMapLng(en.getLng());
                    tv_address.setText(setting.getCenterAddress());
                }
            } else {
                tv_address.setText(msg);
            }

        } else {
            uploadview.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getType() {
        // The loading toast is hidden in both callbacks.
        MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
        String url = UrlUtility.getComplaintTypeUrl();
        HttpCilentUtil.getInstence().get(url, new HttpCilentUtil.CallBack() {

            @Override
            public void onSuccess(String json) {
                MyApplication.ToastMgr.builder.hideToastLoading();
                Gson gson = new Gson();
                // Server items are converted so that value becomes the id and label becomes the
                // display text.
                List<ComplaintTypeEntity> TypeEntitys = gson.fromJson(json, new TypeToken<List<ComplaintTypeEntity>>() {
                }.getType());
                // Clearing before refilling keeps the placeholder as the single first entry if
                // this runs again.
                mainComplaints.clear();
                TypeEntity mTypeEntity = new TypeEntity();
                // The placeholder with id "0" always sits first; choosing it clears the type field
                // instead of setting an appeal type.
                mTypeEntity.setId("0");
                mTypeEntity.setValue("--请选择--");
                mainComplaints.add(mTypeEntity);
                for (ComplaintTypeEntity TypeEntity : TypeEntitys) {
                    TypeEntity mEntity = new TypeEntity();
                    mEntity.setId(TypeEntity.getValue());
                    mEntity.setValue(TypeEntity.getLabel());
                    mainComplaints.add(mEntity);
                }
            }


            @Override
            public void onFailure(String msg) {
                MyApplication.ToastMgr.builder.hideToastLoading();
                ToastUtil.showToast_new(context, msg, R.mipmap.failed_alert);
            }
        });
    }

    private void setLocation() {
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(2);
        option.setProdName("XmBellApp");
        // The client requests addresses with bd09ll coordinates. MyLocationListenner stops it
        // after the first fix, so the scan interval only matters until that fix arrives.
        option.setScanSpan(AppConstant.Refresh_User_Location);
        mLocClient.setLocOption(option);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // If coordinates are already known, the stored address is shown instead of starting the
        // client; otherwise the fix-then-geocode chain begins.
        if (setting.getfMapLat() != 0 && setting.getfMapLng() != 0) {
            this.setCurLocation(setting.getCenterAddress());
        } else {
            mLocClient.start();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null or failed result writes the error text into the address field and hides the
        // progress bar.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            this.setCurLocation("定位出错");
            return;
        }
        if (reverseGeoCodeResult.getPoiList() != null) {
            // Only the first POI is used because the loop breaks at once; if the list is null or
            // empty, the address field and the progress bar are left untouched.
            for (PoiInfo item : reverseGeoCodeResult.getPoiList()) {
                setting.setfMapLat(item.location.latitude);
                setting.setfMapLng(item.location.longitude);
                setting.setAddressname(item.name);
                setting.setCenterAddress(item.address);

                this.setCurLocation(item.address);
                break;
            }
        }
    }

    /**
     * This is the only place the progress bar is hidden, so a path that never calls it leaves the
     * bar visible.
     */
    public void setCurLocation(String address) {
        tv_address.setText(address);
        progressbar.setVisibility(View.GONE);
    }

    /**
     * On the first non-null fix it stores the coordinates and accuracy radius in setting. It then
     * starts the reverse geocode, whose answer arrives in onGetReverseGeoCodeResult, and stops the
     * client so no further fixes arrive.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            setting.setfMapZoom(16f);
            setting.cLat = location.getLatitude();
            setting.cLng = location.getLongitude();
            setting.radius = location.getRadius();
            LatLng curPoint = new LatLng(setting.cLat, setting.cLng);
            ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(curPoint);
            mSearch.reverseGeoCode(option);
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
