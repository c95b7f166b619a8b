/*
 * Does the same job as NiceSpinnerAdapter but takes its items from an existing ListAdapter. The
 * count is one less than that adapter's count. getItem skips the entry at mSelectedIndex, so with
 * a base of four items and index 2, positions 0, 1 and 2 map to items 0, 1 and 3.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * spinner适配器
 *
 */
public class NiceSpinnerAdapterWrapper extends NiceSpinnerBaseAdapter {

    private final ListAdapter mBaseAdapter;

    public NiceSpinnerAdapterWrapper(Context context, final ListAdapter baseAdapter, int textColor, int backgroundSelector) {

        super(context, textColor, backgroundSelector);
        mBaseAdapter = baseAdapter;
    }

    public int getCount() {
        return mBaseAdapter.getCount() - 1;
    }

    //获取设定的项
    public Object getItem(int position) {
        return position >= mSelectedIndex ? mBaseAdapter.getItem(position + 1) : mBaseAdapter.getItem(position);
    }

    //获取数据项
    public Object getItemInDataset(int position) {
        // Reads the base adapter directly and does not skip the selected entry.
        return mBaseAdapter.getItem(position);
    }

}
