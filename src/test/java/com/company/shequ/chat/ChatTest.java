/*
 * Drives the app's chat screens against the test server through Robolectric, with the helpers of
 * AppTestBase. Before each test two residents are registered in circle 1, and their ids, tokens
 * and group id are kept in fields. Most tests log in as A, then open a chat through the RongIM
 * client and follow the screen it starts. They type through the chat's input bar with send and
 * check the texts shown, the screens started and what the server stores. sendAs and consult send
 * as whoever the chat client is connected as, so they run only after a log-in. The last test needs
 * no screen: it checks that the app's message types come back unchanged from their own encoding.
 */
package com.company.shequ.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.ConversationActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.MyConversationActivity;
import com.company.shequ.activity.PublishDataActivity;
import com.company.shequ.activity.SearchChattingDetailActivity;
import com.company.shequ.activity.UserDetailActivity;
import com.company.shequ.activity.evaluation.EvaluationActivity;
import com.company.shequ.message.CircleDetailsMessage;
import com.company.shequ.message.MyCustomMessage;
import com.company.shequ.message.MyTipsMessage;
import com.company.shequ.message.TextViewMessage;
import com.company.shequ.view.VoiceRecordDialog2;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.tools.RongWebviewActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chatting, the message centre, publishing from a chat, chat settings and history search, the app's chat plugins and message types. */
public class ChatTest extends AppTestBase {

    /** Residents 小明 (A, who logs in) and 小红 (B), both in circle 1's group. */
    private String a, b, tokenA, tokenB, group;

    @Before
    public void twoResidents() throws Exception {
        tokenB = registerResident("13900000012", "pass12", "小红");
        tokenA = registerResident("13900000011", "pass11", "小明");
        // The tokens come from registration, but the user ids are read from a fresh log-in answer,
        // as strings, because the chat client takes targets and mentions as strings.
        a = user("13900000011", "pass11").get("userId").getAsString();
        b = user("13900000012", "pass12").get("userId").getAsString();
        // Circle 1 was joined during registration; calling join again only to read its answer, the
        // first entry of data is kept as the group chat's id.
        group = call("POST", "/newapi/api/circle/joinmore?circleIds=1", null, tokenA).getAsJsonArray("data").get(0).getAsString();
    }

    /** Sends a text as the logged-in user through the chat client (set-up). */
    private static void sendAs(Conversation.ConversationType type, String target, String text) {
        // Null push text, push data and callback: nothing waits for delivery, so the tests that
        // use it wait for the text to show instead.
        RongIM.getInstance().sendMessage(Message.obtain(target, type, TextMessage.obtain(text)), null, null, null);
    }

    @Test
    public void textSentInPrivateChatShowsThereAndInMessageTab() throws Exception {
        MainActivity main = loginAs("13900000011", "pass11");
        RongIM.getInstance().startPrivateChat(main, b, "小红");
        ConversationActivity chat = follow(main, ConversationActivity.class);
        // A blank text is sent first, so the count below checks that only the real text shows once
        // after it.
        send(chat, "   ");
        send(chat, "你好邻居");
        idle();
        List<String> shown = texts(screen(chat));
        assertEquals(1, Collections.frequency(shown, "你好邻居"));
        assertTrue(shown.contains("小红"));
        // Tab 4 holds the conversation list in frame_msg_content; the row must show both the
        // partner's name and the last text.
        main.selectTab(4);
        waitFor("the chat in the message tab", () -> texts(main.findViewById(R.id.frame_msg_content)).containsAll(List.of("小红", "你好邻居")));
        // The plugin toggle is clicked directly through its field to open the panel of plugins
        // below the input.
        find(screen(chat), RongExtension.class).mPluginToggle.performClick();
        // the app's plugins replace the default module's: each is offered once
        shown = texts(screen(chat));
        for (String plugin : List.of("位置", "相约", "活动")) assertEquals(plugin, 1, Collections.frequency(shown, plugin));
        find(screen(chat), "相约").performClick();
        // a meet-up published from the chat goes into the chat's top bar of latest posts
        PublishDataActivity publish = follow(chat, PublishDataActivity.class);
        type(publish, R.id.edit_title, "周六晨跑");
        type(publish, R.id.edit_content, "华景公园集合");
        type(publish, R.id.edit_start_time, "2030-05-04 07:00");
        click(publish, R.id.btn_submit);
        waitFor("the post in the top bar", () -> find(chat.findViewById(R.id.ll_push_info), "周六晨跑") != null);
        // a link in a text opens its page in the kit's web page screen
        String link = server.baseUrl() + "/contentBulletin?informationId=1";
        send(chat, link);
        idle();
        TextView linked = find(screen(chat), link);
        // The press and release go to the text view itself at (5,5), inside its first characters,
        // so the link span under the touch handles it, as a finger's tap would.
        long t = SystemClock.uptimeMillis();
        linked.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        linked.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // The kit's screen is found through follow and its WebView's last loaded address must
        // equal the sent link.
        assertEquals(link, shadowOf(find(screen(follow(chat, RongWebviewActivity.class)), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void messageTabCountsUnreadNoticesAndListsItsConversationTypes() throws Exception {
        // B's friend request is made before A logs in, so it is already pending when the main
        // screen loads its counts.
        call("POST", "/api/friend/addFriend?friendUserId=" + a + "&remark=hi", null, tokenB);
        MainActivity main = loginAs("13900000011", "pass11");
        sendAs(Conversation.ConversationType.GROUP, group, "群里好");
        sendAs(Conversation.ConversationType.CHATROOM, "room1", "聊天室好");
        main.selectTab(4);
        waitFor("unread count on the tab", () -> texts(main.findViewById(R.id.ll_tabs)).contains("消息(1)"));
        waitFor("the group chat", () -> texts(main.findViewById(R.id.frame_msg_content)).contains("群里好"));
        // A chatroom text reaches the client like the group text, but its conversation must not be
        // listed in the tab.
        assertFalse(texts(main.findViewById(R.id.frame_msg_content)).contains("聊天室好"));
    }

    @Test
    public void groupChatMentionsPickedMemberAndShowsVoicePostCardThatOpensItsDetail() throws Exception {
        MainActivity main = loginAs("13900000011", "pass11");
        // Permissions and the three-second clip length for the player are set before the chat
        // opens, as the voice plugin checks them.
        allowRecording();
        RongIM.getInstance().startGroupChat(main, group, "邻里圈");
        ConversationActivity chat = follow(main, ConversationActivity.class);
        EditText input = find(screen(chat), RongExtension.class).getInputEditText();
        // Typing "@" in a group chat opens a picker dialog of the group's members; picking one
        // writes "@name " with a trailing space into the input.
        input.getText().append("@");
        waitFor("the members offered", () -> dialogTexts().contains("小红"));
        tapRow(dialog(), "小红");
        assertEquals("@小红 ", input.getText().toString());
        send(chat, input.getText() + "周六见");
        ListView messages = chat.findViewById(R.id.rc_list);
        waitFor("the sent mention", () -> messages.getCount() > 0);
        // The last item of the message list is the text just sent; its mention data must name B's
        // id alone.
        UIMessage sent = (UIMessage) messages.getItemAtPosition(messages.getCount() - 1);
        assertEquals(List.of(b), sent.getContent().getMentionedInfo().getMentionedUserIdList());
        click(chat, R.id.custom_voice_yueba);
        VoiceRecordDialog2 dialog = (VoiceRecordDialog2) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof VoiceRecordDialog2).findFirst().get();
        waitFor("quick appointment tabs", () -> texts(dialog.getWindow().getDecorView()).contains("约跑步"));
        // Sending before anything is recorded is refused with a toast.
        dialog.findViewById(R.id.btn_send).performClick();
        assertEquals("没有找到快速约吧语音", latestToast());
        // hold the record button for three seconds; the microphone hears text the stand-in recognises
        long t = SystemClock.uptimeMillis();
        // The press starts recording into the dialog's private recordPath, read by reflection; the
        // clip's bytes are then replaced by the words, which the server's speech service reads
        // back as text.
        dialog.findViewById(R.id.iv_recording).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Field path = VoiceRecordDialog2.class.getDeclaredField("recordPath");
        path.setAccessible(true);
        Files.write(new File((String) path.get(dialog)).toPath(), "周六一起跑步".getBytes(StandardCharsets.UTF_8));
        // The finish click comes at least 2.5 seconds after the press, so the recording is long
        // enough to be kept.
        long end = System.currentTimeMillis() + 2500;
        waitFor("three seconds of recording", () -> System.currentTimeMillis() > end);
        dialog.findViewById(R.id.btn_finish).performClick();
        waitFor("recognised text", () -> "周六一起跑步".equals(((EditText) dialog.findViewById(R.id.tv_voice)).getText().toString()));
        dialog.findViewById(R.id.btn_send).performClick();
        View list = chat.findViewById(R.id.rc_list);
        // The card shows the recognised words and the category label of the quick tab.
        waitFor("the post card", () -> texts(list).containsAll(List.of("周六一起跑步", "找人玩-约跑步")));
        tapRow(list, "周六一起跑步");
        CommListDetailActivity detail = follow(chat, CommListDetailActivity.class);
        // The post the voice message created is the group's latest post on the server
        // (chatType=1); the detail screen the card opens must carry its id as M_ID.
        long post = call("POST", "/api/InformationPush/getChatLatest?chatId=" + group + "&chatType=1", null, tokenA)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("infomationPushId").getAsLong();
        assertEquals(post, detail.getIntent().getLongExtra("M_ID", 0));
    }

    @Test
    public void userDetailClearsChatHistoryAndOpensChatWithFriend() throws Exception {
        // B asks and A accepts, so the detail screen shows friend actions such as starting a chat
        // and pinning.
        befriend(tokenB, a, tokenA);
        loginAs("13900000011", "pass11");
        sendAs(Conversation.ConversationType.PRIVATE, b, "周末去爬山");
        // M_ID is the other user's id as a long.
        UserDetailActivity detail = launch(UserDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("M_ID", Long.parseLong(b)));
        waitFor("the friend's details", () -> texts(screen(detail)).containsAll(List.of("小红", "开始聊天", "会话置顶")));
        click(detail, R.id.ll_clear_messages);
        confirm();
        // The toast is the only sign the history was cleared before the chat opens.
        waitFor("cleared", () -> "清除成功".equals(latestToast()));
        click(detail, R.id.btn_chat_or_add_friend);
        ConversationActivity chat = follow(detail, ConversationActivity.class);
        idle();
        assertFalse(texts(screen(chat)).contains("周末去爬山"));
    }

    @Test
    public void historySearchFindsSentMessageAndOpensChatAtIt() throws Exception {
        loginAs("13900000011", "pass11");
        sendAs(Conversation.ConversationType.PRIVATE, b, "周末去爬山");
        UserDetailActivity detail = launch(UserDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("M_ID", Long.parseLong(b)));
        // Without befriend, the add-friend button is what shows once the details have loaded.
        waitText(detail, "加为好友");
        click(detail, R.id.ll_search_messages);
        SearchChattingDetailActivity search = follow(detail, SearchChattingDetailActivity.class);
        type(search, R.id.edit_search, "爬山");
        View results = search.findViewById(R.id.ac_lv_more_info_list_detail_info);
        waitFor("the match", () -> texts(results).contains("周末去爬山"));
        tapRow(results, "周末去爬山");
        ConversationActivity chat = follow(search, ConversationActivity.class);
        // A positive indexMessageTime tells the chat screen to open at the matched message rather
        // than at the end.
        assertTrue(chat.getIntent().getLongExtra("indexMessageTime", 0) > 0);
        idle();
        assertTrue(texts(screen(chat)).contains("周末去爬山"));
    }

    @Test
    public void closedConsultationLeavesMessageTab() throws Exception {
        MainActivity main = loginAs("13900000011", "pass11");
        String closed = consult("请问几点办公");
        consult("请问怎么办证");
        main.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "rong://com.company.shequ/myConversation/discussion?targetId=" + closed + "&title=网格员")));
        MyConversationActivity consultation = follow(main, MyConversationActivity.class);
        send(consultation, "好的谢谢");
        // After a text from the consultation's creator, the evaluation entry is shown; the record
        // must also be loaded before the click uses it.
        waitFor("the creator's evaluation entry", () -> consultation.findViewById(R.id.evaluationFragmentView).isShown());
        waitFor("the consultation's record", () -> consultation.conversationBean != null);
        click(consultation, R.id.evaluationFragmentView);
        Intent rate = shadowOf(consultation).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), rate.getComponent().getClassName());
        // userType 6 is the one consult stores in the consultation's record.
        assertEquals(6, rate.getIntExtra("userType", 0));
        // Closing and rating the first consultation on the server leaves only the second in the
        // message tab; its last text "好的谢谢" must be gone.
        call("POST", "/newapi/api/ry/message/closeMsg?msgUid=" + closed, null, tokenA);
        call("PUT", "/newapi/api/ry/message/comment/insert", "{\"msgUid\":\"" + closed + "\",\"commentType\":\"1\"}", tokenA);
        main.selectTab(4);
        waitFor("only the open consultation listed", () -> {
            List<String> rows = texts(main.findViewById(R.id.frame_msg_content));
            return rows.contains("请问怎么办证") && !rows.contains("好的谢谢");
        });
    }

    /** A consultation of the logged-in resident with worker 1, as the description screen starts it: the discussion, its record and first text. */
    private String consult(String text) throws Exception {
        // The array lets the callback hand out the id; on error it stays null and the wait below
        // fails after fifteen seconds.
        String[] id = new String[1];
        RongIM.getInstance().createDiscussion("网格员", List.of("1"), new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                id[0] = discussionId;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitFor("discussion", () -> id[0] != null);
        // The server's record is written before the first text, as the description screen does,
        // with the resident as sender and worker 1 as receiver.
        call("PUT", "/newapi/api/ry/message/insert", "{\"msgUid\":\"" + id[0] + "\",\"fromUserId\":\"" + a
                + "\",\"toUserId\":\"1\",\"content\":\"" + text + "\",\"type\":\"1\",\"userType\":6,\"objectName\":\"RC:TxtMsg\"}", tokenA);
        sendAs(Conversation.ConversationType.DISCUSSION, id[0], text);
        return id[0];
    }

    @Test
    public void appMessageTypesSurviveEncoding() throws Exception {
        // The invitation carries user info set apart from its factory arguments, so encoding must
        // keep that too.
        CircleDetailsMessage invitation = CircleDetailsMessage.obtain(3L, "跑步圈", "http://f/s.jpg", "http://f/h.jpg", "跑步群", 2L, "运动");
        invitation.setUserInfo(new UserInfo("5", "小明", null));
        MessageContent[] sent = {
                MyCustomMessage.obtain("7", "2", "周六一起跑步", "5", "小明", "g1", "http://f/1.amr", "本小区", "http://f/1.jpg", "约跑步", "找人玩-约跑步", "0"),
                MyCustomMessage.obtain("7", "2", "周六一起跑步", "5", null, "g1", null, "本小区", "http://f/1.jpg", "约跑步", "找人玩-约跑步", "0"),
                invitation,
                MyTipsMessage.obtain("1", "7", "8", "5", "6", "已借用", "5", "小明", "x"),
                new TextViewMessage("快捷联系", "1", "9", "x")};
        for (MessageContent message : sent) {
            // Each type is rebuilt through its public byte[] constructor from its own encoding;
            // Gson's JSON of both compares every field at once.
            MessageContent back = message.getClass().getConstructor(byte[].class).newInstance((Object) message.encode());
            assertEquals(new Gson().toJson(message), new Gson().toJson(back));
        }
    }

    static void send(Activity chat, String text) {
        RongExtension bar = find(screen(chat), RongExtension.class);
        bar.getInputEditText().setText(text);
        // find returns only a shown view whose text is exactly "发送", so the send button must be
        // visible when this runs.
        find(bar, "发送").performClick();
    }
}
