/*
 * Finds the title bar's views inside the given container, inflating view_title_bar into it when no
 * left button is found. It then sets up each part from the hook methods and sends every click
 * through one onClick. Subclasses override hooks: has... and get... methods choose what is shown,
 * and onTouch... and onSearch... methods receive clicks and search input. After construction, only
 * setTitleText, showRightButton, showRightPlusButton and ShowRightSmallFontButton change what is
 * shown. These do nothing when the constructor was given a null view.
 */
package com.belvaren.xmwb.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;

/**
 * Title bar of a screen or popup, driven by overridable hooks: new TitleBar(view) { ... }.
 * The given view is the screen's title container (e.g. R.id.common_title). If it does not already
 * hold the view_title_bar children, that layout is inflated into it. Every has/get hook has a
 * default and is read once, at construction, to set visibility, text and icons; a button whose
 * resource hook returns -1 stays hidden.
 */
public abstract class TitleBar implements View.OnClickListener {

    /**
     * Stored as given. When it is null, no lookups are done and every view field below stays null.
     */
    private View view;

    private ImageButton mLeftButton;
    private TextView mTitleTextView;
    private ImageView mTitleImageView;
    private ImageButton mSmallFontButton;
    private ImageView mMiddleFontView;
    private ImageButton mPlusFontButton;
    private ImageButton mShowButton;
    /**
     * Text button on the right, labelled by getRigthSubmitText and reported to
     * onTouchRightSubmitButton.
     */
    private TextView mRigthSubmitTextView;
    private ImageButton mRightButton;
    private View mBottomLine;
    private LinearLayout mSearchLayout;
    private EditText mSearchText;
    private Button mSearchButton;

    /**
     * With a null view nothing is looked up or bound; getRightBtn() then returns null.
     */
    public TitleBar(View view) {
        this.view = view;
        if (view != null) {
            initView(view);
            initData();
        }
    }

    /** The form the middle version's screens call: the screen and its title container. */
    public TitleBar(android.app.Activity activity, View view) {
        // The activity is not used; this constructor behaves exactly like TitleBar(view).
        this(view);
    }

    private void initView(View view) {
        // The left button's presence is the test for a container that is already filled. Only a
        // ViewGroup can take inflated children, so any other view is searched as it is.
        if (view.findViewById(R.id.title_bar_left_btn) == null && view instanceof ViewGroup) {
            LayoutInflater.from(view.getContext()).inflate(R.layout.view_title_bar, (ViewGroup) view, true);
        }
        mLeftButton = (ImageButton) view.findViewById(R.id.title_bar_left_btn);
        mTitleTextView = (TextView) view.findViewById(R.id.title_bar_title_tv);
        mTitleImageView = (ImageView) view.findViewById(R.id.title_bar_title_iv);
        mSmallFontButton = (ImageButton) view.findViewById(R.id.title_bar_small_font_btn);
        mMiddleFontView = (ImageView) view.findViewById(R.id.title_bar_middle_font_iv);
        mPlusFontButton = (ImageButton) view.findViewById(R.id.title_bar_plus_font_btn);
        mShowButton = (ImageButton) view.findViewById(R.id.title_bar_show_btn);
        mRigthSubmitTextView = (TextView) view.findViewById(R.id.title_bar_submit_tv);
        mRightButton = (ImageButton) view.findViewById(R.id.title_bar_right_btn);
        mBottomLine = view.findViewById(R.id.title_bar_bottom_line);
        mSearchLayout = (LinearLayout) view.findViewById(R.id.title_bar_search_layout);
        mSearchText = (EditText) view.findViewById(R.id.title_bar_search_et);
        mSearchButton = (Button) view.findViewById(R.id.title_bar_search_btn);
    }

    private void initData() {
        // Each view is used without a null check, so the container must hold all of them. The
        // middle font view gets no click listener and only displays an image.
        mLeftButton.setOnClickListener(this);
        mSmallFontButton.setOnClickListener(this);
        mPlusFontButton.setOnClickListener(this);
        mShowButton.setOnClickListener(this);
        mRigthSubmitTextView.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);

        // 标题: the search box replaces title text and image; the title image replaces the text.
        String title = getTitleText();
        // The text is set before visibility is chosen, so it is filled even when the search box or
        // the image hides it. A null title becomes empty.
        mTitleTextView.setText(title == null ? "" : title);
        // hasSearchLayout wins over hasShowTitleImage. With neither, the text title is shown.
        if (hasSearchLayout()) {
            mSearchLayout.setVisibility(View.VISIBLE);
            mTitleTextView.setVisibility(View.GONE);
            mTitleImageView.setVisibility(View.GONE);
            initSearch();
        } else if (hasShowTitleImage()) {
            mTitleImageView.setImageResource(R.mipmap.btn_home_logo1);
            mTitleImageView.setVisibility(View.VISIBLE);
            mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleImageView.setVisibility(View.GONE);
            mTitleTextView.setVisibility(View.VISIBLE);
        }

        // 左按钮
        if (hasLeftButton()) {
            // A left button kept by hasLeftButton is still hidden when getLeftButtonRes returns
            // -1.
            showImageButton(mLeftButton, getLeftButtonRes());
        } else {
            mLeftButton.setVisibility(View.GONE);
        }

        // 字体大小按钮: small (-), middle label, plus (+)
        showImageButton(mSmallFontButton, getRightSmallFontRes());
        // The middle label shows only an image. All three parts are hidden by the default -1
        // hooks.
        showImageButton(mMiddleFontView, getRightMiddleFontRes());
        showImageButton(mPlusFontButton, getRightPlusFontRes());

        // 单图按钮: 0 or -1 hides it
        if (hasActionShow()) {
            int res = getRightSingleImageView();
            // 0 is mapped to -1, so a resource id of 0 hides the button rather than showing an
            // empty image.
            showImageButton(mShowButton, res == 0 ? -1 : res);
        } else {
            mShowButton.setVisibility(View.GONE);
        }

        // 右侧文字按钮
        if (hasRightSubmitButton()) {
            mRigthSubmitTextView.setText(getRigthSubmitText());
            mRigthSubmitTextView.setVisibility(View.VISIBLE);
        } else {
            mRigthSubmitTextView.setVisibility(View.GONE);
        }

        // 右按钮
        if (hasRightButton()) {
            // Unlike the other buttons, -1 here leaves the right button visible with the image it
            // already has from the layout. Only a false hasRightButton hides it.
            mRightButton.setVisibility(View.VISIBLE);
            int res = getRightButtonRes();
            if (res != -1) {
                mRightButton.setImageResource(res);
            }
        } else {
            mRightButton.setVisibility(View.GONE);
        }

        // 底边线
        mBottomLine.setVisibility(hasBottomLine() ? View.VISIBLE : View.GONE);
    }

    private void initSearch() {
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard's search action and a hardware Enter key submit. Only the
                // key-down half of Enter matches, so one press submits once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onSearchSubmitButton(mSearchText.getText().toString(), mSearchButton);
                    // Returning true marks the action as handled, so the editor's default action
                    // for it does not run.
                    return true;
                }
                return false;
            }
        });
        // The watcher is installed only if hasAutoSearch is true at construction. The hook is then
        // read again on every text change.
        if (hasAutoSearch()) {
            mSearchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Searches while typing from two characters on.
                    if (hasAutoSearch() && s.length() > 1) {
                        onAutoSearch(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * -1 hides the button; any other value shows it with that image.
     */
    private void showImageButton(ImageView button, int resid) {
        if (resid != -1) {
            button.setImageResource(resid);
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    // ---------------- hooks ----------------

    public String getTitleText() {
        // With every hook at its default, the bar shows only the close button on the left and an
        // empty text title.
        return "";
    }

    public boolean hasShowTitleImage() {
        return false;
    }

    public boolean hasBottomLine() {
        return false;
    }

    public boolean hasLeftButton() {
        return true;
    }

    public int getLeftButtonRes() {
        return R.mipmap.close_btn;
    }

    /**
     * By default the right button is shown whenever it has an image.
     */
    public boolean hasRightButton() {
        // Overriding getRightButtonRes alone is enough to show the button.
        return getRightButtonRes() != -1;
    }

    public int getRightButtonRes() {
        return -1;
    }

    public int getRightSmallFontRes() {
        return -1;
    }

    public int getRightMiddleFontRes() {
        return -1;
    }

    public int getRightPlusFontRes() {
        return -1;
    }

    public boolean hasRightSubmitButton() {
        return false;
    }

    public String getRigthSubmitText() {
        // Default label of the submit text button. It is shown only when hasRightSubmitButton
        // returns true.
        return "发布";
    }

    public boolean hasActionShow() {
        return false;
    }

    public int getRightSingleImageView() {
        return -1;
    }

    public boolean hasSearchLayout() {
        return false;
    }

    public boolean hasAutoSearch() {
        return false;
    }

    /**
     * Click hooks do nothing by default. onClick chooses one by comparing the clicked view with
     * each stored view.
     */
    public void onTouchLeftButton() {
    }

    public void onTouchRightButton(View rightButton) {
        // onClick calls this View form, which forwards to the no-argument form. An override of
        // this form that does not call super skips the other one.
        onTouchRightButton();
    }

    public void onTouchRightButton() {
    }

    public void onTouchBigFontButton() {
    }

    public void onTouchSmallFontButon() {
        // onClick calls onTouchSmallFontButon, which forwards to onTouchSmallFontButton, so a
        // subclass may override either.
        onTouchSmallFontButton();
    }

    public void onTouchSmallFontButton() {
    }

    public void onTouchRightSubmitButton(TextView submitTextView) {
    }

    /**
     * Receives the single-image button. It is protected, unlike the other click hooks.
     */
    protected void onTouchRightShowButton(View showButton) {
    }

    /**
     * Called by both the search button and the keyboard's search or Enter action, with the box's
     * text at that moment.
     */
    public void onSearchSubmitButton(String content, View searchButton) {
    }

    public void onAutoSearch(String content) {
    }

    // ---------------- state changes ----------------

    public ImageButton getRightBtn() {
        return mRightButton;
    }

    public void setTitleText(String title) {
        // The null check makes the call a no-op for a bar built with a null view.
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    /**
     * -1 hides the right button; any other value shows it with that image.
     */
    public void showRightButton(int resid) {
        if (mRightButton != null) {
            // Unlike construction, where -1 from getRightButtonRes leaves a forced right button
            // visible, -1 here always hides it.
            showImageButton(mRightButton, resid);
        }
    }

    /**
     * -1 hides the plus (bigger font) button; any other value shows it with that image.
     */
    public void showRightPlusButton(int resid) {
        if (mPlusFontButton != null) {
            showImageButton(mPlusFontButton, resid);
        }
    }

    /**
     * -1 hides the small (smaller font) button; any other value shows it with that image.
     */
    public void ShowRightSmallFontButton(int resid) {
        if (mSmallFontButton != null) {
            showImageButton(mSmallFontButton, resid);
        }
    }

    @Override
    public void onClick(View v) {
        // Identity checks against the stored views. The middle font view never reaches here, since
        // it has no listener.
        if (v == mLeftButton) {
            onTouchLeftButton();
        } else if (v == mRightButton) {
            onTouchRightButton(v);
        } else if (v == mPlusFontButton) {
            onTouchBigFontButton();
        } else if (v == mSmallFontButton) {
            onTouchSmallFontButon();
        } else if (v == mShowButton) {
            onTouchRightShowButton(v);
        } else if (v == mRigthSubmitTextView) {
            onTouchRightSubmitButton(mRigthSubmitTextView);
        } else if (v == mSearchButton) {
            // Reads the box's text at click time, the same way the keyboard's search action does.
            onSearchSubmitButton(mSearchText.getText().toString(), mSearchButton);
        }
    }
}
