/*
 * Shows a nutrition table with one header row followed by one row per WebNutritionInfo entry. Row
 * 0 always holds the header labels, and row n shows entry n minus 1. The item count is therefore
 * the list size plus one, and a null or empty list still gives the header row alone. Text colour
 * is white or black, fixed by the constructor flag and reapplied on every bind. Every holder is
 * sized in its constructor, and the header row is given shorter text views when it is bound.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.mode.web.WebNutritionInfo;

import java.util.ArrayList;
import java.util.List;

/*
  营养成分适配器
**/
public class NutritionItemAdapter extends RecyclerView.Adapter<NutritionItemAdapter.BodyViewHolder> {

    private Context mContext;
    private int width,height;
    private List<WebNutritionInfo> nutritionList;
    /**
     * Chosen once in the constructor; it decides white or black text for every row.
     */
    private boolean isWhiteColor;

    public NutritionItemAdapter(Context context, int width, int height, List<WebNutritionInfo> nutritionInfoList,boolean whiteColor) {
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.isWhiteColor = whiteColor;
        // Starts from an empty list so the field is never null; a non-empty input list is kept by
        // reference.
        this.nutritionList = new ArrayList<>();
        if(nutritionInfoList != null && nutritionInfoList.size() > 0) {
            this.nutritionList = nutritionInfoList;
        }
    }

    @Override
    public BodyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrition_item_adapter_layout, null);
        // The item root is 8 px taller than the text views, which setLayoutSize sets to height.
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(width,height + 8));
        return new BodyViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(final BodyViewHolder holder, int position) {

        // Colours are set on every bind because a recycled holder keeps whatever colour it had
        // last.
        if(isWhiteColor) {
            holder.getHint().setTextColor(mContext.getResources().getColor(R.color.white));
            holder.getValue().setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.getHint().setTextColor(mContext.getResources().getColor(R.color.black));
            holder.getValue().setTextColor(mContext.getResources().getColor(R.color.black));
        }

        if(nutritionList != null && nutritionList.size() != 0) {
            // Data rows are offset by one for the header, so position 3 shows entry index 2.
            if(position == 0) {
                holder.getHint().setText(mContext.getString(R.string.ingredient));
                holder.getValue().setText(mContext.getString(R.string.per_serving));
                setTitleViewSize(holder.getHint(),holder.getValue());
            } else {
                holder.getHint().setText(nutritionList.get(position - 1).getItem());
                holder.getValue().setText(nutritionList.get(position - 1).getContent());
            }
        } else {
            // With no data the count is 1, so position 0 is the only row bound here.
            if(position == 0) {
                holder.getHint().setText(mContext.getString(R.string.ingredient));
                holder.getValue().setText(mContext.getString(R.string.per_serving));
                setTitleViewSize(holder.getHint(),holder.getValue());
            }
        }
    }

    @Override
    public int getItemCount() {

        // Example: 5 entries give 6 rows, the header plus the 5 entries.
        if(nutritionList != null && nutritionList.size() > 0) {
            return nutritionList.size() + 1;
        }
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        TextView hint;
        TextView value;

        public BodyViewHolder(View itemView) {
            super(itemView);

            //初始化item对象
            itemLayout = itemView.findViewById(R.id.nutrition_item_layout);
            hint = itemView.findViewById(R.id.nutrition_hint);
            value = itemView.findViewById(R.id.nutrition_content);
            setLayoutSize(itemLayout,hint,value);
        }

        public TextView getHint() {
            return hint;
        }

        public TextView getValue() {
            return value;
        }
    }

    /**
     * 设置item的大小
     *
     * @param hint
     * @param value
     */
    private void setLayoutSize(LinearLayout layout,TextView hint, TextView value) {

        // Casts assume the item layout sits in a LinearLayout and holds LinearLayout children; any
        // other type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams hintParams = (LinearLayout.LayoutParams) hint.getLayoutParams();
        // The hint takes two thirds of the width minus 10 and the value one third plus 10; width
        // 300 gives 190 and 110, which add up to 300.
        hintParams.width = ((width / 3) * 2) - 10;
        hintParams.height = height;
        hint.setLayoutParams(hintParams);
        // Text sizes are in sp and scale with width, so width 300 gives about 18.75 sp for the
        // hint and about 17.6 sp for the value.
        hint.setTextSize(width / 16.0f);

        LinearLayout.LayoutParams valueParams = (LinearLayout.LayoutParams) value.getLayoutParams();
        valueParams.width = (width / 3) + 10;
        valueParams.height = height;
        value.setLayoutParams(valueParams);
        value.setTextSize(width / 17.0f);
        value.setPadding(10,0,0,0);
    }

    /**
     * 设置头部item的大小
     *
     * @param hint
     * @param value
     */
    private void setTitleViewSize(TextView hint,TextView value) {

        LinearLayout.LayoutParams hintParams = (LinearLayout.LayoutParams) hint.getLayoutParams();
        hintParams.width = ((width / 3) * 2) - 10;
        // The header text views are two thirds of the row height, with multiplication before
        // division, so height 60 gives 40 px.
        hintParams.height = height * 2 / 3;
        hint.setLayoutParams(hintParams);
        hint.setTextSize(width / 16.0f);

        LinearLayout.LayoutParams valueParams = (LinearLayout.LayoutParams) value.getLayoutParams();
        valueParams.width = (width / 3) + 10;
        valueParams.height = height * 2 / 3;
        value.setLayoutParams(valueParams);
        value.setTextSize(width / 17.0f);
    }
}
