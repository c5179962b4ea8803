// Stand-in for the iOS-style AlertDialog (zhangphil.iosdialog.widget.AlertDialog), which no registry serves: only
// the members this app calls. A real dialog on android.app.Dialog: a rounded white card with an optional title, an
// optional message and one or two buttons; a button calls its listener and closes the dialog.
package zhangphil.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog {

    private static final int COLOR_BUTTON = 0xFF037BFF;
    private static final int COLOR_LINE = 0xFFD5D5D5;

    private final Context context;
    private final float density;
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView msgView;
    private final LinearLayout buttonBar;

    private String positiveText;
    private View.OnClickListener positiveListener;
    private String negativeText;
    private View.OnClickListener negativeListener;

    public AlertDialog(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        card.setBackground(bg);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(dp(15), dp(15), dp(15), 0);
        titleView.setVisibility(View.GONE);
        card.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        msgView = new TextView(context);
        msgView.setGravity(Gravity.CENTER);
        msgView.setTextColor(Color.BLACK);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        msgView.setPadding(dp(15), dp(10), dp(15), 0);
        msgView.setVisibility(View.GONE);
        card.addView(msgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(COLOR_LINE);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        lineParams.topMargin = dp(15);
        card.addView(line, lineParams);

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        card.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(card, new ViewGroup.LayoutParams((int) (screenWidth * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Does nothing here because the views are built in the constructor, unlike the library, whose
     * builder() builds the dialog and must be called before any setter.
     */
    public AlertDialog builder() {
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgView.setText(msg);
        msgView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    /** Shows the dialog: negative button left, positive right; with neither, a lone "确定" that only closes it. */
    public void show() {
        buttonBar.removeAllViews();
        if (negativeText != null) {
            buttonBar.addView(makeButton(negativeText, negativeListener, false), buttonParams());
        }
        if (negativeText != null && positiveText != null) {
            View divider = new View(context);
            divider.setBackgroundColor(COLOR_LINE);
            buttonBar.addView(divider, new LinearLayout.LayoutParams(Math.max(1, dp(0.5f)), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (positiveText != null) {
            buttonBar.addView(makeButton(positiveText, positiveListener, true), buttonParams());
        }
        if (negativeText == null && positiveText == null) {
            buttonBar.addView(makeButton("确定", null, true), buttonParams());
        }
        dialog.show();
    }

    private TextView makeButton(String text, final View.OnClickListener listener, boolean bold) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(COLOR_BUTTON);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (bold) {
            button.getPaint().setFakeBoldText(true);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return button;
    }

    private static LinearLayout.LayoutParams buttonParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    private int dp(float value) {
        return (int) (value * density);
    }
}
