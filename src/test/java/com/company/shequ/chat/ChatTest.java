package com.company.shequ.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.ConversationActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.MyConversationActivity;
import com.company.shequ.activity.SearchChattingDetailActivity;
import com.company.shequ.activity.UserDetailActivity;
import com.company.shequ.activity.evaluation.EvaluationActivity;
import com.company.shequ.message.CircleDetailsMessage;
import com.company.shequ.message.MyCustomMessage;
import com.company.shequ.message.MyTipsMessage;
import com.company.shequ.message.TextViewMessage;
import com.company.shequ.view.VoiceRecordDialog2;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22–24, 27, 28: chatting, the message centre, publishing from a chat, chat settings and history search. */
public class ChatTest extends AppTestBase {

    /** Registers 小红 (B) and 小明 (A); returns B's user id. */
    private String twoResidents() throws Exception {
        tokenB = registerResident("13900000012", "pass12", "小红");
        tokenA = registerResident("13900000011", "pass11", "小明");
        return userId("13900000012", "pass12");
    }

    private String tokenA, tokenB;

    /** Like twoResidents, keeping A's token; returns A's user id. */
    private String userId2() throws Exception {
        twoResidents();
        return userId("13900000011", "pass11");
    }

    /** Sends a text as the logged-in user through the chat client (set-up). */
    private static void sendAs(Conversation.ConversationType type, String target, String text) {
        RongIM.getInstance().sendMessage(Message.obtain(target, type, TextMessage.obtain(text)), null, null, null);
    }

    private String userId(String phone, String pwd) throws Exception {
        return call("POST", "/newapi/api/login", "{\"mobile\":\"" + phone + "\",\"password\":\"" + pwd + "\"}", null)
                .getAsJsonObject("data").get("userId").getAsString();
    }

    @Test
    public void textSentInPrivateChatShowsThereAndInMessageTab() throws Exception {
        String b = twoResidents();
        MainActivity main = loginAs("13900000011", "pass11");
        RongIM.getInstance().startPrivateChat(main, b, "小红");
        ConversationActivity chat = open(main, ConversationActivity.class);
        send(chat, "   ");
        send(chat, "你好邻居");
        idle();
        List<String> shown = texts(chat.getWindow().getDecorView());
        assertEquals(1, shown.stream().filter("你好邻居"::equals).count());
        assertTrue(shown.contains("小红"));
        main.selectTab(4);
        waitFor("the chat in the message tab", () -> texts(main.findViewById(R.id.frame_msg_content)).containsAll(List.of("小红", "你好邻居")));
    }

    @Test
    public void messageTabCountsUnreadNoticesAndListsItsConversationTypes() throws Exception {
        String a = userId2();
        String group = call("POST", "/newapi/api/circle/joinmore?circleIds=1", null, tokenA).getAsJsonArray("data").get(0).getAsString();
        call("POST", "/api/friend/addFriend?friendUserId=" + a + "&remark=hi", null, tokenB);
        MainActivity main = loginAs("13900000011", "pass11");
        sendAs(Conversation.ConversationType.GROUP, group, "群里好");
        sendAs(Conversation.ConversationType.CHATROOM, "room1", "聊天室好");
        main.selectTab(4);
        waitFor("unread count on the tab", () -> texts(main.findViewById(R.id.ll_tabs)).contains("消息(1)"));
        waitFor("the group chat", () -> texts(main.findViewById(R.id.frame_msg_content)).contains("群里好"));
        assertFalse(texts(main.findViewById(R.id.frame_msg_content)).contains("聊天室好"));
    }

    @Test
    public void closedConsultationLeavesMessageTab() throws Exception {
        String a = userId2();
        MainActivity main = loginAs("13900000011", "pass11");
        String closed = consult(a, "请问几点办公"), open = consult(a, "请问怎么办证");
        main.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "rong://com.company.shequ/myConversation/discussion?targetId=" + closed + "&title=网格员")));
        MyConversationActivity consultation = open(main, MyConversationActivity.class);
        send(consultation, "好的谢谢");
        waitFor("the creator's evaluation entry", () -> consultation.findViewById(R.id.evaluationFragmentView).isShown());
        click(consultation, R.id.evaluationFragmentView);
        Intent rate = shadowOf(consultation).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(6, rate.getIntExtra("userType", 0));
        call("POST", "/newapi/api/ry/message/closeMsg?msgUid=" + closed, null, tokenA);
        call("PUT", "/newapi/api/ry/message/comment/insert", "{\"msgUid\":\"" + closed + "\",\"commentType\":\"1\"}", tokenA);
        main.selectTab(4);
        waitFor("only the open consultation listed", () -> {
            List<String> rows = texts(main.findViewById(R.id.frame_msg_content));
            return rows.contains("请问怎么办证") && !rows.contains("好的谢谢");
        });
    }

    /** A consultation of the logged-in resident with worker 1, as the description screen starts it: the discussion, its record and first text. */
    private String consult(String me, String text) throws Exception {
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
        call("PUT", "/newapi/api/ry/message/insert", "{\"msgUid\":\"" + id[0] + "\",\"fromUserId\":\"" + me
                + "\",\"toUserId\":\"1\",\"content\":\"" + text + "\",\"type\":\"1\",\"userType\":6,\"objectName\":\"RC:TxtMsg\"}", tokenA);
        sendAs(Conversation.ConversationType.DISCUSSION, id[0], text);
        return id[0];
    }

    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return launch(cls, intent);
    }

    static void send(Activity chat, String text) {
        RongExtension bar = find(chat.getWindow().getDecorView(), RongExtension.class);
        bar.getInputEditText().setText(text);
        byText(bar, "发送").performClick();
    }

    static <T> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the list row that shows the text. */
    static void tapRow(View root, String text) {
        View row = byText(root, text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }
}
