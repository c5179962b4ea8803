/*
 * Nickname editing screen. The submit handler trims the input and rejects it if it is empty, if it
 * holds any character other than ASCII letters, digits or common CJK ideographs, or if it is
 * longer than 18 characters; otherwise it hands the input to NicknamePresenter. The presenter
 * answers through onItemClick, whose success path writes the nickname into the saved login record.
 */
package com.belvaren.xmwb.ui.user_setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.util.UiUtils;
import com.belvaren.xmwb.ui.callback.ClickCallback;
import com.belvaren.xmwb.ui.presenter.NicknamePresenter;
import com.belvaren.xmwb.ui.base.BaseActivity;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.userCenter.UserLoginHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ModifyNickNameActivity extends BaseActivity implements ClickCallback {


    @BindView(R.id.et_input_username_new)
    EditText etInputUsernameNew;
    @BindView(R.id.register_submit_btn)
    Button   registerSubmitBtn;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_username;
    }


    @OnClick({R.id.iv_finish, R.id.register_submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.register_submit_btn:
                String toString = etInputUsernameNew.getText().toString().trim();
                if (TextUtils.isEmpty(toString)) {
                    UiUtils.showCustomToast(mCurrentActivity, "请输入昵称", R.mipmap.failed_alert);
                } else {
                    // Filtering and comparing catches disallowed characters. For example, "Tom_1"
                    // filters to "Tom1", differs from the input and is rejected, while "小明1" is
                    // unchanged and passes.
                    if (!(toString.equals(filterNickName(toString)))) {

//                        只允许中文、英文、数字的组合
                        UiUtils.showCustomToast(mCurrentActivity, "只能输入中文，字母，数字", R.mipmap.failed_alert);
                    } else {
//                        限制18个字符
                        if (toString.length() > 18) {
                            // length() counts UTF-16 units, so each of these CJK characters counts
                            // as one and 18 of them are still accepted.
                            UiUtils.showCustomToast(mCurrentActivity, "昵称在18个字符以内", R.mipmap.failed_alert);
                        } else {
                            ((NicknamePresenter) presenter).updateNickname(toString, mCurrentActivity);
                        }
                    }

                }
                break;
        }
    }

    @Override
    public String getPageName() {
        return ModifyNickNameActivity.class.getSimpleName();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Goes through createPresenter4, so a subclass can supply a different NicknamePresenter.
        return createPresenter4();
    }

    protected NicknamePresenter createPresenter4() {
        return new NicknamePresenter(this);
    }


    /**
     * Tag 1 is treated as success: the new nickname goes into the session and the saved login
     * info, the server message is shown and the screen closes. Other tags
     * are ignored.
     */
    @Override
    public void onItemClick(String res, int Tag) {
        switch (Tag) {
            case 1:
                // The nickname is re-read from the input field, and updateLoginInfo's empty checks
                // skip the null arguments.
                UserLoginHelper.updateLoginInfo(null, etInputUsernameNew.getText().toString().trim(), null, null);
                UiUtils.showCustomToast(mCurrentActivity, res,R.mipmap.succeed_alert);
                finish();
                break;
        }
    }

    /**
     * @param cardNum 原始字符串
     * @return 去除特殊字符后的字符串
     * @throws PatternSyntaxException
     */
    public static String filterNickName(String cardNum) throws PatternSyntaxException {

        // The character class covers ASCII letters, digits and U+4E00 to U+9FA5. Every other
        // character, including spaces and punctuation, is removed.
        Pattern p = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]");
        Matcher m = p.matcher(cardNum);
        return m.replaceAll("").trim();

    }
}
