/*
 * Spaces grid items evenly and paints divider lines around them. getItemOffsets first stores the
 * context and span count in fields, which getItemSpacing and getDefaultItemSize then read. Spacing
 * is the shorter screen side minus the summed item widths, split so each column gets the same
 * total inset. onDraw paints a strip under and to the right of each attached child when
 * dividerPaint is set. Row detection works only for GridLayoutManager.
 */
package com.company.shequ.wangshy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Extra top inset applied only to first-row items, when greater than zero.
     */
    private int firstRowOffset;// 第一行向下的偏移高度
    private int dividerSize;
    private Paint dividerPaint;
    private Context context;
    int spanCount;
    /**
     * When true, a dividerSize gap is kept at the left and right edges of the grid as well as
     * between columns.
     */
    private boolean includeEdge = false;// 是否计算边缘
    private boolean drawLastRowBottom = false;// 最后一行是否绘制底部

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        context = view.getContext();
        spanCount = getSpanCount2(parent);
        int childCount = parent.getAdapter().getItemCount();
        int itemSpace = getItemSpacing(view);// 总间距
        int edge = includeEdge ? dividerSize : 0;
        // a is each item's total horizontal inset and b is the gap between neighbours. E.g. 3
        // spans, itemSpace 90, no edge: a=30, b=45, so the columns get (left,right) (0,30),
        // (15,15), (30,0). With edge 10: b=35, giving (10,20), (15,15), (20,10).
        int a = itemSpace / spanCount;
        // Divides by spanCount - 1 only when there is more than one column;
        // spanCount is also -1 when the layout manager is neither grid type.
        int b = spanCount == 1 ? 0 : (itemSpace - edge * 2) / (spanCount - 1);
        int left = (position % spanCount) * (b - a) + edge;
        int right = a - left;
        int top = 0;
        int bottom = dividerSize;
        if (firstRowOffset > 0) {
            if (isFirstRow(parent, position, spanCount, childCount)) {
                top = firstRowOffset;
            }
        }
        if (!drawLastRowBottom) {
            if (isLastRow(parent, position, spanCount, childCount)) {
                bottom = 0;
            }
        }
        outRect.set(left, top, right, bottom);
    }

    /**
     * Leftover width after placing spanCount items, measured on the shorter screen side; e.g. 1080
     * with 3 items of 300 leaves 180.
     */
    private int getItemSpacing(View view) {
        int w = view.getLayoutParams().width;
        int h = view.getLayoutParams().height;
        int spacing = context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels ? context.getResources().getDisplayMetrics().heightPixels : context
                .getResources().getDisplayMetrics().widthPixels;
        int itemSpacing = spacing - w * spanCount;
        // MATCH_PARENT or WRAP_CONTENT sizes are negative, and with edges on, a leftover no wider
        // than the inner gaps would leave no edge room. In either case the view's layout params
        // are overwritten with a square default size and the leftover is recomputed.
        if (h < 0 || w < 0 || (includeEdge && itemSpacing <= (spanCount - 1) * dividerSize)) {
            view.getLayoutParams().width = getDefaultItemSize();
            view.getLayoutParams().height = getDefaultItemSize();
            itemSpacing = spacing - view.getLayoutParams().width * spanCount;
        }
        return itemSpacing;
    }

    /**
     * Shorter screen side, minus both edges when includeEdge is on, divided by spanCount, less 40;
     * e.g. 1080 across 3 spans gives 320. Any exception yields 0.
     */
    private int getDefaultItemSize() {
        int size = 0;
        try {
            int spacing = context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels ? context.getResources().getDisplayMetrics().heightPixels :
                    context.getResources().getDisplayMetrics().widthPixels;
            spacing = includeEdge ? spacing - dividerSize * 2 : spacing;
            size = spacing / spanCount - 40;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }

    /**
     * Iterates attached children only, not adapter items. The vertical strip reaches dividerSize
     * past the child's bottom so it meets the horizontal strip at the corner.
     */
    private void drawDividers(Canvas c, RecyclerView parent) {
        final int itemCount = parent.getChildCount(); // 获取item的个数
        for (int i = 0; i < itemCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 绘制水平分割线的左, 上, 右, 下的坐标
            final int left = child.getLeft();
            final int right = child.getRight();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
            // 绘制垂直分割线的左, 上, 右, 下的坐标
            final int top2 = child.getTop();
            final int bottom2 = child.getBottom() + dividerSize;
            final int left2 = child.getRight() + params.rightMargin;
            final int right2 = left2 + dividerSize;
            if (dividerPaint != null) {
                c.drawRect(left2, top2, right2, bottom2, dividerPaint);
            }
        }
    }

    /**
     * Row count is the ceiling of childCount / spanCount; e.g. 10 items in 3 spans make 4 rows, so
     * positions 9 and up are on the last row. Other layout managers never count as last row.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int lineCount = 0;
        if (layoutManager instanceof GridLayoutManager) {
            if (childCount % spanCount == 0)
                lineCount = childCount / spanCount;
            else
                lineCount = childCount / spanCount + 1;
            int curLine = pos / spanCount + 1;
            return lineCount == curLine;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

        }
        return false;
    }

    /**
     * True for positions 0 to spanCount-1 in a GridLayoutManager, false for any other manager.
     */
    private boolean isFirstRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int curLine = pos / spanCount + 1;
            return curLine == 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

        }
        return false;
    }

    /**
     * Returns -1 when the layout manager is neither a GridLayoutManager nor a
     * StaggeredGridLayoutManager.
     */
    private int getSpanCount2(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }
}
