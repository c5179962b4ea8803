/*
 * A complaint form fragment. It sets the incident time to now, fills in the phone from the
 * logged-in user, loads complaint types from the server into a selection popup, and fills the
 * address by taking one location fix and reverse-geocoding it. The map picker's result is handled
 * in onActivityResult, and any other result goes to the upload view. On submit, check() validates
 * the fields in order, then a dialog collects the anonymous, reply and public flags. All values
 * are then written into the ComplaintBeen held on the XmBellApp instance before
 * ComplaintDetailsActivity opens. The form, the popup callback and the location callbacks all
 * share the MapSetingEntity in setting.
 */
package com.belvaren.xmwb.activity.hotline;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.belvaren.xmwb.activity.user_center.ComplaintDetailsActivity;
import com.belvaren.xmwb.activity.user_write_news.MapActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.BaseFragment;
import com.belvaren.xmwb.common.entity.ComplaintBeen;
import com.belvaren.xmwb.common.entity.ComplaintTypeEntity;
import com.belvaren.xmwb.common.entity.MapSetingEntity;
import com.belvaren.xmwb.common.entity.PoiEntity;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.CustomDialog;
import com.belvaren.xmwb.view.UploadView;
import com.belvaren.xmwb.widget.PopTypeSelect;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 投诉
 */
@AILayout(R.layout.fragment_release_complaint)
public class FragmentComplaint extends BaseFragment implements OnGetGeoCoderResultListener {

    /**
     * Also returned as the page name by getPageName.
     */
    final String TAG = FragmentComplaint.class.getSimpleName();
    private XmBellApp mXmBellApp;
    @AIView(R.id.tv_main)
    private TextView tv_main;
    @AIView(R.id.et_title)
    private EditText et_title;
    @AIView(R.id.tv_time)
    private TextView tv_time;
    @AIView(R.id.tv_address)
    private TextView tv_address;
    @AIView(R.id.et_phone)
    private EditText et_phone;
    @AIView(R.id.et_content)
    private EditText et_content;
    @AIView(R.id.progressbar)
    private ProgressBar progressbar;
    @AIView(R.id.upload_view)
    private LinearLayout upload_view;

    private PopTypeSelect settingPop;

    /**
     * Empty until getType succeeds, so the type popup has nothing to show before then. Once
     * loaded, index 0 is the "--请选择--" placeholder with id "0".
     */
    private List<TypeEntity> mainComplaints;

    /**
     * Gives the default incident time and matches the text format the date popup writes into
     * tv_time.
     */
    private SimpleDateFormat df;


    /**
     * Eleven digits starting with 1. For example "13800000000" (11 characters) matches, while
     * "1380000000" (10) fails. It is tested against the trimmed phone text.
     */
    private static final String PHONE_PATTERN = "^(1)\\d{10}$";

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the injected views and getActivity() are available by this point.
        initData();

    }


    /**
     * 初始化 数据
     */
    private void initData() {
        mXmBellApp = XmBellApp.getInstence();
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A new bean replaces the shared one each time, so values from an earlier form do not
        // carry into this submission.
        mXmBellApp.mComplaintBeen = new ComplaintBeen();
        tv_time.setText(df.format(new Date()));
        if (mXmBellApp.userEntity != null) {
            // The phone is only prefilled when a user is logged in, meaning userEntity is
            // non-null.
            et_phone.setText(mXmBellApp.userEntity.getPhone());
        }

        mainComplaints = new ArrayList<>();
        settingPop = new PopTypeSelect(getActivity(), 0.7f);
        // Both popups report through this one callback, and the id of the row that opened the
        // popup tells them apart.
        settingPop.setOnConfirmClickListener(new PopTypeSelect.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String key, int viewId) {
                if (viewId == R.id.rl_main) {
                    // Choosing the placeholder clears the field so that check() rejects the form.
                    if (!key.contains("请选择")) {
                        tv_main.setText(key);
                        // Every real selection sets complain type "1". The appeal type is found by
                        // matching the chosen label against the values in mainComplaints, and the
                        // first match wins. If nothing matches, the bean keeps its earlier appeal
                        // type.
                        mXmBellApp.mComplaintBeen.setComplainType("1");
                        for (TypeEntity typeEntity : mainComplaints) {
                            if (typeEntity.getValue().equals(key)) {
                                mXmBellApp.mComplaintBeen.setAppealType(typeEntity.getId());
                                break;
                            }
                        }
                    } else {
                        tv_main.setText("");
                    }
                } else if (viewId == R.id.rl_time) {
                    // As with the type row, a placeholder pick empties the time so check() reports
                    // it.
                    if (key.contains("请选择")) {
                        tv_time.setText("");
                    } else {
                        tv_time.setText(key);
                    }
                }
            }
        });
        // setting must be assigned before setLocation(), which reads its saved coordinates.
        setting = XmBellApp.getMapSetting();
        setting.setTitle("地图定位选择");
        setLocation();

        uploadview = new UploadView(getActivity(), upload_view);
        // The request is asynchronous, so mainComplaints stays empty until onSuccess fills it.
        getType();
    }

    @Override
    @AIClick({R.id.rl_main, R.id.rl_time, R.id.rl_address, R.id.submit_btn})
    public void onClickCallbackSample(View view) {
        switch (view.getId()) {

            case R.id.rl_main:
                // mainComplaints is created in initData, so this guard passes; the list itself may
                // still be empty.
                if (mainComplaints != null) {
                    settingPop.showTypeSelectPop(context, view, mainComplaints);
                }
                break;

            case R.id.rl_time:
                settingPop.showDateTimePop(context, view);
                break;

            case R.id.rl_address:
                Intent itd = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("setting", setting);
                itd.putExtras(bundle);
                itd.setClass(context, MapActivity.class);
                // onActivityResult tests the result code 1300, not this request code 2000.
                startActivityForResult(itd, 2000);
                AAnim.ActivityStartAnimation(getActivity());
                break;

            case R.id.submit_btn:
                // check() shows a toast for the first failing field only, and the dialog appears
                // only when every rule passes.
                if (check()) {
                    CustomDialog customDialog = new CustomDialog(getActivity());
                    customDialog.setOnClick(new CustomDialog.IClickCallBack() {
                        @Override
                        public void onClickOk(boolean is_anonymous, boolean is_reply, boolean is_public) {
                            // Each flag is stored as the string "1" or "0".
                            if (is_anonymous) {
                                mXmBellApp.mComplaintBeen.setIsAnonymous("1");
                            } else {
                                mXmBellApp.mComplaintBeen.setIsAnonymous("0");
                            }
                            if (is_reply) {
                                mXmBellApp.mComplaintBeen.setIsReply("1");
                            } else {
                                mXmBellApp.mComplaintBeen.setIsReply("0");
                            }
                            if (is_public) {
                                mXmBellApp.mComplaintBeen.setIsPublic("1");
                            } else {
                                mXmBellApp.mComplaintBeen.setIsPublic("0");
                            }
                            // Without a logged-in user, uid and token stay unset in the fresh
                            // bean.
                            if (mXmBellApp.userEntity != null) {
                                mXmBellApp.mComplaintBeen.setUid(mXmBellApp.userEntity.getUid());
                                mXmBellApp.mComplaintBeen.setTokencode(mXmBellApp.userEntity.getToken());
                            }
                            // Values are read from the views at confirm time, so edits made while
                            // the dialog was open are included.
                            mXmBellApp.mComplaintBeen.setLocation(tv_address.getText().toString());
                            mXmBellApp.mComplaintBeen.setPhone(et_phone.getText().toString());
                            mXmBellApp.mComplaintBeen.setIncidentDate(tv_time.getText().toString());
                            mXmBellApp.mComplaintBeen.setTitle(et_title.getText().toString());
                            mXmBellApp.mComplaintBeen.setContent(et_content.getText().toString());
                            // The image list comes from the upload view as a JSON string.
                            mXmBellApp.mComplaintBeen.setImageUrl(uploadview.getImageListJson());
                            startActivity(new Intent(getActivity(), ComplaintDetailsActivity.class));
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
                    customDialog.show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 检查 输入 内容
     */
    private boolean check() {
        // Rules are checked in the order type, title, time, address, phone, content. Emptiness is
        // tested on untrimmed text, so whitespace-only input passes it. Title may be up to 20
        // characters and content up to 200; for example, a 21-character title fails.
        boolean isAllow = false;
        if (TextUtils.isEmpty(tv_main.getText().toString())) {
            ToastUtil.showToast_new(getActivity(), "请填写投诉类型", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(et_title.getText().toString())) {
            ToastUtil.showToast_new(getActivity(), "请填写诉求标题", R.mipmap.failed_alert);
        } else if (et_title.getText().toString().length() > 20) {
            ToastUtil.showToast_new(getActivity(), "诉求标题不能超过20个字", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(tv_time.getText().toString())) {
            ToastUtil.showToast_new(getActivity(), "请选择事发时间", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(tv_address.getText().toString())) {
            ToastUtil.showToast_new(getActivity(), "请选择事发地点", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastUtil.showToast_new(getActivity(), "请填写联系方式", R.mipmap.failed_alert);
        } else if (!et_phone.getText().toString().trim().matches(PHONE_PATTERN)) {
            ToastUtil.showToast_new(getActivity(), "手机号码格式不正确", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(et_content.getText().toString())) {
            ToastUtil.showToast_new(getActivity(), "请填写诉求内容", R.mipmap.failed_alert);
        } else if (et_content.getText().toString().length() > 200) {
            ToastUtil.showToast_new(getActivity(), "诉求内容不能超过200个字!", R.mipmap.failed_alert);
        } else {
            isAllow = true;
        }
        return isAllow;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1300 comes back from the map picker. "Extra_Name_Info" holds either a
        // non-empty string, which is shown directly, or a PoiEntity.
        if (resultCode == 1300) {
            String ret = data.getStringExtra("Extra_Name_Info");
            if (ret != null && !"".equals(ret)) {
                tv_address.setText(ret);
            } else {
                PoiEntity entity = (PoiEntity) data.getSerializableExtra("Extra_Name_Info");
                if (entity != null) {
                    // The picked POI is saved into setting, so reopening the map passes these
                    // coordinates back to MapActivity.
                    setting.setCenterAddress(entity.getAddress());
                    setting.location = entity.getName();
                    setting.setfMapLat(entity.getLat());
                    setting.setfMapLng(entity.getLng());
                    tv_address.setText(setting.getCenterAddress());

                }
            }
        } else {
            // Every other result, whatever its code, is handed to the upload view.
            uploadview.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * 联网请求---获取投诉类型
     */
    private void getType() {
        // The loading toast is hidden in both the success and failure callbacks.
        MyApplication.ToastMgr.builder.showToastLoading(getActivity(), "正在请求...");
        HttpCilentUtil.getInstence().get(UrlUtility.getComplaintTypeUrl(), new HttpCilentUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                MyApplication.ToastMgr.builder.hideToastLoading();
                Gson gson = new Gson();
                Type listType = new TypeToken<List<ComplaintTypeEntity>>() {
                }.getType();
                List<ComplaintTypeEntity> list = gson.fromJson(result, listType);
                // Clearing first keeps repeated loads from duplicating entries. Each server value
                // becomes an entry's id and each label its display text.
                mainComplaints.clear();
                TypeEntity enTy = new TypeEntity();
                enTy.setId("0");
                enTy.setValue("--请选择--");
                mainComplaints.add(enTy);
                for (ComplaintTypeEntity reco : list) {
                    TypeEntity entity = new TypeEntity();
                    entity.setId(reco.getValue());
                    entity.setValue(reco.getLabel());
                    mainComplaints.add(entity);
                }
            }

            @Override
            public void onFailure(String err) {
                MyApplication.ToastMgr.builder.hideToastLoading();
                ToastUtil.showToast_new(getActivity(), err, R.mipmap.failed_alert);
            }
        });
    }


    /**
     * mSearch and mLocClient are created in setLocation() and released in onDestroyView().
     */
    private GeoCoder mSearch = null;
    private LocationClient mLocClient = null;
    private MapSetingEntity setting;
    private UploadView uploadview;

    /**
     * 设置当前位置
     */
    private void setLocation() {
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(LocationClientOption.NetWorkFirst);
        option.setProdName("XmBellApp");
        // The scan span would repeat fixes, but the listener stops the client after the first
        // non-null one.
        option.setScanSpan(AppConstant.Refresh_User_Location);
        mLocClient.setLocOption(option);

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // If either saved coordinate is exactly 0.0, there is no saved place, so a live fix is
        // requested. Otherwise the saved center address is shown at once and no locating happens.
        if (setting.getfMapLat() == 0.0 || setting.getfMapLng() == 0.0) {
            mLocClient.start();
        } else {
            setCurLocation(setting.getCenterAddress());
        }
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // The raw fix is kept in cLat/cLng, apart from the fMapLat/fMapLng that reverse
                // geocoding fills later.
                setting.setfMapZoom(16);
                setting.cLat = location.getLatitude();
                setting.cLng = location.getLongitude();
                setting.radius = location.getRadius();

                LatLng latLng = new LatLng(setting.cLat, setting.cLng);

                // The answer arrives in onGetReverseGeoCodeResult, because this fragment
                // registered itself as the GeoCoder listener.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));

                // Stopping here makes locating one-shot; a null location leaves the client
                // running.
                mLocClient.stop();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    public void setCurLocation(String info) {
        tv_address.setText(info);
        // The progress bar is hidden once an address or the error text is shown.
        progressbar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Both are released before the view goes away, because their callbacks write to
        // tv_address.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any error code shows "定位出错" and also hides the progress bar.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            setCurLocation("定位出错");
        } else {
            List<PoiInfo> list = result.getPoiList();
            if (list != null) {
                // Only the first POI is used. A null or empty list leaves the address blank and
                // the progress bar visible.
                for (PoiInfo poiInfo : list) {
                    // The saved coordinates are the POI's own, not the raw fix, so a later map
                    // open centers on that POI.
                    setting.setfMapLat(poiInfo.location.latitude);
                    setting.setfMapLng(poiInfo.location.longitude);
                    setting.setAddressname(poiInfo.name);
                    setting.setCenterAddress(poiInfo.address);
                    setCurLocation(poiInfo.address);
                    break;
                }
            }
        }
    }

}
