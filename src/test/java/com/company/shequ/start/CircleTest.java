package com.company.shequ.start;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.LoginActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.circle.CommunityCircleActivity;
import com.company.shequ.activity.circle.VillageTypeIdsActivity;
import com.company.shequ.util.SpUtils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import chatserver.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 8: at the first log-in a verified resident picks interest circles, joins them and greets each group. */
public class CircleTest extends AppTestBase {

    @Test
    public void pickedCirclesAreJoinedAndGreeted() throws Exception {
        String code = call("POST", "/newapi/api/verificationCode/getVerificationCode", "{\"mobile\":\"13900000061\",\"type\":\"0\"}", null).get("data").getAsString();
        String token = call("POST", "/newapi/api/register", "{\"mobile\":\"13900000061\",\"password\":\"abc123\",\"verificationCode\":\"" + code + "\"}", null)
                .getAsJsonObject("data").get("token").getAsString();
        call("POST", "/newapi/api/user/perfectUserInfoStepOne", "{\"nickName\":\"小吴\",\"villageId\":311,\"sex\":0}", token);
        call("POST", "/newapi/api/user/perfectUserInfoStepTwo", "{\"idCard\":\"440106198501012344\",\"realName\":\"吴明\",\"household\":true}", token);
        Traffic traffic = Traffic.watch();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.nameView, "13900000061");
        type(login, R.id.passwordView, "abc123");
        click(login, R.id.loginBottom);
        CommunityCircleActivity sorts = follow(login, CommunityCircleActivity.class);

        tap(sorts, "运动", R.id.ll_check);
        tap(sorts, "亲子教育", R.id.ll_check);
        click(sorts, R.id.textView);
        VillageTypeIdsActivity circles = follow(sorts, VillageTypeIdsActivity.class);
        tap(circles, "华景跑团", 0);
        assertEquals("返回首页", ((TextView) circles.findViewById(R.id.carryOutView)).getText().toString());
        waitFor("honours", () -> traffic.last("getUserHonorsByUserId") != null);
        idle();
        click(circles, R.id.carryOutView);
        follow(circles, MainActivity.class);

        String me = String.valueOf(SpUtils.getLong(circles, "userId", 0));
        ChatServer.Conv reading = ChatServer.conversation(me, "GROUP", groupOf("亲子阅读会", token));
        assertEquals(me, reading.messages.get(reading.messages.size() - 1).sender);
        assertTrue(new String(reading.messages.get(reading.messages.size() - 1).data, StandardCharsets.UTF_8).contains("嗨~ 大家好我是小吴"));
        assertEquals(null, ChatServer.conversation(me, "GROUP", groupOf("华景跑团", token)));
    }

    /** Waits for the row showing the text and taps the view with the id in it (0: the text's own parent). */
    private static void tap(Activity activity, String text, int id) {
        View[] row = new View[1];
        waitFor(text, () -> (row[0] = find(activity.findViewById(R.id.recyclerView), text)) != null);
        View target = id == 0 ? (View) row[0].getParent() : ((View) row[0].getParent()).findViewById(id);
        target.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String groupOf(String circle, String token) throws Exception {
        for (com.google.gson.JsonElement e : call("GET", "/newapi/api/circle/page", null, token).getAsJsonArray("list")) {
            if (circle.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject().get("groupId").getAsString();
        }
        return null;
    }
}
