/*
 * Shows the cart's order lines as rows, each with a goods image, name, unit price in the saved
 * currency, a quantity and buttons for add, decrease and delete. The buttons only report taps to
 * the listener. The caller is expected to answer by calling addItemValue, descItemValue or
 * deleteItemValue, which change the list and notify the adapter. Quantity changes send a "change"
 * payload, so the partial bind rewrites only the count text and does not reload the image. Each
 * full bind also reapplies the row background, taken from an image path in SharedPreferences when
 * that file exists. The image is read from a local file named after the last segment of the goods
 * URL, and Glide is used when no such file exists.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.BodyViewHolder> {

    private Context mContext;
    /**
     * Never null after construction; either the caller's own list or a fresh empty ArrayList.
     */
    private List<MultipleOrderInfo> cartOrderList;
    private int width;
    private int height;

    public interface OnCartItemClickListener{
        void onAddClick(View v,int position);
        void onDescClick(View v,int position);
        void onDeleteClick(View view,int position);
    }

    private OnCartItemClickListener listener;

    public void setOnCartItemClickListener(OnCartItemClickListener onCartItemClickListener) {
        this.listener = onCartItemClickListener;
    }


    /**
     * A non-empty list is kept by reference, so the add, decrease and delete methods also change
     * the caller's list. A null or empty list is swapped for a private ArrayList.
     */
    public CartItemAdapter(Context context,int itemLayoutWidth,int itemLayoutHeight, List<MultipleOrderInfo> orderInfoList) {
        this.mContext = context;
        this.width = itemLayoutWidth;
        this.height = itemLayoutHeight;
        this.cartOrderList = new ArrayList<>();
        if (orderInfoList != null && orderInfoList.size() > 0){
            this.cartOrderList = orderInfoList;
        }
    }



    @NonNull
    @Override
    public CartItemAdapter.BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_list_adapter_layout,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        CartItemAdapter.BodyViewHolder holder = new CartItemAdapter.BodyViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CartItemAdapter.BodyViewHolder holder, int position) {
        // Runs before the data guard, so the background is applied even if the list is empty.
        checkItemBg(holder.getItemLayout());
        if (cartOrderList != null && cartOrderList.size() > 0) {
            MultipleOrderInfo orderInfo = cartOrderList.get(position);
            setImageView(holder.getGoodImage(),orderInfo.getGoodsImageNetPath());
            holder.getGoodName().setText(orderInfo.getGoodsName());
            // The currency is read again on every bind, so a full refresh such as updateLanguage
            // picks up a newly saved currency.
            String currency = FileUtil.getSaveCurrency(mContext);
            // For this one currency string the amount is placed before the symbol; every other
            // currency is placed in front of the amount.
            if (!TextUtils.isEmpty(currency) && currency.equals("руб")) {
                // Rounds to two decimals with HALF_UP. For example, a price of 3.455 is shown as
                // "3.46".
                holder.getGoodsPrice().setText(BigDecimal.valueOf(orderInfo.getGoodsItemPrice()).setScale(2, RoundingMode.HALF_UP).toString() + " " + currency);
            } else {
                holder.getGoodsPrice().setText(currency + " " + BigDecimal.valueOf(orderInfo.getGoodsItemPrice()).setScale(2, RoundingMode.HALF_UP).toString());
            }
            holder.getValue().setText(Integer.toString(orderInfo.getGoodsNumber()));
            holder.getAdd().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onAddClick(view,holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            holder.getDesc().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onDescClick(view,holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            holder.getDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onDeleteClick(view,holder.getAbsoluteAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CartItemAdapter.BodyViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            String info = (String) payloads.get(0);
            if (!TextUtils.isEmpty(info)){
                if (info.equals("change")){
                    MultipleOrderInfo orderInfo = cartOrderList.get(position);
                    holder.getValue().setText(Integer.toString(orderInfo.getGoodsNumber()));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (cartOrderList != null && cartOrderList.size() > 0){
            return cartOrderList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    public class BodyViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout itemLayout;
        LinearLayout selectLayout;
        ImageView goodImage;
        ImageView delete;
        TextView goodName;
        TextView goodsPrice;
        TextView add;
        TextView desc;
        TextView value;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.cart_list_item_layout);
            selectLayout = itemView.findViewById(R.id.cart_list_item_select_num_layout);
            goodImage = itemView.findViewById(R.id.cart_list_item_goods_image);
            delete = itemView.findViewById(R.id.cart_list_item_delete);
            goodName = itemView.findViewById(R.id.cart_list_item_goods_name);
            goodsPrice = itemView.findViewById(R.id.cart_list_item_goods_price);
            add = itemView.findViewById(R.id.cart_list_item_select_add);
            desc = itemView.findViewById(R.id.cart_list_item_select_desc);
            value = itemView.findViewById(R.id.cart_list_item_select_value);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
            // Shrinks the inner layout by 20 pixels of width and 10 of height inside the root,
            // which gets the full width and height in onCreateViewHolder.
            layoutParams.width = width - 20;
            layoutParams.height = height - 10;
            itemLayout.setLayoutParams(layoutParams);

            setSelectView(selectLayout,add,desc,value);
            setOtherSize(goodName,goodsPrice,goodImage,delete);
        }

        public RelativeLayout getItemLayout() {
            return itemLayout;
        }

        public LinearLayout getSelectLayout() {
            return selectLayout;
        }

        public ImageView getGoodImage() {
            return goodImage;
        }

        public ImageView getDelete() {
            return delete;
        }

        public TextView getGoodName() {
            return goodName;
        }

        public TextView getAdd() {
            return add;
        }

        public TextView getDesc() {
            return desc;
        }

        public TextView getValue() {
            return value;
        }

        public TextView getGoodsPrice() {
            return goodsPrice;
        }
    }

    private void setSelectView(LinearLayout selectLayout, TextView add, TextView desc, TextView value){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectLayout.getLayoutParams();
        layoutParams.width = -2;
        layoutParams.height = -2;
        layoutParams.setMargins(0,10,0,10);
        selectLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams addParams = (LinearLayout.LayoutParams) add.getLayoutParams();
        // Integer division runs first. For example, a width of 200 gives 200/15 = 13, times 3 = 39
        // pixels. The integer width/10 then becomes the text size in sp, here 20.
        addParams.width = width / 15 * 3;
        addParams.height = height / 7;
        add.setLayoutParams(addParams);
        add.setTextSize(width / 10);

        LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) desc.getLayoutParams();
        descParams.width = width / 15 * 3;
        descParams.height = height / 7;
        desc.setLayoutParams(descParams);
        desc.setTextSize(width / 10);

        LinearLayout.LayoutParams valueParams = (LinearLayout.LayoutParams) value.getLayoutParams();
        valueParams.width = width / 15 * 3;
        valueParams.height = height / 7;
        value.setLayoutParams(valueParams);
        value.setTextSize(width / 10);
    }

    private void setOtherSize(TextView title, TextView price, ImageView image, ImageView delete){
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        titleParams.width = -1;
        titleParams.height = -2;
        title.setLayoutParams(titleParams);
        // The title text is width/11 sp, so 18 sp for a width of 200. The delete icon below is a
        // square of width/6 pixels, 33 for the same width.
        title.setTextSize(width / 11);
        title.setPadding(5,0,5,0);

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        imageParams.width = -1;
        imageParams.height = -1;
        image.setLayoutParams(imageParams);

        RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) delete.getLayoutParams();
        deleteParams.width = width / 6;
        deleteParams.height = width / 6;
        delete.setLayoutParams(deleteParams);


        RelativeLayout.LayoutParams priceParams = (RelativeLayout.LayoutParams) price.getLayoutParams();
        priceParams.width = -1;
        priceParams.height = -2;
        price.setLayoutParams(priceParams);
        price.setTextSize(width / 10);
        price.setPadding(5,0,5,0);
    }


    /**
     * Replaces the list rather than clearing it, so the caller's original list is left unchanged.
     */
    public void emptyItem() {
        cartOrderList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions, including the -1 a click can report for an unbound holder, are
     * ignored. Otherwise the quantity is raised by one and only that row is refreshed through the
     * "change" payload.
     */
    public void addItemValue(int position) {
        if (position >= 0) {
            if (cartOrderList != null && cartOrderList.size() > 0 && position < cartOrderList.size()) {
                MultipleOrderInfo orderInfo = cartOrderList.get(position);
                orderInfo.setGoodsNumber(orderInfo.getGoodsNumber() + 1);
                cartOrderList.set(position,orderInfo);
                notifyItemChanged(position,"change");
            }
        }
    }

    /**
     * Lowers the quantity while it is above 1. At exactly 1 the row is removed instead, so this
     * method never shows a quantity of 0. The removal ends with a full refresh, which rebinds
     * every remaining row and so resets each click listener's position.
     */
    public void descItemValue(int position) {
        if (position >= 0) {
            if (cartOrderList != null && cartOrderList.size() > 0 && position < cartOrderList.size()) {
                MultipleOrderInfo orderInfo = cartOrderList.get(position);
                if (orderInfo.getGoodsNumber() > 1){
                    orderInfo.setGoodsNumber(orderInfo.getGoodsNumber() - 1);
                    cartOrderList.set(position,orderInfo);
                    notifyItemChanged(position,"change");
                }else {
                    notifyItemRemoved(position);
                    cartOrderList.remove(position);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Removes the row whatever its quantity, with the same removal and full refresh as the
     * quantity-1 branch of descItemValue.
     */
    public void deleteItemValue(int position) {
        if (position >= 0) {
            if (cartOrderList != null && cartOrderList.size() > 0 && position < cartOrderList.size()) {
                notifyItemRemoved(position);
                cartOrderList.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A full refresh that reruns onBindViewHolder for every row, rereading the currency, the
     * strings and the background setting.
     */
    public void updateLanguage(){
        notifyDataSetChanged();
    }

    /**
     * imagePath must be non-null. The local file name is the part after the last "/", for example
     * "a/b/c.png" becomes c.png inside GOODS_IMAGE_PATH.
     */
    private void setImageView(ImageView imageView,String imagePath){
        String[] arrName = imagePath.split("/");
        String name = arrName[arrName.length - 1];
        final String GOODS_IMAGE_DIR = FileUtil.GOODS_IMAGE_PATH + "/" + name;
        //加载图片并设置大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half width and half height, which is a quarter of the pixels.
        options.inSampleSize = 2;
        File file = new File(GOODS_IMAGE_DIR);
        if (file.exists()){
            // Clears any Glide request still attached to this recycled view, so that a late
            // network load cannot overwrite the bitmap set from the local file.
            Glide.with(mContext).clear(imageView);
            imageView.setImageBitmap(BitmapFactory.decodeFile(GOODS_IMAGE_DIR,options));
        }else {
            Glide.with(mContext).load(imagePath).placeholder(R.mipmap.default_goods_image).into(imageView);
            //下载指定位置的商品图片 并保存
            SaveImageFromGlide.saveImage(imagePath , mContext);
        }
    }

    private void checkItemBg(View itemView){
        if (mContext == null){
            return;
        }
        // The background image path is read from SharedPreferences on every full bind. An empty
        // path or a missing file falls back to the default item drawable.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("sp_ui_bg",Context.MODE_PRIVATE);
        String goodItemBg = sharedPreferences.getString("keys_goods_item_bg_path","");
        if (!TextUtils.isEmpty(goodItemBg)){
            File file = new File(goodItemBg);
            if (file.exists()){
                setUiImage(goodItemBg,itemView,false);
            }else {
                itemView.setBackgroundResource(R.drawable.goods_list_item_bg);
            }
        }else {
            itemView.setBackgroundResource(R.drawable.goods_list_item_bg);
        }
    }

    /**
     * Decodes the file at full size. isLogo chooses between setting the ImageView's bitmap and
     * setting the view's background; this adapter only calls it with false.
     */
    private void setUiImage(String path,View view,boolean isLogo){
        if (!TextUtils.isEmpty(path)){
            File file = new File(path);
            if (file.exists()){
                if (isLogo){
                    ImageView uiImageView = (ImageView) view;
                    uiImageView.setImageBitmap(BitmapFactory.decodeFile(path));
                }else{
                    view.setBackground(new BitmapDrawable(null,BitmapFactory.decodeFile(path)));
                }
            }
        }
    }

}
