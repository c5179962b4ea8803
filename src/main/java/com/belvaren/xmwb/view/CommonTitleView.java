/*
 * Turns an already-inflated view into a configurable title bar. Subclasses override hook methods
 * that return flags, texts and drawable ids, and the constructor reads them once to choose which
 * parts show and how they look. Clicks on the bar's buttons go to overridable handlers, and some
 * of those handlers start other screens by default. Public setters later change the title,
 * background, right button and calendar texts at run time. All widget lookups and the hook pass
 * happen only when a non-null view is given, and the setters that touch widgets without null
 * checks rely on that having happened.
 */
package com.belvaren.xmwb.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_map_sel.UserMapSelActivity;
import com.belvaren.xmwb.activity.user_write_news.UserBLActivity;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.util.AAnim;

/**
 * Declares no abstract methods; callers subclass it, often anonymously, to override the hooks they
 * need.
 */
public abstract class CommonTitleView implements View.OnClickListener {

    private ImageButton mLeftButton;
    private ImageButton mRightButton;
    private TextView mTitleTextView;
    private ImageView mTitleImageView;
    private LinearLayout mLocation;
    private ImageButton mLocationButton;
    private TextView mLocationTextView;
    private View mBottomLine;
    private TextView mRigthSubmitTextView;
    private Button mHomeComplainBtn;
    private ImageButton mRightButton_email;
    private RelativeLayout lCalendar;
    private TextView txYear, txMonth, txWeek;
    private LinearLayout layout_search;
    private EditText search_tx;
    private Button search_btn;
    private Activity mActivity;
    private View view;
    int Refresh_Location = 10000;

    /**
     * Called when the right email button is clicked; does nothing unless a subclass overrides it.
     */
    protected void onTouchRightEmailButton() {

    }

    private Handler handler;

    /**
     * Both setup steps are skipped when view is null, which leaves every widget field null.
     */
    public CommonTitleView(Activity activity, View view) {
        mActivity = activity;
        this.view = view;
        if (view != null) {
            initView(view);
            initData();
        }
    }

    /**
     * Every id is looked up in the passed view rather than the activity, so the bar can sit inside
     * any layout; an id the layout lacks leaves that field null.
     */
    private void initView(View view) {
        mLeftButton = (ImageButton) view
                .findViewById(R.id.actionbar_common_left_ibtn);
        mRightButton = (ImageButton) view
                .findViewById(R.id.actionbar_common_right_ibtn);
        mTitleTextView = (TextView) view
                .findViewById(R.id.actionbar_common_title_tv);
        mTitleImageView = (ImageView) view
                .findViewById(R.id.actionbar_common_title_image);
        mLocationTextView = (TextView) view.findViewById(R.id.actionbar_common_location_tv);
        mLocation = (LinearLayout) view.findViewById(R.id.actionbar_location_rl);
        mLocationButton = (ImageButton) view.findViewById(R.id.actionbar_location_btn);
        mBottomLine = view.findViewById(R.id.actionbar_bottom_line_vi);
        mRigthSubmitTextView = (TextView) view.findViewById(R.id.actionbar_submit_right_ibtn);
        mHomeComplainBtn = (Button) view.findViewById(R.id.home_complain_btn);
        mRightButton_email = (ImageButton) view.findViewById(R.id.actionbar_common_right_email);
        lCalendar = (RelativeLayout) view.findViewById(R.id.layout_calendar);
        txYear = (TextView) view.findViewById(R.id.tx_year);
        txMonth = (TextView) view.findViewById(R.id.tx_month);
        txWeek = (TextView) view.findViewById(R.id.tx_week);
        layout_search = (LinearLayout) view.findViewById(R.id.actionbar_search_rl);
        search_tx = (EditText) view.findViewById(R.id.actionbar_search_tx);
        search_btn = (Button) view.findViewById(R.id.actionbar_search_btn);
        // The no-argument Handler binds to the Looper of the thread running this constructor.
        handler = new Handler();
    }

    /**
     * Calls the hooks in a fixed order where later steps can override earlier visibility choices:
     * search layout or title/location first, then title image, left button, submit text, right
     * button, bottom line, calendar and the user-center styles.
     */
    private void initData() {
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mLocationButton.setOnClickListener(this);
        mRightButton_email.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        mHomeComplainBtn.setOnClickListener(this);

        // The title hook chooses between text and location: the default empty string shows the
        // location block instead of a title.
        String title = getTitleText();

        mTitleTextView.setText(title);
        setLocationText();
        // Search mode hides both title and location, whatever the title text is.
        if (hasSearchLayout()) {
            mLocation.setVisibility(View.GONE);
            mTitleTextView.setVisibility(View.GONE);
            layout_search.setVisibility(View.VISIBLE);
        } else {
            if (!"".equals(title)) {
                mTitleTextView.setVisibility(View.VISIBLE);
                mLocation.setVisibility(View.GONE);
            } else {
                mTitleTextView.setVisibility(View.GONE);
                mLocation.setVisibility(View.VISIBLE);
            }
        }
        // Checked after the title branch so that an image can replace a title text that was just
        // made visible.
        if (hasShowTitleImage()) {
            mTitleImageView.setVisibility(View.VISIBLE);
            mTitleTextView.setVisibility(View.GONE);
        }
        if (hasLeftButton()) {
            mLeftButton.setVisibility(View.VISIBLE);
            // -1 keeps the drawable set in the layout.
            int resid = getLeftButtonRes();
            if (resid != -1) {
                mLeftButton.setImageResource(resid);
            }
        }
        if (hasRightSubmitButton()) {
            mRigthSubmitTextView.setOnClickListener(this);
            mRigthSubmitTextView.setText(getRigthSubmitText());
            mRigthSubmitTextView.setVisibility(View.VISIBLE);
        } else {
            mRigthSubmitTextView.setVisibility(View.GONE);
        }
        IsShowRightButton();
        // Only turns the line on; when the hook is false, the layout's own visibility stays.
        if (hasBottomLine()) {
            mBottomLine.setVisibility(View.VISIBLE);
        }
        if (hasRightCalendar()) {
            mTitleTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            lCalendar.setVisibility(View.VISIBLE);
        } else {
            lCalendar.setVisibility(View.GONE);
        }
        // Both user-center hooks may be true; the second block runs later, so its icon and white
        // title text win.
        if (isUserCenter()) {
            view.setBackgroundResource(R.color.usercentertitlebg);
            mRightButton_email.setVisibility(View.VISIBLE);
            mRightButton_email.setImageResource(R.mipmap.btn_title_right_email);
        }
        if (isUserNewCenter()) {
            view.setBackgroundResource(R.color.usercentertitlebg);
            mRightButton_email.setVisibility(View.VISIBLE);
            mRightButton_email.setImageResource(R.mipmap.usercenter_msg_icon);
            mTitleTextView.setTextColor(Color.WHITE);
        }
        // Sets the drawable even when hasRightButton is false; the button stays hidden but already
        // carries the image for a later showRight(true).
        int resid = getRightButtonRes();
        if (resid != -1) {
            mRightButton.setImageResource(resid);
        }

        // The watcher is attached only if the hook is true at setup. The hook is checked again on
        // each change, so a subclass whose hook later returns false stops receiving searches.
        if (hasAutoSearch()) {
            search_tx.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    if (hasAutoSearch()) {
                        // Fires on each change once the text holds two or more characters: typing
                        // "a" sends nothing, "ab" sends "ab", and "abc" sends "abc".
                        if (text.length() > 1) {
                            onAutoSearch(text.toString());
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable et) {
                }
            });
        }
        // An empty hint or button text, the default, leaves the layout's own text in place.
        if (!"".equals(getSearchHintText())) {
            search_tx.setHint(getSearchHintText());
        }
        if (!"".equals(getSearchButtonText())) {
            search_btn.setText(getSearchButtonText());
        }
    }

    /**
     * Receives the whole current search text from the watcher; does nothing by default.
     */
    public void onAutoSearch(String key) {

    }

    /**
     * Label for the right submit text view, used only when hasRightSubmitButton returns true.
     */
    public String getRigthSubmitText() {
        return "发布";
    }

    public String getTitleText() {
        return "";
    }

    public String getSearchButtonText() {
        return "";
    }

    public String getSearchHintText() {
        return "";
    }

    public boolean hasShowTitleImage() {
        return false;
    }

    public boolean hasRightCalendar() {
        return false;
    }

    public boolean hasBottomLine() {
        return false;
    }

    public boolean hasSearchLayout() {
        return false;
    }

    public boolean hasAutoSearch() {
        return false;
    }

    public boolean hasLeftButton() {
        return true;
    }

    public boolean isUserCenter() {
        return false;
    }

    public boolean isUserNewCenter() {
        return false;
    }

    /**
     * -1 is the "no override" value, checked before any setImageResource call.
     */
    public int getLeftButtonRes() {
        return -1;
    }

    public boolean hasRightButton() {
        return false;
    }

    public boolean hasRightSubmitButton() {
        return false;
    }

    public int getRightButtonRes() {
        return -1;
    }

    public void onTouchLeftButton() {

    }

    public void onTouchRightSubmitButton(TextView submitTextView) {

    }

    public void onSearchSubmitButton(String key, View view) {

    }

    /**
     * By default opens the user write screen with the shared start animation; the home complain
     * button also ends here.
     */
    public void onTouchRightButton() {
        Intent intent = new Intent();
        intent.setClass(mActivity, UserBLActivity.class);
        mActivity.startActivity(intent);
        AAnim.ActivityStartAnimation(mActivity);
    }

    protected void onTouchRightSetupButton() {

    }

    /**
     * Uses request code 2000, so the result arrives in the host activity's onActivityResult, not
     * in this class.
     */
    public void onTouchLocationButton() {
        Intent intent = new Intent();
        intent.setClass(mActivity, UserMapSelActivity.class);
        mActivity.startActivityForResult(intent, 2000);
        AAnim.ActivityStartAnimation(mActivity);
    }

    public void showRight(Boolean bool) {
        if (bool) {
            mRightButton.setVisibility(View.VISIBLE);
        } else {
            mRightButton.setVisibility(View.GONE);
        }
    }

    public void SetTitleBg(int res_id) {
        view.setBackgroundResource(res_id);
    }


    /**
     * Only the exact string "首页" gets the image background and the plain menu icon. Any other
     * name, null included, gets the gray icon and the title_bg1 color.
     */
    public void SetTitleBg(String name) {
        if ("首页".equals(name)) {
            view.setBackgroundResource(R.mipmap.home_image_default_top);
            mLeftButton.setImageResource(R.mipmap.menu);

        } else {
            mLeftButton.setImageResource(R.mipmap.menu_gray);
            view.setBackgroundResource(R.color.title_bg1);
        }

    }

    /**
     * Passing -1 hides the button; any other value shows it with that drawable.
     */
    public void showRightButton(int resid) {
        if (resid != -1) {
            mRightButton.setVisibility(View.VISIBLE);
            mRightButton.setImageResource(resid);
        } else {
            mRightButton.setVisibility(View.GONE);
        }

    }

    public void showHomeComplain(boolean isShow) {
        if (isShow) {
            mHomeComplainBtn.setVisibility(View.VISIBLE);
        } else {
            mHomeComplainBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Public, so a subclass can apply its hook values again after they change.
     */
    public void IsShowRightButton() {
        if (hasRightButton()) {
            mRightButton.setVisibility(View.VISIBLE);
            int resid = getRightButtonRes();
            if (resid != -1) {
                mRightButton.setImageResource(resid);
            }
        } else {
            mRightButton.setVisibility(View.GONE);
        }
    }

    /**
     * Null-checked because a layout without the calendar ids leaves these fields null.
     */
    public void setYearText(String Year) {
        if (txYear != null) {
            txYear.setText(Year);
        }
    }

    public void setMonthText(String Month) {
        if (txMonth != null) {
            txMonth.setText(Month);
        }
    }

    public void setWeekText(String Week) {
        if (txWeek != null) {
            txWeek.setText(Week);
        }
    }

    /**
     * Unlike initData, this also handles the title image. Three specific titles choose a logo
     * image or plain text, any other non-empty title shows text, and an empty title falls back to
     * the location block. The title image and location fields are used without null checks, so the
     * layout must contain them whenever the title text view exists.
     */
    public void setTitleText(String title) {

        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
            if (!"".equals(title)) {
                if ("新民头条".equals(title)) {
                    mTitleImageView.setVisibility(View.VISIBLE);
                    mTitleImageView.setImageResource(R.mipmap.btn_home_logo1);
                    mTitleTextView.setVisibility(View.GONE);
                    mLocation.setVisibility(View.GONE);
                } else if ("邻声热线".equals(title)) {
                    mTitleImageView.setVisibility(View.GONE);
                    mTitleTextView.setVisibility(View.VISIBLE);
                    mLocation.setVisibility(View.GONE);
                } else if ("新民印象".equals(title)) {
                    mTitleImageView.setVisibility(View.VISIBLE);
                    mTitleImageView.setImageResource(R.mipmap.xm_image);
                    mTitleTextView.setVisibility(View.GONE);
                    mLocation.setVisibility(View.GONE);
                } else {
                    mTitleTextView.setVisibility(View.VISIBLE);
                    mLocation.setVisibility(View.GONE);
                    mTitleImageView.setVisibility(View.GONE);
                }
            } else {
                mTitleImageView.setVisibility(View.GONE);
                mTitleTextView.setVisibility(View.GONE);
                mLocation.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the location held by the app class at the moment of the call; call again to refresh
     * the text after that value changes.
     */
    public void setLocationText() {
        mLocationTextView.setText(XmBellApp.getLocation());
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the stored fields, so only the views registered as
        // listeners reach a handler.
        if (v == mLeftButton) {
            onTouchLeftButton();
        } else if (v == mRightButton) {
            onTouchRightButton();
        } else if (v == mLocationButton) {
            onTouchLocationButton();
        } else if (v == mRigthSubmitTextView) {
            onTouchRightSubmitButton(mRigthSubmitTextView);
        } else if (v == mRightButton_email) {
            onTouchRightEmailButton();
        } else if (v == search_btn) {
            // Passes the raw text, which may be empty, together with the button itself.
            onSearchSubmitButton(search_tx.getText().toString(), search_btn);
        } else if (v == mHomeComplainBtn) {
            // The complain button shares the right button's handler.
            onTouchRightButton();
        }
    }

}
