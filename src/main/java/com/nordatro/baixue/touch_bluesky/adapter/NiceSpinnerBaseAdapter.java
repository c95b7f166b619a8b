/*
 * Base for drop-down adapters that inflate one TextView row per entry. Each row shows
 * String.valueOf of the subclass's getItem, with the color, background and text size given here.
 * mSelectedIndex is set through notifyItemSelected, which also refreshes the list so subclasses
 * can leave that entry out. getItemId is simply the row position.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordatro.baixue.touch_bluesky.R;

/**
 * NiceSpinner 下拉列表适配器基类
 * <p>
 * Subclasses leave the selected entry (mSelectedIndex) out of the list; getItemInDataset reaches
 * every entry by its own index.
 *
 * @param <T>
 */
public abstract class NiceSpinnerBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Starts at 0 until notifyItemSelected is called, so the first entry counts as selected by
     * default.
     */
    protected int mSelectedIndex;
    private final int textColor;
    private final int backgroundSelector;
    // 下拉项文字大小(px)，0 为布局默认值
    private float textSize;

    public NiceSpinnerBaseAdapter(Context context, int textColor, int backgroundSelector) {
        this.mContext = context;
        this.textColor = textColor;
        this.backgroundSelector = backgroundSelector;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A new row stores its TextView as the view tag. A recycled row reads it back instead of
        // searching the layout again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_list_item, parent, false);
            textView = convertView.findViewById(R.id.tv_tinted_spinner);
            // 0 means no selector was given, and the layout's own background is kept.
            if (backgroundSelector != 0) {
                textView.setBackgroundResource(backgroundSelector);
            }
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        // A null item is shown as the text "null", because String.valueOf does that conversion.
        textView.setText(String.valueOf(getItem(position)));
        textView.setTextColor(textColor);
        // Only a positive size is applied, so with the default 0 the row keeps the size from its
        // layout.
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void notifyItemSelected(int index) {
        // Refreshes the list at once, so subclasses that skip the selected entry recount their
        // rows.
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public abstract T getItem(int position);

    /**
     * Indexes the full data set, unlike getItem, which works in row positions of the shown list.
     */
    public abstract T getItemInDataset(int position);
}
