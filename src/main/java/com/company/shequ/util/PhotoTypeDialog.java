/*
 * A dialog docked to the bottom of the screen and stretched to the full width, built from
 * dialog_photo_type. Its three views all report to onClick, which turns the two choices into a
 * type code for the PhotoTypeListener together with this dialog, and dismisses on anything else.
 */
package com.company.shequ.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.company.shequ.R;

/**
 * Bottom sheet asking where a picture comes from: 拍照 reports type 1 and 从相册选择 type 2 to the
 * listener, which closes the dialog; 取消 only closes it.
 */
public class PhotoTypeDialog extends Dialog implements View.OnClickListener {

    private PhotoTypeListener listener;

    public interface PhotoTypeListener {
        void onItemSelected(Dialog dialog, int type);
    }

    public PhotoTypeDialog(Context context, Activity activity, PhotoTypeListener listener) {
        super(context, R.style.BottomDialog);
        // Records the activity so that getOwnerActivity can return it later.
        setOwnerActivity(activity);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_type);
        findViewById(R.id.text_take_photo).setOnClickListener(this);
        findViewById(R.id.text_select_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Window gravity and size are set after setContentView; the width MATCH_PARENT with the
        // height WRAP_CONTENT spans the screen and keeps the sheet as tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_take_photo) {
            // The dialog stays open here; the listener receives it so it can call dismiss.
            listener.onItemSelected(this, 1);
        } else if (v.getId() == R.id.text_select_photo) {
            listener.onItemSelected(this, 2);
        } else {
            // Only btn_cancel reaches this branch, since it is the only other view with this
            // listener.
            dismiss();
        }
    }
}
