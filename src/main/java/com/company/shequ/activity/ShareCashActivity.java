/*
 * Shows the user's shared deposit and lets them move it to their wallet. Request 44 loads the user
 * record by the stored "userId" and writes the deposit into depositText. Tapping the wallet row
 * checks that text and asks for confirmation, and a confirmed dialog sends request 76. After a
 * successful transfer the text is set to "0.0", so the next tap reports that nothing is left to
 * move.
 */
package com.company.shequ.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.User;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;

public class ShareCashActivity extends BaseActivity implements
        View.OnClickListener {
    private LinearLayout walletLayout;
    /**
     * Holds the deposit as text; it is both the display and the only value hasTransferableDeposit
     * reads.
     */
    private TextView depositText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_cash);
        onActivityAttached(this);
        setTitleText("共享押金");
        initViews();
        loadUserInfo();
    }

    private void loadUserInfo() {
        LoadingDialog.showLoading(context);
        startRequest(44);
    }

    private void initViews() {
        walletLayout = (LinearLayout) findViewById(R.id.ll_to_wallet);
        depositText = (TextView) findViewById(R.id.tv_ya_jin);
        walletLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.ll_to_wallet) {
                // The confirm dialog opens only when the displayed amount is positive, and its
                // callback starts the transfer.
                if (hasTransferableDeposit()) {
                    showPopupDialog(createConfirmCallback())
                            .setContent("是否将押金转移到我的钱包？")
                            .setTwoButtons(true)
                            .show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Checks the displayed text rather than a stored number. Empty text, a value such as "0.0" or
     * "-3", and text that Double.parseDouble rejects all show a one-button notice and return
     * false, while "12.5" returns true. A parse failure shows the exception's message.
     */
    private boolean hasTransferableDeposit() {
        try {
            if (TextUtils.isEmpty(depositText.getText().toString())) {
                showPopupDialog(null)
                        .setContent("没有可转入的押金")
                        .setTwoButtons(false)
                        .show();
                return false;
            }
            Double depositDouble = Double.parseDouble(depositText.getText().toString());
            if (depositDouble == null || depositDouble <= 0) {
                showPopupDialog(null)
                        .setContent("没有可转入的押金")
                        .setTwoButtons(false)
                        .show();
                return false;
            }
            return true;
        } catch (Exception ex) {
            showPopupDialog(null)
                    .setContent(ex.getMessage())
                    .setTwoButtons(false)
                    .show();
            return false;
        }
    }

    /**
     * The request starts only when the user confirmed; dismissing the dialog sends nothing.
     */
    private ConfirmDialog.ConfirmListener createConfirmCallback() {
        return new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, boolean hasConfirmed) {
                if (hasConfirmed) {
                    LoadingDialog.showLoading(context);
                    startRequest(76);
                }
            }
        };
    }

    @Override
    public Object requestData(int subRequestId, String subParams)
            throws Exception {
        if (subRequestId == 44) {
            // The user id comes from shared preferences, with 0 as the default when none is
            // stored.
            return httpClient.request("api/user/selectUserById?userId="
                            + SpUtils.get(this, "userId", 0L),
                    "", User.class);
        } else if (subRequestId == 76) {
            return httpClient
                    .request("api/user/transferDepositToWallet", "", Object.class);
        } else {
            return super.requestData(subRequestId, subParams);
        }
    }

    @Override
    public void onDataUpdate(int subRequestId, Object result) {
        try {
            if (subRequestId == 44) {
                ResultJson resultJson = (ResultJson) result;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    User user = (User) resultJson.getData();
                    // The deposit is shown through string concatenation, which is the form
                    // hasTransferableDeposit later parses.
                    depositText.setText(user.getDeposit() + "");
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            } else if (subRequestId == 76) {
                ResultJson resultJson = (ResultJson) result;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "转入成功");
                    // Resetting the text here, without reloading the user, makes
                    // hasTransferableDeposit reject another transfer.
                    depositText.setText("0.0");
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            }
        } catch (Exception ex) {
            // Covers both requests: any failure, such as a result of an unexpected type, dismisses
            // the loading dialog and shows the exception message.
            ex.printStackTrace();
            LoadingDialog.dismissLoading(context);
            ToastUtil.showToast(context, ex.getMessage());
        }

    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
