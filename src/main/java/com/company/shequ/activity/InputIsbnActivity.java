/*
 * Lets the user type a book ISBN and, once it is non-empty, hands it to
 * BookPublishScanCodeActivity together with the menu id, target id and conversation type this
 * screen was itself launched with.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.company.shequ.R;
import com.company.shequ.view.ConfirmDialog;

/**
 * 正文描述:输入图书ISBN
 */

public class InputIsbnActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText isbnEdit;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_isbn);
        super.onActivityAttached(this);
        setTitleText("图书发布");
        isFastClick();
    }

    private void isFastClick() {
        isbnEdit = (EditText) findViewById(R.id.edit_isbn);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Only an empty field is rejected here; a one-button dialog asks for the ISBN and
                // the screen stays open.
                if (TextUtils.isEmpty(isbnEdit.getText().toString())) {
                    showPopupDialog((ConfirmDialog.ConfirmListener) null).setTwoButtons(false)
                            .setContent("请输入图书的ISBN").show();
                } else {
                    Intent intent = new Intent(context, BookPublishScanCodeActivity.class);
                    // The menu id falls back to 0 when this screen got none, and the two string
                    // extras pass on as null when absent.
                    intent.putExtra("M_MENU_ID", getIntent().getLongExtra("M_MENU_ID", 0L));
                    intent.putExtra("M_ISBN", isbnEdit.getText().toString());
                    intent.putExtra("M_TARGET_ID", getIntent().getStringExtra("M_TARGET_ID"));
                    intent.putExtra("M_CONVERSATION_TYPE", getIntent().getStringExtra("M_CONVERSATION_TYPE"));
                    startActivity(intent);
                    // Closing here means going back from the publish screen skips this input
                    // screen.
                    finish();
                }
                break;
        }
    }
    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}
