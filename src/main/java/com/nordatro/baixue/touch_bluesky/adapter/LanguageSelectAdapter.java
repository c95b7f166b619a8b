/*
 * Lists selectable languages as RecyclerView items, each showing the language name. The current
 * language gets the clicked background and white text; all other languages get the unclicked
 * background and black text. The initial selection comes from LanguageUtil.getLocalSetLanguage,
 * not from the list. A click only reports the code and position to the listener.
 * updateSelectLanguage moves the highlight by notifying the new and previous positions with
 * "click" and "resume" payloads. The payload onBindViewHolder turns these into a background and
 * text colour change without a full rebind.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.constant.LanguageConstant;
import com.nordatro.baixue.touch_bluesky.util.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectAdapter extends RecyclerView.Adapter<LanguageSelectAdapter.BodyViewHolder> {
    private Context mContext;
    private int width,height;
    /**
     * curSelectLanguage decides which item is highlighted. preSelectLanguage keeps the previous
     * value so its item can be reset; it starts empty.
     */
    private String curSelectLanguage;
    private String preSelectLanguage;
    private List<String> languageList;

    public interface OnLanguageSelectListener {
        void onLanguageClick(View view, int position, String code);
    }

    private LanguageSelectAdapter.OnLanguageSelectListener listener;

    public void setOnLanguageSelectListener(LanguageSelectAdapter.OnLanguageSelectListener listener) {
        this.listener = listener;
    }

    //构造方法
    public LanguageSelectAdapter(Context mContext,int width,int height,List<String> languageList) {
        this.mContext = mContext;
        this.width = width;
        this.height = height;
        preSelectLanguage = "";
        // If the stored language is not in the list, no item starts highlighted.
        curSelectLanguage = LanguageUtil.getLocalSetLanguage(mContext);
        this.languageList = new ArrayList<>();
        // A non-empty list is kept by reference, not copied; a null or empty one leaves an empty
        // list and zero items.
        if(languageList != null && languageList.size() > 0) {
            this.languageList = languageList;
        }
    }

    @NonNull
    @Override
    public LanguageSelectAdapter.BodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_select_item_adapter_layout,null);
        // Inflating with a null parent drops the root's XML size, so the cell size is set here.
        view.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageSelectAdapter.BodyViewHolder holder, int position) {
        if(languageList != null && languageList.size() > 0) {
            String languageCode = languageList.get(holder.getAbsoluteAdapterPosition());
            // The background and the text colour both follow whether this code equals
            // curSelectLanguage. setLanguageContent gets the same comparison, so the two always
            // agree.
            if (!languageCode.equals(curSelectLanguage)) {
                holder.getLanguageItemLayout().setBackgroundResource(R.drawable.language_unclick_bg);
            } else {
                holder.getLanguageItemLayout().setBackgroundResource(R.drawable.language_click_bg);
            }
            setLanguageContent(holder.getLanguageContent(),languageCode,languageCode.equals(curSelectLanguage));
            holder.getLanguageItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The code is captured at bind time, while the position is read when the
                        // click happens.
                        listener.onLanguageClick(v,holder.getAbsoluteAdapterPosition(),languageCode);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageSelectAdapter.BodyViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise the first payload picks a redraw of
        // only the background, name and text colour, with the code looked up again by the position
        // argument. For example, "click" at position 1 gives the second code the clicked
        // background and white text.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }else {
            String payload = (String)payloads.get(0);
            if (!TextUtils.isEmpty(payload) && payload.equals("click")) {
                holder.getLanguageItemLayout().setBackgroundResource(R.drawable.language_click_bg);
                setLanguageContent(holder.getLanguageContent(),languageList.get(position),true);
            } else if (!TextUtils.isEmpty(payload) && payload.equals("resume")) {
                holder.getLanguageItemLayout().setBackgroundResource(R.drawable.language_unclick_bg);
                setLanguageContent(holder.getLanguageContent(),languageList.get(position),false);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(languageList != null && languageList.size() > 0) {
            return languageList.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Empty codes are ignored. The old current value moves into preSelectLanguage first, so its
     * position can still be looked up. Any code not in the list maps to position 0.
     */
    public void updateSelectLanguage(String newLanguageCode) {
        if (!TextUtils.isEmpty(newLanguageCode)) {
            preSelectLanguage = curSelectLanguage;
            curSelectLanguage = newLanguageCode;
            notifyItemChanged(getLanguagePosition(newLanguageCode),"click");
            notifyItemChanged(getLanguagePosition(preSelectLanguage),"resume");
        }
    }

    /**
     * Linear search that returns the first index whose code equals the argument. An empty
     * argument, an empty list, or an unmatched code all give 0.
     */
    private int getLanguagePosition(String languageCode) {
        int position = 0;
        if (!TextUtils.isEmpty(languageCode) && languageList != null && languageList.size() > 0) {
            for (int i = 0;i < languageList.size();i++) {
                String language = languageList.get(i);
                if (language.equals(languageCode)){
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout languageItemLayout;
        private ImageView languageImage;
        private TextView languageContent;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            languageItemLayout = (LinearLayout)itemView.findViewById(R.id.language_select_item_layout);
            languageImage = (ImageView)itemView.findViewById(R.id.language_select_image);
            languageContent = (TextView)itemView.findViewById(R.id.language_select_content);

            // The item background is 4 px narrower and 2 px shorter than the cell, and the text is
            // 4 px narrower and 6 px shorter. A 200 by 70 cell gives a 196 by 68 background and
            // 196 by 64 text. Both casts assume LinearLayout parents.
            LinearLayout.LayoutParams languageParams = (LinearLayout.LayoutParams)languageItemLayout.getLayoutParams();
            languageParams.width = width - 4;
            languageParams.height = height - 2;
            languageItemLayout.setLayoutParams(languageParams);

            LinearLayout.LayoutParams languageContentParams = (LinearLayout.LayoutParams)languageContent.getLayoutParams();
            languageContentParams.width = width - 4;
            languageContentParams.height = height - 6;
            languageContent.setLayoutParams(languageContentParams);

            // Text size is height / 3.5 read as sp, so a height of 70 gives 20.
            languageContent.setTextSize(height / 3.5f);
        }

        public LinearLayout getLanguageItemLayout() {
            return languageItemLayout;
        }

        public TextView getLanguageContent() {
            return languageContent;
        }
    }

    /**
     * Maps a language code to one of the mipmap resources gb, cn, th, ru or fr, using gb for an
     * empty or unrecognised code.
     */
    private int getImageResource(String code,boolean select) {
        int image = R.mipmap.gb;
        if (TextUtils.isEmpty(code)) {
            image = R.mipmap.gb;
        } else {
            if (code.equals(LanguageConstant.ENGLISH)) {
                image = R.mipmap.gb;
            } else if (code.equals(LanguageConstant.CHINESE)) {
                image = R.mipmap.cn;
            }else if (code.equals(LanguageConstant.THAI)) {
                image = R.mipmap.th;
            }else if (code.equals(LanguageConstant.RUSSIAN)) {
                image = R.mipmap.ru;
            }else if (code.equals(LanguageConstant.FRENCH)) {
                image = R.mipmap.fr;
            }else {
                image = R.mipmap.gb;
            }
        }
        return image;
    }

    /**
     * A null view does nothing. An empty or unrecognised code is labelled with the English name.
     */
    private void setLanguageContent(TextView view,String code,boolean select) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.setText(mContext.getString(R.string.english));
        } else {
            if (code.equals(LanguageConstant.ENGLISH)) {
                view.setText(mContext.getString(R.string.english));
            } else if (code.equals(LanguageConstant.CHINESE)) {
                view.setText(mContext.getString(R.string.chinese));
            }else if (code.equals(LanguageConstant.FRENCH)) {
                view.setText(mContext.getString(R.string.french));
            }else if (code.equals(LanguageConstant.RUSSIAN)) {
                view.setText(mContext.getString(R.string.russian));
            }else if (code.equals(LanguageConstant.THAI)) {
                view.setText(mContext.getString(R.string.thai));
            }else {
                view.setText(mContext.getString(R.string.english));
            }
        }
        // White text is used for the selected item, which sits on the clicked background; black is
        // used otherwise, so recycled views never keep the wrong colour.
        if (select) {
            view.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            view.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }
}
