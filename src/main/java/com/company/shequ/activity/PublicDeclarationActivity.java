/*
 * Edits either the signature or the nickname of the signed-in user, as chosen by the "M_TITLE"
 * extra. The signature title selects request state 37, and any other title selects the nickname
 * with state 39 and a 5-character limit. Submit checks that the text is not empty, then sends
 * updateUser with a User holding only the stored id and the edited field. On code 200 the text
 * goes back to the caller with result code 202 for a signature or 203 for a nickname.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.User;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

/**
 * 个性声明
 */

public class PublicDeclarationActivity extends BaseActivity implements  View.OnClickListener {
    /**
     * Taken from the "userId" preference; a stored 0 is reported as a parameter error.
     */
    private Long userId;
    private String title;
    private EditText declarationEdit;
    private Button submitButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_declaration);
        super.onActivityAttached(this);
        title=getIntent().getStringExtra("M_TITLE");
        setTitleText(title);
        isFastClick();
        if(SpUtils.getLong(this,"userId",0l)==0){
            ToastUtil.showToast(context,"参数错误");
            finish();
        }
        userId=SpUtils.getLong(this,"userId",0l);
    }
    /**
     * 初始化视图
     */
    private void isFastClick() {
        declarationEdit = (EditText) findViewById(R.id.edit_declaration);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        // A missing or empty title leaves nothing to edit, so the page closes.
        if(TextUtils.isEmpty(title)){
            finish();
            return;
        }
        if("个性签名".equals(title)){
            declarationEdit.setHint("请编辑您的个性签名");
        }else{
            declarationEdit.setHint("请编辑您的昵称");
            // LengthFilter caps the nickname at 5 characters as the user types.
            declarationEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            if (validateInput()) {
                LoadingDialog.showLoading(context);
                if("个性签名".equals(title)){
                    startRequest(37);
                }else{
                    startRequest(39);
                }
            }
        }
    }

    /**
     * 验证需要携带的参数
     */
    private boolean validateInput() {
        // Both modes only reject empty text; TextUtils.isEmpty treats only null or length 0 as
        // empty, so a string of spaces passes.
        String nickName = declarationEdit.getText().toString();
        String phone=nickName;
        if("个性签名".equals(title)){
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(context, "请输入您的个性签名");
                return false;
            }
        }else{
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(context, "请输入您的昵称");
                return false;
            }
        }
        return true;
    }
    @Override
    public Object requestData(int state, String parameter) throws Exception {
        // The User carries the stored id and only the one field being edited, serialized to JSON.
        if(state == 37||state == 39){
            User user=new User();
            user.setUserId(userId);
            if(state == 37){
                user.setDeclaration(declarationEdit.getText().toString());
            }else{
                user.setNickname(declarationEdit.getText().toString());
            }
           return httpClient.request("api/user/updateUser", JsonUtils.toJson(user), Object.class);
        }else {
            return super.requestData(state, parameter);
        }
    }

    @Override
    public void onDataUpdate(int t, Object msg) {
        // Any error from the cast or from handling the result is caught, dismisses the loading
        // dialog and is shown with showError.
        if (t == 37||t == 39) {
            try {
                ResultJson<Object> permission = (ResultJson<Object>) msg;
                if (permission.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "设置成功");
                    Intent intent=new Intent();
                    // The caller tells the fields apart by result code: 202 with "DECLARATION" or
                    // 203 with "NICKNAME".
                    if(t == 37){
                        intent.putExtra("DECLARATION",declarationEdit.getText().toString());
                        setResult(202,intent);
                    }else{
                        intent.putExtra("NICKNAME",declarationEdit.getText().toString());
                        setResult(203,intent);
                    }
                    finish();
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context,permission.getMessage());
                }
            } catch (Exception e) {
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
