/*
 * Lets the user compose and submit a news tip with a title, content, tag, time, location and
 * images. onCreate builds the form and takes the map setting from XmBellApp. If that setting has
 * no coordinates, it starts a Baidu location request, reverse-geocodes the first fix and fills the
 * location row from the first returned POI. The map picker, opened with request code 2000, answers
 * with result 1300 and updates the setting and the location text; every other result goes to the
 * UploadView. Submitting validates the form, appends the fields to the login user's RequestParams
 * and posts them through bll_common.
 */
package com.belvaren.xmwb.activity.user_write_news;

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
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.WebViewActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.adapter.wheel.TypeDataAdapter;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.bll.bll_common;
import com.belvaren.xmwb.common.entity.MapSetingEntity;
import com.belvaren.xmwb.common.entity.PoiEntity;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.CommonTitleView;
import com.belvaren.xmwb.view.UploadView;
import com.belvaren.xmwb.view.XEditText;
import com.belvaren.xmwb.widget.PopTypeSelect;
import com.loopj.android.http.RequestParams;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/** 用户爆料 */
@AILayout(R.layout.activity_user_bl)
public class UserBLActivity extends AIBaseActivity implements XEditText.DrawableRightListener,
                                                                 OnGetGeoCoderResultListener{
    /**
     * Filled by the reverse-geocode callback and by the map picker result, read by validateForm,
     * and passed whole to MapActivity; its latitude must be above zero before a submit is
     * accepted.
     */
    private MapSetingEntity setting;
    
    //定位获取控件
    private LocationClient mLocClient = null;
    /**
     * Reverse-geocodes the device fix; results arrive in this activity's
     * OnGetGeoCoderResultListener methods.
     */
    private  GeoCoder mSearch = null;
    
    /**
     * One popup serves both the date-time row and the tag row; the confirm callback tells them
     * apart by the id of the view that opened it.
     */
    private PopTypeSelect settingPop;
    
    @AIView(R.id.text_input_title)
    private XEditText input_title;
    
    @AIView(R.id.text_input_content)
    private EditText input_content; 
    
    @AIView(R.id.list_cell_tag_id)
    private TextView cell_tag; 
    
    @AIView(R.id.list_cell_time_id)
    private TextView cell_time;
    
    @AIView(R.id.list_cell_site_id)
    private TextView cell_site;
   
    
    @AIView(R.id.user_location_tip_id)
    private ProgressBar user_location_tip;
    
    private UploadView uploadview;
    
    /**
     * Tag options cached after the first successful load, with a placeholder entry at index 0;
     * while it is null or empty, a tag click reloads it.
     */
    private List<TypeEntity> list;
    
    @Override
    public String getPageName() {
        return UserBLActivity.class.getSimpleName();
    }
    
    @AIView(R.id.layout_site_select)
    private LinearLayout layout_site_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        initView();
       
        // Must be assigned before setLocation, which reads the setting's coordinates to decide
        // whether to start locating.
        setting = XmBellApp.getMapSetting();
        setting.setTitle("地图定位选择");
               
        setLocation();   
        CollectReadNumUtil.PVcollect(this, "", "", "1008", "10001", "", "", "");
    }
    
    @Override
    public void onDrawableRightClick(View view) {
       // Opens the bundled HTML notice in WebViewActivity when the title field's right drawable is
       // tapped.
       Intent intent = new Intent();
       intent.putExtra("title", "报料须知");
       intent.putExtra("url", "file:///android_asset/html/introduce_bl.html");
       intent.setClass(UserBLActivity.this, WebViewActivity.class);
       startActivity(intent);
       AAnim.ActivityStartAnimation(UserBLActivity.this);
    }
    

    private void initView() {
        settingPop = new PopTypeSelect(this, 0.7f);
        settingPop.setOnConfirmClickListener(new PopTypeSelect.OnConfirmClickListener() {
            
            @Override
            public void onConfirmClick(String text,int viewid) {
               // Only these two view ids are handled; a confirm from any other view changes
               // nothing.
               if(R.id.layout_datetime_select==viewid){
                 cell_time.setText(text);
               }else if(R.id.layout_tag_select==viewid){
                 cell_tag.setText(text);
               }
            }
        });
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {

            @Override
            public String getTitleText() {
                return "报料";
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
            public boolean hasRightSubmitButton() {
                return true;
            }

            @Override
            public void onTouchRightSubmitButton(TextView view) {
                CollectReadNumUtil.PVcollect(UserBLActivity.this, "", "", "1008", "10002", "", "", "");
                // Starts from the logged-in user's params; validateForm appends the form fields
                // only when every check passes, so btn_submit never sees a partial form.
                RequestParams params = UserUtil.getLoginUserParams();                
                if (validateForm(params)) {                  
                    btn_submit(params,view);
                }                
            }
        };
        // Prefills the time row with the current time in minutes, so the time check passes unless
        // the user clears it.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        cell_time.setText(df.format(new Date()));
        uploadview = new UploadView(this,findViewById(R.id.upload_view));
        input_title.setDrawableRightListener(this);
    }
    
    @Override
    @AIClick ({R.id.layout_datetime_select,R.id.layout_tag_select,R.id.layout_site_select})
    public void onClickCallbackSample(final View view) {
        switch (view.getId()) {
            case R.id.layout_datetime_select:
              settingPop.showDateTimePop(context, view);
              break;
            case R.id.layout_tag_select:
                // The first tap loads the options asynchronously and the popup opens in
                // loadInfoFinish; later taps reuse the cached list with no new request.
                if(list==null||list.size()==0){
                new TypeDataAdapter(context,"rebellion_interest",true){
                    @Override
                    public void loadInfoFinish(List<TypeEntity> ls) {
                        if(ls.size()==0){
                            ToastUtil.showToast_new(UserBLActivity.this.context, "无报料标签选项！", R.mipmap.failed_alert);
                        }else{
                            // Placeholder inserted at index 0 of the loaded list, so it becomes
                            // the popup's first choice.
                            TypeEntity en = new TypeEntity();
                            en.setValue("--请选择--");
                            UserBLActivity.this.list=ls;
                            UserBLActivity.this.list.add(0, en);
                            settingPop.showTypeSelectPop(UserBLActivity.this.context,view,UserBLActivity.this.list);
                        }
                    }
                };
                break;
                }else{
               settingPop.showTypeSelectPop(context,view,list);
                break;
                }
            case R.id.layout_site_select:
             // The map picker gets the whole setting object and request code 2000; its answer is
             // handled in onActivityResult under result code 1300.
             Intent intent = new Intent();
             Bundle b = new Bundle(); 
             b.putSerializable("setting", setting);
             intent.putExtras(b);
             intent.setClass(context, MapActivity.class);
             startActivityForResult(intent, 2000);
             AAnim.ActivityStartAnimation(UserBLActivity.this);
              break;
            default:
              break;
        }
       
    }
    /**
     * 提交数据
     * @param params
     */
    public void btn_submit(RequestParams params,final TextView view) {
            // Disabled so repeated taps cannot send duplicate posts; both callbacks re-enable it.
            view.setClickable(false);
        new bll_common(this) {

            @Override
            public void onSuccess(String code) {
                view.setClickable(true);
                ToastUtil.showToast_new(UserBLActivity.this.context, "操作成功", R.mipmap.succeed_alert);            
                Intent intent = new Intent();
                // Result 1200 tells the calling screen that a tip was saved.
                setResult(1200, intent);
                finish();
            }
            @Override
            public void onFailure(String msg) {
                view.setClickable(true);
                ToastUtil.showToast_new(UserBLActivity.this.context, msg, R.mipmap.failed_alert);
                
            }
        }.saveUserSubmitInfo(UrlUtility.getBLSubmitUrl(), params, "操作失败", "code");
    }
    
    /**
     * 表单验证
     */
    public boolean validateForm(RequestParams params) {
         // Trimmed, so a title of only spaces counts as empty.
         String title  = input_title.getText().toString().trim();
         String content  = input_content.getText().toString().trim();
        boolean validate = true; 
        // The checks stop at the first failure, in the order title, tag, content, time, location,
        // so each attempt shows at most one toast.
        if(TextUtils.isEmpty(title)&&TextUtils.isEmpty(title)){
            validate = false;
            ToastUtil.showToast_new(context, "请输入爆料标题", R.mipmap.failed_alert);
        }else if(TextUtils.isEmpty(cell_tag.getText().toString())){
            validate = false;
            ToastUtil.showToast_new(context, "请选择爆料类型", R.mipmap.failed_alert);
        }else if(TextUtils.isEmpty(content)&&TextUtils.isEmpty(content)){
            validate = false;
            ToastUtil.showToast_new(context, "请输入爆料内容", R.mipmap.failed_alert);
        }else if(TextUtils.isEmpty(cell_time.getText().toString())){
            validate = false;
            ToastUtil.showToast_new(context, "请选择发生时间", R.mipmap.failed_alert);
        }else if(setting.getfMapLat()<=0){
            validate = false;
            ToastUtil.showToast_new(context, "请选择所在位置", R.mipmap.failed_alert);
        }
        if(validate){
            // The location row's text is sent as both contributorAddress and location; pointx
            // carries the latitude and pointy the longitude.
            params.add("title", title);
            params.add("sourceMaterialData.content", content);
            params.add("tags", cell_tag.getText().toString());
            params.add("newsDate", cell_time.getText().toString());
            params.add("contributorAddress", cell_site.getText().toString());
            params.add("contributorLocation", setting.location);
            params.add("location", cell_site.getText().toString());
            params.add("pointx", ""+setting.getfMapLat());
            params.add("pointy", ""+setting.getfMapLng());
            params.add("images", uploadview.getImageListJson());            
        }
        return validate;
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // For 1300, the extra is first read as a String; a non-empty string only replaces the
        // displayed text and leaves the coordinates as they were. Otherwise the same extra is read
        // as a PoiEntity, which updates the address, name and coordinates together.
        if (resultCode == 1300) {
            String address = data.getStringExtra("Extra_Name_Info");
            if(address!=null&&!"".equals(address)){
                cell_site.setText(address);
            }else{
            PoiEntity en = (PoiEntity) data.getSerializableExtra("Extra_Name_Info");
            if(en!=null){
                setting.setCenterAddress(en.getAddress());
                setting.location  = en.getName();
                setting.setfMapLat(en.getLat());
                setting.setfMapLng(en.getLng());
                cell_site.setText(setting.getLocation());
            }
            }
        } else {
          // Any other result, whatever its request code, is passed to the upload view.
          uploadview.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * 设置当前地理位置
     */
    private void setLocation(){
        // Asks for address data, enables GPS, prefers the network, returns bd09ll coordinates and
        // repeats at the interval in AppConstant; the listener stops the client after the first
        // fix anyway.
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
        // If the setting already holds non-zero coordinates, its center address is shown and no
        // location request is made.
        if (setting.getfMapLat()!=0&&setting.getfMapLng()!=0) {
           setCurLocation(setting.getCenterAddress());
        }else{
            mLocClient.start();
        }
    }
    /**
     * Shows the resolved text on one line and hides the progress indicator that stands in for it
     * until then.
     */
    public void setCurLocation(String location){
        cell_site.setText(location);
        cell_site.setSingleLine(true);
        user_location_tip.setVisibility(View.GONE);
    }
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        
    }
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        
     if (result == null
            || result.error != SearchResult.ERRORNO.NO_ERROR) {
        // On a missing or failed result the row shows an error text and the coordinates are left
        // untouched, so validation still blocks a submit if none were set.
        setCurLocation("定位出错");
     }else{   
         if (result.getPoiList()!=null) {
             Iterator<PoiInfo> iterator = result.getPoiList().iterator();
             // only the first POI is used
             if (iterator.hasNext()) {
                 PoiInfo poiInfo = iterator.next();
                 // The POI's coordinates overwrite the map coordinates, so what is submitted is
                 // the POI's position, not the raw device fix held in cLat and cLng.
                 setting.setfMapLat(poiInfo.location.latitude);
                 setting.setfMapLng(poiInfo.location.longitude);
                 setting.setAddressname(poiInfo.name);
                 setting.setCenterAddress(poiInfo.address);
                 setCurLocation(poiInfo.name);
             }
         }
       }   
    }
    
    @Override
    protected void onDestroy() {
        // Stops location updates and destroys the GeoCoder so neither calls back into a finished
        // activity.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {  
                // Stores the fix and its radius, sets zoom 16, then reverse-geocodes the fix;
                // stopping the client right after means only this first non-null fix is used.
                setting.setfMapZoom(16);
                setting.cLat = location.getLatitude();
                setting.cLng = location.getLongitude();
                setting.radius= location.getRadius();
                LatLng latlng = new LatLng(setting.cLat, setting.cLng);
                mSearch.reverseGeoCode((new ReverseGeoCodeOption())
                        .location(latlng));
                mLocClient.stop();
            }
        }
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
