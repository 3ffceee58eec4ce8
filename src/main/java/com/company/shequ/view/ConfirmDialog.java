/*
 * A reusable confirm or notice dialog built fluently. Setters store text, background and button
 * mode. onCreate inflates the layout and bindViews applies the stored values once. Submit and
 * cancel report a positive or negative result to an optional ConfirmListener and then dismiss.
 */
package com.company.shequ.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView contentView, titleView, submitButton, cancelButton;
    private String content, submitText;
    private String titleText;
    private String cancelText;
    private boolean titleVisible;
    private boolean twoButtons; // 是否显示两个按钮
    private LinearLayout dialogLayout;
    /**
     * -1 means no background was chosen, and bindViews then falls back to the default pop-up
     * background.
     */
    private int backgroundRes = -1;
    private ConfirmListener listener;

    public interface ConfirmListener {
        /**
         * positive is true for submit and false for cancel. dialog is this instance, already about
         * to be dismissed.
         */
        void onConfirm(Dialog dialog, boolean positive);
    }

    // listener 可为 null
    public ConfirmDialog(Context context, ConfirmListener listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Setters only store values and return this for chaining. They are applied in bindViews, which
     * runs from onCreate on the first show, so calls made after that do not update the views.
     */
    public ConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialog setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public ConfirmDialog setBackgroundRes(int res) {
        this.backgroundRes = res;
        return this;
    }

    public ConfirmDialog setTwoButtons(boolean needed) {
        this.twoButtons = needed;
        return this;
    }

    public ConfirmDialog setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    private void bindViews() {
        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);

        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);

        // Text fields replace the layout's own text only when non-empty. The content text is
        // always set, even when null.
        contentView.setText(content);
        if (!TextUtils.isEmpty(submitText)) {
            submitButton.setText(submitText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (backgroundRes != -1) {
            dialogLayout.setBackgroundResource(backgroundRes);
        } else {
            dialogLayout.setBackgroundResource(R.mipmap.background_pop);
        }
        if (titleVisible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Two-button mode shows cancel and the spacer. One-button mode hides both and gives submit
        // a full-width background.
        if (twoButtons) {
            cancelButton.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_spacing).setVisibility(View.VISIBLE);
            submitButton.setBackgroundResource(R.drawable.selector_comm_dialog_sure);
        } else {
            cancelButton.setVisibility(View.GONE);
            findViewById(R.id.ll_spacing).setVisibility(View.GONE);
            submitButton.setBackgroundResource(R.drawable.selector_comm_dialog_sure_all);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // The listener is optional. The dialog dismisses itself after either button
                // whether or not a listener is set.
                if (listener != null) {
                    listener.onConfirm(this, false);
                }
                dismiss();
                break;
            case R.id.submit:
                if (listener != null) {
                    listener.onConfirm(this, true);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The window animation is set after super.show, once the window exists.
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }
}
