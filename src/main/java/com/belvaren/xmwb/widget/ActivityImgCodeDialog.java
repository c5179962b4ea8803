/*
 * Shows a centered dialog that the back key cannot close, which fetches an image verification code
 * from the server and collects the typed code plus an invitation code. The three-argument
 * constructor chains to the style constructor, which inflates the layout, routes the close, submit
 * and refresh views to onClick, and sizes the window. It then stores the activity and openid and
 * calls getPicCode. The getPicCode callback decodes and shows the image, focuses the input and
 * raises the keyboard, and reveals the invitation row only when the response names no inviting
 * person. Submit validates the image code and hands both values to onSubmitSuccess, an empty hook
 * meant to be overridden.
 */
package com.belvaren.xmwb.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.util.CompressUtil;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;

import org.json.JSONObject;

public class ActivityImgCodeDialog extends Dialog implements View.OnClickListener{
    private EditText et_imagecode;
    private EditText et_invitationcode;
    private ImageView image_verification;
    private LinearLayout ll_invitationcode;
    private TextView tx_refresh;

    /**
     * Context for every toast; assigned only in the three-argument constructor, after the chained
     * constructor has already built the views.
     */
    private Activity activity;
    /**
     * Placed into the request URL by UrlUtility.getPicCodeForThird, so it must be assigned before
     * getPicCode runs, which is why the call below comes after it.
     */
    private String openid;

    public ActivityImgCodeDialog(Activity mcontext, String username, String openid) {
        //设置样式
        this(mcontext, R.style.CustomProgressDialog);
        this.activity = mcontext;
        this.openid = openid;
        getPicCode();

    }

    public ActivityImgCodeDialog(final Activity mcontext, int style) {
        super(mcontext, style);
        setContentView(R.layout.dialog_image_code);

        // Gravity is written straight into the window attributes; the setAttributes call further
        // down applies it together with the width.
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        // With cancel disabled, the back key and outside taps do nothing; the close image calling
        // hide() is the way out.
        this.setCancelable(false);
        et_imagecode = (EditText) findViewById(R.id.text_input_imagecode);
        image_verification = (ImageView) findViewById(R.id.image_verification);
        // The filter caps typing at six characters; the submit check then also rejects anything
        // shorter than six.
        et_imagecode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        et_invitationcode = (EditText) findViewById(R.id.text_input_invitationcode);
        et_invitationcode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        ll_invitationcode = (LinearLayout) findViewById(R.id.ll_input_invitationcode);
        ImageView btnCancel = (ImageView) findViewById(R.id.btn_close_id);
        btnCancel.setOnClickListener(this);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit_id);
        btnSubmit.setOnClickListener(this);
        tx_refresh = (TextView) findViewById(R.id.register_get_verification);
        tx_refresh.setOnClickListener(this);

        //设置大小比例
        Resources resources = mcontext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the activity behind to 25% and makes the dialog 95% of the screen width, e.g. a
        // 1080 px wide screen gives (int)(1080 * 0.95) = 1026 px.
        lp.dimAmount = 0.25f;
        lp.width = (int)(dm.widthPixels * 0.95);
        window.setAttributes(lp);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);//注意去除背景色

    }

    /**
     * Requests a fresh image for openid and is also rerun by the refresh text. The response must
     * carry the keys data, invitate_person and img_url; getString throws for a missing key, and
     * the catch below then ends the handler without a toast.
     */
    public void getPicCode(){
        HttpCilentUtil.getInstence().get(UrlUtility.getPicCodeForThird(openid), "", new HttpCilentUtil.CallBack() {
            @Override
            public void onSuccess(String val) {
                try {
                    JSONObject jsonObject = new JSONObject(val);
                    String img_code = jsonObject.getString("data");
                    String invitate_person = jsonObject.getString("invitate_person");
                    String img_url = jsonObject.getString("img_url");
                    // An empty data value and a string that CompressUtil cannot turn into a Bitmap
                    // both end in the same failure toast.
                    if (!TextUtils.isEmpty(img_code)) {
                        Bitmap bit = CompressUtil.stringtoBitmap(img_code);
                        if (bit != null) {
                            // The decoded image is scaled to 120 by 48 before display.
                            bit = CompressUtil.zoomImg(bit, 120, 48);
                            image_verification.setImageBitmap(bit);
                            et_imagecode.setFocusable(true);
                            et_imagecode.requestFocus();
                            InputMethodManager imm = (InputMethodManager) et_imagecode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // SHOW_FORCED raises the keyboard for the freshly focused input
                            // without waiting for a tap.
                            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                        } else {
                            ToastUtil.showToast_new(activity, "图片验证码获取失败", R.mipmap.failed_alert);
                        }
                    } else {
                        ToastUtil.showToast_new(activity, "图片验证码获取失败", R.mipmap.failed_alert);
                    }
                    // The invitation row is shown only when no inviting person is returned; when
                    // it is hidden, its field is still read and passed on at submit.
                    if (invitate_person == null || "".equals(invitate_person)) {
                        LogUtil.a("invitate_person==" + invitate_person);
                        ll_invitationcode.setVisibility(View.VISIBLE);
                        et_invitationcode.setFocusable(true);
                    } else {
                        ll_invitationcode.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String msg) {
                // The server's message is logged and shown as the toast text.
                LogUtil.i("Verification==onFailure>", msg);
                ToastUtil.showToast_new(activity, msg, R.mipmap.failed_alert);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_get_verification:
                //获取验证码
                getPicCode();
                break;
            case R.id.btn_close_id:
                // hide() keeps the dialog and its views so the same instance can be shown again.
                hide();
                break;
            case R.id.btn_submit_id:
                String image_code = et_imagecode.getText().toString().trim();
                String invitationcode = et_invitationcode.getText().toString().trim();

                if (TextUtils.isEmpty(image_code)) {
                    ToastUtil.showToast_new(activity, "请输入图片验证码", R.mipmap.failed_alert);
                    return;
                }else if(!TextUtils.isEmpty(image_code) && image_code.length() != 6){
                    ToastUtil.showToast_new(activity, "验证码长度为6位", R.mipmap.failed_alert);
                    return;
                }else {onSubmitSuccess(image_code,invitationcode,v);}
                break;
        }
    }

    /**
     * Lets callers hide the dialog the same way the close image does.
     */
    public void btnCancelOnClick() {this.hide();}

    /**
     * Empty hook that a subclass or anonymous override fills in with the actual submission.
     */
    public void onSubmitSuccess(String imagecode, String invitationcode, View view) {
    }



}
