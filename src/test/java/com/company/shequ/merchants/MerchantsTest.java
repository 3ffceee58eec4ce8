/*
 * Checks the star ranking against points granted through the integral API. It then drives the
 * merchants' energy flow: goods are picked into a cart, energy balls charge that cart, and charged
 * goods are received by scanning a shop code. Setup goes straight to the server through call and
 * points, after which the screens are driven and their texts compared. The collect and page
 * helpers locate the energy ball and a category tab's goods page. Two merchants screens open at
 * once show the same cart, so cart and charge state comes from the server rather than from a
 * single activity.
 */
package com.company.shequ.merchants;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.CommunityStarActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.ScanCodeActivity;
import com.company.shequ.activity.goodsdetails.GoodsDetailsActivity;
import com.company.shequ.activity.history.HistoryToReceiveActivity;
import com.company.shequ.activity.history.HistoryToReceiveFragment;
import com.company.shequ.activity.history.Main2Activity;
import com.company.shequ.activity.merchants.MerchantsOfCivilization1Activity;
import com.company.shequ.activity.model.ModelActivity;
import com.company.shequ.activity.rules.TheRulesActivity;
import com.company.shequ.widget.MyView;
import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The civilization star ranking; the merchants' energy pool, goods, orders and receiving by scan. */
@Config(qualifiers = "h2000dp")
public class MerchantsTest extends AppTestBase {

    @Test
    public void starRankingListsUsersByPoints() throws Exception {
        String a = registerResident("13900000001", "pass001", "小明");
        String b = registerResident("13900000002", "pass002", "小红");
        registerResident("13900000003", "pass003", "小刚");
        String d = registerResident("13900000004", "pass004", "小丽");
        // Resident b gets register and signIn, d register, and a signIn, while the third gets
        // nothing; the expected 12, 10 and 2 make register worth 10 and signIn worth 2.
        points(b, "register");
        points(b, "signIn");
        points(d, "register");
        points(a, "signIn");
        MainActivity main = loginAs("13900000001", "pass001");
        waitText(main, "更多");
        main.findViewById(R.id.ll_star).performClick();
        CommunityStarActivity star = follow(main, CommunityStarActivity.class);
        waitFor("ranking", () -> "小红".equals(text(star, R.id.tv_username_first)));
        // The podium header views hold the top three names and points in descending order.
        assertEquals(Arrays.asList("小红", "12", "小丽", "10", "小明", "2"), Arrays.asList(text(star, R.id.tv_username_first), text(star, R.id.tv_integral_first),
                text(star, R.id.tv_username_second), text(star, R.id.tv_integral_second), text(star, R.id.tv_username_third), text(star, R.id.tv_integral_third)));
        // The fourth resident is listed below the podium as a row with 0 points and rank 4.
        assertEquals(Arrays.asList("小刚", "0", "4"), texts(row(star.findViewById(R.id.base_list), "小刚")));
    }

    @Test
    public void collectChargeAndReceiveByScan() throws Exception {
        points(registerResident("13900000001", "pass001", "小明"), "register");
        MainActivity main = loginAs("13900000001", "pass001");
        row(screen(main), "更多").performClick();
        ModelActivity model = follow(main, ModelActivity.class);
        touch(screen(model), "文明商家");
        MerchantsOfCivilization1Activity m = follow(model, MerchantsOfCivilization1Activity.class);
        // With no goods chosen the bottom view shows, and the charge button starts no activity.
        waitFor("no cart yet", () -> m.findViewById(R.id.viewBottom).getVisibility() == View.VISIBLE);
        click(m, R.id.chongnengliang);
        assertNull(shadowOf(m).getNextStartedActivity());

        tap(m.findViewById(R.id.qmuiTableSegment), "生活用品");
        waitFor("goods of the tab", () -> find(page(m, "1"), "洗衣液") != null);
        // Idling the main looper for a second lets the tab's page finish sliding in before its
        // item is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page slides in
        touch(page(m, "1"), "洗衣液");
        GoodsDetailsActivity detail = follow(m, GoodsDetailsActivity.class);
        waitFor("detail", () -> "每瓶所需能量：10g".equals(text(detail, R.id.integralTextView)));
        click(detail, R.id.submitView);
        waitFor("chosen", detail::isFinishing);
        // The detail finishes itself; receiveResult delivers that finish to the merchants screen
        // with request code 100 and no data.
        shadowOf(m).receiveResult(detail.getIntent(), 100, null);
        waitFor("cart", () -> "洗衣液".equals(text(m, R.id.nameTextView)) && m.findViewById(R.id.constraninLayout).getVisibility() == View.VISIBLE);
        // One bottle needs 10g, so the cart's target reads 10g.
        assertEquals("10g", text(m, R.id.textView));

        // The register points allow one 10g ball, which fills the 10g cart, so the bottom view
        // shows again with a confirmation dialog.
        collect(m);
        waitFor("cart full", () -> m.findViewById(R.id.viewBottom).getVisibility() == View.VISIBLE);
        find(dialog(), "确定").performClick();
        HistoryToReceiveActivity history = follow(m, HistoryToReceiveActivity.class);
        waitText(history, "扫码领取");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        touch(screen(history), "扫码领取");
        ScanCodeActivity scan = follow(history, ScanCodeActivity.class);
        // SCAN_TYPE 5 is what the receive screen passes to the scanner.
        assertEquals(5, scan.getIntent().getIntExtra("SCAN_TYPE", 0));
        // what the camera or album decode hands on: the shop's code
        scan.handleResult(new Result("{\"codeType\":3,\"id\":1}", null, null, BarcodeFormat.QR_CODE));
        Main2Activity done = follow(scan, Main2Activity.class);
        // The done screen shows the good, 19 left in stock, and a quantity of 1 bottle.
        assertTrue(texts(screen(done)).containsAll(Arrays.asList("洗衣液", "剩余：19", "1", "瓶")));
        // After receiving, the scan button leaves the history screen, and the merchants screen
        // counts one taken good.
        waitFor("received", () -> find(screen(history), "扫码领取") == null && "1".equals(text(m, R.id.takeTotalNumTextView)));

        click(m, R.id.TheRulesActivity);
        TheRulesActivity rules = follow(m, TheRulesActivity.class);
        waitFor("rules", () -> text(rules, R.id.dataView).startsWith("文明商家能量规则"));
    }

    @Test
    public void fullChargeIsIntegralTimesCountAndBallIsCollectedOnce() throws Exception {
        points(registerResident("13900000001", "pass001", "小明"), "register");
        loginAs("13900000001", "pass001");
        MerchantsOfCivilization1Activity m = launch(MerchantsOfCivilization1Activity.class);
        waitFor("goods", () -> find(page(m, ""), "洗衣液") != null);
        touch(page(m, ""), "洗衣液");
        GoodsDetailsActivity detail = follow(m, GoodsDetailsActivity.class);
        // Two bottles set the full charge to 2 × 10g = 20g.
        type(detail, R.id.cartNumView, "2");
        click(detail, R.id.submitView);
        waitFor("chosen", detail::isFinishing);

        MerchantsOfCivilization1Activity other = launch(MerchantsOfCivilization1Activity.class);
        // A second merchants screen launched afterwards must show the same 20g cart, read from the
        // server.
        waitFor("cart of 2", () -> "20g".equals(text(m, R.id.textView)) && "20g".equals(text(other, R.id.textView)));
        collect(m);
        // One 10g ball brings the progress to 10 of the 20 needed.
        waitFor("charged", () -> ((MyView) m.findViewById(R.id.progressBarView)).getProgress() == 10);
        // The second screen taps the same ball; a fresh screen must still show progress 10, so the
        // ball counted once.
        collect(other);
        requestsAnswered("second collection answered");
        MerchantsOfCivilization1Activity again = launch(MerchantsOfCivilization1Activity.class);
        waitFor("cart still charging", () -> "20g".equals(text(again, R.id.textView)));
        assertEquals(10, ((MyView) again.findViewById(R.id.progressBarView)).getProgress());
    }

    @Test
    public void ordersPageThatFailsIsAskedAgain() throws Exception {
        String token = registerResident("13900000001", "pass001", "小明");
        // Each of the eleven rounds saves a cart, adds publish points five times and recharges
        // every ball listed, building eleven orders, enough that the order list needs a second
        // page.
        for (int i = 0; i < 11; i++) {
            call("POST", "/newapi/api/cart/save?goodsId=1&cartNum=1", null, token);
            for (int p = 0; p < 5; p++) points(token, "publish");
            // Each ball in the energy pool list is recharged into the cart by its id.
            for (JsonElement ball : call("GET", "/newapi/api/eneraypool/list", null, token).getAsJsonArray("data")) {
                call("POST", "/newapi/api/cart/recharge?id=" + ball.getAsJsonObject().get("id").getAsLong(), null, token);
            }
        }
        loginAs("13900000001", "pass001");
        dropNext("page=2");
        RecyclerView orders = fragment(launch(HistoryToReceiveActivity.class), HistoryToReceiveFragment.class).findViewById(R.id.recyclerView);
        waitFor("second page failed", () -> {
            // Scrolling to the last item each time makes the list load more and bind the retry
            // footer once page 2 fails.
            orders.scrollToPosition(orders.getAdapter().getItemCount() - 1);
            return find(orders, "加载失败，请点我重试") != null;
        });
        find(orders, "加载失败，请点我重试").performClick();
        // After the retry the adapter holds all eleven orders.
        waitFor("eleventh order", () -> ((BaseQuickAdapter<?, ?>) orders.getAdapter()).getData().size() == 11);
    }

    private void points(String token, String rule) throws Exception {
        // Posts the rule name as functionCode with the given resident's token.
        call("POST", "/newapi/api/integral/addOrMinusIntegral", "{\"functionCode\":\"" + rule + "\"}", token);
    }

    /** Taps the screen's energy ball and lets it fly to the cart. */
    private static void collect(Activity m) {
        // Waits for a 10g ball in antforestView; the two-second idle lets its flight end before
        // the cart is read.
        waitFor("ball", () -> find(m.findViewById(R.id.antforestView), "10g") != null);
        find(m.findViewById(R.id.antforestView), "10g").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The goods page of a category tab. */
    private static View page(MerchantsOfCivilization1Activity m, String categoryId) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            // Picks the fragment whose categoryId argument equals the given id and whose view
            // exists; the tests pass an empty id for the page shown at launch.
            if (f.getArguments() != null && categoryId.equals(f.getArguments().getString("categoryId")) && f.getView() != null) return f.getView();
        }
        // When no fragment matches, the whole viewpager is returned, so a search still covers
        // every page.
        return m.findViewById(R.id.viewpager);
    }

}
