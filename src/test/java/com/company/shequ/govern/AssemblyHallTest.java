package com.company.shequ.govern;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.AssemblyHallActivity1;
import com.company.shequ.activity.AssemblyHallActivity2;
import com.company.shequ.activity.AssemblyHallDetailActivity;
import com.company.shequ.activity.AssemblyHallDetailActivity1;
import com.company.shequ.activity.GovernTogetherActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.PublishDataActivity;
import com.company.shequ.activity.ReportActivity;
import com.company.shequ.activity.min.MinChamberActivity;
import com.company.shequ.util.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AssemblyHallTest extends GovernTestBase {

    private static String text(AssemblyHallDetailActivity detail, int id) {
        return ((TextView) screen(detail).findViewById(id)).getText().toString();
    }

    private static AssemblyHallDetailActivity openPost(AssemblyHallActivity1 hall) {
        waitFor("hall post listed", () -> find(screen(hall), "议题 | 小区增设电动车充电桩") != null);
        row(hall, R.id.recyclerView, 0).findViewById(R.id.item_layout).performClick();
        AssemblyHallDetailActivity detail = follow(hall, AssemblyHallDetailActivity.class);
        waitFor("post shown", () -> find(screen(detail), "小区增设电动车充电桩") != null);
        return detail;
    }

    private static AssemblyHallActivity1 hall() {
        GovernTogetherActivity hub = launch(GovernTogetherActivity.class);
        idle();
        tap(hub, "议事厅");
        return follow(hub, AssemblyHallActivity1.class);
    }

    @Test
    public void residentVotesAndComments() throws Exception {
        registerResident("13900000009", "pass123", "小李");
        loginAs("13900000009", "pass123");
        AssemblyHallActivity1 hall = hall();
        click(hall, R.id.text_right);
        Intent publish = shadowOf(hall).getNextStartedActivity();
        assertEquals(PublishDataActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(32, publish.getIntExtra("PAGE_TYPE", 0));

        AssemblyHallDetailActivity detail = openPost(hall);
        screen(detail).findViewById(R.id.supportLayout).performClick();
        confirm();
        waitFor("vote counted", () -> text(detail, R.id.supperCountTextView).equals("1") && text(detail, R.id.supperTextView).equals("已支持"));
        assertEquals("0", text(detail, R.id.againstCountTextView));

        click(detail, R.id.ll_comment);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_send_comment)).setText("支持，早该装了");
        dialog.findViewById(R.id.btn_send).performClick();
        RecyclerView comments = detail.findViewById(R.id.base_list);
        waitFor("comment listed", () -> {
            comments.scrollToPosition(1);
            return find(comments, "支持，早该装了") != null;
        });
    }

    @Test
    public void aSecondVoteIsRefused() throws Exception {
        registerResident("13900000009", "pass123", "小李");
        loginAs("13900000009", "pass123");
        AssemblyHallActivity1 hall = hall();
        AssemblyHallDetailActivity first = openPost(hall);
        AssemblyHallDetailActivity second = openPost(hall);
        screen(first).findViewById(R.id.supportLayout).performClick();
        confirm();
        waitFor("vote counted", () -> text(first, R.id.supperCountTextView).equals("1"));
        screen(second).findViewById(R.id.againstLayout).performClick();
        confirm();
        waitFor("refusal", () -> "您已投过票了".equals(latestToast()));
        AssemblyHallDetailActivity again = openPost(hall);
        assertEquals("1", text(again, R.id.supperCountTextView));
        assertEquals("0", text(again, R.id.againstCountTextView));
        assertEquals("已支持", text(again, R.id.supperTextView));
        assertFalse(screen(again).findViewById(R.id.againstLayout).isClickable());
    }

    @Test
    public void myPostsAndThePostsIVotedOn() throws Exception {
        MainActivity main = loginAs("13800000001", "worker001");
        AssemblyHallDetailActivity detail = openPost(hall());
        screen(detail).findViewById(R.id.supportLayout).performClick();
        confirm();
        waitFor("vote counted", () -> text(detail, R.id.supperCountTextView).equals("1"));
        openMine(main, "议事厅");
        MinChamberActivity mine = follow(main, MinChamberActivity.class);
        idle();
        tap(mine, "我参与");
        waitFor("voted post listed", () -> find(screen(mine), "小区增设电动车充电桩") != null);

        MainActivity office = switchTo("13800000003", "office003");
        openMine(office, "议事厅");
        MinChamberActivity posts = follow(office, MinChamberActivity.class);
        waitFor("own posts listed", () -> find(screen(posts), "小区增设电动车充电桩") != null && find(screen(posts), "文明养犬公约") != null);
        tap(posts, "删除");
        confirm();
        waitFor("pending post deleted", () -> find(screen(posts), "文明养犬公约") == null);
        assertEquals(1, call("GET", "/newapi/api/assemblyhall/getMyAssemblyhall?type=0", null,
                SpUtils.getString(RuntimeEnvironment.getApplication(), "Token", "")).get("total").getAsInt());
    }

    @Test
    public void olderScreensOpenByIntent() throws Exception {
        String token = registerResident("13900000009", "pass123", "小李");
        call("POST", "/newapi/api/report/save", "{\"infomationPush\":{\"pushType\":7,\"secondType\":702,\"pushTitle\":\"安全隐患\",\"pushContent\":\"消防通道被占\"}}", token);
        loginAs("13900000009", "pass123");
        AssemblyHallActivity2 reports = launch(AssemblyHallActivity2.class, new Intent(RuntimeEnvironment.getApplication(), AssemblyHallActivity2.class)
                .putExtra("PAGE_TYPE", 33).putExtra("M_TITLE", "一键上报"));
        waitFor("report listed", () -> find(screen(reports), "消防通道被占") != null);
        click(reports, R.id.text_right);
        follow(reports, ReportActivity.class);

        AssemblyHallDetailActivity1 detail = launch(AssemblyHallDetailActivity1.class, new Intent(RuntimeEnvironment.getApplication(), AssemblyHallDetailActivity1.class)
                .putExtra("M_ID", 6L));
        waitFor("post shown", () -> find(screen(detail), "小区增设电动车充电桩") != null);
        click(detail, R.id.ll_praise);
        waitFor("liked", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ((TextView) detail.findViewById(R.id.tv_praise_num_b)).getText().toString().equals("1");
        });
    }
}
