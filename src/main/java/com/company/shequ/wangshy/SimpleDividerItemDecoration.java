/*
 * Draws a horizontal divider under the items of a vertical RecyclerView. Every item reserves
 * dividerHeight pixels at its bottom in getItemOffsets, and onDrawOver paints the drawable across
 * the parent's padded width into that space. When skipLastDivider is set, the gap under the last
 * child remains but stays unpainted.
 */
package com.company.shequ.wangshy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.company.shequ.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Loaded from R.drawable.line_divider by every constructor.
     */
    private Drawable divider;
    private int dividerHeight;
    private boolean skipLastDivider;//是否跳过最后一个item后面的分隔线

    /**
     * 新建一个默认间距的垂直RecyclerView分隔线装饰（分隔线的高度默认为2像素）
     * @param context
     */
    public SimpleDividerItemDecoration(Context context){
        this.divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        this.dividerHeight = 2;
        this.skipLastDivider = true;
    }

    /**
     * 新建一个默认间距的垂直RecyclerView分隔线装饰（分隔线的高度默认为2像素）
     * @param context
     * @param skipLastDivider 是否不在列表的最后一项的下面画分隔线
     */
    public SimpleDividerItemDecoration(Context context,boolean skipLastDivider){
        this.divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        this.dividerHeight = 2;
        this.skipLastDivider = skipLastDivider;
    }

    /**
     * 新建一个垂直RecyclerView分隔线装饰，并且设置分隔线的厚度
     * @param context
     * @param dividerHeight 设置分隔线的高度（单位：像素）
     */
    public SimpleDividerItemDecoration(Context context,int dividerHeight){
        this.divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        this.dividerHeight = dividerHeight;
        this.skipLastDivider = true;
    }

    /**
     * 新建一个垂直RecyclerView分隔线装饰，并且设置分隔线的厚度
     * @param context
     * @param dividerHeight 设置分隔线的高度（单位：像素）
     * @param skipLastDivider 是否不在列表的最后一项的下面画分隔线
     */
    public SimpleDividerItemDecoration(Context context,int dividerHeight,boolean skipLastDivider){
        this.divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        this.dividerHeight = dividerHeight;
        this.skipLastDivider = skipLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The space is reserved for every item, including the last even when its line is skipped.
        outRect.set(0,0,0,dividerHeight);
    }

    /**
     * Runs after the children are drawn, so the divider paints over anything that overlaps the
     * reserved gap.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 我们认为每一个item的左, 右边距是一样的, 所以在这里获取相关参数
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Counts attached child views, so the skipped line belongs to the last view currently laid
        // out. With no children and skipping on, count is -1 and the loop does not run.
        int count = skipLastDivider?parent.getChildCount()-1:parent.getChildCount();
        for (int i = 0; i < count; i++) { // 跳过最后一项时少遍历一次, 最后一个item的下面不绘制分割线
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c); // 通过画布去绘图
        }
    }
}
