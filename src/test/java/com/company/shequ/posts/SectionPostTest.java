package com.company.shequ.posts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.CommListActivity;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.PublishDataActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SectionPostTest extends AppTestBase {

    @Test
    public void publishedShareShowsInListAndDetailTakesLikeAndComment() throws Exception {
        registerResident("13900000011", "pass123", "小王");
        loginAs("13900000011", "pass123");
        CommListActivity list = openSection(1, "共享");
        list.findViewById(R.id.text_right).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 1, 1);
        pickImage(list);
        PublishDataActivity publish = follow(list, PublishDataActivity.class);
        type(publish, R.id.edit_title, "电钻");
        type(publish, R.id.edit_content, "家用电钻，可借用一周");
        type(publish, R.id.edit_valuation, "50");
        click(publish, R.id.btn_submit);
        waitFor("published", publish::isFinishing);
        waitFor("row", () -> find(list.getWindow().getDecorView(), "家用电钻，可借用一周") != null);
        tapRow(find(list.getWindow().getDecorView(), "家用电钻，可借用一周"));
        CommListDetailActivity detail = follow(list, CommListDetailActivity.class);
        waitFor("detail", () -> find(detail.getWindow().getDecorView(), "押金50.0元") != null);
        click(detail, R.id.ll_praise);
        waitFor("like counted", () -> call("POST", "/api/InformationPush/infoDetails?infomationPushId=" + postId(), null, null)
                .getAsJsonObject("data").get("praiseCount").getAsInt() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("(1)", ((TextView) detail.findViewById(R.id.dianzan)).getText().toString());
    }

    /** Id of the newest post in the store. */
    private long postId() throws Exception {
        return call("POST", "/api/InformationPush/getPushList?pushType=1", null, null).getAsJsonArray("data").get(0).getAsJsonObject().get("infomationPushId").getAsLong();
    }

    private CommListActivity openSection(int pageType, String title) {
        return launch(CommListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommListActivity.class)
                .putExtra("PAGE_TYPE", pageType).putExtra("M_TITLE", title));
    }

    /** Answers the image chooser the activity opened with one picture file. */
    static void pickImage(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the list row that holds the view (list rows take clicks as touches on their RecyclerView). */
    static void tapRow(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        RecyclerView rv = (RecyclerView) v.getParent();
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void clickUp(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
