/*
 * Exercises neighbourhood groups: creating one through a sort, editing its name, nickname and
 * bulletin, joining by request, reading its QR code, managing members, and the community page.
 * Each test starts from twoResidents and often builds the group straight through the group API
 * with groupOf and inviteAddGroup. It then switches between the two users A and B and follows the
 * screens they open. groups and groupList reach the neighbourhood group list in the message
 * centre. createGroup walks the create screen, answering its album picker with a small in-memory
 * PNG.
 */
package com.company.shequ.social;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.CommSortSelectActivity;
import com.company.shequ.activity.CommunityHousingActivity;
import com.company.shequ.activity.CommunityHousingMyActivity;
import com.company.shequ.activity.CreateGroupActivity;
import com.company.shequ.activity.DeleteGroupMemberActivity;
import com.company.shequ.activity.FriendValidateActivity;
import com.company.shequ.activity.GroupBulletinActivity;
import com.company.shequ.activity.GroupDataActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.MoreMembersActivity;
import com.company.shequ.activity.NewFriendActivity;
import com.company.shequ.activity.PersonalHomeActivity;
import com.company.shequ.activity.QrCodeActivity;
import com.company.shequ.activity.ScanCodeActivity;
import com.company.shequ.activity.SelectFriendsActivity;
import com.company.shequ.activity.SetGroupNicknameActivity;
import com.company.shequ.activity.villagecommunity.VillageCommunityInfoActivity;
import com.company.shequ.fragment.AssociationFragment;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.fragment.NeighborhoodGroupFragment;

import com.company.shequ.g.b.BarcodeDecoder;
import com.google.gson.JsonElement;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class GroupsTest extends SocialTestBase {

    /** 张三 picks a sort and creates a group with an album picture; it opens, is renamed there and lists under 我的社群 → 邻里群. */
    @Test
    public void createdGroupOpensRenamesAndLists() throws Exception {
        MainActivity main = twoResidents();
        GroupDataActivity data = createGroup("跑步小组");
        // A new group's grid lists only the owner label and the creator's name.
        waitFor("owner listed", () -> texts(data.findViewById(R.id.grid_view)).equals(Arrays.asList("群主", "张三")));
        click(data, R.id.ll_edit_group);
        CreateGroupActivity edit = follow(data, CreateGroupActivity.class);
        type(edit, R.id.edit_group_name, "晨跑小组");
        click(edit, R.id.btn_submit);
        waitFor("saved", edit::isFinishing);
        back(data, edit);
        assertEquals("晨跑小组", text(data, R.id.tv_group_name));
        // The renamed group's grid still holds two cells: the owner and the invite cell.
        assertEquals(2, ((GridView) data.findViewById(R.id.grid_view)).getAdapter().getCount());

        // The list is reached through the message centre of the same main screen and must show the
        // new name.
        row(groupList(groups(main)), "晨跑小组");
    }

    /** The owner invites his friend 李四 from the member grid and sets his group nickname and the bulletin; the data screen shows them. */
    @Test
    public void ownerInvitesFriendAndSetsNicknameAndBulletin() throws Exception {
        twoResidents();
        // The friendship lets the second resident appear in the invite picker.
        befriend();
        GroupDataActivity data = createGroup("跑步小组");
        GridView grid = data.findViewById(R.id.grid_view);
        waitFor("invite cell", () -> grid.getChildCount() == 2);
        // Position 1 is the invite cell beside the owner, so this click opens the friend picker.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        SelectFriendsActivity select = follow(data, SelectFriendsActivity.class);
        tapRow(select.findViewById(R.id.rv_list), "李四");
        click(select, R.id.text_right);
        waitFor("invited", () -> "邀请成功".equals(latestToast()));
        // Once the invitation succeeds, the grid refreshes with the invited member.
        waitFor("李四 in the grid", () -> texts(grid).contains("李四"));

        click(data, R.id.ll_set_nickname);
        SetGroupNicknameActivity nickname = follow(data, SetGroupNicknameActivity.class);
        type(nickname, R.id.edit_nickname, "领跑员");
        click(nickname, R.id.btn_submit);
        waitFor("nickname saved", nickname::isFinishing);
        back(data, nickname);
        assertEquals("领跑员", text(data, R.id.tv_current_nickname));

        click(data, R.id.ll_bulletin);
        GroupBulletinActivity bulletin = follow(data, GroupBulletinActivity.class);
        type(bulletin, R.id.edit_content, "周六七点公园集合");
        click(bulletin, R.id.btn_submit);
        waitFor("bulletin saved", () -> "修改成功".equals(latestToast()));
        back(data, bulletin);
        click(data, R.id.ll_bulletin);
        // Reopening the bulletin screen shows the saved text in its edit field.
        assertEquals("周六七点公园集合", ((TextView) follow(data, GroupBulletinActivity.class).findViewById(R.id.edit_content)).getText().toString());
    }

    /** 李四 finds 张三's group under 我的社群 → 邻里群 and asks to join; once 张三 agrees under 新的朋友, the row opens the group chat. */
    @Test
    public void neighbourJoinsGroupOnceOwnerAgrees() throws Exception {
        twoResidents();
        // The group is created on the server for A, so B finds it without A's screens.
        long groupId = groupOf(A);
        CommunityHousingMyActivity mine = groups(switchTo(B));
        row(groupList(mine), "跑步小组").findViewById(R.id.btn_join).performClick();
        // The request screen's right button sends the join request.
        click(follow(mine, FriendValidateActivity.class), R.id.text_right);
        waitFor("request sent", () -> "请求发送成功".equals(latestToast()));

        MainActivity mainA = switchTo(A);
        // Tab 4 of the main screen holds the new-friends entry, where group join requests are
        // listed too.
        tab(mainA, 4).findViewById(R.id.ll_new_friend).performClick();
        NewFriendActivity requests = follow(mainA, NewFriendActivity.class);
        View request = row(requests.findViewById(R.id.base_list), "申请加入群：跑步小组");
        assertTrue(texts(request).contains("李四"));
        request.findViewById(R.id.btn_agree).performClick();
        // After agreeing, the request row reads 已添加.
        row(requests.findViewById(R.id.base_list), "已添加");

        mine = groups(switchTo(B));
        View joined = row(groupList(mine), "跑步小组");
        // As a member, B sees no join button, and tapping the row starts a group conversation URI
        // whose targetId is the group id.
        assertEquals(View.GONE, joined.findViewById(R.id.btn_join).getVisibility());
        joined.performClick();
        Uri chat = started(mine).getData();
        assertEquals("/conversation/group", chat.getPath());
        assertEquals(groupId + "", chat.getQueryParameter("targetId"));
    }

    /** The QR code 李四 gets from the group's data screen, read from its picture by the home scanner, opens that group's data screen, where he (invited meanwhile) quits. */
    @Test
    public void groupQrCodeOpensGroupDataWhereMemberQuits() throws Exception {
        twoResidents();
        long groupId = groupOf(A);
        MainActivity main = switchTo(B);
        CommunityHousingMyActivity mine = groups(main);
        row(groupList(mine), "跑步小组").performClick();
        GroupDataActivity data = follow(mine, GroupDataActivity.class);
        waitFor("group data", () -> texts(data.findViewById(R.id.tv_group_name)).contains("跑步小组"));
        click(data, R.id.btn_right);
        QrCodeActivity qr = follow(data, QrCodeActivity.class);
        ImageView code = qr.findViewById(R.id.img_qr_code);
        waitFor("QR code drawn", () -> code.getDrawable() instanceof BitmapDrawable);
        assertTrue(texts(screen(qr)).containsAll(Arrays.asList("群聊二维码", "跑步小组", "扫一扫二维码，加入群聊。")));

        // A invites B through the API before the scan, so the data screen the scan opens is a
        // member's view.
        call("POST", "/api/Group/inviteAddGroup", "{\"groupId\":" + groupId + ",\"userIds\":[" + userId(B) + "]}", token(A));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Tab 0's right header button opens the home scanner.
        tab(main, 0).findViewById(R.id.custom_btn_right).performClick();
        ScanCodeActivity scanner = follow(main, ScanCodeActivity.class);
        // The host's bitmaps keep no pixels through a picture file, so the picture's pixels are read as the album path reads them.
        BarcodeDecoder.decode(((BitmapDrawable) code.getDrawable()).getBitmap(), new BarcodeDecoder.DecodeListener() {
            @Override
            public void onSuccess(Result result) {
                // The decoded result goes to the scanner by the same handleResult a camera decode
                // uses.
                scanner.handleResult(result);
            }

            @Override
            public void onFailure() {
                fail("QR code not read");
            }
        });
        GroupDataActivity scanned = follow(scanner, GroupDataActivity.class);
        // The scan leads to the data screen of that group, with its id as M_ID.
        assertEquals(groupId, scanned.getIntent().getLongExtra("M_ID", 0));

        waitFor("member's view", () -> scanned.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
        // A circle page with circleId 1 is opened before the quit so that its closing can be
        // checked afterwards.
        VillageCommunityInfoActivity circle = launch(VillageCommunityInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VillageCommunityInfoActivity.class)
                .putExtra("circleId", "1"));
        click(scanned, R.id.btn_delete);
        confirm();
        waitFor("quit", () -> "退出成功".equals(latestToast()));
        assertTrue("a circle page open behind closes on a quit group", circle.isFinishing());
        // After the quit, the server lists only the owner among the members.
        assertEquals(1, call("POST", "/api/Group/getGroupMembers?groupId=" + groupId, null, token(A)).getAsJsonArray("data").size());
    }

    /** Under 更多成员 the owner makes an invited member manager and removes him again (he cannot tick himself); his own page offers no friend request. */
    @Test
    public void ownerRemovesInvitedMember() throws Exception {
        twoResidents();
        GroupDataActivity data = createGroup("跑步小组");
        // The created group's id is read from the data screen's M_ID extra.
        long groupId = data.getIntent().getLongExtra("M_ID", 0);
        call("POST", "/api/Group/inviteAddGroup", "{\"groupId\":" + groupId + ",\"userIds\":[" + userId(B) + "]}", token(A));
        waitFor("group data", () -> texts(data.findViewById(R.id.grid_view)).contains("张三"));
        click(data, R.id.ll_more_member);
        MoreMembersActivity members = follow(data, MoreMembersActivity.class);
        GridView grid = members.findViewById(R.id.grid_view);
        waitFor("both members", () -> texts(grid).containsAll(Arrays.asList("张三", "李四")));
        // Position 1 is the invited member; his personal page offers the manager menu item.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        menu(follow(members, PersonalHomeActivity.class), "设为管理员", null);
        waitFor("李四 made manager", () -> texts(grid).contains("管理员"));
        click(members, R.id.text_right);
        DeleteGroupMemberActivity delete = follow(members, DeleteGroupMemberActivity.class);
        RecyclerView list = delete.findViewById(R.id.rv_list);
        // The owner's row is tapped before the member's; the later grid check shows that only the
        // member was removed.
        tapRow(list, "张三");
        tapRow(list, "李四");
        click(delete, R.id.text_right);
        waitFor("removed", () -> "删除成功".equals(latestToast()));
        waitFor("李四 gone", () -> !texts(grid).contains("李四") && texts(grid).contains("张三"));

        // Position 0 is the owner's own cell; his own page hides both the friend request and the
        // more button.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PersonalHomeActivity own = follow(members, PersonalHomeActivity.class);
        waitFor("own page", () -> texts(own.findViewById(R.id.tv_username)).contains("张三"));
        assertEquals(View.GONE, own.findViewById(R.id.btn_add_friend).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.tv_more).getVisibility());
    }

    /** 小区社群 (opened as a group chat's 更多 opens it) shows the community's activities, its sorts lead to their groups, and its chat room opens. */
    @Test
    public void communityPageLeadsToSortGroupsAndChatRoom() throws Exception {
        MainActivity main = twoResidents();
        groupOf(A);
        // A type-5 push from A gives the community page an activity to list.
        call("POST", "/api/InformationPush/saveInformation", "{\"pushType\":5,\"pushTitle\":\"社区运动会\",\"pushContent\":\"周日上午开幕\"}", token(A));
        CommunityHousingActivity community = launch(CommunityHousingActivity.class,
                new Intent(main, CommunityHousingActivity.class).putExtra("chatFlag", true));
        row(fragment(community, BaseListFragment.class).findViewById(R.id.base_list), "周日上午开幕");
        waitFor("names", () -> texts(community.findViewById(R.id.tv_community_name)).contains("华景社区")
                && texts(community.findViewById(R.id.tv_street_name)).contains("石牌街道"));

        tap(community.findViewById(R.id.sliding_tabs), "小区社群");
        // Tapping the sort opens its groups screen, where the group from groupOf shows under 邻里群.
        tapRow(fragment(community, AssociationFragment.class).findViewById(R.id.rv_list), "亲子教育");
        CommunityHousingMyActivity sort = follow(community, CommunityHousingMyActivity.class);
        tap(sort.findViewById(R.id.qmuiTableSegment), "邻里群");
        row(groupList(sort), "跑步小组");

        click(community, R.id.ll_chat_room_community);
        // The chat room button starts a chatroom conversation URI titled after the community.
        Uri room = started(community).getData();
        assertEquals("/conversation/chatroom", room.getPath());
        assertEquals("华景社区聊天室", room.getQueryParameter("title"));
    }

    /** The owner's group 跑步小组 of the sort 亲子教育 (set-up); its id. */
    private long groupOf(String owner) throws Exception {
        long sort = 0;
        // Scans the sort list for 亲子教育; if it is absent, sort stays 0 and is sent as it is.
        for (JsonElement e : call("POST", "/api/menu/listCommSortOther", null, token(owner)).getAsJsonArray("data")) {
            if ("亲子教育".equals(e.getAsJsonObject().get("name").getAsString())) sort = e.getAsJsonObject().get("commSortId").getAsLong();
        }
        // Name and intro are fixed, and the new groupId is read from the response data.
        return call("POST", "/api/Group/createGroup", "{\"name\":\"跑步小组\",\"groupIntro\":\"每周一起跑\",\"commSortId\":" + sort + "}", token(owner))
                .getAsJsonObject("data").get("groupId").getAsLong();
    }

    /** 我的社群 (message centre) on its 邻里群 tab. */
    private static CommunityHousingMyActivity groups(MainActivity main) {
        // Tab 4's view2 entry opens the message centre's group screen.
        tab(main, 4).findViewById(R.id.view2).performClick();
        CommunityHousingMyActivity mine = follow(main, CommunityHousingMyActivity.class);
        tap(mine.findViewById(R.id.qmuiTableSegment), "邻里群");
        return mine;
    }

    private static RecyclerView groupList(CommunityHousingMyActivity mine) {
        // The list sits inside the activity's NeighborhoodGroupFragment.
        return fragment(mine, NeighborhoodGroupFragment.class).findViewById(R.id.recyclerView);
    }

    /** Creates a group through the sort list (its screen has no other entry) and returns its data screen. */
    private GroupDataActivity createGroup(String name) throws Exception {
        CommSortSelectActivity sorts = launch(CommSortSelectActivity.class);
        tapRow(sorts.findViewById(R.id.base_list), "亲子教育");
        CreateGroupActivity create = follow(sorts, CreateGroupActivity.class);
        click(create, R.id.img_upload);
        // Choosing the album makes the create screen start a picker for a result, which is read
        // from the shadow and answered by hand below.
        tapInDialog("从相册选择");
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 ARGB bitmap is compressed to PNG in memory and registered as the stream of a
        // media document URI, so the screen can read the picked picture.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(create.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // The picker answers RESULT_OK with that URI as its data.
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        type(create, R.id.edit_group_name, name);
        type(create, R.id.edit_group_intro, "每周一起跑");
        click(create, R.id.btn_submit);
        // Submitting the form opens the new group's data screen, which is returned.
        return follow(create, GroupDataActivity.class);
    }
}
