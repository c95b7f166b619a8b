/*
 * Feeds a spinner dropdown from a list while hiding the currently selected entry, whose index
 * mSelectedIndex comes from NiceSpinnerBaseAdapter. getCount is one less than the list size.
 * getItem shifts positions at or past mSelectedIndex up by one. Example: items [A, B, C, D] with
 * index 1 give 3 rows showing A, C and D.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;

import java.util.List;

/**
 * NiceSpinner 适配器
 *
 * @param <T>
 */
public class NiceSpinnerAdapter<T> extends NiceSpinnerBaseAdapter {

    private final List<T> mItems;

    public NiceSpinnerAdapter(Context context, final List<T> items, int textColor, int backgroundSelector) {
        super(context, textColor, backgroundSelector);
        mItems = items;
    }

    public int getCount() {
        return mItems.size() - 1;
    }

    //获取选择的值
    public T getItem(int position) {
        return position >= mSelectedIndex ? mItems.get(position + 1) : mItems.get(position);
    }

    //获取数据项
    public T getItemInDataset(int position) {
        // Reads the raw list and ignores the hidden slot.
        return mItems.get(position);
    }

}
