/*
 * Shows a group's bulletin text handed over by the calling screen and, for the group owner, lets
 * it be edited and saved to the server. onCreate reads the extras, and the owner flag decides
 * whether the field is editable and the submit button is shown. Submitting checks for non-empty
 * text and starts request 61. requestData sends the modify call for that flag, and onDataUpdate
 * reports the outcome and hands the new text back to the caller as an activity result.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.net.URLEncoder;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

public class GroupBulletinActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit;
    private Button submitButton;
    /**
     * Zero means the "M_ID" extra was absent, and onCreate then closes the screen before any view
     * is set up.
     */
    private Long groupId;
    private boolean isGroupOwner;
    private String groupBulletin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_bulletin);
        onActivityAttached(this);

        // The extra key "isCroupOwner" has to match the key GroupDataActivity puts, or every
        // caller is treated as a non-owner.
        isGroupOwner = getIntent().getBooleanExtra("isCroupOwner",false);
        groupId = getIntent().getLongExtra("M_ID",0);
        groupBulletin = getIntent().getStringExtra("groupBulletin");
        if (groupId == 0) {
            ToastUtil.showToast(context, "参数错误");
            finish();
            return;
        }
        initViews();
        // The existing text is set before the owner branch so both modes show it; the hints below
        // only appear when it is empty.
        contentEdit.setText(groupBulletin);
        if (isGroupOwner) {
            setTitleText("编辑群公告");
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setOnClickListener(this);
            contentEdit.setEnabled(true);
            if (TextUtils.isEmpty(groupBulletin)) {
                contentEdit.setHint("请输入群公告");
            }
        } else {
            setTitleText("群公告");
            submitButton.setVisibility(View.GONE);
            contentEdit.setEnabled(false);
            if (TextUtils.isEmpty(groupBulletin)) {
                contentEdit.setHint("暂无群公告");
            }
        }
    }

    private void initViews() {
        contentEdit = findViewById(R.id.edit_content);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            String content = contentEdit.getText().toString();
            // Empty text is rejected before any request starts, so no loading dialog is left open
            // in that case.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(context, "群公告不能为空");
                return;
            }
            LoadingDialog.showLoading(context);
            // The flag 61 selects the matching branches in requestData and onDataUpdate below.
            startRequest(61);
        }

    }

    @Override
    public Object requestData(int flag, String id) throws Exception {
        if (flag == 61) {
            // The text from the field goes into the query string URL-encoded as UTF-8.
            String url = "api/Group/modifyGroupBulletin?groupId=" + groupId + "&groupBulletin=" + URLEncoder.encode(contentEdit.getText().toString(), "UTF-8");
            return httpClient.request(url, "", Object.class);
        }
        return super.requestData(flag, id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDataUpdate(int flag, Object object) {
        if (flag == 61) {
            try {
                ResultJson result = (ResultJson) object;
                // Only code 200 counts as success; any other code shows the server's message and
                // sets no result.
                if (result.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "修改成功");
                    Intent intent = new Intent();
                    intent.putExtra("groupBulletin", contentEdit.getText().toString());
                    // 206 equals 0x000ce, which GroupDataActivity requires as both request and
                    // result code before reading "groupBulletin".
                    setResult(206, intent);
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, result.getMessage());
                }
            } catch (Exception e) {
                // A failed cast of the response or any other exception ends here and still closes
                // the loading dialog.
                e.printStackTrace();
                LoadingDialog.dismissLoading(context);
                ToastUtil.showError(context, e);
            }
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
