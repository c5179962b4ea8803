/*
 * Form screen for applying as a community liaison: it collects name, gender, phone and a
 * three-level address, then posts them. onCreate loads the district list at once. Choosing a
 * district in the shared AddressPicker finds its id and loads the subdistricts under it, and
 * choosing a subdistrict loads its communities, each choice clearing the levels below it. The
 * three lists live in fields that the network callbacks rebuild and the click handler hands to the
 * picker. Submit runs validateInput first and posts only when every check passes, sending the
 * shown labels of the address fields.
 */
package com.belvaren.xmwb.fragment.fragment_me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.articleinfo.ZeroDistanceActivity;
import com.belvaren.xmwb.activity.user_login.UserLoginStore;
import com.belvaren.xmwb.common.net.ResultCallback;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.utils.ActivityAnimUtil;
import com.belvaren.xmwb.common.utils.HttpClientHelper;
import com.belvaren.xmwb.common.utils.JsonUtil;
import com.belvaren.xmwb.common.utils.LogUtil;
import com.belvaren.xmwb.common.utils.SearchParams;
import com.belvaren.xmwb.common.utils.ToastUtil;
import com.belvaren.xmwb.common.base.AIBaseActivity;
import com.belvaren.xmwb.common.entity.DistrictAddressBean;
import com.belvaren.xmwb.common.entity.TypeEntity;
import com.belvaren.xmwb.widget.AddressPicker;
import com.wangjie.androidinject.annotation.annotations.base.AIClick;
import com.wangjie.androidinject.annotation.annotations.base.AILayout;
import com.wangjie.androidinject.annotation.annotations.base.AIView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新民社区联络员申请
 */
@AILayout(R.layout.activity_apply_seeder_new)
public class ActivityCommunitor extends AIBaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Views injected from the layout by the AIView annotations; addressView shows the chosen
     * district, doorAddressView the subdistrict and educationView the community.
     */
    @AIView(R.id.et_name)
    private EditText nameEdit;
    @AIView(R.id.sex_rg)
    private RadioGroup sexGroup;
    @AIView(R.id.et_phone)
    private EditText phoneEdit;
    @AIView(R.id.et_address)
    private TextView addressView;
    @AIView(R.id.et_dooraddress)
    private TextView doorAddressView;
    @AIView(R.id.tv_education)
    private TextView educationView;

    @AIView(R.id.ch_protocol)
    private CheckBox protocolCheck;

    /**
     * Set to "0" or "1" by onCheckedChanged and stays empty if no radio button is ever checked;
     * validateInput does not check it, so submit can send an empty gender.
     */
    private String gender = "";

    /**
     * Option lists for the three picker levels; each loader clears and refills its list with a
     * "--请选择--" entry of id "0" at index 0, followed by the server rows.
     */
    private List<TypeEntity> districtList;
    private List<TypeEntity> subdistrictList;
    private List<TypeEntity> communityList;
    /**
     * Ids of the chosen district and subdistrict, used as the parent id of the next level's
     * request; if a selected label is not found in its list, the old value is kept and sent again.
     */
    private String subDistrictPid = "";
    private String communityPid = "";

    private AddressPicker addressPicker;

    @Override
    public String getPageName() {
        return ActivityCommunitor.class.getSimpleName();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        sexGroup.setOnCheckedChangeListener(this);
        // The lists are created before loadDistricts so its callback can clear them and the click
        // handler never sees null; until a load finishes, the picker gets an empty list.
        districtList = new ArrayList<>();
        subdistrictList = new ArrayList<>();
        communityList = new ArrayList<>();
        loadDistricts();
        addressPicker = new AddressPicker(this, 0.7f);
        // One picker serves all three fields; tvId is the id of the view it was shown for, which
        // selects the level to update.
        addressPicker.setOnSelectListener(new AddressPicker.OnSelectListener() {
            @Override
            public void onSelected(String selectValue, int tvId) {
                switch (tvId) {
                    case R.id.et_address:
                        // contains catches the placeholder label "--请选择--", which empties the
                        // field instead of loading children.
                        if (selectValue.contains("请选择")) {
                            addressView.setText("");
                        } else {
                            addressView.setText(selectValue);
                            // Lower levels belong to the old district, so their text is cleared
                            // before the new subdistricts load.
                            doorAddressView.setText("");
                            educationView.setText("");
                            // Labels are matched exactly against the loaded list to recover the
                            // id, and the first match wins; e.g. a label whose entry has id "7"
                            // makes the subdistrict request use pid "7".
                            for (int i = 0; i < districtList.size(); i++) {
                                if (selectValue.equals(districtList.get(i).getValue())) {
                                    subDistrictPid = districtList.get(i).getId();
                                    LogUtil.debug("subDistrictPid==" + subDistrictPid);
                                    break;
                                }
                            }
                            loadSubdistricts(subDistrictPid);
                        }
                        break;
                    case R.id.et_dooraddress:
                        if (selectValue.contains("请选择")) {
                            doorAddressView.setText("");
                        } else {
                            doorAddressView.setText(selectValue);
                            // Only the community level is cleared here; the district choice stays.
                            educationView.setText("");
                            for (int i = 0; i < subdistrictList.size(); i++) {
                                if (selectValue.equals(subdistrictList.get(i).getValue())) {
                                    communityPid = subdistrictList.get(i).getId();
                                    LogUtil.debug("communityPid==" + communityPid);
                                    break;
                                }
                            }
                            loadCommunities(communityPid);
                        }
                        break;
                    case R.id.tv_education:
                        if (selectValue.equals("请选择")) {
                            educationView.setText("");
                        } else {
                            educationView.setText(selectValue);
                        }
                        break;
                }
            }
        });
    }


    private void loadCommunities(String pid) {
        // The loading notice stays up until either callback dismisses it.
        MyApplication.NoticeHelper.builder.showLoading(ActivityCommunitor.this,"正在请求...");
        final String url = SearchParams.buildAreaUrl("community", pid);

        HttpClientHelper.getInstance().get(url, "data", new HttpClientHelper.Callback() {

            @Override
            public void onSuccess(String str) {
                MyApplication.NoticeHelper.builder.dismiss();
                Gson gson = new Gson();
                // The response text is parsed as a JSON array of DistrictAddressBean; each bean's
                // value becomes the entry id and its label the shown text, e.g. value "12" with
                // label "A" becomes id "12" with text "A".
                List<DistrictAddressBean> _list = gson.fromJson(str, new TypeToken<List<DistrictAddressBean>>() {
                }.getType());
                // Clearing first keeps repeated selections from piling rows from several parents
                // into one list.
                communityList.clear();
                TypeEntity typeEntity0 = new TypeEntity();
                typeEntity0.setId("0");
                typeEntity0.setValue("--请选择--");
                communityList.add(typeEntity0);
                for (DistrictAddressBean _c : _list) {
                    TypeEntity typeEntity = new TypeEntity();
                    typeEntity.setId(_c.getValue());
                    typeEntity.setValue(_c.getLabel());
                    communityList.add(typeEntity);
                }
            }

            @Override
            public void onFailure(String str) {
                MyApplication.NoticeHelper.builder.dismiss();
                ToastUtil.show(ActivityCommunitor.this, str, R.mipmap.failed_alert);
            }
        });
    }

    private void loadSubdistricts(String pid) {
        // Same flow as loadCommunities but for the subdistrict level; the filled list is what the
        // et_dooraddress picker shows and what the lookup for communityPid searches.
        MyApplication.NoticeHelper.builder.showLoading(ActivityCommunitor.this,"正在请求...");
        final String url = SearchParams.buildAreaUrl("subdistrict", pid);
        HttpClientHelper.getInstance().get(url, "data", new HttpClientHelper.Callback() {
            @Override
            public void onSuccess(String str) {
                MyApplication.NoticeHelper.builder.dismiss();
                Gson gson = new Gson();
                List<DistrictAddressBean> _list = gson.fromJson(str, new TypeToken<List<DistrictAddressBean>>() {
                }.getType());
                subdistrictList.clear();
                TypeEntity typeEntity0 = new TypeEntity();
                typeEntity0.setId("0");
                typeEntity0.setValue("--请选择--");
                subdistrictList.add(typeEntity0);
                for (DistrictAddressBean _c : _list) {
                    TypeEntity typeEntity = new TypeEntity();
                    typeEntity.setId(_c.getValue());
                    typeEntity.setValue(_c.getLabel());
                    subdistrictList.add(typeEntity);
                }
            }

            @Override
            public void onFailure(String str) {
                MyApplication.NoticeHelper.builder.dismiss();
                ToastUtil.show(ActivityCommunitor.this, str, R.mipmap.failed_alert);
            }
        });
    }

    private void loadDistricts() {
        MyApplication.NoticeHelper.builder.showLoading(ActivityCommunitor.this,"正在请求...");
        // The district level always uses the fixed parent id "310", so it does not depend on any
        // user choice.
        final String url = SearchParams.buildAreaUrl("district", "310");
        HttpClientHelper.getInstance().get(url, "data", new HttpClientHelper.Callback() {
            @Override
            public void onSuccess(String str) {
                MyApplication.NoticeHelper.builder.dismiss();
                Gson gson = new Gson();
                List<DistrictAddressBean> _list = gson.fromJson(str, new TypeToken<List<DistrictAddressBean>>() {
                }.getType());
                districtList.clear();
                TypeEntity typeEntity0 = new TypeEntity();
                typeEntity0.setId("0");
                typeEntity0.setValue("--请选择--");
                districtList.add(typeEntity0);
                for (DistrictAddressBean _c : _list) {
                    TypeEntity typeEntity = new TypeEntity();
                    typeEntity.setId(_c.getValue());
                    typeEntity.setValue(_c.getLabel());
                    districtList.add(typeEntity);
                }
            }

            @Override
            public void onFailure(String str) {
                MyApplication.NoticeHelper.builder.dismiss();
                ToastUtil.show(ActivityCommunitor.this, str, R.mipmap.failed_alert);
            }
        });
    }

    @Override
    @AIClick({R.id.seeder_submit, R.id.et_address, R.id.et_dooraddress, R.id.tv_education, R.id.actionbar_common_left_ibtn, R.id.registerwebview, R.id.check_especial_power})
    public void onClickCallbackSample(View v) {
        // Dispatches the clicks bound by AIClick; the three address fields open the picker with
        // their own level's list.
        switch (v.getId()) {
            case R.id.actionbar_common_left_ibtn:
                finish();
                break;
            case R.id.seeder_submit:
                // Nothing is sent unless every field passes validateInput.
                if (validateInput()) {
                    submit(v);
                }
                break;
            case R.id.et_address:
                // If the district load has not finished or has failed, the list is still empty and
                // the picker opens with no rows.
                if (districtList != null) {
                    addressPicker.show(context, v, districtList);
                }
                break;
            case R.id.et_dooraddress:
                if (subdistrictList != null) {
                    addressPicker.show(context, v, subdistrictList);
                }
                break;
            case R.id.tv_education:
                if (communityList != null) {
                    addressPicker.show(context, v, communityList);
                }
                break;
            case R.id.registerwebview:
                // Both links open ZeroDistanceActivity and differ only in the value put under the
                // "url_style" extra.
                openActivityWithExtra(ZeroDistanceActivity.class, "url_style", "communitor_declare");
                break;
            case R.id.check_especial_power:
                openActivityWithExtra(ZeroDistanceActivity.class, "url_style", "communitor_url");
                break;
        }
    }

    private void submit(View v) {
        // Name is sent untrimmed while phone is trimmed; the three address values are the labels
        // shown in the fields, not the ids held in subDistrictPid or communityPid.
        RequestParams params = UserLoginStore.newRequestParams();
        params.add("name", nameEdit.getText().toString());
        params.add("gender", gender);
        params.add("phone", phoneEdit.getText().toString().trim());
        params.add("district", addressView.getText().toString());
        params.add("subdistrict", doorAddressView.getText().toString());
        params.add("community", educationView.getText().toString());


        // On success the activity closes; on failure it stays open with the message shown, so the
        // user can send again.
        new ResultCallback(this) {

            @Override
            public void onSuccess(String str) {
                ToastUtil.show(ActivityCommunitor.this.context, "提交成功", R.mipmap.succeed_alert);
                ActivityCommunitor.this.finish();
            }

            @Override
            public void onFailure(String str) {
                ToastUtil.show(ActivityCommunitor.this.context, str, R.mipmap.failed_alert);
            }
        }.post(SearchParams.getCommunitorApplyUrl(), params, "操作失败", "code");
    }

    private boolean validateInput() {
        // Checks run in a fixed order and only the first failing one shows its message; true is
        // returned only when all pass. Emptiness uses the untrimmed text, so a name of only spaces
        // passes, while the phone is trimmed before JsonUtil.isPhoneNumber checks it.
        boolean formValid = false;
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtil.show(context, "请输入用户名", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.show(context, "请输入联系电话", R.mipmap.failed_alert);
        } else if (!JsonUtil.isPhoneNumber(phoneEdit.getText().toString().trim())) {
            ToastUtil.show(context, "请输入有效电话号码", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(addressView.getText().toString())) {
            ToastUtil.show(context, "请输入所在区", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(doorAddressView.getText().toString())) {
            ToastUtil.show(context, "请输入所在街镇", R.mipmap.failed_alert);
        } else if (TextUtils.isEmpty(educationView.getText().toString())) {
            ToastUtil.show(context, "请输入详细地址", R.mipmap.failed_alert);
        } else if(protocolCheck.isChecked() == false){
            ToastUtil.show(context, "提交信息默认同意《新民社区联络员声明》", R.mipmap.failed_alert);
        } else {
            formValid = true;
        }

        return formValid;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Male maps to "0" and female to "1"; other ids leave gender unchanged.
        switch (checkedId) {
            case R.id.radioMale:
                RadioButton maleButton = (RadioButton) findViewById(R.id.radioMale);
                gender = "0";
                break;
            case R.id.radioFemale:
                RadioButton femaleButton = (RadioButton) findViewById(R.id.radioFemale);
                gender = "1";
                break;
        }
    }

    /**
     * 打开一个带参数的界面
     *
     * @param cls 新界面
     */
    private void openActivityWithExtra(Class<?> cls, String pathstyle, String path) {

        // Builds an explicit intent carrying one string extra under the given key, starts it
        // through context and then runs the shared transition animation.
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtra(pathstyle, path);
        context.startActivity(intent);
        ActivityAnimUtil.startTransition(this);
    }
}
