/*
 * Collects a new village binding and posts it to saveUserVillage. The binding is a street from
 * AreaPickerDialog, a village within it from AreaPickerDialog2, building and room numbers, and a
 * household type. streetId, bottomList and selectedVillage carry picker state between clicks, and
 * picking a new street clears the chosen village so the two cannot disagree. On success a
 * confirmation dialog closes the screen with result 102, which the village list uses to reload.
 */
package com.company.shequ.activity.community;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.dialog.AreaPickerDialog;
import com.company.shequ.dialog.AreaPickerDialog2;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.BottomBean;
import com.company.shequ.util.SpUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityInformationActivity extends BaseActivity{

    private TextView villageNameView;
    private TextView wingNameView;
    private EditText detachedWingView;
    private EditText houseNumberView;
    private int household = -1;
    /**
     * The list last returned by the street picker; it is handed back to the picker the next time
     * it opens.
     */
    private List<BottomBean> bottomList;
    private RadioGroup householdGroup;
    /**
     * Null until a village is picked and again after each street change; submit stops while it is
     * null.
     */
    private BottomBean selectedVillage;
    // -1 until a street has been picked
    private long streetId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_information);
        setTitleText("小区信息");

        villageNameView = findViewById(R.id.commnuityNameView);
        wingNameView = findViewById(R.id.unitNameView1);
        detachedWingView = findViewById(R.id.unitNoView);
        houseNumberView = findViewById(R.id.roomNumberView);

        findViewById(R.id.commnuityView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AreaPickerDialog(CommunityInformationActivity.this, bottomList).setCallback(new AreaPickerDialog.OnAreaSelectedListener() {
                    @Override
                    public void onAreaSelected(long selectedStreetId, List<String> areaList, List<BottomBean> cList) {
                        streetId = selectedStreetId;
                        bottomList = cList;
                        // Joins the picked level names with hyphens and no trailing hyphen; for
                        // example, levels A, B and C become "A-B-C".
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < cList.size(); i++) {
                            builder.append(cList.get(i).getName());
                            if (i < cList.size() - 1)
                                builder.append("-");
                        }
                        // A new street invalidates the previous village choice, so the choice is
                        // cleared and its label reset.
                        selectedVillage = null;
                        villageNameView.setText(builder.toString());
                        wingNameView.setText("请选择小区");
                    }
                }).createDialog().show();
            }
        });

        findViewById(R.id.unitNameView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The village picker needs a street id, so it cannot open before the first street
                // is chosen.
                if (streetId == -1) {
                    showError("请先选择街道");
                    return;
                }
                new AreaPickerDialog2(CommunityInformationActivity.this, selectedVillage, streetId).setOnAreaSelectedListener(new AreaPickerDialog2.OnAreaSelectedListener() {
                    @Override
                    public void onAreaSelected(long selectedId, List<String> areaList, BottomBean bean) {
                        selectedVillage = bean;
                        wingNameView.setText(bean.getName());
                    }
                }).create().show();
            }
        });

        findViewById(R.id.submitAuditView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        householdGroup = findViewById(R.id.radiogroupView);
        householdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same mapping as the detail screen: householdGroup1 gives 0, and any other
                // checked button gives 1.
                if (checkedId == R.id.householdGroup1) {
                    household = 0;
                } else {
                    household = 1;
                }
            }
        });
    }

    private void submit() {
        if (selectedVillage == null){
            ToastUtil.show(this,"请选择小区");
            return;
        }
        // Text is trimmed before the empty check and again when sent, so spaces alone fail and
        // surrounding spaces are dropped.
        if (TextUtils.isEmpty(detachedWingView.getText().toString().trim())){
            ToastUtil.show(this, "请输入门牌号");
            return;
        }
        if (TextUtils.isEmpty(houseNumberView.getText().toString().trim())){
            ToastUtil.show(this, "请输入室号");
            return;
        }
        if (household == -1){
            ToastUtil.show(this, "请选择身份类型");
            return;
        }
        Map<String,Object> map = new HashMap<>();
        map.put("detachedWing",detachedWingView.getText().toString().trim());
        map.put("houseNumber",houseNumberView.getText().toString().trim());
        map.put("household",household);
        // The user id comes from shared preferences and falls back to 0 when none is stored.
        map.put("userId", SpUtils.getLong(this, "userId", 0L));
        // The picked bean's pid, not its own id, is sent as villageId.
        map.put("villageId", selectedVillage.getPid());
        String json = new Gson().toJson(map);

        OkGo.<ResultJson<Object>>post("https://api.community.example/newapi/api/userVillage/saveUserVillage")
                .upJson(json)
                .execute(new JsonResponseCallback<ResultJson<Object>>(this) {
                    @Override
                    public void handleSuccess(ResultJson<Object> result) {
                        new QMUIDialog.MessageDialogBuilder(getHostActivity()).setTitle("提示")
                                .setMessage("新增小区已提交审核！")
                                .addAction(0, "确定", 2, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        // The result is set only after the user confirms the
                                        // dialog, so the list reloads once the notice has been
                                        // acknowledged.
                                        setResult(102);
                                        finish();
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    }
        });
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
