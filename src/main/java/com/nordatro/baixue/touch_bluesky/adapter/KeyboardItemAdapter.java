/*
 * Supplies a fixed twelve-key numeric keypad to a RecyclerView. Positions 0 to 8 show the digits 1
 * to 9; position 9 shows "-" in temperature mode and "." otherwise; position 10 shows 0; position
 * 11 shows a delete image instead of text. The adapter keeps no typed value. Each click passes
 * only the key's position, 0 to 11, to the registered listener, so the character a key stands for
 * is decided by this fixed layout.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatro.baixue.touch_bluesky.R;

public class KeyboardItemAdapter extends RecyclerView.Adapter<KeyboardItemAdapter.BodyViewHolder> {
    private Context mContext;
    private int width,height;
    /**
     * Set once in the constructor and never changed afterwards. It only decides whether key 9 is a
     * minus sign or a decimal point.
     */
    private boolean isTemperatureMode;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //构造方法
    public KeyboardItemAdapter(Context context, int width, int height, boolean isTemperature) {
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.isTemperatureMode = isTemperature;
    }

    @NonNull
    @Override
    public BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML size, so the cell is sized explicitly
        // from the constructor's width and height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.keyboard_item_adapter_layout,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BodyViewHolder holder, int position) {
        // getItemCount always returns 12, so RecyclerView only asks for positions 0 to 11.
        if(position >= 0 && position < 12) {
            int positionValue = holder.getAbsoluteAdapterPosition();
            // For key 11 the text is hidden and the delete image shown. The other branch reverses
            // both visibilities, because a recycled holder may carry the previous key's state.
            if (positionValue == 11) {
                holder.getKeyDelete().setVisibility(View.VISIBLE);
                holder.getKeyValue().setVisibility(View.GONE);
            } else {
                holder.getKeyDelete().setVisibility(View.GONE);
                holder.getKeyValue().setVisibility(View.VISIBLE);
                // Position 0 is key 1, so position 4 shows "5".
                if (positionValue < 9) {
                    holder.getKeyValue().setText(Integer.toString(positionValue + 1));
                } else if (positionValue == 9) {
                    if (isTemperatureMode) {
                        holder.getKeyValue().setText("-");
                    } else {
                        holder.getKeyValue().setText(".");
                    }
                } else if (positionValue == 10) {
                    holder.getKeyValue().setText("0");
                }
            }
            holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // positionValue is captured at bind time, so the listener receives the key
                        // index, not the character.
                        listener.onItemClick(v, positionValue);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return 12;
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView keyValue;
        ImageView keyDelete;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.keyboard_item_layout);
            keyValue = (TextView) itemView.findViewById(R.id.keyboard_item_value);
            keyDelete = (ImageView)itemView.findViewById(R.id.keyboard_item_del);

            // Makes the touch area 30 px smaller than the cell in each dimension, leaving room
            // around each key; a 120 by 100 cell gets a 90 by 70 key. The cast assumes the key
            // layout sits in a LinearLayout.
            LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams)itemLayout.getLayoutParams();
            itemParams.width = width - 30;
            itemParams.height = height - 30;
            itemLayout.setLayoutParams(itemParams);
            setViewSize(keyValue,keyDelete);
        }

        public RelativeLayout getItemLayout() {
            return itemLayout;
        }

        public TextView getKeyValue() {
            return keyValue;
        }

        public ImageView getKeyDelete() {
            return keyDelete;
        }
    }

    /**
     * Both the text and the delete image fill the key, so only one is seen at a time, depending on
     * visibility. Text size is width / 5 read as sp, so a 120 px wide cell gives 24. The image
     * gets 10 px of top and bottom padding. The casts assume both views sit in a RelativeLayout.
     */
    private void setViewSize(TextView start,ImageView delete) {
        RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams)start.getLayoutParams();
        startParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        startParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        start.setLayoutParams(startParams);
        start.setTextSize(width / 5.0f);

        RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams)delete.getLayoutParams();
        deleteParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        deleteParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        delete.setLayoutParams(deleteParams);
        delete.setPadding(0,10,0,10);
    }
}
