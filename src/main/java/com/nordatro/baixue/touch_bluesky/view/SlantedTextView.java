/*
 * Paints a corner ribbon: onDraw builds the shape for the top-left corner, mirrors it into the
 * corner the mode picks, fills it, then draws the text turned 45 degrees about the shape's centre.
 * Everything is recomputed from the current size on each draw, so the setters only store a value
 * and invalidate.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.nordatro.baixue.touch_bluesky.R;

/**
 * 角标文字
 * <p>
 * Draws a coloured band (or triangle) across one corner with the text along it. slantedMode
 * picks the corner: left/right are the top corners, left_bottom/right_bottom the bottom ones,
 * and the *_triangle modes fill the corner instead of drawing a band. slantedLength is how far
 * the band reaches along each edge.
 */
public class SlantedTextView extends View {

    public static final int MODE_LEFT = 0;
    public static final int MODE_RIGHT = 1;
    public static final int MODE_LEFT_BOTTOM = 2;
    public static final int MODE_RIGHT_BOTTOM = 3;
    public static final int MODE_LEFT_TRIANGLE = 4;
    public static final int MODE_RIGHT_TRIANGLE = 5;
    public static final int MODE_LEFT_BOTTOM_TRIANGLE = 6;
    public static final int MODE_RIGHT_BOTTOM_TRIANGLE = 7;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mSlantedLength;
    private String mText = "";
    private int mMode = MODE_LEFT;

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlantedTextView);
        // Attribute dimensions come in pixels; the 20 and 14 defaults are scaled by density to act
        // as dp.
        mSlantedLength = a.getDimension(R.styleable.SlantedTextView_slantedLength, 20 * density);
        mMode = a.getInt(R.styleable.SlantedTextView_slantedMode, MODE_LEFT);
        String text = a.getString(R.styleable.SlantedTextView_slantedText);
        if (text != null) {
            mText = text;
        }
        mPaint.setColor(a.getColor(R.styleable.SlantedTextView_slantedBackgroundColor, Color.RED));
        mTextPaint.setColor(a.getColor(R.styleable.SlantedTextView_slantedTextColor, Color.WHITE));
        mTextPaint.setTextSize(a.getDimension(R.styleable.SlantedTextView_slantedTextSize, 14 * density));
        a.recycle();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    /**
     * @param textSize in pixels
     */
    public void setTextSize(float textSize) {
        mTextPaint.setTextSize(textSize);
        invalidate();
    }

    public void setSlantedLength(int length) {
        mSlantedLength = length;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Capped at the smaller side so w - l and h - l stay non-negative; a 60x40 view with
        // length 50 uses l = 40.
        float l = Math.min(mSlantedLength, Math.min(w, h));
        // The low bit picks the right side, the next bit the bottom, and 4 and up the triangle;
        // e.g. 3 gives right and bottom, 6 gives left, bottom and triangle.
        boolean right = mMode % 2 == 1;
        boolean bottom = (mMode / 2) % 2 == 1;
        boolean triangle = mMode >= MODE_LEFT_TRIANGLE;
        // 以左上角为准计算，再按模式镜像到其它角
        float[] points = triangle ? new float[]{0, 0, w, 0, 0, h} : new float[]{w - l, 0, w, 0, 0, h, 0, h - l};
        // On a 100x100 view with l = 20 the band's corners are (80,0), (100,0), (0,100) and
        // (0,80); MODE_RIGHT mirrors (80,0) to (20,0).
        mPath.reset();
        for (int i = 0; i < points.length; i += 2) {
            float x = right ? w - points[i] : points[i];
            float y = bottom ? h - points[i + 1] : points[i + 1];
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);

        // 文字中心：带子的中线中点，或三角形的重心
        float cx = triangle ? w / 3 : (w - l / 2) / 2;
        // For that band the centre is (45,45); a triangle's is (33.3,33.3).
        float cy = triangle ? h / 3 : (h - l / 2) / 2;
        cx = right ? w - cx : cx;
        cy = bottom ? h - cy : cy;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.save();
        // Top-left and bottom-right bands rise to the right, so they turn -45 and the others +45;
        // this matches the band only when w equals h.
        canvas.rotate(right == bottom ? -45 : 45, cx, cy);
        // Ascent is negative, so this centres the glyphs on cy: ascent -14 and descent 4 put the
        // baseline at cy + 5.
        canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
        canvas.restore();
    }
}
