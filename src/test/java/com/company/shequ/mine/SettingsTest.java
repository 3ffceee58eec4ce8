/*
 * Covers the settings screen, the sixth tab and the mine screen. Tests seed users, friendships,
 * posts, sign-ins and help through the server, log in, then click through screens and confirm
 * dialogs, polling wherever a list changes after a request. Two tests end with a log-out checked
 * by loggedOut. It asserts that login is started with the token cleared and the mobile prefilled,
 * and that a fresh splash start also lands on login.
 */
package com.company.shequ.mine;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.CommAddressActivity;
import com.company.shequ.activity.EditionActivity;
import com.company.shequ.activity.IntegralActivity;
import com.company.shequ.activity.LoginActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.MineActivity;
import com.company.shequ.activity.MyHelpActivity;
import com.company.shequ.activity.MySpaceActivity;
import com.company.shequ.activity.PublishMySpaceActivity;
import com.company.shequ.activity.SplashActivity;
import com.company.shequ.activity.SuggestionsActivity;
import com.company.shequ.activity.setting.SettingActivity;
import com.company.shequ.global.SophixStubApplication;
import com.company.shequ.util.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (feedback, log-out), the Mine tab and its screen, my space. */
@Config(qualifiers = "h2000dp")
public class SettingsTest extends AppTestBase {

    /**
     * Feedback must be refused when empty and accepted with text. A file made in the cache
     * directory must be gone after the cache clear is confirmed. After the version row is tapped,
     * the stub code must read 6.
     */
    @Test
    public void settingsSendFeedbackClearCacheAndLogOut() throws Exception {
        registerResident("13900000001", "pass001", "小明");
        MainActivity main = loginAs("13900000001", "pass001");
        touch(tab(main, 5), "设置");
        SettingActivity settings = follow(main, SettingActivity.class);
        tap(settings, "意见与反馈");
        SuggestionsActivity feedback = follow(settings, SuggestionsActivity.class);
        click(feedback, R.id.btn_submit);
        assertEquals("请输入您的内容", latestToast());
        type(feedback, R.id.edit_content, "希望增加停车位");
        click(feedback, R.id.btn_submit);
        waitFor("sent", feedback::isFinishing);
        assertEquals("反馈成功", latestToast());
        File junk = new File(settings.getCacheDir(), "junk.txt");
        // createNewFile must return true, so the file did not exist before, and its absence later
        // comes from the clear.
        assertTrue(junk.createNewFile());
        tap(settings, "清空缓存");
        tap(dialog(), "确认");
        assertFalse(junk.exists());
        tap(settings, "版本");
        assertEquals("no patch found", 6, SophixStubApplication.sopHixStubCode);

        click(settings, R.id.btn_exit);
        confirm();
        loggedOut();
    }

    /**
     * The friendship and post are made before login so the sixth tab lists both. Deleting the post
     * from the participation list is polled until its text disappears.
     */
    @Test
    public void mineTabListsFriendsAndMyPosts() throws Exception {
        String me = registerResident("13900000001", "pass001", "小明"), friend = registerResident("13900000002", "pass002", "小红");
        befriend(me, user("13900000002", "pass002").get("userId").getAsLong(), friend);
        publish(me, "{\"pushType\":2,\"pushTitle\":\"约跑步\",\"pushContent\":\"周六早上跑步\"}");
        MainActivity main = loginAs("13900000001", "pass001");
        tab(main, 6);
        waitText(main, "小红");
        tap(main, "我的参与");
        tap(row(screen(main), "周六早上跑步"), "删除");
        confirm();
        waitFor("deleted", () -> find(screen(main), "周六早上跑步") == null);
        tapRow(screen(main), "小红");
        // the friend row opens the private chat
        assertEquals("小红", shadowOf(main).getNextStartedActivity().getData().getQueryParameter("title"));
    }

    /**
     * A sign-in and help given to the other resident's request are seeded so the points and help
     * screens have rows. The test then visits each mine entry, publishes to my space with one
     * picture, and logs out from the mine screen.
     */
    @Test
    public void mineScreenShowsAddressPointsHelpAndSpaceAndLogsOut() throws Exception {
        String me = registerResident("13900000001", "pass001", "小明");
        call("POST", "/newapi/api/userSignIn/save", null, me);
        long help = publish(registerResident("13900000002", "pass002", "小红"), "{\"pushType\":3,\"pushContent\":\"求助搬家\"}");
        call("POST", "/api/helpJoin/help?infomationPushId=" + help, null, me);
        MainActivity main = loginAs("13900000001", "pass001");
        tab(main, 6);
        click(main, R.id.tv_backstage);
        MineActivity mine = follow(main, MineActivity.class);
        waitText(mine, "小明");
        click(mine, R.id.ll_place);
        CommAddressActivity address = follow(mine, CommAddressActivity.class);
        waitText(address, "广东省广州市天河区石牌街道华景社区");
        assertEquals("1栋101", text(address, R.id.tv_house));
        click(mine, R.id.ll_edition);
        follow(mine, EditionActivity.class);
        click(mine, R.id.ll_integration);
        waitText(follow(mine, IntegralActivity.class), "每日签到");
        click(mine, R.id.ll_help_perple);
        waitText(follow(mine, MyHelpActivity.class), "求助搬家");

        click(mine, R.id.ll_my_space);
        MySpaceActivity space = follow(mine, MySpaceActivity.class);
        space.findViewById(R.id.text_right).performClick();
        PublishMySpaceActivity publish = follow(space, PublishMySpaceActivity.class);
        type(publish, R.id.edit_content, "今天种了一盆花");
        // Clicking the image in row 0 opens the picker that pickPicture then answers.
        row(publish.findViewById(R.id.rv_list), 0).findViewById(R.id.img_view).performClick();
        pickPicture(publish);
        shadowOf(publish).getNextStartedActivity(); // the answered picker, so the log-out's screen comes next
        click(publish, R.id.btn_submit);
        waitFor("saved", publish::isFinishing);
        View post = row(space.findViewById(R.id.base_list), "今天种了一盆花");
        assertTrue(find(post, "今天") != null);
        // The published post must hold exactly one picture view inside the first child of its
        // image container.
        assertEquals(1, ((ViewGroup) ((ViewGroup) post.findViewById(R.id.ll_img)).getChildAt(0)).getChildCount()); // its picture

        // this log-out only announces COMM_EXIT: the session must still go
        click(mine, R.id.btn_exit);
        confirm();
        loggedOut();
    }

    /** The login screen opens without logging in again, and so does a new start. */
    private static void loggedOut() {
        // Runs pending main-looper work first, so the started login screen and the cleared token
        // can be seen.
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // An empty stored token shows that the session was cleared, not just that the screen
        // changed.
        assertEquals("", SpUtils.getString(RuntimeEnvironment.getApplication(), "Token", ""));
        LoginActivity login = launch(LoginActivity.class, next);
        idle();
        assertEquals("13900000001", text(login, R.id.nameView));
        // The login screen must start nothing further, so it does not sign in again by itself.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // With the guide flag set to 1, the splash screen is idled through four seconds of looper
        // time and must then start the login screen.
        SpUtils.put(RuntimeEnvironment.getApplication(), "guide", 1);
        SplashActivity splash = launch(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        follow(splash, LoginActivity.class);
    }
}
