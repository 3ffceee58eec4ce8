/*
 * Shows the invite code passed in as M_INVITE_CODE and lets the user copy it to the clipboard as
 * plain text. A missing or empty code shows a toast and closes the screen instead of displaying
 * it.
 */
package com.company.shequ.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.company.shequ.R;
import com.company.shequ.util.ToastUtil;

public class InviteUserActivity extends BaseActivity {
    private String inviteCode;

    private TextView inviteCodeText;
    private ClipboardManager clipboardManager;
    private ClipData clipData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_user);
        super.onActivityAttached(this);
        inviteCode = getIntent().getStringExtra("M_INVITE_CODE");
        setTitleText("邀请码");
        // Binds inviteCodeText before the check below, which writes the code into it.
        isFastClick();

        if (TextUtils.isEmpty(inviteCode)) {
            ToastUtil.showToast(context, "邀请码为空");
            finish();
        } else {
            inviteCodeText.setText(inviteCode);
        }

        // The copy button is wired even on the empty-code path, though the screen is already
        // finishing then.
        findViewById(R.id.copyInvitationCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Each click replaces the primary clip with the current code under the label Label
                // and confirms with a long toast.
                clipData = ClipData.newPlainText("Label", inviteCode);
                clipboardManager.setPrimaryClip(clipData);
                Toast toast = Toast.makeText(InviteUserActivity.this, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    private void isFastClick() {
        inviteCodeText = (TextView) findViewById(R.id.tv_invite_code);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
