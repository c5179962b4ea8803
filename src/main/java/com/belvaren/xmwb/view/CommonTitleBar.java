/*
 * Drives a title bar through overridable hooks. The constructor finds the views, registers itself
 * as their click listener and calls refreshTitle, which applies isTitleHidden, getTitleText,
 * isInteractive and getRightIcon. selectTitle stores the current page name in selected, and that
 * name is shown whenever no fixed title is given. Clicks are matched against the three views and
 * passed on to onTitleClick, onBackClick or onRightClick.
 */
package com.belvaren.xmwb.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvaren.xmwb.R;

/**
 * The title bar of the middle version's main screens, on the common title layout (view_title_bar): the title text
 * (which toggles the column panel when the bar is interactive), a back button and a right button. Screens override
 * the hooks they need.
 */
public abstract class CommonTitleBar implements View.OnClickListener {
    protected final Activity activity;
    private final View root;
    private final TextView titleView;
    private final ImageButton backButton;
    private final ImageButton rightButton;
    /**
     * Starts empty, so a bar without a fixed title shows no text until selectTitle is called.
     */
    private String selected = "";

    public CommonTitleBar(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
        titleView = (TextView) root.findViewById(R.id.title_bar_title_tv);
        backButton = (ImageButton) root.findViewById(R.id.title_bar_left_btn);
        rightButton = (ImageButton) root.findViewById(R.id.title_bar_right_btn);
        titleView.setOnClickListener(this);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }
        // refreshTitle runs from the constructor, so overridden hooks are called before a
        // subclass's own fields are initialised and must not rely on them.
        refreshTitle();
    }

    /** Whether a click on the title calls onTitleClick. */
    public boolean isInteractive() {
        return false;
    }

    public boolean isTitleHidden() {
        return false;
    }

    /** The fixed title text, or null to show the selected page's name. */
    public String getTitleText() {
        return null;
    }

    /** The right button's picture, 0 for none. */
    public int getRightIcon() {
        return 0;
    }

    protected void onTitleClick() {
    }

    protected void onTitleReset() {
    }

    protected void onBackClick() {
        activity.finish();
    }

    protected void onRightClick() {
    }

    /** The page now shown (e.g. "头条"): its name becomes the title, and the title's panel state is reset. */
    public void selectTitle(String title) {
        selected = title == null ? "" : title;
        refreshTitle();
        onTitleReset();
    }

    public void setTitleText(String text) {
        // null or "" falls back to the selected page's name; the next refreshTitle replaces this
        // text again.
        titleView.setText(text == null || text.length() == 0 ? selected : text);
    }

    /** Shows the bar again as its hooks describe it. */
    public void refreshTitle() {
        root.setVisibility(isTitleHidden() ? View.GONE : View.VISIBLE);
        String fixed = getTitleText();
        titleView.setText(fixed != null ? fixed : selected);
        if (backButton != null) {
            // The back button and an interactive title exclude each other: an interactive bar
            // hides the back button.
            backButton.setVisibility(isInteractive() ? View.GONE : View.VISIBLE);
        }
        if (rightButton != null) {
            int icon = getRightIcon();
            // An icon of 0 hides the button; setImageResource is then skipped, so the old picture
            // stays set on the hidden view.
            rightButton.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
            if (icon != 0) {
                rightButton.setImageResource(icon);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleView) {
            if (isInteractive()) {
                onTitleClick();
            }
        } else if (v == backButton) {
            onBackClick();
        } else if (v == rightButton) {
            onRightClick();
        }
    }
}
