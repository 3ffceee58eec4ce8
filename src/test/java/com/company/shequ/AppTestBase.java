package com.company.shequ;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.company.shequ.activity.LoginActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.global.CommApplication;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.view.LoadingDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import chatserver.ChatServer;
import io.rong.imkit.RongIM;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts a fresh stand-in server for each test and drives the app's screens the way a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer server;

    @Before
    public void startServer() {
        ChatServer.reset(); // before the server starts: it tells the chat service its seeded users and circle groups
        server = BackendServer.start(0);
        System.setProperty("shequ.server", server.baseUrl());
        CommApplication.token = "";
        CommApplication.code = -1;
    }

    /** Screens of a test are never destroyed, so the singletons that hold them are dropped: broadcast receivers would reload data of a stopped server, a loading dialog left showing would keep later screens from showing theirs. */
    @After
    public void stopServer() throws Exception {
        waitFor("the test's requests answered", () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0); // else their answers reach the next test
        RongIM.getInstance().logout();
        server.stop();
        System.clearProperty("shequ.server");
        for (Field f : new Field[]{LocalBroadcastHelper.class.getDeclaredField("instance"), LocalBroadcastManager.class.getDeclaredField("mInstance"),
                LoadingDialog.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (background requests post their results there). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    protected static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits for the activity to start the given screen and opens it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, final Class<T> cls) {
        final Intent[] found = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && !cls.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            found[0] = intent;
            return intent != null;
        });
        return launch(cls, found[0]);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Texts of the dialog shown last (a refusal the server sent is shown there by the screen). */
    protected static List<String> dialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Texts of the visible text views under a view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Logs in through the login screen and opens the screen it leads to (MainActivity for a resident). */
    protected static MainActivity loginAs(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.nameView, phone);
        type(login, R.id.passwordView, password);
        click(login, R.id.loginBottom);
        return follow(login, MainActivity.class);
    }

    /** Calls the stand-in server directly (test set-up only). */
    protected JsonObject call(String method, String path, String json, String token) throws Exception {
        Request.Builder builder = new Request.Builder().url(server.baseUrl() + path);
        if (token != null) {
            builder.header("Token", token);
        }
        RequestBody body = json == null ? (method.equals("GET") ? null : RequestBody.create(null, new byte[0])) : RequestBody.create(MediaType.parse("application/json"), json);
        builder.method(method, body);
        String text = new OkHttpClient().newCall(builder.build()).execute().body().string();
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** Makes two users friends (set-up): one asks, the other accepts the request as 新的朋友 would. */
    protected void befriend(String askerToken, Object otherId, String otherToken) throws Exception {
        call("POST", "/api/friend/addFriend?friendUserId=" + otherId + "&remark=hi", null, askerToken);
        long notice = call("POST", "/api/newsNotice/getNewsNotice", null, otherToken).getAsJsonArray("data").get(0).getAsJsonObject().get("newsNoticeId").getAsLong();
        call("POST", "/api/newsNotice/handleNotice?agree=true&newsNoticeId=" + notice, null, otherToken);
    }

    /** Registers a resident who has finished both profile steps; returns the log-in token. */
    protected String registerResident(String phone, String password, String nickname) throws Exception {
        String code = call("POST", "/newapi/api/verificationCode/getVerificationCode",
                "{\"mobile\":\"" + phone + "\",\"type\":\"0\"}", null).get("data").getAsString();
        call("POST", "/newapi/api/register", "{\"mobile\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"verificationCode\":\"" + code + "\"}", null);
        String token = call("POST", "/newapi/api/login", "{\"mobile\":\"" + phone + "\",\"password\":\"" + password + "\"}", null)
                .getAsJsonObject("data").get("token").getAsString();
        call("POST", "/newapi/api/user/perfectUserInfoStepOne", "{\"nickName\":\"" + nickname + "\",\"villageId\":311,\"sex\":1}", token);
        call("POST", "/newapi/api/user/perfectUserInfoStepTwo", "{\"idCard\":\"110101199003077777\",\"realName\":\"" + nickname
                + "\",\"household\":1,\"detachedWing\":\"1栋\",\"houseNumber\":\"101\"}", token);
        call("POST", "/newapi/api/circle/joinmore?circleIds=1", null, token);
        return token;
    }
}
