/*
 * Shows one vending aisle per grid cell in a RecyclerView, with the goods image, a formatted price
 * and, when the aisle can't be sold from, its aisle number in place of the item. Each full bind
 * loads the image from a local file or through Glide and decides visibility with
 * checkAisleCanBeUsed. That check combines the aisle config, the aisle state stored in ObjectBox
 * and the current SaleControlInfo. updateSaleControlInfo rebinds every cell, while updateShipAisle
 * replaces one entry and sends a "change" payload so only visibility is recomputed. Clicks are
 * forwarded to an optional OnItemClickListener using the holder's position at click time.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.SaveImageFromGlide;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AisleGoodsShowItemAdapter extends RecyclerView.Adapter<AisleGoodsShowItemAdapter.BodyViewHolder> {

    /**
     * When the constructor gets a non-empty list, this is that same list object, so
     * updateShipAisle's set also changes the caller's list; otherwise it is a private empty list.
     */
    private List<AisleConfigInfo> infoList;
    private Context mContext;
    private int width, height;
    /**
     * Null until updateSaleControlInfo is called; it is passed to
     * GoodsListItemAdapter.isGoodsBanMode on every availability check.
     */
    private SaleControlInfo usedSaleControlInfo;
    private OnItemClickListener listener;

    //点击事件的接口
    public interface OnItemClickListener{
        /**
         * 单击
         * @param view
         * @param position
         */
        void onItemClick(View view, int position);

        /**
         * 长点击
         * @param view
         * @param position
         */
        void onItemLongClick(View view, int position);
    }

    /**
     * 设置点击事件
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public AisleGoodsShowItemAdapter(Context context, int width, int height, List<AisleConfigInfo> infoList) {
        mContext = context;
        this.width = width;
        this.height = height;
        usedSaleControlInfo = null;
        this.infoList = new ArrayList<>();
        // A null or empty argument leaves the private empty list in place, so getItemCount is 0
        // and updateShipAisle can't add entries later.
        if (infoList != null && infoList.size() > 0) this.infoList = infoList;
    }

    @NonNull
    @Override
    public BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root drops the root's XML layout params, so the next line gives
        // every cell full width (-1 is MATCH_PARENT) and the fixed height given to the
        // constructor.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aisle_goods_show_adapter_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, height));
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BodyViewHolder holder, int position) {
        if (infoList != null && infoList.size() > 0) {
            AisleConfigInfo info = infoList.get(position);
            if (info != null) {
                setImageView(holder.getGoodsImage(), info.getGoodsImageNetPath());

                String currency = FileUtil.getSaveCurrency(mContext);
                String priceShow;
                // Only the exact string "руб" puts the currency after the amount; any other value,
                // including an empty one, goes in front, so a price of 2.5 with an empty currency
                // shows " 2.50".
                if (!TextUtils.isEmpty(currency) && currency.equals("руб")) {
                    // setScale(2, HALF_UP) always shows two decimals, for example 2.5 becomes
                    // "2.50" and 3.455 becomes "3.46".
                    priceShow = BigDecimal.valueOf(info.getAislePrice()).setScale(2, RoundingMode.HALF_UP).toString() + " " + currency;
                    holder.getPrice().setText(priceShow);
                } else {
                    priceShow = currency + " " + BigDecimal.valueOf(info.getAislePrice()).setScale(2, RoundingMode.HALF_UP).toString();
                    holder.getPrice().setText(priceShow);
                }

                holder.getAisleNum().setText(info.getAisleNum());
                // An available aisle shows the item and hides its number; an unavailable one hides
                // the item and shows the number in its place.
                if (checkAisleCanBeUsed(mContext, info, usedSaleControlInfo)) {
                    holder.getItemLayout().setVisibility(View.VISIBLE);
                    holder.getAisleNum().setVisibility(View.GONE);
                } else {
                    holder.getItemLayout().setVisibility(View.GONE);
                    holder.getAisleNum().setVisibility(View.VISIBLE);
                }
                //点击事件
                holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            // getAbsoluteAdapterPosition is read at click time rather than
                            // captured at bind time, so the index stays right after items move
                            // without a rebind.
                            listener.onItemClick(v, holder.getAbsoluteAdapterPosition());
                        }
                    }
                });
                holder.getItemLayout().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null){
                            listener.onItemLongClick(v, holder.getAbsoluteAdapterPosition());
                        }
                        return true;
                    }
                });
            } else {
                // A null entry hides both views and leaves an empty cell.
                holder.getItemLayout().setVisibility(View.GONE);
                holder.getAisleNum().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any non-empty payload, such as the "change" sent by updateShipAisle, only recomputes
     * visibility and leaves the image and price views as bound before. An empty payload falls back
     * to the full bind.
     */
    public void onBindViewHolder(BodyViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            AisleConfigInfo info = infoList.get(position);
            if (checkAisleCanBeUsed(mContext, info, usedSaleControlInfo)) {
                holder.getItemLayout().setVisibility(View.VISIBLE);
                holder.getAisleNum().setVisibility(View.GONE);
            } else {
                holder.getItemLayout().setVisibility(View.GONE);
                holder.getAisleNum().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (infoList != null && infoList.size() > 0) return infoList.size();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * 更新商品控售信息并通知更新
     *
     * @param usedSaleControlInfo
     */
    public void updateSaleControlInfo(SaleControlInfo usedSaleControlInfo) {
        this.usedSaleControlInfo = usedSaleControlInfo;
        // A full rebind without a payload, so every cell reloads its image and price as well as
        // its availability.
        notifyDataSetChanged();
    }

    public void updateShipAisle(int position, AisleConfigInfo configInfo) {
        if (position >= 0 && configInfo != null) {
            if (infoList != null && infoList.size() > 0 && position < infoList.size()) {
                infoList.set(position, configInfo);
                // The payload routes this item to the short visibility-only bind instead of a full
                // rebind.
                notifyItemChanged(position, "change");
            }
        }
    }

    private void setImageView(final ImageView imageView, String path) {

        // Only the last path segment is used as the cached file name, for example
        // "img/goods/a.png" maps to GOODS_IMAGE_PATH + "/a.png".
        String[] items = path.split("/");
        String localImagePath = FileUtil.GOODS_IMAGE_PATH + "/" + items[items.length - 1];

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding at half width and half height keeps a quarter of the pixels, for example an
        // 800x600 file gives a 400x300 bitmap.
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;

        File file = new File(localImagePath);
        if (file.exists()) {
            // Clearing first stops a Glide request still pending on this recycled view from
            // overwriting the local bitmap when it finishes.
            Glide.with(mContext).clear(imageView);
            Bitmap bmp = BitmapFactory.decodeFile(localImagePath, options);
            imageView.setImageBitmap(bmp);
        } else {
            // No local copy: Glide shows the placeholder until the network image arrives, and the
            // path is handed to SaveImageFromGlide.saveImage.
            Glide.with(mContext).load(path).placeholder(R.mipmap.default_goods_image).into(imageView);
            SaveImageFromGlide.saveImage(path, mContext);
        }

    }

    /**
     * Views are looked up and sized once per holder when it is created, not on each bind.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder {

        private ImageView goodsImage;
        private TextView price;
        private TextView aisleNum;
        private RelativeLayout itemLayout;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.aisle_goods_show_item_layout);
            price = (TextView) itemView.findViewById(R.id.aisle_goods_price);
            aisleNum = (TextView) itemView.findViewById(R.id.aisle_goods_number);
            goodsImage = (ImageView) itemView.findViewById(R.id.aisle_goods_image);
            setViewSize(itemLayout, price, goodsImage, aisleNum);
        }

        public RelativeLayout getItemLayout() {
            return itemLayout;
        }

        public TextView getPrice() {
            return price;
        }

        public TextView getAisleNum() {
            return aisleNum;
        }

        public ImageView getGoodsImage() {
            return goodsImage;
        }
    }

    /**
     * Returns true only when all of these hold: the aisle state row exists, getAisleIsForbid() is
     * 1, stock is above 0, the stored aisle state is 0, the disable date is empty or passes
     * DateUtil.checkDateComparison against today's yyyy-MM-dd date, and the goods code is not in
     * ban mode. Null context or info yields false. This queries the database on every call, which
     * includes every bind.
     */
    public static boolean checkAisleCanBeUsed(Context context, AisleConfigInfo info, SaleControlInfo saleControlInfo){
        boolean canBeUsed = false;
        if (context != null && info != null){
            AisleStateInfo aisleStateInfo = new AisleStateInfoOperation(context).queryAisleStateInfoWithAisleNum(info.getAisleNum());
            if (aisleStateInfo == null) return false;
            boolean flag = (info.getAisleIsForbid() == 1 && info.getAisleRepertory() > 0) && aisleStateInfo.getAisleState() == 0 && (TextUtils.isEmpty(info.getDisableTime()) || DateUtil.checkDateComparison(DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD), info.getDisableTime(), DateUtil.DateStyle.YYYY_MM_DD));
            if (flag && !GoodsListItemAdapter.isGoodsBanMode(info.getGoodsCode(), saleControlInfo)) canBeUsed = true;
        }
        return canBeUsed;
    }

    private void setViewSize(RelativeLayout itemLayout, TextView price, ImageView goodsImage, TextView aisleNum) {
        // The casts require the item layout and the aisle number view to sit in a LinearLayout and
        // the price and image to sit in a RelativeLayout in the inflated layout; otherwise they
        // throw ClassCastException. Margins here are raw pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(5, 5, 5, 5);
        itemLayout.setLayoutParams(layoutParams);
        itemLayout.setLongClickable(true);

        RelativeLayout.LayoutParams priceParams = (RelativeLayout.LayoutParams) price.getLayoutParams();
        priceParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        priceParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        priceParams.setMargins(0, 6, 0, 6);
        price.setLayoutParams(priceParams);
        // Text sizes scale with the cell height in sp, for example a height of 240 gives 20 for
        // the price and 30 for the aisle number.
        price.setTextSize(height / 12.0F);

        RelativeLayout.LayoutParams goodsImageParams = (RelativeLayout.LayoutParams) goodsImage.getLayoutParams();
        goodsImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        goodsImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        goodsImage.setLayoutParams(goodsImageParams);

        LinearLayout.LayoutParams aisleNumParams = (LinearLayout.LayoutParams) aisleNum.getLayoutParams();
        aisleNumParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        aisleNumParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        aisleNumParams.setMargins(5, 5, 5, 5);
        aisleNum.setLayoutParams(aisleNumParams);
        aisleNum.setTextSize(height / 8.0F);
    }

}
