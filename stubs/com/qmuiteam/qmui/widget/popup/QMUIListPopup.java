// Stand-in for the QMUI Android library (not served by Maven Central): only the members this app calls.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/** A popup list shown below (or above) an anchor view. */
public class QMUIListPopup {
    public static final int DIRECTION_TOP = 0;

    private final Context context;
    private final BaseAdapter adapter;
    private int direction;
    private PopupWindow window;

    public QMUIListPopup(Context context, int direction, BaseAdapter adapter) {
        this.context = context;
        this.direction = direction;
        this.adapter = adapter;
    }

    public void create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(onItemClickListener);
        list.setBackgroundColor(Color.WHITE);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        window = new PopupWindow(list, width, Math.min(height, maxHeight), true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    /** The app passes the grow-from-centre style; the popup appears without an animation. */
    public void setAnimStyle(int animStyle) {
    }

    public void setPreferredDirection(int direction) {
        this.direction = direction;
    }

    public void show(View anchor) {
        // The stub follows the preferred direction as given and never checks whether the screen
        // has room above or below the anchor.
        if (direction == DIRECTION_TOP) window.showAsDropDown(anchor, 0, -anchor.getHeight() - window.getHeight());
        else window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
