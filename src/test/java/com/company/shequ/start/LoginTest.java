/*
 * Covers the login screen end to end. It checks the password-visibility toggle, a successful
 * log-in that connects chat, the local input checks that stop a request from being sent, and a
 * server refusal. It also checks how log-in routes accounts whose profile is unfinished or whose
 * verification was refused, and which requests go without the Token header. stepOne builds those
 * half-finished accounts directly through the API.
 */
package com.company.shequ.start;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.FamilyInviteToStayActivity;
import com.company.shequ.activity.LoginActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.SplashActivity;
import com.company.shequ.activity.registered.RegisteredActivity;
import com.company.shequ.util.SpUtils;

import org.junit.Test;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, and the rules it rests on. */
public class LoginTest extends AppTestBase {

    @Test
    public void residentLogsInConnectsChatAndOpensMain() throws Exception {
        registerResident("13900000011", "abc123", "小王");
        LoginActivity login = launch(LoginActivity.class);
        EditText password = login.findViewById(R.id.passwordView);
        ImageView eye = login.findViewById(R.id.imageView);
        // The password starts masked with the closed-eye icon. Each tap on eyesLayout switches
        // both the transformation and the icon, so two taps return to the masked state.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.ic_iconcloseeye, shadowOf(eye.getDrawable()).getCreatedFromResId());
        click(login, R.id.eyesLayout);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.ic_yanjing_, shadowOf(eye.getDrawable()).getCreatedFromResId());
        click(login, R.id.eyesLayout);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        type(login, R.id.nameView, "13900000011");
        type(login, R.id.passwordView, "abc123");
        click(login, R.id.loginBottom);
        MainActivity main = follow(login, MainActivity.class);
        String userId = String.valueOf(SpUtils.getLong(main, "userId", 0));
        // The chat SDK's current user must equal the userId log-in stored, which shows that chat
        // connected as this resident.
        assertEquals(userId, RongIM.getInstance().getCurrentUserId());
        assertTrue(SpUtils.getString(main, "Token", "").length() > 0);
    }

    @Test
    public void inputIsCheckedBeforeAnythingIsSent() {
        Traffic traffic = Traffic.watch();
        LoginActivity login = launch(LoginActivity.class);
        // The checks run in this order: empty phone, then a phone that is too short, then an empty
        // password. Each step leaves only the input for the next message wrong.
        type(login, R.id.passwordView, "abc123");
        click(login, R.id.loginBottom);
        assertEquals("请输入手机号", latestToast());
        type(login, R.id.nameView, "13900");
        click(login, R.id.loginBottom);
        assertEquals("请输入正确的手机号", latestToast());
        type(login, R.id.nameView, "13900000012");
        type(login, R.id.passwordView, "");
        click(login, R.id.loginBottom);
        assertEquals("请输入密码", latestToast());
        // Idling first lets any queued request go out. If nothing under /login is then recorded,
        // every attempt was stopped on the device.
        idle();
        assertNull(traffic.last("/login"));
    }

    @Test
    public void refusalShowsTheServersMessage() {
        // The account exists but this password is wrong. The server's message appears in a dialog
        // and no screen is started.
        LoginActivity login = logIn("13800000001", "wrong1");
        waitFor("refusal", () -> dialogTexts().contains("密码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void stepOneDoneButNotVerifiedOpensHouseholdVerification() throws Exception {
        // With no step two, log-in routes this 龙口 account to household verification, where the
        // community arrives filled in asynchronously.
        stepOne("13900000014", null);
        FamilyInviteToStayActivity verify = follow(logIn("13900000014", "abc123"), FamilyInviteToStayActivity.class);
        waitFor("prefilled community", () -> texts(verify.findViewById(R.id.tv_shequ)).contains("龙口社区"));
        click(verify, R.id.ll_household_type);
    }

    @Test
    public void refusedVerificationShowsWhyThenReturnsToStepOne() throws Exception {
        // A step two with idCard "123" is refused. Log-in shows the reason, and confirming it
        // returns to step one with the saved nickname.
        stepOne("13900000015", "{\"idCard\":\"123\",\"realName\":\"赵六\",\"household\":true}");
        LoginActivity login = logIn("13900000015", "abc123");
        waitFor("why", () -> dialogTexts().contains("实名入住审核未通过，请核对身份信息后重新提交"));
        confirm();
        RegisteredActivity step = follow(login, RegisteredActivity.class);
        assertEquals("赵六", text(step, R.id.nickNameView));
    }

    @Test
    public void tokenIsLeftOffOnlyOnTheOpenPaths() throws Exception {
        registerResident("13900000016", "abc123", "小陈");
        Traffic traffic = Traffic.watch();
        MainActivity main = loginAs("13900000016", "abc123");
        // Relaunching the splash with a stored log-in sends the start-up requests again, so all
        // three paths below are recorded.
        follow(launch(SplashActivity.class), MainActivity.class);
        String token = SpUtils.getString(main, "Token", "");
        waitFor("requests sent", () -> traffic.last("userdevice/save") != null && traffic.last("assessTokenNew") != null && traffic.last("oauth") != null);
        // Traffic prints the header as Token=<value>, and a missing header prints Token=null. So
        // userdevice/save carries the real token while assessTokenNew and oauth go without one.
        // The first argument puts the recorded line into the failure message.
        assertTrue(traffic.last("userdevice/save"), traffic.last("userdevice/save").contains("Token=" + token));
        assertTrue(traffic.last("assessTokenNew"), traffic.last("assessTokenNew").contains("Token=null"));
        assertTrue(traffic.last("oauth"), traffic.last("oauth").contains("Token=null"));
    }

    /** An account (password abc123) that finished profile step one in 龙口 (a village that verifies households), and step two when given; its nickname is 赵六. */
    private void stepOne(String phone, String stepTwo) throws Exception {
        String token = register(phone, "abc123");
        call("POST", "/newapi/api/user/perfectUserInfoStepOne", "{\"nickName\":\"赵六\",\"villageId\":312,\"sex\":1}", token);
        if (stepTwo != null) call("POST", "/newapi/api/user/perfectUserInfoStepTwo", stepTwo, token);
    }
}
