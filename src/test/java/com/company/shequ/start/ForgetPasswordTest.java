/*
 * Registers a resident, opens the log-in screen and follows the find-password link to the reset
 * screen. It requests a code and reads the issued code from recorded traffic. It then submits a
 * new password with that code. The reset screen must finish, the reset request must not carry the
 * new password, and logging in with it must succeed.
 */
package com.company.shequ.start;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.ForgetPasswordActivity;
import com.company.shequ.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reset a forgotten password with the code the server sends. */
public class ForgetPasswordTest extends AppTestBase {

    @Test
    public void newPasswordWorksAfterTheIssuedCodeIsChecked() throws Exception {
        registerResident("13900000051", "abc123", "小孙");
        // Watching must start before the code request so the server's answer is captured.
        Traffic traffic = Traffic.watch();
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.find_password);
        ForgetPasswordActivity reset = follow(login, ForgetPasswordActivity.class);
        type(reset, R.id.edit_phone, "13900000051");
        click(reset, R.id.btn_get_code);
        waitFor("code sent", () -> "验证码已发送".equals(latestToast()));
        // The code is taken from the digits in the data field of the last recorded
        // getVerificationCode reply.
        String code = traffic.issuedCode();
        type(reset, R.id.edit_password, "new456");
        type(reset, R.id.edit_code, code);
        click(reset, R.id.btn_submit);
        waitFor("reset", () -> "修改成功".equals(latestToast()));
        assertTrue(reset.isFinishing());
        // The recorded line holds the method, path, query, Token header and reply body, so none of
        // them may contain the new password.
        assertFalse("the new password stays out of the address", traffic.last("forgetPsd").contains("new456"));
        loginAs("13900000051", "new456");
    }
}
