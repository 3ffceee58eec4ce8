/*
 * Runs the sign-up screen. On submit it checks the phone and passwords locally and posts the
 * registration as JSON. It then saves the phone and password and awards registration points using
 * the token returned by the server. Only after that second call succeeds does it store the token
 * and open the next screen with the form values. A separate branch requests a verification code,
 * and the agreement link opens its own screen. The form fields are the shared state: every
 * callback reads them again when it fires, not at click time.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.registered.RegisteredActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.RegisterBean;
import com.company.shequ.model.request.RegisterRequestBean;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.CodeCountDownTimer;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    Button submitButton;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private EditText confirmPasswordEdit;
    private Button getCodeButton;
    private CheckBox seePasswordCheck;
    private CheckBox seePasswordConfirmCheck;
    private TextView serviceButton;
    private EditText inviteCodeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitleText("注册");
        // bindViews must run before initListeners, because the listeners are attached to fields
        // that stay null until findViewById fills them; swapping the two calls would throw a
        // NullPointerException.
        bindViews();
        initListeners();
    }


    private void bindViews() {
        submitButton = findViewById(R.id.btn_submit);
        serviceButton = findViewById(R.id.service_btn);
        phoneEdit = findViewById(R.id.edit_phone);
        passwordEdit = findViewById(R.id.edit_password);
        codeEdit = findViewById(R.id.edit_code);
        confirmPasswordEdit = findViewById(R.id.edit_password_sure);
        getCodeButton = findViewById(R.id.btn_get_code);
        seePasswordCheck = findViewById(R.id.cb_see_password);
        seePasswordConfirmCheck = findViewById(R.id.cb_see_password_sure);
        inviteCodeEdit = (EditText) findViewById(R.id.inviteCodeView);
    }

    private void initListeners() {
        submitButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // 密码可见开关
        bindPasswordToggle(seePasswordCheck, passwordEdit);
        bindPasswordToggle(seePasswordConfirmCheck, confirmPasswordEdit);
        limitAlphanumericInput(passwordEdit);
        limitAlphanumericInput(confirmPasswordEdit);
    }


    private void openAgreement() {
        Intent intent = new Intent(this, AgreementActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public void onClick(View v) {
        // One listener serves three views, chosen by view id; a click from any other view does
        // nothing.
        if (v.getId() == R.id.btn_submit) {
            if (validateInputs()) {
                // 注册
                RegisterRequestBean body = new RegisterRequestBean();
                body.setConfirmPassword(passwordEdit.getText().toString());
                body.setMobile(phoneEdit.getText().toString());
                body.setPassword(passwordEdit.getText().toString());
                body.setVerificationCode(codeEdit.getText().toString());
                body.setInviteCode(inviteCodeEdit.getText().toString().trim());
                // The invite code is trimmed, while phone, password and code are sent exactly as
                // typed; the body is serialized with Gson from the request bean.
                OkGo.<ResultJson<RegisterBean>>post("https://api.service.example/newapi/api/register")
                        .upJson(new Gson().toJson(body))
                        .execute(new JsonResponseCallback<ResultJson<RegisterBean>>(true, this) {
                            @Override
                            public void handleSuccess(ResultJson<RegisterBean> response) {
                                // These values are read from the fields when the response arrives,
                                // so anything edited while the request was in flight is what gets
                                // stored.
                                SpUtils.put(RegisterActivity.this, "name", phoneEdit.getText().toString());
                                SpUtils.put(RegisterActivity.this, "pwd", passwordEdit.getText().toString());
                                // The token in the response data is what authorizes the points
                                // call, and navigation waits on that second request.
                                addRegisterIntegral(response.getData());
                            }
                        });
            }
        } else if (v.getId() == R.id.service_btn) {
            openAgreement();
        } else if (v.getId() == R.id.btn_get_code) {
            // These are the same two phone checks as in validateInputs, so a code can't be
            // requested for an empty or malformed number before submit.
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                ToastUtil.showToast(context, getString(R.string.empty_phone_required));
                return;
            }
            // 验证手机号
            if (!AppUtils.isValidPhone(phoneEdit.getText().toString())) {
                ToastUtil.showToast(context, getString(R.string.error_phone_hint));
                return;
            }
            // The phone number goes out twice, once inside the JSON body from buildCodeRequestBody
            // and once as a request parameter.
            OkGo.<ResultJson<String>>post("https://api.service.example/newapi/api/verificationCode/getVerificationCode")
                    .upJson(buildCodeRequestBody())
                    .params("mobile", phoneEdit.getText().toString())
                    .params("type", "0")
                    .execute(new JsonResponseCallback<ResultJson<String>>(this) {
                        @Override
                        public void handleSuccess(ResultJson<String> response) {
                            // The countdown runs for 60000 ms with a 1000 ms tick, which gives 60
                            // ticks. It starts only on a successful response, so a failed request
                            // starts no countdown.
                            new CodeCountDownTimer(context, getCodeButton, 60000L, 1000L).start();
                        }
                    });
        }
    }

    /**
     * Produces a flat JSON object with the keys mobile and type. Because a HashMap is used, the
     * key order in the output is not fixed.
     */
    private String buildCodeRequestBody() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneEdit.getText().toString());
        params.put("type", "1");
        return new Gson().toJson(params);
    }

    /**
     * 注册加积分
     */
    private void addRegisterIntegral(RegisterBean registerBean) {
        // The Token header comes from the registration response, and the body is a fixed JSON
        // object naming the register function code.
        OkGo.<ResultJson<String>>post("https://api.service.example/newapi/api/integral/addOrMinusIntegral").headers("Token", registerBean.getToken())
                .upJson("{\"functionCode\":\"register\"}")
                .execute(new JsonResponseCallback<ResultJson<String>>() {
                    @Override
                    public void handleSuccess(ResultJson<String> response) {
                        // The token is stored only when the points call succeeds. If it fails, the
                        // user stays on this screen with no token saved, although name and pwd
                        // were already written on registration success.
                        SpUtils.put(RegisterActivity.this, "Token", registerBean.getToken());
                        // The next screen gets the mobile, code and password extras, again read
                        // from the fields at this moment.
                        Intent intent = new Intent(context, RegisteredActivity.class);
                        intent.putExtra("mobile", phoneEdit.getText().toString());
                        intent.putExtra("code", codeEdit.getText().toString());
                        intent.putExtra("password", passwordEdit.getText().toString());
                        startActivity(intent);
                    }
                });
    }


    /**
     * The checks stop at the first failure and show exactly one toast, in this order: empty phone,
     * phone format, empty password, password format, mismatch. For example, with a valid phone, a
     * password that passes the format check, and a confirmation that differs by one character, the
     * first four checks pass and the mismatch toast appears. The verification and invite codes are
     * not checked here.
     */
    private boolean validateInputs() {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        // 1. 验证手机号
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, getString(R.string.empty_phone_required));
            return false;
        }

        if (!AppUtils.isValidPhone(phone)) {
            ToastUtil.showToast(this, getString(R.string.error_phone_hint));
            return false;
        }


        // 2. 验证密码
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, getString(R.string.empty_password_required));
            return false;
        }

        if (!AppUtils.isValidPassword(password)) {
            ToastUtil.showToast(this, getString(R.string.error_password_hint));
            return false;
        }

        // 3. 验证确认密码
        if (!password.equals(confirmPassword)) {
            ToastUtil.showToast(this, getString(R.string.error_password_hint_two));
            return false;
        }

        return true;

    }


}
