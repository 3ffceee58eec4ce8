/*
 * Lets the user set their nickname within a group. The group id comes from the "M_ID" extra, and
 * the submit button checks that the text is not empty before sending request 33 with the group id
 * and the URL-encoded nickname in the query string. On a 200 response the screen returns result
 * code 201 with the new nickname under "CURRENT_NICKNAME" and closes.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

import java.net.URLEncoder;

public class SetGroupNicknameActivity extends BaseActivity implements
        View.OnClickListener {
    private Long groupId;
    private TextView nicknameEdit;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_group_nickname);
        onActivityAttached(this);
        // 0 means the extra was absent; the check below then finishes the activity.
        groupId = getIntent().getLongExtra("M_ID", 0L);
        setTitleText("设置群昵称");
        setupViews();
        if (groupId == 0) {
            ToastUtil.showToast(context, "参数错误");
            finish();
        }
    }

    private void setupViews() {
        nicknameEdit = (TextView) findViewById(R.id.edit_nickname);
        submitButton = (Button) findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Only an empty field is rejected; text made only of spaces still passes.
            if (TextUtils.isEmpty(nicknameEdit.getText().toString())) {
                ToastUtil.showToast(context, "请输入您的昵称");
            } else {
                LoadingDialog.showLoading(context);
                startRequest(33);
            }
        }
    }

    @Override
    public Object requestData(int subRequestId, String subParams)
            throws Exception {
        // The nickname is read from the field when the request runs. URLEncoder uses form
        // encoding, so "a b&c" is sent as "a+b%26c".
        if (subRequestId == 33) {
            // 昵称作为查询参数，需要编码
            return httpClient.request("api/Group/setNickname?groupId=" + groupId + "&nickname=" + URLEncoder.encode(nicknameEdit.getText().toString(), "UTF-8"), "", Object.class);
        } else {
            return super.requestData(subRequestId, subParams);
        }
    }

    @Override
    public void onDataUpdate(int subRequestId, Object result) {
        if (subRequestId == 33) {
            try {
                ResultJson resultJson = (ResultJson) result;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "设置成功");
                    Intent intent = new Intent();
                    // The caller receives the text as it stands in the field after the server
                    // accepted it.
                    intent.putExtra("CURRENT_NICKNAME", nicknameEdit.getText().toString());
                    setResult(201, intent);
                    finish();
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            } catch (Exception ex) {
                // A response of an unexpected type lands here, and the loading dialog is still
                // dismissed.
                LoadingDialog.dismissLoading(context);
                ToastUtil.showError(context, ex);
            }
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
