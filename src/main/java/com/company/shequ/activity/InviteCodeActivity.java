/*
 * Checks an invite code entered during sign-up and, if the server accepts it, moves on to
 * FamilyInviteToStayActivity. The mobile, code and password from the previous screen are kept in
 * fields when the screen opens and passed forward unchanged. A submit click starts request 9,
 * whose URL requestData builds from the field text. onDataUpdate handles its result, opening the
 * next screen with the address data returned by the server or showing the server's message.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.CommAddress;
import com.company.shequ.view.LoadingDialog;

/**
 * 正文描述:输入邀请码界面
 */

public class InviteCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText inviteCodeEdit;
    private String mobile;
    private String code;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        super.onActivityAttached(this);
        setTitleText("填写邀请码");
        isFastClick();
        bindViews();
    }

    /**
     * Reads the three sign-up extras into fields; each is null if the previous screen did not
     * supply it, and is forwarded as such.
     */
    private void isFastClick() {
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        code = intent.getStringExtra("code");
        password = intent.getStringExtra("password");
    }

    private void bindViews() {
        Button submitButton = (Button) findViewById(R.id.btn_submit);
        inviteCodeEdit = (EditText) findViewById(R.id.edit_invite_code);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (!checkInput()) {
                    return;
                }
                // The loading dialog shown here is dismissed in every branch of onDataUpdate for
                // request 9, including when handling throws.
                LoadingDialog.showLoading(context);
                startRequest(9);
                break;
        }
    }

    /**
     * Returns false, after a toast, only when the invite code field is empty; any other text
     * passes.
     */
    private boolean checkInput() {
        boolean flag = true;

        if (TextUtils.isEmpty(inviteCodeEdit.getText().toString())) {
            ToastUtil.showToast(context, "请输入邀请码");
            return false;
        }
        return flag;
    }

    @Override
    public Object requestData(int what, String params) throws Exception {
        switch (what) {
            case 9:
                // Request id 9 ties this call to its handling in onDataUpdate; other ids fall
                // through to the base class. Code ABC gives
                // api/user/judgeInviteCode?inviteCode=ABC.
                return httpClient.request("api/user/judgeInviteCode" + "?inviteCode=" + inviteCodeEdit.getText().toString(), "", CommAddress.class);
            default:
                return super.requestData(what, params);
        }
    }

    @Override
    public void onDataUpdate(int what, Object resultModel) {

        switch (what) {
            case 9:
                try {
                    ResultJson<CommAddress> result = (ResultJson<CommAddress>) resultModel;
                    // Only code 200 counts as acceptance; any other code shows the server's
                    // message and stays on this screen.
                    if (result.getCode() == 200) {
                        CommAddress commAddress = result.getData();
                        LoadingDialog.dismissLoading(context);
                        Intent intent = new Intent(context, FamilyInviteToStayActivity.class);
                        // The invite code is read from the field again here, and the returned
                        // address travels as the serializable COMM_ADDRESS extra.
                        intent.putExtra("CHECK_IN_TYPE", 2);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("code", code);
                        intent.putExtra("password", password);
                        intent.putExtra("inviteCode", inviteCodeEdit.getText().toString());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("COMM_ADDRESS", commAddress);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        LoadingDialog.dismissLoading(context);
                        ToastUtil.showToast(context, result.getMessage());
                    }
                } catch (Exception e) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showError(context, e);
                }
                break;
        }
    }
}
