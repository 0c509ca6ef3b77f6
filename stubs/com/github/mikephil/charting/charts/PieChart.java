// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here: a small pie
// chart view. It draws the slices in their colours with the gap between them, the transparent
// circle and the hole, each slice's value label, the legend and the description; a drag turns the
// pie (slowing down by the friction coefficient after release) and a tap selects a slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.0");
    private final float density;
    private final int touchSlop;

    private PieData data;
    private Highlight[] highlights;
    private OnChartValueSelectedListener selectionListener;
    private boolean usePercentValues;
    private String description;
    private float extraLeft, extraTop, extraRight, extraBottom;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;

    // Pie geometry of the last draw, used by the touch handling.
    private float centerX, centerY, radius;

    // Touch state.
    private float downX, downY;
    private float touchStartAngle, rotationAtTouchStart;
    private boolean dragging;
    private float lastAngle;
    private long lastMoveTime;
    private float angularVelocity;
    private long lastDecelerationTime;

    private final Runnable decelerationStep = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            float seconds = (now - lastDecelerationTime) / 1000f;
            lastDecelerationTime = now;
            angularVelocity *= dragDecelerationFrictionCoef;
            rotationAngle = normalize(rotationAngle + angularVelocity * seconds);
            invalidate();
            if (Math.abs(angularVelocity) >= 1f) {
                postOnAnimation(this);
            } else {
                angularVelocity = 0f;
            }
        }
    };

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        descriptionPaint.setTextAlign(Paint.Align.RIGHT);
        descriptionPaint.setColor(Color.BLACK);
        descriptionPaint.setTextSize(8f * density);
    }

    public void setData(PieData data) {
        this.data = data;
        this.highlights = null;
        invalidate();
    }

    /**
     * null clears the selection.
     */
    public void highlightValues(Highlight[] highlights) {
        this.highlights = highlights;
        invalidate();
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /**
     * Extra room around the chart, in dp.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        this.extraLeft = left;
        this.extraTop = top;
        this.extraRight = right;
        this.extraBottom = bottom;
        invalidate();
    }

    /**
     * 0 stops the pie at once after a drag; values close to 1 let it turn on for longer. The
     * turning speed is multiplied by this on every frame.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        if (coef < 0f) {
            coef = 0f;
        }
        if (coef >= 1f) {
            coef = 0.999f;
        }
        this.dragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
        invalidate();
    }

    /**
     * In percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
        invalidate();
    }

    /**
     * In percent of the pie's radius.
     */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadiusPercent = percent;
        invalidate();
    }

    /**
     * No centre text is ever given here, so the flag is only kept.
     */
    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    /**
     * Where the first slice starts, in degrees clockwise from three o'clock.
     */
    public void setRotationAngle(float angle) {
        this.rotationAngle = normalize(angle);
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Draws the final state at once; there is no animation.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        // Both arguments are ignored here, whereas MPAndroidChart grows the slices over
        // durationMillis using the given easing curve.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + extraLeft * density;
        float top = getPaddingTop() + extraTop * density;
        float right = getWidth() - getPaddingRight() - extraRight * density;
        float bottom = getHeight() - getPaddingBottom() - extraBottom * density;
        float boxSize = 8f * density;
        if (legend.isEnabled() && data != null) {
            bottom -= boxSize * 2f;
        }
        // With no data nothing at all is drawn here, whereas MPAndroidChart writes its no-data
        // text in the middle of the view.
        if (data == null || right <= left || bottom <= top) {
            radius = 0f;
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        float shift = Math.max(0f, dataSet.getSelectionShift() * density);
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        radius = Math.min(right - left, bottom - top) / 2f - shift;
        if (radius <= 0f) {
            return;
        }
        float sum = data.getYValueSum();
        int count = dataSet.getEntryCount();
        float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;

        // Slices.
        float gap = (float) Math.toDegrees(dataSet.getSliceSpace() * density / radius);
        float angle = rotationAngle;
        for (int i = 0; i < count && sum > 0f; i++) {
            float sweep = Math.abs(dataSet.getEntryForIndex(i).getY()) / sum * 360f;
            if (sweep > 0f) {
                float dx = 0f, dy = 0f;
                if (isHighlighted(i)) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    dx = (float) Math.cos(mid) * shift;
                    dy = (float) Math.sin(mid) * shift;
                }
                oval.set(centerX - radius + dx, centerY - radius + dy, centerX + radius + dx, centerY + radius + dy);
                slicePaint.setColor(dataSet.getColor(i));
                float drawnGap = count > 1 && gap < sweep ? gap : 0f;
                canvas.drawArc(oval, angle + drawnGap / 2f, sweep - drawnGap, true, slicePaint);
            }
            angle += sweep;
        }

        // Transparent circle, then the hole over it.
        if (drawHole) {
            float circleRadius = radius * transparentCircleRadiusPercent / 100f;
            if (circleRadius > holeRadius) {
                holePaint.setColor(transparentCircleColor);
                holePaint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(centerX, centerY, circleRadius, holePaint);
            }
            holePaint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, holeRadius, holePaint);
        }

        // Value labels, halfway across the ring (or at 64 % of the radius without a hole).
        valuePaint.setColor(data.getValueTextColor());
        valuePaint.setTextSize(data.getValueTextSize() * density);
        float labelRadius = drawHole ? (radius + holeRadius) / 2f : radius * 0.64f;
        float textOffset = (valuePaint.descent() + valuePaint.ascent()) / 2f;
        PercentFormatter formatter = data.getValueFormatter();
        angle = rotationAngle;
        for (int i = 0; i < count && sum > 0f; i++) {
            // Only the value is written on each slice here, whereas MPAndroidChart by default also
            // draws the entry's label text on it.
            float value = dataSet.getEntryForIndex(i).getY();
            float sweep = Math.abs(value) / sum * 360f;
            if (sweep > 0f) {
                float shown = usePercentValues ? value / sum * 100f : value;
                String text = formatter != null ? formatter.getFormattedValue(shown) : defaultFormat.format(shown);
                float labelShift = isHighlighted(i) ? shift : 0f;
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = centerX + (float) Math.cos(mid) * (labelRadius + labelShift);
                float y = centerY + (float) Math.sin(mid) * (labelRadius + labelShift);
                canvas.drawText(text, x, y - textOffset, valuePaint);
            }
            angle += sweep;
        }

        // Legend: a box per slice in its colour, under the pie.
        if (legend.isEnabled()) {
            // The legend here is only a row of coloured boxes at the bottom left, with no entry
            // text, whereas MPAndroidChart writes each entry's label beside its form and places
            // the legend by its Legend settings.
            float x = left;
            float y = bottom + boxSize / 2f;
            for (int i = 0; i < count; i++) {
                slicePaint.setColor(dataSet.getColor(i));
                canvas.drawRect(x, y, x + boxSize, y + boxSize, slicePaint);
                x += boxSize * 2f;
            }
        }

        if (description != null && !description.isEmpty()) {
            canvas.drawText(description, getWidth() - getPaddingRight() - 10f * density,
                    getHeight() - getPaddingBottom() - 10f * density, descriptionPaint);
        }
    }

    private boolean isHighlighted(int index) {
        if (highlights == null) {
            return false;
        }
        for (Highlight highlight : highlights) {
            if (highlight != null && (int) highlight.getX() == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || radius <= 0f || (!rotationEnabled && !highlightPerTapEnabled)) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(decelerationStep);
                angularVelocity = 0f;
                downX = x;
                downY = y;
                dragging = false;
                touchStartAngle = angleOf(x, y);
                rotationAtTouchStart = rotationAngle;
                lastAngle = touchStartAngle;
                lastMoveTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = rotationEnabled;
                }
                if (dragging) {
                    float now = angleOf(x, y);
                    rotationAngle = normalize(rotationAtTouchStart + now - touchStartAngle);
                    long dt = event.getEventTime() - lastMoveTime;
                    if (dt > 0) {
                        angularVelocity = angleDelta(now - lastAngle) / dt * 1000f;
                    }
                    lastAngle = now;
                    lastMoveTime = event.getEventTime();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (dragDecelerationFrictionCoef > 0f && Math.abs(angularVelocity) >= 1f) {
                        lastDecelerationTime = SystemClock.uptimeMillis();
                        postOnAnimation(decelerationStep);
                    }
                } else if (Math.hypot(x - downX, y - downY) <= touchSlop) {
                    performClick();
                    if (highlightPerTapEnabled) {
                        selectAt(x, y);
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Selects the slice under the point, or clears the selection when the point is off the pie,
     * in the hole, or on the slice already selected.
     */
    private void selectAt(float x, float y) {
        int index = sliceAt(x, y);
        if (index < 0 || isHighlighted(index)) {
            highlightValues(null);
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
            return;
        }
        PieEntry entry = data.getDataSet().getEntryForIndex(index);
        Highlight highlight = new Highlight(index, entry.getY(), 0);
        highlightValues(new Highlight[]{highlight});
        if (selectionListener != null) {
            selectionListener.onValueSelected(entry, highlight);
        }
    }

    private int sliceAt(float x, float y) {
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        if (distance > radius || distance < holeRadius) {
            return -1;
        }
        float sum = data.getYValueSum();
        if (sum <= 0f) {
            return -1;
        }
        float angle = normalize(angleOf(x, y) - rotationAngle);
        float start = 0f;
        PieDataSet dataSet = data.getDataSet();
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            float sweep = Math.abs(dataSet.getEntryForIndex(i).getY()) / sum * 360f;
            if (sweep > 0f && angle >= start && angle < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }

    private float angleOf(float x, float y) {
        return normalize((float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)));
    }

    private static float angleDelta(float delta) {
        if (delta > 180f) {
            return delta - 360f;
        }
        if (delta < -180f) {
            return delta + 360f;
        }
        return delta;
    }

    private static float normalize(float angle) {
        angle %= 360f;
        return angle < 0f ? angle + 360f : angle;
    }
}
