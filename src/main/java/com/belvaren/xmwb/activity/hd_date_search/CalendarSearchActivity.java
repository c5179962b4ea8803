/*
 * Shows a month calendar in a ViewPager above a list that reloads whenever a day is tapped.
 * onCreate first stores today in the shared static SelDate.sel_date, then builds three
 * CalendarView pages, hands them to CalendarPagerAdapter and starts the pager at centerPage. A tap
 * writes the formatted day into SelDate.sel_date and the month label, then asks
 * AdapterListView_Date to reload from 0. Paging picks a view by position modulo 3, shows its
 * month, resets its selection and clears its event marks.
 */
package com.belvaren.xmwb.activity.hd_date_search;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.view.calendar.CalendarView;
import com.belvaren.xmwb.view.calendar.ContainerLayout;
import com.belvaren.xmwb.view.calendar.adapter.CalendarPagerAdapter;
import com.belvaren.xmwb.view.calendar.data.CalendarDay;
import com.belvaren.xmwb.view.calendar.data.DateUtil;
import com.belvaren.xmwb.view.calendar.utils.SelDate;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@AILayout(R.layout.activity_hdsearch_date)
public class CalendarSearchActivity extends AIBaseActivity {

    @AIView(R.id.container)
    private ContainerLayout container;
    @AIView(R.id.vp_calender)
    private ViewPager calendarPager;
    @AIView(R.id.view_content)
    private ListView resultList;
    @AIView(R.id.tv_monthtext)
    private TextView monthText;

    private AdapterListView_Date resultAdapter;

    /**
     * Three reused page views; onPageSelected maps any pager position onto one of them with
     * position % 3.
     */
    private List<View> calendarViews = new ArrayList<>();
    private String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};



    /**
     * Starting pager position, also passed to the adapter; 120 % 3 = 0, so the first page shown
     * uses calendarViews[0].
     */
    private int centerPage = 120;

    @Override
    public String getPageName() {
        return CalendarSearchActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.NoticeHelper.builder.dismissLoading();

        initToday();
        initPager();
    }

    private void initToday() {
        // SelDate.sel_date is static state shared with other classes; it holds today until a day
        // is tapped.
        SelDate.sel_date = DateUtil.formatDate(Calendar.getInstance().getTime());

        findViewById(R.id.actionbar_common_left_ibtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPager() {
        // A negative margin makes neighbouring pages overlap by 6 pixels instead of leaving a gap.
        calendarPager.setPageMargin(-6);
        resultAdapter = new AdapterListView_Date(this, resultList);
        resultList.setAdapter(resultAdapter);
        initCalendarViews();
    }

    private void initCalendarViews() {
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_WEEK);

        // Calendar.MONTH is zero-based, hence the +1; e.g. MONTH 0 shows "1月".
        monthText.setText((month + 1) + "月" );


        int pagerCount = 3;
        for (int i = 0; i < pagerCount; i++) {
            CalendarView calendarView = new CalendarView(this, i, year, month);
            calendarView.setOnCalendarClickListener(new DateClickListener());
            if (i == 0) {
                // Only the first page sets the container's row, taken as the cell position from
                // getColorDataPosition divided by the seven cells of a week row, e.g. position 16
                // gives row 2.
                int rowIndex = calendarView.getColorDataPosition() / 7;
                container.setRowNum(rowIndex);
            }
            calendarViews.add(calendarView);
        }
        final CalendarPagerAdapter adapter = new CalendarPagerAdapter(this, calendarViews, centerPage, calendar);
        calendarPager.setAdapter(adapter);
        calendarPager.setCurrentItem(centerPage);
        calendarPager.addOnPageChangeListener(new PageChangeListener());

        //每个小点 事件标记
        Handler handler = new Handler(getMainLooper());
        // Posted to the main looper with a 100 ms delay, so it runs after onCreate has returned;
        // page 0 then gets an empty event list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearEventDays(adapter.getCalendarView(0));
            }
        }, 100);
    }

    private void clearEventDays(CalendarView calendarView){
        calendarView.setEventDays(new ArrayList<CalendarDay>());
    }


    class DateClickListener implements CalendarView.OnCalendarClickListener {
        @Override
        public void onCalendarClick(int row, CalendarDay day) {
            // The shared date is set before the reload below, so the reload runs with the tapped
            // day already stored.
            SelDate.sel_date = DateUtil.formatDate(day.getDate());
            monthText.setText(SelDate.sel_date );

            //更新
            resultAdapter.ReLoadMoreData(0);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(day.getDate());
            calendar.get(Calendar.DAY_OF_WEEK);

        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state){}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) { }

        @Override
        public void onPageSelected(int position) {
            // Positions three apart share one view, e.g. positions 119, 120 and 121 use views 2, 0
            // and 1.
            CalendarView view = (CalendarView) calendarViews.get(position % 3);
            monthText.setText(view.getCurrentMonth());
            // The newly shown view is reset to index 0 and its event marks are cleared, as is done
            // for the first page.
            view.selectPosition(0);

            //每个小点 事件标记
            clearEventDays(view);
        }
    }
}
