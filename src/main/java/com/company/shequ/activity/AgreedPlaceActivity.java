/*
 * Lets the user type an agreed meeting place, prefilled from the caller's address extra, and
 * returns it. Pressing confirm with a non-empty address starts request type 1006 through the base
 * class. When onDataUpdate receives that type, it returns the field's current text under the
 * address key with result code 213 and closes.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.company.shequ.R;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;
import com.zhy.view.flowlayout.TagFlowLayout;

public class AgreedPlaceActivity extends BaseActivity implements View.OnClickListener {


    private int[] boxColors = new int[]{R.mipmap.box_pink, R.mipmap.box_blue, R.mipmap.box_orange, R.mipmap.box_green_a};

    private EditText addressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreed_place);
        addressEdit = (EditText) findViewById(R.id.edit_address);
        setRightText("确定");
        setTitleText("约定地点");
        setRightTextVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        isFastClick();
        addressEdit.setText(getIntent().getStringExtra("address"));
    }

    private void isFastClick() {
        TagFlowLayout tagFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public void onClick(View v) {
        // An empty field only shows a toast and sends nothing.
        if (v.getId() == rightText.getId()) {
            String address = addressEdit.getText().toString();
            if (TextUtils.isEmpty(address)) {
                ToastUtil.showToast(context, "请输入或者选择约定交易地点");
            } else {
                LoadingDialog.dismissLoading(context);
                startRequestById(address, 1006);
            }
        }
    }

    @Override
    public Object requestData(int msgType, String addrsss) throws Exception {
        return super.requestData(msgType, addrsss);
    }

    @Override
    public void onDataUpdate(int msgType, Object result) {
        // Other message types are ignored, so the screen stays open.
        if (msgType == 1006) {
            try {
                Intent intent = new Intent();
                // The field is read again at reply time, so any edit made while the request ran is
                // what gets returned.
                intent.putExtra("address", addressEdit.getText().toString());
                setResult(213, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
