/*
 * Drives a screen that pairs a paged list of items fetched from a server with a form for a new
 * report, whose fields are checked before submission. Views are injected in onCreateView.
 * onActivityCreated then calls init, which wires every listener, prefills name and phone for a
 * logged-in user, attaches the list adapter, requests the disclaimer text and the device location,
 * and schedules the first list load. The pull gestures and getItem's network callbacks share Page
 * and mFlagRefresh: a gesture picks the page and whether to replace or append, and each completed
 * response resets the flag. isSearch decides whether the gestures and the left icon follow the
 * search path or the normal list. The location receiver is registered in getLocation and removed
 * either by its own first matching broadcast or in onDestroyView.
 */
package com.belvaren.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvaren.adapter.TSBL_listAdapter;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.custorm.MainTitleView;
import com.belvaren.modle.TSBL_listBean;
import com.belvaren.ui.App;
import com.belvaren.ui.activity.Tsbl_DetailActicvity;
import com.belvaren.ui.view.dialog.Tsbl_reply_dialog;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.SPUtil;
import com.belvaren.utils.StringUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.king.color.photo.activity.MultiPicChooseActivity;
import com.king.color.photo.util.Bimp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields marked with ViewInject are filled by ViewUtils.inject in onCreateView, so they stay null
 * until then, and every listener set up in init depends on that injection having already run.
 */
public class TSBLFragment extends Fragment {
    @ViewInject(R.id.tsbl_tv_clickShow)
    private TextView            tsbl_tv_clickShow;
    @ViewInject(R.id.tsbl_tv_clickShow2)
    private TextView            tsbl_tv_clickShow2;
    @ViewInject (R.id.tsbl_hidden_layout)
    private LinearLayout tsbl_hidden_layout;
    @ViewInject (R.id.tsbl_imgv_leftword)
    private ImageView tsbl_imgv_leftword;
    @ViewInject (R.id.tsbl_tv_searchType)
    private TextView tsbl_tv_searchType;
    @ViewInject (R.id.tsbl_tb_tijiao)
    private Button tsbl_tb_tijiao;
    @ViewInject (R.id.tsbl_iv_search)
    private ImageView tsbl_iv_search;
    @ViewInject (R.id.tsbl_et_search)
    private EditText  tsbl_et_search;
    @ViewInject (R.id.tsbl_imgv_search)
    private ImageView tsbl_imgv_search;
    @ViewInject (R.id.tsbl_et_tel)
    private EditText  tsbl_et_tel;
    @ViewInject (R.id.tsbl_et_name)
    private EditText  tsbl_et_name;
    @ViewInject (R.id.tsbl_et_email)
    private EditText  tsbl_et_email;
    @ViewInject (R.id.tsbl_et_biaoti)
    private EditText  tsbl_et_biaoti;
    @ViewInject (R.id.tsbl_et_content)
    private EditText  tsbl_et_content;
    @ViewInject (R.id.tsbl_iv_attach)
    private ImageView tsbl_iv_attach;
    @ViewInject (R.id.tsbl_iv_attach_foot)
    private TextView  tsbl_iv_attach_foot;
    @ViewInject (R.id.life_title_layout)
    private RelativeLayout mRLayoutTitle;
    @ViewInject (R.id.tsbl_listview)
    private PullToRefreshListView tsbl_listview;
    @ViewInject (R.id.tsbl_drag_linearlayout)
    private LinearLayout          tsbl_drag_linearlayout;
    @ViewInject (R.id.tsbl_tv_contentNum)
    private TextView              tsbl_tv_contentNum;
    private MainTitleView titleview;
    private HttpUtils     httpUtils;
    /**
     * One-based page number of the normal list. A pull-down resets it to 1 and a pull-up raises it
     * before the request; getItem's callbacks lower it again when a follow-up page fails or
     * answers without code 200.
     */
    private int Page = 1;
    private final int PageSize = 15;
    private TSBL_listAdapter adapter;
    public static final String photoAction = "com.belvaren.cms.photoacion";
    private CustomProgressDialog dialog;
    private int currentType       = 0;
    private int currentTSBLPicid;
    private SPUtil spfu;
    @ViewInject (R.id.tsbl_im_shi)
    private ImageView tsbl_im_shi;
    @ViewInject (R.id.tsbl_im_fou)
    private ImageView tsbl_im_fou;
    @ViewInject (R.id.tsbl_im_ts)
    private ImageView tsbl_im_ts;
    @ViewInject (R.id.tsbl_im_bl)
    private ImageView tsbl_im_bl;
    @ViewInject (R.id.tsbl_tv_mzsm)
    private TextView  tsbl_tv_mzsm;
    /**
     * Placeholder until MyLocatoin receives a location broadcast. A null or empty extra falls back
     * to this same text, so the field is never left null.
     */
    private String    location = "地点未知";
    private MyLocatoin myLoaction;
    /**
     * The same action string is used by the IntentFilter in getLocation and checked again inside
     * onReceive.
     */
    public static final String locationAction = "com.belvaren.cms.location";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private ArrayList<String> ids;
    private String textId;
    /**
     * Holds "1" after tsbl_im_shi is tapped and "2" after tsbl_im_fou; it starts as "2", and
     * clearContent stores its current value.
     */
    private String isPublic = "2";
    /**
     * Chooses which loader the pull gestures follow and which left icon the expand/collapse
     * handlers show; getItem sets it back to false on every call.
     */
    private boolean     isSearch         = false;
    private boolean     isSearching      = false;
    private String      searchContent;
    private static String[] searchType   = new String[] {"编   号", "姓   名", "关键字"};
    private int         searchPage       = 1;
    private final int searchPageSize = 15;
    private boolean       isBottom;
    /**
     * True means the next completed list response replaces the adapter's data, false means it is
     * appended. Every completed getItem request sets it back to false, so pull-up loads append
     * without touching it.
     */
    private boolean       mFlagRefresh     = true;
    /**
     * Holds "1" after tsbl_im_ts is tapped and "2" after tsbl_im_bl; it starts as "1" and is
     * stored by clearContent.
     */
    private String tsblType = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout_* attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.tsbl_layout, null);
        // Fills every ViewInject field from this view; init uses those fields, which is why it
        // runs later, in onActivityCreated.
        ViewUtils.inject(this, view);
        httpUtils = new HttpUtils();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // Runs before spfu is set up; it only touches the host activity's own preferences, so it
        // does not need SPUtil.
        clearContent();
        spfu = SPUtil.getInstance(getActivity());
        // Kept as one list for the fragment's lifetime; the submit handler clears it before each
        // upload instead of making a new one.
        ids = new ArrayList<String>();
        // Pull-down and pull-up gestures are both enabled in this mode.
        tsbl_listview.setMode(PullToRefreshBase.Mode.BOTH);
        tsbl_im_shi.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                tsbl_im_shi.setImageResource(R.drawable.yes_selected);
                tsbl_im_fou.setImageResource(R.drawable.no_selected);
                isPublic = "1";
            }
        });
        tsbl_im_fou.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                tsbl_im_shi.setImageResource(R.drawable.yes_unselected);
                tsbl_im_fou.setImageResource(R.drawable.no_unselected);
                isPublic = "2";
            }
        });
        tsbl_im_ts.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                tsbl_im_ts.setImageResource(R.drawable.tousu_selected);
                tsbl_im_bl.setImageResource(R.drawable.baoliao_unselected);
                tsblType = "1";
            }
        });
        tsbl_im_bl.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                tsbl_im_ts.setImageResource(R.drawable.tousu_unselected);
                tsbl_im_bl.setImageResource(R.drawable.baoliao_selected);
                tsblType = "2";
            }
        });
        // Reacts to the IME send action or to an Enter key event; event is null when only an IME
        // action fires, hence the null check. The field is cleared before the empty check, and an
        // empty query returns false so the editor keeps its default handling. Unlike the search
        // icon, this path leaves Page and searchPage as they are.
        tsbl_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    LogUtils.i("search!!!!");
                    searchContent = tsbl_et_search.getText().toString();
                    tsbl_et_search.setText("");
                    if (searchContent == null || "".equals(searchContent)) {
                        T.toast("内容不能为空！");
                        return false;
                    }
                    mFlagRefresh = true;
                    searchItem();
                    return true;
                }
                return false;
            }
        });
        // Checks for empty text before clearing the field, so an empty attempt keeps whatever is
        // typed. Both page counters go back to 1 and the refresh flag is set, so the results
        // replace the list.
        tsbl_iv_search.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                searchContent = tsbl_et_search.getText().toString();
                LogUtils.i("searchContent-->" + searchContent);
                if (searchContent == null || "".equals(searchContent)) {
                    T.toast("内容不能为空！");
                } else {
                    tsbl_et_search.setText("");
                    Page = 1;
                    searchPage = 1;
                    mFlagRefresh = true;
                    searchItem();
                }
            }
        });
        // Switches between form and list based on the form layout's visibility. Expanding hides
        // the list and the count and shows the disclaimer; collapsing does the reverse and picks
        // the left icon by isSearch. A user who is not logged in only gets a toast on collapse,
        // and the list is shown anyway.
        tsbl_tv_clickShow.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (tsbl_hidden_layout.getVisibility() == View.GONE) {
                    tsbl_listview.setVisibility(View.GONE);
                    tsbl_hidden_layout.setVisibility(View.VISIBLE);
                    tsbl_tv_clickShow.setText("点击收起[投诉报料]");
                    tsbl_drag_linearlayout.setBackgroundResource(R.drawable.tsbl_drag_bg);
                    tsbl_imgv_leftword.setImageResource(R.drawable.icon_mianzeshengming);
                    tsbl_tv_mzsm.setVisibility(View.VISIBLE);
                    tsbl_listview.setVisibility(View.GONE);
                    tsbl_tv_contentNum.setVisibility(View.GONE);
                } else {
                    tsbl_hidden_layout.setVisibility(View.GONE);
                    tsbl_tv_clickShow.setText("点击展开[投诉/报料]");
                    tsbl_drag_linearlayout.setBackgroundResource(R.drawable.tsbl_drag_down_bg);
                    tsbl_tv_mzsm.setVisibility(View.GONE);
                    tsbl_listview.setVisibility(View.VISIBLE);
                    tsbl_tv_contentNum.setVisibility(View.VISIBLE);
                    if (isSearch) {
                        tsbl_imgv_search.setVisibility(View.VISIBLE);
                        tsbl_imgv_leftword.setImageResource(R.drawable.icon_fanhuiliebiao);
                    } else {
                        tsbl_imgv_leftword.setImageResource(R.drawable.icon_liebiaoxiangqing);
                    }
                    if (!spfu.getIsLogin()) {
                        T.toast("请登录");
                    }
                    tsbl_listview.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same switch as tsbl_tv_clickShow, but it also makes the left icon unclickable and hides
        // the search icon while the form is open, so gobackList cannot run from under the form.
        // Its caption updates go to tsbl_tv_clickShow, not to this view.
        tsbl_tv_clickShow2.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (tsbl_hidden_layout.getVisibility() == View.GONE) {
                    tsbl_listview.setVisibility(View.GONE);
                    tsbl_hidden_layout.setVisibility(View.VISIBLE);
                    tsbl_tv_clickShow.setText("点击收起[投诉/报料]");
                    tsbl_drag_linearlayout.setBackgroundResource(R.drawable.tsbl_drag_bg);
                    tsbl_imgv_leftword.setImageResource(R.drawable.icon_mianzeshengming);
                    tsbl_imgv_leftword.setClickable(false);
                    tsbl_tv_mzsm.setVisibility(View.VISIBLE);
                    tsbl_listview.setVisibility(View.GONE);
                    tsbl_tv_contentNum.setVisibility(View.GONE);
                    tsbl_imgv_search.setVisibility(View.GONE);
                } else {
                    tsbl_hidden_layout.setVisibility(View.GONE);
                    tsbl_tv_clickShow.setText("点击展开[投诉/报料]");
                    tsbl_drag_linearlayout.setBackgroundResource(R.drawable.tsbl_drag_down_bg);
                    tsbl_tv_mzsm.setVisibility(View.GONE);
                    tsbl_listview.setVisibility(View.VISIBLE);
                    tsbl_tv_contentNum.setVisibility(View.VISIBLE);
                    tsbl_imgv_leftword.setClickable(true);
                    if (isSearch) {
                        tsbl_imgv_search.setVisibility(View.VISIBLE);
                        tsbl_imgv_leftword.setImageResource(R.drawable.icon_fanhuiliebiao);
                    } else {
                        tsbl_imgv_leftword.setImageResource(R.drawable.icon_liebiaoxiangqing);
                    }
                    if (!spfu.getIsLogin()) {
                        T.toast("请登录");
                    }
                    tsbl_listview.setVisibility(View.VISIBLE);
                }
            }
        });
        tsbl_tv_searchType.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // The button is made unclickable before uploading so a second tap cannot start a second
        // upload, and ids is emptied so collection starts from nothing. When checkUploadContent
        // returns true it has already shown the progress dialog.
        tsbl_tb_tijiao.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(checkUploadContent()){
                    tsbl_tb_tijiao.setClickable(false);
                    ids.clear();
                    uploadTSBLPic();
                }
            }
        });
        // The left icon serves as "back to list"; gobackList does nothing unless search mode is
        // active.
        tsbl_imgv_leftword.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                gobackList();
            }
        });
        setPersonalInfo();
        addTitleView();
        httpUtils = new HttpUtils();
        adapter = new TSBL_listAdapter(getActivity());
        tsbl_listview.setAdapter(adapter);
        // Both gestures return early when offline and call onRefreshComplete themselves, because
        // no request will be sent to end the spinner.
        tsbl_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                LogUtils.i("下拉刷新");
                if (!NetManagerUtil.isNetworkConnected()) {
                    T.toast("无可用网络，检查网络状态");
                    tsbl_listview.onRefreshComplete();
                    return;
                }
                // A pull-down always reloads from page 1 with the refresh flag set, so the
                // adapter's list is replaced rather than extended.
                if (isSearch) {
                    searchPage = 1;
                    mFlagRefresh = true;
                    searchItem();
                } else {
                    Page = 1;
                    mFlagRefresh = true;
                    getItem();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                LogUtils.i("上拉加载");
                if (!NetManagerUtil.isNetworkConnected()) {
                    T.toast("无可用网络，检查网络状态");
                    tsbl_listview.onRefreshComplete();
                    return;
                }
                // The counter is raised before loading and mFlagRefresh stays false from the last
                // completed load, so results are appended. If that page fails or returns no code
                // 200, getItem steps Page back, e.g. 3 -> 4 -> 3, and the next pull-up asks for
                // page 4 again.
                if (isSearch) {
                    searchPage++;
                    searchItem();
                } else {
                    Page++;
                    getItem();
                }

            }
        });
        tsbl_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's id is the only extra the detail activity receives; the bean comes
                // from the list view's own getItemAtPosition.
                Intent intent = new Intent(getActivity(), Tsbl_DetailActicvity.class);
                TSBL_listBean bean = (TSBL_listBean) parent.getItemAtPosition(position);
                intent.putExtra("id", bean.getId());
                LogUtils.i("bean.getId()-->" + bean.getId());
                getActivity().startActivity(intent);
                AAnim.ActivityStartAnimation(getActivity());
            }
        });
        tsbl_iv_attach.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MultiPicChooseActivity.class);
                // Started through the activity, so the result goes to the activity's
                // onActivityResult and not to this fragment's. setPicResult reads the chosen
                // bitmaps from the shared Bimp.tempSelectBitmap list.
                getActivity().startActivityForResult(intent, 1991);
                AAnim.ActivityStartAnimation(getActivity());
            }
        });
        getDisclaimer();
        // Registers the location receiver and asks App for a location; the answer arrives by
        // broadcast and updates location.
        getLocation();
        // The first page is requested 400 ms after init, with Page 1 and the refresh flag set, the
        // same state a pull-down sets up.
        tsbl_listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("refresh");
                Page = 1;
                mFlagRefresh = true;
                getItem();
            }
        }, 400);
    }

    private void pop() {
    }

    private void alertReplyDialog(String content) {
        new Tsbl_reply_dialog(getActivity(), R.style.Theme_CustomDialog_Activity, content).show();
    }

    /**
     * Checks run in this order: network, login, title, content, name, phone present, phone format,
     * then email. The first failing check toasts, focuses its field and returns false. Email is
     * optional: empty passes, and only non-empty text must satisfy StringUtil.isEmail. On success
     * the progress dialog is already showing when true is returned.
     */
    private boolean checkUploadContent() {
        String title;
        String content;
        String name;
        String tel;
        String email;
        if(!NetManagerUtil.isNetworkConnected()){
            T.toast("网络异常！请检查网络");
            return false;
        }
        if (!spfu.getIsLogin()){
            T.toast("请先登录！");
            return false;
        }
        title = tsbl_et_biaoti.getText().toString();
        if (title == null || "".equals(title)) {
            T.toast("投诉报料标题不能为空!");
            tsbl_et_biaoti.requestFocus();
            // toggleSoftInput flips the keyboard, so whether it ends up shown depends on its state
            // before the call.
            App.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
        }
        content = tsbl_et_content.getText().toString();
        if (content == null || "".equals(content)) {
            T.toast("投诉报料内容不能为空!");
            tsbl_et_content.requestFocus();
            App.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
        }
        name = tsbl_et_name.getText().toString();
        if (name == null || "".equals(name)) {
            T.toast("姓名不能为空!");
            tsbl_et_name.requestFocus();
            App.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
        }
        tel = tsbl_et_tel.getText().toString();
        if (tel == null || "".equals(tel)) {
            T.toast("电话不能为空！");
            tsbl_et_tel.requestFocus();
            App.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
        }
        if(!StringUtil.isPhoneNum(tel)){
            T.toast("电话格式不正确！");
            tsbl_et_tel.requestFocus();
            App.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
        }
        email = tsbl_et_email.getText().toString();
        if (email != null && !"".equals(email) && !StringUtil.isEmail(email)) {
            T.toast("邮箱格式不正确!");
            tsbl_et_email.requestFocus();
            App.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return false;
        }
        LogUtils.i("type--->"+tsblType);
        LogUtils.i("isPublic--->"+isPublic);
        showDialog();
        T.toast("正在上传...");
        return true;
    }

    private void addTitleView() {
        // The title view is built here and added into the injected title layout, which must
        // already exist.
        titleview = new MainTitleView(getActivity(), R.string.tab_tousubaoliao);
        mRLayoutTitle.addView(titleview.getView());
    }

    private void searchItem() {

    }

    /**
     * Leaves search mode before loading, so the search icon is hidden and the left icon shows the
     * list state again. The page size is sent as the literal 15, which has to stay equal to
     * PageSize. A refresh replaces the list with the page, a follow-up page is appended.
     */
    private void getItem() {
        isSearch = false;
        tsbl_imgv_search.setVisibility(View.GONE);
        tsbl_imgv_leftword.setImageResource(R.drawable.icon_liebiaoxiangqing);
        LogUtils.i("getItem");
        RequestParams params = new RequestParams();
        params.addBodyParameter("Page", Page + "");
        params.addBodyParameter("PageSize", 15 + "");
        params.addBodyParameter("siteid", "10");
        // siteid is sent as the same fixed value with every page; only Page changes between
        // requests.
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.url("http://tipoffs.example/api.php?s=", AppConstant.HOST_URL_API) + "/Tipoffs/getTipoffsList", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo res) {
                // The spinner ends and isSearching is cleared before parsing, so both happen even
                // when the parsing below throws.
                tsbl_listview.onRefreshComplete();
                isSearching = false;
                try {
                    // res.result is cast to String; a cast, parse or mapping failure is caught
                    // below and only logged, leaving the adapter as it was.
                    JSONObject json = JSONObject.parseObject((String) res.result);
                    if (200 == json.getIntValue("code")) {
                        List<TSBL_listBean> items = JSONObject.parseArray(json.getString("data"), TSBL_listBean.class);
                        // mFlagRefresh is read here, when the response arrives, not when the
                        // request was sent.
                        if (mFlagRefresh) {
                            adapter.setList(items);
                        } else {
                            adapter.addList(items);
                        }
                    } else {
                        // Nothing (more) on this page: a pull-up steps back like a failed load.
                        T.toast(json.getString("msg"));
                        if (!mFlagRefresh && Page > 1) {
                            Page--;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.i("tipoffs list: " + e);
                }
                // Reset after every completed response, including error codes and parse failures,
                // so the next pull-up appends.
                mFlagRefresh = false;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                tsbl_listview.onRefreshComplete();
                isSearching = false;
                // Same step-back as for a non-200 reply; a failed load of page 1 leaves Page at 1.
                if (!mFlagRefresh && Page > 1) {
                    Page--;
                }
                mFlagRefresh = false;
            }
        });

    }

    private void clearContent() {
        // getPreferences uses a file private to the host activity, so these keys are shared with
        // any other code in that activity that uses the same names.
        SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        // putString with a null value removes the key, so the stored form fields are dropped,
        // while type and public flag are written with their current values.
        editor.putString("tsbl_et_tel", null);
        editor.putString("tsbl_et_name", null);
        editor.putString("tsbl_et_email", null);
        editor.putString("tsbl_et_biaoti", null);
        editor.putString("tsbl_et_content", null);
        editor.putString("tsblType", tsblType);
        editor.putString("isPublic", isPublic);
        // commit writes synchronously on the calling thread, here the main thread, before init
        // continues.
        editor.commit();
    }

    private void saveContent() {
        SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString("tsbl_et_tel", tsbl_et_tel.getText().toString());
        editor.putString("tsbl_et_name", tsbl_et_name.getText().toString());
        editor.putString("tsbl_et_email", tsbl_et_email.getText().toString());
        editor.putString("tsbl_et_biaoti", tsbl_et_biaoti.getText().toString());
        editor.putString("tsbl_et_content", tsbl_et_content.getText().toString());
        editor.putString("tsblType", tsblType);
        editor.putString("isPublic", isPublic);
        editor.commit();
    }

    private void gobackList() {
        // Does nothing outside search mode; getItem itself clears isSearch and restores the list
        // icons.
        if (isSearch) {
            Page = 1;
            mFlagRefresh = true;
            getItem();
        }
    }

    private void showDialog(){
        dialog = CustomProgressDialog.createDialog(getActivity(), false);
        dialog.show();
    }

    private void uploadTSBLContent() {
    }

    private void uploadTSBLPic() {
     }

    private void reset() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        T.toast("上传成功！", 2500);
        tsbl_et_biaoti.setText("");
        tsbl_et_content.setText("");
        tsbl_et_email.setText("");
        tsbl_iv_attach_foot.setBackgroundResource(R.drawable.icon_fujian2);
        tsbl_iv_attach_foot.setText("");
        if (textId != null) {
            Message message = handler.obtainMessage();
            message.what = 102;
            message.obj = textId;
            handler.sendMessage(message);
        }
        textId = null;
        currentTSBLPicid = 0;
        tsbl_tb_tijiao.setClickable(true);

        // 清空列表
        Bimp.tempSelectBitmap.clear();
        System.gc();
    }

    private void uploadTSBLPicFailed() {
        T.toast("上传失败");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        textId = null;
        currentTSBLPicid = 0;
        tsbl_tb_tijiao.setClickable(true);
    }

    /**
     * Fills phone and name from SPUtil only for a logged-in user; otherwise both fields keep their
     * current text. clearPersonalInfo empties the same two fields.
     */
    public void setPersonalInfo() {
        if (spfu.getIsLogin()) {
            tsbl_et_tel.setText(spfu.getMobile());
            tsbl_et_name.setText(spfu.getUserName());
        }
    }

    public void clearPersonalInfo() {
        tsbl_et_tel.setText("");
        tsbl_et_name.setText("");
    }

    /**
     * Used once: after the first matching broadcast it unregisters itself and clears myLoaction,
     * which tells onDestroyView there is nothing left to unregister.
     */
    class MyLocatoin extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.i("action---!->" + action);
            if (locationAction.equals(action)) {
                location = intent.getStringExtra("location");
                if (location == null || "".equals(location)) {
                    location = "地点未知";
                }
                getActivity().unregisterReceiver(myLoaction);
                myLoaction = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The null check avoids unregistering twice, which would throw IllegalArgumentException,
        // when the receiver has already removed itself.
        if (myLoaction != null) {
            getActivity().unregisterReceiver(myLoaction);
            myLoaction = null;
        }
        super.onDestroyView();
    }

    private void getLocation() {
        // The receiver is registered before App is asked for a location, so a broadcast sent in
        // response cannot arrive before anyone is listening.
        IntentFilter filter = new IntentFilter(locationAction);
        myLoaction = new MyLocatoin();
        getActivity().registerReceiver(myLoaction, filter);
        App.getInstance().getLocation();

    }

    /**
     * PNG is lossless, so Bitmap.compress ignores bitmapQuality for this format; Base64.DEFAULT
     * output also contains line breaks, which NO_WRAP would leave out.
     */
    public String bitmaptoString(Bitmap bitmap, int bitmapQuality) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
        byte[] bytes = bStream.toByteArray();
        String string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }

    /**
     * Shows the size of the shared Bimp.tempSelectBitmap list on the attachment badge, padded with
     * spaces: 3 chosen pictures give " 3 " on the red background, and zero restores the plain
     * attachment icon with no text.
     */
    public void setPicResult() {
        LogUtils.i("Bimp.tempSelectBitmap.size()---" + Bimp.tempSelectBitmap.size());
        int num = Bimp.tempSelectBitmap.size();
        if (num > 0) {
            tsbl_iv_attach_foot.setBackgroundResource(R.drawable.tsbl_red);
            tsbl_iv_attach_foot.setText(" " + num + " ");
        } else {
            tsbl_iv_attach_foot.setBackgroundResource(R.drawable.icon_fujian2);
            tsbl_iv_attach_foot.setText("");
        }
    }

    private void getDisclaimer() {
        // The disclaimer text shown with the form comes from the data field of this response; it
        // is requested once, from init.
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.url("http://data.news.example/cms/api.php?s=", AppConstant.HOST_URL_API) + "/Doc/getTestInfo", new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo res) {
                LogUtils.i("Disclaimer-->" + (String) res.result);
                try {
                    JSONObject json = JSONObject.parseObject((String) res.result);
                    int code = json.getIntValue("code");
                    // Only code 200 sets the text; other codes just toast, and a parse exception
                    // is caught and ignored, leaving the disclaimer view as it was.
                    if (200 == code) {
                        tsbl_tv_mzsm.setText(json.getString("data"));
                    } else {
                        T.toast("没有搜索到内容！");
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request only toasts; the disclaimer view keeps its text from the
                // layout.
                T.toast("服务器未响应");
            }
        });
    }
}
