/*
 * Gives every grid item left, right and top offsets from its adapter position, so the columns keep
 * equal widths while the gaps between them stay even.
 */
package com.company.shequ.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps for a grid of spanCount columns: horizontalSpace shared out between the columns,
 * verticalSpace above every row but the first.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final int spanCount;

    public SpacesItemDecoration(int horizontalSpace, int verticalSpace, int spanCount) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes every item spans one column and rows fill from left to right.
        int column = position % spanCount;
        // Left is c*h/n and right is h - (c+1)*h/n, so every column gives up the same total; with
        // h 30 and 3 columns, columns 0, 1 and 2 get 0/20, 10/10 and 20/0, leaving 30 px between
        // neighbours.
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        // Items in the first row (positions below spanCount) get no top gap.
        outRect.top = position >= spanCount ? verticalSpace : 0;
    }
}
