package com.company.shequ.posts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.CommListActivity;
import com.company.shequ.activity.CommListDetailActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** Set-up and screen helpers shared by the tests of section posts. */
abstract class PostsTestBase extends AppTestBase {

    /** Publishes a post as the user of the token; returns its id. */
    long publish(String token, String post) throws Exception {
        return call("POST", "/api/InformationPush/saveInformation", "{\"infomationPush\":" + post + "}", token)
                .getAsJsonObject("data").get("infomationPushId").getAsLong();
    }

    CommListDetailActivity openDetail(long id, int pushType) {
        CommListDetailActivity detail = launch(CommListDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommListDetailActivity.class)
                .putExtra("M_ID", id).putExtra("M_PUSH_TYPE", pushType));
        waitFor("detail", () -> detail.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Id of the newest post in the store. */
    long postId() throws Exception {
        return call("POST", "/api/InformationPush/getPushList?pushType=1", null, null).getAsJsonArray("data").get(0).getAsJsonObject().get("infomationPushId").getAsLong();
    }

    CommListActivity openSection(int pageType, String title) {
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

    /** The activity's view tree with every list scrolled to its last row. */
    static View scrolledDown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        scroll(root);
        idle();
        return root;
    }

    private static void scroll(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            ((RecyclerView) v).scrollToPosition(((RecyclerView) v).getAdapter().getItemCount() - 1);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Answers the open confirm dialog with its submit button. */
    static void confirm() {
        waitFor("confirm dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    }

    /** Gives the user of the token money in the wallet: an Alipay order the provider reports paid. */
    void topUp(String token, int amount) throws Exception {
        String order = call("POST", "/api/APP/createOrder?total=" + amount + "&payType=1&appType=0", null, token).get("data").getAsString();
        new OkHttpClient().newCall(new Request.Builder().post(RequestBody.create(null, new byte[0]))
                .url(server.baseUrl() + "/api/APP/notify?trade_status=TRADE_SUCCESS&" + order.substring(order.indexOf("out_trade_no="))).build()).execute().close();
    }
}
