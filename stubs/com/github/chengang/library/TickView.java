// Stand-in for the TickView library (com.github.chengang.library), which is not served here: a
// round check mark. Unchecked it shows a grey ring; checked it fills the circle in the theme's
// accent colour and draws the tick stroke by stroke over a short animation.
package com.github.chengang.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TickView extends View {
    private static final long DURATION = 400;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private final Path tickPart = new Path();
    private boolean checked;
    private float progress;
    private ValueAnimator animator;
    private Runnable pendingStart;
    private TickAnimatorListener tickAnimatorListener;

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.LTGRAY);
        fillPaint.setStyle(Paint.Style.FILL);
        // Colours and stroke widths are fixed here and attrs only reaches the View constructor;
        // the library reads its own XML attributes, such as the checked and unchecked colours,
        // instead.
        fillPaint.setColor(accentColor(context));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(4 * density);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setColor(Color.WHITE);
    }

    private static int accentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.parseColor("#FF4081");
    }

    public void setTickAnimatorListener(TickAnimatorListener tickAnimatorListener) {
        this.tickAnimatorListener = tickAnimatorListener;
    }

    /**
     * Checking starts the animation on the next turn of the main looper, so a listener set right
     * after this call still gets both callbacks. Unchecking stops it and clears the tick.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        stopAnimation();
        progress = 0f;
        invalidate();
        if (checked) {
            pendingStart = new Runnable() {
                @Override
                public void run() {
                    pendingStart = null;
                    startAnimation();
                }
            };
            handler.post(pendingStart);
        }
    }

    private void startAnimation() {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (tickAnimatorListener != null) {
                    tickAnimatorListener.onAnimationStart(TickView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                animator = null;
                progress = 1f;
                invalidate();
                if (tickAnimatorListener != null) {
                    tickAnimatorListener.onAnimationEnd(TickView.this);
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (pendingStart != null) {
            handler.removeCallbacks(pendingStart);
            pendingStart = null;
        }
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        if (!checked) {
            canvas.drawCircle(cx, cy, radius, ringPaint);
            return;
        }
        // The circle grows during the first half, the tick is drawn during the second half.
        float fill = Math.min(1f, progress * 2f);
        canvas.drawCircle(cx, cy, radius * fill, fillPaint);
        float stroke = Math.max(0f, progress * 2f - 1f);
        if (stroke <= 0f) {
            return;
        }
        tickPath.reset();
        tickPath.moveTo(cx - radius * 0.45f, cy + radius * 0.02f);
        tickPath.lineTo(cx - radius * 0.12f, cy + radius * 0.33f);
        tickPath.lineTo(cx + radius * 0.45f, cy - radius * 0.28f);
        PathMeasure measure = new PathMeasure(tickPath, false);
        tickPart.reset();
        measure.getSegment(0f, measure.getLength() * stroke, tickPart, true);
        canvas.drawPath(tickPart, tickPaint);
    }

    public interface TickAnimatorListener {
        void onAnimationStart(TickView tickView);

        void onAnimationEnd(TickView tickView);
    }
}
