/*
 * Shows goods variety codes as a RecyclerView row of text labels, with the selected code drawn in
 * the add-cart colour and every other code in black. The constructor makes the first code the
 * initial selection. A click only reports the code and position to the listener and changes
 * nothing here. The highlight moves only when updateSelectGoodsVariety is called; it notifies the
 * new and previous items with "click" and "resume" payloads, and the three-argument
 * onBindViewHolder handles these by recolouring the text without a full rebind.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.constant.GoodsVarietyConstant;

import java.util.ArrayList;
import java.util.List;

public class GoodsVarietyAdapter extends RecyclerView.Adapter<GoodsVarietyAdapter.BodyViewHolder> {

    private Context mContext;
    private int width,height;
    /**
     * curSelectVariety is the code drawn in the highlight colour, and preSelectVariety is the code
     * that was current before the last update, so that its item can be reset. Both start as empty
     * strings.
     */
    private String curSelectVariety,preSelectVariety;
    private List<String> varietyList;

    private OnGoodsVarietySelectListener listener;

    public interface OnGoodsVarietySelectListener {
        void onVarietySelect(View view, int position, String type);
    }

    public void setOnGoodsVarietySelectListener(OnGoodsVarietySelectListener listener) {
        this.listener = listener;
    }

    //构造方法
    public GoodsVarietyAdapter(Context context, int width, int height, List<String> mList) {
        this.mContext = context;
        this.width = width;
        this.height = height;
        preSelectVariety = "";
        curSelectVariety = "";
        varietyList = new ArrayList<>();
        // A null or empty list leaves an empty list and no selection. Otherwise the passed list
        // itself is kept, not copied, and its first code is selected, so [A, B] starts with A
        // highlighted.
        if(mList != null && mList.size() > 0) {
            this.varietyList = mList;
            curSelectVariety = mList.get(0);
        }
    }

    @NonNull
    @Override
    public BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML size, so the next line gives the cell
        // the width and height passed to the constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_variety_item_layout,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsVarietyAdapter.BodyViewHolder holder, int position) {
        // The item is read by the holder's absolute position, which is checked against the list
        // size. A holder outside the list only gets a blank label of spaces and keeps whatever
        // colour and click listener it had before.
        if (varietyList != null && varietyList.size() > 0 && holder.getAbsoluteAdapterPosition() < varietyList.size()) {
            String varietyCode = varietyList.get(holder.getAbsoluteAdapterPosition());
            // Colour is set in both branches because a recycled holder may still carry the
            // highlight from another code.
            if (!curSelectVariety.equals(varietyCode)) {
                holder.getVarietyContent().setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                holder.getVarietyContent().setTextColor(mContext.getResources().getColor(R.color.add_cart_button_bg));
            }
            holder.getVarietyContent().setText(GoodsVarietyConstant.getVarietyName(mContext,varietyCode));
            holder.getVarietyContent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The code is captured at bind time, but the position is read when the
                        // click happens.
                        listener.onVarietySelect(v, holder.getAbsoluteAdapterPosition(),varietyCode);
                    }
                }
            });
        } else {
            holder.getVarietyContent().setText("       ");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsVarietyAdapter.BodyViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is read and
        // only the text colour changes, so the label and click listener from the last full bind
        // stay in place.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }else {
            String payload = (String)payloads.get(0);
            if (!TextUtils.isEmpty(payload) && payload.equals("click")) {
                holder.getVarietyContent().setTextColor(mContext.getResources().getColor(R.color.add_cart_button_bg));
            } else if (!TextUtils.isEmpty(payload) && payload.equals("resume")) {
                holder.getVarietyContent().setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    public int getItemCount() {
        if (varietyList != null && varietyList.size() > 0) {
            return varietyList.size();
        }
        return 0;
    }
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void emptyItem() {
        varietyList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void changeLanguage() {
        notifyDataSetChanged();
    }

    /**
     * Empty codes are ignored. For a move from A at 0 to B at 2, item 2 receives "click" and item
     * 0 receives "resume".
     */
    public void updateSelectGoodsVariety(String newVariety) {
        if (!TextUtils.isEmpty(newVariety)) {
            preSelectVariety = curSelectVariety;
            curSelectVariety = newVariety;
            notifyItemChanged(getVarietyCodePosition(newVariety),"click");
            notifyItemChanged(getVarietyCodePosition(preSelectVariety),"resume");
        }
    }

    /**
     * Linear search that returns the first index whose code equals the argument. An empty
     * argument, an empty list, or a code not in the list all give 0.
     */
    private int getVarietyCodePosition(String varietyCode) {
        int position = 0;
        if (!TextUtils.isEmpty(varietyCode)  && varietyList != null && varietyList.size() > 0) {
            for (int i = 0;i < varietyList.size();i++) {
                String varietyCodeChange = varietyList.get(i);
                if (varietyCode.equals(varietyCodeChange)){
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {
        private TextView varietyContent;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            varietyContent = (TextView) itemView.findViewById(R.id.goods_variety_item_view);
            // Sizes the label from the row height. For height 60 the label is 60 high with a 15 px
            // margin on each side, and setTextSize reads 30 as sp. The cast requires the label's
            // parent in the item layout to be a LinearLayout.
            LinearLayout.LayoutParams varietyTextParams = (LinearLayout.LayoutParams)varietyContent.getLayoutParams();
            varietyTextParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            varietyTextParams.height = height;
            varietyTextParams.setMargins(height / 4,0,height / 4,0);
            varietyContent.setLayoutParams(varietyTextParams);
            varietyContent.setTextSize(height / 2);
            varietyContent.setPadding(15,0,15,0);
        }

        public TextView getVarietyContent() {
            return varietyContent;
        }
    }
}
