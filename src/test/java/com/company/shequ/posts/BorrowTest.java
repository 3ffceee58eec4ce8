/*
 * Drives borrowing a shared post from end to end. Residents, posts, wallet top-ups and some
 * borrows are set up through the base class's API helpers. The borrower's or lender's screens are
 * then clicked through. Each outcome is checked against view text, dialog text, the latest toast
 * or a direct API call. DRILL is also reused by ShareTest, and a second item is made from it by
 * text replacement.
 */
package com.company.shequ.posts;

import com.company.shequ.AppTestBase;
import com.company.shequ.R;
import com.company.shequ.activity.BorrowActivity;
import com.company.shequ.activity.BorrowInfoActivity;
import com.company.shequ.activity.BorrowRulesActivity;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.RechargeOrWithdrawActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

public class BorrowTest extends AppTestBase {

    /**
     * Post body for the item to borrow. Its valuation of 50 is what the tests expect as the
     * deposit, as "¥ 50.0" on the info screen and as the amount to recharge. Its deliveryPoint is
     * what the info screen shows as the address.
     */
    static final String DRILL = "{\"pushType\":1,\"dataType\":0,\"pushTitle\":\"电钻\",\"pushContent\":\"家用电钻\",\"valuation\":50,\"deliveryPoint\":\"3栋楼下\"}";

    @Test
    public void borrowWithWalletThenAskToReturn() throws Exception {
        // The borrower is topped up with 80, more than the 50 valuation, so this test expects the
        // wallet payment to go straight through with no recharge prompt.
        long id = publish(registerResident("13900000012", "pass123", "老李"), DRILL);
        topUp(registerResident("13900000011", "pass123", "小王"), 80);
        loginAs("13900000011", "pass123");
        CommListDetailActivity detail = openDetail(id, 1);
        assertEquals("立即借用", text(detail, R.id.btn_submit));
        click(detail, R.id.btn_submit);
        BorrowActivity borrow = follow(detail, BorrowActivity.class);
        click(borrow, R.id.text_right);
        BorrowRulesActivity rules = follow(borrow, BorrowRulesActivity.class);
        waitText(rules, "1.押金");
        // The pay button is clicked on the borrow screen underneath without closing the rules
        // screen first.
        click(borrow, R.id.btn_pay);
        // Accepts the payment dialog, after which the info screen must be the next activity
        // started from the borrow screen.
        confirm();
        BorrowInfoActivity info = follow(borrow, BorrowInfoActivity.class);
        waitFor("borrow info", () -> "3栋楼下".equals(text(info, R.id.tv_address)));
        assertEquals("¥ 50.0", text(info, R.id.tv_money));

        // A fresh detail screen for the same post must now offer 申请归还 instead of 立即借用. Asking and
        // confirming must change the button to 已申请归还 on that same screen.
        CommListDetailActivity again = openDetail(id, 1);
        assertEquals("申请归还", text(again, R.id.btn_submit));
        click(again, R.id.btn_submit);
        confirm();
        waitFor("return asked", () -> "已申请归还".equals(text(again, R.id.btn_submit)));
    }

    /**
     * A screen 2000dp tall gives the list room to lay out both borrowed items' rows at once, so
     * row() can find each by its text.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void borrowerAsksFromMyTabAndLenderAgreesToOneReturnAndRefusesAnother() throws Exception {
        String owner = registerResident("13900000012", "pass123", "老李"), borrower = registerResident("13900000011", "pass123", "小王");
        topUp(borrower, 100);
        // replace changes every occurrence, so the second post gets the title 梯子 and the content
        // 家用梯子. Both are then borrowed directly through the API, with the borrower's token.
        for (String post : new String[]{DRILL, DRILL.replace("电钻", "梯子")}) {
            call("POST", "/api/shareBorrow/borrow?infomationPushId=" + publish(owner, post), null, borrower);
        }
        MainActivity mine = loginAs("13900000011", "pass123");
        tab(mine, 6);
        tap(mine, "我的参与");
        tap(mine, "共享");
        tap(mine, "已借入");
        // For each borrowed row in turn: tap its 申请归还, confirm, and wait until that same row shows
        // 申请归还中 before moving to the next.
        for (String item : new String[]{"家用电钻", "家用梯子"}) {
            tap(row(screen(mine), item), "申请归还");
            confirm();
            waitFor("return asked", () -> find(row(screen(mine), item), "申请归还中") != null);
        }
        // The lender's side of the same lists, reached by the same tab and text path but ending at
        // 已借出.
        MainActivity main = switchTo("13900000012", "pass123");
        tab(main, 6);
        tap(main, "我的参与");
        tap(main, "共享");
        tap(main, "已借出");
        tap(row(screen(main), "家用电钻"), "同意");
        confirm();
        waitFor("returned", () -> find(row(screen(main), "家用电钻"), "已归还") != null);
        // After the agreed return, canBorrow for post 1 must report a deposit of 50.0, which
        // equals the valuation in DRILL.
        assertEquals(50.0, call("POST", "/api/shareBorrow/canBorrow?infomationPushId=1", null, borrower).getAsJsonObject("data").get("deposit").getAsDouble(), 0);
        // The second item is refused instead, and its row must end up showing 已拒绝.
        tap(row(screen(main), "家用梯子"), "拒绝");
        confirm();
        waitFor("refused", () -> find(row(screen(main), "家用梯子"), "已拒绝") != null);
    }

    @Test
    public void tooLowWalletLeadsToRechargeAndReturnedDepositPaysTheNextBorrow() throws Exception {
        String owner = registerResident("13900000012", "pass123", "老李"), borrower = registerResident("13900000011", "pass123", "小王");
        long id = publish(owner, DRILL);
        loginAs("13900000011", "pass123");
        CommListDetailActivity detail = openDetail(id, 1);
        click(detail, R.id.btn_submit);
        BorrowActivity borrow = follow(detail, BorrowActivity.class);
        // The other payment option is chosen and paid first, and only the looper is let settle.
        // The wallet option is then selected and paid.
        click(borrow, R.id.ll_we_chat);
        click(borrow, R.id.btn_pay);
        idle();
        click(borrow, R.id.ll_my_wallet);
        click(borrow, R.id.btn_pay);
        confirm();
        // The first confirm goes through with the wallet payment. The balance is too low, so a
        // second dialog asks whether to recharge, and the next confirm accepts it.
        waitFor("recharge prompt", () -> dialogTexts().contains("您的钱包余额不足，是否前往充值？"));
        confirm();
        RechargeOrWithdrawActivity recharge = follow(borrow, RechargeOrWithdrawActivity.class);
        // No top-up was made for this borrower, so the recharge amount is expected to be prefilled
        // with the whole valuation, "50.0".
        waitFor("the missing amount", () -> "50.0".equals(text(recharge, R.id.edit_money)));
        // The abandoned payment leaves the post's shareState at 0.
        assertEquals(0, call("POST", "/api/InformationPush/infoDetails?infomationPushId=" + id, null, borrower).getAsJsonObject("data").get("shareState").getAsInt());

        // A second borrow is made through the helper, and its borrow id is used by the owner in
        // the userReturn call. After that, the drill can be borrowed from the wallet.
        long done = borrowed(owner, borrower, DRILL.replace("电钻", "梯子"));
        call("POST", "/api/shareBorrow/userReturn?state=2&borrowId=" + done, null, owner);
        CommListDetailActivity again = openDetail(id, 1);
        // This time, submit and a single confirm lead straight to the info screen with the 借用成功
        // toast. No BorrowActivity step comes in between.
        click(again, R.id.btn_submit);
        confirm();
        BorrowInfoActivity info = follow(again, BorrowInfoActivity.class);
        assertEquals("借用成功", latestToast());
        waitFor("borrow info", () -> "电钻".equals(text(info, R.id.tv_name)));
    }
}
