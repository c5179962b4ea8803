/*
 * Collects a hotline complaint form (name, phone, incident time, place, content, images, appeal
 * type, public flag), checks it, and sends it as a GET request built from the ComplaintBeen kept
 * on the XmBellApp singleton. On startup it resets that bean, starts a Baidu location fix whose
 * reverse-geocoded place name fills the address field, and fetches the complaint types to build a
 * row of selectable tabs. The address can be replaced by a pick returned from MapActivity, and a
 * successful submit makes the host HotComplaintActivity switch to its user-complaint fragment.
 */
package com.belvaren.xmwb.activity.hotline;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.UploadView;
import com.belvaren.xmwb.widget.PopTypeSelect;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@AILayout(R.layout.fragment_hot_complaint)
public class FragmentHotComplaint extends BaseFragment implements OnGetGeoCoderResultListener {

    /**
     * Accepts exactly eleven digits starting with 1: "13800000000" matches, while a ten-digit
     * number or one starting with 2 fails. check() applies it to the trimmed phone text.
     */
    private static final String PHONE_PATTERN = "^(1)\\d{10}$";
    private static final String TAG = FragmentHotComplaint.class.getSimpleName();
    @AIView(R.id.upload_view)
    private LinearLayout upload_view;

    @AIView(R.id.progressbar)
    private ProgressBar progressbar;
    @AIView(R.id.et_name)
    private EditText et_name;
    @AIView(R.id.tv_time)
    private TextView tv_time;
    @AIView(R.id.et_phone)
    private EditText et_phone;
    @AIView(R.id.rl_main)
    private LinearLayout rl_main;
    @AIView(R.id.iv_public)
    private ImageView iv_public;
    @AIView(R.id.et_content)
    private EditText et_content;

    @AIView(R.id.tv_address)
    private TextView tv_address;

    private LocationClient mLocClient = null;
    private GeoCoder mSearch = null;
    /**
     * Map state shared by three paths: location and geocode results write into it, it is passed to
     * MapActivity, and a picked PoiEntity updates it. A latitude or longitude of 0.0 counts as
     * "not located yet" in setLocation().
     */
    private MapSetingEntity setting;

    private UploadView uploadview;
    private PopTypeSelect settingPop;
    private XmBellApp mXmBellApp;
    private SimpleDateFormat df;

    public String getPageName() {
        return TAG;
    }


    /**
     * Toggled by iv_public and turned into "1" or "0" on the bean at submit time.
     */
    private boolean is_public = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData() uses getActivity() and the layout's views, so it runs here rather than
        // earlier.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mXmBellApp = XmBellApp.getInstence();
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A new bean replaces whatever the shared app object held from an earlier form. Type
        // selection and submit both write into this instance, so it must exist before getType()
        // runs.
        mXmBellApp.mComplaintBeen = new ComplaintBeen();
        // Pre-fills the current time as "yyyy-MM-dd HH:mm", so the time check in check() passes
        // even if the user never opens the picker.
        tv_time.setText(df.format(new Date()));
        if (mXmBellApp.userEntity != null) {
            et_phone.setText(mXmBellApp.userEntity.getPhone());
        }
        // Both lists must exist before the type request returns, because loadType() fills views.
        mainComplaints = new ArrayList<>();
        views = new ArrayList<>();
        settingPop = new PopTypeSelect(getActivity(), 0.7f);
        settingPop.setOnConfirmClickListener(new PopTypeSelect.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String time, int resid) {
                if (resid == R.id.rl_time) {
                    // The picker returns placeholder text containing "请选择" when nothing was
                    // chosen; clearing the field makes check() reject the form until a real time
                    // is picked.
                    if (time.contains("请选择")) {
                        tv_time.setText("");
                    } else {
                        tv_time.setText(time);
                    }
                }
            }
        });
        // Created before setLocation(), which reads its coordinates to decide whether to start
        // locating.
        setting = new MapSetingEntity();
        setting.setTitle("地图定位选择");
        setLocation();
        uploadview = new UploadView(getActivity(), upload_view);
        getType();
    }

    @AIClick({R.id.submit_btn, R.id.rl_address, R.id.rl_time, R.id.iv_public})
    public void onClickCallbackSample(final View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // The page-view hit is recorded on every tap of submit, before and regardless of
                // validation.
                CollectReadNumUtil.PVcollect(context,"","","1009","10002","","","");
                if (check()) {
                    // Anonymous, reply and complaint type are always sent as "1"; only the public
                    // flag depends on user input.
                    mXmBellApp.mComplaintBeen.setIsAnonymous("1");
                    mXmBellApp.mComplaintBeen.setIsReply("1");
                    if (is_public) {
                        mXmBellApp.mComplaintBeen.setIsPublic("1");
                    } else {
                        mXmBellApp.mComplaintBeen.setIsPublic("0");
                    }
                    // Without a logged-in user, uid and token stay unset on the fresh bean.
                    if (mXmBellApp.userEntity != null) {
                        mXmBellApp.mComplaintBeen.setUid(mXmBellApp.userEntity.getUid());
                        mXmBellApp.mComplaintBeen.setTokencode(mXmBellApp.userEntity.getToken());
                    }
                    mXmBellApp.mComplaintBeen.setComplainType("1");
                    mXmBellApp.mComplaintBeen.setLocation(tv_address.getText().toString());
                    mXmBellApp.mComplaintBeen.setName(et_name.getText().toString());
                    mXmBellApp.mComplaintBeen.setPhone(et_phone.getText().toString());
                    mXmBellApp.mComplaintBeen.setIncidentDate(tv_time.getText().toString());
                    // The title is the first ten characters of the content. The length test uses
                    // trimmed text but the cut uses the raw text: "abcdefghijkl" (12) gives
                    // "abcdefghij", while "   abcdefghij" trims to 10 and is used whole. A trimmed
                    // length over 10 means the raw text has at least 11 characters, so substring
                    // cannot go out of range.
                    if (et_content.getText().toString().trim().length() > 10) {
                        mXmBellApp.mComplaintBeen.setTitle(et_content.getText().toString().substring(0, 10));
                    } else {
                        mXmBellApp.mComplaintBeen.setTitle(et_content.getText().toString());
                    }
                    mXmBellApp.mComplaintBeen.setContent(et_content.getText().toString());
                    // Images are sent as the JSON list kept by the upload view.
                    mXmBellApp.mComplaintBeen.setImageUrl(uploadview.getImageListJson());
                    submit(view);
                }
                break;
            case R.id.rl_address:
                final Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("setting", setting);
                intent.putExtras(bundle);
                intent.setClass(context, MapActivity.class);
                // Request code 2000 is not checked on return; onActivityResult recognises the map
                // pick by result code 1300 instead.
                startActivityForResult(intent, 2000);
                AAnim.ActivityStartAnimation(getActivity());
                break;
            case R.id.rl_time:
                settingPop.showDateTimePop(context, view);
                break;
            case R.id.iv_public:
                if (is_public) {
                    is_public = false;
                    iv_public.setImageResource(R.mipmap.setting_unsel_btn);
                } else {
                    is_public = true;

                    iv_public.setImageResource(R.mipmap.setting_sel_btn);
                }
                break;

        }
    }

    /**
     * 检查输入
     */
    private boolean check() {
        // Tests run in a fixed order and stop at the first failure, so only one toast is shown per
        // tap; result becomes true only if every test passes.
        boolean result = false;
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            ToastUtil.showToast_new(getActivity(), "请填写真实姓名", R.mipmap.failed_alert);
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
            ToastUtil.showToast_new(getActivity(), "诉求内容不能超过200个字", R.mipmap.failed_alert);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 提交接口
     */
    private void submit(final View view) {
        // Disables the tapped button so repeated taps cannot send duplicates; both callbacks
        // re-enable it.
        view.setClickable(false);
        MyApplication.ToastMgr.builder.showToastLoading(getActivity(), "正在请求...");
        // Every field set in onClickCallbackSample is encoded into the URL by UrlUtility, so the
        // bean must be complete before this call.
        HttpCilentUtil.getInstence().get(UrlUtility.getComplaintUrl(mXmBellApp.mComplaintBeen), "message", new HttpCilentUtil.CallBack() {
            @Override
            public void onSuccess(String json) {
                view.setClickable(true);
                MyApplication.ToastMgr.builder.hideToastLoading();
                // Only inside HotComplaintActivity: marks the complaint tab selected, shows
                // fragmentUserComplaint (adding it to fl_content first if it was never added),
                // hides fragmentSeletedCase, then calls its CallBack() in both branches.
                if (getActivity() instanceof HotComplaintActivity) {
                    ((HotComplaintActivity) getActivity()).tv_complaint.setSelected(true);
                    ((HotComplaintActivity) getActivity()).tv_case.setSelected(false);
                    if (((HotComplaintActivity) getActivity()).fragmentUserComplaint.isAdded()) {
                        getActivity().getSupportFragmentManager().beginTransaction().show(((HotComplaintActivity) getActivity()).fragmentUserComplaint).hide(((HotComplaintActivity) getActivity()).fragmentSeletedCase).commit();
                        ((HotComplaintActivity) getActivity()).fragmentUserComplaint.CallBack();
                    } else {
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_content, ((HotComplaintActivity) getActivity()).fragmentUserComplaint).show(((HotComplaintActivity) getActivity()).fragmentUserComplaint).hide(((HotComplaintActivity) getActivity()).fragmentSeletedCase).commit();
                        ((HotComplaintActivity) getActivity()).fragmentUserComplaint.CallBack();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                view.setClickable(true);
                MyApplication.ToastMgr.builder.hideToastLoading();
                ToastUtil.showToast_new(getActivity(), msg, R.mipmap.failed_alert);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MapActivity may return the place under "Extra_Name_Info" either as a String or as a
        // PoiEntity. getStringExtra yields null when the extra is not a String, which routes a
        // PoiEntity to the else branch.
        if (resultCode == 1300) {
            String sc = data.getStringExtra(
                    "Extra_Name_Info");
            if (!"".equals(sc) && sc != null) {
                tv_address.setText(data.getStringExtra(
                        "Extra_Name_Info"));
            } else {
                // Storing the POI's address and coordinates in setting means the next MapActivity
                // launch receives the picked place.
                PoiEntity entity = (PoiEntity) data.getSerializableExtra("Extra_Name_Info");
                if (entity != null) {
                    setting.setCenterAddress(entity.getAddress());
                    setting.location = entity.getName();
                    setting.setfMapLat(entity.getLat());
                    setting.setfMapLng(entity.getLng());
                    tv_address.setText(setting.getLocation());
                }
            }
        } else {
            // Any other result code is handed to the upload view so it can handle its own image
            // results.
            uploadview.onActivityResult(requestCode, resultCode, data);
        }
    }

    private List<TypeEntity> mainComplaints;
    private List<FrameLayout> views;

    /**
     * 获取诉求类型
     */
    private void getType() {
        // Shows the loading toast; both callbacks hide it again.
        MyApplication.ToastMgr.builder.showToastLoading(getActivity(), "正在请求...");
        HttpCilentUtil.getInstence().get(UrlUtility.getComplaintTypeUrl(), new HttpCilentUtil.CallBack() {
            @Override
            public void onSuccess(String json) {
                MyApplication.ToastMgr.builder.hideToastLoading();
                // The response can arrive after the fragment has left its activity; the loading
                // toast is hidden first, then parsing and view building are skipped.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // Gson reads the body as a JSON array of ComplaintTypeEntity.
                List<ComplaintTypeEntity> TypeEntitys = new Gson().fromJson(json, new TypeToken<List<ComplaintTypeEntity>>() {
                }.getType());
                loadType(TypeEntitys);
            }

            @Override
            public void onFailure(String msg) {
                MyApplication.ToastMgr.builder.hideToastLoading();
                ToastUtil.showToast_new(getActivity(), msg, R.mipmap.failed_alert);
            }
        });
    }

    /**
     * 填充诉求类型
     */
    private void loadType(List<ComplaintTypeEntity> typeEntitys) {
        // A null or empty list builds no tabs and leaves the appeal type unset on the bean.
        if (typeEntitys != null && typeEntitys.size() > 0) {
            views.clear();
            int i = 0;
            for (ComplaintTypeEntity entity : typeEntitys) {
                FrameLayout view = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.item_selected, null);
                TextView textView = (TextView) view.findViewById(R.id.iv_text);
                // Width 0 with weight 1 gives every tab an equal share of rl_main's width.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // Every tab except the last gets a 12 px right margin: with three types, tabs 0
                // and 1 get it and tab 2 does not.
                if (i < typeEntitys.size() - 1) {
                    linearParams.setMargins(0, 0, 12, 0);
                }
                view.setLayoutParams(linearParams);
                textView.setText(entity.getLabel());
                // Each listener carries its type value and its position, which must match the
                // tab's index in views.
                view.setOnClickListener(new MyOnClickListener(entity.getValue(), i));
                rl_main.addView(view);
                views.add(view);
                i++;

            }
            // The first tab starts selected and its value is stored, so submitting without tapping
            // a tab sends the first type.
            views.get(0).setSelected(true);
            ((TextView) views.get(0).findViewById(R.id.iv_text)).setTextColor(getResources().getColorStateList(R.color.actionbar_color));
            views.get(0).findViewById(R.id.iv_selected).setVisibility(View.VISIBLE);
            mXmBellApp.mComplaintBeen.setAppealType(typeEntitys.get(0).getValue());
        }
    }

    /**
     * On click, walks views with a counter, highlights the tab whose position equals index, clears
     * the others, then writes value into the shared bean as the appeal type.
     */
    class MyOnClickListener implements View.OnClickListener {
        private String value;
        private int index;

        public MyOnClickListener(String value, int index) {
            this.value = value;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            int i = 0;
            for (FrameLayout view : views) {
                if (i == index) {
                    view.setSelected(true);
                    ((TextView) view.findViewById(R.id.iv_text)).setTextColor(getResources().getColorStateList(R.color.actionbar_color));
                    view.findViewById(R.id.iv_selected).setVisibility(View.VISIBLE);
                } else {
                    view.setSelected(false);
                    view.findViewById(R.id.iv_selected).setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.iv_text)).setTextColor(getResources().getColorStateList(R.color.setting_text_black));
                }
                i++;
            }
            mXmBellApp.mComplaintBeen.setAppealType(value);
        }
    }


    /*
     **************************************************************************
     *************************百度地图信息*********************************
     **************************************************************************
     */
    /**
     * 设置定位当前位置
     *
     */
    private void setLocation() {

        // The client asks for address info, enables GPS, prefers network positioning and returns
        // bd09ll coordinates, the Baidu coordinate type used by LatLng and the geocoder below.
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        option.setOpenGps(true);
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setPriority(LocationClientOption.NetWorkFirst);
        option.setProdName("XmBellApp");
        // A periodic scan interval is set, but the listener stops the client after the first
        // non-null fix.
        option.setScanSpan(AppConstant.Refresh_User_Location);
        mLocClient.setLocOption(option);
        // The geocoder reports back to this fragment through onGetReverseGeoCodeResult.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // If either saved coordinate is 0.0 a fresh fix is requested; otherwise the saved center
        // address is shown at once.
        if (setting.getfMapLat() == 0.0 || setting.getfMapLng() == 0.0) {
            mLocClient.start();
        } else {
            setCurLocation(setting.getCenterAddress());
        }
    }

    /**
     * Also hides the progress bar, so any outcome that calls this ends the loading state,
     * including the error text.
     */
    public void setCurLocation(String address) {
        tv_address.setText(address);
        progressbar.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Stops the location client and destroys the geocoder created in setLocation() when the
        // view is torn down.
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

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is ignored and the client keeps running until a real fix arrives.
            if (location != null) {
                // Stores zoom 16, the fix's coordinates and accuracy radius, asks for a reverse
                // geocode of that point, then stops the client.
                setting.setfMapZoom(16);
                setting.cLat = location.getLatitude();
                setting.cLng = location.getLongitude();
                setting.radius = location.getRadius();
                LatLng ptCenter = new LatLng(setting.cLat, setting.cLng);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                mLocClient.stop();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any error code shows the error text in the address field.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            setCurLocation("定位出错");
        } else {
            // A null POI list leaves the progress bar visible and the address field unchanged; the
            // same happens when the list is empty, since the loop body never runs.
            if (result.getPoiList() != null) {
                // 只取第一个兴趣点
                for (PoiInfo info : result.getPoiList()) {
                    // The saved coordinates become those of the first POI, not the raw device fix,
                    // and its name is shown as the address.
                    setting.setfMapLat(info.location.latitude);
                    setting.setfMapLng(info.location.longitude);
                    setting.setAddressname(info.name);
                    setting.setCenterAddress(info.address);
                    setCurLocation(info.name);
                    break;
                }
            }
        }
    }
}
