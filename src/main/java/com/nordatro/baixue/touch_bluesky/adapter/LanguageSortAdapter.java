/*
 * Shows an ordered list of language codes as rows, each with a label and up and down arrows, so
 * the order can be changed. Each arrow click passes the row's current adapter position to the
 * registered listener. upMovePayWay and downMovePayWay swap neighbouring entries in the same list
 * object the constructor received and notify RecyclerView of the change. getCurSortLanguage hands
 * that same list back, so it always reflects the latest swaps. Row and inner view sizes all come
 * from the width and height passed at construction.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.constant.LanguageConstant;

import java.util.List;

/**
 * 语言排序适配器
 **/
public class LanguageSortAdapter extends RecyclerView.Adapter<LanguageSortAdapter.BodyViewHolder> {

    /**
     * Used only to resolve the localized language names in getShowLanguageValue.
     */
    private Context mContext;
    /**
     * Pixel size of one row; height also sets the arrow size and the label text size in
     * setLanguageViewSize.
     */
    private int width,height;
    /**
     * The caller's list itself, not a copy, so swaps here change it in place; null or empty gives
     * zero rows.
     */
    private List<String> languageSortList;
    /**
     * May stay null, in which case arrow clicks do nothing.
     */
    private LanguageSortAdapter.OnItemClickerListener listener;

    public LanguageSortAdapter(Context context, int width, int height, List<String> sortList) {
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.languageSortList = sortList;
    }

    public void setOnItemClickerListener(LanguageSortAdapter.OnItemClickerListener listener) {
        this.listener = listener;
    }


    @Override
    public BodyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own size, so the fixed width and
        // height are set on the next line.
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_sort_adapter_layout, null);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        return new BodyViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(final BodyViewHolder holder, int position) {
        if(languageSortList != null && languageSortList.size() > 0) {
            // An unrecognized or empty code binds an empty label, because getShowLanguageValue
            // returns "" for it.
            holder.getLanguageValue().setText(getShowLanguageValue(languageSortList.get(holder.getAbsoluteAdapterPosition())));
            // The position is read again at click time rather than captured at bind, so it stays
            // correct after a move shifts this row.
            holder.getUp().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUpClick(v, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            holder.getDown().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDownClick(v, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // A null or empty list reports no rows, which keeps onBindViewHolder from being called.
        if(languageSortList != null && languageSortList.size() > 0) {
            return languageSortList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Inner class, so it reads the adapter's width and height when sizing its views.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout languageLayout;
        ImageView up;
        ImageView down;
        TextView languageValue;

        public BodyViewHolder(View itemView) {
            super(itemView);

            //初始化item对象
            languageLayout = itemView.findViewById(R.id.language_sort_content_layout);
            languageValue = itemView.findViewById(R.id.language_sort_name);
            up = itemView.findViewById(R.id.language_sort_up);
            down = itemView.findViewById(R.id.language_sort_down);
            // Sizing runs once per created holder, not on every bind.
            setLanguageViewSize(languageLayout,languageValue,up,down);
        }

        public RelativeLayout getLanguageLayout() {
            return languageLayout;
        }

        public TextView getLanguageValue() {
            return languageValue;
        }

        public ImageView getUp() {
            return up;
        }

        public ImageView getDown() {
            return down;
        }
    }

    /**
     * 实现条目点击接口
     */
    public interface OnItemClickerListener {
        /**
         * Both callbacks receive the row's absolute adapter position at the moment of the click.
         */
        void onUpClick(View view, int position);
        void onDownClick(View view, int position);
    }

    /**
     * 上移语言项
     */
    public void upMovePayWay(int pos) {
        // pos is expected to lie between 1 and size minus 1; 0 returns with no change. Example:
        // [zh, en, fr] with pos 2 becomes [zh, fr, en], notifyItemMoved(2, 1) animates the move,
        // and notifyItemRangeChanged(1, 2) rebinds rows 1 and 2 so their labels match the list.
        if(languageSortList != null && languageSortList.size() > 0) {
            if(pos == 0) {
                return;
            }
            String value = languageSortList.get(pos - 1);
            languageSortList.set((pos - 1),languageSortList.get(pos));
            languageSortList.set(pos,value);
            notifyItemMoved(pos,(pos - 1));
            notifyItemRangeChanged((pos - 1),2);
        }
    }

    /**
     * 下移语言项
     */
    public void downMovePayWay(int pos) {
        // The last index returns with no change. Example: [zh, en, fr] with pos 0 becomes [en, zh,
        // fr], then notifyItemMoved(0, 1) and notifyItemRangeChanged(0, 2) refresh both swapped
        // rows.
        if(languageSortList != null && languageSortList.size() > 0) {
            if(pos == (languageSortList.size() - 1)) {
                return;
            }
            String value = languageSortList.get(pos + 1);
            languageSortList.set((pos + 1),languageSortList.get(pos));
            languageSortList.set(pos,value);
            notifyItemMoved(pos,(pos + 1));
            notifyItemRangeChanged(pos,2);
        }
    }


    /**
     * 得到当前排序
     * @return
     */
    public List<String> getCurSortLanguage() {
        // Returns the live list, so later moves keep changing what the caller holds; it is null if
        // the adapter was built with null.
        return languageSortList;
    }

    /**
     * 获取代表的语言值
     *
     * @param languageValue
     * @return
     */
    private String getShowLanguageValue(String languageValue) {
        // A known code is shown as its localized name followed by the code in parentheses; null,
        // empty or any other code gives an empty string.
        if(!TextUtils.isEmpty(languageValue)) {
            if (languageValue.equals(LanguageConstant.FRENCH)) {
                return mContext.getString(R.string.french) + "(" + LanguageConstant.FRENCH + ")";
            } else if (languageValue.equals(LanguageConstant.RUSSIAN)) {
                return mContext.getString(R.string.russian) + "(" + LanguageConstant.RUSSIAN + ")";
            } else if (languageValue.equals(LanguageConstant.THAI)) {
                return mContext.getString(R.string.thai) + "(" + LanguageConstant.THAI + ")";
            } else if (languageValue.equals(LanguageConstant.CHINESE)) {
                return mContext.getString(R.string.chinese) + "(" + LanguageConstant.CHINESE + ")";
            } else if (languageValue.equals(LanguageConstant.ENGLISH)) {
                return mContext.getString(R.string.english) + "(" + LanguageConstant.ENGLISH + ")";
            }
        }
        return "";
    }

    /**
     * 设置语言的控件的大小
     *
     * @param layout
     */
    private void setLanguageViewSize(RelativeLayout layout,TextView language,ImageView up,ImageView down) {

        // The casts assume the layout puts the content layout inside a LinearLayout and the arrows
        // and label inside a RelativeLayout; any other parent type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = width;
        // 10 px shorter than the row, which leaves a gap between rows.
        layoutParams.height = height - 10;
        layout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams upParams = (RelativeLayout.LayoutParams) up.getLayoutParams();
        // Integer division runs first, so height 100 gives 60 px arrows and height 52 gives 30 px.
        upParams.width = (height / 5) * 3;
        upParams.height = (height / 5) * 3;
        upParams.setMargins(0,0,10,0);
        up.setLayoutParams(upParams);
        up.setPadding(5,5,5,5);

        RelativeLayout.LayoutParams downParams = (RelativeLayout.LayoutParams) down.getLayoutParams();
        downParams.width = (height / 5) * 3;
        downParams.height = (height / 5) * 3;
        downParams.setMargins(10,0,10,0);
        down.setLayoutParams(downParams);
        down.setPadding(5,5,5,5);

        RelativeLayout.LayoutParams languageParams  = (RelativeLayout.LayoutParams) language.getLayoutParams();
        languageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        languageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        languageParams.setMargins(5,0,5,0);
        language.setLayoutParams(languageParams);
        // The one-argument setTextSize uses sp, so height 60 gives 25 sp.
        language.setTextSize((height / 3) + 5);

    }

}
