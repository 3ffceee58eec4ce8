package com.company.shequ.mine;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.shequ.AppTestBase;
import com.company.shequ.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/** Screen helpers of the personal centre tests. */
abstract class MineTestBase extends AppTestBase {

    /** Opens a tab of the main screen and waits for a text of it. */
    static View tab(MainActivity main, int index, String text) {
        main.selectTab(index);
        waitFor(text, () -> find(main.getWindow().getDecorView(), text) != null);
        return main.getWindow().getDecorView();
    }

    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Clicks the text's nearest clickable view (a menu row holding it). */
    static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The list row that holds the text. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Taps the list row that holds the text (rows of BaseListFragment take clicks as touches on their RecyclerView). */
    static void tapRow(View root, String text) {
        View v = row(root, text);
        RecyclerView rv = (RecyclerView) v.getParent();
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void waitText(Activity a, String text) {
        waitFor(text, () -> find(a.getWindow().getDecorView(), text) != null);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }
}
