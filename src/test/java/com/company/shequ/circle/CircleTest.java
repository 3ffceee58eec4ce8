package com.company.shequ.circle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.CommunityHousingMyActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.circle.CircleDetailsActivity;
import com.company.shequ.activity.circle.CircleIntroductionActivity;
import com.company.shequ.activity.circle.NewCircleActivity;
import com.company.shequ.activity.invite.InviteFriendsActivity;
import com.company.shequ.activity.villagecommunity.VillageCommunityActivity;
import com.company.shequ.activity.villagecommunity.VillageCommunityTypeListActivity;
import com.company.shequ.fragment.HomeFragment;
import com.company.shequ.fragment.NeighborhoodCircleFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 33–36: neighbourhood circles. A tall screen keeps every row of the short lists laid out. */
@Config(qualifiers = "h2000dp")
public class CircleTest extends AppTestBase {

    @Test
    public void circlePostIsListedLikedAndOpensItsCircle() throws Exception {
        String token = registerResident("13900000021", "pass021", "小李");
        call("POST", "/newapi/api/InformationPush/saveInformation", "{\"pushType\":4,\"pushTitle\":\"周六跑步\",\"pushContent\":\"七点集合\",\"chatId\":\""
                + detail(1, token).get("groupId").getAsString() + "\"}", token);
        CommunityHousingMyActivity housing = myCircles(loginAs("13900000021", "pass021"));
        View page = circlePage(housing);
        waitFor("post", () -> texts(page).contains("周六跑步"));
        View post = find(page, "周六跑步", true);
        assertTrue(texts(post).containsAll(Arrays.asList("华景跑团", "0")));
        post.findViewById(R.id.ll_praise).performClick();
        assertTrue(texts(post).contains("1"));
        post.findViewById(R.id.constraninLayout).performClick();
        View circle = follow(housing, CircleDetailsActivity.class).getWindow().getDecorView();
        waitFor("circle with the liked post", () -> texts(circle).containsAll(Arrays.asList("华景跑团", "周六跑步", "1")));
    }

    @Test
    public void createdCircleOpensAndIsListed() throws Exception {
        registerResident("13900000011", "pass011", "小王");
        MainActivity main = loginAs("13900000011", "pass011");
        CommunityHousingMyActivity housing = myCircles(main);
        clickRow(circlePage(housing), "+");
        NewCircleActivity create = follow(housing, NewCircleActivity.class);
        View page = create.getWindow().getDecorView();
        waitFor("categories", () -> texts(page).contains("亲子教育"));
        click(create, R.id.theNextStepView);
        assertTrue(dialogTexts().contains("请输入圈子名称"));
        clickRow(page, "亲子教育");
        type(create, R.id.nameView, "楼下羽毛球");
        click(create, R.id.theNextStepView);
        waitFor("created", () -> dialogTexts().contains("创建成功"));
        clickText(dialog(), "确定");
        View details = follow(create, CircleDetailsActivity.class).getWindow().getDecorView();
        waitFor("detail", () -> texts(details).containsAll(Arrays.asList("楼下羽毛球", "亲子教育", "本小区内", "编辑", "邀请邻里")));
        View again = circlePage(myCircles(main));
        waitFor("my circle", () -> texts(again).contains("楼下羽毛球"));
        assertTrue(texts(directory(main).getWindow().getDecorView()).contains("楼下羽毛球"));
    }

    @Test
    public void secondUserJoinsCircleAndGetsItsGroupChat() throws Exception {
        String owner = registerResident("13900000031", "pass031", "老张");
        call("POST", "/newapi/api/circle/create", "{\"title\":\"羽毛球\",\"circleType\":23,\"showScope\":3}", owner);
        registerResident("13900000032", "pass032", "小李");
        MainActivity main = loginAs("13900000032", "pass032");
        VillageCommunityActivity directory = directory(main);
        clickRow(directory.getWindow().getDecorView(), "羽毛球");
        CircleDetailsActivity details = follow(directory, CircleDetailsActivity.class);
        View page = details.getWindow().getDecorView();
        waitFor("detail", () -> texts(page).contains("加入圈子"));
        assertFalse(texts(page).contains("编辑"));
        assertFalse(texts(page).contains("加入"));
        click(details, R.id.theInvitationView);
        waitFor("joined", () -> texts(page).containsAll(Arrays.asList("邀请邻里", "加入")));
        assertFalse(texts(page).contains("编辑"));
        clickText(page, "加入");
        assertEquals("/conversation/group", nextChat(details).getData().getPath());
        main.selectTab(4);
        waitFor("group chat with the greeting", () -> texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("羽毛球", "嗨~ 大家好我是小李")));
    }

    @Test
    public void ownerEditsIntroductionWithTextAndImageAndDeletesOne() throws Exception {
        String owner = registerResident("13900000041", "pass041", "老张");
        String circleId = call("POST", "/newapi/api/circle/create", "{\"title\":\"羽毛球\",\"circleType\":23,\"showScope\":3}", owner).get("data").getAsString();
        CommunityHousingMyActivity housing = myCircles(loginAs("13900000041", "pass041"));
        waitFor("my circle", () -> texts(circlePage(housing)).contains("羽毛球"));
        clickRow(circlePage(housing), "羽毛球");
        CircleDetailsActivity details = follow(housing, CircleDetailsActivity.class);
        View page = details.getWindow().getDecorView();
        waitFor("owner detail", () -> texts(page).contains("编辑"));
        clickText(page, "编辑");
        CircleIntroductionActivity intro = follow(details, CircleIntroductionActivity.class);
        click(intro, R.id.textView);
        click(intro, R.id.imageView);
        idle();
        RecyclerView list = intro.findViewById(R.id.recyclerView);
        ((EditText) list.findViewById(R.id.editext)).setText("每周三晚上打球");
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        pickPicture(intro);
        click(intro, R.id.baocun);
        waitFor("saved", () -> dialogTexts().contains("保存成功"));
        clickText(dialog(), "确定");
        waitFor("introduction shown", () -> texts(page).contains("每周三晚上打球"));
        JsonArray items = detail(circleId, owner).getAsJsonArray("contentList");
        assertEquals(2, items.get(1).getAsJsonObject().get("itemType").getAsInt());
        assertTrue(items.get(1).getAsJsonObject().get("content").getAsString().startsWith(server.baseUrl() + "/files/"));
        clickText(page, "编辑");
        intro = follow(details, CircleIntroductionActivity.class);
        list = intro.findViewById(R.id.recyclerView);
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteView).performClick();
        waitFor("text item deleted", () -> !texts(page).contains("每周三晚上打球"));
        assertEquals(1, detail(circleId, owner).getAsJsonArray("contentList").size());
    }

    @Test
    public void ownerEditsCircleAndInvitesFriend() throws Exception {
        String owner = registerResident("13900000061", "pass061", "老张");
        String friend = registerResident("13900000062", "pass062", "小李");
        String friendId = call("GET", "/newapi/api/user/getPerfectUserInfo", null, friend).getAsJsonObject("data").get("userId").getAsString();
        befriend(owner, friendId, friend);
        String circleId = call("POST", "/newapi/api/circle/create", "{\"title\":\"羽毛球\",\"circleType\":23,\"showScope\":3}", owner).get("data").getAsString();
        CommunityHousingMyActivity housing = myCircles(loginAs("13900000061", "pass061"));
        waitFor("my circle", () -> texts(circlePage(housing)).contains("羽毛球"));
        clickRow(circlePage(housing), "羽毛球");
        CircleDetailsActivity details = follow(housing, CircleDetailsActivity.class);
        View page = details.getWindow().getDecorView();
        waitFor("owner detail", () -> texts(page).contains("邀请邻里"));
        clickText(page, "羽毛球");
        input(dialog()).setText("周三羽毛球");
        clickText(dialog(), "确定");
        waitFor("renamed", () -> texts(page).contains("周三羽毛球"));
        clickText(page, "设置");
        clickText(dialog(), "同城");
        waitFor("scope changed", () -> texts(page).contains("同城"));
        clickText(page, "拍照");
        pickPicture(details);
        waitFor("cover uploaded", () -> detail(circleId, owner).has("showImg"));
        click(details, R.id.theInvitationView);
        InviteFriendsActivity invite = follow(details, InviteFriendsActivity.class);
        View friends = invite.getWindow().getDecorView();
        waitFor("friends", () -> texts(friends).contains("小李"));
        clickRow(friends, "小李");
        Intent chat = nextChat(invite);
        assertEquals(friendId, chat.getData().getQueryParameter("targetId"));
        MainActivity friendMain = loginAs("13900000062", "pass062");
        friendMain.selectTab(4);
        waitFor("circle invitation", () -> texts(friendMain.getWindow().getDecorView()).containsAll(Arrays.asList("老张", "[圈子邀请信息]")));
    }

    @Test
    public void directoryListsCirclesOfAType() throws Exception {
        registerResident("13900000051", "pass051", "小赵");
        VillageCommunityActivity directory = directory(loginAs("13900000051", "pass051"));
        clickRow(directory.getWindow().getDecorView(), "运动");
        VillageCommunityTypeListActivity sport = follow(directory, VillageCommunityTypeListActivity.class);
        View page = sport.getWindow().getDecorView();
        waitFor("sport circles", () -> texts(page).contains("华景跑团"));
        assertFalse(texts(page).contains("亲子阅读会"));
        clickRow(page, "华景跑团");
        View details = follow(sport, CircleDetailsActivity.class).getWindow().getDecorView();
        waitFor("member detail", () -> texts(details).containsAll(Arrays.asList("华景跑团", "运动", "邀请邻里", "加入")));
    }

    private JsonObject detail(Object circleId, String token) throws Exception {
        return call("GET", "/newapi/api/circle/detail/" + circleId, null, token).getAsJsonObject("data");
    }

    /** Opens 消息 → 邻里圈子 and waits for the row of the user's circles. */
    private static CommunityHousingMyActivity myCircles(MainActivity main) {
        main.selectTab(4);
        idle();
        click(main, R.id.view2);
        CommunityHousingMyActivity housing = follow(main, CommunityHousingMyActivity.class);
        waitFor("my circles", () -> texts(circlePage(housing)).contains("+"));
        return housing;
    }

    private static View circlePage(CommunityHousingMyActivity housing) {
        for (Fragment f : housing.getSupportFragmentManager().getFragments()) if (f instanceof NeighborhoodCircleFragment) return f.getView();
        return null;
    }

    /** Opens the home grid's 社区圈子 entry and waits for its list. */
    private static VillageCommunityActivity directory(MainActivity main) {
        main.selectTab(4);
        main.selectTab(0);
        View home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = f.getView();
        View grid = home;
        waitFor("home grid", () -> texts(grid).contains("社区圈子"));
        clickRow(grid, "社区圈子");
        VillageCommunityActivity directory = follow(main, VillageCommunityActivity.class);
        waitFor("directory", () -> texts(directory.getWindow().getDecorView()).contains("没有更多数据"));
        return directory;
    }

    /** Answers the picture picker the screen opened with a small picture file. */
    private static void pickPicture(Activity activity) throws Exception {
        File picture = File.createTempFile("picture", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static Intent nextChat(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals("rong", intent.getData().getScheme());
        return intent;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the list row (a direct child of a RecyclerView) that shows the text. */
    private static void clickRow(View root, String text) {
        View row = find(root, text, true);
        assertTrue("row " + text, row != null);
        row.performClick();
        idle();
    }

    /** Clicks the view showing exactly the text (or its nearest clickable parent). */
    private static void clickText(View root, String text) {
        View v = find(root, text, false);
        assertTrue("text " + text, v != null);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static EditText input(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = input(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return v instanceof EditText ? (EditText) v : null;
    }

    /** The innermost visible row (or text view) showing the text. */
    private static View find(View v, String text, boolean row) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, row);
                if (found != null) return found;
            }
        }
        return (row ? v.getParent() instanceof RecyclerView && texts(v).contains(text) : v instanceof TextView && text.equals(((TextView) v).getText().toString())) ? v : null;
    }
}
