/*
 * Drives the co-governance hub and the screens it opens. Each test starts from hub(), which
 * registers and logs in a resident, launches the hub and waits for a known task row. The row
 * helper scrolls a RecyclerView one position at a time, so off-screen rows get bound before their
 * text is searched. The entry helper scrolls back to the top before tapping the header. The tests
 * check joining a task, the extras handed to detail and publish screens, the guideline pages, a
 * phone call from the notice screen, and a retry after a failed second page.
 */
package com.company.shequ.govern;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.AssemblyHallActivity1;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.GovernTogetherActivity;
import com.company.shequ.activity.PublishDataActivity;
import com.company.shequ.activity.theannouncement.TheAnnouncementActivity;
import com.company.shequ.activity.work.HandlingGuidelineActivity;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class GovernTogetherTest extends AppTestBase {
    /**
     * Token of the resident registered in hub(); it is set only once hub() has run, and the notice
     * test uses it to query the server directly.
     */
    private String token;

    private GovernTogetherActivity hub() throws Exception {
        // Registration comes before loginAs, which signs in with the same phone and password.
        token = registerResident("13900000009", "pass123", "小李");
        loginAs("13900000009", "pass123");
        GovernTogetherActivity hub = launch(GovernTogetherActivity.class);
        // The hub is returned only once its list holds this task row, so every test starts with
        // the first page loaded.
        waitFor("village news", () -> row(hub, R.id.recyclerView, "垃圾分类志愿值守") != null);
        return hub;
    }

    /** The row of a list showing this text, scrolled into view (null when none). */
    private static View row(Activity activity, int list, String text) {
        RecyclerView rows = activity.findViewById(list);
        // Scrolls to each adapter position in turn and idles so the RecyclerView binds that row; a
        // text not among the loaded items is never found, and null comes back.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            idle();
            View view = find(rows, text);
            if (view != null) {
                // find may return a nested view such as a label; climbing parents up to the list's
                // direct child yields the whole row, whose findViewById and performClick the tests
                // use.
                while (view.getParent() != rows) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        return null;
    }

    /** Taps an entry of the hub's header, above the list. */
    private static void entry(GovernTogetherActivity hub, String name) {
        ((RecyclerView) hub.findViewById(R.id.recyclerView)).scrollToPosition(0);
        // Header entries sit above the list, so the list goes back to position 0 and is idled
        // before the tap.
        idle();
        tap(hub, name);
    }

    @Test
    public void hubJoinsATaskAndOpensPosts() throws Exception {
        GovernTogetherActivity hub = hub();
        row(hub, R.id.recyclerView, "垃圾分类志愿值守").findViewById(R.id.btn_join).performClick();
        // Joining asks for confirmation first; the dialog is accepted before the toast is awaited.
        confirm();
        waitFor("joined", () -> "参与活动成功".equals(latestToast()));
        // A second tap on the now joined task opens no dialog, so the latest dialog is the one
        // already dismissed.
        row(hub, R.id.recyclerView, "垃圾分类志愿值守").findViewById(R.id.btn_join).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        row(hub, R.id.recyclerView, "关于小区停水的通知").performClick();
        // The notice row hands id 1 to the detail screen as its M_ID extra.
        assertEquals(1, follow(hub, CommListDetailActivity.class).getIntent().getLongExtra("M_ID", 0));
        entry(hub, "通知任务");
        follow(hub, TheAnnouncementActivity.class);
        // the hall opens while the village has no hall post (a hall row throws when drawn: its label colour is a blank string)
        entry(hub, "议事厅");
        AssemblyHallActivity1 hall = follow(hub, AssemblyHallActivity1.class);
        click(hall, R.id.text_right);
        // PAGE_TYPE 32 is the value the hall's right button passes to the publish screen.
        assertEquals(32, follow(hall, PublishDataActivity.class).getIntent().getIntExtra("PAGE_TYPE", 0));
    }

    @Test
    public void noticeTaskJoinedAndWorkersCalled() throws Exception {
        GovernTogetherActivity hub = hub();
        entry(hub, "通知任务");
        TheAnnouncementActivity notices = follow(hub, TheAnnouncementActivity.class);
        waitFor("notices", () -> row(notices, R.id.recyclerView, "垃圾分类志愿值守") != null);
        row(notices, R.id.recyclerView, "垃圾分类志愿值守").findViewById(R.id.btn_join).performClick();
        confirm();
        // The join is checked on the server: the bulletin list for dataType 0, read with this
        // resident's token, must report joinTheActive true.
        waitFor("task joined", () -> call("POST", "/api/InformationPush/selectCommunityBulletin?dataType=0", null, token)
                .toString().contains("\"joinTheActive\":true"));

        // The title text inside the row is touched, and the started detail must carry M_PUSH_TYPE
        // 9.
        touch(find(row(notices, R.id.recyclerView, "关于小区停水的通知"), "关于小区停水的通知"));
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(CommListDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9, detail.getIntExtra("M_PUSH_TYPE", 0));

        // CALL_PHONE is granted beforehand so that confirming the dial can start an ACTION_CALL
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(notices, "公示");
        waitText(notices, "张敏");
        tap(notices, "020-38880011");
        tapInDialog("确定");
        // Started intents are polled until one is an ACTION_CALL whose data is the tapped number
        // as a tel URI.
        waitFor("call", () -> {
            Intent call = shadowOf(notices).getNextStartedActivity();
            return call != null && Intent.ACTION_CALL.equals(call.getAction()) && "tel:020-38880011".equals(call.getDataString());
        });
    }

    @Test
    public void guidelineOpensItsDetail() throws Exception {
        GovernTogetherActivity hub = hub();
        entry(hub, "党建中心");
        HandlingGuidelineActivity guide = follow(hub, HandlingGuidelineActivity.class);
        waitText(guide, "居住证办理指南");
        tap(guide, "公共服务");
        tap(guide, "老年人优待证办理");
        CommListDetailActivity detail = follow(guide, CommListDetailActivity.class);
        // The chosen guideline must carry M_ID 8 and M_PUSH_TYPE 6.
        assertEquals(8, detail.getIntent().getLongExtra("M_ID", 0));
        assertEquals(6, detail.getIntent().getIntExtra("M_PUSH_TYPE", 0));
        // the first page, its view dropped while the last one shows, is drawn again with its rows
        tap(guide, "便民热线");
        tap(guide, "居务公开");
        waitText(guide, "居住证办理指南");
    }

    @Test
    public void hubPageThatFailsIsAskedAgain() throws Exception {
        GovernTogetherActivity hub = hub();
        String office = user("13800000003", "office003").get("token").getAsString();
        // Fifteen type-9 notices from an office account lengthen the hub list so that a second
        // page is requested; dropNext makes that page=2 request fail.
        for (int i = 1; i <= 15; i++) publish(office, "{\"pushType\":9,\"pushTitle\":\"通知" + i + "\",\"pushContent\":\"内容\"}");
        dropNext("page=2");
        // The UPDATE_LIST broadcast makes the hub reload its list, which leads to the page
        // requests.
        LocalBroadcastHelper.getInstance(hub).send("UPDATE_LIST");
        waitFor("second page failed", () -> row(hub, R.id.recyclerView, "加载失败，请点我重试") != null);
        // Tapping the retry row asks for the second page again; the older notice, pushed down by
        // the fifteen new ones, shows only then.
        row(hub, R.id.recyclerView, "加载失败，请点我重试").performClick();
        waitFor("second page", () -> row(hub, R.id.recyclerView, "关于小区停水的通知") != null);
    }
}
