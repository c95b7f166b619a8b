/*
 * Shows the goods of a combined order in a RecyclerView, each row giving a MultipleOrderInfo's
 * image, name, description and price. The row's pixel size comes from the constructor.
 * onCreateViewHolder applies it to the inflated row, and the BodyViewHolder constructor sizes the
 * inner views from it once. After that, onBindViewHolder only sets content, loading the image from
 * a local file named after the URL's last segment when present and otherwise through Glide.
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

public class CombineItemAdapter extends RecyclerView.Adapter<CombineItemAdapter.BodyViewHolder> {

    private Context mContext;
    private List<MultipleOrderInfo> combineInfoList;
    private int width, height;

    public CombineItemAdapter(Context context, int width, int height, List<MultipleOrderInfo> infoList) {
        this.mContext = context;
        this.width = width;
        this.height = height;
        // An empty list replaces null, so the list is never null. A non-empty list is kept by
        // reference, not copied.
        this.combineInfoList = new ArrayList<>();
        if (infoList != null && infoList.size() > 0) {
            this.combineInfoList = infoList;
        }
    }

    @NonNull
    @Override
    public BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null parent on inflate drops the XML root's layout parameters, hence the explicit
        // size.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.combine_order_item_adapter_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        view.setLayoutParams(params);
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BodyViewHolder holder, int position) {
        if (combineInfoList != null && combineInfoList.size() > 0) {
            // Indexes by the holder's current absolute position; an empty list leaves the row
            // unfilled.
            MultipleOrderInfo info = combineInfoList.get(holder.getAbsoluteAdapterPosition());
            setImageView(holder.getGoodsImage(), info.getGoodsImageNetPath());
            holder.getGoodsName().setText(info.getGoodsName());
            holder.getGoodsDescribe().setText(info.getGoodsDescribe());

            // The amount is rounded half-up to two decimals, so 12.345 shows as 12.35 and 7 as
            // 7.00. It is joined to the currency with one space, and an empty currency leaves a
            // leading space.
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
        // Unlike the cart adapter, an empty list yields no rows at all.
        if (combineInfoList != null && combineInfoList.size() > 0) {
            return combineInfoList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, so no stable ids are supplied.
        return super.getItemId(position);
    }

    private void setImageView(ImageView imageView, String httpUrl) {
        // The cached file is GOODS_IMAGE_PATH plus the URL's last '/' segment, decoded at half
        // width and height. Without it, Glide loads the URL with a placeholder and the URL is
        // passed to SaveImageFromGlide.
        String savePath = FileUtil.GOODS_IMAGE_PATH + "/" + httpUrl.split("/")[httpUrl.split("/").length - 1];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        File file = new File(savePath);
        if (file.exists()) {
            // Stops a pending Glide load from later overwriting the decoded bitmap in a recycled
            // view.
            Glide.with(mContext).clear(imageView);
            imageView.setImageBitmap(BitmapFactory.decodeFile(savePath, options));
        } else {
            Glide.with(mContext).load(httpUrl).placeholder(R.mipmap.default_goods_image).into(imageView);
            SaveImageFromGlide.saveImage(httpUrl, mContext);
        }
    }

    private void setGoodsInfoLayout(ImageView imageView, TextView name, TextView describe, TextView price) {
        // The image takes a third of the row width and its full height. It shows the default goods
        // image from holder creation until a bind replaces it.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params1.width = width / 3;
        params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(params1);
        imageView.setImageResource(R.mipmap.default_goods_image);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) name.getLayoutParams();
        params2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        name.setLayoutParams(params2);
        // Text sizes are in sp, from integer division of width. Width 360 gives 20 for name and
        // price, and 16 for the description (360 / 22).
        name.setTextSize(width / 18);

        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) price.getLayoutParams();
        params4.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params4.width = ViewGroup.LayoutParams.MATCH_PARENT;
        price.setLayoutParams(params4);
        price.setTextSize(width / 18);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) describe.getLayoutParams();
        params3.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        describe.setLayoutParams(params3);
        describe.setTextSize(width / 22);

    }

    /**
     * An inner class so it can read width and height and call setGoodsInfoLayout. All sizing
     * happens once per holder, not per bind.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private ImageView goodsImage;
        private TextView goodsName, goodsPrice, goodsDescribe;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.combine_order_item_layout);
            goodsImage = itemView.findViewById(R.id.combine_order_goods_image);
            goodsName = itemView.findViewById(R.id.combine_order_goods_name);
            goodsPrice = itemView.findViewById(R.id.combine_order_goods_price);
            goodsDescribe = itemView.findViewById(R.id.combine_order_goods_describe);

            // Requires the item layout's parent in the row XML to be a LinearLayout. The item is
            // 10 px shorter than the row.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            params.width = width;
            params.height = height - 10;
            itemLayout.setLayoutParams(params);

            setGoodsInfoLayout(goodsImage, goodsName, goodsDescribe, goodsPrice);
        }

        public RelativeLayout getItemLayout() {
            return itemLayout;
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

        public TextView getGoodsDescribe() {
            return goodsDescribe;
        }
    }

}
