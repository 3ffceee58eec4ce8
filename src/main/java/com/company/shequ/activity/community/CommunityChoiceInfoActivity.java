/*
 * Shows one bound village's details and, for villages not yet approved, lets the user edit the
 * building number, room number and household type and resubmit them. The village is identified by
 * a Parcelable bean extra, or by an id extra when no bean was passed; that same choice is used to
 * fetch getVillageInfo and to build the update body. showVillageInfo switches the form between a
 * read-only view for approved villages and an editable form. In the editable form the submit
 * button posts to updateUserVillage and finishes with result 102 so the list screen reloads. The
 * household field is shared by the radio group listener, setHousehold and the submitted JSON.
 */
package com.company.shequ.activity.community;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.CommunityChoiceBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

public class CommunityChoiceInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView villageNameView;
    private EditText detachedWingView;
    private EditText houseNumberView;
    private TextView submitView;
    private TextView houseNumberLabelView;
    private TextView numberLabelView;
    private RadioGroup householdGroup;
    /**
     * -1 means no choice yet and blocks submission; 0 means the first radio button, and 1 means
     * any other.
     */
    private int household = -1;
    /**
     * Null when the screen is opened with only an id extra; every use falls back to that extra.
     */
    private CommunityChoiceBean villageBean;
    private TextView streetNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_choice_info);
        // Read before loadVillageInfo, which needs it to choose the id to request.
        villageBean = getIntent().getParcelableExtra("bean");
        setTitleText("小区详情");
        initViews();
        loadVillageInfo();
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        villageNameView = findViewById(R.id.commnuityNameView);
        detachedWingView = findViewById(R.id.unitNoView);
        houseNumberLabelView = findViewById(R.id.haoView1);
        houseNumberView = findViewById(R.id.createTime);
        submitView = findViewById(R.id.submitAuditView);
        numberLabelView = findViewById(R.id.view4);
        householdGroup = findViewById(R.id.radiogroupView);
        streetNameView = findViewById(R.id.streetNameView);
        // Any checked id other than householdGroup1 maps to 1, so a third radio button would also
        // produce 1.
        householdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.householdGroup1) {
                    household = 0;
                } else {
                    household = 1;
                }
            }
        });
    }

    private void loadVillageInfo() {
        // Only a successful response is handled here; its data goes to showVillageInfo, and the
        // views stay as inflated until then.
        OkGo.<ResultJson<CommunityChoiceBean>>get("https://api.community.example/newapi/api/userVillage/getVillageInfo")
                .params("id", villageBean == null ? getIntent().getStringExtra("id") : villageBean.getId())
                .execute(new JsonResponseCallback<ResultJson<CommunityChoiceBean>>(this) {
                    @Override
                    public void handleSuccess(ResultJson<CommunityChoiceBean> result) {
                        showVillageInfo(result.getData());
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void showVillageInfo(CommunityChoiceBean bean) {
        // A successful response with null data leaves the views untouched.
        if (bean == null)
            return;
        // The approval state comes from the bean in the intent when there is one, otherwise
        // from the response. A null state is treated as not approved.
        CommunityChoiceBean stateBean = villageBean != null ? villageBean : bean;
        int status = stateBean.getApprovedState() == null ? 0 : stateBean.getApprovedState();
        villageNameView.setText(bean.getVillageName());
        streetNameView.setText(bean.getStreetName());
        // Checking a radio button here also fires the group listener, which stores the same value
        // again.
        setHousehold(bean.isHousehold());
        // Approved villages are shown read-only; others can be edited and resubmitted
        if (status == 1) {
            // The read-only view joins both numbers into one field with two spaces between them;
            // for example, wing 3 and room 502 show as "3  502".
            detachedWingView.setText(bean.getDetachedWing() + "  " + bean.getHouseNumber());
            submitView.setText("设置为默认小区");
            // Approved villages get no visible submit button, and onClick is never registered for
            // them.
            submitView.setVisibility(View.GONE);
            numberLabelView.setText("通过时间");
            houseNumberLabelView.setVisibility(View.GONE);
            // In this state the house number field is reused to show the creation time under the
            // approval-time label.
            houseNumberView.setText(bean.getCreateTime());
            houseNumberView.setEnabled(false);
            houseNumberView.setFocusableInTouchMode(false);
            // Replaces any earlier length filter with a 100-character limit.
            houseNumberView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            detachedWingView.setEnabled(false);
            detachedWingView.setFocusableInTouchMode(false);
            // The radio buttons are made unclickable one by one; the group itself stays enabled.
            disableRadioButtons(householdGroup);
        } else {
            submitView.setText("确认修改");
            houseNumberLabelView.setVisibility(View.VISIBLE);
            // Only this branch connects the submit button to onClick.
            submitView.setOnClickListener(this);
            numberLabelView.setText("房间号");
            detachedWingView.setText(bean.getDetachedWing());
            houseNumberView.setText(bean.getCreateTime());
            houseNumberView.setEnabled(true);
            houseNumberView.setFocusableInTouchMode(true);
            // Focus is requested for both fields; the later request, on the building number field,
            // is the one that keeps focus.
            houseNumberView.requestFocus();
            houseNumberView.setMaxLines(8);
            detachedWingView.setEnabled(true);
            detachedWingView.setFocusableInTouchMode(true);
            detachedWingView.requestFocus();
            // The 8-character filter is installed before setText, so a longer house number from
            // the server is cut to 8 characters when it is shown.
            houseNumberView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            houseNumberView.setText(bean.getHouseNumber());
            // Puts the cursor at the end of each pre-filled field.
            houseNumberView.setSelection(houseNumberView.getText().length());
            detachedWingView.setSelection(detachedWingView.getText().length());
        }
    }

    /**
     * Maps the server's boolean onto the same codes the radio listener uses: true gives 0 with
     * householdGroup1, and false gives 1 with householdGroup2.
     */
    private void setHousehold(boolean household) {
        if (household) {
            this.household = 0;
            householdGroup.check(R.id.householdGroup1);
        } else {
            this.household = 1;
            householdGroup.check(R.id.householdGroup2);
        }
    }

    /**
     * Only direct children are touched; a button nested in another layout inside the group would
     * stay clickable.
     */
    public void disableRadioButtons(RadioGroup radioGroup) {
        for (int index = 0; index < radioGroup.getChildCount(); index++) {
            radioGroup.getChildAt(index).setClickable(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Checks run in order and stop at the first failure; the text is not trimmed here, so a
        // field holding only spaces passes.
        if (TextUtils.isEmpty(detachedWingView.getText().toString())) {
            showError("请输入门牌号");
            return;
        }

        if (TextUtils.isEmpty(houseNumberView.getText().toString())) {
            showError("请输入室号");
            return;
        }

        if (household == -1) {
            showError("请选择性别");
            return;
        }

        OkGo.<ResultJson<Object>>post("https://api.community.example/newapi/api/userVillage/updateUserVillage")
                .upJson(buildUpdateJson())
                .execute(new JsonResponseCallback<ResultJson<Object>>(this) {
                    @Override
                    public void handleSuccess(ResultJson<Object> result) {
                        // Result 102 makes the village list reload when this screen was started
                        // for a result.
                        setResult(102);
                        finish();
                    }
                });
    }

    /**
     * Builds the body from the current field text, the household code and the same id the screen
     * was loaded with, for example {"detachedWing":"3","houseNumber":"502","household":0,"id":…};
     * key order follows HashMap iteration.
     */
    public String buildUpdateJson() {
        Map<String, Object> map = new HashMap<>(4);
        map.put("detachedWing", detachedWingView.getText().toString());
        map.put("houseNumber", houseNumberView.getText().toString());
        map.put("household", household);
        map.put("id", villageBean == null ? getIntent().getStringExtra("id") : villageBean.getId());
        return new Gson().toJson(map);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
