// Stand-in for com.eric.android.view.letterbar.LetterBar, a letter index bar: draws the given
// letters in a column and reports the letter under the finger while it moves and the letter
// chosen when it lifts.
package com.eric.android.view.letterbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LetterBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<>();
    private OnLetterChangeListner listener;
    private int touchIndex = -1;

    public interface OnLetterChangeListner {
        void onLetterChanged(String letter);

        void onLetterChoosed(String letter);
    }

    public LetterBar(Context context) {
        this(context, null);
    }

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        if (letters != null) {
            this.letters.addAll(letters);
        }
        requestLayout();
        invalidate();
    }

    public void setOnLetterChangeListener(OnLetterChangeListner listener) {
        this.listener = listener;
    }

    private float getRowHeight() {
        return paint.getFontSpacing() * 1.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (getRowHeight() * letters.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
        float x = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == touchIndex ? Color.BLACK : Color.GRAY);
            float y = getPaddingTop() + rowHeight * i + (rowHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(letters.get(i), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        float rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
        int index = (int) ((event.getY() - getPaddingTop()) / rowHeight);
        index = Math.max(0, Math.min(letters.size() - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != touchIndex) {
                    touchIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(index));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                touchIndex = -1;
                invalidate();
                if (listener != null) {
                    listener.onLetterChoosed(letters.get(index));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
