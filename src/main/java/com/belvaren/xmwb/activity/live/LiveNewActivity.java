/*
 * Shows details of the residential community at the user's position. onCreate starts the lookup:
 * with no saved latitude, the Baidu location client gets one fix, reverse geocoding turns it into
 * a POI, and that POI's coordinates go to getCommunity; with a saved position, and when
 * NetUtil.isMobileConnected returns true, getCommunity is called directly with UserUtil's latitude
 * and longitude. getCommunity fetches a JSON list, keeps one entry in liveNewBean, and setData
 * fills the views from it. The click handler, the nearby tabs and the correction screen then read
 * that shared liveNewBean. A result code of 1400 from a started activity repeats the fetch with
 * UserUtil's saved coordinates.
 */
package com.belvaren.xmwb.activity.live;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.belvaren.xmwb.activity.hotline.HotComplaintActivity;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.activity.user_map_sel.UserMapSelActivity;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.LiveNewBean;
import com.belvaren.xmwb.common.entity.MapSetingEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.NetUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.view.CommonTitleView;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.lang.reflect.Type;
import java.util.List;

import zhangphil.iosdialog.widget.AlertDialog;

@AILayout(R.layout.activity_live_new)
public class LiveNewActivity extends AIBaseActivity implements OnGetGeoCoderResultListener {

    @AIView(R.id.iv_complaint)
    private ImageView iv_complaint;
    @AIView(R.id.iv_live_header)
    private ImageView iv_live_header;
    @AIView(R.id.iv_live_nearby)
    private ImageView iv_live_nearby;
    @AIView(R.id.tv_address_now)
    private TextView tv_address_now;
    @AIView(R.id.tv_live_correct)
    private TextView tv_live_correct;
    @AIView(R.id.tv_address_area)
    private TextView tv_address_area;
    @AIView(R.id.tv_nearby)
    private TextView tv_nearby;
    @AIView(R.id.et_live_name)
    private EditText et_live_name;
    @AIView(R.id.et_live_address)
    private EditText et_live_address;
    @AIView(R.id.et_live_time)
    private EditText et_live_time;
    @AIView(R.id.et_live_company)
    private EditText et_live_company;
    @AIView(R.id.et_live_developer)
    private EditText et_live_developer;
    @AIView(R.id.et_live_money)
    private EditText et_live_money;
    @AIView(R.id.et_live_green)
    private EditText et_live_green;
    @AIView(R.id.et_live_plotratio)
    private EditText et_live_plotratio;
    @AIView(R.id.iv_triangle1)
    private ImageView iv_triangle1;
    @AIView(R.id.iv_triangle2)
    private ImageView iv_triangle2;
    @AIView(R.id.iv_triangle3)
    private ImageView iv_triangle3;
    @AIView(R.id.iv_fix_report)
    private ImageView iv_fix_report;
    @AIView(R.id.ll_pb)
    private LinearLayout ll_pb;
    @AIView(R.id.tv_nonetwork)
    private TextView tv_nonetwork;
    @AIView(R.id.ll_live)
    private ScrollView ll_live;

    @Override
    public String getPageName() {
        return LiveNewActivity.class.getSimpleName();
    }

    /**
     * Created in setLocation and stopped in onDestroy; it is stopped after the first fix it
     * delivers.
     */
    private LocationClient mLocClient = null;
    /**
     * The app-wide map setting from XmBellApp; this activity changes its title, zoom, centre,
     * radius and chosen address rather than working on a copy of its own.
     */
    private MapSetingEntity setting;
    /**
     * The community currently shown; it stays null until a fetch returns a non-empty list, so
     * every reader checks for null first.
     */
    LiveNewBean liveNewBean;

    /**
     * Only one loading dialog is tracked; showLoading replaces the reference only when no dialog
     * is showing.
     */
    private ProgressDialog dialog;
    /**
     * Reverse geocoder whose results come back to this activity through onGetReverseGeoCodeResult;
     * destroyed in onDestroy.
     */
    private GeoCoder mSearch = null;
    private TextView tv;
    private RelativeLayout rl_click;
    private ImageView iv_close;
    private ImageView iv_open;
    /**
     * Set only by setData, so the fix-report button does nothing until data has loaded.
     */
    private String complainphone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the stored location name at once; setData overwrites it with the matched
        // community's name.
        tv_address_now.setText(XmBellApp.getLocation());
        initView();
        initData();
        // These four views are looked up after initData has already started a request, and setData
        // reads all of them, so they must stay assigned before any request result is handled.
        tv = (TextView) findViewById(R.id.tv);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_open = (ImageView) findViewById(R.id.iv_open);
        rl_click = (RelativeLayout) findViewById(R.id.rl_click);

    }

    private void initView() {
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "我的小区";
            }
            @Override
            public void onTouchLeftButton() {
                LiveNewActivity.this.finish();
            }
            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };
    }

    private void initData() {
        setting = XmBellApp.getMapSetting();
        // Changes the title on the shared setting object, so other screens that read
        // XmBellApp.getMapSetting() see it too.
        setting.setTitle("地图定位选择");
        setLocation();

    }

    /**
     * Chooses between a live location fix and the saved position from UserUtil; both paths end in
     * getCommunity.
     */
    private void setLocation() {

        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption optionloc = new LocationClientOption();
        optionloc.setIsNeedAddress(true);
        optionloc.setAddrType("all");
        optionloc.setOpenGps(true);
        optionloc.setCoorType("bd09ll");
        optionloc.setPriority(LocationClientOption.NetWorkFirst);
        optionloc.setProdName("XmBellApp");
        // A repeating scan interval is set, but the listener stops the client after the first fix,
        // so only one position is used.
        optionloc.setScanSpan(AppConstant.Refresh_User_Location);
        mLocClient.setLocOption(optionloc);

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // An empty saved latitude means no position is known yet, so the location client is
        // started and the request is made later from the geocoder callback.
        if(TextUtils.isEmpty(UserUtil.getLat())) {
            mLocClient.start();
        }else{
            // Only this branch shows the loading dialog; the location-client path reaches
            // getCommunity without it.
            if (NetUtil.isMobileConnected(this)) {
                tv_nonetwork.setVisibility(View.VISIBLE);
                showLoading();

                getCommunity(UserUtil.getLat(), UserUtil.getLng());
            } else {
                tv_nonetwork.setVisibility(View.VISIBLE);
                ll_pb.setVisibility(View.INVISIBLE);
                ToastUtil.showToast_new(context, "请先连接网络", R.mipmap.failed_alert);
            }
        }

    }

    /**
     * Builds a new modal spinner only when none is showing, so repeated calls do not stack
     * dialogs.
     */
    public void showLoading() {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("数据加载中...");
            dialog.show();
        }
    }

    public void dismissLoading() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Stops location updates and frees the geocoder before the activity goes away, so no callback
     * reaches a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * Turns one location fix into a reverse-geocode request.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and the client keeps running until a real fix arrives.
            if (location == null)
                return;

            setting.setfMapZoom(16f);
            setting.cLat = location.getLatitude();
            setting.cLng = location.getLongitude();
            setting.radius = location.getRadius();
            LatLng center = new LatLng(setting.cLat, setting.cLng);

            // The answer comes back through onGetReverseGeoCodeResult, which then calls
            // getCommunity.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(center));
            // Stopping here limits the lookup to a single fix.
            mLocClient.stop();

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }


    /**
     * Fetches the communities near a point and shows one of them; it is also called again from
     * onActivityResult.
     */
    private void getCommunity(final String Lat, final String Lng) {

        // Coordinates are joined into the query unencoded, for example lng=118.1 and lat=24.4 give
        // "?lng=118.1&lat=24.4" after the search URL.
        String url_new_live = AppConstant.RESIDENCE_SEARCH_URL + "?lng="+Lng+"&lat="+Lat;
        LogUtil.a("url_new_live", url_new_live);
        HttpCilentUtil.getInstence().get(url_new_live,"result", new HttpCilentUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                // The content is shown on any success, even when the list turns out empty and no
                // fields are filled.
                ll_live.setVisibility(View.VISIBLE);

                dismissLoading();
                Gson gson = new Gson();
                Type type = new TypeToken<List<LiveNewBean>>() {
                }.getType();
                // Gson needs the TypeToken to keep the generic List<LiveNewBean> type; a null or
                // empty result skips setData and leaves liveNewBean as it was.
                List<LiveNewBean> list_live = gson.fromJson(result, type);

                // The entry matching the saved location is used, otherwise the first entry
                if (list_live != null && !list_live.isEmpty()) {
                    liveNewBean = list_live.get(0);
                    for (int i = 0; i < list_live.size(); i++) {
                        if (TextUtils.equals(list_live.get(i).getName(), XmBellApp.getLocation())) {
                            liveNewBean = list_live.get(i);
                            break;
                        }
                    }
                    LogUtil.a("liveNewBean", liveNewBean.toString());
                    setData(liveNewBean);
                }


                // The no-network text and progress bar are hidden whether or not an entry was
                // found.
                tv_nonetwork.setVisibility(View.INVISIBLE);
                ll_pb.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(String msg) {

                ll_pb.setVisibility(View.INVISIBLE);
                dismissLoading();
                ToastUtil.showToast_new(context, msg, R.mipmap.failed_alert);
            }
        });
    }
    /**
     * Copies the bean's fields into the views, then decides whether the introduction text is
     * folded to five lines with an expand toggle.
     */
    public void setData(LiveNewBean bean) {
        // The number that the fix-report button offers to dial is fixed here, not taken from the
        // bean.
        complainphone = "000-0000000";
        tv_address_now.setText(bean.getName());
        et_live_name.setText(bean.getName());
        et_live_address.setText(bean.getAddress());
        et_live_time.setText(bean.getBuildtime());
        et_live_company.setText(bean.getPropertycom());
        et_live_developer.setText(bean.getDeveloper());
        et_live_money.setText(bean.getPropertyfee());
        et_live_green.setText(bean.getGreenrate());
        et_live_plotratio.setText(bean.getPlotratio());
        tv_address_area.setText(bean.getPlate());
        ImageUtil.setCornerImageLoader(bean.getPicurl(), iv_live_header, false);
        ImageUtil.setCornerImageLoader(bean.getPicurl(), iv_live_nearby, false);
        tv.setText(bean.getIntroduce());
        tv_nearby.setText(bean.getNearbybus());
        // The line height of the real text view is the unit used to turn the measured height into
        // a line count.
        int textViewHeight=tv.getLineHeight();
        int textMeasuredHeight=tv.getMeasuredHeight();


        DisplayMetrics displayMetrics = new DisplayMetrics();
        float screenW = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        float leftPadding = tv.getPaddingLeft();
        float rightPdding = tv.getPaddingRight();
        float testSize = tv.getPaint().measureText(tv.getText().toString());
        int size = (int)Math.ceil(testSize/(screenW  - leftPadding  - rightPdding-159.0F));
        // The usable width is the screen width minus the view's side padding minus a fixed 159
        // pixels; the text is measured in a separate TextView at that width.
        int allHeight = measureTextViewHeight(tv.getText().toString(), 13,
                (int) (screenW - leftPadding - rightPdding - 159.0F));
        // Rounds up to whole lines, for example a height of 130 with a line height of 20 gives 6
        // with a remainder of 10, so count is 7.
        int count;
        if (allHeight%textViewHeight >0){
           count = allHeight/textViewHeight+1;
        }else {
            count = allHeight/textViewHeight;
        }

        LogUtil.a("count11",count+":,allHeight="+allHeight+",lineHeight="+textViewHeight);
        // More than five lines folds the text to five and shows the open icon; five or fewer lines
        // hides the toggle row and lifts the limit to 999 lines.
        if (count > 5){
            rl_click.setVisibility(View.VISIBLE);
            tv.setMaxLines(5);
            iv_close.setVisibility(View.GONE);
            iv_open.setVisibility(View.VISIBLE);
        }else{

            rl_click.setVisibility(View.GONE);
            tv.setMaxLines(999);
            iv_open.setVisibility(View.GONE);
            iv_close.setVisibility(View.GONE);
        }
        // The toggle reads the open icon's visibility as its state, so the icons and the line
        // limit must always be changed together.
        rl_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iv_open.getVisibility() == View.VISIBLE){
                    tv.setMaxLines(999);
                    iv_open.setVisibility(View.GONE);
                    iv_close.setVisibility(View.VISIBLE);
                }else{
                    tv.setMaxLines(5);
                    iv_close.setVisibility(View.GONE);
                    iv_open.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    /**
     * Only the result code is checked, not the request code, so any returning activity that sets
     * 1400 makes the screen reload from UserUtil's saved coordinates.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The introduction is cleared before the new request so the old text is not shown under
        // the new community.
        if (resultCode == 1400){
            tv.setText("");
            getCommunity(UserUtil.getLat(), UserUtil.getLng());
        }
    }

    /**
     * Measures the full height the text needs at a given width by using a TextView that is never
     * attached to the screen.
     */
    private int measureTextViewHeight(String text, int textSize, int deviceWidth) {
        TextView textView = new TextView(this);
        textView.setText(text);
        // textSize is taken as raw pixels, not scaled units, so the 13 passed by setData means 13
        // pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // AT_MOST caps the width and lets the text wrap; UNSPECIFIED lets the height grow to fit
        // every line.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth,
                View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    @Override
    @AIClick({R.id.iv_location, R.id.tv_live_correct, R.id.rl_update_live, R.id.iv_complaint, R.id.tv_nearbybus, R.id.tv_nearbyhospital, R.id.tv_nearbytrade, R.id.iv_fix_report})
    public void onClickCallbackSample(View v) {
        super.onClickCallbackSample(v);
        Intent intent = new Intent();
        switch (v.getId()) {

            // Opens map selection with request code 2000; onActivityResult reloads only when that
            // screen returns result code 1400.
            case R.id.iv_location:
                intent.setClass(this, UserMapSelActivity.class);
                startActivityForResult(intent, 2000);
                AAnim.ActivityStartAnimation(this);
                break;
            // The correction screen gets the current bean as a Serializable extra, so it needs
            // data loaded first.
            case R.id.tv_live_correct:
                if (liveNewBean == null) {
                    ToastUtil.showToast("请先检查网络");
                    return;
                }
                Bundle b = new Bundle();
                b.putSerializable("liveNewBean", liveNewBean);
                intent.putExtras(b);
                intent.setClass(this, LiveCorrectActivity.class);
                startActivity(intent);
                AAnim.ActivityStartAnimation(this);
                break;
            case R.id.iv_complaint:
                intent.setClass(this, HotComplaintActivity.class);
                startActivity(intent);
                AAnim.ActivityStartAnimation(this);
                break;
            // Asks for confirmation before dialling; complainphone is empty until setData has run.
            case R.id.iv_fix_report:
                if (!TextUtils.isEmpty(complainphone)) {
                    callPhon(complainphone);
                }
                break;
            // Each nearby tab moves the triangle marker before the null check, so the marker
            // changes even when there is no data to show.
            case R.id.tv_nearbybus:
                iv_triangle1.setVisibility(View.VISIBLE);
                iv_triangle2.setVisibility(View.INVISIBLE);
                iv_triangle3.setVisibility(View.INVISIBLE);
                if (liveNewBean == null) {
                    break;
                }
                tv_nearby.setText(liveNewBean.getNearbybus());
                break;
            case R.id.tv_nearbyhospital:
                iv_triangle2.setVisibility(View.VISIBLE);
                iv_triangle1.setVisibility(View.INVISIBLE);
                iv_triangle3.setVisibility(View.INVISIBLE);
                if (liveNewBean == null) {
                    break;
                }
                tv_nearby.setText(liveNewBean.getNearbyhospital());
                break;
            case R.id.tv_nearbytrade:
                iv_triangle3.setVisibility(View.VISIBLE);
                iv_triangle1.setVisibility(View.INVISIBLE);
                iv_triangle2.setVisibility(View.INVISIBLE);
                if (liveNewBean == null) {
                    break;
                }
                tv_nearby.setText(liveNewBean.getNearbytrade());
                break;
            case R.id.rl_update_live:
                intent.setClass(this, LiveUpdateActivity.class);
                startActivity(intent);
                AAnim.ActivityStartAnimation(this);
                break;
        }
    }

    /**
     * The positive button dials only if CALL_PHONE is already granted; otherwise nothing happens,
     * because the permission is never requested here.
     */
    private void callPhon(final String number) {
        new AlertDialog(this).builder()
                .setTitle(ResUtil.getString(this, R.string.text_toast_title))
                .setMsg("是否拨打电话：" + number)
                .setPositiveButton("拨号", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials at once without the dialler screen, which is why the
                        // permission check is needed.
                        if (ContextCompat.checkSelfPermission(LiveNewActivity.this,
                                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + number));
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(callIntent);
                        }

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Only reverse geocoding is requested in this class, so this callback has nothing to do.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * An error or a null POI list ends the lookup with no request, so the screen keeps showing the
     * stored location name.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getPoiList() != null) {
                // The loop breaks after its first pass, so only the first POI is stored in the
                // shared setting and used for the community search.
                for (PoiInfo pin : result.getPoiList()) {
                    setting.setfMapLat(pin.location.latitude);
                    setting.setfMapLng(pin.location.longitude);
                    setting.setAddressname(pin.name);
                    setting.setCenterAddress(pin.address);
                    getCommunity(pin.location.latitude+"", pin.location.longitude+"");
                    break;
                }
            }
        }
    }
}
