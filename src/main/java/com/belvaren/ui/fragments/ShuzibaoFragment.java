/*
 * Runs a digital newspaper screen with two child fragments, a page-number grid popup and a
 * calendar popup. The issue date is chosen once: before 16:30 it is the previous day, otherwise
 * today. That date is kept in two forms, date (yyyy-MM-dd) and currentdate (yyyyMMdd), which are
 * always changed together. loaddata fetches that date's page list from a SOAP service on a worker
 * thread and adds the left fragment hidden; closeprogress later shows it while it is still
 * current. Bottom tabs switch children through changeFragment, which tracks the visible one in
 * currentFragment. Picking a calendar day clears the page data and reloads it.
 */
package com.belvaren.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.custorm.MainTitleView;
import com.belvaren.modle.szbbean.SzbBcBean;
import com.belvaren.ui.fragments.shuzibao.Szb_leftFragment;
import com.belvaren.ui.fragments.shuzibao.Szb_middleFragment;
import com.belvaren.ui.view.calender.KCalendar;
import com.belvaren.ui.webService.WebServiceUtils;
import com.belvaren.utils.AppConstant;
import com.belvaren.utils.NetManagerUtil;
import com.belvaren.utils.T;
import com.belvaren.xmwb.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 数字报
 */
public class ShuzibaoFragment extends Fragment implements OnClickListener {

    @ViewInject(R.id.szb_title_layout)
    private RelativeLayout mRLayoutTitle;
    // 版面
    @ViewInject(R.id.bm_textView)
    private TextView bm_textView;

    /**
     * Issue date as yyyy-MM-dd, set together with currentdate; stamped on each parsed page, shown
     * in the empty-result toast and used to highlight and position the calendar.
     */
    String date = null;

    /**
     * Anchor for both popups; its measured height is the vertical offset, so the popups sit just
     * above this bar.
     */
    @ViewInject(R.id.szb_bottomlayout)
    private LinearLayout szb_bottomlayout;
    @ViewInject(R.id.szb_bodylayout)
    private RelativeLayout szb_bodylayout;
    /**
     * Visible while a page list is loading; onClick ignores every tab tap while it shows.
     */
    @ViewInject(R.id.szb_progressbar)
    private ProgressBar szb_progressbar;

    /**
     * Child fragment currently shown; changeFragment hides it before showing another, and the left
     * tab sets it to null before a reload.
     */
    private Fragment currentFragment;
    /**
     * Fetched lazily wherever a transaction is needed, because the first call may come from
     * onClick, loaddata's callback or the calendar listener.
     */
    private FragmentManager fm;

    /**
     * Also acts as a flag: loaddata does nothing unless this is null, so it is nulled on a date
     * change or an empty result to allow a new load.
     */
    public Szb_leftFragment szb_leftFragment;
    public Szb_middleFragment szb_middleFragment;

    /**
     * Each popup is built once on first use; leftPopupWindow is reset to null on a date change so
     * its grid is rebuilt from the new page list.
     */
    private PopupWindow leftPopupWindow;
    private PopupWindow rightPopupWindow;

    private MainTitleView titleview;

    /**
     * Page list from the latest load; the worker thread replaces the whole list rather than
     * filling this one.
     */
    private List<SzbBcBean> bcdataArray = new ArrayList<SzbBcBean>();
    /**
     * Created with the fragment and used to post parse results back to the main thread; its
     * pending posts are cleared in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * Grid TextViews in page order, used to move the red highlight; replaced with an empty list on
     * a date change.
     */
    private List leftlist = new ArrayList();
    /**
     * Issue date as yyyyMMdd; sent as the inDate request parameter and handed to the middle
     * fragment as Rq1.
     */
    private String currentdate;

    /**
     * Backdrop shown under an open popup; tapping it closes both popups, and each popup's dismiss
     * listener hides it again.
     */
    @ViewInject(R.id.bg_view)
    private TextView bg_view;

    @ViewInject(R.id.leftlayout)
    private RelativeLayout leftlayout;
    @ViewInject(R.id.middlelayout)
    private RelativeLayout middlelayout;
    @ViewInject(R.id.rightlayout)
    private RelativeLayout rightlayout;
    /**
     * df gives the compact request date, df1 the dashed display date, and sf parses the 16:30
     * cutoff timestamp.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Issue date chosen in onViewCreated, possibly moved back one day from now.
     */
    private Date cdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Field injection must happen here so the views exist before onViewCreated uses them.
        View view = inflater.inflate(R.layout.shuzibao_layout, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        // Closes whichever popup is open, so the backdrop behaves like a tap outside either menu.
        bg_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftPopupWindow != null && leftPopupWindow.isShowing()) {
                    leftPopupWindow.dismiss();
                }
                if (rightPopupWindow != null && rightPopupWindow.isShowing()) {
                    rightPopupWindow.dismiss();
                }
            }
        });
        leftlayout.setOnClickListener(this);
        middlelayout.setOnClickListener(this);
        rightlayout.setOnClickListener(this);
        // 如果当前时间小于16:30日期取curdate的前一天，否则取当前时间
        cdate = new Date();
        // Rebuilds today as "yyyy-MM-dd 16:30:00" from the compact form. At 09:00 the cutoff is
        // later, so the difference is positive and cdate moves back a day. At 17:00 it is negative
        // and today is kept.
        String cdatestr = df.format(cdate);
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(cdatestr.substring(0, 4)).append("-");
            buffer.append(cdatestr.substring(4, 6)).append("-");
            buffer.append(cdatestr.substring(6, 8)).append(" 16:30:00");
            Date d = sf.parse(buffer.toString());
            if (d.getTime() - cdate.getTime() > 0) {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(cdate);
                // Calendar.add rolls over month and year boundaries, so the first of a month
                // becomes the last day of the previous month.
                calendar.add(Calendar.DATE, -1);
                cdate = calendar.getTime();
            }
        } catch (ParseException e) {
            // If parsing fails, cdate stays at the current moment.
            e.printStackTrace();
        }
        // 发送线程加载版面
        currentdate = df.format(cdate);
        date = df1.format(cdate);
        loaddata();
    }

    /**
     * 发送线程加载版面
     */
    public void loaddata() {
        // Skipped whenever a left fragment exists. Without a network it only shows a toast, and
        // the progress bar stays hidden.
        if (szb_leftFragment == null) {
            // --------线程加载班次
            if (!NetManagerUtil.isNetworkConnected()) {
                T.toast("服务器未响应\n请检查网络");
            } else {
                szb_progressbar.setVisibility(View.VISIBLE);
                // The SOAP call and XML parsing run off the main thread; only the posted runnable
                // touches views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String nameSpace = "http://tempuri.org/";
                        String methodName = "getBcListXM";
                        String endPoint = AppConstant.url("http://paper-search.example/Paper.asmx", AppConstant.SZB_PAPER_URL);
                        String soapAction = "http://tempuri.org/getBcListXM";
                        // Builds the getBcListXM request; currentdate is read when the thread
                        // runs, so a date changed just before the call is the one sent.
                        SoapObject rpc = new SoapObject(nameSpace, methodName);
                        rpc.addProperty("paperIDStr", "1128");
                        rpc.addProperty("fields", "RQ,BC,JP");
                        rpc.addProperty("searchRetOrder", "202");
                        rpc.addProperty("inDate", currentdate);
                        rpc.addProperty("customerID", "YOUR_CUSTOMER_ID");
                        rpc.addProperty("pwd", "YOUR_PASSWORD");
                        // Stays empty if the call or parsing throws, so any failure ends in the
                        // same "no newspaper" toast as an empty answer.
                        List arraylist = new ArrayList();
                        try {
                            SoapObject soapResponse = WebServiceUtils.queryWebService(rpc, endPoint, soapAction);
                            String xml = null;
                            if (soapResponse != null) {
                                // The first response property holds the XML text that is parsed
                                // below.
                                xml = soapResponse.getProperty(0).toString();
                            }
                            if (xml != null && !xml.trim().equals("")) {
                                ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
                                XmlPullParser parser = Xml.newPullParser();
                                parser.setInput(inputStream, "UTF-8");
                                int eventType = parser.getEventType();
                                SzbBcBean bcbean = null;
                                // Pull parser walk: a row start tag creates a bean, BC and JP
                                // children fill it, and the row end tag stamps the date and stores
                                // it. Tags outside a row are ignored because bcbean is null there.
                                // One row with BC and JP children yields one bean.
                                while (eventType != XmlPullParser.END_DOCUMENT) {
                                    switch (eventType) {
                                        case XmlPullParser.START_TAG:
                                            String name = parser.getName();
                                            if ("row".equals(name)) {
                                                bcbean = new SzbBcBean();
                                            }
                                            if (bcbean != null) {
                                                if ("BC".equals(name)) {
                                                    // nextText leaves the parser on the BC end tag, so
                                                    // parser.next() moves past it without that end tag
                                                    // reaching the END_TAG case.
                                                    bcbean.setBc(parser.nextText());
                                                } else if ("JP".equals(name)) {
                                                    bcbean.setJp(parser.nextText());
                                                }
                                            }
                                            break;
                                        case XmlPullParser.END_TAG:
                                            if (bcbean != null && "row".equals(parser.getName())) {
                                                bcbean.setRq(date);
                                                arraylist.add(bcbean);
                                                bcbean = null;
                                            }
                                            break;
                                        case XmlPullParser.START_DOCUMENT:
                                            break;
                                    }
                                    eventType = parser.next();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Published from the worker thread, then read by the runnable posted to
                        // the main thread.
                        bcdataArray = arraylist;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the fragment is no longer attached when the result arrives,
                                // the views and fragment manager are left untouched.
                                if (!isAdded()) {
                                    return;
                                }
                                szb_leftFragment = null;
                                if (bcdataArray != null && bcdataArray.size() != 0) {
                                    fm = getFragmentManager();
                                    FragmentTransaction transaction = fm.beginTransaction();
                                    // The new left fragment gets the page list and a back
                                    // reference, is recorded as current and is added hidden;
                                    // closeprogress reveals it.
                                    szb_leftFragment = new Szb_leftFragment();
                                    szb_leftFragment.setSzblist(bcdataArray);
                                    szb_leftFragment.setShuzibaoFragment(ShuzibaoFragment.this);
                                    currentFragment = szb_leftFragment;
                                    transaction.add(R.id.szb_root, szb_leftFragment);
                                    transaction.hide(currentFragment);
                                    // commitAllowingStateLoss lets this commit run even after the
                                    // activity has saved its state, where commit would throw.
                                    transaction.commitAllowingStateLoss();
                                } else {
                                    // With no pages the label resets to plain "版面" and the spinner
                                    // hides. szb_leftFragment stays null, so the next left tap
                                    // retries the load.
                                    T.toast("没有" + date + "报纸");
                                    bm_textView.setText("版面");
                                    szb_progressbar.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending result post so it cannot run against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 设置版面的值(版面)
     *
     * @param bm
     */
    public void setbmValue(String bm) {
        // Label format is "版面" + page + "版"; the grid highlight is left unchanged.
        bm_textView.setText("版面" + bm + "版");
    }

    /**
     * 设置版面的值(数字报)
     *
     * @param bm
     */
    public void setszbbmValue(String bm) {
        // Also moves the grid highlight: every cell turns gray and only cells whose text equals bm
        // exactly turn red. If the grid has not been built, only the label changes.
        bm_textView.setText("版面" + bm + "版");
        for (int i = 0; i < leftlist.size(); i++) {
            TextView text = (TextView) leftlist.get(i);
            text.setTextColor(Color.GRAY);
            if (bm.equals(text.getText().toString())) {
                text.setTextColor(Color.RED);
            }
        }
    }

    /**
     * 初始化
     */
    public void init() {
        addTitleView();
    }

    /**
     * 添加标题栏
     */
    private void addTitleView() {
        // The title image is hidden and the title text shown and set; the right-hand title control
        // is made visible after the view is attached.
        titleview = new MainTitleView(getActivity(), R.string.main_title_name);
        titleview.getView().findViewById(R.id.title_image).setVisibility(View.GONE);
        TextView titview = ((TextView) titleview.getView().findViewById(R.id.title_content));
        titview.setVisibility(View.VISIBLE);
        titview.setText("数字报纸");
        mRLayoutTitle.addView(titleview.getView());
        titleview.getView().findViewById(R.id.main_title_right).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Tabs are ignored while either the page list or the middle fragment's item bar is
        // loading, so a second request cannot start mid-load.
        if (szb_progressbar.getVisibility() == View.VISIBLE || (szb_middleFragment != null && szb_middleFragment.getSzb_itembar() != null && szb_middleFragment.getSzb_itembar().getVisibility() == View.VISIBLE)) {

        } else {
            if (fm == null) {
                fm = getFragmentManager();
            }
            switch (v.getId()) {
                case R.id.leftlayout:
                    // With no left fragment, the middle one is hidden and the page list reloaded;
                    // the empty transaction is still committed when nothing needs hiding.
                    if (szb_leftFragment == null) {
                        currentFragment = null;
                        FragmentTransaction transaction = fm.beginTransaction();
                        if (!(szb_middleFragment == null) && fm.getFragments().contains(szb_middleFragment)) {
                            transaction.hide(szb_middleFragment);
                        }
                        transaction.commit();
                        loaddata();
                    } else {
                        // With a left fragment in place, the grid popup opens only when there is
                        // at least one page.
                        if (bcdataArray != null && bcdataArray.size() > 0) {
                            leftpopUpwindow();
                        }
                    }
                    break;
                case R.id.middlelayout:
                    // The middle fragment is created on first use with both date forms, but only
                    // if a network is present; later taps reload it and show it again.
                    if (szb_middleFragment == null) {
                        if (!NetManagerUtil.isNetworkConnected()) {
                            T.toast("服务器未响应\n请检查网络");
                        } else {
                            szb_middleFragment = new Szb_middleFragment();
                            szb_middleFragment.setRq1(currentdate);
                            szb_middleFragment.setRq2(date);
                            changeFragment(szb_middleFragment);
                        }
                    } else {
                        szb_middleFragment.loaddata();
                        changeFragment(szb_middleFragment);
                    }
                    break;
                case R.id.rightlayout:
                    rightpopUpwindow();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the spinner, then shows the child only while currentFragment is still the left
     * fragment, which loaddata added hidden.
     */
    public void closeprogress() {
        szb_progressbar.setVisibility(View.GONE);
        // 显示左侧区域
        if (currentFragment == szb_leftFragment) {
            if (fm == null) {
                fm = getFragmentManager();
            }
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.show(currentFragment);
            transaction.commit();
        }
    }

    /*********************************** 左侧版面弹出窗口菜单begin *************************************/
    private void leftpopUpwindow() {
        // The grid is built once per page list and reused until a date change nulls the popup.
        if (leftPopupWindow == null) {
            leftPopupWindow = new PopupWindow(getActivity());
            leftPopupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    bg_view.setVisibility(View.GONE);
                }
            });
            View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.szb_left_popupwindow_layout, null);
            LinearLayout left_popup_layout = (LinearLayout) popupView.findViewById(R.id.left_popup_layout);
            left_popup_layout.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout linelayout = null;
            // Lays pages out six per row, and each multiple of 6 starts a new row after the
            // previous one is added. With 14 pages the rows hold pages 0-5, 6-11 and 12-13.
            for (int i = 0; i < bcdataArray.size(); i++) {
                SzbBcBean szbbean = bcdataArray.get(i);
                if (i % 6 == 0) {
                    if (linelayout != null) {
                        left_popup_layout.addView(linelayout);
                    }
                    linelayout = new LinearLayout(getActivity());
                    linelayout.setLayoutParams(lineparams);
                    linelayout.setOrientation(LinearLayout.HORIZONTAL);
                    linelayout.setBackgroundColor(Color.argb(255, 191, 191, 191));
                }
                // Fixed 60 px height; equal weights give every cell the same width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 60, 1f);
                // The 1 px margins let the gray row background show through as grid lines. The
                // first cell has none, the rest of the first row a left line, the first column a
                // top line, and other cells both.
                if (i == 0) {
                    params.setMargins(0, 0, 0, 0);
                } else if (i / 6 == 0) {
                    params.setMargins(1, 0, 0, 0);
                } else if (i % 6 == 0) {
                    params.setMargins(0, 1, 0, 0);
                } else {
                    params.setMargins(1, 1, 0, 0);
                }
                TextView textview = new TextView(getActivity());
                textview.setBackgroundColor(Color.WHITE);
                // The first page starts highlighted as the default selection.
                if (i == 0) {
                    textview.setTextColor(Color.RED);
                } else {
                    textview.setTextColor(Color.GRAY);
                }
                textview.setTextSize(15);
                textview.setGravity(Gravity.CENTER);
                textview.setText(szbbean.getBc());
                textview.setLayoutParams(params);
                textview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Grays every cell, reds the tapped one, switches to the left fragment if
                        // another child is showing, and passes the page text to changebm and the
                        // label.
                        for (int i = 0; i < leftlist.size(); i++) {
                            ((TextView) leftlist.get(i)).setTextColor(Color.GRAY);
                        }
                        TextView clickview = (TextView) v;
                        clickview.setTextColor(Color.RED);
                        if (currentFragment != szb_leftFragment) {
                            changeFragment(szb_leftFragment);
                        }
                        szb_leftFragment.changebm(clickview.getText().toString());
                        setbmValue(clickview.getText().toString());
                        leftPopupWindow.dismiss();
                    }
                });
                leftlist.add(textview);
                linelayout.addView(textview, params);
                // The last row is padded with one blank cell weighted by the missing slot count,
                // so cells keep the same width. With 14 pages the last row has 2 cells and a
                // filler of weight 4; a full row gets no filler.
                if (i == (bcdataArray.size() - 1)) {
                    if (linelayout.getChildCount() < 6) {
                        LinearLayout.LayoutParams kparams = new LinearLayout.LayoutParams(0, 60, (6 - linelayout.getChildCount()));
                        kparams.setMargins(1, 1, 0, 0);
                        TextView textviews = new TextView(getActivity());
                        textviews.setBackgroundColor(Color.WHITE);
                        textviews.setLayoutParams(kparams);
                        textviews.setTextSize(15);
                        textviews.setGravity(Gravity.CENTER);
                        linelayout.addView(textviews, kparams);
                    }
                    left_popup_layout.addView(linelayout);
                }
            }
            // Full width and content height; the transparent background with outside touch enabled
            // lets a tap outside dismiss the popup.
            leftPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            leftPopupWindow.setContentView(popupView);
            leftPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            leftPopupWindow.setOutsideTouchable(true);
        }
        // The backdrop shows first; the popup is pinned to the bottom and raised by the bottom
        // bar's height.
        bg_view.setVisibility(View.VISIBLE);
        leftPopupWindow.showAtLocation(szb_bottomlayout, Gravity.BOTTOM, 0, szb_bottomlayout.getMeasuredHeight());

    }

    /*********************************** 左侧版面弹出窗口菜单end *************************************/

    /*********************************** 右侧日历弹出窗口菜单begin *************************************/
    private void rightpopUpwindow() {
        try {
            // The calendar popup and its listeners are built once, so the calendar keeps its shown
            // month between openings.
            if (rightPopupWindow == null) {
                rightPopupWindow = new PopupWindow(getActivity());
                rightPopupWindow.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bg_view.setVisibility(View.GONE);
                    }
                });
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.szb_right_popupwindow_layout, null);
                rightPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rightPopupWindow.setContentView(view);
                rightPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                rightPopupWindow.setOutsideTouchable(true);

                final TextView popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
                final KCalendar calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
                Button button = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
                popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
                if (date != null) {
                    // For a yyyy-MM-dd value, the text before the first dash is the year and the
                    // text between the dashes is the month, so "03" parses to 3.
                    int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
                    int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
                    popupwindow_calendar_month.setText(years + "年" + month + "月");
                    calendar.showCalendar(years, month);
                    calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
                }

                calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
                    public void onCalendarClick(int row, int col, String dateFormat) {
                        // The month of the tapped cell is read from the middle of its yyyy-MM-dd
                        // string.
                        int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
                        // 判断选择的是本月还是上月或者下月
                        if ((calendar.getCalendarMonth() - month) == 1 || (calendar.getCalendarMonth() - month) == -11) {
                            calendar.lastMonth();
                        } else if ((month - calendar.getCalendarMonth()) == 1 || (month - calendar.getCalendarMonth()) == -11) {
                            calendar.nextMonth();
                        } else {
                            // A day of the shown month is selected: it is highlighted, both date
                            // forms are updated, and the old page list, grid cells and popup are
                            // discarded so they rebuild.
                            calendar.removeAllBgColor();
                            calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
                            try {
                                rightPopupWindow.dismiss();
                                date = dateFormat;
                                currentdate = dateFormat.replace("-", "");
                                leftPopupWindow = null;
                                bcdataArray = new ArrayList<SzbBcBean>();
                                leftlist = new ArrayList();
                                // While the middle fragment shows, the left fragment is removed
                                // and nulled and only the middle one reloads; the page list waits
                                // for a later left tap.
                                if (!(currentFragment == null) && !(szb_middleFragment == null) && currentFragment == szb_middleFragment) {
                                    // 移除left，设置leftnull，改变middle日期，刷新实现数据
                                    removeFragment();
                                    szb_leftFragment = null;
                                    if (!NetManagerUtil.isNetworkConnected()) {
                                        T.toast("服务器未响应\n请检查网络");
                                    } else {
                                        szb_middleFragment.setRefreshflag(false);
                                        szb_middleFragment.setRq1(currentdate);
                                        szb_middleFragment.setRq2(date);
                                        szb_middleFragment.loaddata();
                                    }
                                } else {
                                    // 移除left页面并置空，改变middle日期，重新加载left页面
                                    removeFragment();
                                    szb_leftFragment = null;
                                    if (!(szb_middleFragment == null)) {
                                        szb_middleFragment.setRefreshflag(false);
                                        szb_middleFragment.setRq1(currentdate);
                                        szb_middleFragment.setRq2(date);
                                    }
                                    loaddata();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
                    public void onCalendarDateChanged(int year, int month) {
                        // Keeps the header in step with the month the calendar pages to.
                        popupwindow_calendar_month.setText(year + "年" + month + "月");
                    }
                });

                RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_last_month);
                popupwindow_calendar_last_month.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // The arrow buttons page the calendar; onCalendarDateChanged keeps the
                        // header text in step.
                        calendar.lastMonth();
                    }

                });

                RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_next_month);
                popupwindow_calendar_next_month.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        calendar.nextMonth();
                    }
                });
            }
            bg_view.setVisibility(View.VISIBLE);
            // Positioned the same way as the grid popup, above the bottom bar, with the backdrop
            // behind it.
            rightPopupWindow.showAtLocation(szb_bottomlayout, Gravity.BOTTOM, 0, szb_bottomlayout.getMeasuredHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*********************************** 右侧日历弹出窗口菜单end *************************************/

    private void changeFragment(Fragment fragment) {
        // Hides the current child, then shows the target if the manager already holds it or adds
        // it otherwise, and records it as current.
        if (fm == null) {
            fm = getFragmentManager();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fm.getFragments().contains(fragment)) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.szb_root, fragment);
        }
        currentFragment = fragment;
        transaction.commit();
    }

    private void removeFragment() {
        // Removes the left fragment only if the manager holds it; callers null the reference
        // afterwards so loaddata can run again.
        if (fm == null) {
            fm = getFragmentManager();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (!(szb_leftFragment == null) && fm.getFragments().contains(szb_leftFragment)) {
            transaction.remove(szb_leftFragment);
        }
        transaction.commit();
    }
}
