/*
 * Builds a complaint's contact address from a county picked in a popup list plus free text typed
 * below it. On creation the county list is fetched from the server and turned into TypeEntity
 * choices headed by a placeholder. Tapping the county row opens PopTypeSelect over that list, and
 * its confirm listener records the choice. The save button in the title bar writes county plus
 * text into the application-wide mComplaintBeen and closes the screen. PerfectInformationActivity
 * reads that value back in its onResume.
 */
package com.belvaren.xmwb.activity.user_center;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.view.CommonTitleView;
import com.belvaren.xmwb.widget.PopTypeSelect;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写地址
 */
@AILayout(R.layout.activity_perfect_address)
public class PerfectAddressActivity extends AIBaseActivity {

    final String TAG = PerfectAddressActivity.class.getSimpleName();

    @AIView(R.id.et_address)
    private EditText et_address;

    @AIView(R.id.tv_county)
    private TextView tv_county;

    private PopTypeSelect settingPop;
    /**
     * Shared by the popup and the fetch callback: the callback appends to this same list object,
     * so the list must exist before getAddress is called.
     */
    private List<TypeEntity> mainComplaints;
    /**
     * Chosen county name, or null when nothing has been picked or the placeholder was picked.
     */
    private String address;

    @Override
    public String getPageName() {
        return PerfectAddressActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // Created before the request starts because onSuccess adds entries to it.
        mainComplaints = new ArrayList<TypeEntity>();

        settingPop = new PopTypeSelect(this, 0.7F);
        settingPop.setOnConfirmClickListener(new PopTypeSelect.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String str, int viewid) {
                // Only the county row is handled; confirm events carrying any other view id change
                // nothing.
                switch (viewid) {
                    case R.id.rl_county:
                        // Matches the "--请选择--" placeholder. Picking it clears the label and
                        // any previously chosen address.
                        if (str.contains("请选择")) {
                            tv_county.setText("");
                            address = null;
                        } else {
                            tv_county.setText(str);
                            address = str;
                        }
                        break;
                }
            }
        });

        getAddress();
    }

    private void initView() {
        new CommonTitleView(this, findViewById(R.id.commonTitle)) {
            @Override
            public String getTitleText() {
                return "填写地址";
            }

            @Override
            public void onTouchLeftButton() {
                finish();
            }

            @Override
            public boolean hasBottomLine() {
                return true;
            }

            @Override
            public boolean hasRightSubmitButton() {
                return true;
            }

            @Override
            public void onTouchRightSubmitButton(TextView view) {
                // Joins with no separator: county "A" and typed text "B1" give "AB1". With no
                // county only the typed text is stored, and saving with both empty stores "".
                mXmBellApp.mComplaintBeen.setAddress((address == null ? "" : address) + et_address.getText().toString());
                finish();
            }

            @Override
            public String getRigthSubmitText() {
                return "保存";
            }

        };
    }

    @Override
    @AIClick(R.id.rl_county)
    public void onClickCallbackSample(final View view) {
        switch (view.getId()) {
            case R.id.rl_county:
                // Passes the list as it stands, so a tap before the county request returns, or
                // after it failed, offers no counties.
                settingPop.showTypeSelectPop(context, view, mainComplaints);
                break;
        }
    }

    private void getAddress() {
        // The loading toast is hidden again in both callbacks.
        MyApplication.ToastMgr.builder.showToastLoading(this, "正在请求...");
        HttpCilentUtil.getInstence().get(UrlUtility.getCountyUrl(),
                new HttpCilentUtil.CallBack() {
                    @Override
                    public void onSuccess(String json) {
                        MyApplication.ToastMgr.builder.hideToastLoading();
                        //拿到区县列表
                        List<String> countys = new Gson().fromJson(json, new TypeToken<List<String>>() {
                        }.getType());
                        // The placeholder goes first with id "0", so counties get ids "1", "2", …
                        // in server order; a response ["A","B"] yields 0 --请选择--, 1 A, 2 B.
                        TypeEntity entity = new TypeEntity();
                        entity.setId("0");
                        entity.setValue("--请选择--");
                        mainComplaints.add(entity);
                        int i = 1;
                        for (String str:countys){
                            TypeEntity mEntity = new TypeEntity();
                            mEntity.setId(i+"");
                            mEntity.setValue(str);
                            mainComplaints.add(mEntity);
                            i++;
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure nothing is added, so the popup list stays empty for the life
                        // of this screen.
                        MyApplication.ToastMgr.builder.hideToastLoading();
                        ToastUtil.showToast_new(context, msg, R.mipmap.failed_alert);
                    }
                });
    }
}
