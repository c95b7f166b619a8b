/*
 * Grid layout manager whose programmatic smooth scrolls run at an adjustable pace: each
 * smoothScrollToPosition call builds a LinearSmoothScroller whose time per pixel is mTime divided
 * by the screen density.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends GridLayoutManager {
    /**
     * Milliseconds per inch of scroll; e.g. 1500 at 240 dpi gives 6.25 ms per pixel, so 240 px
     * take 1.5 s.
     */
    private float mTime = 1500;

    private boolean isScrollEnable = true;

    public SmoothScrollLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SmoothScrollLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public SmoothScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return mTime / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Applies to later scrolls, since each call creates a fresh scroller that reads mTime.
     */
    public void setScrollTime(float time) {
        this.mTime = time;
    }
}
