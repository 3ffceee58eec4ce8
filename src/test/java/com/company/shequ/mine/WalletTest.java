/*
 * Exercises the wallet, the deposit screen, the participation centre and system reminders against
 * balances seeded on the server. lendAndReturn sets up a loan between two residents and stores the
 * borrower's token in the token field, so the deposit test can read the wallet back at the end.
 * The participation test uses listed to wait for each list load before it switches tabs.
 */
package com.company.shequ.mine;

import android.content.Intent;
import android.webkit.WebView;

import android.support.v4.widget.SwipeRefreshLayout;
import com.company.shequ.AppTestBase;

import com.company.shequ.R;
import com.company.shequ.activity.ApplyForCashActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.MyPacketActivity;
import com.company.shequ.activity.RechargeOrWithdrawActivity;
import com.company.shequ.activity.ShareCashActivity;
import com.company.shequ.activity.SystematicRemindingActivity;
import com.company.shequ.activity.TransactionDetailsActivity;
import com.company.shequ.activity.WebViewActivity;
import com.company.shequ.activity.participate.ParticipateActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet (balance, records, withdrawal, deposit), the participation centre and system reminders. */
@Config(qualifiers = "h2000dp")
public class WalletTest extends AppTestBase {

    /**
     * With 50 topped up, a deposit through the ll_we_chat option must be refused. A withdrawal of
     * 80 must be refused and 20 accepted, and the records must then show the withdrawal to the
     * card and the top-up.
     */
    @Test
    public void walletShowsBalanceAndRecordsAndWithdraws() throws Exception {
        topUp(registerResident("13900000001", "pass001", "小明"), 50);
        MainActivity main = loginAs("13900000001", "pass001");
        openMine(main, "我的钱包");
        MyPacketActivity packet = follow(main, MyPacketActivity.class);
        waitText(packet, "50.0");
        click(packet, R.id.tv_recharge);
        RechargeOrWithdrawActivity recharge = follow(packet, RechargeOrWithdrawActivity.class);
        click(recharge, R.id.ll_we_chat);
        type(recharge, R.id.edit_money, "10");
        click(recharge, R.id.btn_recharge);
        assertTrue(dialogTexts().contains("暂不支持微信充值"));

        click(packet, R.id.tv_withdraw);
        RechargeOrWithdrawActivity withdraw = follow(packet, RechargeOrWithdrawActivity.class);
        waitText(withdraw, "可用余额 50.0 元");
        // 80 is more than the available 50, so this attempt must stop at a dialog. 20 fits and
        // moves on to the card form.
        type(withdraw, R.id.edit_money, "80");
        click(withdraw, R.id.btn_recharge);
        assertTrue(dialogTexts().contains("余额不足"));
        type(withdraw, R.id.edit_money, "20");
        click(withdraw, R.id.btn_recharge);
        ApplyForCashActivity cash = follow(withdraw, ApplyForCashActivity.class);
        type(cash, R.id.edit_cardholder, "小明");
        type(cash, R.id.edit_card_number, "6222020000001234");
        type(cash, R.id.edit_phone_number, "13900000001");
        click(cash, R.id.btn_submit);
        waitFor("applied", () -> dialogTexts().contains("提交提现申请成功，请耐心等待..."));

        click(packet, R.id.tv_transaction);
        TransactionDetailsActivity records = follow(packet, TransactionDetailsActivity.class);
        waitText(records, "提现到 6222020000001234");
        waitText(records, "钱包充值");
    }

    /**
     * The borrower starts with 50 and has 30 held as deposit, so the wallet shows 20 and the
     * deposit screen 30. Moving the deposit back must leave it at 0.0, refuse a second move and
     * bring the server balance back to 50.
     */
    @Test
    public void returnedDepositMovesToWallet() throws Exception {
        lendAndReturn(true);
        loginAs("13900000001", "pass001");
        MyPacketActivity packet = launch(MyPacketActivity.class);
        waitText(packet, "20.0");
        click(packet, R.id.tv_deposit);
        ShareCashActivity deposit = follow(packet, ShareCashActivity.class);
        waitText(deposit, "30.0");
        click(deposit, R.id.ll_to_wallet);
        confirm();
        waitFor("moved", () -> "转入成功".equals(latestToast()));
        assertEquals("0.0", text(deposit, R.id.tv_ya_jin));
        click(deposit, R.id.ll_to_wallet);
        assertTrue(dialogTexts().contains("没有可转入的押金"));
        // Uses the borrower token stored by lendAndReturn, which is why token is a field.
        assertEquals(50.0, call("POST", "/api/user/selectUserById", null, token).getAsJsonObject("data").get("wallet").getAsDouble(), 0);
    }

    /**
     * The owner has not yet agreed, so the agreement is made here through the UI. The owner then
     * deletes the post, and a reminder row must open a web page titled with that reminder.
     */
    @Test
    public void ownerAgreesToReturnAndReadsReminders() throws Exception {
        lendAndReturn(false);
        loginAs("13900000002", "pass002");
        ParticipateActivity centre = launch(ParticipateActivity.class);
        listed(centre);
        click(centre, R.id.tv_share);
        listed(centre);
        click(centre, R.id.ll_second);
        waitText(centre, "家用电钻");
        centre.findViewById(R.id.tv_returned).performClick();
        confirm();
        waitFor("agreed", () -> "归还成功".equals(latestToast()));
        click(centre, R.id.ll_first);
        waitText(centre, "家用电钻");
        centre.findViewById(R.id.btn_publish_delete).performClick();
        confirm();
        waitFor("deleted", () -> find(screen(centre), "家用电钻") == null);

        SystematicRemindingActivity reminders = launch(SystematicRemindingActivity.class);
        waitText(reminders, "对方申请归还物品");
        tapRow(screen(reminders), "物品已被借用");
        // Tapping the row only records the started intent, so the test launches the web screen
        // from it itself.
        Intent next = shadowOf(reminders).getNextStartedActivity();
        WebViewActivity page = launch(WebViewActivity.class, next);
        assertEquals("物品已被借用", text(page, R.id.tv_title));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith("https://api.community.example/contentForEditor?messageId="));
    }

    /**
     * JUnit makes a new instance for each test, so this holds the borrower's token only within a
     * test that called lendAndReturn.
     */
    private String token;

    /** 小明 (wallet 50) borrows 小红's drill (deposit 30) and asks to return it; with agreed, 小红 takes it back. */
    private void lendAndReturn(boolean agreed) throws Exception {
        token = registerResident("13900000001", "pass001", "小明");
        String owner = registerResident("13900000002", "pass002", "小红");
        long borrow = borrowed(owner, token, "{\"pushType\":1,\"dataType\":0,\"pushTitle\":\"电钻\",\"pushContent\":\"家用电钻\",\"valuation\":30}");
        // The owner accepts the return only when agreed is true, which is the state the deposit
        // test starts from.
        if (agreed) call("POST", "/api/shareBorrow/userReturn?state=2&borrowId=" + borrow, null, owner);
    }

    /** Waits until the centre's list has loaded, as a user does before tapping another tab (the list a tab replaces mid-load asks its gone host for its query). */
    private static void listed(ParticipateActivity centre) {
        waitFor("the list loaded", () -> !((SwipeRefreshLayout) centre.findViewById(R.id.swipeLayout)).isRefreshing());
    }
}
