/*
 * Registers through the app's own screens, taking the verification code from the recorded server
 * answer, and checks the points credited for registering. It then completes step one in 华景社区,
 * which leads straight to the main screen, and logs in again with the same password. The second
 * test checks the password rules the register screen applies before it sends anything.
 */
package com.company.shequ.start;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.AgreementActivity;
import com.company.shequ.activity.LoginActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.RegisterActivity;
import com.company.shequ.activity.registered.RegisteredActivity;
import com.company.shequ.util.SpUtils;

import org.junit.Test;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;

/** Register an account from the login screen; with profile step one in a village open to log-in it logs in to the main screen. */
public class RegisterTest extends AppTestBase {

    @Test
    public void registeredAccountLogsInToMain() throws Exception {
        Traffic traffic = Traffic.watch();
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.register_btn);
        RegisterActivity register = follow(login, RegisterActivity.class);
        // The service agreement opens from the register screen, and follow consumes that started
        // screen before the form is filled.
        click(register, R.id.service_btn);
        follow(register, AgreementActivity.class);
        type(register, R.id.edit_phone, "13900000031");
        click(register, R.id.btn_get_code);
        // The code is read only once the getVerificationCode exchange has been recorded, because
        // issuedCode reads the last such answer.
        waitFor("code", () -> traffic.last("getVerificationCode") != null);
        String code = traffic.issuedCode();
        type(register, R.id.edit_password, "abc123");
        type(register, R.id.edit_password_sure, "abc123");
        type(register, R.id.edit_code, code);
        click(register, R.id.btn_submit);
        RegisteredActivity step = follow(register, RegisteredActivity.class);
        String token = SpUtils.getString(register, "Token", "");
        // A newly registered account already holds 10 integral points.
        assertEquals(10, call("GET", "/newapi/api/userIntegral/getIntegralLevel", null, token).getAsJsonObject("data").get("integral").getAsInt());

        click(step, R.id.relativeLayout);
        click(step, R.id.theStreetView);
        tapInDialog("广东省", "广州市", "天河区", "石牌街道");
        click(step, R.id.communityView);
        // 华景社区 needs no household verification, so completing step one goes straight to the main
        // screen.
        tapInDialog("华景社区");
        click(step, R.id.completeView);
        follow(step, MainActivity.class);
        // The chat session from the first log-in ends before loginAs logs in a second time with
        // the same phone and password.
        RongIM.getInstance().logout();
        loginAs("13900000031", "abc123");
    }

    @Test
    public void passwordsAreCheckedBeforeSending() {
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.edit_phone, "13900000032");
        // An all-digit password fails the letter-and-digit rule, and that message appears before
        // the confirmation is checked at all.
        type(register, R.id.edit_password, "123456");
        click(register, R.id.btn_submit);
        assertEquals("密码为6-20位字母和数字的组合", latestToast());
        type(register, R.id.edit_password, "abc123");
        type(register, R.id.edit_password_sure, "abc124");
        click(register, R.id.btn_submit);
        assertEquals("两次输入的密码不一致", latestToast());
    }
}
