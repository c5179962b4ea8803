/*
 * Shows a yes/no dialog with three toggle images whose on/off states are kept in boolean flags,
 * and reports the choice through an optional callback. Each tap on a toggle flips its flag and
 * swaps its icon. Either button dismisses the dialog first, then calls the callback if one is set,
 * and the yes button passes all three flags.
 */
package com.belvaren.xmwb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.belvaren.xmwb.R;

public class CustomDialog extends Dialog {
    private Button btnYes;
    private Button btnNo;
    private ImageView iv_anonymous, iv_reply, iv_public;
    private Context mContext;
    /**
     * The flags start false and change only on taps; no code here resets them, so they hold
     * between taps.
     */
    private boolean is_anonymous = false;// 是否匿名
    private boolean is_reply = false;// 是否回复
    private boolean is_public = false;// 是否公开
    /**
     * May stay null; both buttons check it before calling.
     */
    private IClickCallBack icallBack = null;

    public void setOnClick(IClickCallBack iBack) {
        icallBack = iBack;
    }

    public CustomDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set, and setContentView only runs
        // later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        btnYes = (Button) findViewById(R.id.btn_toast_ok);
        btnNo = (Button) findViewById(R.id.btn_toast_no);
        iv_anonymous = (ImageView) findViewById(R.id.iv_anonymous);
        iv_reply = (ImageView) findViewById(R.id.iv_reply);
        iv_public = (ImageView) findViewById(R.id.iv_public);

        // Flag and icon change together on every tap, which keeps them in step: two taps return to
        // false with the unselected icon.
        iv_anonymous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (is_anonymous) {
                    is_anonymous = false;
                    iv_anonymous
                            .setImageResource(R.mipmap.setting_unsel_btn);
                } else {
                    is_anonymous = true;
                    iv_anonymous
                            .setImageResource(R.mipmap.setting_sel_btn);
                }
            }
        });
        iv_reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (is_reply) {
                    is_reply = false;
                    iv_reply.setImageResource(R.mipmap.setting_unsel_btn);
                } else {
                    is_reply = true;
                    iv_reply.setImageResource(R.mipmap.setting_sel_btn);
                }
            }
        });
        iv_public.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (is_public) {
                    is_public = false;
                    iv_public.setImageResource(R.mipmap.setting_unsel_btn);
                } else {
                    is_public = true;
                    iv_public.setImageResource(R.mipmap.setting_sel_btn);
                }
            }
        });
        btnNo.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (icallBack != null) {
                    icallBack.onClickCancel();
                }
            }
        });
        btnYes.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (icallBack != null) {
                    // Sends the toggle states as they are at the moment of the tap.
                    icallBack.onClickOk(is_anonymous, is_reply, is_public);
                }
            }
        });

    }

    // 确认按钮
    public void setBtnYesTitle(String title) {
        // btnYes is assigned in onCreate, so this must be called after the dialog is shown, or the
        // field is still null.
        btnYes.setText(title);
    }

    // 取消按钮
    public void setBtnCancelTitle(String title) {
        // Needs the dialog to have been shown already, like the yes title.
        btnNo.setText(title);
    }

    // 按钮回调实现接口
    public interface IClickCallBack {
        public void onClickCancel();// 取消

        public void onClickOk(boolean is_anonymous, boolean is_reply,
                              boolean is_public);// 确认
    }

}
