/*
 * Sends the broadcasts that push SDKs, the chat push and the system would send, and checks what
 * the app's receivers do. deliver broadcasts an intent, idles, and returns the next activity
 * started. It covers JPush action types choosing screens, Xiaomi and Huawei registration ids being
 * saved locally and on the server, chat notification clicks, and the wake-up chain from
 * WorkService to WatchDogService and its alarm.
 */
package com.company.shequ.system;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.company.shequ.AppTestBase;
import com.company.shequ.activity.AssemblyHallDetailActivity;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.MyConversationActivity;
import com.company.shequ.activity.SplashActivity;
import com.company.shequ.activity.activity.ActivityActivity;
import com.company.shequ.activity.goodsdetails.GoodsDetailsActivity;
import com.company.shequ.activity.report.OneClickReportInfoActivity;
import com.company.shequ.server.WatchDogService;
import com.company.shequ.server.WorkService;
import com.company.shequ.util.SpUtils;
import com.google.gson.JsonObject;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import io.rong.push.notification.PushNotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the push SDKs, the chat push and the system deliver to the receivers the manifest registers (the chat extension and message types: ChatTest). */
public class SystemJobsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts the intent to the receivers registered for it and returns the screen they started, or null. */
    private Intent deliver(Intent intent) {
        // The broadcast is handled only once the main looper idles. An intent that nothing acts on
        // returns null.
        app.sendBroadcast(intent);
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent jpushOpened(String extra) {
        // The extra is the JSON of the notification, holding the target id and the actionType.
        return deliver(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", extra));
    }

    /** The device number and type the server holds for the user of the token. */
    private String device(String token) throws Exception {
        JsonObject u = call("GET", "/newapi/api/user/selectUserById", null, token).getAsJsonObject("data");
        // The result reads as "<deviceNum>/<deviceType>", for example "mi-reg-1/<manufacturer>".
        return u.get("deviceNum").getAsString() + "/" + u.get("deviceType").getAsString();
    }

    /** Logs in and lets the device saves of the log-in finish. */
    private String login(String phone, String pwd) throws Exception {
        String token = registerResident(phone, pwd, "小周");
        loginAs(phone, pwd);
        // Waiting here keeps the log-in's own device saves from landing after the push
        // registration's save that the tests then look for.
        requestsAnswered("log-in requests");
        return token;
    }

    @Test
    public void jpushNotificationOpensTheBulletinItNames() {
        loginAs("13800000001", "worker001");
        // actionType 9 with id 1 opens the bulletin detail, and launching that intent shows the
        // bulletin's title.
        Intent opened = jpushOpened("{\"id\":\"1\",\"actionType\":9}");
        assertEquals(CommListDetailActivity.class.getName(), opened.getComponent().getClassName());
        CommListDetailActivity detail = launch(CommListDetailActivity.class, opened);
        waitText(detail, "关于小区停水的通知");
    }

    @Test
    public void pushActionTypesChooseTheScreen() {
        // Each action type picks a screen and an extra: 7 and 8 put the id into a long "key", 12
        // into M_ID together with the type, 40 into a string "id", and 31 into the targetId of a
        // conversation URI.
        Intent report = jpushOpened("{\"id\":\"5\",\"actionType\":7}");
        assertEquals(OneClickReportInfoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(5L, report.getLongExtra("key", 0));
        Intent event = jpushOpened("{\"id\":\"4\",\"actionType\":8}");
        assertEquals(ActivityActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(4L, event.getLongExtra("key", 0));
        Intent hall = jpushOpened("{\"id\":\"6\",\"actionType\":12}");
        assertEquals(AssemblyHallDetailActivity.class.getName(), hall.getComponent().getClassName());
        assertEquals(6L, hall.getLongExtra("M_ID", 0));
        assertEquals(12, hall.getIntExtra("M_PUSH_TYPE", 0));
        Intent goods = jpushOpened("{\"id\":\"3\",\"actionType\":40}");
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("3", goods.getStringExtra("id"));
        Intent discussion = jpushOpened("{\"id\":\"d7\",\"actionType\":31}");
        assertEquals(MyConversationActivity.class.getName(), target(discussion));
        assertEquals("d7", discussion.getData().getQueryParameter("targetId"));
        // An unhandled type, a non-numeric id or an empty extra starts nothing.
        assertNull(jpushOpened("{\"id\":\"1\",\"actionType\":5}"));
        assertNull(jpushOpened("{\"id\":\"x\",\"actionType\":9}"));
        assertNull(jpushOpened(""));
    }

    @Test
    public void xiaomiRegistrationIsSavedAndSentAndClickOpensTheGood() throws Exception {
        String token = login("13900000031", "pass031");
        MiPushCommandMessage register = new MiPushCommandMessage();
        register.setCommand("register");
        // The register command's single argument is the registration id the app saves as
        // PushRegId.
        register.setCommandArguments(Collections.singletonList("mi-reg-1"));
        deliver(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_command", register));
        assertEquals("mi-reg-1", SpUtils.getString(app, "PushRegId", ""));
        waitFor("device on the server", () -> device(token).equals("mi-reg-1/" + Build.MANUFACTURER));

        MiPushMessage message = new MiPushMessage();
        // Xiaomi extras are strings, yet they route the same way JPush type 40 does.
        message.getExtra().put("id", "3");
        message.getExtra().put("actionType", "40");
        Intent goods = deliver(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message", message));
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("3", goods.getStringExtra("id"));
    }

    @Test
    public void huaweiTokenIsSavedAndSent() throws Exception {
        // The manufacturer is set before log-in because the device type the server stores is taken
        // from it.
        ShadowBuild.setManufacturer("HUAWEI");
        String token = login("13900000032", "pass032");
        // The Huawei token arrives as UTF-8 bytes and is stored as the string "hw-1".
        deliver(new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", "hw-1".getBytes(StandardCharsets.UTF_8)));
        assertEquals("hw-1", SpUtils.getString(app, "PushRegId", ""));
        waitFor("device on the server", () -> device(token).equals("hw-1/HUAWEI"));
    }

    @Test
    public void chatNotificationOpensMainOnlyWhenLoggedIn() {
        Intent click = new Intent("io.rong.push.intent.MESSAGE_CLICKED").putExtra("message", new PushNotificationMessage("PRIVATE", "2", "李华医生", "你好"));
        // Before log-in, a chat notification click opens the splash screen.
        assertEquals(SplashActivity.class.getName(), deliver(click).getComponent().getClassName());
        loginAs("13800000001", "worker001");
        // The screens loginAs started are cleared, so the next one read comes from this click.
        shadowOf(app).clearNextStartedActivities();
        Intent opened = deliver(click);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // After log-in the click opens the main screen, marked with isBroadcast true.
        assertTrue(opened.getBooleanExtra("isBroadcast", false));
    }

    @Test
    public void wakeUpStartsTheWorkServiceWhichKeepsTheWatchDog() {
        deliver(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(WorkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(WorkService.class).create().startCommand(0, 1);
        Intent started;
        // WorkService may start other services first, so started services are drained until
        // WatchDogService appears.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!WatchDogService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(WatchDogService.class).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The watchdog keeps exactly one alarm. The cancel broadcast removes it and stops the
        // watchdog.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        deliver(new Intent("com.xdandroid.hellodaemon.CANCEL_JOB_ALARM_SUB"));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(WatchDogService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
