/*
 * Covers the 一键上报 flow from both sides: a resident files a report from the home grid with a picked
 * picture and recognised speech, and a grid worker moves a report through its steps before the
 * reporter rates it. reportList and reportForm chain the screens the way the app starts them: the
 * list's 发布 button opens a picture picker, and the form only opens after a picture is picked.
 * Results that a finishing screen would hand back are replayed by hand with receiveResult. The
 * local hour is set in the tests where it matters, because at 20 the form dials out instead of
 * submitting.
 */
package com.company.shequ.govern;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.GovernTogetherActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.ReportActivity;
import com.company.shequ.activity.evaluation.ReportTheEvaluationActivity;
import com.company.shequ.activity.min.MinReportListActivity;
import com.company.shequ.activity.report.OneClickReportActivity;
import com.company.shequ.activity.report.OneClickReportInfoActivity;
import com.company.shequ.util.PictureSelectorHelper2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import chatserver.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportTest extends AppTestBase {

    /** The report list, opened from the home grid. */
    private static OneClickReportActivity reportList(MainActivity main) {
        // Tab 0 is the home tab, where the grid entry sits.
        tap(tab(main, 0), "一键上报");
        return follow(main, OneClickReportActivity.class);
    }

    /** 发布 on the list: a picture is picked, then the form opens with it. */
    private static ReportActivity reportForm(OneClickReportActivity list) throws Exception {
        click(list, R.id.text_right);
        PictureSelectorHelper2.PickActivity pick = follow(list, PictureSelectorHelper2.PickActivity.class);
        pickPicture(pick);
        ReportActivity form = follow(pick, ReportActivity.class);
        // Lets the form bind its picture list before callers look up rows in it.
        idle();
        return form;
    }

    @Test
    public void residentReportsByVoiceAndPicture() throws Exception {
        // At 10 the form submits normally; the last test covers 20.
        localHour(10);
        String token = registerResident("13900000009", "pass123", "小李");
        MainActivity main = loginAs("13900000009", "pass123");
        // The phrase given here is the one expected in the content field once the voice recording
        // has run.
        hear("三栋楼道灯坏了");
        OneClickReportActivity list = reportList(main);
        ReportActivity form = reportForm(list);

        row(form.findViewById(R.id.rv_list), 2).findViewById(R.id.img_view).performClick(); // after the picture and the camera cell
        idle();
        // The recording control lives in the dialog that the voice cell opens, not in the form
        // itself.
        record(ShadowDialog.getLatestDialog().findViewById(R.id.iv_recording));
        waitFor("the spoken words as text", () -> "三栋楼道灯坏了".equals(text(form, R.id.edit_content)));

        type(form, R.id.edit_address, "华景社区三栋");
        click(form, R.id.btn_submit);
        // Both conditions are needed, because the toast can appear before the form has finished.
        waitFor("report saved", () -> "上报成功".equals(latestToast()) && form.isFinishing());
        // the form's result goes on to the list through the picking step, under the code the list started that with
        shadowOf(list).receiveResult(new Intent(list, PictureSelectorHelper2.PickActivity.class), shadowOf(form).getResultCode(), null);
        // The list now shows the new report with exactly its one picture.
        View shown = row(list.findViewById(R.id.recyclerView), "三栋楼道灯坏了");
        assertEquals(1, ((RecyclerView) shown.findViewById(R.id.imageView)).getAdapter().getItemCount());

        // the village group (the grid worker is a member) got the report card
        ChatServer.Conv group = null;
        // Searches the conversations of user "1" and keeps the last one whose type is GROUP.
        for (ChatServer.Conv c : ChatServer.conversations("1")) {
            if (c.type.equals("GROUP")) group = c;
        }
        // The group's newest message is the report card, sent with a custom object name rather
        // than as text.
        assertEquals("app:CustomInfoMsg", group.messages.get(group.messages.size() - 1).objectName);
        // Entry 0 of the resident's own report list is the newest report. Its voice and picture
        // were uploaded as files, so the stored URLs end in .amr and .jpg.
        JsonObject saved = call("GET", "/newapi/api/report/getMyReportList", null, token).getAsJsonArray("list").get(0).getAsJsonObject();
        assertTrue(saved.get("audioUrl").getAsString().endsWith(".amr"));
        assertTrue(saved.get("fileUrls").getAsString().endsWith(".jpg"));

        openMine(main, "一键上报");
        MinReportListActivity mine = follow(main, MinReportListActivity.class);
        waitText(mine, "三栋楼道灯坏了");
    }

    /**
     * The report is created through the API rather than the form, so the test starts on the
     * worker's side and finishes on the reporter's.
     */
    @Test
    public void staffHandlesReportAndReporterRatesIt() throws Exception {
        String token = registerResident("13900000009", "pass123", "小李");
        // pushType 7 with secondType 701, titled 环境卫生.
        call("POST", "/newapi/api/report/save", "{\"infomationPush\":{\"pushType\":7,\"firstType\":7,\"secondType\":701,"
                + "\"pushTitle\":\"环境卫生\",\"pushContent\":\"垃圾桶满了\",\"address\":\"二栋\",\"anonymous\":false}}", token);

        loginAs("13800000001", "worker001");
        GovernTogetherActivity hub = launch(GovernTogetherActivity.class);
        idle();
        tap(hub, "一键上报");
        OneClickReportActivity reports = follow(hub, OneClickReportActivity.class);
        waitText(reports, "垃圾桶满了");
        // Row 0 is the only report, the one just filed.
        row(reports.findViewById(R.id.recyclerView), 0).performClick();
        OneClickReportInfoActivity detail = follow(reports, OneClickReportInfoActivity.class);
        waitFor("worker's buttons", () -> detail.findViewById(R.id.acceptView).isShown());
        // The same acceptView button moves the report on. Each confirmed press relabels it with
        // the next step, first 立即处理 and then 完成, and the third press hides it.
        for (String next : new String[]{"立即处理", "完成"}) {
            click(detail, R.id.acceptView);
            confirm();
            waitFor(next, () -> text(detail, R.id.acceptView).equals(next));
        }
        click(detail, R.id.acceptView);
        confirm();
        waitFor("handled", () -> !detail.findViewById(R.id.acceptView).isShown());

        // Back as the reporter, the handled report now offers a rating.
        MainActivity main = switchTo("13900000009", "pass123");
        openMine(main, "一键上报");
        MinReportListActivity mine = follow(main, MinReportListActivity.class);
        waitText(mine, "垃圾桶满了");
        row(mine.findViewById(R.id.recyclerView), 0).performClick();
        OneClickReportInfoActivity mineDetail = follow(mine, OneClickReportInfoActivity.class);
        waitFor("rating offered", () -> mineDetail.findViewById(R.id.evaluationTextView).isShown());
        click(mineDetail, R.id.evaluationTextView);
        ReportTheEvaluationActivity rate = follow(mineDetail, ReportTheEvaluationActivity.class);
        tap(rate, "处理迅速");
        type(rate, R.id.editextView, "很快修好了");
        click(rate, R.id.pingjiaView);
        waitFor("rating saved", rate::isFinishing);
        // 106 is the code the rating screen finishes with. Replaying it to the detail makes the
        // detail show the rating.
        assertEquals(106, shadowOf(rate).getResultCode());
        shadowOf(mineDetail).receiveResult(new Intent(mineDetail, ReportTheEvaluationActivity.class), 106, null);
        // The chosen tag and the typed words are shown joined by a space, and the rating entry is
        // hidden once a rating exists.
        waitFor("rating shown", () -> find(screen(mineDetail), "处理迅速 很快修好了") != null && !mineDetail.findViewById(R.id.evaluationTextView).isShown());
    }

    /**
     * Two rules of the form. At 10, empty content is refused with a toast and the form stays open.
     * At 20, submitting opens the dialler with a tel: number.
     */
    @Test
    public void reportFormRefusesNoContentAndDialsOutOfHours() throws Exception {
        localHour(10);
        registerResident("13900000009", "pass123", "小李");
        MainActivity main = loginAs("13900000009", "pass123");
        // Only the address is typed; the content is left empty.
        ReportActivity form = reportForm(reportList(main));
        type(form, R.id.edit_address, "华景社区三栋");
        click(form, R.id.btn_submit);
        assertEquals("请输入上报内容", latestToast());
        assertFalse(form.isFinishing());

        localHour(20);
        // A new list and form are opened after the hour changes.
        ReportActivity evening = reportForm(reportList(main));
        // Nothing is typed here: out of hours the submit goes straight to the dialler.
        click(evening, R.id.btn_submit);
        Intent dial = shadowOf(evening).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
    }
}
