/*
 * A TextView that works as a drop-down, with a popup ListView fed by a NiceSpinnerAdapter.
 * attachDataSource builds the adapter and selects index 0. setSelectedIndex tells the adapter
 * which entry is selected and shows that entry's text. A click in the popup turns the list
 * position back into a dataset index before setting and reporting it. The popup cannot open until
 * attachDataSource has supplied an adapter.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.adapter.NiceSpinnerAdapter;
import com.nordatro.baixue.touch_bluesky.adapter.NiceSpinnerBaseAdapter;

import java.util.List;

/**
 * 下拉选择框
 * <p>
 * Shows the selected entry; a click opens a list of the other entries under it. Picking one
 * shows it and reports its index in the attached list to the OnItemSelectedListener.
 * setSelectedIndex changes the shown entry without reporting.
 */
public class NiceSpinner extends TextView {

    /**
     * An index into the attached dataset. It is -1 between attaching and the first selection, and
     * stays -1 for an empty list.
     */
    private int selectedIndex;
    private NiceSpinnerBaseAdapter adapter;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private ListView listView;
    private PopupWindow popupWindow;
    /**
     * Kept in step by the overridden setTextColor, so attachDataSource passes the current colour.
     * Later colour changes are not passed to an adapter that already exists.
     */
    private int textColor;
    private int backgroundSelector;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NiceSpinner);
        if (a.hasValue(R.styleable.NiceSpinner_textTint)) {
            setTextColor(a.getColor(R.styleable.NiceSpinner_textTint, getCurrentTextColor()));
        }
        textColor = getCurrentTextColor();
        backgroundSelector = a.getResourceId(R.styleable.NiceSpinner_backgroundSelector, 0);
        int arrowTint = a.getColor(R.styleable.NiceSpinner_arrowTint, textColor);
        boolean hideArrow = a.getBoolean(R.styleable.NiceSpinner_hideArrow, false);
        a.recycle();

        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setClickable(true);
        if (!hideArrow) {
            // 向下的三角箭头
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(12, 0);
            path.lineTo(6, 8);
            path.close();
            // The triangle is drawn in a 12 x 8 unit box scaled to the drawable's bounds, which
            // are set to 12 x 8 dp through density.
            ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 12, 8));
            arrow.getPaint().setColor(arrowTint);
            arrow.setIntrinsicWidth((int) (12 * density));
            arrow.setIntrinsicHeight((int) (8 * density));
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
            setCompoundDrawablePadding((int) (8 * density));
        }

        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表不含当前项，其后的位置要加一
                int index = position >= selectedIndex ? position + 1 : position;
                setSelectedIndex(index);
                popupWindow.dismiss();
                if (onItemSelectedListener != null) {
                    // The reported index is the dataset index, while id is passed on unchanged
                    // from the clicked row.
                    onItemSelectedListener.onItemSelected(parent, view, index, id);
                }
            }
        });
        // The last argument makes the popup focusable, so it receives key events while shown.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(8 * density);
    }

    @Override
    public boolean performClick() {
        // super.performClick still fires the click listener. This method always returns true, even
        // when nothing opens.
        super.performClick();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (isEnabled() && adapter != null && adapter.getCount() > 0) {
            // The popup's text size and width are copied from the spinner on every open, so they
            // follow any changes since the last open.
            adapter.setTextSize(getTextSize());
            popupWindow.setWidth(getWidth());
            popupWindow.showAsDropDown(this);
        }
        return true;
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        super.setTextColor(color);
    }

    public <T> void attachDataSource(List<T> list) {
        adapter = new NiceSpinnerAdapter<>(getContext(), list, textColor, backgroundSelector);
        listView.setAdapter(adapter);
        // Reset before selecting, so an empty list leaves no stale index.
        selectedIndex = -1;
        if (list.isEmpty()) {
            setText("");
        } else {
            setSelectedIndex(0);
        }
    }

    public void setSelectedIndex(int index) {
        // Negative indexes and calls made before attachDataSource are ignored without an error.
        if (adapter == null || index < 0 || index > adapter.getCount()) {
            return;
        }
        selectedIndex = index;
        adapter.notifyItemSelected(index);
        // The text is String.valueOf of the dataset item, so an item of any type T shows its
        // toString, and a null item shows "null".
        setText(String.valueOf(adapter.getItemInDataset(index)));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
