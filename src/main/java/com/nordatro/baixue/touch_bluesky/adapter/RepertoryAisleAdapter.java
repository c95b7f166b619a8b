/*
 * Shows each aisle of one product as a RecyclerView cell with aisle number, product name, price,
 * image, capacity and stock, and lets the operator stage stock changes without altering the
 * AisleConfigInfo objects. Staged values live in adjustValueMap, keyed by aisle number.
 * updateItemAisle, fillUpAisle and emptyAisle write into that map and trigger a rebind, and
 * getAdjustValueMap hands the map back to the caller. A single-aisle change is pushed with an
 * "update" payload, so the partial onBindViewHolder refreshes only backgrounds and stock text,
 * while bulk changes redraw every cell through the full bind. All cell and text sizes are derived
 * from the width and height given to the constructor, and they are applied once when each holder
 * is created.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.SaveImageFromGlide;
import com.nordatro.objectboxlib.table.AisleConfigInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepertoryAisleAdapter extends RecyclerView.Adapter<RepertoryAisleAdapter.BodyViewHolder> {

    private Context mContext;

    /**
     * item的点击事件
     */
    private OnItemClickerListener listener;
    //每个控件的宽高
    private int width, height;
    //当前商品的货道库存信息
    private List<AisleConfigInfo> aisleInfo;
    //各个货道调整后的库存数量，key为货道号
    private Map<String, Integer> adjustValueMap;

    /**
     * Callback for cell taps; the position passed is the holder's adapter position at the moment
     * of the tap.
     */
    public interface OnItemClickerListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickerListener(OnItemClickerListener listener) {
        this.listener = listener;

    }

    /**
     * A non-empty repertoryAisleInfo is kept by reference; otherwise an empty list is used, so
     * getItemCount returns 0. adjustNum is also kept by reference, so staged values are written
     * into the caller's map. If it is null, a new map is created on the first staging call.
     */
    public RepertoryAisleAdapter(Context mContext, int width, int height, List<AisleConfigInfo> repertoryAisleInfo, Map<String, Integer> adjustNum) {
        this.mContext = mContext;
        this.width = width;
        this.height = height;
        this.aisleInfo = new ArrayList<>();

        this.adjustValueMap = adjustNum;
        if (repertoryAisleInfo != null && repertoryAisleInfo.size() > 0) {
            this.aisleInfo = repertoryAisleInfo;
        }
    }

    @NonNull
    @Override
    public BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout params declared on the XML root, so the cell
        // is given an explicit width x height here; the holder then makes the inner layout 10
        // pixels smaller on each axis.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aisle_repertory_item_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BodyViewHolder holder, int position) {

        if (aisleInfo != null && aisleInfo.size() > 0) {
            AisleConfigInfo aisleRepertoryInfo = aisleInfo.get(position);

            // The position is read with getAbsoluteAdapterPosition at tap time instead of
            // capturing position, so it stays correct after rebinds; RecyclerView reports
            // NO_POSITION (-1) if the holder is no longer bound.
            holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, holder.getAbsoluteAdapterPosition());
                    }

                }
            });
            // Colours follow the stored repertory, never a staged value. With capacity 10, stock 0
            // gives the empty style, stock 4 the warning style and stock 10 the normal style. A
            // capacity of 0 always takes the normal branch, whatever the stock.
            if (aisleRepertoryInfo.getAisleCapacity() != 0 && aisleRepertoryInfo.getAisleRepertory() == 0) {
                holder.getItemLayout().setBackgroundResource(R.drawable.repertory_item_empty_bg);
                holder.getSelectLayout().setBackgroundResource(R.drawable.current_repertory_aisle_info_layout_warn_bg);
            } else if (aisleRepertoryInfo.getAisleCapacity() != 0 && (aisleRepertoryInfo.getAisleRepertory() < aisleRepertoryInfo.getAisleCapacity())) {
                holder.getItemLayout().setBackgroundResource(R.drawable.repertory_item_warn_bg);
                holder.getSelectLayout().setBackgroundResource(R.drawable.current_repertory_aisle_info_layout_warn_bg);
            } else {
                holder.getItemLayout().setBackgroundResource(R.drawable.repertory_item_normal_bg);
                holder.getSelectLayout().setBackgroundResource(R.drawable.current_repertory_aisle_info_layout_bg);
            }
            holder.getAisleNum().setText(mContext.getString(R.string.aisle_adapter_aisle) + aisleRepertoryInfo.getAisleNum());
            // The text size in sp scales with cell height, e.g. height 190 gives 10sp; dividing by
            // 19.0f keeps the fraction.
            holder.getAisleNum().setTextSize(height / 19.0f);
            holder.getGoodName().setText(aisleRepertoryInfo.getGoodsName());
            String currencyName = FileUtil.getSaveCurrency(mContext);
            // 卢布的货币符号放在价格后面，其他货币放在前面
            if (!TextUtils.isEmpty(currencyName) && currencyName.equals("руб")) {
                holder.getGoodPrice().setText(aisleRepertoryInfo.getAislePrice() + " " + currencyName);

            } else {
                // Every other currency value, including an empty one, is placed before the price
                // with a separating space.
                holder.getGoodPrice().setText(currencyName + " " + aisleRepertoryInfo.getAislePrice());

            }

            // 设置商品图片
            setImageView(holder.getGoodImage(), aisleRepertoryInfo.getGoodsImageNetPath());
            // 设置货道容量
            holder.getCapacity().setText(mContext.getString(R.string.aisle_adapter_capacity) + aisleRepertoryInfo.getAisleCapacity());
            // 有调整值时显示调整后的库存和变化量
            if (adjustValueMap != null && adjustValueMap.get(aisleRepertoryInfo.getAisleNum()) != null) {
                Integer adjustCount = adjustValueMap.get(aisleRepertoryInfo.getAisleNum());
                holder.getStock().setText(mContext.getString(R.string.aisle_adapter_stock) + adjustCount);
                // The change shown is staged minus stored stock: stored 3 and staged 8 shows 5,
                // and staged 0 shows -3.
                holder.getChangCount().setText(mContext.getString(R.string.adjust_aisle_wheel_title) + ((adjustCount != null ? adjustCount : 0) - aisleRepertoryInfo.getAisleRepertory()));
            } else {
                // With nothing staged for this aisle, the stored stock is shown and the change
                // line shows a hint string instead of a number.
                holder.getStock().setText(mContext.getString(R.string.aisle_adapter_stock) + aisleRepertoryInfo.getAisleRepertory());
                holder.getChangCount().setText(mContext.getString(R.string.aisle_adapter_adjust_hint));
            }

        }

    }

    /**
     * 调整库存的时候，更新数据用
     */
    @Override
    public void onBindViewHolder(@NonNull BodyViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind (first bind or notifyDataSetChanged). A
        // non-empty one comes from the "update" payload sent by updateItemAisle and refreshes only
        // backgrounds and stock lines, so the image, name and price are not reloaded.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {

            AisleConfigInfo aisleRepertoryInfo = aisleInfo.get(position);
            // adjustCount stays null when there is no map or the aisle has nothing staged; the
            // cell then shows the stored stock and a change of "0".
            Integer adjustCount = null;
            if (adjustValueMap != null) {
                adjustCount = adjustValueMap.get(aisleRepertoryInfo.getAisleNum());
            }

            if (aisleRepertoryInfo.getAisleCapacity() != 0 && aisleRepertoryInfo.getAisleRepertory() == 0) {
                holder.getItemLayout().setBackgroundResource(R.drawable.repertory_item_empty_bg);
                holder.getSelectLayout().setBackgroundResource(R.drawable.current_repertory_aisle_info_layout_warn_bg);
            } else if (aisleRepertoryInfo.getAisleCapacity() != 0 && aisleRepertoryInfo.getAisleRepertory() < aisleRepertoryInfo.getAisleCapacity()) {
                holder.getItemLayout().setBackgroundResource(R.drawable.repertory_item_warn_bg);
                holder.getSelectLayout().setBackgroundResource(R.drawable.current_repertory_aisle_info_layout_warn_bg);
            } else {
                holder.getItemLayout().setBackgroundResource(R.drawable.repertory_item_normal_bg);
                holder.getSelectLayout().setBackgroundResource(R.drawable.current_repertory_aisle_info_layout_bg);
            }
            holder.getStock().setText(mContext.getString(R.string.aisle_adapter_stock) + (adjustCount == null ? aisleRepertoryInfo.getAisleRepertory() : adjustCount));
            holder.getChangCount().setText(mContext.getString(R.string.adjust_aisle_wheel_title) + " " + (adjustCount == null ? "0" : Integer.toString(adjustCount - aisleRepertoryInfo.getAisleRepertory())));
        }
    }

    @Override
    public int getItemCount() {
        if (aisleInfo != null && aisleInfo.size() > 0) {
            return aisleInfo.size();
        } else {
            return 0;
        }

    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * 更新货道的信息，目前用于调整当前的货道的库存数量
     *
     * @param repertoryNum 手动调整之后该货道的库存数量
     * @param id           对应的商品的view的position
     */
    public void updateItemAisle(int repertoryNum, int id) {
        // Stages repertoryNum for the aisle at position id and replaces any earlier staged value
        // for the same aisle number. id must be a valid position or get throws. Nothing happens
        // while the list is empty.
        if (aisleInfo != null && aisleInfo.size() > 0) {
            if (adjustValueMap == null) {
                adjustValueMap = new HashMap<>();
            }
            // Entries are keyed by aisle number, so two rows with the same aisle number share one
            // staged value.
            adjustValueMap.put(aisleInfo.get(id).getAisleNum(), repertoryNum);
            // The non-null payload routes this rebind to the partial onBindViewHolder.
            notifyItemChanged(id, "update");
        }
    }

    /**
     * 填充
     */
    public void fillUpAisle() {
        // Stages every aisle at its full capacity, e.g. capacity 12 with stored stock 5 shows
        // stock 12 and a change of 7.
        if (aisleInfo != null && aisleInfo.size() > 0) {
            if (adjustValueMap == null) {
                adjustValueMap = new HashMap<>();
            }
            for (int i = 0; i < aisleInfo.size(); i++) {
                adjustValueMap.put(aisleInfo.get(i).getAisleNum(), aisleInfo.get(i).getAisleCapacity());
            }

            // notifyDataSetChanged rebinds every visible cell without a payload, so this goes
            // through the full bind.
            notifyDataSetChanged();
        }
    }

    /**
     * 清空
     */
    public void emptyAisle() {
        // Stages zero for every aisle while stored stock stays as it is, so each cell shows a
        // negative change equal to its stored stock.
        if (aisleInfo != null && aisleInfo.size() > 0) {
            if (adjustValueMap == null) {
                adjustValueMap = new HashMap<>();
            }
            for (int i = 0; i < aisleInfo.size(); i++) {
                adjustValueMap.put(aisleInfo.get(i).getAisleNum(), 0);
            }
            notifyDataSetChanged();

        }
    }

    /**
     * 返回调整之后的每个货道的库存信息
     */
    public Map<String, Integer> getAdjustValueMap() {
        // Returns the live map, not a copy. It is null if the constructor got null and nothing has
        // been staged since.
        return adjustValueMap;

    }

    /**
     * 清空
     */
    public void emptyShowItem() {
        // Assigns new empty collections instead of clearing the old ones, so a map passed to the
        // constructor or returned earlier by getAdjustValueMap keeps its entries. getItemCount
        // then returns 0.
        aisleInfo = new ArrayList<>();
        adjustValueMap = new HashMap<>();
        notifyDataSetChanged();

    }


    /**
     * Holds the views of one cell and fixes their sizes once, at creation; binding only sets
     * content and backgrounds.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder {
        // 整个item的布局
        RelativeLayout itemLayout;
        //货道信息
        TextView aisleNum;
        //商品信息
        TextView goodName;
        ImageView goodImage;
        RelativeLayout selectLayout;
        RelativeLayout goodInfoLayout;
        TextView goodPrice;
        //库存
        TextView stock;
        // 货道的容量
        TextView capacity;
        //改动数目
        TextView changCount;
        // 调整按钮
        ImageView arrow;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.repertory_item_layout);
            aisleNum = itemView.findViewById(R.id.aisle_num);
            goodName = itemView.findViewById(R.id.goods_name);
            goodPrice = itemView.findViewById(R.id.goods_price);
            stock = itemView.findViewById(R.id.stock);
            capacity = itemView.findViewById(R.id.capacity);
            changCount = itemView.findViewById(R.id.current_change_count);
            arrow = itemView.findViewById(R.id.select_arrow);
            goodImage = itemView.findViewById(R.id.goods_img);
            goodInfoLayout = itemView.findViewById(R.id.repertory_good_info_layout);
            selectLayout = itemView.findViewById(R.id.select_layout);


            // 动态的设置控件的大小
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            // The cast requires itemLayout's parent in the layout file to be a LinearLayout,
            // otherwise a ClassCastException is thrown here.
            layoutParam.width = width - 10;
            layoutParam.height = height - 10;
            itemLayout.setLayoutParams(layoutParam);
            // Each sizing helper casts to the LayoutParams class of the view's parent, so the
            // nesting in the layout file must match those casts.
            setAisleNumSize(aisleNum);
            setAisleInfoSize(goodPrice);
            setGoodBasicInfo(goodInfoLayout, goodImage, goodName);
            setAisleCapacitySize(stock, false);
            setAisleCapacitySize(capacity, true);
            setAdjustLayoutSize(changCount, arrow);


        }

        public RelativeLayout getItemLayout() {
            return itemLayout;
        }

        public TextView getAisleNum() {
            return aisleNum;
        }

        public TextView getGoodName() {
            return goodName;
        }

        public TextView getGoodPrice() {
            return goodPrice;
        }

        public TextView getStock() {
            return stock;
        }

        public TextView getCapacity() {
            return capacity;
        }

        public TextView getChangCount() {
            return changCount;
        }

        public ImageView getArrow() {
            return arrow;
        }

        public ImageView getGoodImage() {
            return goodImage;
        }

        public RelativeLayout getSelectLayout() {
            return selectLayout;
        }
    }


    /**
     * The cache file is looked up under FileUtil.GOODS_IMAGE_PATH, named after the last
     * '/'-separated segment of imaUrl: "img/cola.png" becomes GOODS_IMAGE_PATH/cola.png. imaUrl
     * must be non-null. A cached file is decoded directly; otherwise Glide loads the URL and the
     * URL is passed to SaveImageFromGlide.saveImage.
     */
    private void setImageView(ImageView view, String imaUrl) {
        //获取图片的存储目录
        String realImaPath = FileUtil.GOODS_IMAGE_PATH + "/" + imaUrl.split("/")[imaUrl.split("/").length - 1];
        BitmapFactory.Options options = new BitmapFactory.Options();
        //压缩图片
        options.inSampleSize = 2;
        File realImaFile = new File(realImaPath);
        //如果图片缓存了，用本地的图片文件
        if (realImaFile.exists()) {
            // Clearing cancels any Glide request still targeting this recycled view, so a late
            // network load cannot replace the local bitmap.
            Glide.with(mContext).clear(view);
            // inSampleSize 2 decodes at half width and half height, which is a quarter of the
            // pixels.
            view.setImageBitmap(BitmapFactory.decodeFile(realImaPath, options));
        } else {
            Glide.with(mContext).load(imaUrl).into(view);
            SaveImageFromGlide.saveImage(imaUrl, mContext);
        }
    }

    /**
     * 设置商品价格控件的大小
     *
     * @param view
     */
    private void setAisleInfoSize(TextView view) {
        // Both values use integer division: height 180 gives a 13px-high price line (180/9 - 7)
        // and 13sp text (180/20 + 4).
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        //根据item的高度换算的比例
        layoutParams.height = height / 9 - 7;
        view.setLayoutParams(layoutParams);
        view.setTextSize(height / 20 + 4);
    }

    /**
     * 商品所在的货道信息
     *
     * @param view
     */
    private void setAisleNumSize(TextView view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Margins are in pixels: 10 on the left, 5 on the top and bottom. The text size height/16
        // is an integer, so height 190 gives 11sp.
        layoutParams.setMargins(10, 5, 0, 5);
        view.setLayoutParams(layoutParams);
        view.setTextSize(height / 16);

    }

    /**
     * 只用来设置商品图片和商品名称控件的大小
     *
     * @param linearLayout
     * @param imageView
     * @param nameView
     */
    private void setGoodBasicInfo(RelativeLayout linearLayout, ImageView imageView, TextView nameView) {

        // The info block height divides before it multiplies, so it grows in steps of 180: height
        // 300 gives 1*83+14 = 97px, height 360 gives 180px, and any height under 180 gives only
        // 14px.
        RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams0.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        //根据item的高度换算的比例
        layoutParams0.height = (height / 180) * 83 + 14;
        linearLayout.setLayoutParams(layoutParams0);


        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
        layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        nameView.setLayoutParams(layoutParams1);
        // Integer division again: height 200 gives 11sp for the product name.
        nameView.setTextSize(height / 20 + 1);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // 图片尽量填充
        layoutParams2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(layoutParams2);

    }

    private void setAisleCapacitySize(TextView view, boolean isRight) {

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Stock (isRight false) and capacity (isRight true) split the row unevenly: width 200
        // gives 80px and 120px.
        layoutParams.width = (width / 2) + (isRight ? 20 : -20);
        //根据item的高度换算的比例
        layoutParams.height = height / 7;
        view.setLayoutParams(layoutParams);
        // height/17 is truncated before subtracting 0.5, so height 190 gives 10.5sp.
        view.setTextSize(height / 17 - 0.5f);
    }

    /**
     * 设置调整货道的库存数量的布局，及修改之后的数量的显示，包括调整按钮的图标大小
     *
     * @param text
     * @param image
     */
    private void setAdjustLayoutSize(TextView text, ImageView image) {
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) text.getLayoutParams();
        // The change text takes three quarters of the width minus 20px (width 200 gives 130px).
        // The arrow icon takes width/6 (33px) and is cast to a different LayoutParams class, so
        // the two views sit in parents of different types.
        layoutParams1.width = (width / 4) * 3 - 20;
        //根据item的高度换算的比例
        layoutParams1.height = height / 7;
        text.setLayoutParams(layoutParams1);
        text.setTextSize(height / 17);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) image.getLayoutParams();
        layoutParams2.width = width / 6;
        layoutParams2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(layoutParams2);


    }
}
