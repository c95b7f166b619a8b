/*
 * Shows the rows of a cart order in a RecyclerView, each row giving one MultipleOrderInfo's image,
 * name, specification, description, quantity and price. The caller fixes the row's pixel width and
 * height in the constructor. onCreateViewHolder applies that size to the inflated row, and the
 * BodyViewHolder constructor then sizes the inner views from the same two numbers through the
 * private layout helpers, once per holder. onBindViewHolder only sets content. It takes the image
 * from a local file named after the URL's last segment when one exists, otherwise from Glide, and
 * it formats the price with the saved currency.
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
import com.nordatro.objectboxlib.table.MultipleOrderInfo;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CartOrderInfoAdapter extends RecyclerView.Adapter<CartOrderInfoAdapter.BodyViewHolder> {

    private Context mContext;
    private List<MultipleOrderInfo> cartInfoList;
    /**
     * Row size in pixels from the caller. Height drives the image frame and width drives every
     * text size below.
     */
    private int width, height;

    public CartOrderInfoAdapter(Context context, int width, int height, List<MultipleOrderInfo> infoList) {
        this.mContext = context;
        this.width = width;
        this.height = height;
        // An empty list is kept instead of null. A non-empty list is held by reference, not
        // copied, so the caller's later changes to it are seen here.
        this.cartInfoList = new ArrayList<>();
        if (infoList != null && infoList.size() > 0) {
            this.cartInfoList = infoList;
        }
    }

    @NonNull
    @Override
    public BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the XML root's layout attributes, so the row size is
        // set explicitly from width and height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_order_info_adapter_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        view.setLayoutParams(params);
        return new BodyViewHolder(view);
    }

    /**
     * 注：这个position不等于getAbsoluteAdapterPosition()
     */
    @Override
    public void onBindViewHolder(@NonNull BodyViewHolder holder, int position) {
        if (cartInfoList != null && cartInfoList.size() > 0) {
            // With an empty list nothing is filled in, and the row keeps whatever its layout
            // shows.
            MultipleOrderInfo info = cartInfoList.get(holder.getAbsoluteAdapterPosition());
            setImageView(holder.getGoodsImage(), info.getGoodsImageNetPath());
            holder.getGoodsName().setText(info.getGoodsName());
            holder.getGoodsSpecification().setText(info.getGoodsSpecification());
            holder.getGoodsDescribe().setText(info.getGoodsDescribe());
            // The quantity is turned into a String first, because an int passed straight to
            // setText would be taken as a string resource id.
            holder.getGoodsQuantityContent().setText(Integer.toString(info.getGoodsNumber()));
            // The amount is rounded half-up to two decimals and joined to the currency with one
            // space. For example, 12.345 becomes 12.35 and 7 becomes 7.00. An empty currency takes
            // the else branch and leaves a leading space.
            String currency = FileUtil.getSaveCurrency(mContext);
            // 卢布符号放在金额后面，其它货币放在前面
            if (!TextUtils.isEmpty(currency) && currency.equals("руб")) {
                holder.getGoodsPrice().setText(BigDecimal.valueOf(info.getGoodsItemPrice()).setScale(2, RoundingMode.HALF_UP).toString() + " " + currency);
            } else {
                holder.getGoodsPrice().setText(currency + " " + BigDecimal.valueOf(info.getGoodsItemPrice()).setScale(2, RoundingMode.HALF_UP).toString());
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no data the count is 1, not 0, so one row is still created and bound, but
        // onBindViewHolder leaves its views unfilled.
        if (cartInfoList != null && cartInfoList.size() > 0) {
            return cartInfoList.size();
        }
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, so no stable item ids are supplied here.
        return super.getItemId(position);
    }

    private void setImageView(ImageView imageView, String httpUrl) {
        // The local file name is the URL's last '/' segment, so a URL ending in goods/apple.png
        // maps to GOODS_IMAGE_PATH/apple.png. URLs with the same final segment share one file.
        String savePath = FileUtil.GOODS_IMAGE_PATH + "/" + httpUrl.split("/")[httpUrl.split("/").length - 1];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half width and half height, which is a quarter of the pixels.
        options.inSampleSize = 2;
        File file = new File(savePath);
        if (file.exists()) {
            // Cancels any Glide request still tied to this recycled view, so it cannot later
            // replace the bitmap decoded from the file.
            Glide.with(mContext).clear(imageView);
            imageView.setImageBitmap(BitmapFactory.decodeFile(savePath, options));
        } else {
            // With no local file, Glide shows the placeholder and then the network image, and the
            // URL goes to SaveImageFromGlide. Later binds take the file branch only once a file
            // exists at savePath.
            Glide.with(mContext).load(httpUrl).placeholder(R.mipmap.default_goods_image).into(imageView);
            SaveImageFromGlide.saveImage(httpUrl, mContext);
        }
    }

    /**
     * 设置图片大小布局
     */
    private void setImageLayoutSize(RelativeLayout layout, ImageView imageView) {
        // The frame is height wide, height minus 8 tall, with a 12 px right margin. The image is
        // seven eighths of height in integer steps, so height 160 gives a 160 x 152 frame and a
        // 140 x 140 image (160 / 8 = 20, times 7).
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params1.height = height - 8;
        params1.width = height;
        params1.setMargins(0, 0, 12, 0);
        layout.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params2.height = height / 8 * 7;
        params2.width = height / 8 * 7;
        imageView.setLayoutParams(params2);
    }

    /**
     * 设置商品信息布局
     */
    private void setGoodsInfoLayout(TextView goodsName, TextView goodsSpecification, TextView goodsDescribe, TextView goodsPrice) {
        // Text sizes are width over a fixed factor using integer division, and setTextSize reads
        // them as sp. Width 760 gives 20 sp for name and price, 19 for the specification and 16
        // for the description (760 / 45).
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) goodsName.getLayoutParams();
        params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params1.setMargins(0, 12, 0, 0);
        goodsName.setLayoutParams(params1);
        goodsName.setTextSize(width / 38);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) goodsSpecification.getLayoutParams();
        params2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        goodsSpecification.setLayoutParams(params2);
        goodsSpecification.setTextSize(width / 40);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) goodsDescribe.getLayoutParams();
        params3.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params3.setMargins(0, 0, 0, 2);
        goodsDescribe.setLayoutParams(params3);
        goodsDescribe.setTextSize(width / 45);

        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) goodsPrice.getLayoutParams();
        params4.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params4.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params4.setMargins(0, 12, 0, 0);
        goodsPrice.setLayoutParams(params4);
        goodsPrice.setTextSize(width / 38);
    }

    /**
     * 设置商品数量布局
     */
    private void setQuantityLayout(TextView hint, TextView content) {
        // These two views sit in a LinearLayout, hence the LinearLayout.LayoutParams casts. The
        // hint and the number share the specification's size, width / 40.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) hint.getLayoutParams();
        params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        hint.setLayoutParams(params1);
        hint.setPadding(0, 3, 0, 3);
        hint.setTextSize(width / 40);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) content.getLayoutParams();
        params2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(params2);
        content.setPadding(0, 3, 0, 3);
        content.setTextSize(width / 40);
    }

    /**
     * An inner, non-static class, so its constructor can read the adapter's width and height and
     * call the private sizing helpers.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout, goodsImageLayout;
        private LinearLayout goodsNumberLayout;
        private ImageView goodsImage;
        private TextView goodsName, goodsPrice, goodsSpecification, goodsDescribe, goodsQuantityHint, goodsQuantityContent;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.cart_order_item_layout);
            goodsImageLayout = itemView.findViewById(R.id.cart_order_item_goods_image_layout);
            goodsNumberLayout = itemView.findViewById(R.id.cart_order_item_goods_quantity_layout);
            goodsImage = itemView.findViewById(R.id.cart_order_item_goods_image);
            goodsName = itemView.findViewById(R.id.cart_order_item_goods_name);
            goodsPrice = itemView.findViewById(R.id.cart_order_item_goods_price);
            goodsSpecification = itemView.findViewById(R.id.cart_order_item_goods_specification);
            goodsDescribe = itemView.findViewById(R.id.cart_order_item_goods_describe);
            goodsQuantityHint = itemView.findViewById(R.id.cart_order_item_quantity_hint);
            goodsQuantityContent = itemView.findViewById(R.id.cart_order_item_quantity_content);

            // The cast requires the item layout's parent in the row XML to be a LinearLayout. The
            // item is made 8 px shorter than the row, matching the image frame height set next.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            params.width = width;
            params.height = height - 8;
            itemLayout.setLayoutParams(params);

            setImageLayoutSize(goodsImageLayout, goodsImage);
            setGoodsInfoLayout(goodsName, goodsSpecification, goodsDescribe, goodsPrice);
            setQuantityLayout(goodsQuantityHint, goodsQuantityContent);
        }

        public RelativeLayout getGoodsImageLayout() {
            return goodsImageLayout;
        }

        public LinearLayout getGoodsNumberLayout() {
            return goodsNumberLayout;
        }

        public ImageView getGoodsImage() {
            return goodsImage;
        }

        public TextView getGoodsName() {
            return goodsName;
        }

        public TextView getGoodsPrice() {
            return goodsPrice;
        }

        public TextView getGoodsSpecification() {
            return goodsSpecification;
        }

        public TextView getGoodsDescribe() {
            return goodsDescribe;
        }

        public TextView getGoodsQuantityHint() {
            return goodsQuantityHint;
        }

        public TextView getGoodsQuantityContent() {
            return goodsQuantityContent;
        }
    }

}
