/*
 * Shows a RecyclerView list of selected local ad file paths, each row showing the file name with
 * up, down and delete buttons, plus one trailing row that offers an add action. Row clicks go to
 * the OnItemClickerListener with the row's adapter position, and the host is expected to answer by
 * calling upMoveMenu, downMoveMenu or removeMenu, which change the shared path list in place and
 * refresh the rows. Row width comes from the constructor's width, and icon and text sizes are
 * scaled from its height.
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

import java.util.ArrayList;
import java.util.List;

public class SelectLocalAdAdapter extends RecyclerView.Adapter<SelectLocalAdAdapter.BodyViewHolder> {
    private Context mContext;
    private int width;
    private int height;
    /**
     * Held by reference, not copied, so every move and removal here also changes the list the
     * caller passed in or read back with getCurSelectLocalAdList.
     */
    private List<String> selectAdList;
    private OnItemClickerListener listener;

    public void setOnItemClickerListener(OnItemClickerListener listener) {
        this.listener = listener;
    }

    public SelectLocalAdAdapter(Context context, int width, int height, List<String> selectAdList) {
        mContext = context;
        this.width = width;
        this.height = height;
        this.selectAdList = selectAdList;
    }

    @NonNull
    @Override
    public BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root the XML root's layout attributes are dropped, so the next line must set
        // width and height explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_ad_select_adapter_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BodyViewHolder holder, int position) {
        String ad = null;
        // Positions at or past the list size have no entry, which makes the extra row at index
        // size fall through to the add branch.
        if (selectAdList != null && position < selectAdList.size()) {
            ad = selectAdList.get(position);
        }
        // 有图片路径表示不是最后一个，最后一个是需要用来显示添加按钮的
        if (ad != null && !ad.isEmpty()) {
            // The last path segment becomes the display name, e.g. "/sdcard/ad/a.mp4" gives
            // "a.mp4"; a lone "/" splits to an empty array, so the name stays "".
            String[] adList = ad.split("/");
            String adName = "";
            if (adList.length > 0) {
                adName = adList[adList.length - 1];
            }
            // Both layouts are set every time because holders are recycled between ad rows and the
            // add row.
            holder.getAddLayout().setVisibility(View.GONE);
            holder.getAdLayout().setVisibility(View.VISIBLE);
            holder.getAdName().setText(adName);
            // The position is read at click time rather than captured from the bind, so it is
            // still right after a row has been moved.
            holder.getUp().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onUpClick(view, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            holder.getDown().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDownClick(view, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            holder.getDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDeleteClick(view, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
        } else {
            // 遍历最后一个时，显示添加快捷键
            holder.getAddLayout().setVisibility(View.VISIBLE);
            holder.getAdLayout().setVisibility(View.GONE);
            holder.getAddLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAddClick(view, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size, so the add row is always present; with a null or empty list
        // it is the only row.
        return selectAdList == null || selectAdList.isEmpty() ? 1 : selectAdList.size() + 1;
    }

    /**
     * Swaps the ad at pos with the one above it; row 0 is left alone, and pos must be below the
     * list size or the list's get throws.
     */
    public void upMoveMenu(int pos) {
        if (selectAdList == null || selectAdList.isEmpty()) {
            return;
        }

        if (pos == 0) {
            return;
        }

        String upMoveAd = selectAdList.get(pos - 1);
        selectAdList.set(pos - 1, selectAdList.get(pos));
        selectAdList.set(pos, upMoveAd);
        notifyItemMoved(pos, pos - 1);
        // Rebinds both swapped rows so their names and click handlers match the list's new order.
        notifyItemRangeChanged(pos - 1, 2);
    }

    /**
     * Swaps the ad at pos with the one below it; the last ad is left alone, so it never swaps into
     * the add row.
     */
    public void downMoveMenu(int pos) {
        if (selectAdList == null || selectAdList.isEmpty()) {
            return;
        }

        if (pos == selectAdList.size() - 1) {
            return;
        }

        String downMoveAd = selectAdList.get(pos + 1);
        selectAdList.set(pos + 1, selectAdList.get(pos));
        selectAdList.set(pos, downMoveAd);
        notifyItemMoved(pos, pos + 1);
        notifyItemRangeChanged(pos, 2);
    }

    /**
     * pos must be a valid list index; the add row's position, which equals the size, would make
     * remove throw.
     */
    public void removeMenu(int pos) {
        if (selectAdList == null || selectAdList.isEmpty()) {
            return;
        }

        selectAdList.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list with a new empty one, so the caller's old list is no longer changed and
     * only the add row remains; emptyAllView does the same.
     */
    public void emptyItem() {
        selectAdList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Adopts the caller's list without copying it; passing null is allowed and leaves just the add
     * row.
     */
    public void updateAllAdList(List<String> lists) {
        selectAdList = lists;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so it already reflects every move and removal made so far.
     */
    public List<String> getCurSelectLocalAdList() {
        return selectAdList;
    }

    public void emptyAllView() {
        selectAdList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Non-static, so the constructor can size its views from the adapter's width and height.
     */
    class BodyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout adLayout, addLayout;
        ImageView up, down, delete, add;
        TextView adName, addHint;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.local_ad_select_adapter_item_layout);
            addLayout = itemView.findViewById(R.id.local_ad_select_adapter_add_layout);
            adName = itemView.findViewById(R.id.local_ad_select_adapter_name);
            addHint = itemView.findViewById(R.id.local_ad_select_adapter_add_hint);
            add = itemView.findViewById(R.id.local_ad_select_adapter_add_image);
            up = itemView.findViewById(R.id.local_ad_select_adapter_up);
            down = itemView.findViewById(R.id.local_ad_select_adapter_down);
            delete = itemView.findViewById(R.id.local_ad_select_adapter_delete);

            // 根据父布局的宽高来缩放控件宽高
            setAdViewSize(adLayout, adName, up, down, delete);
            setAddViewSize(addHint, add);
        }

        public RelativeLayout getAdLayout() { return adLayout; }

        public RelativeLayout getAddLayout() { return addLayout; }

        public ImageView getAdd() {
            return add;
        }

        public ImageView getUp() {
            return up;
        }

        public ImageView getDown() {
            return down;
        }

        public ImageView getDelete() {
            return delete;
        }

        public TextView getAdName() {
            return adName;
        }

        public TextView getAddHint() {
            return addHint;
        }
    }

    // 文本缩放到适合的宽高
    private void setAdViewSize(RelativeLayout itemLayout, TextView tvName,
                               ImageView ivUp, ImageView ivDown, ImageView ivDelete) {
        // The three icons are squares of height / 3 * 2 in integer maths, e.g. height 90 gives 60
        // px and height 100 gives 66 px; the name's text size is height / 3 + 5 sp, 35 for height
        // 90.
        RelativeLayout.LayoutParams imagesParam = (RelativeLayout.LayoutParams) ivUp.getLayoutParams();
        imagesParam.width = height / 3 * 2;
        imagesParam.height = height / 3 * 2;
        imagesParam.setMargins(0, 0, 10, 0);
        ivUp.setLayoutParams(imagesParam);

        imagesParam = (RelativeLayout.LayoutParams) ivDown.getLayoutParams();
        imagesParam.width = height / 3 * 2;
        imagesParam.height = height / 3 * 2;
        imagesParam.setMargins(10, 0, 10, 0);
        ivDown.setLayoutParams(imagesParam);

        imagesParam = (RelativeLayout.LayoutParams) ivDelete.getLayoutParams();
        imagesParam.width = height / 3 * 2;
        imagesParam.height = height / 3 * 2;
        imagesParam.setMargins(10, 0, 0, 0);
        ivDelete.setLayoutParams(imagesParam);

        RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) tvName.getLayoutParams();
        textParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
        textParam.height = LinearLayout.LayoutParams.MATCH_PARENT;
        textParam.setMargins(5, 0, 5, 0);
        tvName.setLayoutParams(textParam);

        // 设置字体大小,根据条目的height进行设置
        tvName.setTextSize(height / 3f + 5);
        tvName.setPadding(0, 10, 0, 10);
    }

    // 文本缩放到适合的宽高
    private void setAddViewSize(TextView tvHint, ImageView ivAdd) {
        RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) tvHint.getLayoutParams();
        // The hint takes half the row width and the add icon is a square of half the row height,
        // e.g. width 400 and height 90 give a 200 px hint and a 45 px icon.
        textParam.width = width / 2;
        textParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tvHint.setLayoutParams(textParam);

        // 设置字体大小,根据条目的height进行设置
        tvHint.setTextSize(height / 3f + 5);
        tvHint.setPadding(0, 10, 0, 10);

        RelativeLayout.LayoutParams imagesParam = (RelativeLayout.LayoutParams) ivAdd.getLayoutParams();
        imagesParam.width = height / 2;
        imagesParam.height = height / 2;
        imagesParam.setMargins(0, 0, 5, 0);
        ivAdd.setLayoutParams(imagesParam);
    }

    /**
     * Every callback gets the tapped view and the row's current adapter position; onAddClick
     * always gets the last position, which equals the list size.
     */
    public interface OnItemClickerListener {
        void onDeleteClick(View view, int pos);
        void onUpClick(View view, int pos);
        void onDownClick(View view, int pos);
        void onAddClick(View view, int pos);
    }
}
