/*
 * Runs the neighbourhood-circle screens end to end on a tall screen, so the short lists keep every
 * row laid out. Each test registers residents and seeds circles, posts or friendships through HTTP
 * calls made with their tokens. It then logs in and walks the screens, following each started
 * activity and waiting for visible texts. The private helpers read a circle's data back from the
 * server, open the user's own circle page or the home directory, check that a chat intent uses the
 * rong scheme, and find the text field inside a dialog.
 */
package com.company.shequ.circle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.company.shequ.fragment.NeighborhoodCircleFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Neighbourhood circles. A tall screen keeps every row of the short lists laid out. */
@Config(qualifiers = "h2000dp")
public class CircleTest extends AppTestBase {

    @Test
    public void circlePostIsListedLikedAndOpensItsCircle() throws Exception {
        // Registration returns the token that the server call below needs, and the post is saved
        // before login so the circle page loads it on first display.
        String token = registerResident("13900000021", "pass021", "小李");
        // pushType 4 with a chatId ties the post to a circle's group chat; the groupId comes from
        // circle 1's detail, and the row at the next check shows that circle as 华景跑团.
        call("POST", "/newapi/api/InformationPush/saveInformation", "{\"pushType\":4,\"pushTitle\":\"周六跑步\",\"pushContent\":\"七点集合\",\"chatId\":\""
                + detail(1, token).get("groupId").getAsString() + "\"}", token);
        CommunityHousingMyActivity housing = myCircles(loginAs("13900000021", "pass021"));
        View page = circlePage(housing);
        View post = row(page, "周六跑步");
        // Before any like, the post's row shows its circle's name and a praise count of 0.
        assertTrue(texts(post).containsAll(Arrays.asList("华景跑团", "0")));
        post.findViewById(R.id.ll_praise).performClick();
        // The count on the same row rises to 1 after the click, without the list being reopened.
        assertTrue(texts(post).contains("1"));
        // Clicking the body of the post opens its circle; the detail page must show the post with
        // the count 1, so the like is seen on a freshly loaded screen.
        post.findViewById(R.id.constraninLayout).performClick();
        View circle = screen(follow(housing, CircleDetailsActivity.class));
        waitFor("circle with the liked post", () -> texts(circle).containsAll(Arrays.asList("华景跑团", "周六跑步", "1")));
    }

    @Test
    public void createdCircleOpensAndIsListed() throws Exception {
        registerResident("13900000011", "pass011", "小王");
        MainActivity main = loginAs("13900000011", "pass011");
        CommunityHousingMyActivity housing = myCircles(main);
        // The "+" row of the user's circle page starts circle creation.
        row(circlePage(housing), "+").performClick();
        NewCircleActivity create = follow(housing, NewCircleActivity.class);
        View page = screen(create);
        waitFor("categories", () -> texts(page).contains("亲子教育"));
        // Next is pressed before any name is typed, so the form answers with a prompt asking for a
        // circle name.
        click(create, R.id.theNextStepView);
        assertTrue(dialogTexts().contains("请输入圈子名称"));
        // A category is picked before the name is typed; both are set when next is pressed again.
        row(page, "亲子教育").performClick();
        type(create, R.id.nameView, "楼下羽毛球");
        click(create, R.id.theNextStepView);
        waitFor("created", () -> dialogTexts().contains("创建成功"));
        // The success dialog has to be confirmed before the created circle's detail is followed.
        tap(dialog(), "确定");
        View details = screen(follow(create, CircleDetailsActivity.class));
        // A new circle shows the default scope text 本小区内, and its owner sees the owner-only 编辑 and
        // 邀请邻里 controls.
        waitFor("detail", () -> texts(details).containsAll(Arrays.asList("楼下羽毛球", "亲子教育", "本小区内", "编辑", "邀请邻里")));
        // Reopening the user's circles from the main screen loads the list again, so the new
        // circle has to come from the server.
        View again = circlePage(myCircles(main));
        waitFor("my circle", () -> texts(again).contains("楼下羽毛球"));
        assertTrue(texts(screen(directory(main))).contains("楼下羽毛球"));
    }

    @Test
    public void secondUserJoinsCircleAndGetsItsGroupChat() throws Exception {
        String owner = registerResident("13900000031", "pass031", "老张");
        // circleType 23 with showScope 3; a circle created this way shows the type 运动 on its
        // detail page, as the introduction test checks.
        call("POST", "/newapi/api/circle/create", "{\"title\":\"羽毛球\",\"circleType\":23,\"showScope\":3}", owner);
        registerResident("13900000032", "pass032", "小李");
        MainActivity main = loginAs("13900000032", "pass032");
        VillageCommunityActivity directory = directory(main);
        row(screen(directory), "羽毛球").performClick();
        CircleDetailsActivity details = follow(directory, CircleDetailsActivity.class);
        View page = screen(details);
        // A non-member sees 加入圈子. The checks below compare whole texts, so 加入圈子 does not count as
        // 加入.
        waitFor("detail", () -> texts(page).contains("加入圈子"));
        assertFalse(texts(page).contains("编辑"));
        assertFalse(texts(page).contains("加入"));
        // For a non-member this control joins the circle; afterwards it reads 邀请邻里 and the 加入
        // button appears, while 编辑 stays hidden.
        click(details, R.id.theInvitationView);
        waitFor("joined", () -> texts(page).containsAll(Arrays.asList("邀请邻里", "加入")));
        assertFalse(texts(page).contains("编辑"));
        tap(page, "加入");
        // 加入 starts the circle's group conversation through a rong URI with the path
        // /conversation/group.
        assertEquals("/conversation/group", nextChat(details).getData().getPath());
        main.selectTab(4);
        // After joining, the message tab lists the circle's group chat with a greeting that
        // carries the joiner's nickname.
        waitFor("group chat with the greeting", () -> texts(screen(main)).containsAll(Arrays.asList("羽毛球", "嗨~ 大家好我是小李")));
    }

    @Test
    public void ownerEditsIntroductionWithTextAndImageAndDeletesOne() throws Exception {
        String owner = registerResident("13900000041", "pass041", "老张");
        // The create call returns the new circle's id in data, which is used later to read the
        // stored introduction back.
        String circleId = call("POST", "/newapi/api/circle/create", "{\"title\":\"羽毛球\",\"circleType\":23,\"showScope\":3}", owner).get("data").getAsString();
        CommunityHousingMyActivity housing = myCircles(loginAs("13900000041", "pass041"));
        row(circlePage(housing), "羽毛球").performClick();
        // The row click only records the intent; building the detail from it through a controller
        // keeps a handle that can destroy the activity at the end.
        ActivityController<CircleDetailsActivity> opened = Robolectric.buildActivity(CircleDetailsActivity.class, started(housing)).setup();
        CircleDetailsActivity details = opened.get();
        View page = screen(details);
        // Type 23 is shown as 运动, which tells that the owner's detail has loaded.
        waitFor("owner detail", () -> texts(page).contains("运动"));
        tap(page, "编辑");
        CircleIntroductionActivity intro = follow(details, CircleIntroductionActivity.class);
        // Adds a text item and then an image item to the introduction list; idle lets the
        // RecyclerView bind them so that both holders exist.
        click(intro, R.id.textView);
        click(intro, R.id.imageView);
        idle();
        RecyclerView list = intro.findViewById(R.id.recyclerView);
        ((EditText) list.findViewById(R.id.editext)).setText("每周三晚上打球");
        // Position 1 is the image item; clicking its image opens the picker that pickPicture
        // answers.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        pickPicture(intro);
        click(intro, R.id.baocun);
        waitFor("saved", () -> dialogTexts().contains("保存成功"));
        tap(dialog(), "确定");
        // The still-open detail page shows the new text after the save without being reopened.
        waitFor("introduction shown", () -> texts(page).contains("每周三晚上打球"));
        JsonArray items = detail(circleId, owner).getAsJsonArray("contentList");
        // The server keeps the items in the order they were added: the image is at index 1 with
        // itemType 2, and its content is a link under the test server's /files/, so the picture
        // was uploaded before the save.
        assertEquals(2, items.get(1).getAsJsonObject().get("itemType").getAsInt());
        assertTrue(items.get(1).getAsJsonObject().get("content").getAsString().startsWith(server.baseUrl() + "/files/"));
        tap(page, "编辑");
        intro = follow(details, CircleIntroductionActivity.class);
        list = intro.findViewById(R.id.recyclerView);
        idle();
        // Deleting the text item at position 0 in the editor updates both the open detail page and
        // the server at once, leaving one item.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteView).performClick();
        waitFor("text item deleted", () -> !texts(page).contains("每周三晚上打球"));
        assertEquals(1, detail(circleId, owner).getAsJsonArray("contentList").size());
        // a closed detail listens no more for saved introductions
        opened.destroy();
        // sendBroadcast returns false when no receiver is registered for the action, so this
        // proves the destroyed detail unregistered its QUANZI receiver.
        assertFalse(LocalBroadcastManager.getInstance(details).sendBroadcast(new Intent("QUANZI")));
    }

    @Test
    public void ownerEditsCircleAndInvitesFriend() throws Exception {
        String owner = registerResident("13900000061", "pass061", "老张");
        String friend = registerResident("13900000062", "pass062", "小李");
        // The friend's user id comes from their own profile and is later expected as the chat
        // target.
        String friendId = call("GET", "/newapi/api/user/getPerfectUserInfo", null, friend).getAsJsonObject("data").get("userId").getAsString();
        // The friendship makes the friend appear in the owner's invite list.
        befriend(owner, friendId, friend);
        String circleId = call("POST", "/newapi/api/circle/create", "{\"title\":\"羽毛球\",\"circleType\":23,\"showScope\":3}", owner).get("data").getAsString();
        CommunityHousingMyActivity housing = myCircles(loginAs("13900000061", "pass061"));
        row(circlePage(housing), "羽毛球").performClick();
        CircleDetailsActivity details = follow(housing, CircleDetailsActivity.class);
        View page = screen(details);
        waitFor("owner detail", () -> texts(page).contains("邀请邻里"));
        // Tapping the title opens a dialog with a text field; input finds that field within the
        // dialog.
        tap(page, "羽毛球");
        input(dialog()).setText("周三羽毛球");
        tap(dialog(), "确定");
        waitFor("renamed", () -> texts(page).contains("周三羽毛球"));
        // The title now reads 周三羽毛球, so under whole-text matching the only line still reading 羽毛球
        // is the group name.
        tap(page, "羽毛球"); // the group name's line
        input(dialog()).setText("羽毛球群");
        tap(dialog(), "确定");
        waitFor("group renamed", () -> texts(page).contains("羽毛球群"));
        tap(page, "设置");
        // 设置 opens the scope choices, and picking 同城 shows at once on the page.
        tap(dialog(), "同城");
        waitFor("scope changed", () -> texts(page).contains("同城"));
        tap(page, "拍照");
        pickPicture(details);
        // The cover upload is polled on the server until the circle's detail carries showImg.
        waitFor("cover uploaded", () -> detail(circleId, owner).has("showImg"));
        click(details, R.id.theInvitationView);
        InviteFriendsActivity invite = follow(details, InviteFriendsActivity.class);
        View friends = screen(invite);
        row(friends, "小李").performClick();
        Intent chat = nextChat(invite);
        // Choosing a friend starts a rong chat whose targetId is that friend's user id.
        assertEquals(friendId, chat.getData().getQueryParameter("targetId"));
        MainActivity friendMain = switchTo("13900000062", "pass062");
        friendMain.selectTab(4);
        // Logged in as the friend, the message tab shows the inviter's name next to the invitation
        // placeholder text.
        waitFor("circle invitation", () -> texts(screen(friendMain)).containsAll(Arrays.asList("老张", "[圈子邀请信息]")));
    }

    @Test
    public void directoryListsCirclesOfAType() throws Exception {
        registerResident("13900000051", "pass051", "小赵");
        VillageCommunityActivity directory = directory(loginAs("13900000051", "pass051"));
        row(screen(directory), "运动").performClick();
        VillageCommunityTypeListActivity sport = follow(directory, VillageCommunityTypeListActivity.class);
        View page = screen(sport);
        waitFor("sport circles", () -> texts(page).contains("华景跑团"));
        // The type list holds only circles of that type, so a circle of another type is absent.
        assertFalse(texts(page).contains("亲子阅读会"));
        row(page, "华景跑团").performClick();
        View details = screen(follow(sport, CircleDetailsActivity.class));
        // The seeded circle opens showing the member controls 邀请邻里 and 加入 rather than 加入圈子.
        waitFor("member detail", () -> texts(details).containsAll(Arrays.asList("华景跑团", "运动", "邀请邻里", "加入")));
    }

    /**
     * circleId is an Object so that both the seeded numeric id and the String ids returned by
     * create build the path; the result is the response's data object.
     */
    private JsonObject detail(Object circleId, String token) throws Exception {
        return call("GET", "/newapi/api/circle/detail/" + circleId, null, token).getAsJsonObject("data");
    }

    /** Opens 消息 → 邻里圈子 and waits for the row of the user's circles. */
    private static CommunityHousingMyActivity myCircles(MainActivity main) {
        // Tab 4 is the message tab; idle lets it lay out before its view2 entry is clicked.
        main.selectTab(4);
        idle();
        click(main, R.id.view2);
        CommunityHousingMyActivity housing = follow(main, CommunityHousingMyActivity.class);
        // The "+" row is always present on the circle page, so seeing it means the page has
        // loaded.
        waitFor("my circles", () -> texts(circlePage(housing)).contains("+"));
        return housing;
    }

    private static View circlePage(CommunityHousingMyActivity housing) {
        return fragment(housing, NeighborhoodCircleFragment.class);
    }

    /** Opens the home grid's 社区圈子 entry and waits for its list. */
    private static VillageCommunityActivity directory(MainActivity main) {
        // Tab 4 is selected before tab 0's grid is searched for the 社区圈子 entry.
        main.selectTab(4);
        row(tab(main, 0), "社区圈子").performClick();
        VillageCommunityActivity directory = follow(main, VillageCommunityActivity.class);
        // The directory counts as loaded once its list shows the end-of-data text.
        waitText(directory, "没有更多数据");
        return directory;
    }

    private static Intent nextChat(Activity from) {
        Intent intent = started(from);
        // Chat screens are opened through rong URIs, so the next started intent must have that
        // scheme.
        assertEquals("rong", intent.getData().getScheme());
        return intent;
    }

    private static EditText input(View v) {
        // Depth-first search in child order: the loop runs only while v is a ViewGroup, and the
        // first EditText found among the children is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = input(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        // A leaf is returned only when it is itself an EditText; otherwise null tells the caller
        // to keep searching.
        return v instanceof EditText ? (EditText) v : null;
    }

}
