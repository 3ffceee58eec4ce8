/*
 * Lets a user reset a password by phone, using a verification code sent to that phone. The
 * get-code button validates the phone and posts a code request through OkGo. Only on handleSuccess
 * does it start a CodeCountDownTimer on that button. The submit button validates every field,
 * shows a loading dialog and calls startRequest(7). requestData answers id 7 by posting code,
 * phone and new password, and onDataUpdate dismisses the dialog, toasts the outcome and finishes
 * the screen on code 200. A checkbox toggles password visibility, and a text watcher strips a
 * trailing character that is not an ASCII letter or digit.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.CodeCountDownTimer;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;

    private Button getCodeButton;
    private Button submitButton;
    private CheckBox seePasswordCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        setTitleText("忘记密码");

        // initView must run before bindListeners, because bindListeners calls methods on the
        // fields initView fills; reversing them would throw a NullPointerException.
        initView();
        bindListeners();
    }

    private void initView() {
        phoneInput = findViewById(R.id.edit_phone);
        codeInput = findViewById(R.id.edit_code);
        passwordInput = findViewById(R.id.edit_password);

        getCodeButton = findViewById(R.id.btn_get_code);
        submitButton = findViewById(R.id.btn_submit);
        seePasswordCheckBox = findViewById(R.id.cb_see_password);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_code) {
            // The emptiness check comes first so an empty field gets its own message instead of
            // the invalid-format one.
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtil.showToast(context, getString(R.string.empty_phone_required));
            } else if (!AppUtils.isValidPhone(phoneInput.getText().toString())) {
                ToastUtil.showToast(context, getString(R.string.error_phone_hint));
            } else {
                // The timer and the sent toast run only inside handleSuccess; any other outcome is
                // left entirely to JsonResponseCallback.
                OkGo.<ResultJson<String>>post("https://api.community.example/newapi/api/verificationCode/getVerificationCode").upJson(buildCodeRequestJson()).execute(new JsonResponseCallback<ResultJson<String>>(ForgetPasswordActivity.this) {
                    @Override
                    public void handleSuccess(ResultJson<String> responseMsg) {
                        new CodeCountDownTimer(context, getCodeButton, 60000, 1000).start();
                        ToastUtil.showToast(context, getString(R.string.code_send));
                    }
                });
            }
        } else if (v.getId() == R.id.btn_submit) {
            // The loading dialog is shown only after validation passes, and each id 7 path in
            // onDataUpdate dismisses it, including the exception path.
            if (validateInput()) {
                LoadingDialog.showLoading(ForgetPasswordActivity.this);
                startRequest(7);
            }
        }
    }

    /**
     * Serialises a two-entry map to JSON, for example {"mobile":"<phone>","type":"3"}; key order
     * follows HashMap, so it is not guaranteed.
     */
    private String buildCodeRequestJson() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", phoneInput.getText().toString());
        paramsMap.put("type", "3");
        return new Gson().toJson(paramsMap);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        seePasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // The listener fires only on later changes, so the current checked state is applied once
        // here to match the field to the box at start.
        if (seePasswordCheckBox.isChecked()) {
            //如果选中，显示密码
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //否则隐藏密码
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trace for "abc!": the last char '!' is in none of the three ranges, so delete(3,
                // 4) leaves "abc". That edit fires afterTextChanged again, where 'c' returns
                // early, so it does not loop. Only the final character is inspected, so a pasted
                // "a!b" is kept whole. Empty text returns at once, which covers deleting
                // everything.
                try {
                    if (TextUtils.isEmpty(s.toString())) {
                        return;
                    } else {
                        String str = s.toString();
                        String codeStr = str.substring(str.length() - 1, str.length());
                        char c = codeStr.toCharArray()[0];
                        if (c >= '0' && c <= '9') {
                            return;
                        } else if (c >= 'A' && c <= 'Z') {
                            return;
                        } else if (c >= 'a' && c <= 'z') {
                            return;
                        }
                        s.delete(str.length() - 1, str.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Object requestData(int requestId, String param) throws Exception {
        // Id 6 sends a GET with mobile and type=1 in the query string and expects a String body,
        // unlike the button's POST with type "3".
        if (requestId == 6) {
            return httpClient.get("api/verificationCode/getVerificationCode?mobile=" + phoneInput.getText().toString() + "&type=1", String.class);
        } else if (requestId == 7) {
            // Id 7 sends a JSON body with verificationCode, mobile and password; any other id
            // falls through to the base class.
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("verificationCode", codeInput.getText().toString());
            paramsMap.put("mobile", phoneInput.getText().toString());
            paramsMap.put("password", passwordInput.getText().toString());
            return httpClient.post("api/user/forgetPsd", new Gson().toJson(paramsMap), Object.class);
        }
        return super.requestData(requestId, param);
    }


    @Override
    public void onDataUpdate(int requestId, Object result) {
        try {
            // result is cast to ResultJson; if it is anything else, the ClassCastException lands
            // in the catch below, which still dismisses the dialog and shows the error.
            if (requestId == 6) {
                ResultJson<String> responseMsg = (ResultJson<String>) result;
                if (responseMsg.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    new CodeCountDownTimer(context, getCodeButton, 60000, 1000).start();
                    ToastUtil.showToast(context, getString(R.string.code_send));
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, responseMsg.getMessage());
                }
                return;
            } else if (requestId == 7) {
                ResultJson<Object> responseMsg = (ResultJson<Object>) result;
                // A code of 200 means success: the screen closes after the toast. Any other code
                // shows the server's own message and keeps the form open for another try.
                if (responseMsg.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, getString(R.string.success_update));
                    finish();
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, responseMsg.getMessage());
                }
                return;
            }
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);
            ToastUtil.showError(context, e);
        }
    }

    /**
     * Checks run in a fixed order: code empty, phone empty, phone format, password empty, password
     * format. The first failure shows its toast and returns false, so the user sees one message at
     * a time.
     */
    private boolean validateInput() {
        String phoneString = phoneInput.getText().toString();
        String pwdString = passwordInput.getText().toString();
        String codeString = codeInput.getText().toString();

        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            ToastUtil.showToast(this, getString(R.string.error_code_hint));
            return false;
        } else if (TextUtils.isEmpty(phoneString)) {
            ToastUtil.showToast(this, getString(R.string.empty_phone_required));
            return false;
        } else if (!AppUtils.isValidPhone(phoneString)) {
            ToastUtil.showToast(this, getString(R.string.error_phone_hint));
            return false;
        } else if (TextUtils.isEmpty(pwdString)) {
            ToastUtil.showToast(this, getString(R.string.empty_password_required));
            return false;
        } else if (!AppUtils.isValidPassword(pwdString)) {
            ToastUtil.showToast(this, getString(R.string.error_password_hint));
            return false;
        }
        return true;
    }
}
