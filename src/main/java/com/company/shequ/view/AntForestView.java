/*
 * Places up to six ball children at fixed fractional spots of the frame, one ball per spot, and
 * animates their collection. setData and addWaterBall create Ball views, freeSpot gives each the
 * lowest empty spot, and onLayout centres every ball on its spot whatever its child index. A tap
 * calls collect, which shows the tip for the placeholder bean, or flies the ball to targetView,
 * removes it, pulses targetView1 and tells the listener. The listener and both targets are
 * optional and are read only when a ball is tapped or its flight ends.
 */
package com.company.shequ.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.company.shequ.model.WaterBallBean;
import com.company.shequ.widget.MyView;

import java.util.List;

/**
 * Energy balls spread over fixed spots. Tapping a ball flies it to the target view (the progress
 * bar), pulses the second target and then reports it as collected; the default ball only reports
 * when it can be collected.
 */
public class AntForestView extends FrameLayout {

    /**
     * Ball centres as fractions of the view's width and height.
     */
    private static final float[][] SPOTS = {{0.15f, 0.4f}, {0.35f, 0.18f}, {0.62f, 0.2f},
            {0.85f, 0.42f}, {0.28f, 0.7f}, {0.72f, 0.7f}};
    /**
     * Compared by identity in collect and Ball, so only this exact instance counts as the
     * placeholder; an equal-looking bean from the data is a normal ball.
     */
    private final WaterBallBean defaultBean = new WaterBallBean();
    private OnStopAnimateListener listener;
    private MyView targetView;
    /**
     * Pulsed after each collection; it may be set without targetView and the other way round.
     */
    private View targetView1;

    public AntForestView(Context context) {
        super(context);
    }

    public AntForestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStopAnimateListener(OnStopAnimateListener listener) {
        this.listener = listener;
    }

    public void setTargetView(MyView targetView) {
        this.targetView = targetView;
    }

    public void setTargetView1(View targetView1) {
        this.targetView1 = targetView1;
    }

    /**
     * The placeholder ball shown when the pool is empty; it cannot be collected.
     */
    public WaterBallBean getDefaultWaterBallBean() {
        return defaultBean;
    }

    public void setData(List<WaterBallBean> balls) {
        // Removing all children frees every spot, so the new balls fill spots from 0 up.
        removeAllViews();
        if (balls != null) {
            for (WaterBallBean bean : balls) {
                addWaterBall(bean, -1);
            }
        }
    }

    /**
     * index -1 appends; balls beyond the number of spots are not shown.
     */
    public void addWaterBall(WaterBallBean bean, int index) {
        // Extra balls are dropped without notice: setData with 8 beans shows only the first 6.
        if (getChildCount() >= SPOTS.length) {
            return;
        }
        // The spot is chosen before addView, so freeSpot counts only the balls already shown.
        Ball ball = new Ball(getContext(), bean, freeSpot());
        // A 52dp square, for example 156 px at density 3.
        int size = (int) (52 * getResources().getDisplayMetrics().density);
        // index only orders the children; where a ball appears comes from its spot alone.
        addView(ball, index, new LayoutParams(size, size));
    }

    private int freeSpot() {
        // Every child is a Ball since only addWaterBall adds views; balls in spots 0, 1 and 3 give
        // 2, and the caller's count check keeps the search inside the array.
        boolean[] used = new boolean[SPOTS.length];
        for (int i = 0; i < getChildCount(); i++) {
            used[((Ball) getChildAt(i)).spot] = true;
        }
        int spot = 0;
        while (used[spot]) {
            spot++;
        }
        return spot;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            Ball ball = (Ball) getChildAt(i);
            // The spot's fraction of the width minus half the ball: with width 1000, spot 0 and a
            // 156 px ball, x = 150 - 78 = 72.
            int x = (int) (SPOTS[ball.spot][0] * (right - left)) - ball.getMeasuredWidth() / 2;
            int y = (int) (SPOTS[ball.spot][1] * (bottom - top)) - ball.getMeasuredHeight() / 2;
            ball.layout(x, y, x + ball.getMeasuredWidth(), y + ball.getMeasuredHeight());
        }
    }

    private void collect(final Ball ball) {
        // The placeholder never animates or leaves; a tap only makes the listener show the tip.
        if (ball.bean == defaultBean) {
            if (listener != null) {
                listener.onCollectTip("明天");
            }
            return;
        }
        // Disabled so a second tap during the flight cannot start another animation or report the
        // bean twice.
        ball.setEnabled(false);
        float dx = 0;
        // Without targetView the ball rises by its bottom, ending just above the top edge of this
        // view.
        float dy = -ball.getBottom();
        if (targetView != null) {
            int[] from = new int[2];
            int[] to = new int[2];
            ball.getLocationInWindow(from);
            targetView.getLocationInWindow(to);
            // Window coordinates cancel out the parents' offsets: with the target's centre at x
            // 500 and a 156 px ball at x 100, dx = 500 - 100 - 78 = 322.
            dx = to[0] + targetView.getWidth() / 2f - from[0] - ball.getWidth() / 2f;
            dy = to[1] + targetView.getHeight() / 2f - from[1] - ball.getHeight() / 2f;
        }
        // Over 800 ms the ball moves, shrinks to 30% and fades out; the end action runs only if
        // the animation finishes without being cancelled.
        ball.animate().translationX(dx).translationY(dy).scaleX(0.3f).scaleY(0.3f).alpha(0f).setDuration(800)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the ball frees its spot for the next addWaterBall.
                        removeView(ball);
                        final View target = targetView1;
                        if (target != null) {
                            // Grows by 5% in 150 ms, then goes back to normal size in another 150
                            // ms.
                            target.animate().scaleX(1.05f).scaleY(1.05f).setDuration(150).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    target.animate().scaleX(1f).scaleY(1f).setDuration(150);
                                }
                            });
                        }
                        if (listener != null) {
                            // Reported after the flight, so the listener sees the ball already
                            // gone from the view.
                            listener.onWaterBallCollected(ball.bean);
                        }
                    }
                });
    }

    /**
     * An inner class so it can reach defaultBean and collect; spot stays fixed for the ball's
     * whole life.
     */
    private class Ball extends TextView implements View.OnClickListener {
        final WaterBallBean bean;
        final int spot;

        Ball(Context context, WaterBallBean bean, int spot) {
            super(context);
            this.bean = bean;
            this.spot = spot;
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.parseColor(bean == defaultBean ? "#FFB5E8A8" : "#FF67DB50"));
            setBackground(circle);
            setGravity(Gravity.CENTER);
            setTextColor(Color.WHITE);
            setTextSize(12);
            // A real ball shows its integral with a g suffix, so 12 is shown as 12g.
            setText(bean == defaultBean ? "生长中" : bean.getIntegral() + "g");
            setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            collect(this);
        }
    }

    public interface OnStopAnimateListener {
        void onWaterBallCollected(WaterBallBean bean);

        void onCollectTip(String tip);
    }
}
