/*
 * Binds a list of aisle configuration records to RecyclerView rows that show aisle number, goods
 * image and name, price, capacity and disable time, and passes row clicks to an
 * OnItemClickListener with the row's adapter position. The public update methods replace or edit
 * records in infoList and store each changed record in adjustMap under its aisle number. They then
 * call notifyItemChanged with a string payload, and the payload overload of onBindViewHolder
 * refreshes only the matching views. The caller reads the collected edits back through
 * getCurAdjustAisleConfigInfo. All child view sizes and text sizes are computed from the width and
 * height given to the constructor.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.SaveImageFromGlide;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.GoodsBasicInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.GoodsBasicInfo;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AisleSetAdapter extends RecyclerView.Adapter<AisleSetAdapter.BodyViewHolder> {
    private Context mContext;
    /**
     * Row size in pixels as given by the caller; the inflated row is made width by height + 40,
     * and every child size below is a fraction of these two values.
     */
    private int height,width;
    /**
     * The constructor keeps the caller's list reference, so the set() calls in the update methods
     * also change the caller's list until emptyItem swaps in a new one.
     */
    private List<AisleConfigInfo> infoList;
    private OnItemClickListener listener;
    /**
     * Edited records keyed by aisle number; a later edit of the same aisle overwrites the earlier
     * entry, so the map holds one latest record per aisle. It is created on first use when the
     * constructor received null.
     */
    private Map<String , AisleConfigInfo> adjustMap;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
    /**
     * Each callback gets the clicked view and the holder's absolute adapter position read at click
     * time, not at bind time.
     */
    public interface OnItemClickListener{
        void onResetClick(View v, int position);
        void onAislePriceClick(View v, int position);
        void onAisleThresholdClick(View v, int position);
        void onAisleCapacityClick(View v, int position);
        void onAisleVarietyClick(View v, int position);
        void onGoodsSaleTaxClick(View v, int position);
        void onAgeLimitClick(View v, int position);
        void onGoodsDisableTimeClick(View v, int position);
        void onEmptyDisableTimeClick(View v, int position);
        void onMotorNumClick(View v, int position);
    }

    public AisleSetAdapter(Context mContext, int width, int height, List<AisleConfigInfo> infoList,Map<String , AisleConfigInfo> adjustMap) {
        this.mContext = mContext;
        this.width = width;
        this.height = height;
        this.infoList = infoList;
        this.adjustMap = adjustMap;
    }

    @Override
    public AisleSetAdapter.BodyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent discards the XML root's layout params, so explicit params
        // are set next. With height 200 the row becomes width by 240 px.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aisle_set_adapter_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height + 40));
        BodyViewHolder holder = new BodyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AisleSetAdapter.BodyViewHolder holder, int position) {
        // A null or empty list binds nothing; getItemCount already reports 0 in that case.
        if(infoList != null && infoList.size() > 0){
            // The record index comes from the holder's current absolute position rather than the
            // position argument.
            AisleConfigInfo info = infoList.get(holder.getAbsoluteAdapterPosition());
            setImageView(holder.getGoodsImage(),info.getGoodsImageNetPath());
            holder.getAisleNumContent().setText(info.getAisleNum());
            holder.getGoodsNameContent().setText(info.getGoodsName());
            // The currency symbol is read again on every bind, so a changed setting shows up on
            // the next rebind.
            String symbol = FileUtil.getSaveCurrency(mContext);
            // The rouble symbol is placed after the amount, other symbols before it
            if (!TextUtils.isEmpty(symbol) && symbol.equals("руб")) {
                // BigDecimal.valueOf keeps the double's decimal text and setScale rounds half up.
                // A price of 3.456 therefore shows as "3.46 руб", and with the symbol "$" the
                // other branch shows "$ 3.46".
                holder.getAislePriceContent().setText(BigDecimal.valueOf(info.getAislePrice()).setScale(2, RoundingMode.HALF_UP).toString() + " " + symbol);
            } else {
                holder.getAislePriceContent().setText(symbol + " " + BigDecimal.valueOf(info.getAislePrice()).setScale(2, RoundingMode.HALF_UP).toString());
            }
            holder.getAisleCapacityContent().setText(Integer.toString(info.getAisleCapacity()));
            // An empty string is written when there is no disable time, so a recycled row does not
            // keep the previous row's text.
            holder.getDisableTimeContent().setText(!TextUtils.isEmpty(info.getDisableTime())?info.getDisableTime():"");

            // Listeners are set again on every full bind and read the position only when clicked,
            // so a row that moved after binding still reports its current index.
            holder.getResetLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onResetClick(v,holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            holder.getAislePriceLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onAislePriceClick(v,holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            holder.getAisleCapacityLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onAisleCapacityClick(v,holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            holder.getDisableTimeLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onGoodsDisableTimeClick(v,holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            holder.getDisableTimeEmptyImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onEmptyDisableTimeClick(v,holder.getAbsoluteAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final AisleSetAdapter.BodyViewHolder holder, int position, List<Object> payloads) {
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else{
            AisleConfigInfo info = infoList.get(holder.getAbsoluteAdapterPosition());
            String symbol = FileUtil.getSaveCurrency(mContext);
            // The payload strings must match those sent by updateItem, updateGoodsInfo,
            // updateGoodsSaleTax and the two updateAllSameGoods methods; an unknown string leaves
            // the row untouched.
            if (payloads.get(0).equals("price")) {
                if (!TextUtils.isEmpty(symbol) && symbol.equals("руб")) {
                    holder.getAislePriceContent().setText(BigDecimal.valueOf(info.getAislePrice()).setScale(2, RoundingMode.HALF_UP).toString() + " " + symbol);
                } else {
                    holder.getAislePriceContent().setText(symbol + " " + BigDecimal.valueOf(info.getAislePrice()).setScale(2, RoundingMode.HALF_UP).toString());
                }
            } else if (payloads.get(0).equals("capacity")) {
                holder.getAisleCapacityContent().setText(Integer.toString(info.getAisleCapacity()));
            } else if (payloads.get(0).equals("threshold")) {

            } else if (payloads.get(0).equals("variety")) {

            } else if (payloads.get(0).equals("goodsInfo")) {
                // updateGoodsInfo also replaces the price, so the goodsInfo payload refreshes the
                // price text along with name and image.
                holder.getGoodsNameContent().setText(info.getGoodsName());
                setImageView(holder.getGoodsImage(),info.getGoodsImageNetPath());
                if (!TextUtils.isEmpty(symbol) && symbol.equals("руб")) {
                    holder.getAislePriceContent().setText(BigDecimal.valueOf(info.getAislePrice()).setScale(2, RoundingMode.HALF_UP).toString() + " " + symbol);
                } else {
                    holder.getAislePriceContent().setText(symbol + " " + BigDecimal.valueOf(info.getAislePrice()).setScale(2, RoundingMode.HALF_UP).toString());
                }
                getGoodsSaleTax(mContext,info.getGoodsCode());
            } else if (payloads.get(0).equals("goodsSaleTax")) {

            } else if (payloads.get(0).equals("ageLimit")) {

            } else if (payloads.get(0).equals("disable")) {
                holder.getDisableTimeContent().setText(!TextUtils.isEmpty(info.getDisableTime())?info.getDisableTime():"");
            } else if (payloads.get(0).equals("motor")) {

            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (infoList == null || infoList.size() <= 0) {
            return 0;
        } else {
            return infoList.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are not enabled here, so the default adapter behaviour applies.
        return super.getItemId(position);
    }

    public void emptyItem(){
        // A new list is assigned instead of clearing the current one, so the caller's list keeps
        // its records. adjustMap is left as it was.
        infoList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The position must be a valid index, because infoList.set throws otherwise. cmd 1 sends
     * price, 2 capacity, 3 threshold, 4 variety, 8 motor, and 18 or 27 send disable. Any other cmd
     * still stores the record but sends no notification.
     */
    public void updateItem(int position , int cmd , AisleConfigInfo info){
        if(info != null){
            if(infoList != null && infoList.size() > 0){
                infoList.set(position,info);
                if(adjustMap == null){
                    adjustMap = new HashMap<>();
                }
                adjustMap.put(info.getAisleNum(),info);

                if(cmd == 1){
                    notifyItemChanged(position,"price");
                }else if(cmd == 2){
                    notifyItemChanged(position,"capacity");
                }else if(cmd == 3){
                    notifyItemChanged(position,"threshold");
                }else if(cmd == 4){
                    notifyItemChanged(position,"variety");
                }else if(cmd == 8){
                    notifyItemChanged(position,"motor");
                }else if(cmd == 18 || cmd == 27){
                    notifyItemChanged(position,"disable");
                }
            }
        }
    }

    public void updateGoodsInfo(int position , GoodsBasicInfo info){
        // Only the lower bound is checked here; a position past the end makes infoList.get throw.
        if(position >= 0 && info != null){
            if(infoList != null && infoList.size() > 0){
                // The existing record is edited in place, so any other reference to it sees the
                // new goods data too.
                AisleConfigInfo aisleInfo = infoList.get(position);
                aisleInfo.setGoodsSpecification(info.getGoodsSpecification());
                aisleInfo.setGoodsName(info.getGoodsName());
                aisleInfo.setGoodsImageNetPath(info.getGoodsImageNetPath());
                // The price is copied from the first aisle already holding this goods id, or is 0
                // if none does. It is set before the goods code on the next line; otherwise the
                // edited aisle would match itself and keep its old price. Example: if aisle A1
                // holds goods 100 at 2.50 and goods 100 is chosen for A2, A2 gets 2.50.
                aisleInfo.setAislePrice(getSameGoodsPriceInAisleList(infoList,info.getGoodsIdCode()));
                aisleInfo.setGoodsCode(Long.toString(info.getGoodsIdCode()));
                // The stock count is reset to 0 for the newly assigned goods.
                aisleInfo.setAisleRepertory(0);
                // The age limit is taken from the database record of an aisle already configured
                // with this goods code, or is 0 when there is none.
                aisleInfo.setAgeLimit(getGoodsAgeLimit(mContext,Long.toString(info.getGoodsIdCode())));
                infoList.set(position,aisleInfo);
                if(adjustMap == null){
                    adjustMap = new HashMap<>();
                }
                adjustMap.put(aisleInfo.getAisleNum(),aisleInfo);
                notifyItemChanged(position,"goodsInfo");

            }
        }
    }

    /**
     * Every row whose goods code equals the argument gets its own goodsSaleTax notification, so
     * goods stocked in several aisles refresh in all of them.
     */
    public void updateGoodsSaleTax(String goodsCode){
        if(!TextUtils.isEmpty(goodsCode) && infoList != null && infoList.size() > 0){
            for(int i = 0 ; i < infoList.size() ; i ++){
                if(infoList.get(i).getGoodsCode().equals(goodsCode)){
                    notifyItemChanged(i,"goodsSaleTax");
                }
            }
        }
    }

    /**
     * Each incoming record replaces the first row with the same aisle number and triggers a price
     * rebind. Records whose aisle number is not in the list are ignored. The nested loops cost
     * incoming size times list size comparisons.
     */
    public void updateAllSameGoodsPrice(List<AisleConfigInfo> configInfoList){
        if(infoList == null || infoList.size() == 0 || configInfoList == null || configInfoList.size() == 0){

        }else{
            if(adjustMap == null){
                adjustMap = new HashMap<>();
            }
            for(int i = 0 ; i < configInfoList.size() ; i ++){
                AisleConfigInfo info = configInfoList.get(i);
                for(int j = 0 ; j < infoList.size() ; j++){
                    AisleConfigInfo aisleInfo = infoList.get(j);
                    if(info.getAisleNum().equals(aisleInfo.getAisleNum())){
                        infoList.set(j,info);
                        adjustMap.put(info.getAisleNum(),info);
                        notifyItemChanged(j,"price");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Works like updateAllSameGoodsPrice, but the notifications carry the ageLimit payload.
     */
    public void updateAllSameGoodsAgeLimit(List<AisleConfigInfo> configInfoList){
        if(infoList == null || infoList.size() == 0 || configInfoList == null || configInfoList.size() == 0){

        }else{
            if(adjustMap == null){
                adjustMap = new HashMap<>();
            }
            for(int i = 0 ; i < configInfoList.size() ; i ++){
                AisleConfigInfo info = configInfoList.get(i);
                for(int j = 0 ; j < infoList.size() ; j++){
                    AisleConfigInfo aisleInfo = infoList.get(j);
                    if(info.getAisleNum().equals(aisleInfo.getAisleNum())){
                        infoList.set(j,info);
                        adjustMap.put(info.getAisleNum(),info);
                        notifyItemChanged(j,"ageLimit");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the live map rather than a copy. It is null if the constructor got null and no
     * update method has run yet.
     */
    public Map<String , AisleConfigInfo> getCurAdjustAisleConfigInfo(){
        return adjustMap;
    }

    /**
     * An inner, non-static class, so the constructor can read the adapter's width and height when
     * it sizes the views.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView resetImage;
        ImageView goodsImage;
        TextView resetHint;
        TextView aisleNumHint;
        TextView aisleNumContent;
        TextView goodsNameHint;
        TextView goodsNameContent;

        TextView aislePriceHint;
        TextView aislePriceContent;

        TextView aisleCapacityHint;
        TextView aisleCapacityContent;
        LinearLayout resetLayout;
        RelativeLayout aislePriceLayout,aisleCapacityLayout,disableTimeLayout,disableParamLayout;
        TextView disableTimeHint,disableTimeContent;
        ImageView disableTimeEmptyImage;
        public BodyViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.aisle_set_item_adapter_layout);
            resetImage = (ImageView) view.findViewById(R.id.aisle_set_reselect_image);
            goodsImage = (ImageView) view.findViewById(R.id.aisle_set_goods_image);
            resetHint = (TextView) view.findViewById(R.id.aisle_set_reselect_content);
            aisleNumHint = (TextView) view.findViewById(R.id.aisle_set_name_hint);
            aisleNumContent = (TextView) view.findViewById(R.id.aisle_set_name_content);
            goodsNameHint = (TextView) view.findViewById(R.id.aisle_set_goods_name_hint);
            goodsNameContent = (TextView) view.findViewById(R.id.aisle_set_goods_name_content);

            aislePriceHint = (TextView) view.findViewById(R.id.aisle_set_price_hint);
            aislePriceContent = (TextView) view.findViewById(R.id.aisle_set_price_content);

            aisleCapacityHint = (TextView) view.findViewById(R.id.aisle_set_capacity_hint);
            aisleCapacityContent = (TextView) view.findViewById(R.id.aisle_set_capacity_content);

            resetLayout = (LinearLayout) view.findViewById(R.id.aisle_set_goods_reset_layout);
            aislePriceLayout = (RelativeLayout) view.findViewById(R.id.aisle_set_price_layout);
            aisleCapacityLayout = (RelativeLayout) view.findViewById(R.id.aisle_set_capacity_layout);

            disableTimeLayout = (RelativeLayout) view.findViewById(R.id.aisle_goods_disable_time_layout);
            disableTimeHint = (TextView) view.findViewById(R.id.aisle_goods_disable_time_hint);
            disableParamLayout = (RelativeLayout) view.findViewById(R.id.aisle_goods_disable_time_param_layout);
            disableTimeContent = (TextView) view.findViewById(R.id.aisle_goods_disable_time_content);
            disableTimeEmptyImage = (ImageView) view.findViewById(R.id.aisle_goods_disable_time_delete_image);
            // The cast requires itemLayout's parent in the layout file to be a LinearLayout. With
            // width 600 and height 200, the item becomes 560 by 208 px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            params.width = width - 5 * 8;
            params.height = height + 8;
            itemLayout.setLayoutParams(params);

            // The last argument picks hint and content heights. In setAisleInfoViewSize, 0 gives
            // height/8 for both and 1 gives height/4 for both. The disable row uses value 2, which
            // gives a height/4 hint and a fixed height/6 content.
            setOtherViewSize(resetImage,goodsImage,resetHint);
            setAisleInfoViewSize( aisleNumHint , aisleNumContent , 0);
            setAisleInfoViewSize( goodsNameHint , goodsNameContent , 1);
            setAisleInfoViewSize( aislePriceHint , aislePriceContent , 0);
            setAisleInfoDisableViewSize(disableTimeHint,disableParamLayout,disableTimeContent,disableTimeEmptyImage,2);
            setAisleInfoViewSize( aisleCapacityHint , aisleCapacityContent , 0);

        }
        public RelativeLayout getItemLayout() {
            return itemLayout;
        }

        public ImageView getResetImage() {
            return resetImage;
        }

        public ImageView getGoodsImage() {
            return goodsImage;
        }

        public TextView getResetHint() {
            return resetHint;
        }

        public TextView getAisleNumHint() {
            return aisleNumHint;
        }

        public TextView getAisleNumContent() {
            return aisleNumContent;
        }

        public TextView getGoodsNameHint() {
            return goodsNameHint;
        }

        public TextView getGoodsNameContent() {
            return goodsNameContent;
        }

        public TextView getAislePriceHint() {
            return aislePriceHint;
        }

        public TextView getAislePriceContent() {
            return aislePriceContent;
        }

        public TextView getAisleCapacityHint() {
            return aisleCapacityHint;
        }

        public TextView getAisleCapacityContent() {
            return aisleCapacityContent;
        }
        public RelativeLayout getAislePriceLayout(){
            return aislePriceLayout;
        }

        public LinearLayout getResetLayout() {
            return resetLayout;
        }

        public RelativeLayout getAisleCapacityLayout() {
            return aisleCapacityLayout;
        }

        public RelativeLayout getDisableTimeLayout() {
            return disableTimeLayout;
        }

        public TextView getDisableTimeHint() {
            return disableTimeHint;
        }

        public TextView getDisableTimeContent() {
            return disableTimeContent;
        }

        public ImageView getDisableTimeEmptyImage() {
            return disableTimeEmptyImage;
        }
    }

    private void setImageView(ImageView goodsImage,String imagePath){
        // The local file name is the last path segment of the image path, so "a/b/c.png" maps to
        // GOODS_IMAGE_PATH + "/c.png". A path without slashes is used whole as the file name.
        String realPath = FileUtil.GOODS_IMAGE_PATH + "/" + imagePath.split("/")[imagePath.split("/").length-1];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 decodes the file at half its width and height, which uses a quarter
        // of the pixel memory.
        options.inSampleSize = 2;
        File file = new File(realPath);
        if(file.exists()){
            // Any Glide request still pending on this recycled view is cleared first, so it cannot
            // later replace the locally decoded bitmap.
            Glide.with(mContext).clear(goodsImage);
            Bitmap bitmap = BitmapFactory.decodeFile(realPath,options);
            goodsImage.setImageBitmap(bitmap);
        }else{
            // When no local copy exists, Glide loads the image from the given path straight into
            // the view.
            Glide.with(mContext).load(imagePath).into(goodsImage);
            SaveImageFromGlide.saveImage(imagePath,mContext);
        }
    }

    /**
     * Returns the price of the first aisle whose goods code equals the id's decimal text, or 0
     * when the list is empty or has no match.
     */
    private double getSameGoodsPriceInAisleList(List<AisleConfigInfo> aisleList , long curSelectGoodsId){
        double _Price = 0;
        if(aisleList == null || aisleList.size() == 0){
            return _Price;
        }else{
            for(int i = 0 ; i < aisleList.size() ; i++){
                if(aisleList.get(i).getGoodsCode().equals(Long.toString(curSelectGoodsId))){
                    return aisleList.get(i).getAislePrice();
                }
            }
            return _Price;
        }
    }

    /**
     * Static lookup against the goods table. It returns 0.0 when the context is null, the code is
     * empty, or no record has that code, and it creates a new GoodsBasicInfoOperation on each
     * call.
     */
    public static double getGoodsSaleTax(Context mContext , String curSelectGoodsCode){
        double tax = 0.0;
        if(mContext != null && !TextUtils.isEmpty(curSelectGoodsCode)){
            GoodsBasicInfoOperation goodsBasicInfoOperation = new GoodsBasicInfoOperation(mContext);
            GoodsBasicInfo info = goodsBasicInfoOperation.queryGoodsBasicInfoWithGoodsCode(curSelectGoodsCode);
            if( info != null){
                tax = info.getGoodsTax();
            }
        }
        return tax;
    }

    /**
     * Reads the age limit of the first aisle configuration stored with this goods code, defaulting
     * to 0. It opens a new AisleConfigInfoOperation on each call.
     */
    public static int getGoodsAgeLimit(Context mContext , String curSelectGoodsCode){
        int age = 0;
        if(mContext != null && !TextUtils.isEmpty(curSelectGoodsCode)){
            AisleConfigInfoOperation aisleConfigInfoOperation = new AisleConfigInfoOperation(mContext);
            List<AisleConfigInfo> aisleConfigInfos = aisleConfigInfoOperation.queryAllAisleConfigInfoWithGoodsCode(curSelectGoodsCode);
            if(aisleConfigInfos != null && aisleConfigInfos.size() > 0){
                age = aisleConfigInfos.get(0).getAgeLimit();
            }
        }
        return age;
    }

    /**
     * With height 160 the reset icon becomes 30 by 20 px and the goods image 140 by 160 px. The
     * reset hint wraps its text, keeps a 20 px right margin, and uses width/40 sp as its text
     * size.
     */
    private void setOtherViewSize(ImageView resetImage ,ImageView goodsImage, TextView resetHint){
        LinearLayout.LayoutParams resetImageParams = (LinearLayout.LayoutParams) resetImage.getLayoutParams();
        resetImageParams.width = height * 3 / 16;
        resetImageParams.height = height / 8;
        resetImage.setLayoutParams(resetImageParams);

        LinearLayout.LayoutParams resetHintParams = (LinearLayout.LayoutParams) resetHint.getLayoutParams();
        resetHintParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        resetHintParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        resetHintParams.setMargins(0,0,20,0);
        resetHint.setLayoutParams(resetHintParams);
        resetHint.setTextSize( (float) (3 * width) / 120);

        RelativeLayout.LayoutParams goodsImageParams = (RelativeLayout.LayoutParams) goodsImage.getLayoutParams();
        goodsImageParams.width = height - 20;
        goodsImageParams.height = height ;
        goodsImage.setLayoutParams(goodsImageParams);


    }

    /**
     * The hint is width/6 + 10 px wide and the content fills the remaining width. Text sizes are
     * in sp: with width 720, the hint is 130 px wide with 16 sp text and the content uses 18 sp.
     * layoutNum 3 would give a height/8 hint and height/4 content.
     */
    private void setAisleInfoViewSize(TextView Hint ,TextView content, int layoutNum){
        RelativeLayout.LayoutParams goodsNameHintParams = (RelativeLayout.LayoutParams) Hint.getLayoutParams();
        goodsNameHintParams.width = width / 6 + 10;
        if(layoutNum == 1 || layoutNum == 2){
            goodsNameHintParams.height = height / 4;
        }else {
            goodsNameHintParams.height = height /  8;
        }
        Hint.setLayoutParams(goodsNameHintParams);
        Hint.setTextSize((float) (8 * width) / 360);

        RelativeLayout.LayoutParams goodsNameContentParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
        goodsNameContentParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        if(layoutNum == 1 || layoutNum == 3){
            goodsNameContentParams.height = height / 4;
        }else {
            goodsNameContentParams.height = height / 8;
        }
        content.setLayoutParams(goodsNameContentParams);
        content.setTextSize(  (float) (3 * width) / 120);

    }

    /**
     * Hint sizing matches setAisleInfoViewSize. The delete icon is a square of height/6 and the
     * content is height/6 tall, so with height 180 both are 30 px. The surrounding param layout
     * wraps its height around them.
     */
    private void setAisleInfoDisableViewSize(TextView Hint , RelativeLayout paramLayout ,TextView content,ImageView emptyImage, int layoutNum){
        RelativeLayout.LayoutParams goodsNameHintParams = (RelativeLayout.LayoutParams) Hint.getLayoutParams();
        goodsNameHintParams.width = width / 6 + 10;
        if(layoutNum == 1 || layoutNum == 2){
            goodsNameHintParams.height = height / 4;
        }else {
            goodsNameHintParams.height = height /  8;
        }
        Hint.setLayoutParams(goodsNameHintParams);
        Hint.setTextSize((float) (8 * width) / 360);
        RelativeLayout.LayoutParams paramLayoutParams = (RelativeLayout.LayoutParams) paramLayout.getLayoutParams();
        paramLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        paramLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        paramLayout.setLayoutParams(paramLayoutParams);

        RelativeLayout.LayoutParams emptyImageParams = (RelativeLayout.LayoutParams) emptyImage.getLayoutParams();
        emptyImageParams.width = height/6;
        emptyImageParams.height = height/6;
        emptyImage.setLayoutParams(emptyImageParams);

        RelativeLayout.LayoutParams goodsNameContentParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
        goodsNameContentParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        goodsNameContentParams.height = height / 6;

        content.setLayoutParams(goodsNameContentParams);
        content.setTextSize(  (float) (3 * width) / 120);

    }
}
