package com.company.shequ.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.PersonalHomeActivity;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Two residents of one village and the steps their friend and group screens share. */
abstract class SocialTestBase extends AppTestBase {
    static final String A = "13900000001", B = "13900000002";

    /** Registers 张三 (A) and 李四 (B) and logs in as 张三. */
    MainActivity twoResidents() throws Exception {
        registerResident(A, "pass01", "张三");
        registerResident(B, "pass02", "李四");
        return loginAs(A, "pass01");
    }

    /** 张三 and 李四 become friends (set-up: 张三 asks, 李四 accepts). */
    void befriend() throws Exception {
        befriend(token(A), userId(B), token(B));
    }

    String token(String phone) throws Exception {
        return login(phone).get("token").getAsString();
    }

    long userId(String phone) throws Exception {
        return login(phone).get("userId").getAsLong();
    }

    private JsonObject login(String phone) throws Exception {
        return call("POST", "/newapi/api/login", "{\"mobile\":\"" + phone + "\",\"password\":\"" + password(phone) + "\"}", null).getAsJsonObject("data");
    }

    private static String password(String phone) {
        return A.equals(phone) ? "pass01" : "pass02";
    }

    /** Logs out on this device (its saved log-in goes) and logs in as the other resident. */
    static MainActivity switchTo(String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("shequ", 0).edit().clear().commit();
        return loginAs(phone, password(phone));
    }

    /** Opens a tab of the main screen and returns its fragment's view. */
    static View tab(MainActivity main, int index, Class<? extends Fragment> cls) {
        main.selectTab(index);
        idle();
        View view = fragment(main, cls);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) f.setUserVisibleHint(cls.isInstance(f)); // the main screen's lazy-load call
        idle();
        return view;
    }

    /** The view of the screen's fragment of that class. */
    static View fragment(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The row of a list that shows the text (waits for it). */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitFor("row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks the visible text (or the clickable box it sits in). */
    static void clickText(View root, String text) {
        waitFor("text " + text, () -> find(root, text) != null);
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row with a touch, as lists that listen to item touches need. */
    static void tap(RecyclerView list, String text) {
        View child = row(list, text);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Picks an action of a person page's 更多 menu by its label and waits for its toast (if any). */
    static void menu(PersonalHomeActivity home, String label, String toast) {
        click(home, R.id.tv_more);
        Dialog menu = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.text_take_photo, R.id.text_select_photo, R.id.ifManageView}) {
            if (label.equals(((TextView) menu.findViewById(id)).getText().toString())) menu.findViewById(id).performClick();
        }
        if (toast != null) waitFor(toast, () -> toast.equals(latestToast()));
        idle();
    }

    /** The next screen the activity starts (waits for it). */
    static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("a started screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }
}
