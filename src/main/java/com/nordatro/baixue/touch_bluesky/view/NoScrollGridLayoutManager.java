/*
 * Lets a RecyclerView grid stop scrolling on demand: both scroll checks return false while the
 * flag is off, and otherwise defer to GridLayoutManager, so only the grid's own orientation can
 * scroll.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A GridLayoutManager whose scrolling can be switched off.
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {

    private boolean isScrollEnable = true;

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnable(boolean flag) {
        this.isScrollEnable = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnable && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnable && super.canScrollHorizontally();
    }
}
