/*
 * Registers a user through the API, completes both profile steps as that user, then logs in
 * through the UI and lands on the circle-sort screen. It picks sorts in the list and checks how a
 * row view looks when bound to another position. It moves on to the circles screen, taps one
 * circle and returns to the main screen. It then asks ChatServer for the user's group
 * conversations. One group must end with a greeting from this user, and the tapped circle's group
 * must have no conversation.
 */
package com.company.shequ.start;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.circle.CommunityCircleActivity;
import com.company.shequ.activity.circle.VillageTypeIdsActivity;
import com.company.shequ.util.SpUtils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import chatserver.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** At the first log-in a verified resident picks interest circles, joins them and greets each group. */
public class CircleTest extends AppTestBase {

    @Test
    public void pickedCirclesAreJoinedAndGreeted() throws Exception {
        // The token returned here authorises both profile calls, so they apply to the account just
        // registered.
        String token = register("13900000061", "abc123");
        call("POST", "/newapi/api/user/perfectUserInfoStepOne", "{\"nickName\":\"小吴\",\"villageId\":311,\"sex\":0}", token);
        call("POST", "/newapi/api/user/perfectUserInfoStepTwo", "{\"idCard\":\"440106198501012344\",\"realName\":\"吴明\",\"household\":true}", token);
        // Watching starts before log-in so that later requests, including the honours request
        // awaited below, are recorded.
        Traffic traffic = Traffic.watch();
        CommunityCircleActivity sorts = follow(logIn("13900000061", "abc123"), CommunityCircleActivity.class);

        RecyclerView list = sorts.findViewById(R.id.recyclerView);
        View sport = row(list, "运动");
        sport.findViewById(R.id.ll_check).performClick();
        // the picked row's view, bound again to another sort as on scrolling, shows that sort unpicked
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(sport), list.getChildViewHolder(row(list, "亲子教育")).getAdapterPosition());
        assertFalse(sport.findViewById(R.id.check).isSelected());
        // This clicks the same view again, which is now bound to the other sort's position.
        sport.findViewById(R.id.ll_check).performClick();
        click(sorts, R.id.textView);
        VillageTypeIdsActivity circles = follow(sorts, VillageTypeIdsActivity.class);
        tap(circles, "华景跑团");
        assertEquals("返回首页", text(circles, R.id.carryOutView));
        // The test waits until a getUserHonorsByUserId exchange is recorded, and idle() then runs
        // queued work before carryOutView is clicked.
        waitFor("honours", () -> traffic.last("getUserHonorsByUserId") != null);
        idle();
        click(circles, R.id.carryOutView);
        follow(circles, MainActivity.class);

        // The user id is read from shared preferences, defaulting to 0 when absent, and its text
        // form is the chat sender id.
        String me = String.valueOf(SpUtils.getLong(circles, "userId", 0));
        ChatServer.Conv reading = ChatServer.conversation(me, "GROUP", groupOf("亲子阅读会", token));
        assertEquals(me, reading.messages.get(reading.messages.size() - 1).sender);
        assertTrue(new String(reading.messages.get(reading.messages.size() - 1).data, StandardCharsets.UTF_8).contains("嗨~ 大家好我是小吴"));
        // A null conversation means ChatServer holds no group chat for this user with that
        // circle's group.
        assertEquals(null, ChatServer.conversation(me, "GROUP", groupOf("华景跑团", token)));
    }

    /**
     * Scans the list from /newapi/api/circle/page and returns the groupId of the first entry whose
     * title equals circle exactly, or null when none matches.
     */
    private String groupOf(String circle, String token) throws Exception {
        for (com.google.gson.JsonElement e : call("GET", "/newapi/api/circle/page", null, token).getAsJsonArray("list")) {
            if (circle.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject().get("groupId").getAsString();
        }
        return null;
    }
}
