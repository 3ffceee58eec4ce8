package com.company.shequ;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.LoginActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.activity.ActivityActivity;
import com.company.shequ.global.CommApplication;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.server.http.request.RequestHelper;
import com.company.shequ.util.SpUtils;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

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
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startServer() {
        ChatServer.reset(); // before the server starts: it tells the chat service its seeded users and circle groups
        server = BackendServer.start(0);
        System.setProperty("shequ.server", server.baseUrl());
        CommApplication.token = "";
        CommApplication.code = -1;
    }

    /** Waits until no HTTP call of the app is running, nor a screen's RequestHelper task (it may not have called yet, or still be reading the answer). */
    protected static void requestsAnswered(String what) throws Exception {
        Field tasks = RequestHelper.class.getDeclaredField("executor");
        tasks.setAccessible(true);
        ThreadPoolExecutor screenRequests = (ThreadPoolExecutor) tasks.get(RequestHelper.getInstance(null));
        waitFor(what, () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0 && screenRequests.getActiveCount() == 0);
    }

    /** Screens of a test are never destroyed, so the singletons that hold them are dropped: broadcast receivers would reload data of a stopped server, a loading dialog left showing would keep later screens from showing theirs. */
    @After
    public void stopServer() throws Exception {
        requestsAnswered("the test's requests answered"); // else their answers reach the next test
        RongIM.getInstance().logout();
        server.stop();
        System.clearProperty("shequ.server");
        TimeZone.setDefault(zone);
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

    /** Waits for the activity to start the given screen (named, or found through the manifest as for rong:// links) and opens it. */
    protected static <T extends Activity> T follow(Activity from, final Class<T> cls) {
        final Intent[] found = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && !cls.getName().equals(target(intent))) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            found[0] = intent;
            return intent != null;
        });
        return launch(cls, found[0]);
    }

    /** The screen an intent opens: the one it names, or the one the manifest finds for it (rong:// links). */
    protected static String target(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getClassName();
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /** Opens the activity screen the screen starts, holding the server's answer to its detail until its pages are laid out, as on a device, where the first frame comes before the network's answer. */
    protected static ActivityActivity followActivity(Activity from) {
        CountDownLatch laidOut = new CountDownLatch(1);
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            try {
                if (chain.request().url().encodedPath().contains("infoDetailsForActive")) laidOut.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            ActivityActivity detail = follow(from, ActivityActivity.class);
            waitFor("the pages laid out", () -> detail.findViewById(R.id.web_view) != null);
            return detail;
        } finally {
            laidOut.countDown();
            OkGo.getInstance().setOkHttpClient(client);
        }
    }

    /** The app's next call whose address holds the text fails as a dropped connection does. */
    protected static void dropNext(String address) {
        AtomicBoolean dropped = new AtomicBoolean();
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().contains(address) && dropped.compareAndSet(false, true)) throw new IOException("connection dropped");
            return chain.proceed(chain.request());
        }).build());
    }

    /** Waits for the activity to start a screen and returns its intent. */
    protected static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("a started screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Hands a finished screen's result back to the screen that started it. */
    protected static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Texts of the dialog shown last (a refusal the server sent is shown there by the screen). */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    /** The window of the dialog shown last. */
    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for each text in turn in the dialog shown last and taps it (a picker's rows, a button). */
    protected static void tapInDialog(String... texts) {
        for (String text : texts) {
            waitFor("dialog with " + text, () -> !dialogTexts().isEmpty() && find(dialog(), text) != null);
            tap(dialog(), text);
        }
    }

    /** Confirms the dialog on screen with its submit button. */
    protected static void confirm() {
        waitFor("confirm dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The shown text view under root whose text is the given one (leading and trailing blanks aside), or null. */
    protected static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The first view of the class under root, or null. */
    protected static <T> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    protected static void waitText(Activity activity, String text) {
        waitFor(text, () -> find(screen(activity), text) != null);
    }

    /** Waits for the text under root and clicks the nearest view holding it that listens to clicks (else the nearest clickable one). */
    protected static void tap(View root, String text) {
        waitFor(text, () -> find(root, text) != null);
        View v = find(root, text), target = v;
        while (target != null && !target.hasOnClickListeners()) target = target.getParent() instanceof View ? (View) target.getParent() : null;
        if (target == null) {
            target = v;
            while (!target.isClickable()) target = (View) target.getParent();
        }
        target.performClick();
        idle();
    }

    protected static void tap(Activity activity, String text) {
        tap(screen(activity), text);
    }

    /** The row of a list (a RecyclerView or a list view) that shows the text, once shown. */
    protected static View row(View root, String text) {
        waitFor("row " + text, () -> find(root, text) != null);
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView || v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** The bound row at the adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row that shows the text as a finger does: an item click on a list view, a touch on a RecyclerView (rows of BaseListFragment take clicks that way). */
    protected static void tapRow(View root, String text) {
        View row = row(root, text);
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            press((View) row.getParent(), row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        }
        idle();
    }

    /** Touches the view as a finger does where it is drawn, scrolled into sight, on a 1080x1920 screen: a view of no size or lying outside what takes its clicks is missed. */
    protected static void touch(View view) {
        fullScreen(view);
        Rect seen = new Rect();
        for (int i = 0; i < 3; i++) { // a list laid out once more after the scroll moves the view again
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            idle();
            if (view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight()) break;
        }
        view.getRootView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))); // a sliding page comes to rest where the screen shows it
        int[] at = new int[2];
        view.getLocationInWindow(at);
        press(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        idle();
    }

    /** Waits for the text under root on a 1080x1920 screen and touches it where it is drawn. */
    protected static void touch(View root, String text) {
        waitFor(text, () -> find(root, text) != null);
        touch(find(root, text));
    }

    /** Lays the window of the view's screen out at 1080x1920. */
    private static void fullScreen(View view) {
        Context context = view.getRootView().findViewById(android.R.id.content).getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        ((Activity) context).getWindow().setLayout(1080, 1920);
        idle();
    }

    private static void press(View target, float x, float y) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The view of the screen's fragment of that class. */
    protected static View fragment(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Opens a tab of the main screen; returns its view. */
    protected static View tab(MainActivity main, int index) {
        main.selectTab(index);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no tab " + index);
    }

    /** Opens an entry of the personal centre tab (个人). */
    protected static void openMine(MainActivity main, String entry) {
        touch(tab(main, 5), entry);
    }

    /** Answers the picture picker the activity opened with a small JPEG file. */
    protected static void pickPicture(Activity activity) throws Exception {
        File picture = File.createTempFile("picture", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Grants recording and lets the player read clips (as three seconds long). */
    protected static void allowRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** From now the voice dialogs' microphone hears the words (the stand-in speech service reads a clip's bytes as text); recording is allowed. */
    protected static void hear(String words) {
        allowRecording();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Files.write(new File(intent.getStringExtra("String")).toPath(), words.getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }, new IntentFilter("AUDIO_FINISH"));
    }

    /** Holds the record button of a voice dialog for two seconds. */
    protected static void record(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        long start = System.currentTimeMillis();
        waitFor("two seconds of sound", () -> System.currentTimeMillis() - start > 1500);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Puts the device in a zone where it is now the given hour (reports and consultations are taken in office hours only). */
    protected static void localHour(int hour) {
        long offset = hour * 3600000L - System.currentTimeMillis() % 86400000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset < -12 * 3600000L ? offset + 86400000L : offset), "here"));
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

    protected static CommListDetailActivity openDetail(long id, int pushType) {
        CommListDetailActivity detail = launch(CommListDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommListDetailActivity.class)
                .putExtra("M_ID", id).putExtra("M_PUSH_TYPE", pushType));
        waitFor("detail", () -> detail.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Submits the login screen with the phone and password; returns the screen. */
    protected static LoginActivity logIn(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.nameView, phone);
        type(login, R.id.passwordView, password);
        click(login, R.id.loginBottom);
        return login;
    }

    /** Logs in through the login screen and opens the main screen it leads to. */
    protected static MainActivity loginAs(String phone, String password) {
        return follow(logIn(phone, password), MainActivity.class);
    }

    /** Logs out on this device and logs in as another user (with a saved token the login screen logs the last user in again). */
    protected static MainActivity switchTo(String phone, String password) {
        SpUtils.putString(RuntimeEnvironment.getApplication(), "Token", "");
        return loginAs(phone, password);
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

    /** The stand-in's answer to a log-in of the account (set-up): token, userId… */
    protected JsonObject user(String phone, String password) throws Exception {
        return call("POST", "/newapi/api/login", "{\"mobile\":\"" + phone + "\",\"password\":\"" + password + "\"}", null).getAsJsonObject("data");
    }

    /** Registers an account with the code the server issued, no profile step done; returns its token. */
    protected String register(String phone, String password) throws Exception {
        String code = call("POST", "/newapi/api/verificationCode/getVerificationCode",
                "{\"mobile\":\"" + phone + "\",\"type\":\"0\"}", null).get("data").getAsString();
        return call("POST", "/newapi/api/register", "{\"mobile\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"verificationCode\":\"" + code + "\"}", null).getAsJsonObject("data").get("token").getAsString();
    }

    /** Publishes a post (an InformationPush as JSON) as the user of the token (set-up); returns its id. */
    protected long publish(String token, String post) throws Exception {
        return call("POST", "/api/InformationPush/saveInformation", "{\"infomationPush\":" + post + "}", token)
                .getAsJsonObject("data").get("infomationPushId").getAsLong();
    }

    /** Gives the user of the token money in the wallet, put in through the stand-in's store. */
    protected void topUp(String token, int amount) {
        server.topUp(token, amount);
    }

    /** The borrower borrows the owner's post with the wallet (topped up by 50) and asks to return it (set-up); returns the borrow id. */
    protected long borrowed(String owner, String borrower, String post) throws Exception {
        long id = publish(owner, post);
        topUp(borrower, 50);
        long borrowId = call("POST", "/api/shareBorrow/borrow?infomationPushId=" + id, null, borrower).getAsJsonObject("data").get("borrowId").getAsLong();
        call("POST", "/api/shareBorrow/userReturn?state=1&borrowId=" + borrowId, null, borrower);
        return borrowId;
    }

    /** Registers a resident who has finished both profile steps; returns the log-in token. */
    protected String registerResident(String phone, String password, String nickname) throws Exception {
        String token = register(phone, password);
        call("POST", "/newapi/api/user/perfectUserInfoStepOne", "{\"nickName\":\"" + nickname + "\",\"villageId\":311,\"sex\":1}", token);
        call("POST", "/newapi/api/user/perfectUserInfoStepTwo", "{\"idCard\":\"110101199003077777\",\"realName\":\"" + nickname
                + "\",\"household\":1,\"detachedWing\":\"1栋\",\"houseNumber\":\"101\"}", token);
        call("POST", "/newapi/api/circle/joinmore?circleIds=1", null, token);
        return token;
    }
}
