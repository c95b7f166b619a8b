/*
 * Shows a page of merged products as cells with image and name, and lets the user reorder them
 * while a parallel list of goods codes is kept in the same order. The constructor fills goodCode
 * from goodDateList. updateItemMove applies the same move to both lists and notifies RecyclerView,
 * and getGoodCodeList returns the codes in their new order. Images come from a local cache file
 * when it exists, otherwise from Glide. Cell and text sizes are derived from the constructor's
 * width and height.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.SaveImageFromGlide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class SortGoodListAdapter extends RecyclerView.Adapter<SortGoodListAdapter.BodyViewHolder> {

    private Context mContext;
    private int width, height;
    private List<MergedGoodsInfo> goodDateList;
    private List<String> goodCode;

    /**
     * The logger is static, so each new adapter reassigns the shared instance.
     */
    private static Logger logger;

    /**
     * A null or empty list leaves both lists empty, which gives 0 items and a null from
     * getGoodCodeList. A non-empty list is kept by reference, so moves also reorder the caller's
     * list.
     */
    public SortGoodListAdapter(Context mContext, int width, int height, List<MergedGoodsInfo> goodDateList) {
        this.mContext = mContext;
        this.width = width;
        this.height = height;
        this.goodDateList = new ArrayList<>();
        this.goodCode = new ArrayList<>();
        logger = LogBackUtil.getNormalLogger();
        if (goodDateList != null && goodDateList.size() > 0) {
            this.goodDateList = goodDateList;
            for (int i = 0; i < goodDateList.size(); i++) {
                this.goodCode.add(goodDateList.get(i).getGoodsCode());

            }
        }

    }

    @NonNull
    @Override
    public BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root drops the XML root's layout params, so the cell is sized
        // explicitly; the holder makes the inner layout 15 pixels smaller on each axis.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_good_adapter_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BodyViewHolder holder, int position) {
        if (goodDateList != null && goodDateList.size() > 0) {
            MergedGoodsInfo goodInfo = goodDateList.get(position);
            setImageView(holder.getSortGoodImage(), goodInfo.getGoodsImagePath());
            holder.getSortGoodName().setText(goodInfo.getGoodsName());
        }


    }

    @Override
    public int getItemCount() {
        if (goodDateList != null && goodDateList.size() > 0) {
            return goodDateList.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {

        ImageView sortGoodImage;
        TextView sortGoodName;
        RelativeLayout itemLayout;


        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.sort_item_layout);
            sortGoodImage = itemView.findViewById(R.id.image);
            sortGoodName = itemView.findViewById(R.id.text);
            // The cast requires itemLayout's parent in the layout file to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            layoutParams.width = width - 15;
            layoutParams.height = height - 15;
            itemLayout.setLayoutParams(layoutParams);
            setViewSize(sortGoodImage, sortGoodName);

        }

        public RelativeLayout getItemLayout() {
            return itemLayout;
        }

        public ImageView getSortGoodImage() {
            return sortGoodImage;
        }

        public TextView getSortGoodName() {
            return sortGoodName;
        }
    }

    /**
     * A cached file under GOODS_IMAGE_PATH, named after the last '/' segment of imaUrl, is decoded
     * at half width and height. Otherwise Glide loads the URL and fits it to the view, and the URL
     * is passed to SaveImageFromGlide.saveImage. imaUrl must be non-null.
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
            // Clearing cancels any pending Glide load on this recycled view, so it cannot
            // overwrite the local bitmap.
            Glide.with(mContext).clear(view);
            view.setImageBitmap(BitmapFactory.decodeFile(realImaPath, options));
        } else {
            Glide.with(mContext).load(imaUrl).fitCenter().into(view);
            SaveImageFromGlide.saveImage(imaUrl, mContext);
        }
    }

    /**
     * 在移动结束之后，更新当前view上移动的数据
     *
     */
    public void updateItemMove(int movePosition, int nextPosition) {
        // Removes the item at movePosition and reinserts it at nextPosition, which shifts the
        // items in between: for [A,B,C,D], moving 0 to 2 gives [B,C,A,D]. goodCode gets the same
        // operation so codes stay aligned with items. Both positions must be valid indexes.
        if (goodDateList != null && goodDateList.size() > 0) {
            MergedGoodsInfo goodInfo = goodDateList.get(movePosition);
            goodDateList.remove(movePosition);
            goodDateList.add(nextPosition, goodInfo);
            String code = goodCode.get(movePosition);
            goodCode.remove(movePosition);
            goodCode.add(nextPosition, code);
            logger.warn("position = " + "start:" + movePosition + "##" + "stop:" + nextPosition);
            logger.warn("goodCode = " + JSON.toJSONString(goodCode));
            // notifyItemMoved animates the change without rebinding, matching the list edit just
            // made.
            notifyItemMoved(movePosition, nextPosition);
        }
    }

    /**
     * 获取当前页的商品移动排序之后的商品code码
     */
    public List<String> getGoodCodeList() {
        // Returns the live code list, not a copy, or null when there are no items.
        if (goodDateList != null && goodDateList.size() > 0) {
            return goodCode;
        } else {
            return null;
        }
    }

    private void setViewSize(ImageView imageView, TextView goodName) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) goodName.getLayoutParams();
        layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        goodName.setLayoutParams(layoutParams1);
        // The name text size is width/11 in integer sp, e.g. width 220 gives 20sp.
        goodName.setTextSize(width / 11);
    }

}
