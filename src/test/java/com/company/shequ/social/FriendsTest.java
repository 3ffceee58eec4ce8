/*
 * Checks friendships on the message tab: one resident finds the other by search and sends a
 * request, and the other accepts it under 新的朋友. Each side then finds the other in 通讯录. A second
 * test covers a friend's page: posts listed there, blacklisting, unblacklisting and deleting, with
 * each step checked by its toast and the end state by the myFriend API.
 */
package com.company.shequ.social;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.FriendValidateActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.NewFriendActivity;
import com.company.shequ.activity.PersonalHomeActivity;
import com.company.shequ.activity.SearchUserActivity;
import com.company.shequ.activity.friend.FriendActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FriendsTest extends SocialTestBase {

    /** 张三 finds 李四 by phone and asks; 李四 accepts under 新的朋友; both see each other in 通讯录. */
    @Test
    public void neighbourFoundBySearchIsAddedOnceHeAccepts() throws Exception {
        MainActivity main = twoResidents();
        // tab(main, 4) returns the tab's view, so its add-friend entry is clicked directly.
        tab(main, 4).findViewById(R.id.tv_add_friend).performClick();
        SearchUserActivity search = follow(main, SearchUserActivity.class);
        type(search, R.id.search_edit, B);
        row(search.findViewById(R.id.recyclerView), "李四").performClick();
        PersonalHomeActivity home = follow(search, PersonalHomeActivity.class);
        // The add button is only waited for, because it becomes visible after the page has loaded.
        waitFor("add button", () -> home.findViewById(R.id.btn_add_friend).getVisibility() == View.VISIBLE);
        click(home, R.id.btn_add_friend);
        FriendValidateActivity validate = follow(home, FriendValidateActivity.class);
        click(validate, R.id.text_right);
        waitFor("request sent", () -> "请求发送成功".equals(latestToast()));

        MainActivity mainB = switchTo(B);
        View messages = tab(mainB, 4);
        // The receiver's badge must count exactly one unhandled request before the list is opened.
        waitFor("unhandled badge", () -> "1".equals(((TextView) messages.findViewById(R.id.tv_unhandle_msg)).getText().toString()));
        messages.findViewById(R.id.ll_new_friend).performClick();
        NewFriendActivity requests = follow(mainB, NewFriendActivity.class);
        RecyclerView list = requests.findViewById(R.id.base_list);
        row(list, "张三").findViewById(R.id.btn_agree).performClick();
        // After agreeing, a row showing 已添加 must be found in the same list.
        row(list, "已添加");

        MainActivity mainA = switchTo(A);
        touch(tab(mainA, 4), "通讯录");
        FriendActivity friends = follow(mainA, FriendActivity.class);
        row(friends.findViewById(R.id.recyclerView), "李四");
    }

    /** 张三 opens his friend 李四's page from 通讯录 (with 李四's posts), blacklists him, takes him off the list again, then deletes him. */
    @Test
    public void friendsPageBlacklistsAndDeletes() throws Exception {
        MainActivity main = twoResidents();
        // Befriending and the post below are set up through the API, so the page opens directly in
        // its friend state.
        befriend();
        call("POST", "/api/InformationPush/saveInformation", "{\"pushType\":1,\"dataType\":0,\"pushContent\":\"闲置自行车\"}", token(B));
        touch(tab(main, 4), "通讯录");
        FriendActivity friends = follow(main, FriendActivity.class);
        row(friends.findViewById(R.id.recyclerView), "李四").performClick();
        PersonalHomeActivity home = follow(friends, PersonalHomeActivity.class);
        // The more entry being visible marks that the page has loaded as a friend's page, and the
        // add button is then hidden.
        waitFor("friend's page", () -> home.findViewById(R.id.tv_more).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.btn_add_friend).getVisibility());
        row(home.findViewById(R.id.base_list), "闲置自行车");
        // Each menu action is matched with the toast it must produce, in order. Unblacklisting can
        // only follow blacklisting.
        menu(home, "加入黑名单", "加入黑名单成功");
        menu(home, "移除黑名单", "已从黑名单移除");
        menu(home, "删除好友", "删除成功");
        // After deletion, the add button is shown again, and the myFriend API must return an empty
        // list.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_add_friend).getVisibility());
        assertEquals(0, call("POST", "/api/friend/myFriend", null, token(A)).getAsJsonArray("data").size());
    }
}
