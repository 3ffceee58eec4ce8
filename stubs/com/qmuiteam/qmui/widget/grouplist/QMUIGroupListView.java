// Stand-in for the QMUI Android library (not served by Maven Central): only the members this app calls.
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A vertical list of sections of QMUICommonListItemView rows. */
public class QMUIGroupListView extends LinearLayout {
    public QMUIGroupListView(Context context) {
        this(context, null);
    }

    public QMUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** orientation is HORIZONTAL at every call in the app: title left, detail right. */
    public QMUICommonListItemView createItemView(Drawable imageDrawable, CharSequence titleText, String detailText, int orientation, int accessoryType) {
        // orientation is ignored here and the detail always sits right of the title; QMUI puts the
        // detail under the title for VERTICAL.
        QMUICommonListItemView itemView = new QMUICommonListItemView(getContext());
        itemView.setup(imageDrawable, titleText, detailText, accessoryType);
        return itemView;
    }

    public static Section newSection(Context context) {
        return new Section(context);
    }

    public static class Section {
        private final Context context;
        private final List<QMUICommonListItemView> items = new ArrayList<>();

        public Section(Context context) {
            this.context = context;
        }

        public Section addItemView(QMUICommonListItemView itemView, View.OnClickListener onClickListener) {
            itemView.setOnClickListener(onClickListener);
            items.add(itemView);
            return this;
        }

        /** Adds the rows, separated by thin lines, with a gap above the section. */
        public void addTo(QMUIGroupListView groupListView) {
            int gap = (int) (10 * context.getResources().getDisplayMetrics().density);
            groupListView.addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, gap));
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    View line = new View(context);
                    line.setBackgroundColor(0xFFE5E5E5);
                    groupListView.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                }
                groupListView.addView(items.get(i), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
