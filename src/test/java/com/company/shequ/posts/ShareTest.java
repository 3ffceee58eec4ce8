/*
 * Shares a published post with a friend and checks that it lands in the friend's private chat on
 * the test chat server as a custom card message. The owner publishes the drill post, and a second
 * resident is befriended with the owner. That resident opens the detail, chooses person sharing
 * and picks the owner. The type screen then closes with the picker's result.
 */
package com.company.shequ.posts;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.SelectShareTypeActivity;
import com.company.shequ.activity.ShareSelectFriendActivity;

import org.junit.Test;

import chatserver.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTestBase {

    @Test
    public void postSharedToFriendArrivesAsCardInTheirChat() throws Exception {
        String ownerToken = registerResident("13900000012", "pass123", "老李");
        long id = publish(ownerToken, BorrowTest.DRILL);
        // The owner's user id is read from the post details, fetched without a token.
        String owner = call("POST", "/api/InformationPush/infoDetails?infomationPushId=" + id, null, null).getAsJsonObject("data").get("userId").getAsString();
        befriend(registerResident("13900000011", "pass123", "小王"), owner, ownerToken);
        loginAs("13900000011", "pass123");
        CommListDetailActivity detail = openDetail(id, 1);
        click(detail, R.id.ll_more);
        SelectShareTypeActivity type = follow(detail, SelectShareTypeActivity.class);
        click(type, R.id.rb_person);
        click(type, R.id.next_step);
        ShareSelectFriendActivity friends = follow(type, ShareSelectFriendActivity.class);
        assertFalse("the type screen stays open under the picker, for its result", type.isFinishing());
        tapRow(screen(friends), "老李");
        waitFor("shared", friends::isFinishing);
        assertEquals("分享成功", latestToast());
        back(type, friends);
        assertTrue(type.isFinishing());
        // The type screen must finish with result code 211 once the picker has shared.
        assertEquals(211, shadowOf(type).getResultCode());
        ChatServer.Conv chat = null;
        // The last PRIVATE conversation of the owner is kept; its newest stored message must be
        // the card.
        for (ChatServer.Conv c : ChatServer.conversations(owner)) if (c.type.equals("PRIVATE")) chat = c;
        ChatServer.Stored card = chat.messages.get(chat.messages.size() - 1);
        assertEquals("app:CustomInfoMsg", card.objectName);
        // The card's bytes are decoded as UTF-8 and must contain the post's title.
        assertTrue(new String(card.data, "UTF-8").contains("家用电钻"));
    }
}
