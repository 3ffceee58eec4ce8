/*
 * Shows the wallet balance and routes to the recharge, withdrawal, transaction history and deposit
 * screens. Every onResume reloads the balance through request id 28 with the stored userId.
 * onDataUpdate then writes the balance into walletView, or shows the server's message.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.User;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;

/**
 * 我的钱包：余额；充值 / 提现（RechargeOrWithdrawActivity 的 RECHARGE_TYPE 0 / 1）、交易明细和共享押金
 */
public class MyPacketActivity extends BaseActivity implements View.OnClickListener {

    private TextView walletView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_packet);
        super.onActivityAttached(this);
        setTitleText("我的钱包");
        walletView = (TextView) findViewById(R.id.tv_wallet);
        // All four entries share one onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.tv_recharge, R.id.tv_withdraw, R.id.tv_transaction, R.id.tv_deposit}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs after onCreate, so it performs the first load too; with no stored
        // userId the id sent is "0".
        super.onResume();
        // 充值、提现或押金转入后回到本界面时余额随之更新
        startRequestById(SpUtils.getLong(this, "userId", 0L) + "", 28);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_transaction) {
            startActivity(new Intent(context, TransactionDetailsActivity.class));
        } else if (v.getId() == R.id.tv_deposit) {
            startActivity(new Intent(context, ShareCashActivity.class));
        } else {
            // Only recharge and withdraw reach this branch; this flag picks both the title and the
            // RECHARGE_TYPE for the shared screen.
            boolean withdraw = v.getId() == R.id.tv_withdraw;
            startActivity(new Intent(context, RechargeOrWithdrawActivity.class)
                    .putExtra("M_TITLE", withdraw ? "提现" : "充值").putExtra("RECHARGE_TYPE", withdraw ? 1 : 0));
        }
    }

    @Override
    public void onDataUpdate(int type, Object data) {
        if (type == 28) {
            ResultJson json = (ResultJson) data;
            if (json.getCode() == 200) {
                // The wallet value is shown in its plain string form, with no formatting.
                walletView.setText(((User) json.getData()).getWallet() + "");
            } else {
                ToastUtil.showToast(context, json.getMessage());
            }
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
