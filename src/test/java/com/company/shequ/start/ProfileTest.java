package com.company.shequ.start;

import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.FamilyInviteToStayActivity;
import com.company.shequ.activity.LoginActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.circle.CommunityCircleActivity;
import com.company.shequ.activity.registered.RegisteredActivity;
import com.company.shequ.util.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: profile step one in a village that needs household verification, then the verification (also resubmitted from the personal centre). */
public class ProfileTest extends PickerTestBase {

    @Test
    public void stepOneThenHouseholdVerificationThenLogIn() throws Exception {
        String code = call("POST", "/newapi/api/verificationCode/getVerificationCode", "{\"mobile\":\"13900000041\",\"type\":\"0\"}", null).get("data").getAsString();
        call("POST", "/newapi/api/register", "{\"mobile\":\"13900000041\",\"password\":\"abc123\",\"verificationCode\":\"" + code + "\"}", null);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.nameView, "13900000041");
        type(login, R.id.passwordView, "abc123");
        click(login, R.id.loginBottom);
        RegisteredActivity step = follow(login, RegisteredActivity.class);

        type(step, R.id.nickNameView, "老周");
        click(step, R.id.relativeLayout1);
        click(step, R.id.theStreetView);
        pick("广东省");
        pick("广州市");
        pick("天河区");
        pick("石牌街道");
        assertEquals("广东省-广州市-天河区-石牌街道", ((android.widget.TextView) step.findViewById(R.id.theStreetView)).getText().toString());
        click(step, R.id.communityView);
        pick("龙口社区");
        assertEquals("下一步", ((android.widget.TextView) step.findViewById(R.id.completeView)).getText().toString());
        click(step, R.id.completeView);
        FamilyInviteToStayActivity verify = follow(step, FamilyInviteToStayActivity.class);
        String token = SpUtils.getString(step, "Token", "");
        JsonObject me = call("GET", "/newapi/api/user/getPerfectUserInfo", null, token).getAsJsonObject("data");
        assertEquals("老周 1 龙口社区", me.get("nickname").getAsString() + " " + me.get("sex").getAsInt() + " " + me.get("communityName").getAsString());

        click(verify, R.id.tv_jiedao);
        pick("广东省");
        pick("广州市");
        pick("天河区");
        pick("石牌街道");
        click(verify, R.id.tv_shequ);
        pick("龙口社区");
        type(verify, R.id.username, "周大海");
        type(verify, R.id.edit_id_num, "110101199003077774");
        type(verify, R.id.edit_unit, "3栋");
        type(verify, R.id.tv_house_num, "502");
        click(verify, R.id.householdGroup2);
        click(verify, R.id.btn_submit);
        waitFor("confirmation", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("注册信息提交成功，等待居委会审核，审核通过后我们会以短信通知到您。请退出app耐心等待^-^"));
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        LoginActivity again = follow(verify, LoginActivity.class);
        assertEquals("", SpUtils.getString(verify, "Token", ""));

        click(again, R.id.loginBottom);
        follow(again, CommunityCircleActivity.class);
        me = call("GET", "/newapi/api/user/getPerfectUserInfo", null, token).getAsJsonObject("data");
        assertEquals("周大海 3栋 502 1", me.get("realName").getAsString() + " " + me.get("detachedWing").getAsString() + " "
                + me.get("houseNumber").getAsString() + " " + me.get("districtAudit").getAsInt());
    }

    @Test
    public void refusedResidentResubmitsFromPersonalCentre() throws Exception {
        String code = call("POST", "/newapi/api/verificationCode/getVerificationCode", "{\"mobile\":\"13900000042\",\"type\":\"0\"}", null).get("data").getAsString();
        String token = call("POST", "/newapi/api/register", "{\"mobile\":\"13900000042\",\"password\":\"abc123\",\"verificationCode\":\"" + code + "\"}", null)
                .getAsJsonObject("data").get("token").getAsString();
        call("POST", "/newapi/api/user/perfectUserInfoStepOne", "{\"nickName\":\"老钱\",\"villageId\":311,\"sex\":0}", token);
        call("POST", "/newapi/api/user/perfectUserInfoStepTwo", "{\"idCard\":\"123\",\"realName\":\"钱进\",\"household\":false,\"detachedWing\":\"2栋\",\"houseNumber\":\"201\"}", token);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.nameView, "13900000042");
        type(login, R.id.passwordView, "abc123");
        click(login, R.id.loginBottom);
        waitFor("refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        MainActivity main = follow(login, MainActivity.class);
        ((android.view.ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(5).performClick();
        idle();
        click(main, R.id.certificationView);
        FamilyInviteToStayActivity verify = follow(main, FamilyInviteToStayActivity.class);
        assertEquals("重新提交", ((TextView) verify.findViewById(R.id.btn_submit)).getText().toString());
        waitFor("saved answers", () -> "钱进".equals(((TextView) verify.findViewById(R.id.username)).getText().toString()));
        assertEquals("2栋", ((TextView) verify.findViewById(R.id.edit_unit)).getText().toString());
        type(verify, R.id.edit_id_num, "440106198501012344");
        click(verify, R.id.btn_submit);
        waitFor("confirmation", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("注册信息提交成功，等待居委会审核，审核通过后我们会以短信通知到您。请退出app耐心等待^-^"));
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals(1001, shadowOf(verify).getResultCode());
        assertEquals(1, call("GET", "/newapi/api/user/getPerfectUserInfo", null, token).getAsJsonObject("data").get("districtAudit").getAsInt());
    }
}
