/*
 * Shows GoodsBasicInfo entries as RecyclerView cells with a name and an image. Taps and long
 * presses are reported to an optional listener together with the cell's position. It can also find
 * the first entry whose English name starts with a given letter. Cell size comes from the
 * constructor and is applied when each holder is created. Images come from a local file named
 * after the URL's last segment when present, otherwise from Glide.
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
import com.nordatro.objectboxlib.table.GoodsBasicInfo;

import java.io.File;
import java.util.List;

public class GoodsSelectAdapter extends RecyclerView.Adapter<GoodsSelectAdapter.BodyViewHolder> {

    private Context mContext;
    private int width, height;
    private List<GoodsBasicInfo> infoList;

    /**
     * Null until setOnItemClickListener is called. The handlers check it when the event fires, so
     * a listener set after binding still gets events.
     */
    private GoodsSelectAdapter.OnItemClickListener listener;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    public void setOnItemClickListener(GoodsSelectAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public GoodsSelectAdapter(Context context, int width, int height, List<GoodsBasicInfo> infoList) {
        this.mContext = context;
        this.width = width;
        this.height = height;
        // Kept as given and possibly null; getItemCount, onBindViewHolder and
        // getPositionForGoodsName all treat null or empty as no entries.
        this.infoList = infoList;
    }

    @NonNull
    @Override
    public BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_select_adapter_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        view.setLayoutParams(params);
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BodyViewHolder holder, int position) {
        if (infoList != null && infoList.size() > 0) {
            // Indexes by the holder's current absolute position, not the position argument.
            GoodsBasicInfo info = infoList.get(holder.getAbsoluteAdapterPosition());
            holder.getGoodsName().setText(info.getGoodsName());
            setImageView(holder.getGoodsImage(), info.getGoodsImageNetPath());
            // Handlers are set on every bind, replacing those left on a recycled holder. The
            // position is read when the event fires, so it reflects moves since binding.
            holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if(listener != null) {
                    listener.onItemClick(view, holder.getAbsoluteAdapterPosition());
                }
                }
            });

            holder.getItemLayout().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(listener != null) {
                        listener.onItemLongClick(view, holder.getAbsoluteAdapterPosition());
                    }
                    // Returning true consumes the long press, so no click is also delivered for
                    // it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (infoList != null && infoList.size() > 0) {
            return infoList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * 按首字母查找对应的第一个Item的positon
     */
    public int getPositionForGoodsName(String str) {
        int position = -1;
        if (infoList != null && infoList.size() > 0) {
            for (int i = 0; i < infoList.size(); i++) {
                String name = infoList.get(i).getGoodsNameEn();
                if (!TextUtils.isEmpty(name) && name.toUpperCase().substring(0, 1).equals(str)) {
                    position = i;
                    return position;
                }
            }
        }
        return position;
    }

    private void setImageView(ImageView imageView, String httpUrl) {
        // The local file is GOODS_IMAGE_PATH plus the URL's last segment, decoded at half size.
        // Clearing Glide first stops an earlier load from replacing it. Without the file, Glide
        // loads the URL with no placeholder, and the URL is passed to SaveImageFromGlide.
        String savePath = FileUtil.GOODS_IMAGE_PATH + "/" + httpUrl.split("/")[httpUrl.split("/").length - 1];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        File file = new File(savePath);
        if (file.exists()) {
            Glide.with(mContext).clear(imageView);
            imageView.setImageBitmap(BitmapFactory.decodeFile(savePath, options));
        } else {
            Glide.with(mContext).load(httpUrl).into(imageView);
            SaveImageFromGlide.saveImage(httpUrl, mContext);
        }
    }

    private void setViewSize(TextView name, ImageView imageView) {
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) name.getLayoutParams();
        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params1.setMargins(0, 10, 0, 0);
        name.setLayoutParams(params1);
        // Float division keeps the fraction, so width 220 gives a 20 sp name and width 100 gives
        // about 9.09 sp.
        name.setTextSize(width / 11.0F);
        name.setPadding(0, 0, 0, 5);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(params2);
    }

    /**
     * An inner class so it can read width and height. The cell is 20 px narrower and shorter than
     * its row, and its parent in the layout must be a LinearLayout for the cast.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView goodsImage;
        TextView goodsName;

        public BodyViewHolder(@NonNull View view) {
            super(view);
            itemLayout = view.findViewById(R.id.goods_select_item_adapter_layout);
            goodsImage = view.findViewById(R.id.goods_select_image);
            goodsName = view.findViewById(R.id.goods_select_name);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            params.width = width - 20;
            params.height = height - 20;
            itemLayout.setLayoutParams(params);

            setViewSize(goodsName, goodsImage);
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
    }

}
