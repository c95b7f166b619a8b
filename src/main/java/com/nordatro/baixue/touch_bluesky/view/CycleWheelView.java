/*
 * A ListView that works as a picker wheel, always exactly wheelSize rows tall. The adapter maps
 * list positions to labels, repeating them in cycle mode and padding with blank rows otherwise.
 * When scrolling goes idle, settle snaps the first row to the top edge and maps the middle row
 * back to a label index. setSelection computes the list position of the top row for an index, and
 * layoutChildren reapplies it once if a layout lost it. refreshVisibleItems recolours and fades
 * the rows on every scroll. The listener is called from settle and from a runnable posted by
 * setSelection.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordatro.baixue.touch_bluesky.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 * <p>
 * Shows wheelSize labels (an odd number) with the selected one in the middle row. After a
 * scroll the wheel settles on the nearest row and reports its label. With cycle enabled the
 * labels repeat endlessly; otherwise blank rows pad both ends so the first and last labels can
 * reach the middle. Rows fade by alphaGradual per row away from the middle.
 */
public class CycleWheelView extends ListView {

    private static final int WHEEL_SIZE_DEFAULT = 3;

    private final List<String> mLabels = new ArrayList<>();
    private CycleWheelViewAdapter mAdapter;
    private WheelItemSelectedListener mItemSelectedListener;
    /**
     * Height of one row, measured once from item_cyclewheel with no constraints. It is kept at
     * least 1 so the wheel's fixed height is never zero.
     */
    private int mItemHeight;
    private int mWheelSize = WHEEL_SIZE_DEFAULT;
    private boolean mCycleEnable;
    /**
     * An index into mLabels, not a list position. Whenever labels exist, setSelection and settle
     * keep it within 0 to count - 1.
     */
    private int mCurrentPosition;
    // setSelection 要求的首行位置，布局确认后清除
    private int mPendingTop = -1;
    private float mAlphaGradual = 0.7f;
    private int mDividerColor = Color.GRAY;
    private int mDividerHeight = 1;
    private int mSolidColor = Color.TRANSPARENT;
    private int mSelectedSolidColor = Color.TRANSPARENT;
    private int mLabelColor = Color.GRAY;
    private int mLabelSelectColor = Color.BLACK;

    /**
     * A single shared instance lets setSelection remove a report that is still pending before
     * posting a new one, so a burst of calls gives one report.
     */
    private final Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            notifySelected();
        }
    };

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    public static class CycleWheelViewException extends Exception {
        public CycleWheelViewException(String detailMessage) {
            super(detailMessage);
        }
    }

    public CycleWheelView(Context context) {
        this(context, null);
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_cyclewheel, this, false);
        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // getView gives every row this height, and the row arithmetic in getCentrePosition, settle
        // and the background relies on it.
        mItemHeight = Math.max(1, item.getMeasuredHeight());
        mAdapter = new CycleWheelViewAdapter();
        setAdapter(mAdapter);
        setVerticalScrollBarEnabled(false);
        // 不取焦点：非触摸模式下获得焦点的列表会自行改选中项
        setFocusable(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setDividerHeight(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setBackground(new WheelBackground());
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // settle runs both when a fling ends and after its own smoothScrollBy
                    // finishes. The first pass aligns the rows, and the second pass reads the
                    // result.
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                refreshVisibleItems();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The offered height is ignored. For example, 5 rows of 60px always give 300px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * mWheelSize, MeasureSpec.EXACTLY));
    }

    public void setLabels(List<String> labels) {
        mLabels.clear();
        if (labels != null) {
            mLabels.addAll(labels);
        }
        mAdapter.notifyDataSetChanged();
        // Reapplies the stored index, which setSelection clamps to the new label count.
        setSelection(mCurrentPosition);
    }

    public void setWheelSize(int wheelSize) throws CycleWheelViewException {
        if (wheelSize < 3 || wheelSize % 2 != 1) {
            throw new CycleWheelViewException("Wheel size must be an odd number of at least 3: " + wheelSize);
        }
        mWheelSize = wheelSize;
        mAdapter.notifyDataSetChanged();
        // requestLayout is needed because the height set in onMeasure depends on mWheelSize.
        requestLayout();
        setSelection(mCurrentPosition);
    }

    public void setCycleEnable(boolean enable) {
        if (mCycleEnable != enable) {
            mCycleEnable = enable;
            mAdapter.notifyDataSetChanged();
            setSelection(mCurrentPosition);
        }
    }

    /**
     * Puts the label at this index in the middle row and reports it once the current work on
     * the main thread is done, so a listener set right after this call still hears it.
     */
    @Override
    public void setSelection(int selection) {
        int count = mLabels.size();
        if (count == 0) {
            // With no labels the index is only stored. It is clamped and applied once setLabels
            // supplies labels.
            mCurrentPosition = Math.max(0, selection);
            return;
        }
        mCurrentPosition = Math.max(0, Math.min(selection, count - 1));
        // 循环时从列表中部开始，两个方向都能滚动
        int top = mCycleEnable ? (Integer.MAX_VALUE / 2) / count * count + mCurrentPosition - mWheelSize / 2 : mCurrentPosition;
        mPendingTop = top;
        super.setSelection(top);
        removeCallbacks(notifyRunnable);
        post(notifyRunnable);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // 数据变化后的首次布局可能按旧的选中项排列(如触摸模式在显示时改变)，补设一次
        if (mPendingTop >= 0 && getChildCount() > 0) {
            final int top = mPendingTop;
            mPendingTop = -1;
            // The selection is reapplied only when the layout put a different first row at the
            // top. It is posted so that it runs after the layout pass in progress.
            if (getFirstVisiblePosition() != top) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Calling super.setSelection posts no second report and leaves mPendingTop
                        // cleared.
                        CycleWheelView.super.setSelection(top);
                    }
                });
            }
        }
    }

    public void setAlphaGradual(float alphaGradual) {
        mAlphaGradual = alphaGradual;
        refreshVisibleItems();
    }

    /** The divider's colour comes as a colour resource, as its caller passes it. */
    public void setDivider(int dividerColorRes, int dividerHeight) {
        mDividerColor = getContext().getResources().getColor(dividerColorRes);
        mDividerHeight = dividerHeight;
        invalidate();
    }

    public void setSolid(int unselectedSolidColor, int selectedSolidColor) {
        mSolidColor = unselectedSolidColor;
        mSelectedSolidColor = selectedSolidColor;
        invalidate();
    }

    public void setLabelColor(int labelColor) {
        mLabelColor = labelColor;
        refreshVisibleItems();
    }

    public void setLabelSelectColor(int labelSelectColor) {
        mLabelSelectColor = labelSelectColor;
        refreshVisibleItems();
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    private String labelAt(int position) {
        int count = mLabels.size();
        if (count == 0) {
            return "";
        }
        if (mCycleEnable) {
            // Cycle positions run from 0 to Integer.MAX_VALUE - 1 and wrap with the modulo. For
            // example, position 9 with 7 labels shows label 2.
            return mLabels.get(position % count);
        }
        // Without cycling, wheelSize/2 blank rows sit at each end. For example, wheelSize 3 with
        // labels A and B gives "", A, B, "".
        int index = position - mWheelSize / 2;
        return index < 0 || index >= count ? "" : mLabels.get(index);
    }

    // 中间一行对应的列表位置，上移超过半行时算下一行
    private int getCentrePosition() {
        int first = getFirstVisiblePosition();
        View child = getChildAt(0);
        // The first visible row's top is zero or negative. With 60px rows, a top of -31 counts as
        // scrolled past and -30 does not.
        if (child != null && -child.getTop() > mItemHeight / 2) {
            first++;
        }
        return first + mWheelSize / 2;
    }

    private void settle() {
        View child = getChildAt(0);
        if (child == null || mLabels.isEmpty()) {
            return;
        }
        int top = child.getTop();
        if (top != 0) {
            // Snaps the first row to the top edge. With 60px rows, a top of -40 scrolls by 20 to
            // bring the next row fully into view, and a top of -20 scrolls by -20 back to this
            // row.
            smoothScrollBy(-top > mItemHeight / 2 ? mItemHeight + top : top, 100);
            // Nothing is reported here. The scroll ends in another idle state, which calls settle
            // again with a top of 0.
            return;
        }
        int centre = getCentrePosition();
        int count = mLabels.size();
        // Without cycling, the clamp maps a middle row that falls in the blank padding to the
        // nearest real label.
        mCurrentPosition = mCycleEnable ? centre % count : Math.max(0, Math.min(centre - mWheelSize / 2, count - 1));
        notifySelected();
    }

    private void notifySelected() {
        refreshVisibleItems();
        // The bound check skips the report when the stored index was set while fewer labels
        // existed.
        if (mItemSelectedListener != null && mCurrentPosition < mLabels.size()) {
            mItemSelectedListener.onItemSelected(mCurrentPosition, mLabels.get(mCurrentPosition));
        }
    }

    private void refreshVisibleItems() {
        int centre = getCentrePosition();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = getChildAt(i).findViewById(R.id.tv_label_item_wheel);
            if (label == null) {
                continue;
            }
            // Rows fade by a power of alphaGradual per row away from the middle. With 0.7, rows 0,
            // 1 and 2 away get alpha 1, 0.7 and 0.49.
            int distance = Math.abs(first + i - centre);
            label.setTextColor(distance == 0 ? mLabelSelectColor : mLabelColor);
            label.setAlpha((float) Math.pow(mAlphaGradual, distance));
        }
    }

    private class CycleWheelViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mLabels.isEmpty()) {
                return 0;
            }
            // Without cycling, wheelSize - 1 blank rows are added, half above and half below the
            // labels. In cycle mode Integer.MAX_VALUE rows make scrolling effectively endless.
            return mCycleEnable ? Integer.MAX_VALUE : mLabels.size() + mWheelSize - 1;
        }

        @Override
        public Object getItem(int position) {
            return labelAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cyclewheel, parent, false);
                // The height is set only when the view is first made, so recycled views keep the
                // row height they were created with.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            }
            TextView label = convertView.findViewById(R.id.tv_label_item_wheel);
            label.setText(labelAt(position));
            return convertView;
        }
    }

    /**
     * 背景：未选中区域底色、中间行底色和中间行上下两条分割线
     */
    private class WheelBackground extends Drawable {

        private final Paint paint = new Paint();

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The selected band starts wheelSize/2 rows down, for example row 2 of 5. Both divider
            // lines are drawn inside that band's edges.
            int top = bounds.top + mItemHeight * (mWheelSize / 2);
            int bottom = top + mItemHeight;
            paint.setColor(mSolidColor);
            canvas.drawRect(bounds, paint);
            paint.setColor(mSelectedSolidColor);
            canvas.drawRect(bounds.left, top, bounds.right, bottom, paint);
            paint.setColor(mDividerColor);
            canvas.drawRect(bounds.left, top, bounds.right, top + mDividerHeight, paint);
            canvas.drawRect(bounds.left, bottom - mDividerHeight, bounds.right, bottom, paint);
        }

        /**
         * Alpha and colour filters are ignored; the colours come only from the wheel's setters.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
