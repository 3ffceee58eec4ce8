/*
 * Robolectric tests that register residents, log in and drive the activity, alliance, claim, event
 * and volunteer screens end to end against the test server. Each test launches or follows
 * activities and then waits for the texts or toasts the server's seeded data produces. Some steps
 * call the server directly with a resident's token. They either prepare data the screens should
 * then show, or read back the server state a click should have changed. All helpers come from
 * AppTestBase except care, which builds the intent for the visit and donation screen.
 */
package com.company.shequ.alliance;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.fragment.RedAllianceHomeFragment;
import com.company.shequ.activity.CommCommentActivity;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.GovernCommListActivity;
import com.company.shequ.activity.HomeActiveActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.ScanCodeActivity;
import com.company.shequ.activity.SignUpActivity;
import com.company.shequ.activity.SignUpListActivity;
import com.company.shequ.activity.VisitOrDonationActivity;
import com.company.shequ.activity.activity.ActivityActivity;
import com.company.shequ.activity.guide.GuideToDatailActivity;
import com.company.shequ.activity.launchevent.LaunchEventActivity;
import com.company.shequ.activity.launchevent.LaunchEventInfoActivity;
import com.company.shequ.activity.redaalliance.UnionMembersActivity;
import com.company.shequ.activity.redalliance.RedAllianceActivity;
import com.company.shequ.activity.twowayclaim.TwoWayClaimActivity;
import com.company.shequ.activity.twowayclaim.TwoWayClaimInfoActivity;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Activities, the red-heart alliance, launch events, two-way claims, volunteers. */
@Config(qualifiers = "h2000dp")
public class AllianceTest extends AppTestBase {

    /**
     * Opens the second tab (index 1) and expects it to hold the alliance home fragment, then
     * checks the alliance screen's lists and the member detail chain.
     */
    @Test
    public void allianceTabIndexAndMembers() throws Exception {
        registerResident("13900000001", "pass001", "小明");
        MainActivity main = loginAs("13900000001", "pass001");
        ((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(1).performClick();
        idle();
        View allianceTab = fragment(main, RedAllianceHomeFragment.class);
        // The slider throws ArithmeticException until its slides arrive, so that is read as not
        // ready yet rather than as a failure.
        waitFor("alliance banner", () -> {
            try {
                return "党群连心 共建家园".equals(((SliderLayout) allianceTab.findViewById(R.id.imageView)).getCurrentSlider().getDescription());
            } catch (ArithmeticException noSlidesYet) {
                return false;
            }
        });

        // the home grid's "红心联盟" cell opens this screen without extras

        RedAllianceActivity red = launch(RedAllianceActivity.class);
        // Waiting for one seeded title first ensures the lists have loaded before the other three
        // titles are checked at once.
        waitText(red, "楼道照明维修志愿者");
        assertTrue(texts(screen(red)).containsAll(java.util.Arrays.asList("社区义诊", "周末亲子运动会", "华景物业公司")));
        touch(screen(red), "联盟成员");
        UnionMembersActivity members = follow(red, UnionMembersActivity.class);
        tapRow(screen(members), "石牌街卫生服务中心");
        GuideToDatailActivity company = follow(members, GuideToDatailActivity.class);
        // The member's detail screen shows the seeded description of the tapped row.
        assertEquals("社区基本医疗与公共卫生", text(company, R.id.bodyBextView));
    }

    /**
     * One resident claims a need. Afterwards a second resident sees it as already claimed, and the
     * button no longer takes clicks.
     */
    @Test
    public void needIsClaimedOnce() throws Exception {
        registerResident("13900000001", "pass001", "小明");
        registerResident("13900000002", "pass002", "小红");
        loginAs("13900000001", "pass001");
        RedAllianceActivity red = launch(RedAllianceActivity.class);
        touch(screen(red), "双向认领");
        TwoWayClaimActivity claims = follow(red, TwoWayClaimActivity.class);
        tapRow(screen(claims), "楼道照明维修志愿者");
        TwoWayClaimInfoActivity info = follow(claims, TwoWayClaimInfoActivity.class);
        TextView button = info.findViewById(R.id.toClaimView);
        // The button's text comes from the loaded detail, so clicking before it reads 认领 would act
        // on a screen with no data.
        waitFor("claim button", () -> "认领".equals(button.getText().toString()));
        button.performClick();
        waitFor("claimed", () -> "已认领".equals(button.getText().toString()));

        // Logs in as the second resident, so the next screens load with that resident's view of
        // the same need.
        switchTo("13900000002", "pass002");
        TwoWayClaimActivity claims2 = launch(TwoWayClaimActivity.class);
        tapRow(screen(claims2), "楼道照明维修志愿者");
        TextView claimed = follow(claims2, TwoWayClaimInfoActivity.class).findViewById(R.id.toClaimView);
        waitFor("claimed for others", () -> "已认领".equals(claimed.getText().toString()));
        assertFalse(claimed.isClickable());
    }

    @Test
    public void activitySignUpAndComment() throws Exception {
        registerResident("13900000001", "pass001", "小明");
        loginAs("13900000001", "pass001");
        RedAllianceActivity red = launch(RedAllianceActivity.class);
        tapRow(screen(red), "周末亲子运动会");
        ActivityActivity activity = followActivity(red);
        Button submit = activity.findViewById(R.id.btn_submit);
        waitFor("detail", () -> "立即报名".equals(submit.getText().toString()));
        submit.performClick();
        SignUpActivity signUp = follow(activity, SignUpActivity.class);
        // a phone number and a name are needed
        type(signUp, R.id.edit_phone, "");
        click(signUp, R.id.btn_submit);
        assertEquals("请输入可联系的电话号码", latestToast());
        type(signUp, R.id.edit_phone, "13900000001");
        type(signUp, R.id.edit_username, "");
        click(signUp, R.id.btn_submit);
        waitFor("name refusal", () -> "请填写报名人姓名".equals(latestToast()));
        type(signUp, R.id.edit_username, "小明");
        click(signUp, R.id.btn_submit);
        // The sign-up screen finishing is the sign of success, and the success toast is then the
        // latest one.
        waitFor("sign-up", signUp::isFinishing);
        assertEquals("报名成功", latestToast());
        // Robolectric does not pass a finished activity's result back by itself, so the sign-up's
        // result is handed to the detail screen by hand. The following waits expect the screen to
        // show the new sign-up.
        shadowOf(activity).receiveResult(signUp.getIntent(), 0xd7, null);
        waitFor("joined", () -> "已报名".equals(submit.getText().toString()));
        // One sign-up so far, so the count reads (1) and the registered list holds the signer's
        // name.
        assertEquals("已报名(1)", text(activity, R.id.tv_sign_up_person));
        assertTrue(texts(activity.findViewById(R.id.registeredView)).contains("小明"));

        // The comment box is a dialog; its send button posts the text, which must then appear on
        // the detail screen.
        click(activity, R.id.ll_comment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_send_comment)).setText("我带孩子参加");
        dialog.findViewById(R.id.btn_send).performClick();
        waitText(activity, "我带孩子参加");
    }

    /**
     * Prepares data through the API: the owner publishes a post with pushType 2, and the joiner
     * attends it with a name and phone.
     */
    @Test
    public void activityListAndSignUpListByIntent() throws Exception {
        String owner = registerResident("13900000001", "pass001", "小明");
        String joiner = registerResident("13900000002", "pass002", "小红");
        // The new post's id is read from data.infomationPushId in the reply and reused in the
        // attend call.
        long post = call("POST", "/newapi/api/InformationPush/saveInformation", "{\"infomationPush\":{\"pushType\":2,\"pushTitle\":\"周六约跑步\"}}", owner)
                .getAsJsonObject("data").get("infomationPushId").getAsLong();
        call("POST", "/newapi/api/InformationPush/attendActivity?infomationPushId=" + post + "&username=小红&phone=13900000002", null, joiner);
        loginAs("13900000001", "pass001");
        HomeActiveActivity activities = launch(HomeActiveActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActiveActivity.class)
                .putExtra("M_MENU_ID", 801L).putExtra("M_TITLE", "文体活动"));
        tapRow(screen(activities), "周末亲子运动会");
        // started only reads the intent the row launched: a CommListDetailActivity for the seeded
        // activity with M_ID 4.
        Intent detail = started(activities);
        assertEquals(CommListDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4L, detail.getLongExtra("M_ID", 0));

        // The sign-up list for the logged-in owner holds the joiner's row, and its chat button
        // starts a view intent rather than a screen of this app.
        SignUpListActivity signUps = launch(SignUpListActivity.class);
        row(screen(signUps), "小红").findViewById(R.id.btn_chat).performClick();
        Uri chat = started(signUps).getData();
        // The URI's last path segment is the conversation type, and its title query parameter is
        // the joiner's name.
        assertEquals("private", chat.getLastPathSegment());
        assertEquals("小红", chat.getQueryParameter("title"));
    }

    @Test
    public void launchEventJoinAndComment() throws Exception {
        String token = registerResident("13900000001", "pass001", "小明");
        loginAs("13900000001", "pass001");
        RedAllianceActivity red = launch(RedAllianceActivity.class);
        touch(screen(red), "活动");
        LaunchEventActivity events = follow(red, LaunchEventActivity.class);
        tapRow(screen(events), "社区义诊");
        LaunchEventInfoActivity info = follow(events, LaunchEventInfoActivity.class);
        waitText(info, "免费测血压、血糖，健康咨询");
        click(info, R.id.toSignUpView);
        // The screen shows no count to check, so the server's attendNum for event 1 is polled
        // until the join has been stored.
        waitFor("joined", () -> call("GET", "/newapi/api/activity/info/1", null, token).getAsJsonObject("data").get("attendNum").getAsInt() == 1);

        click(info, R.id.commentsView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_send_comment)).setText("我会准时到");
        dialog.findViewById(R.id.btn_send).performClick();
        waitText(info, "我会准时到");
        // The new comment is listed with its author's name.
        assertTrue(texts(screen(info)).contains("小明"));
    }

    @Test
    public void volunteersVisitAndMessage() throws Exception {
        registerResident("13900000001", "pass001", "小明");
        loginAs("13900000001", "pass001");
        RedAllianceActivity red = launch(RedAllianceActivity.class);
        touch(screen(red), "志愿服务");
        GovernCommListActivity list = follow(red, GovernCommListActivity.class);
        // Camera permission is granted before the right-hand button is clicked, so the scan screen
        // is started with SCAN_TYPE 3 instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        list.findViewById(R.id.text_right).performClick();
        Intent scan = started(list);
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(3, scan.getIntExtra("SCAN_TYPE", 0));
        tapRow(screen(list), "敬老院探访");
        ActivityActivity detail = followActivity(list);
        waitText(detail, "敬老院探访");

        // Type 1 is the visit: confirming the dialog books it, and the result is shown only as a
        // toast.
        VisitOrDonationActivity visit = launch(VisitOrDonationActivity.class, care(1));
        click(visit, R.id.btn_true);
        confirm();
        waitFor("visit booked", () -> "预约成功".equals(latestToast()));

        // Type 0 leads to a comment screen; once that is submitted, the text must show on the
        // message screen that opened it.
        VisitOrDonationActivity message = launch(VisitOrDonationActivity.class, care(0));
        click(message, R.id.btn_true);
        CommCommentActivity comment = follow(message, CommCommentActivity.class);
        type(comment, R.id.edit_content, "祝陈伯身体健康");
        click(comment, R.id.btn_submit);
        waitText(message, "祝陈伯身体健康");
    }

    /**
     * Walks the donation refusals in order: first no amount chosen, then a wallet too small, and
     * finally a successful donation after topUp adds 20 to the wallet.
     */
    @Test
    public void donationAmountAndBalance() throws Exception {
        String token = registerResident("13900000001", "pass001", "小明");
        loginAs("13900000001", "pass001");
        VisitOrDonationActivity donate = launch(VisitOrDonationActivity.class, care(2));
        click(donate, R.id.btn_true);
        Dialog amounts = ShadowDialog.getLatestDialog();
        // Tapping the custom amount field without entering anything leaves no amount chosen, so
        // confirming shows the refusal as the first text of the latest dialog.
        amounts.findViewById(R.id.edit_custom_money).performClick();
        amounts.findViewById(R.id.btn_dialog_sure).performClick();
        assertEquals("请选择捐助金额", texts(dialog()).get(0));

        amounts.findViewById(R.id.btn_money_2).performClick();
        amounts.findViewById(R.id.btn_dialog_sure).performClick();
        confirm();
        waitFor("refusal", () -> "钱包余额不足".equals(latestToast()));

        topUp(token, 20);
        click(donate, R.id.btn_true);
        // The screen builds a new amount dialog on each click, so the latest dialog is looked up
        // again rather than reusing the first one.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_money_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        confirm();
        waitFor("donation", () -> "捐助成功".equals(latestToast()));
    }

    /** The visit/donation/message screen for the volunteer post, as the community-love list opens it. */
    private static Intent care(int type) {
        // Always volunteer post 5 with its title. Only the visit type changes: the tests use 0 for
        // a message, 1 for a visit and 2 for a donation.
        return new Intent(RuntimeEnvironment.getApplication(), VisitOrDonationActivity.class).putExtra("M_ID", 5L).putExtra("M_VISIT_TYPE", type).putExtra("M_TITLE", "敬老院探访");
    }
}
