package com.company.shequ.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.view.BottomPhotoTypeDialog;

/**
 * The bottom sheet of BottomPhotoTypeDialog with its photo labels back: 1 take a photo, 2 pick
 * from the album, 3 cancel.
 */
public class PhotoTypeDialog extends BottomPhotoTypeDialog {

    public PhotoTypeDialog(Context context, Activity activity, final PhotoTypeListener listener) {
        super(context, new OnActionSelectListener() {
            @Override
            public void onActionSelected(Dialog dialog, int action) {
                listener.onItemSelected(dialog, action);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.text_take_photo)).setText("拍照");
        ((TextView) findViewById(R.id.text_select_photo)).setText("从相册选择");
    }

    public interface PhotoTypeListener {
        void onItemSelected(Dialog dialog, int type);
    }
}
