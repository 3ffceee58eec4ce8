/*
 * Runs resident consultations with workers and doctors, plus health records, ratings, convenience
 * information and hotlines. Each test logs in and drives the screens from the quick-links list
 * through a worker's info, the description form and the health records. It checks the intents
 * those screens start, together with state read back from the HTTP server or from the in-process
 * ChatServer. localHour fixes the local time: at 10 consulting is open, at 20 it is not. The
 * helpers turn date wheels by reflection, insert chat messages on the server, open the quick
 * links, wait for a discussion to open and find the cells of the form's picture grid.
 */
package com.company.shequ.consult;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.MyConversationActivity;
import com.company.shequ.activity.archives.AddHealthRecordsActivity;
import com.company.shequ.activity.archives.DesciptionActivity;
import com.company.shequ.activity.archives.HealthRecordsActivity;
import com.company.shequ.activity.contact.QuickLinksActivity;
import com.company.shequ.activity.contact.QuickLinksInfoActivity;
import com.company.shequ.activity.contact.QuickLinksListActivity;
import com.company.shequ.activity.evaluation.EvaluationActivity;
import com.company.shequ.activity.msg.MessageListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import chatserver.ChatServer;
import io.rong.imkit.RongIM;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consulting a worker or doctor, health records, rating, convenience info and hotlines. */
@Config(qualifiers = "h2000dp")
public class ConsultTest extends AppTestBase {
    @Test
    public void convenienceInfoShowsHistoryPlaysVoiceReplyAndDialsHotline() throws Exception {
        // A different resident's consultation with msgUid 77 is stored for the worker, and it
        // still shows in the worker's history as seen by the resident who logs in later.
        String other = registerResident("13900000002", "pass002", "小红");
        insert(other, "{\"content\":\"楼道灯不亮\",\"toUserId\":\"1\",\"msgUid\":\"77\",\"workerType\":\"网格员\",\"type\":\"1\",\"userType\":6,\"objectName\":\"RC:TxtMsg\"}");
        // Builds a voice payload of a 6-byte header followed by 150 frames of 32 bytes, 4806 bytes
        // in all, setting the first byte of each frame.
        byte[] amr = new byte[6 + 150 * 32];
        System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, amr, 0, 6);
        for (int i = 6; i < amr.length; i += 32) amr[i] = 0x3C;
        // The worker's reply reuses msgUid 77, so it lands in the same consultation; the voice
        // bytes are sent Base64-encoded as the content.
        insert(user("13800000001", "worker001").get("token").getAsString(), "{\"content\":\"" + Base64.getEncoder().encodeToString(amr) + "\",\"fromUserId\":\"1\",\"msgUid\":\"77\",\"type\":2,\"objectName\":\"RC:VcMsg\"}");
        // Every media source reports a 3000 ms duration, so the voice row is labelled 3".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        registerResident("13900000001", "pass001", "小明");
        QuickLinksActivity links = quickLinks(loginAs("13900000001", "pass001"));
        tapRow(screen(links), "网格员");
        tapRow(screen(links), "张敏");
        QuickLinksInfoActivity info = follow(links, QuickLinksInfoActivity.class);
        waitText(info, "020-38880011");

        tapRow(screen(info), "咨询描述：楼道灯不亮");
        MessageListActivity replies = follow(info, MessageListActivity.class);
        waitText(replies, "楼道灯不亮");
        View voice = row(screen(replies), "3\"");
        touch(voice.findViewById(R.id.rc_img));
        // While the voice plays, the row's image turns into an AnimationDrawable.
        assertTrue(((ImageView) voice.findViewById(R.id.rc_img)).getDrawable() instanceof AnimationDrawable);
        // The played voice is saved under the files directory in voice, and its bytes must equal
        // the payload that was sent.
        assertArrayEquals(amr, Files.readAllBytes(new File(replies.getFilesDir(), "voice").listFiles()[0].toPath()));

        ((ViewPager) links.findViewById(R.id.viewpager)).setCurrentItem(1);
        tapRow(screen(links), "报警电话");
        // CALL_PHONE is granted before the confirm dialog is answered, so the app starts
        // ACTION_CALL rather than asking for the permission.
        shadowOf(links.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tapInDialog("确定");
        Intent call = shadowOf(links).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:110", call.getDataString());
    }

    @Test
    public void residentConsultsWorkerAndReopensOpenConsultation() throws Exception {
        localHour(10);
        registerResident("13900000001", "pass001", "小明");
        QuickLinksActivity links = quickLinks(loginAs("13900000001", "pass001"));
        Application app = RuntimeEnvironment.getApplication();
        // Queues the words the speech recogniser will return for the next recording.
        hear("三栋楼道灯坏了");
        tapRow(screen(links), "网格员");
        tapRow(screen(links), "张敏");
        QuickLinksInfoActivity info = follow(links, QuickLinksInfoActivity.class);
        click(info, R.id.consulting);
        DesciptionActivity form = follow(info, DesciptionActivity.class);
        type(form, R.id.editextView, "请尽快修理：");
        cell(form, 1).performClick();
        record(ShadowDialog.getLatestDialog().findViewById(R.id.iv_recording));
        // The recognised words are appended to the text already typed in the field.
        waitFor("the spoken words as text", () -> "请尽快修理：三栋楼道灯坏了".equals(text(form, R.id.editextView)));
        // With no picture chosen yet, cell 0 is the camera, and pickPicture supplies an image to
        // it.
        cell(form, 0).performClick();
        pickPicture(form);
        click(form, R.id.netView);

        Uri opened = discussion(form);
        assertEquals("/myConversation/discussion", opened.getPath());
        // The discussion title combines the worker's type with the resident's nickname.
        assertEquals("物业--小明-的咨询", opened.getQueryParameter("title"));
        String id = opened.getQueryParameter("targetId");
        // The rong URI has to resolve to MyConversationActivity through the manifest's intent
        // filters.
        assertEquals(MyConversationActivity.class.getName(), app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, opened), 0).activityInfo.name);
        // the worker is in the discussion and got the notice, the description and the picture
        List<String> kinds = new ArrayList<>();
        for (ChatServer.Stored m : ChatServer.conversation("1", "DISCUSSION", id).messages) kinds.add(m.objectName);
        // The worker's copy of the discussion holds the info notice, the description and the
        // picture, in that order.
        assertEquals(Arrays.asList("RC:InfoNtf", "RC:TxtMsg", "RC:ImgMsg"), kinds);
        String worker = user("13800000001", "worker001").get("token").getAsString();
        // The server's reply history for this consultation reaches 2 only after the picture is
        // saved as well as the text.
        waitFor("picture saved", () -> call("GET", "/newapi/api/ry/message/historyReplyPage?msgUid=" + id, null, worker).get("total").getAsInt() == 2);

        insert(worker, "{\"content\":\"明天上午来修\",\"fromUserId\":\"1\",\"msgUid\":\"" + id + "\",\"type\":2,\"objectName\":\"RC:TxtMsg\"}");
        // Relaunching with the original intent reloads the worker's history, which now lists this
        // open consultation.
        QuickLinksInfoActivity again = launch(QuickLinksInfoActivity.class, info.getIntent());
        tapRow(screen(again), "咨询描述：请尽快修理：三栋楼道灯坏了");
        MessageListActivity replies = follow(again, MessageListActivity.class);
        waitText(replies, "明天上午来修");
        // the open consultation is reused
        click(replies, R.id.confirmView);
        // Confirming from the reply list must open the same discussion URI instead of creating a
        // new one.
        assertEquals(opened, discussion(replies));
    }

    @Test
    public void doctorConsultationCarriesTheChosenFamilyRecord() throws Exception {
        localHour(10);
        String token = registerResident("13900000001", "pass001", "小明");
        QuickLinksActivity links = quickLinks(loginAs("13900000001", "pass001"));
        tapRow(screen(links), "家庭医生");
        tapRow(screen(links), "李华");
        QuickLinksInfoActivity info = follow(links, QuickLinksInfoActivity.class);
        click(info, R.id.consulting);
        DesciptionActivity form = follow(info, DesciptionActivity.class);
        type(form, R.id.editextView, "发烧两天");
        click(form, R.id.netView);
        HealthRecordsActivity records = follow(form, HealthRecordsActivity.class);
        tapRow(screen(records), "添加健康档案");
        AddHealthRecordsActivity add = follow(records, AddHealthRecordsActivity.class);
        type(add, R.id.nameEditText, "小宝");
        click(add, R.id.completeView);
        // Saving without a relationship is refused with a prompt, which has to be dismissed before
        // continuing.
        assertTrue(dialogTexts().contains("请选择和您的关系"));
        tapInDialog("确定");
        click(add, R.id.rb_female);
        click(add, R.id.view5);
        // A birth year five years back, with month 1 and day 1, gives the 5 岁 seen in the saved
        // description and the date year-01-01.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 5;
        spin(add, 0, year);
        spin(add, 1, 1);
        spin(add, 2, 1);
        find(screen(add), "确定").performClick();
        assertEquals(year + "-01-01", text(add, R.id.dataTimeView));
        click(add, R.id.view3);
        tapInDialog("子女");
        click(add, R.id.completeView);
        waitFor("record saved", add::isFinishing);
        // After saving, the records screen is shown again with the new entry.
        back(records, add);

        // Touching the relation text selects that record for the consultation.
        touch(find(row(screen(records), "子女"), "子女"));
        click(records, R.id.textView1);
        String id = discussion(records).getQueryParameter("targetId");
        // Member 2 is the doctor, whose userId the form carries.
        assertTrue(ChatServer.discussion(id).members.contains("2"));
        // Starting the discussion finishes both the form and the records screen.
        assertTrue(form.isFinishing() && records.isFinishing());
        waitFor("description saved", () -> call("GET", "/newapi/api/ry/message/historyPage?userId=2", null, token).getAsJsonArray("list").size() == 1);
        // The saved description is the typed text followed by the chosen record's sex and age.
        assertEquals("发烧两天( 女, 5 岁 )", call("GET", "/newapi/api/ry/message/historyPage?userId=2", null, token)
                .getAsJsonArray("list").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void ratingClosesTheConsultationAndANewOneIsStartedAfter() throws Exception {
        localHour(10);
        String token = registerResident("13900000001", "pass001", "小明");
        loginAs("13900000001", "pass001");
        // The current chat user's id is kept to check later that this user has left the
        // discussion.
        String me = RongIM.getInstance().getCurrentUserId();
        Application app = RuntimeEnvironment.getApplication();
        // These extras mirror what the description form hands to the records screen.
        HealthRecordsActivity records = launch(HealthRecordsActivity.class, new Intent(app, HealthRecordsActivity.class)
                .putExtra("text", "头痛").putExtra("userId", "2").putExtra("userType", 7).putParcelableArrayListExtra("image", new ArrayList<>()));
        click(records, R.id.textView1);
        Uri opened = discussion(records);
        String id = opened.getQueryParameter("targetId");
        // The conversation is opened so the test can check that a finished rating closes it.
        MyConversationActivity conversation = launch(MyConversationActivity.class, new Intent(Intent.ACTION_VIEW, opened).setClass(app, MyConversationActivity.class));

        // what the discussion's evaluation bar starts (CustomConversationFragment in MyConversationActivity)
        EvaluationActivity rating = launch(EvaluationActivity.class, new Intent(app, EvaluationActivity.class)
                .putExtra("msgUid", id).putExtra("userType", 7).putExtra("name", "李华"));
        waitText(rating, "一般");
        // button1 selects the rating level stored as 一般, and the tag picked next is saved in
        // targs.
        click(rating, R.id.button1);
        find(screen(rating), "解答笼统").performClick();
        type(rating, R.id.editextView, "等了很久");
        click(rating, R.id.pingjiaView);
        waitFor("rated", rating::isFinishing);
        // A finished rating also finishes the open conversation screen.
        assertTrue(conversation.isFinishing());
        JsonObject row = call("GET", "/newapi/api/ry/message/historyPage?userId=2", null, token).getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("一般 解答笼统", row.get("commentType").getAsString() + " " + row.get("targs").getAsString());
        // the closed discussion is left and removed from the resident's conversations
        waitFor("discussion left", () -> !ChatServer.discussion(id).members.contains(me));
        // Besides leaving the discussion, the resident has no conversations left on the chat
        // server.
        assertTrue(ChatServer.conversations(me).isEmpty());

        // consulting the doctor again starts a new consultation
        QuickLinksInfoActivity info = launch(QuickLinksInfoActivity.class, new Intent(app, QuickLinksInfoActivity.class)
                .putExtra("userId", "2").putExtra("toUserId", "2").putExtra("userType", 7).putExtra("title", "家庭医生"));
        click(info, R.id.consulting);
        // The doctor's info screen opens a new description form carrying userType 7 rather than
        // reusing the closed discussion.
        assertEquals(7, follow(info, DesciptionActivity.class).getIntent().getIntExtra("userType", 0));
    }

    @Test
    public void workerListDialsOrConsults() throws Exception {
        localHour(10);
        registerResident("13900000001", "pass001", "小明");
        loginAs("13900000001", "pass001");
        // a screen nothing starts: the workers of one type, by menu id
        QuickLinksListActivity list = launch(QuickLinksListActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuickLinksListActivity.class)
                .putExtra("type", "2").putExtra("title", "家庭医生"));
        row(screen(list), "李华").findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        // The phone icon in the list starts ACTION_DIAL, which needs no call permission, with the
        // worker's number.
        assertEquals(Intent.ACTION_DIAL + " tel:020-38880012", dial.getAction() + " " + dial.getDataString());
        row(screen(list), "李华").findViewById(R.id.consulting).performClick();
        // Building the form from the intent the list started keeps a controller that can destroy
        // it later.
        ActivityController<DesciptionActivity> form = Robolectric.buildActivity(DesciptionActivity.class, started(list)).setup();
        assertEquals(7, form.get().getIntent().getIntExtra("userType", 0));
        // Starting a consultation finishes the worker list.
        assertTrue(list.isFinishing());
        // a closed form takes no more recordings
        form.destroy();
        // sendBroadcast returns false when no receiver is left, so the destroyed form no longer
        // listens for AUDIO_FINISH.
        assertFalse(LocalBroadcastManager.getInstance(list).sendBroadcast(new Intent("AUDIO_FINISH")));
    }

    @Test
    public void healthRecordIsDeleted() throws Exception {
        String token = registerResident("13900000001", "pass001", "小明");
        // A family record of type 2 is seeded and shown as 父母 in the list.
        call("PUT", "/newapi/api/user/family/save", "{\"name\":\"王芳\",\"sex\":\"2\",\"brithDate\":\"1960-03-01\",\"type\":\"2\"}", token);
        loginAs("13900000001", "pass001");
        HealthRecordsActivity records = launch(HealthRecordsActivity.class, new Intent(RuntimeEnvironment.getApplication(), HealthRecordsActivity.class)
                .putExtra("text", "头痛").putExtra("userId", "2").putExtra("userType", 7));
        // the account holder heads the list, named from the ID card (an odd 17th digit is a man)
        assertTrue(text(records, R.id.ageView).endsWith("岁 小先生）"));
        row(screen(records), "父母").findViewById(R.id.right).performClick();
        idle();
        // The row disappears from the list at once, while the server's family list empties only
        // later.
        assertFalse(texts(screen(records)).contains("父母"));
        waitFor("record deleted", () -> call("GET", "/newapi/api/user/family/list", null, token).getAsJsonArray("data").size() == 0);
    }

    @Test
    public void consultingIsRefusedToOneselfAndOutOfHours() throws Exception {
        localHour(10);
        loginAs("13800000001", "worker001");
        Intent self = new Intent(RuntimeEnvironment.getApplication(), QuickLinksInfoActivity.class)
                .putExtra("userId", "1").putExtra("toUserId", "1").putExtra("userType", 6).putExtra("title", "网格员");
        click(launch(QuickLinksInfoActivity.class, self), R.id.consulting);
        assertTrue(dialogTexts().contains("无法咨询自己！"));
        localHour(20);
        // performClick returns false when no click listener is set, so out of hours the consult
        // button is left without a listener.
        assertFalse(launch(QuickLinksInfoActivity.class, self).findViewById(R.id.consulting).performClick());
    }

    /** Turns a wheel of the date picker shown over the screen (0 year, 1 month, 2 day) as a finger would. */
    private static void spin(Activity a, int wheel, int value) throws Exception {
        // Collects every NumberPicker depth-first in layout order, so index 0 is the year, 1 the
        // month and 2 the day.
        List<NumberPicker> wheels = new ArrayList<>();
        collectWheels(screen(a), wheels);
        // setValueInternal with notify true fires the value-change listener the way a scroll does;
        // the public setValue does not notify.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(wheels.get(wheel), value, true);
    }

    private static void collectWheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectWheels(((ViewGroup) v).getChildAt(i), out);
    }

    private void insert(String token, String json) throws Exception {
        // Every inserted message must be answered with code 200 in the response body.
        assertEquals(200, call("PUT", "/newapi/api/ry/message/insert", json, token).get("code").getAsInt());
    }

    /** Message tab → 便民信息 (view3) → the quick-links screen. */
    private static QuickLinksActivity quickLinks(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(4).performClick();
        // idle lets the message tab lay out before its view3 entry is clicked.
        idle();
        main.findViewById(R.id.view3).performClick();
        return follow(main, QuickLinksActivity.class);
    }

    /** Waits for the screen to open a discussion (rong://…/myConversation/discussion?targetId&title). */
    private static Uri discussion(Activity from) {
        // A one-slot array lets the lambda keep the URI it finds.
        Uri[] next = new Uri[1];
        waitFor("discussion opened", () -> {
            // Drains the started intents, skipping those without the rong scheme, and stops at the
            // first rong one.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && next[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                if ("rong".equals(i.getScheme())) next[0] = i.getData();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The image cell of the form's picture grid (0: camera, 1: voice while no picture is chosen). */
    private static View cell(Activity a, int index) {
        // idle makes the grid lay out, so that getChildAt counts only the cells that are laid out.
        idle();
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(index).findViewById(R.id.img_view);
    }
}
