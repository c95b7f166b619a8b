/*
 * Shows one tile per cabinet record from a list of machine configurations, inside a RecyclerView.
 * The tile's image and background both come from the record's cabinet variety, and its label comes
 * from the cabinet id. All tile sizes are derived from the width and height given to the
 * constructor. The view holder applies those sizes once, when it is created, through the outer
 * class's sizing helpers, so bind only fills in content. A tap on a tile is passed to the optional
 * click listener together with the holder's current adapter position.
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
import com.nordatro.objectboxlib.table.MachineConfigInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * Non-static so that the nested holder can reach width, height and the sizing helpers of its
 * adapter instance.
 */
public class CabinetVarietyAdapter extends RecyclerView.Adapter<CabinetVarietyAdapter.BodyViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so the caller must notify the adapter after changing this list; a null
     * list is treated as empty.
     */
    private List<MachineConfigInfo> machineInfoList;
    /**
     * Intended tile width and height in pixels; every child size in the sizing helpers is a
     * fraction of these two values.
     */
    private int width;
    private int height;

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public CabinetVarietyAdapter(Context context,
                                 int width,
                                 int height,
                                 List<MachineConfigInfo> machineConfigInfoList) {
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.machineInfoList = machineConfigInfoList;
    }

    @NonNull
    @Override
    public CabinetVarietyAdapter.BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cabinet_item_adapter,null);
        // The root gets 50 pixels more height than the tile itself, for example 120 becomes 170.
        // This leaves room around the inner layout, which setLayout sizes to exactly height.
        view.setLayoutParams(new ViewGroup.LayoutParams(width,height+50));
        CabinetVarietyAdapter.BodyViewHolder bodyViewHolder = new CabinetVarietyAdapter.BodyViewHolder(view);
        return bodyViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CabinetVarietyAdapter.BodyViewHolder holder, int position) {
        // getItemCount returns 0 for a null or empty list, so this guard only protects against the
        // list changing between the count and the bind.
        if (machineInfoList != null && machineInfoList.size() > 0) {
            MachineConfigInfo cabinetInfo = machineInfoList.get(position);
            holder.getCabinetImage().setImageResource(getCabinetImage(cabinetInfo.getCabinetVariety()));
            // The id is converted through BigDecimal and truncated by intValue. For example, an id
            // of 2 gives the vice-cabinet string followed by "_2".
            holder.getCabinetName().setText(getCabinetName(mContext,new BigDecimal(cabinetInfo.getCabinetId()).intValue()));
            holder.getCabinetLayout().setBackgroundResource(getBackgroundColor(cabinetInfo.getCabinetVariety()));
            holder.getCabinetLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null){
                        // The position is read when the tap happens, not captured at bind time.
                        // This keeps it correct after rows have moved, but it can be
                        // RecyclerView.NO_POSITION if the holder is no longer bound.
                        onItemClickListener.onItemClick(view,holder.getAbsoluteAdapterPosition());
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        if (machineInfoList != null && machineInfoList.size() > 0) {
            return machineInfoList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Variety 1 gives the drink image and 3 gives the grid image. Variety 0, 2, any other value
     * and any negative value all fall back to the spring image.
     */
    private int getCabinetImage(int cabinetVariety) {
        int image = R.mipmap.cabinet_spring;
        if (cabinetVariety >= 0) {
            switch (cabinetVariety){
                case 0:
                    image = R.mipmap.cabinet_spring;
                    break;
                case 1:
                    image = R.mipmap.cabinet_drink;
                    break;
                case 2:
                    image = R.mipmap.cabinet_spring;
                    break;
                case 3:
                    image = R.mipmap.cabinet_grid;
                    break;
                default:
                    image = R.mipmap.cabinet_spring;
                    break;
            }
        }
        return image;
    }

    /**
     * Id 0, ids above 5 and negative ids all get the master-cabinet label. Ids 1 to 5 get the
     * vice-cabinet label with "_" and the id appended.
     */
    private String getCabinetName(Context context,int cabinetId) {
        String id = "";
        if (cabinetId >= 0) {
            switch (cabinetId) {
                case 0:
                    id = context.getString(R.string.master_cabinet);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    id = context.getString(R.string.vice_cabinet) + "_" + cabinetId;
                    break;
                default:
                    id = context.getString(R.string.master_cabinet);
                    break;
            }
        } else {
            id = context.getString(R.string.master_cabinet);
        }
        return id;
    }

    /**
     * Follows the same variety cases as getCabinetImage, so that the background colour and the
     * image stay paired for each variety.
     */
    private int getBackgroundColor(int cabinetVariety) {
        int backgroundColor = R.drawable.button_bottle_green_style;
        if (cabinetVariety >= 0) {
            switch (cabinetVariety){
                case 0:
                    backgroundColor = R.drawable.button_bottle_green_style;
                    break;
                case 1:
                    backgroundColor = R.drawable.button_dark_bluish_style;
                    break;
                case 2:
                    backgroundColor = R.drawable.button_bottle_green_style;
                    break;
                case 3:
                    backgroundColor = R.drawable.button_grid_bg;
                    break;
                default:
                    backgroundColor = R.drawable.button_bottle_green_style;
                    break;
            }
        }
        return backgroundColor;
    }


    /**
     * Resolves the child views from the cabinet_item_adapter layout and sizes them at once. Every
     * holder is therefore fully sized before its first bind.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout cabinetLayout;
        LinearLayout hintLayout;
        ImageView cabinetImage;
        ImageView cabinetHintImage;
        TextView cabinetName;
        TextView cabinetHintText;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);

            cabinetLayout = itemView.findViewById(R.id.cabinet_adapter_layout);
            hintLayout = itemView.findViewById(R.id.cabinet_item_hint);
            cabinetImage = itemView.findViewById(R.id.cabinet_item_image);
            cabinetHintImage = itemView.findViewById(R.id.cabinet_hint_image);
            cabinetName = itemView.findViewById(R.id.cabinet_item_name);
            cabinetHintText = itemView.findViewById(R.id.cabinet_hint_content);

            setLayout(cabinetLayout);
            setHintLayout(hintLayout);
            setCabinetImage(cabinetImage);
            setHintImage(cabinetHintImage);
            setCabinetNameSize(cabinetName);
            setHintTextSize(cabinetHintText);

        }

        public RelativeLayout getCabinetLayout() {
            return cabinetLayout;
        }

        public LinearLayout getHintLayout() {
            return hintLayout;
        }

        public ImageView getCabinetImage() {
            return cabinetImage;
        }

        public ImageView getCabinetHintImage() {
            return cabinetHintImage;
        }

        public TextView getCabinetName() {
            return cabinetName;
        }

        public TextView getCabinetHintText() {
            return cabinetHintText;
        }
    }

    /**
     * The cast requires the tile layout's parent in the inflated XML to be a LinearLayout; a
     * different parent type would throw ClassCastException. Width minus 30 leaves a side gap, for
     * example 300 becomes 270.
     */
    private void setLayout(RelativeLayout layout){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = width - 30;
        layoutParams.height = height;
        layout.setLayoutParams(layoutParams);
    }


    /**
     * The image takes a third of the tile width, with equal padding of a tenth of the width. For
     * example, a width of 300 gives a 100-pixel image with 30 pixels of padding on each side.
     */
    private void setCabinetImage(ImageView view){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width / 3;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        view.setPadding(width / 10,width / 10,width / 10,width / 10);
    }

    /**
     * Square hint icon, a quarter of the tile height on each side; for example 30 by 30 when the
     * height is 120.
     */
    private void setHintImage(ImageView view){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = height / 4;
        layoutParams.height = height / 4;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Width -1 is MATCH_PARENT. The text size is in sp, set to a sixth of the height, so a height
     * of 120 gives 20 sp text in a 60-pixel-high box.
     */
    private void setCabinetNameSize(TextView textView){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = height / 2;
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(height / 6F);
    }

    /**
     * The hint row takes the full width and half of the tile height, matching the box of the name
     * label.
     */
    private void setHintLayout(LinearLayout layout){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = height / 2;
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Width -2 is WRAP_CONTENT. The hint text is a tenth of the height in sp, so 12 sp when the
     * height is 120.
     */
    private void setHintTextSize(TextView textView){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = -2;
        layoutParams.height = height / 4;
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(height / 10F);
    }

}
