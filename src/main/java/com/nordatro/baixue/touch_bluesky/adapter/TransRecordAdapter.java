/*
 * Lists transaction records in a RecyclerView with a 1-based row number, aisle, transaction id,
 * delivery time and a colored delivery state. Each row's state string is parsed as hexadecimal,
 * and three values count as success while any other value shows a failure text together with the
 * raw code. The constructor's width and height fix each row's size, and setViewSize splits that
 * width into five columns with a shared text size.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.mode.inorout.TransRecord;

import java.util.ArrayList;
import java.util.List;

public class TransRecordAdapter extends RecyclerView.Adapter<TransRecordAdapter.BodyViewHolder> {
    private Context mContext;
    private int width;
    private int height;
    /**
     * Held by reference; emptyItemView swaps in a new empty list instead of clearing this one.
     */
    private List<TransRecord> recordList;

    public TransRecordAdapter(Context context, int width, int height, List<TransRecord> recordList) {
        mContext = context;
        this.width = width;
        this.height = height;
        this.recordList = recordList;
    }

    @NonNull
    @Override
    public BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The XML root's layout attributes are lost with a null root, so the row width is set here
        // by hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trans_record_adapter_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BodyViewHolder holder, int position) {
        // A null or empty list already gives zero rows, so this only matters if the list empties
        // without a notify.
        if (recordList == null || recordList.isEmpty()) {
            return;
        }

        TransRecord entity = recordList.get(position);

        // Row numbers come from the position, not from the record, so they always run 1, 2, 3 in
        // display order.
        holder.getSerialIdContent().setText(Integer.toString(position + 1));
        holder.getAisleContent().setText(entity.getAisle());
        holder.getTransIdContent().setText(entity.getTransId());
        holder.getTimeContent().setText(entity.getDeliveryTime());
        // Read as hexadecimal, so "22" gives 0x22 (34); a null or non-hex state makes parseInt
        // throw NumberFormatException.
        int deliveryState = Integer.parseInt(entity.getDeliveryState(), 16);
        // Only 0, 0x22 and 0x23 are shown in black with the success text.
        if (deliveryState == 0 || deliveryState == 0x22 || deliveryState == 0x23) {
            holder.getStateContent().setTextColor(mContext.getResources().getColor(R.color.black));
            holder.getStateContent().setText(mContext.getString(R.string.delivery_success));
        } else {
            holder.getStateContent().setTextColor(mContext.getResources().getColor(R.color.red));
            // The failure text ends with the state string exactly as stored, not the parsed
            // number.
            holder.getStateContent().setText(mContext.getString(R.string.delivery_fail) + " - " +
                    mContext.getString(R.string.error_code_hint) + entity.getDeliveryState());
        }
    }

    @Override
    public int getItemCount() {
        return recordList == null || recordList.isEmpty() ? 0 : recordList.size();
    }

    /**
     * Drops all rows by replacing the list, leaving the old list untouched.
     */
    public void emptyItemView() {
        recordList = new ArrayList<>();
        notifyDataSetChanged();
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView serialIdContent;
        private TextView aisleContent;
        private TextView transIdContent;
        private TextView stateContent;
        private TextView timeContent;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.trans_record_adapter_layout);
            serialIdContent = itemView.findViewById(R.id.trans_record_adapter_id_hint);
            aisleContent = itemView.findViewById(R.id.trans_record_adapter_aisle_hint);
            transIdContent = itemView.findViewById(R.id.trans_record_adapter_trans_id_hint);
            stateContent = itemView.findViewById(R.id.trans_record_adapter_delivery_state_hint);
            timeContent = itemView.findViewById(R.id.trans_record_adapter_delivery_time_hint);

            // The cast needs the item layout's parent in the XML to be a LinearLayout, otherwise
            // it throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            itemLayout.setLayoutParams(layoutParams);

            setViewSize(serialIdContent, aisleContent, transIdContent, stateContent, timeContent);
        }

        public TextView getSerialIdContent() {
            return serialIdContent;
        }

        public TextView getAisleContent() {
            return aisleContent;
        }

        public TextView getTransIdContent() {
            return transIdContent;
        }

        public TextView getStateContent() {
            return stateContent;
        }

        public TextView getTimeContent() {
            return timeContent;
        }
    }

    // 设置控件的宽高适应父布局
    private void setViewSize(TextView idContent, TextView aisleContent, TextView transIdContent,
                             TextView stateContent, TextView timeContent) {
        // Multiplying before dividing keeps the precision; for width 1000, tempWidth is 1200 and
        // the columns get 100, 140, 280, 240 and 240 px, adding up to exactly 1000, with a text
        // size of 24 sp.
        int tempWidth = width * 6 / 5;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) idContent.getLayoutParams();
        param.width = tempWidth / 12;
        param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        idContent.setLayoutParams(param);
        float textSize = tempWidth / 50f;
        idContent.setTextSize(textSize);

        param = (RelativeLayout.LayoutParams) aisleContent.getLayoutParams();
        param.width = tempWidth / 5 - tempWidth / 12;
        param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        aisleContent.setLayoutParams(param);
        aisleContent.setTextSize(textSize);

        param = (RelativeLayout.LayoutParams) transIdContent.getLayoutParams();
        param.width = tempWidth / 30 * 7;
        param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        transIdContent.setLayoutParams(param);
        transIdContent.setTextSize(textSize);

        param = (RelativeLayout.LayoutParams) stateContent.getLayoutParams();
        param.width = tempWidth / 5;
        param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        stateContent.setLayoutParams(param);
        stateContent.setTextSize(textSize);

        param = (RelativeLayout.LayoutParams) timeContent.getLayoutParams();
        param.width = tempWidth / 5;
        param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        timeContent.setLayoutParams(param);
        timeContent.setTextSize(textSize);
    }
}
