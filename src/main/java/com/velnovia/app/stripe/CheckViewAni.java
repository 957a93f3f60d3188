/*
 * Draws a filled circle with a white check mark whose visible length follows progress.
 * animateCheck runs progress from 0 to 1 over 600 ms and invalidates on each step, so onDraw
 * redraws a longer stroke each time.
 */
package com.velnovia.app.stripe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/** A green circle in which a check mark draws itself when animateCheck() is called. */
public class CheckViewAni extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Share of the check's length that is drawn; it is 0 until animateCheck runs, so only the
     * circle shows before then.
     */
    private float progress;

    public CheckViewAni(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.rgb(46, 125, 50));
        checkPaint.setColor(Color.WHITE);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Starts drawing the check mark; may be called before the view is laid out. */
    public void animateCheck() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle and check fit a centred square of side min(width, height). For a 200 by 100
        // view, size is 100, left 50 and top 0, so the check starts at (77, 52).
        float size = Math.min(getWidth(), getHeight());
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, circlePaint);
        Path check = new Path();
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        check.moveTo(left + size * 0.27f, top + size * 0.52f);
        check.lineTo(left + size * 0.44f, top + size * 0.68f);
        check.lineTo(left + size * 0.74f, top + size * 0.36f);
        PathMeasure measure = new PathMeasure(check, false);
        Path drawn = new Path();
        // Copies only the first progress share of the path, so at progress 0.5 half the check's
        // length is stroked.
        measure.getSegment(0, measure.getLength() * progress, drawn, true);
        checkPaint.setStrokeWidth(size / 12f);
        canvas.drawPath(drawn, checkPaint);
    }
}
