/*
 * Draws a rim circle and, while spinning, an arc that turns and changes length. Each frame works
 * out the time since the last one and schedules the next, so the animation runs only as long as
 * isSpinning is true. Size comes from circleRadius, attributes or setters. Bounds are recomputed
 * when the view's size or the bar width changes.
 */
package com.nordatro.baixue.touch_bluesky.awesomedialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.nordatro.baixue.touch_bluesky.R;

/**
 * 旋转进度圆圈
 * <p>
 * The wheel is circleRadius pixels across (plus padding) when wrapped, so callers size it like the
 * images it replaces. While spinning, an arc runs round the rim and grows and shrinks once per
 * barSpinCycleTime.
 */
public class ProgressWheel extends View {

    /**
     * Limits of the arc length in degrees; the arc never disappears and never closes the circle.
     */
    private static final float MIN_SWEEP = 16f;
    private static final float MAX_SWEEP = 270f;

    private int circleRadius;
    private int barWidth;
    private int rimWidth;
    private int barColor = 0xAA000000;
    private int rimColor = 0x00FFFFFF;
    // 每秒转动的圈数
    private float spinSpeed = 0.64f;
    /**
     * Milliseconds for the arc to grow from shortest to longest. Shrinking back takes the same
     * time again.
     */
    private int barSpinCycleTime = 460;
    private boolean fillRadius;
    private boolean isSpinning;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private float rotation;
    private long cycleTime;
    private long lastDrawTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        circleRadius = (int) (28 * density);
        barWidth = (int) (4 * density);
        rimWidth = (int) (4 * density);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        circleRadius = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_circleRadius, circleRadius);
        fillRadius = a.getBoolean(R.styleable.ProgressWheel_matProg_fillRadius, false);
        barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_barWidth, barWidth);
        rimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_rimWidth, rimWidth);
        spinSpeed = a.getFloat(R.styleable.ProgressWheel_matProg_spinSpeed, spinSpeed);
        // Kept at least 1, because onDraw divides by this value and takes it modulo twice this
        // value.
        barSpinCycleTime = Math.max(1, a.getInt(R.styleable.ProgressWheel_matProg_barSpinCycleTime, barSpinCycleTime));
        barColor = a.getColor(R.styleable.ProgressWheel_matProg_barColor, barColor);
        rimColor = a.getColor(R.styleable.ProgressWheel_matProg_rimColor, rimColor);
        // The indeterminate attribute makes the wheel spin from inflation without any spin() call.
        isSpinning = a.getBoolean(R.styleable.ProgressWheel_matProg_progressIndeterminate, false);
        a.recycle();
        setupPaints();
    }

    private void setupPaints() {
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(rimWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantWidth = circleRadius + getPaddingLeft() + getPaddingRight();
        int wantHeight = circleRadius + getPaddingTop() + getPaddingBottom();
        // Under exact or at-most constraints resolveSize gives the parent's limit priority over
        // the wanted size.
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    private void updateBounds(int w, int h) {
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // 圆圈直径不超过控件大小；fillRadius 时铺满控件
        int diameter = Math.min(contentWidth, contentHeight);
        if (!fillRadius) {
            // Example: a 100×80 view with no padding, circleRadius 56 and 4 px strokes. The
            // diameter is min(80, 56) = 56 and the inset is 2. Left is (100 − 56)/2 + 2 = 24 and
            // top is (80 − 56)/2 + 2 = 14. The rect is 24,14 to 76,66, so the 4 px stroke stays
            // inside the 56 px circle.
            diameter = Math.min(diameter, circleRadius);
        }
        float inset = Math.max(barWidth, rimWidth) / 2f;
        float left = getPaddingLeft() + (contentWidth - diameter) / 2f + inset;
        float top = getPaddingTop() + (contentHeight - diameter) / 2f + inset;
        circleBounds.set(left, top, left + diameter - inset * 2, top + diameter - inset * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rim is drawn even when the wheel is idle.
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        if (!isSpinning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The first frame after spin() has a delta of 0, so time spent stopped does not make the
        // arc jump.
        long delta = lastDrawTime == 0 ? 0 : now - lastDrawTime;
        lastDrawTime = now;
        // Example: 0.64 turns per second is 230.4° per second, so a 16 ms frame turns the arc by
        // about 3.7°.
        rotation = (rotation + spinSpeed * 360f * delta / 1000f) % 360f;
        cycleTime = (cycleTime + delta) % (barSpinCycleTime * 2L);
        // 0 到 1 再回到 0，弧长随之伸缩
        float grow = (float) (1 - Math.cos(Math.PI * cycleTime / barSpinCycleTime)) / 2f;
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * grow;
        // −90 moves the start from three o'clock, where drawArc measures 0°, to the top.
        canvas.drawArc(circleBounds, rotation - 90, sweep, false, barPaint);
        // Requests the next frame only while spinning. After stopSpinning, onDraw returns early
        // and the loop ends.
        postInvalidateOnAnimation();
    }

    public boolean isSpinning() {
        return isSpinning;
    }

    public void spin() {
        // Resets the frame clock so the gap since the last spin is not counted as elapsed time.
        lastDrawTime = 0;
        isSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        isSpinning = false;
        // Both phases are reset, so the next spin starts at the top with the shortest arc.
        rotation = 0;
        cycleTime = 0;
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        // requestLayout updates the measured size later, while updateBounds rescales the circle at
        // once within the current size.
        requestLayout();
        updateBounds(getWidth(), getHeight());
        invalidate();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        setupPaints();
        // The inset depends on the stroke width, so the bounds must follow or a wider stroke would
        // be clipped at the edge.
        updateBounds(getWidth(), getHeight());
        invalidate();
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        setupPaints();
        invalidate();
    }
}
