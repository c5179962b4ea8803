/*
 * Hosts the user settings screen: cached-data size, build label, push on/off switch, and editors
 * for avatar, nickname and password. onResume reloads the phone, nickname and avatar from the
 * shared login state, so edits made elsewhere show up on return. An avatar change runs from the
 * action sheet through the image selector to onActivityResult, then uploadAvatar. A nickname
 * change runs from the popup's send button through onClick to updateNickname. Both success paths
 * update the in-memory user info, persist through UserLoginStore, and redraw the label or image.
 */
package com.belvaren.xmwb.activity.user_setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ZeroDistanceActivity;
import com.belvaren.xmwb.activity.user_login.UserLoginStore;
import com.belvaren.xmwb.common.application.AppConfigurator;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.AppState;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.util.ActivityAnimUtil;
import com.belvaren.xmwb.common.util.ApiRequest;
import com.belvaren.xmwb.common.util.HttpHelper;
import com.belvaren.xmwb.common.util.ImageCompressor;
import com.belvaren.xmwb.common.util.ImageUtil;
import com.belvaren.xmwb.common.util.JsonUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.PreferenceHelper;
import com.belvaren.xmwb.common.util.SearchParams;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.fragment.fragment_me.ModifyPwdActivity;
import com.belvaren.xmwb.view.TitleBar;
import com.tencent.upload.UploadManager;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;
import com.yongchun.library.view.ImageSelectorActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import zhangphil.iosdialog.widget.ActionSheetDialog;
import zhangphil.iosdialog.widget.AlertDialog;

/**
 * 类描述：设置中心
 */
@AILayout(R.layout.activity_setting_new)
public class SettingActivity_new extends AIBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @AIView(R.id.tv_cache)
    private TextView tvCache;
    @AIView(R.id.tv_version)
    private TextView tvVersion;
    @AIView(R.id.ll_setting_msg)
    private LinearLayout llSettingMsg;
    @AIView(R.id.jpush_rg)
    private RadioGroup jpushRadioGroup;
    @AIView(R.id.rl_modify_userPhone)
    private RelativeLayout rlModifyUserPhone;

    @AIView(R.id.tv_phone)
    private TextView tvPhone;
    @AIView(R.id.tv_nickname)
    private TextView tvNickname;
    @AIView(R.id.iv_head)
    private ImageView ivHead;

    /**
     * Holds the nickname popup while it is open; dismissNicknamePopup sets it back to null, so a
     * second dismiss call does nothing.
     */
    private PopupWindow popupWindow;
    /**
     * Rebuilt on each popup open; onClick reads the text typed here when the send button is
     * tapped.
     */
    private EditText etNickname;
    final String TAG = SettingActivity_new.class.getSimpleName();
    private UploadManager uploadManager = null;
    private String pendingValue = "";
    private String pendingIcon = "";
    /**
     * Set in onActivityResult to the compressed file path, then read again on upload success to
     * decode the local preview.
     */
    private String imagePath = "";
    /**
     * Passed as the preview argument to the image selector for both camera and gallery;
     * cropEnabled is passed as the crop-related argument only on the gallery path.
     */
    boolean previewEnabled = true;
    boolean cropEnabled = false;
    @Override
    public String getPageName() {
        return SettingActivity_new.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning from another screen shows the
        // current phone, nickname and avatar.
        refreshUserInfo();  //刷新数据
    }

    //刷新数据
    private void refreshUserInfo() {
        // Nothing is filled when logged out, and the phone row keeps its layout-defined enabled
        // state.
        if (mXmBellApp.isLogin) {
            rlModifyUserPhone.setEnabled(false);
            tvPhone.setText(mXmBellApp.userInfo.getXMWBApp_Umobile());
            tvNickname.setText(mXmBellApp.userInfo.getXMWBApp_UnickName());
            // The icon URL comes from AppState.getInstance() while phone and nickname come from
            // mXmBellApp.
            loadHeadImage(AppState.getInstance().userInfo.getXMWBApp_Uicon(), ivHead);
        }
    }

    private void loadHeadImage(String url, ImageView imageView) {
        ImageUtil.loadImage(url, imageView, true);
    }

    private void initView() {
        // The anonymous TitleBar subclass supplies the title and left-button behaviour;
        // constructing it is enough, and no reference is kept.
        new com.belvaren.xmwb.view.TitleBar(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "设置";
            }

            @Override
            public void onTouchLeftButton() {
                // Closing through the left button hands result code 1400 back to the caller with
                // an empty Intent before finishing.
                Intent it = new Intent();
                setResult(1400, it);
                finish();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }
        };

        // If reading the cache size throws, the trace is printed and the label keeps its layout
        // text.
        try {
            tvCache.setText(CacheManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The version label depends on which of three host prefixes AppConstant.HOST_URL starts
        // with. The test and simulation hosts add a suffix and colour the text red or blue. If no
        // prefix matches, the label is left as laid out.
        if (AppConstant.HOST_URL.startsWith("http://live.cms.example")) {
            this.tvVersion.setText("V" + JsonUtil.getVersionName(this));
        } else if (AppConstant.HOST_URL.startsWith("http://test.cms.example")) {
            this.tvVersion.setText("V" + JsonUtil.getVersionName(this) + "测试环境");
            this.tvVersion.setTextColor(Color.RED);
        } else if (AppConstant.HOST_URL.startsWith("http://simu.cms.example")) {
            this.tvVersion.setText("V" + JsonUtil.getVersionName(this) + "模拟环境");
            this.tvVersion.setTextColor(Color.BLUE);
        }

        // AppState decides whether the message-settings block is shown. The block stays in the
        // layout even when GONE, because showNicknameEditPopup uses it as its anchor view.
        if (AppState.isMessageSettingShown()) {
            llSettingMsg.setVisibility(View.VISIBLE);
        } else {
            llSettingMsg.setVisibility(View.GONE);
        }

        jpushRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    @AIClick(value = {R.id.rl_modify_headPhoto, R.id.rl_modify_userName, R.id.rl_modify_userPassword, R.id.rl_cache, R.id.rl_version, R.id.tv_about_xmwb, R.id.tv_check_power})
    public void onClickCallbackSample(View v) {
        switch (v.getId()) {
            case R.id.rl_modify_headPhoto:   //头像修改
                showPhotoSelectDialog();
                break;
            case R.id.rl_modify_userName:    //昵称修改
                showNicknameEditPopup();
                break;
            case R.id.rl_modify_userPassword:        //修改密码
                // Third-party accounts only see a failure toast; any other account opens
                // ModifyPwdActivity.
                if (mXmBellApp.userInfo.isXMWBApp_ThirdLogin()) {
                    ToastUtil.show(context, "第三方登录不支持修改密码", R.mipmap.failed_alert);
                } else
                    startActivity(new Intent(this, ModifyPwdActivity.class));
                break;
            case R.id.rl_cache:
                clearCache();
                break;
            case R.id.rl_version:
                // Passing true to checkVersion starts a version check from this row.
                AppConfigurator app = new AppConfigurator(this);
                app.checkVersion(true);
                break;
            case R.id.tv_check_power:   //检测权限
                startActivityWithExtra(ZeroDistanceActivity.class, "url_style", "user_service_clause");
                break;
        }

    }

    /**
     * Starts cls with one string extra, through the inherited context, then applies the shared
     * enter animation to this activity.
     */
    private void startActivityWithExtra(Class<?> cls, String key, String value) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtra(key, value);
        context.startActivity(intent);
        ActivityAnimUtil.enterAnimation(this);
    }

    /**
     * 描述：清除缓存
     */
    private void clearCache() {
        // Nothing is deleted until the positive button is tapped. The negative button's empty
        // listener just closes the dialog.
        new AlertDialog(this).builder()
                .setTitle("提示")
                .setMsg("是否清除缓存？")
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // After clearing, the size is re-read so the label shows what is left.
                            // A failure in either step leaves the old text.
                            CacheManager.clearAllCache(SettingActivity_new.this);
                            tvCache.setText(CacheManager.getTotalCacheSize(SettingActivity_new.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch keeps three copies of the push choice in step: the app flag, the "ispush"
        // preference and the JPush service state. Ids other than these two change nothing.
        switch (checkedId) {
            case R.id.jpushu_close:
                mXmBellApp.isPush = false;
                ToastUtil.show(context, "推送已关闭", R.mipmap.failed_alert);
                PreferenceHelper.getInstance().putBoolean("ispush", false);
                JPushInterface.stopPush(this);
                break;
            case R.id.jpushu_open:
                mXmBellApp.isPush = true;
                ToastUtil.show(context, "推送已开启", R.mipmap.succeed_alert);
                PreferenceHelper.getInstance().putBoolean("ispush", true);
                JPushInterface.resumePush(this);
                break;
        }
    }

    /**
     * Without user info, the progress dialog is dismissed and nothing is sent.
     */
    private void uploadAvatar(String path) {
        if (mXmBellApp.userInfo == null) {
            MyApplication.NoticeHelper.builder.dismissDialog();
            return;
        }

        MyApplication.NoticeHelper.builder.showDialog(context, "正在发送...");

        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        String uid = mXmBellApp.userInfo.getXMWBApp_Uid();
        String idKey = mXmBellApp.userInfo.getXMWBApp_Upasswd();
        // The token is JsonUtil.digest of uid, then idKey, then a fixed suffix, joined in that
        // order; reordering changes the token.
        String key = uid + idKey + "publisher.example";
        // The whole image file is sent inline as a Base64 string in the "icon" field rather than
        // as a file part.
        String buff = ImageUtil.fileToBase64(path);
        params.put("uid", uid);
        params.put("idKey", idKey);
        params.put("token", JsonUtil.digest(key));
        params.put("icon", buff);

        HttpHelper.getInstance().upload(SearchParams.getUploadIconUrl(), params, "", "info", new HttpHelper.Callback() {
            @Override
            public void onSuccess(final String val) {
                LogUtil.log("val==" + val);
                MyApplication.NoticeHelper.builder.dismissDialog();
                // The server's response string is stored as the new icon value, in memory here and
                // in UserLoginStore below.
                mXmBellApp.userInfo.setXMWBApp_Uicon(val);
                // The preview is drawn from the local file in imagePath, not from the returned
                // URL, and view changes are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inSampleSize 2, a 1000×800 photo decodes as 500×400, a quarter of
                        // the pixels, before it is cut into a circle.
                        options.inSampleSize = 2;   //图片的长宽均为原来的1/2
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                        ivHead.setImageBitmap(ImageUtil.toRoundBitmap(bitmap));
                    }
                });

                // Only the icon argument carries a value; the other three are passed as null.
                UserLoginStore.updateUserInfo(null, null, val, null);
                ToastUtil.show(context, "图像修改成功", R.mipmap.succeed_alert);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.log("msg===" + msg);
                MyApplication.NoticeHelper.builder.dismissDialog();
                ToastUtil.show(context, msg, R.mipmap.failed_alert);

            }
        });
    }

    /**
     * Both sheet items need read and write storage permission already granted. If either is
     * missing, only a toast appears and the selector stays closed.
     */
    private void showPhotoSelectDialog() {
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (ContextCompat.checkSelfPermission(SettingActivity_new.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ToastUtil.show(SettingActivity_new.this, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
                                } else if (ContextCompat.checkSelfPermission(SettingActivity_new.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ToastUtil.show(SettingActivity_new.this, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
                                } else {
                                    // The camera path passes literal values for its flags, and
                                    // previewEnabled is the only field it reads.
                                    ImageSelectorActivity.start(SettingActivity_new.this, 1, 2, false, previewEnabled, false, true, null); // 打开照相
                                }
                            }
                        })
                .addSheetItem("从相册上传", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (ContextCompat.checkSelfPermission(SettingActivity_new.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ToastUtil.show(SettingActivity_new.this, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
                                } else if (ContextCompat.checkSelfPermission(SettingActivity_new.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ToastUtil.show(SettingActivity_new.this, "请开通读取存储卡的权限！", R.mipmap.failed_alert);
                                } else {
                                    // The gallery path feeds previewEnabled and cropEnabled into
                                    // the selector. Its result comes back through
                                    // onActivityResult.
                                    ImageSelectorActivity.start(SettingActivity_new.this, 1, 2, true, previewEnabled, true, cropEnabled, null); // 打开选择
                                }
                            }
                        }).show();

    }


    /**
     * 昵称编辑弹出层
     */
    private void showNicknameEditPopup() {

        // The layout is inflated anew on each call, so no text from an earlier popup carries over.
        final View contentView = LayoutInflater.from(context).inflate(
                R.layout.pop_foot_edit, null);

        etNickname = (EditText) contentView.findViewById(R.id.text_write_comment_id);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.popup_title);
        TextView tvDescription = (TextView) contentView.findViewById(R.id.pop_input_description);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.foot_tool_close_ibtn);
        TextView tvSend = (TextView) contentView.findViewById(R.id.foot_tool_send_ibtn);

        tvTitle.setText("请输入新的昵称");
        tvDescription.setText("用户名输入5个字最合适");
        // Cancel and send are wired to this activity's own onClick, which tells them apart by id.
        tvCancel.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int heigh = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Created focusable so the EditText inside can take keyboard input.
            popupWindow = new PopupWindow(contentView, width, heigh, true);
            popupWindow.setFocusable(true);

            etNickname.requestFocus();
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Dims the activity to 40% opacity while the popup is up. Both the dismiss listener
            // and dismissNicknamePopup set it back to 1.0.
            lp.alpha = 0.4F;
            getWindow().setAttributes(lp);

            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //要为popupWindow设置一个背景才有效

            //消失监听
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = SettingActivity_new.this.getWindow().getAttributes();
                    lp.alpha = 1.0F;
                    SettingActivity_new.this.getWindow().setAttributes(lp);
                }
            });

            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            // Back on the content view closes the popup but returns false, so the event keeps
            // travelling.
            contentView.setOnKeyListener(new View.OnKeyListener() {//popupwindows的键盘监听
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { //按了back键，如果popupwindow存在就关闭它
                        dismissNicknamePopup();
                    }
                    return false;
                }
            });

            // Back while the text field has focus closes the popup and returns true, consuming the
            // event.
            etNickname.setOnKeyListener(new View.OnKeyListener() {    //键盘back键的监听
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {  //监听返回键
                        dismissNicknamePopup();
                        return true;
                    }
                    return false;
                }
            });


            popupWindow.update();
            popupWindow.setAnimationStyle(R.style.animDialogPushUp);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Opens at the bottom of the screen; llSettingMsg only supplies the window to attach
            // to.
            popupWindow.showAtLocation(llSettingMsg, Gravity.BOTTOM, 0, 0);

            // The keyboard toggle is posted 100 ms later so the popup and its focused EditText are
            // on screen first.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) etNickname.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 100);

        }

    }

    /**
     * 隐藏昵称编辑器
     */
    private void dismissNicknamePopup() {
        // The guard makes repeated calls harmless, and clearing the field lets the next open build
        // a fresh popup.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams lp = SettingActivity_new.this.getWindow().getAttributes();
            lp.alpha = 1.0F;
            SettingActivity_new.this.getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result with request code 66 is handled. The first path in "outputList"
        // is compressed, stored in imagePath and uploaded.
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            imagePath = ImageCompressor.compress(images.get(0), 50);
            uploadAvatar(imagePath);
        }
        // Called for every result, handled or not, so the base class still sees it.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.foot_tool_close_ibtn: //关闭昵称修改
                dismissNicknamePopup();
                break;

            case R.id.foot_tool_send_ibtn: // 发送昵称输入框
                // Input is trimmed first, so "  Tom " is sent as "Tom" and all-space input counts
                // as empty.
                final String nickname = etNickname.getText().toString().trim();

                // Empty input shows a toast and returns early, so no request is made and the popup
                // stays open.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.show(context, "请输入昵称", R.mipmap.failed_alert);
                    return;
                }
                updateNickname(nickname, view);
                break;
        }
    }



    private void updateNickname(final String nickname, final View view) {

        // Returns silently without user info: no dialog, no toast, and the popup stays open.
        if (mXmBellApp.userInfo == null)
            return;
        Gson gson = new Gson();
        // LinkedHashMap keeps insertion order, so the JSON body lists XMWBApp_Uid before
        // newnickname, e.g. {"XMWBApp_Uid":"42","newnickname":"Tom"}.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("XMWBApp_Uid", mXmBellApp.userInfo.getXMWBApp_Uid());
        map.put("newnickname", nickname);

        MyApplication.NoticeHelper.builder.showDialog(SettingActivity_new.this, "正在发送...");
        new ApiRequest(this) {
            @Override
            public void onSuccess(final String json) {
                LogUtil.log("json=" + json);
                // Success and failure both make the send button clickable again and dismiss the
                // progress dialog.
                view.setClickable(true);
                MyApplication.NoticeHelper.builder.dismissDialog();
                // The popup closes only on success. On failure it stays open with the text intact
                // so the user can retry.
                dismissNicknamePopup();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvNickname.setText(nickname);
                    }
                });
                SettingActivity_new.this.mXmBellApp.userInfo.setXMWBApp_UnickName(nickname);
                ToastUtil.show(SettingActivity_new.this.context, "修改昵称成功", R.mipmap.succeed_alert);
                // Only the nickname argument carries a value, matching the in-memory change on the
                // line above.
                UserLoginStore.updateUserInfo(null, nickname, null, null);
            }

            @Override
            public void onFailure(String msg) {
                // Runs ApiRequest's own failure handling before the screen-specific cleanup.
                super.onFailure(msg);
                view.setClickable(true);
                MyApplication.NoticeHelper.builder.dismissDialog();
                ToastUtil.show(SettingActivity_new.this.context, msg, R.mipmap.failed_alert);
            }

        }.request(AppConstant.XM_USER, gson.toJson(map), "updateNickName", "");
    }


}
