/*
 * Follows a fresh account through profile step one in 龙口, then household verification, then log-in
 * again, reading the server's stored profile after each stage. The second test starts from a
 * refused step two and resubmits it from the personal centre tab, checking that the form reloads
 * the saved answers. The token is read once and used directly with the API even after the app has
 * cleared its own copy.
 */
package com.company.shequ.start;

import android.widget.RadioButton;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.FamilyInviteToStayActivity;
import com.company.shequ.activity.LoginActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.circle.CommunityCircleActivity;
import com.company.shequ.activity.registered.RegisteredActivity;
import com.company.shequ.util.SpUtils;

import org.junit.Test;

import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile step one in a village that needs household verification, then the verification (also resubmitted from the personal centre). */
public class ProfileTest extends AppTestBase {

    @Test
    public void stepOneThenHouseholdVerificationThenLogIn() throws Exception {
        register("13900000041", "abc123");
        // An account with no step one is sent to the step-one screen by log-in.
        RegisteredActivity step = follow(logIn("13900000041", "abc123"), RegisteredActivity.class);

        type(step, R.id.nickNameView, "老周");
        // After this tap the server reports sex 1 for the profile.
        click(step, R.id.relativeLayout1);
        click(step, R.id.theStreetView);
        tapInDialog("广东省", "广州市", "天河区", "石牌街道");
        assertEquals("广东省-广州市-天河区-石牌街道", text(step, R.id.theStreetView));
        click(step, R.id.communityView);
        tapInDialog("龙口社区");
        // The button reads 下一步 instead of finishing because 龙口 needs household verification, and
        // clicking it opens that form.
        assertEquals("下一步", text(step, R.id.completeView));
        click(step, R.id.completeView);
        FamilyInviteToStayActivity verify = follow(step, FamilyInviteToStayActivity.class);
        // The token is kept here because the app later empties its stored copy while the server
        // still answers calls made with it.
        String token = SpUtils.getString(step, "Token", "");
        JsonObject me = call("GET", "/newapi/api/user/getPerfectUserInfo", null, token).getAsJsonObject("data");
        assertEquals("老周 1 龙口社区", me.get("nickname").getAsString() + " " + me.get("sex").getAsInt() + " " + me.get("communityName").getAsString());

        click(verify, R.id.tv_jiedao);
        tapInDialog("广东省", "广州市", "天河区", "石牌街道");
        click(verify, R.id.tv_shequ);
        tapInDialog("龙口社区");
        type(verify, R.id.username, "周大海");
        type(verify, R.id.edit_id_num, "110101199003077774");
        type(verify, R.id.edit_unit, "3栋");
        type(verify, R.id.tv_house_num, "502");
        // The household-role radio button is found by its label; 户主 is saved as household true.
        tap(verify, "户主");
        click(verify, R.id.btn_submit);
        waitFor("confirmation", () -> dialogTexts().contains("注册信息提交成功，等待居委会审核，审核通过后我们会以短信通知到您。请退出app耐心等待^-^"));
        confirm();
        LoginActivity again = follow(verify, LoginActivity.class);
        // Confirming the submission logs out: the login screen opens and the stored Token is
        // empty.
        assertEquals("", SpUtils.getString(verify, "Token", ""));

        // Nothing is typed, so the login screen still has the phone and password, and with
        // verification now pending log-in opens circle sorts.
        click(again, R.id.loginBottom);
        follow(again, CommunityCircleActivity.class);
        me = call("GET", "/newapi/api/user/getPerfectUserInfo", null, token).getAsJsonObject("data");
        // districtAudit 1 shows the submission is waiting for review, and household true comes
        // from 户主.
        assertEquals("周大海 3栋 502 1 true", me.get("realName").getAsString() + " " + me.get("detachedWing").getAsString() + " "
                + me.get("houseNumber").getAsString() + " " + me.get("districtAudit").getAsInt() + " " + me.get("household").getAsBoolean());
    }

    @Test
    public void refusedResidentResubmitsFromPersonalCentre() throws Exception {
        String token = register("13900000042", "abc123");
        call("POST", "/newapi/api/user/perfectUserInfoStepOne", "{\"nickName\":\"老钱\",\"villageId\":311,\"sex\":0}", token);
        call("POST", "/newapi/api/user/perfectUserInfoStepTwo", "{\"idCard\":\"123\",\"realName\":\"钱进\",\"household\":false,\"detachedWing\":\"2栋\",\"houseNumber\":\"201\"}", token);
        LoginActivity login = logIn("13900000042", "abc123");
        // Log-in shows the refusal dialog first; confirming it lets it continue to the main
        // screen.
        confirm();
        MainActivity main = follow(login, MainActivity.class);
        tab(main, 5).findViewById(R.id.certificationView).performClick(); // home rows that have loaded carry the same id
        FamilyInviteToStayActivity verify = follow(main, FamilyInviteToStayActivity.class);
        assertEquals("重新提交", text(verify, R.id.btn_submit));
        // The saved answers load asynchronously, so the other fields are read only after the name
        // has arrived.
        waitFor("saved answers", () -> "钱进".equals(text(verify, R.id.username)));
        assertEquals("2栋", text(verify, R.id.edit_unit));
        // The saved household false comes back as 租户 checked.
        assertTrue(((RadioButton) find(screen(verify), "租户")).isChecked());
        type(verify, R.id.edit_id_num, "440106198501012344");
        click(verify, R.id.btn_submit);
        waitFor("confirmation", () -> dialogTexts().contains("注册信息提交成功，等待居委会审核，审核通过后我们会以短信通知到您。请退出app耐心等待^-^"));
        confirm();
        assertEquals(1001, shadowOf(verify).getResultCode());
        // The resubmission puts districtAudit back to 1.
        assertEquals(1, call("GET", "/newapi/api/user/getPerfectUserInfo", null, token).getAsJsonObject("data").get("districtAudit").getAsInt());
    }
}
