/*
 * Covers the assembly hall: posts, support votes, comments, a poster's own list and two older hall
 * screens. Posts are published as the village office, by API or through the publish screen. The
 * detail screen is reached by broadcasting a JPush notification-opened intent instead of through
 * the hall's list rows. Most screens load asynchronously, so results are awaited with waitFor or
 * waitText before being asserted.
 */
package com.company.shequ.govern;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.AssemblyHallActivity2;
import com.company.shequ.activity.AssemblyHallDetailActivity;
import com.company.shequ.activity.AssemblyHallDetailActivity1;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.PublishDataActivity;
import com.company.shequ.activity.ReportActivity;
import com.company.shequ.activity.min.MinChamberActivity;
import com.company.shequ.util.SpUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AssemblyHallTest extends AppTestBase {

    /** A hall post of the village office (set-up through the stand-in); returns its id. */
    private long hallPost() throws Exception {
        // pushType 12 makes it a hall post; publish returns its id, which openPost puts into the
        // notification.
        return publish(user("13800000003", "office003").get("token").getAsString(),
                "{\"pushType\":12,\"pushTitle\":\"小区增设电动车充电桩\",\"pushContent\":\"建议在三栋旁空地增设充电桩\"}");
    }

    /** Opens the post from its push notification: the hall's rows, and the hub's hall rows, throw when drawn (their label colour is a blank string). */
    private static AssemblyHallDetailActivity openPost(MainActivity main, long id) {
        // The extra is JSON with the post id and actionType 12, the same number as the post's
        // pushType, and the broadcast leads to AssemblyHallDetailActivity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"id\":\"" + id + "\",\"actionType\":12}"));
        AssemblyHallDetailActivity detail = follow(main, AssemblyHallDetailActivity.class);
        waitText(detail, "小区增设电动车充电桩");
        return detail;
    }

    /**
     * Voting happens once and persists. After supporting, a reopened post shows the count and the
     * 已支持 state, and its against control can no longer be clicked.
     */
    @Test
    public void residentVotesOnceAndComments() throws Exception {
        long id = hallPost();
        registerResident("13900000009", "pass123", "小李");
        MainActivity main = loginAs("13900000009", "pass123");
        AssemblyHallDetailActivity detail = openPost(main, id);
        detail.findViewById(R.id.supportLayout).performClick();
        // The vote needs a confirmation dialog before it is sent.
        confirm();
        waitFor("vote counted", () -> text(detail, R.id.supperCountTextView).equals("1") && text(detail, R.id.supperTextView).equals("已支持"));
        assertEquals("0", text(detail, R.id.againstCountTextView));
        // Opening the post again creates a new detail screen, which reloads the vote state from
        // the server.
        AssemblyHallDetailActivity again = openPost(main, id);
        assertEquals("1", text(again, R.id.supperCountTextView));
        assertEquals("0", text(again, R.id.againstCountTextView));
        assertEquals("已支持", text(again, R.id.supperTextView));
        assertFalse(again.findViewById(R.id.againstLayout).isClickable());

        click(detail, R.id.ll_comment);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_send_comment)).setText("支持，早该装了");
        dialog.findViewById(R.id.btn_send).performClick();
        RecyclerView comments = detail.findViewById(R.id.base_list);
        waitFor("comment listed", () -> {
            // find only sees views the RecyclerView has bound, so each poll scrolls to position 1,
            // where the new comment is expected.
            comments.scrollToPosition(1);
            return find(comments, "支持，早该装了") != null;
        });
    }

    @Test
    public void publishedPostsAndThePostsIVotedOn() throws Exception {
        // the office publishes as the hall's 发布 opens it (GovernTogetherTest)
        MainActivity office = loginAs("13800000003", "office003");
        // PAGE_TYPE 32 with this title is how the publish screen is opened for a hall post.
        PublishDataActivity publish = launch(PublishDataActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublishDataActivity.class)
                .putExtra("M_TITLE", "发布议事厅").putExtra("PAGE_TYPE", 32));
        type(publish, R.id.edit_title, "小区增设电动车充电桩");
        type(publish, R.id.edit_content, "建议在三栋旁空地增设充电桩");
        click(publish, R.id.btn_submit);
        waitFor("published", publish::isFinishing);
        openMine(office, "议事厅");
        MinChamberActivity posts = follow(office, MinChamberActivity.class);
        waitText(posts, "小区增设电动车充电桩");
        waitText(posts, "文明养犬公约");
        tap(posts, "删除");
        confirm();
        // 文明养犬公约 is a seeded pending post; deleting it leaves only the one just published.
        waitFor("pending post deleted", () -> find(screen(posts), "文明养犬公约") == null);
        // The login stored the session token under "Token" in SpUtils; the user's own posts
        // (type=0) must then total 1.
        JsonObject mine = call("GET", "/newapi/api/assemblyhall/getMyAssemblyhall?type=0", null, SpUtils.getString(RuntimeEnvironment.getApplication(), "Token", ""));
        assertEquals(1, mine.get("total").getAsInt());

        // the worker votes for it (voting: residentVotesOnceAndComments)
        call("POST", "/api/assemblyHall/vote?voteAgreen=true&infomationPushId=" + mine.getAsJsonArray("list").get(0).getAsJsonObject().get("infomationPushId").getAsLong(),
                null, user("13800000001", "worker001").get("token").getAsString());
        // The worker's vote went through the /api/assemblyHall/vote endpoint with voteAgreen=true;
        // switchTo then logs the worker in on a new main screen.
        MainActivity worker = switchTo("13800000001", "worker001");
        openMine(worker, "议事厅");
        MinChamberActivity voted = follow(worker, MinChamberActivity.class);
        idle();
        // 我参与 switches the list to the posts the user voted on, where the post must appear.
        tap(voted, "我参与");
        waitText(voted, "小区增设电动车充电桩");
    }

    /**
     * Launches two screens by intent. The report list shows a report saved by API and opens the
     * report form; the older detail screen takes a like.
     */
    @Test
    public void olderScreensOpenByIntent() throws Exception {
        long id = hallPost();
        String token = registerResident("13900000009", "pass123", "小李");
        // pushType 7 with secondType 702 saves a report, which the report list opened with
        // PAGE_TYPE 33 shows.
        call("POST", "/newapi/api/report/save", "{\"infomationPush\":{\"pushType\":7,\"secondType\":702,\"pushTitle\":\"安全隐患\",\"pushContent\":\"消防通道被占\"}}", token);
        loginAs("13900000009", "pass123");
        AssemblyHallActivity2 reports = launch(AssemblyHallActivity2.class, new Intent(RuntimeEnvironment.getApplication(), AssemblyHallActivity2.class)
                .putExtra("PAGE_TYPE", 33).putExtra("M_TITLE", "一键上报"));
        waitText(reports, "消防通道被占");
        click(reports, R.id.text_right);
        follow(reports, ReportActivity.class);

        AssemblyHallDetailActivity1 detail = launch(AssemblyHallDetailActivity1.class, new Intent(RuntimeEnvironment.getApplication(), AssemblyHallDetailActivity1.class)
                .putExtra("M_ID", id));
        waitText(detail, "小区增设电动车充电桩");
        click(detail, R.id.ll_praise);
        waitFor("liked", () -> {
            // Each poll advances the main looper by one second, so delayed work posted after the
            // like can run before the count is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return text(detail, R.id.tv_praise_num_b).equals("1");
        });
    }
}
