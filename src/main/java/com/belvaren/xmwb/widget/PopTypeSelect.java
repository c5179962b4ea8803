/*
 * Shows a bottom-anchored popup with one of four pickers: year/month/day wheels, date/hour/minute
 * wheels, a single type wheel, or a grid of types. Each show method inflates its layout, runs
 * init, records opentype and the anchor view's id, builds its adapters and calls show. onClick
 * reads opentype to decide which wheels to read on confirm, so the result follows the latest show
 * method. Grid picks skip confirm and go to OnGridItemClickListener. When bgAlpha is below 1, the
 * host window is dimmed while the popup is open and restored on dismiss.
 */
package com.belvaren.xmwb.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.adapter.wheel.WheelDateAdapter;
import com.belvaren.xmwb.adapter.wheel.WheelDayAdapter;
import com.belvaren.xmwb.adapter.wheel.WheelItemAdapter;
import com.belvaren.xmwb.adapter.wheel.WheelMinuteAdapter;
import com.belvaren.xmwb.adapter.wheel.WheelMonthAdapter;
import com.belvaren.xmwb.adapter.wheel.WheelTimeAdapter;
import com.belvaren.xmwb.adapter.wheel.WheelYearAdapter;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.common.util.CollectReadNumUtil;
import com.belvaren.xmwb.fragment.fragment_hd.AdapterGridType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;

public class PopTypeSelect extends PopupWindow implements View.OnClickListener{

    /**
     * Replaced by each show method with its freshly inflated layout.
     */
    private View contentView;
    /**
     * The constructors cast the given Context to Activity, so passing anything other than an
     * Activity throws ClassCastException.
     */
    private Activity parentActivity;

    private WheelView wheelViewYear;
    private WheelView wheelViewMonth;
    private WheelView wheelViewDay;
    
    private WheelYearAdapter yearAdapter;
    private WheelMonthAdapter monthAdapter;
    private WheelDayAdapter dayAdapter;

    private WheelView wheelViewType;
    private WheelItemAdapter typeAdapter;

    private WheelView wheelViewDate;
    private WheelDateAdapter dateAdapter;
    private WheelView wheelViewHour;
    private WheelTimeAdapter timeAdapter;
    private WheelView wheelViewMinute;
    private WheelMinuteAdapter minuteAdapter;
    private AdapterGridType gridAdapter;

    /**
     * 1.0 leaves the host window untouched; any smaller value becomes the host window's alpha
     * while the popup is open.
     */
    private float bgAlpha = 1.0f;
    /**
     * Id of the anchor view, handed back with each confirmed value so one listener can tell
     * several fields apart.
     */
    private int viewid;
    /**
     * Tag compared in onClick; the grid picker sets "showGridItemPop", which matches none of the
     * confirm branches.
     */
    private String opentype;

    private OnConfirmClickListener onConfirmClickListener;
    private OnGridItemClickListener onGridItemClickListener;

    public PopTypeSelect(Context mContext) {
        super(mContext);
        parentActivity = (Activity) mContext;
        bgAlpha = 1.0f;
    }

    public PopTypeSelect(Context mContext,float popalpha) {
        super(mContext);
        parentActivity = (Activity) mContext;
        bgAlpha = popalpha;
    }

    /**
     * Common popup setup run by every show method; it registers a new dismiss listener on each
     * call when dimming is on.
     */
    private void init(View view) {
        contentView = view;
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        update();
        setAnimationStyle(R.style.animDialogPushUp);

        if(bgAlpha < 1.0f){
            // When dimming, a fully transparent ColorDrawable replaces the null background set
            // above.
            setBackgroundDrawable(new ColorDrawable(0x0000));
            setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full opacity on every dismiss, whether from cancel, confirm, a grid
                    // pick or an outside touch.
                    backgroundAlpha(1.0f);
                }
            });
        }
    }

    public void show(View rootview){
        // Acts as a toggle: calling it while the popup is open closes it instead of showing it
        // again.
        if (isShowing()) {
            dismiss();
        } else {
            showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
            if(bgAlpha < 1.0f) {
                backgroundAlpha(bgAlpha);
            }
        }
    }

    /**
     * Sets the alpha of the whole host window; the popup's own window is separate and stays
     * opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        parentActivity.getWindow().setAttributes(lp);
    }
    
    public void showDatePop(Context mContext, View rootview, String curDate) {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_date_select, null);
        init(contentView);
        opentype = "showDatePop";
        viewid = rootview.getId();

        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_pop_cancel);
        btn_cancel.setOnClickListener(this);
        Button btn_confirm = (Button) contentView.findViewById(R.id.btn_pop_confirm);
        btn_confirm.setOnClickListener(this);
        
        int cur_year = 0;
        int cur_month = 0;
        int cur_day  = 0;
        
        // An empty or unparseable curDate leaves year, month and day at 0, and those zeros go to
        // the adapters as the starting values.
        if(!"".equals(curDate)){
        	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    		Date date;
    		try {
    			date = format.parse(curDate);
    			Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                cur_year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based; the month wheel counts from 1, so a March date gives 3.
                cur_month = calendar.get(Calendar.MONTH) + 1;
                cur_day = calendar.get(Calendar.DATE);
    		} catch (ParseException e) {
    		}	
        }
        
        wheelViewYear = (WheelView) contentView.findViewById(R.id.wheelview_year_id);
        wheelViewYear.setVisibleItems(7);
        yearAdapter = new WheelYearAdapter(mContext, cur_year);
        wheelViewYear.setViewAdapter(yearAdapter);
        // Each wheel starts on the index its adapter computes for the starting value.
        wheelViewYear.setCurrentItem(yearAdapter.getCurindex());

        wheelViewMonth = (WheelView) contentView.findViewById(R.id.wheelview_month_id);
        wheelViewMonth.setVisibleItems(7);
        monthAdapter = new WheelMonthAdapter(mContext, cur_month);
        wheelViewMonth.setViewAdapter(monthAdapter);
        // Month and day wheels wrap from last to first; the year wheel does not.
        wheelViewMonth.setCyclic(true);
        wheelViewMonth.setCurrentItem(monthAdapter.getCurindex());

        wheelViewDay = (WheelView) contentView.findViewById(R.id.wheelview_day_id);
        wheelViewDay.setVisibleItems(7);
        dayAdapter = new WheelDayAdapter(mContext, cur_day);
        wheelViewDay.setViewAdapter(dayAdapter);
        wheelViewDay.setCyclic(true);
        wheelViewDay.setCurrentItem(dayAdapter.getCurindex());

        show(rootview);

    }

    public void showDateTimePop(Context mContext, View rootview) {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_datetime_select, null);
        init(contentView);
        opentype = "showDateTimePop";
        viewid = rootview.getId();

        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_pop_cancel);
        btn_cancel.setOnClickListener(this);
        Button btn_confirm = (Button) contentView.findViewById(R.id.btn_pop_confirm);
        btn_confirm.setOnClickListener(this);

        wheelViewDate = (WheelView) contentView.findViewById(R.id.wheelview_date_id);
        wheelViewDate.setVisibleItems(7);
        // The adapter is built with 100, and the wheel starts on item 100.
        dateAdapter = new WheelDateAdapter(mContext, 100);
        wheelViewDate.setViewAdapter(dateAdapter);
        wheelViewDate.setCurrentItem(100);

        wheelViewHour = (WheelView) contentView.findViewById(R.id.wheelview_hour_id);
        wheelViewHour.setVisibleItems(7);
        timeAdapter = new WheelTimeAdapter(mContext);
        wheelViewHour.setViewAdapter(timeAdapter);
        wheelViewHour.setCyclic(true);
        wheelViewHour.setCurrentItem(timeAdapter.getCurindex());

        wheelViewMinute = (WheelView) contentView.findViewById(R.id.wheelview_minute_id);
        wheelViewMinute.setVisibleItems(7);
        minuteAdapter = new WheelMinuteAdapter(mContext);
        wheelViewMinute.setViewAdapter(minuteAdapter);
        wheelViewMinute.setCyclic(true);
        wheelViewMinute.setCurrentItem(minuteAdapter.getCurindex());

        show(rootview);

    }

    public void showTypeSelectPop(Context mContext,View rootview, List<TypeEntity> data) {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_type_select, null);
        init(contentView);
        opentype = "showTypeSelectPop";
        viewid = rootview.getId();

        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_pop_cancel);
        btn_cancel.setOnClickListener(this);
        Button btn_confirm = (Button) contentView.findViewById(R.id.btn_pop_confirm);
        btn_confirm.setOnClickListener(this);

        // No current item is set here, so the type wheel opens on the wheel's default item.
        wheelViewType = (WheelView) contentView.findViewById(R.id.wheelview_type_id);
        wheelViewType.setVisibleItems(7);
        typeAdapter = new WheelItemAdapter(mContext, data);
        wheelViewType.setViewAdapter(typeAdapter);

        show(rootview);
    }

    public void showGridViewTypePop(final Context mContext,View rootview, List<TypeEntity> data,String seltype) {

        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_hd_select, null);
        init(contentView);
        opentype = "showGridItemPop";
        viewid = rootview.getId();

        TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_pop_cancel);
        btn_cancel.setOnClickListener(this);

        GridView gridView = (GridView) contentView.findViewById(R.id.gridview_type);
        gridAdapter = new AdapterGridType(parentActivity,data,seltype);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a tap does nothing and the popup stays open.
                if (onGridItemClickListener != null) {
				 CollectReadNumUtil.PVcollect(mContext, "activity", "", "1010", "10002",
                        "19653c077ab74a6fa5e8ab62b8a443c9", "19653c077ab74a6fa5e8ab62b8a443c9", "");
                    // The popup is dismissed before the listener runs, so the listener sees it
                    // already closing.
                    dismiss();
                    onGridItemClickListener.onGridItemClick(position,gridAdapter.getItem(position));
                }
            }
        });
        show(rootview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pop_cancel:
                dismiss();
                break;
            case R.id.btn_pop_confirm:
                String value = "";
                // Every confirm branch also needs a listener; without one, confirm does nothing
                // and the popup stays open.
                if("showDateTimePop".equals(opentype) && onConfirmClickListener != null){
                    String date = dateAdapter.getSelectName(wheelViewDate.getCurrentItem());
                    String time = timeAdapter.getSelectName(wheelViewHour.getCurrentItem());
                    String minute = minuteAdapter.getSelectName(wheelViewMinute.getCurrentItem());
                    // Only the first ten characters of the date label are kept, and the value is
                    // then built as "date hour:minute".
                    if(date.length() > 10){
                        date = date.substring(0,10);
                    }
                    value = date+" "+time+":"+minute;
                    onConfirmClickListener.onConfirmClick(value, viewid);
                    dismiss();
                }else if("showTypeSelectPop".equals(opentype) && onConfirmClickListener != null){
                    value = typeAdapter.getSelectName(wheelViewType.getCurrentItem());
                    // Any label containing "请选择" (the "please select" prompt) is reported as an
                    // empty string rather than as a choice.
                    if(value.indexOf("请选择") >= 0){
                        onConfirmClickListener.onConfirmClick("", viewid);
                    }else{
                        onConfirmClickListener.onConfirmClick(value, viewid);
                    }
                    dismiss();
                }else if("showDatePop".equals(opentype) && onConfirmClickListener != null) {
                    String year = yearAdapter.getSelectName(wheelViewYear.getCurrentItem());
                    String month = monthAdapter.getSelectName(wheelViewMonth.getCurrentItem());
                    String day = dayAdapter.getSelectName(wheelViewDay.getCurrentItem());
                    // The labels are joined with hyphens exactly as the adapters return them; no
                    // zero padding is added here.
                    value = year + "-" + month + "-" + day;
                    onConfirmClickListener.onConfirmClick(value, viewid);
                    dismiss();
                }

                break;
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public void setOnGridItemClickListener(OnGridItemClickListener onGridItemClickListener) {
        this.onGridItemClickListener = onGridItemClickListener;
    }

    /**
     * Receives the confirmed text and the anchor view's id from the date, date-time and type
     * pickers.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(String selitemname, int viewId);
    }

    /**
     * Receives the tapped grid position and the matching item from AdapterGridType.getItem.
     */
    public interface OnGridItemClickListener {
        void onGridItemClick(int position, Object selitem);
    }

}
