/*
 * Form for adding a family member's health record: name, gender, birth date and relation to the
 * user. onCreate wires the three clickable areas and starts fetching the relation dictionary. That
 * dictionary supplies the labels for the relation dialog and the type value at submit time. submit
 * validates the fields, PUTs them as JSON and, on success, returns the same fields to the caller
 * and finishes. selectedIndex links the dialog choice to records, so the two lists must stay in
 * the same order.
 */
package com.company.shequ.activity.archives;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.AddHealthRecordBean;
import com.company.shequ.util.AppUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddHealthRecordsActivity extends BaseActivity implements View.OnClickListener {
    private TimePickerView pickerView;
    private TextView dateTimeView;   //时间
    private TextView relationView;   //和您的关系
    private RadioGroup genderGroup;

    /**
     * 1 means male and 2 female. It starts at 1, so if the radio group is never touched the form
     * submits 1.
     */
    private int sex = 1;
    private EditText nameEditText;
    /**
     * Used only to check that a date was picked; the date actually sent is the formatted text in
     * dateTimeView.
     */
    private Date birthDate;
    private int selectedIndex = -1;   //所选关系的次序,未选时是-1,其他为字典条目的次序
    private List<String> relationLabels;   //从后台取到的关系
    private com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder relationDialog;
    /**
     * Dictionary entries in the same order as relationLabels, so an index into one is an index
     * into the other. It is null until the request succeeds.
     */
    private List<AddHealthRecordBean> records;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_health_records);
        setTitleText("添加健康档案");
        relationLabels = new ArrayList<>();
        findViewById(R.id.view5).setOnClickListener(this);
        findViewById(R.id.view3).setOnClickListener(this);
        findViewById(R.id.completeView).setOnClickListener(this);
        dateTimeView = (TextView) findViewById(R.id.dataTimeView);  //时间
        relationView = (TextView) findViewById(R.id.betweenView);   //和您的关系
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        // Starts the asynchronous dictionary request; relationLabels stays empty until it
        // completes.
        isFastClick();
        genderGroup = (RadioGroup) findViewById(R.id.radiogroupView);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_male counts as female.
                if (checkedId == R.id.rb_male) {  //男
                    sex = 1;
                } else { // 女
                    sex = 2;
                }
            }
        });

    }

    //从后台字典加载关系列表
    private void isFastClick() {
        String dictType = "https://api.app.example/newapi/api/dict/query?type=USER_FAMILY_TYPE";
        OkGo.<ResultListJson<AddHealthRecordBean>>get(dictType)
                .execute(new JsonResponseCallback<ResultListJson<AddHealthRecordBean>>() {
                    @Override
                    public void handleSuccess(ResultListJson<AddHealthRecordBean> resultListJson) {
                        records = resultListJson.getData();
                        // Labels are appended in response order, which is the order the dialog
                        // shows and the order selectedIndex indexes into.
                        for (AddHealthRecordBean bean : records) {
                            relationLabels.add(bean.getDictLabel());
                        }
                    }
                });
    }


    //选择关系的dialog
    private void showRelationDialog() {
        // The item array is copied from relationLabels only when the dialog is first built, and
        // that same builder is reused afterwards.
        if (null == relationDialog) {
            String[] items = relationLabels.toArray(new String[relationLabels.size()]);
            relationDialog = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckableDialogBuilder(this).addItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedIndex = which;
                    relationView.setText(relationLabels.get(which));
                    dialog.dismiss();
                }
            });
        }
        // With nothing picked yet, the first item is shown as checked. selectedIndex stays -1
        // until the user actually taps an item, so submit still demands a choice.
        relationDialog.setCheckedIndex(selectedIndex == -1 ? 0 : selectedIndex).create(R.style.QMUI_Dialog).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view5: // 出生时间
                // The picker is built once and reused, so it keeps the last chosen date between
                // openings.
                if (pickerView == null) {
                    Calendar minCal = Calendar.getInstance();
                    // Month 0 is January, so the allowed range runs from 1900-01-01 to today, and
                    // the picker opens on today.
                    minCal.set(1900, 0, 1);
                    pickerView = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            birthDate = date;
                            dateTimeView.setText(AppUtils.formatDate(date, "yyyy-MM-dd"));
                        }
                    })
                            .setDate(Calendar.getInstance())
                            .setRangDate(minCal, Calendar.getInstance())
                            .build();
                    pickerView.show();
                } else {
                    pickerView.show();
                }
                break;
            case R.id.view3: // 关系
                showRelationDialog();
                break;
            case R.id.completeView: // 提交健康档案
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in the order name, relation, birth date; the first failure shows its message and
     * stops.
     */
    private void submit() {
        // Trimming applies only to this check; the request and the result read the untrimmed
        // EditText text again.
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showError("请输入姓名");
            return;
        }
        if (selectedIndex == -1) {
            showError("请选择和您的关系");
            return;
        }
        if (birthDate == null) {
            showError("请选择出生日期");
            return;
        }
        String url = "https://api.app.example/newapi/api/user/family/save";
        String json = buildRequestJson();
        OkGo.<ResultJson<Object>>put(url)
                .upJson(json)
                .execute(new JsonResponseCallback<ResultJson<Object>>(this) {
                    @Override
                    public void handleSuccess(ResultJson<Object> json) {
                        Intent intent = new Intent();
                        // The result keys mirror the request keys, including the spelling
                        // brithDate.
                        intent.putExtra("brithDate", dateTimeView.getText().toString());
                        intent.putExtra("name", nameEditText.getText().toString());
                        intent.putExtra("sex", String.valueOf(sex));
                        String str = records == null ? "0" : records.get(selectedIndex).getDictValue();
                        intent.putExtra("type", str);  //USER_FAMILY_TYPE
                        // The caller receives result code 10001 rather than RESULT_OK.
                        setResult(10001, intent);
                        finish();
                    }
                });
    }

    /**
     * For example, name "X", female, date "1990-05-01" and a dictValue of "3" give
     * {"brithDate":"1990-05-01","name":"X","sex":"2","type":"3"}, though HashMap key order may
     * differ. Because selectedIndex is used as an index here, submit's relation check must run
     * first.
     */
    private String buildRequestJson() {
        Map<String, Object> param = new HashMap<>();
        param.put("brithDate", dateTimeView.getText().toString());
        param.put("name", nameEditText.getText().toString());
        param.put("sex", String.valueOf(sex));
        String type = records == null ? "0" : records.get(selectedIndex).getDictValue();
        param.put("type", type);

        return new Gson().toJson(param);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }


}
