/*
 * Shows an action sheet anchored to the bottom of the screen with two toggling contact actions, an
 * optional admin-role action and a cancel button. The chained setters only store flags. initViews
 * reads those flags once, when onCreate runs on the first show(), so every setter must be called
 * before that. Each tap hands a numeric action code to the OnActionSelectListener and then
 * dismisses the dialog.
 */
package com.company.shequ.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.company.shequ.R;

public class BottomPhotoTypeDialog extends Dialog implements View.OnClickListener {

    private TextView takePhotoView;
    private TextView selectPhotoView;
    private TextView cancelView;
    private OnActionSelectListener listener;
    /**
     * True keeps the delete-friend label on the first row and false switches it to add-friend.
     * showBlacklist does the same for the add-to and remove-from blacklist labels of the second
     * row.
     */
    private boolean showDeleteFriend = true;
    private boolean showBlacklist = true;
    /**
     * False by default, so the manage row gets no label, no visibility change and no click
     * listener unless a caller opts in.
     */
    private boolean showManage = false;
    private TextView manageView;
    /**
     * Read only when showManage is true. A value of 1 picks the remove-admin label; any other
     * value, including the default 0, picks the make-admin label.
     */
    private int role;

    public BottomPhotoTypeDialog(Context context, OnActionSelectListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_photo_type);

        setCanceledOnTouchOutside(false);

        initViews();

        setCanceledOnTouchOutside(true);
    }

    public BottomPhotoTypeDialog setShowDeleteFriend(boolean showDeleteFriend) {
        this.showDeleteFriend = showDeleteFriend;
        return this;
    }

    public BottomPhotoTypeDialog setShowBlacklist(boolean showBlacklist) {
        this.showBlacklist = showBlacklist;
        return this;
    }

    public BottomPhotoTypeDialog setShowManage(boolean showManage) {
        this.showManage = showManage;
        return this;
    }

    private void initViews() {
        // The rows are looked up under photo-related ids but carry the friend and blacklist
        // labels, which the flag checks below set again.
        takePhotoView = (TextView) findViewById(R.id.text_take_photo);
        takePhotoView.setText("删除好友");
        selectPhotoView = (TextView) findViewById(R.id.text_select_photo);
        selectPhotoView.setText("加入黑名单");
        cancelView = (TextView) findViewById(R.id.btn_cancel);
        manageView = (TextView) findViewById(R.id.ifManageView);

        takePhotoView.setOnClickListener(this);
        selectPhotoView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        //让dialog在屏幕底部显示
        getWindow().setGravity(Gravity.BOTTOM);

        if(showDeleteFriend){
            takePhotoView.setText("删除好友");
        } else {
            takePhotoView.setText("添加好友");
        }
        if(showBlacklist){
            selectPhotoView.setText("加入黑名单");
        } else {
            selectPhotoView.setText("移除黑名单");
        }
        if(showManage){
            if(role == 1) {
                manageView.setText("取消管理员");
            }else {
                manageView.setText("设为管理员");
            }
            manageView.setVisibility(View.VISIBLE);
            manageView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        // Codes are 1 for the first row, 2 for the second row, 3 for cancel and 4 for the manage
        // row. Without a listener the dialog still closes.
        switch (v.getId()) {

            case R.id.text_take_photo:
                if (listener != null) {
                    listener.onActionSelected(this, 1);
                }
                dismiss();
                break;
            case R.id.text_select_photo:
                if (listener != null) {
                    listener.onActionSelected(this, 2);
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.onActionSelected(this, 3);
                }
                dismiss();
                break;
            case R.id.ifManageView:
                //设为管理员
                if (listener != null) {
                    listener.onActionSelected(this, 4);
                }
                dismiss();
                break;
        }
    }

    public interface OnActionSelectListener {
        public void onActionSelected(Dialog dialog, int action);
    }

    public BottomPhotoTypeDialog setRole(int role) {
        this.role = role;
        return this;
    }

    @Override
    public void show() {
        // The window animation is set only after super.show() has created and shown the window.
        super.show();
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
    }
}
