/*
 * Binds a list of merged goods to fixed-size grid cells in a RecyclerView, showing each good's
 * image, name, specification, formatted price, an availability hint and a promotion badge. Sizes
 * and margins are set once per view holder from the cell width and height, while each bind reloads
 * the content, background, grayscale state and click listeners. Promotion choice runs through
 * static helpers: getUsedPromotion keeps promotions that name the good or "all", getPromotion
 * folds them through checkPromotion and checkPromotionPriority by rank, and aisle-based checks
 * decide whether gift or combination offers can be met. Sale-control bans come from a static field
 * shared by every instance and by those helpers. Update methods replace data and trigger either
 * full or payload-only rebinds.
 */
package com.nordatro.baixue.touch_bluesky.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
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
import com.nordatro.baixue.touch_bluesky.MainActivity;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.GoodsUsingCheckUtil;
import com.nordatro.baixue.touch_bluesky.util.SaveImageFromGlide;
import com.nordatro.baixue.touch_bluesky.view.SlantedTextView;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoodsListItemAdapter extends RecyclerView.Adapter<GoodsListItemAdapter.BodyViewHolder> {

    /**
     * Used for strings, preferences, Glide and database queries; checkItemBg returns early when it
     * is null.
     */
    private Context mContext;

    /**
     * Cell width in pixels; holder layout sizes derive from it, e.g. buttons take width / 2 - 20
     * in normal size.
     */
    private int width;

    /**
     * Cell height in pixels; drives button height (height / 9) and most text sizes.
     */
    private int height;

    /**
     * Selects between two hard-coded sets of widths, margins and text offsets in the layout
     * helpers; the non-normal set is tighter.
     */
    private boolean isNormalSize;

    /**
     * When false, the add-to-cart button is GONE after each full bind; payload binds do not touch
     * its visibility.
     */
    private boolean isOpenCartFunction;

    /**
     * Static so the static promotion helpers can read it: every adapter instance shares the last
     * value set by a constructor or updateSaleControlInfo, and a null value means no good is
     * banned.
     */
    private static SaleControlInfo usedSaleControlInfo;

    /**
     * Forwarded to the promotion checks; when false, aisle lists pass through
     * MainActivity.dealAisleInfoListWithNormalMode before availability is tested.
     */
    private boolean isTwelveMode;

    /**
     * May be null; getUsedPromotion then returns null and no badge is shown.
     */
    private List<PromotionInfo> usedPromotionList;

    /**
     * Backing list indexed by adapter position; updateMergedGoods and removeMergedGoods edit it in
     * place, so it must be mutable when those are called.
     */
    private List<MergedGoodsInfo> mergedInfo;

    /**
     * Null until setOnItemClickListener; click handlers read it at click time, so setting it later
     * still reaches rows that are already bound.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list is replaced by a fresh ArrayList, while a non-empty list is kept by
     * reference, so later edits by either side are shared. saleInfo overwrites the static control
     * info seen by every instance.
     */
    public GoodsListItemAdapter(Context context, int width, int height, boolean isNormalSize, boolean isOpenCartFunction, boolean isTwelveMode, List<MergedGoodsInfo> mergedInfo, SaleControlInfo saleInfo, List<PromotionInfo> promotionList) {
        mContext = context;
        this.width = width;
        this.height = height;
        this.isNormalSize = isNormalSize;
        this.isTwelveMode = isTwelveMode;
        this.isOpenCartFunction = isOpenCartFunction;
        this.mergedInfo = new ArrayList<>();
        if (mergedInfo != null && !mergedInfo.isEmpty()) {
            this.mergedInfo = mergedInfo;
        }
        this.usedPromotionList = promotionList;
        usedSaleControlInfo = saleInfo;
    }

    @Override
    public BodyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the root's XML layout params, so the next line sets
        // explicit width-by-height params; the holder constructor then sizes the inner views.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.goods_list_item_adapter_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BodyViewHolder holder, int position) {
        // The background path is re-read from preferences on every bind, so a changed background
        // shows up after any rebind such as notifyDataSetChanged.
        checkItemBg(holder.getItemLayout());
        if (mergedInfo != null && !mergedInfo.isEmpty()) {
            // Indexes by the holder's current absolute position rather than the position argument.
            MergedGoodsInfo info = mergedInfo.get(holder.getAbsoluteAdapterPosition());
            // Null when no promotion applies or the good is banned; the same object is captured by
            // the buy click handler below.
            final PromotionInfo promotion = getUsedPromotion(mContext, usedPromotionList, info, isTwelveMode);
            // 其他信息
            setImageView(holder.getGoodsImage(), info.getGoodsImagePath());
            // Must run on every bind: it resets the color filter and hint, which a recycled holder
            // may still carry from another good.
            setGoodStateImage(holder.getGoodsImage(), holder.getErrorHint(), info);
            // Labels are re-read from resources on each bind, which is what lets changeLanguage
            // work with a plain full refresh.
            holder.getBuy().setText(mContext.getString(R.string.buy));
            holder.getAddCart().setText(mContext.getString(R.string.add_cart_hint));
            if (isOpenCartFunction) {
                holder.getAddCart().setVisibility(View.VISIBLE);
            } else {
                holder.getAddCart().setVisibility(View.GONE);
            }
            //促销内容
            holder.getPromotionContent().setText(mContext.getString(R.string.promotion));
            // The badge text is fixed; only its visibility depends on the chosen promotion.
            if (promotion != null) {
                holder.getPromotionLayout().setVisibility(View.VISIBLE);
            } else {
                holder.getPromotionLayout().setVisibility(View.GONE);
            }
            // 商品信息
            holder.getGoodsName().setText(info.getGoodsName());
            holder.getGoodsSpecification().setText(info.getGoodsSpecification());
            // For the currency "руб" the symbol follows the amount; otherwise it precedes it with
            // a space. The price is rounded half-up to two places, e.g. 3.5 becomes "3.50" and
            // 2.005 becomes "2.01".
            String currency = FileUtil.getSaveCurrency(mContext);
            if (!TextUtils.isEmpty(currency) && currency.equals("руб")) {
                holder.getGoodsPrice().setText(BigDecimal.valueOf(info.getGoodsPrice()).setScale(2, RoundingMode.HALF_UP).toString() + " " + currency);
            } else {
                holder.getGoodsPrice().setText(currency + " " + BigDecimal.valueOf(info.getGoodsPrice()).setScale(2, RoundingMode.HALF_UP).toString());
            }
            // Listeners are replaced on every bind so each one holds the promotion chosen for this
            // bind; the position is read when tapped, so it stays correct after removals shift
            // rows.
            holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBuy(view, holder.getAbsoluteAdapterPosition(), promotion);
                    }
                }
            });
            // The add-cart callback carries no promotion, only the row position.
            holder.getAddCart().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAdCart(view, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final BodyViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind; any payload, such as the "change" sent by
        // updateMergedGoods, refreshes only the grayscale state, hint, promotion badge and
        // listeners, leaving image, name and price as they were.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Unlike the full bind, this indexes by the position argument.
            MergedGoodsInfo info = mergedInfo.get(position);
            final PromotionInfo promotion = getUsedPromotion(mContext, usedPromotionList, info, isTwelveMode);
            setGoodStateImage(holder.getGoodsImage(), holder.getErrorHint(), info);
            //促销内容
            if (promotion != null) {
                holder.getPromotionLayout().setVisibility(View.VISIBLE);
            } else {
                holder.getPromotionLayout().setVisibility(View.GONE);
            }
            // The promotion may differ with the new data, so listeners are rebuilt to capture the
            // current one.
            holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBuy(view, holder.getAbsoluteAdapterPosition(), promotion);
                    }
                }
            });
            holder.getAddCart().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAdCart(view, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null or empty data yields zero rows, so no bind runs.
        if (mergedInfo != null && !mergedInfo.isEmpty()) {
            return mergedInfo.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the base class default, which is NO_ID.
        return super.getItemId(position);
    }

    /**
     * Replaces both the static control info, seen by every instance, and the data list, then
     * rebinds all rows because any good may become banned or lose its promotion. A null list is
     * tolerated by getItemCount and simply shows nothing.
     */
    public void updateSaleControlInfo(SaleControlInfo saleControlInfo, List<MergedGoodsInfo> mergedInfo) {
        usedSaleControlInfo = saleControlInfo;
        this.mergedInfo = mergedInfo;
        notifyDataSetChanged();
    }

    /**
     * Any row's promotion may change, so every row is rebound.
     */
    public void updatePromotionInfo(List<PromotionInfo> promotionList) {
        usedPromotionList = promotionList;
        notifyDataSetChanged();
    }

    /**
     * Works because bind reads every label from resources; a full refresh re-fetches them in the
     * current locale.
     */
    public void changeLanguage() {
        notifyDataSetChanged();
    }

    /**
     * Finds the first row with the same goods code, swaps in the new object and requests a payload
     * bind, so only the state and promotion parts are redrawn; without a match nothing happens.
     */
    public void updateMergedGoods(MergedGoodsInfo info) {
        if (info != null && mergedInfo != null && mergedInfo.size() > 0) {
            for (int i = 0; i < mergedInfo.size(); i++) {
                if (info.getGoodsCode().equals(mergedInfo.get(i).getGoodsCode())) {
                    mergedInfo.set(i, info);
                    notifyItemChanged(i, "change");
                    break;
                }
            }
        }
    }

    /**
     * Removal is announced, the entry dropped, then every following row is marked changed so it
     * rebinds. Example: with five rows and a match at index 1, the list shrinks to four and rows 1
     * to 3 are refreshed. Only the first match is removed.
     */
    public void removeMergedGoods(MergedGoodsInfo info) {
        if (info != null && mergedInfo != null && mergedInfo.size() > 0) {
            for (int i = 0; i < mergedInfo.size(); i++) {
                if (info.getGoodsCode().equals(mergedInfo.get(i).getGoodsCode())) {
                    notifyItemRemoved(i);
                    mergedInfo.remove(i);
                    notifyItemRangeChanged(i, mergedInfo.size() - i);
                    break;
                }
            }
        }
    }

    /**
     * Maps the image to a local copy by its last path segment, e.g. "img/goods/a.png" becomes
     * GOODS_IMAGE_PATH + "/a.png". A local file is decoded with inSampleSize 2, halving each
     * dimension; otherwise Glide loads the original path with a placeholder and
     * SaveImageFromGlide.saveImage is called with it.
     */
    private void setImageView(ImageView imageView, String path) {
        String newPath = FileUtil.GOODS_IMAGE_PATH + "/" + path.split("/")[path.split("/").length - 1];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        if (new File(newPath).exists()) {
            // Cancels any Glide load still pending for this recycled view, which could otherwise
            // overwrite the bitmap set below.
            Glide.with(mContext).clear(imageView);
            Bitmap bm = BitmapFactory.decodeFile(newPath, options);
            imageView.setImageBitmap(bm);
        } else {
            Glide.with(mContext).load(path).placeholder(R.mipmap.default_goods_image).into(imageView);
            SaveImageFromGlide.saveImage(path, mContext);
        }
    }

    /**
     * A good that GoodsUsingCheckUtil reports unusable, or that the sale control bans, is shown at
     * 20 percent saturation with a hint: sold out when isAllEmpty is true, a disabled message
     * otherwise. Null info leaves the views untouched.
     */
    private void setGoodStateImage(ImageView goodImage, TextView errorHint, MergedGoodsInfo info) {
        if (info != null) {
            GoodsUsingCheckUtil util = new GoodsUsingCheckUtil(mContext, info.getGoodsInfo());
            if (!util.canUsed() || isGoodsBanMode(info.getGoodsCode(), usedSaleControlInfo)) {
                errorHint.setVisibility(View.VISIBLE);
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0.2f);
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                goodImage.setColorFilter(colorFilter);
                if (util.isAllEmpty()) {
                    errorHint.setText(mContext.getText(R.string.sold_out));
                } else {
                    errorHint.setText(mContext.getText(R.string.disable_error));
                }
            } else {
                errorHint.setVisibility(View.GONE);
                // Saturation 1.0 is the identity matrix; setting it removes the gray look a
                // recycled view may still carry.
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(1.0f);
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
                goodImage.setColorFilter(colorFilter);
            }
        }
    }

    /**
     * Reads a background image path from the sp_ui_bg preferences; a blank path or a missing file
     * falls back to the bundled drawable, so a deleted custom image still leaves the item with a
     * background.
     */
    private void checkItemBg(View view) {
        if (mContext == null) {
            return;
        }
        SharedPreferences preferences = mContext.getSharedPreferences("sp_ui_bg", Context.MODE_PRIVATE);
        String str = preferences.getString("keys_goods_item_bg_path", "");
        if (TextUtils.isEmpty(str) || !new File(str).exists()) {
            view.setBackgroundResource(R.drawable.goods_list_item_bg);
        } else {
            setUiImage(str, view, false);
        }
    }

    /**
     * isImage picks between setting the bitmap on the view, which must then be an ImageView, and
     * using it as the background; a blank or missing path leaves the view unchanged.
     */
    private void setUiImage(String path, View view, boolean isImage) {
        if (!(TextUtils.isEmpty(path)) && new File(path).exists()) {
            if (isImage) {
                ((ImageView) view).setImageBitmap(BitmapFactory.decodeFile(path));
            } else {
                view.setBackground(new BitmapDrawable(null, BitmapFactory.decodeFile(path)));
            }
        }
    }

    public static boolean isGoodsBanMode(String goods, SaleControlInfo saleControlInfo) {
        boolean result = false;
        if (!TextUtils.isEmpty(goods) && saleControlInfo != null) {
            if (saleControlInfo.getControlMode() == 20) {
                List<String> array = new ArrayList<>();
                Collections.addAll(array, saleControlInfo.getGoodsList().split("@@"));
                if (saleControlInfo.getGoodsList().equals("EMPTY") || array.contains(goods)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Collects promotions whose goods field is "all" or whose "@"-separated codes contain this
     * good, e.g. "A01@B02" matches "B02". A banned good gets no promotion even when one matches;
     * the ban check reads the static control info rather than a parameter.
     */
    public static PromotionInfo getUsedPromotion(Context context, List<PromotionInfo> promotionList, MergedGoodsInfo info, boolean isTwelveMode) {
        if (promotionList != null && promotionList.size() > 0) {
            List<PromotionInfo> usedList = new ArrayList<>();
            for (int i = 0; i < promotionList.size(); i++) {
                PromotionInfo item = promotionList.get(i);
                if (!TextUtils.isEmpty(item.getPromotionGoods()) && item.getPromotionGoods().equals("all")) {
                    usedList.add(item);
                } else if (!TextUtils.isEmpty(item.getPromotionGoods())) {
                    List<String> array = new ArrayList<>();
                    Collections.addAll(array, item.getPromotionGoods().split("@"));
                    if (array.contains(info.getGoodsCode())) {
                        usedList.add(item);
                    }
                }
            }
            if (usedList.size() > 0 && !isGoodsBanMode(info.getGoodsCode(), usedSaleControlInfo)) {
                return getPromotion(context, usedList, info, isTwelveMode);
            }
        }
        return null;
    }

    /**
     * Folds the candidates left to right, so list order decides ties and which candidate is
     * compared against which.
     */
    private static PromotionInfo getPromotion(Context context, List<PromotionInfo> promotionList, MergedGoodsInfo goodsInfo, boolean isTwelveMode) {
        PromotionInfo promotionInfo = null;
        if (promotionList != null && promotionList.size() > 0) {
            for (int i = 0; i < promotionList.size(); i++) {
                promotionInfo = checkPromotion(context, promotionInfo, promotionList.get(i), goodsInfo, isTwelveMode);
            }
        }
        return promotionInfo;
    }

    /**
     * A null candidate keeps the current winner, which may itself be null; every other case goes
     * to checkPromotionPriority.
     */
    private static PromotionInfo checkPromotion(Context context, PromotionInfo promotionInfo, PromotionInfo newInfo, MergedGoodsInfo goodsInfo, boolean isTwelveMode) {
        if (promotionInfo == null && newInfo == null) {
            return promotionInfo;
        } else if (promotionInfo != null && newInfo == null) {
            return promotionInfo;
        } else {
            return checkPromotionPriority(context, promotionInfo, newInfo, goodsInfo, isTwelveMode);
        }
    }

    /**
     * A candidate is considered only when nothing is chosen yet or its rank number is strictly
     * smaller, so equal ranks keep the earlier one. Variety 100 then needs its complimentary good
     * available, 101 needs the rounded price to reach the trigger amount, 104 needs all listed
     * goods available; other varieties win outright. A failed check keeps the previous winner.
     * Example: [102, 100] picks 102, then 100 (rank 3 beats 4) replaces it only if
     * checkPresentState passes.
     */
    private static PromotionInfo checkPromotionPriority(Context context, PromotionInfo promotionInfo, PromotionInfo newInfo, MergedGoodsInfo goodsInfo, boolean isTwelveMode) {
        if ((promotionInfo == null && newInfo != null) || (promotionInfo != null && newInfo != null && getPromotionPriority(promotionInfo.getPromotionVariety()) > getPromotionPriority(newInfo.getPromotionVariety()))) {
            if (newInfo.getPromotionVariety() == 100L) {
                if (checkPresentState(context, newInfo.getPromotionComplimentary(), goodsInfo.getGoodsCode(), isTwelveMode)) {
                    return newInfo;
                } else {
                    return promotionInfo;
                }
            } else if (newInfo.getPromotionVariety() == 101L) {
                // Both sides are rounded half-up to two places before comparing; e.g. a price of
                // 9.995 becomes 10.0 and meets a trigger amount of 10.
                double newGoodPrice = BigDecimal.valueOf(goodsInfo.getGoodsPrice()).setScale(2, RoundingMode.HALF_UP).doubleValue();
                double limitPrice = new BigDecimal(newInfo.getPromotionTriggerAmount()).setScale(2, RoundingMode.HALF_UP).doubleValue();
                if (newGoodPrice >= limitPrice) {
                    return newInfo;
                } else {
                    return promotionInfo;
                }
            } else if (newInfo.getPromotionVariety() == 104L) {
                if (checkAllCombineGoodsExist(context, newInfo.getPromotionGoods(), isTwelveMode)) {
                    return newInfo;
                } else {
                    return promotionInfo;
                }
            } else {
                return newInfo;
            }
        } else {
            return promotionInfo;
        }
    }

    /**
     * Looks up aisle configs holding the complimentary code; no configs, or a ban on the first
     * entry's goods code, fails. When the complimentary code equals the shown good's code,
     * getCanUsedNumber must be at least 2; otherwise canUsed alone decides.
     */
    private static boolean checkPresentState(Context context, String code, String goodCode, boolean isTwelveMode) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        List<AisleConfigInfo> list = new AisleConfigInfoOperation(context).queryAllAisleConfigInfoWithGoodsCode(code);
        if (!isTwelveMode) {
            list = MainActivity.dealAisleInfoListWithNormalMode(list);
        }
        if (list == null || list.isEmpty() || GoodsListItemAdapter.isGoodsBanMode(list.get(0).getGoodsCode(), usedSaleControlInfo)) {
            return false;
        }
        GoodsUsingCheckUtil util = new GoodsUsingCheckUtil(context, list);
        if (!TextUtils.isEmpty(goodCode) && goodCode.equals(code)) {
            return util.canUsed() && util.getCanUsedNumber() >= 2;
        } else {
            return util.canUsed();
        }
    }

    /**
     * Every "@"-separated code must have aisle configs that are usable and not banned, e.g.
     * "A01@A02" needs both goods available; the first failing code stops the loop, and an empty
     * combination string fails.
     */
    private static boolean checkAllCombineGoodsExist(Context context, String combine, boolean isTwelveMode) {
        boolean result = true;
        if (TextUtils.isEmpty(combine)) {
            result = false;
        } else {
            List<String> array = new ArrayList<>();
            Collections.addAll(array, combine.split("@"));
            AisleConfigInfoOperation configOperation = new AisleConfigInfoOperation(context);
            for (int i = 0; i < array.size(); i++) {
                List<AisleConfigInfo> list = configOperation.queryAllAisleConfigInfoWithGoodsCode(array.get(i));
                if (!isTwelveMode) {
                    list = MainActivity.dealAisleInfoListWithNormalMode(list);
                }
                if (list == null || list.isEmpty()) {
                    result = false;
                    break;
                } else {
                    GoodsUsingCheckUtil util = new GoodsUsingCheckUtil(context, list);
                    if (!util.canUsed() || GoodsListItemAdapter.isGoodsBanMode(list.get(0).getGoodsCode(), usedSaleControlInfo)) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sizes the buy and add-cart buttons to half the cell minus a gap. Example width 300, height
     * 360: normal size gives each 130 by 40 with text 18 for buy and about 15.1 for add-cart; the
     * other size gives 120 by 40 with texts 15 and about 12.1. The casts require both buttons to
     * sit in a LinearLayout.
     */
    private void setCartButton(TextView buy, TextView addCart) {
        if (isNormalSize) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addCart.getLayoutParams();
            params.width = width / 2 - 20;
            params.height = height / 9;
            params.setMargins(7, 0, 6, 0);
            addCart.setLayoutParams(params);
            addCart.setPadding(0, 6, 0, 6);
            addCart.setTextSize((float) height / 21 - 2);
            LinearLayout.LayoutParams buyParams = (LinearLayout.LayoutParams) buy.getLayoutParams();
            buyParams.width = width / 2 - 20;
            buyParams.height = height / 9;
            buyParams.setMargins(6, 0, 0, 0);
            buy.setLayoutParams(buyParams);
            buy.setPadding(0, 5, 0, 5);
            buy.setTextSize((float) height / 20);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addCart.getLayoutParams();
            params.width = width / 2 - 30;
            params.height = height / 9;
            params.setMargins(7, 0, 6, 0);
            addCart.setLayoutParams(params);
            addCart.setPadding(0, 6, 0, 6);
            addCart.setTextSize((float) height / 21 - 5);
            LinearLayout.LayoutParams buyParams = (LinearLayout.LayoutParams) buy.getLayoutParams();
            buyParams.width = width / 2 - 30;
            buyParams.height = height / 9;
            buyParams.setMargins(6, 0, 0, 0);
            buy.setLayoutParams(buyParams);
            buy.setPadding(0, 5, 0, 5);
            buy.setTextSize((float) height / 20 - 3);
        }
    }

    /**
     * Used for both name and specification: full width, wrapped height, text size height / 20 - 1,
     * e.g. 17 for height 360.
     */
    private void setGoodNameSize(TextView goodName) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goodName.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.setMargins(0, 1, 0, 1);
        goodName.setLayoutParams(params);
        goodName.setTextSize((float) height / 20 - 1);
    }

    /**
     * The price text takes half the cell width with text size height / 16, e.g. 22.5 for height
     * 360.
     */
    private void setGoodInfoSize(TextView info) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) info.getLayoutParams();
        params.width = width / 2;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        info.setLayoutParams(params);
        info.setPadding(0, 1, 0, 1);
        info.setTextSize((float) height / 16);
    }

    /**
     * The image fills its parent; the hint box uses integer division, e.g. width 300 gives 180 by
     * 90 with text 30, and width 301 gives the same box.
     */
    private void setGoodImageLayout(ImageView image, TextView errorHint) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        image.setLayoutParams(params);

        RelativeLayout.LayoutParams hintParams = (RelativeLayout.LayoutParams) errorHint.getLayoutParams();
        hintParams.width = width / 5 * 3;
        hintParams.height = width / 10 * 3;
        errorHint.setLayoutParams(hintParams);
        errorHint.setTextSize((float) width / 10);
    }

    /**
     * Badge image and slanted text share a square of width / 3 * 2, e.g. 200 for width 300, with
     * slant length 95 and text size 25. bringToFront raises the badge above its sibling views,
     * including the goods image.
     */
    private void setPromotionSizeLayout(RelativeLayout promotionLayout, ImageView promotionImage, SlantedTextView slantedTextView) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) promotionImage.getLayoutParams();
        params.width = width / 3 * 2;
        params.height = width / 3 * 2;
        promotionImage.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) slantedTextView.getLayoutParams();
        params1.width = width / 3 * 2;
        params1.height = width / 3 * 2;
        slantedTextView.setLayoutParams(params1);
        slantedTextView.setTextSize(width / 12);
        slantedTextView.setSlantedLength(width / 3 - 5);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) promotionLayout.getLayoutParams();
        params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (isNormalSize) {
            params2.setMargins(0, 8, 0, 0);
        } else {
            params2.setMargins(0, 4, 0, 0);
        }
        promotionLayout.setLayoutParams(params2);
        promotionLayout.bringToFront();
    }

    // A smaller value means a higher priority
    private static int getPromotionPriority(long promotionVariety) {
        // Unknown varieties get 100, ranking below every listed one, so they win only when nothing
        // has been chosen yet.
        if (promotionVariety == 106L) {
            return 1;
        } else if (promotionVariety == 105L) {
            return 2;
        } else if (promotionVariety == 100L) {
            return 3;
        } else if (promotionVariety == 102L) {
            return 4;
        } else if (promotionVariety == 101L) {
            return 5;
        } else if (promotionVariety == 103L) {
            return 6;
        } else if (promotionVariety == 104L) {
            return 7;
        } else {
            return 100;
        }
    }

    /**
     * onBuy fires on a tap anywhere on the item layout with the promotion chosen at bind time,
     * possibly null; onAdCart fires from the add-cart button only.
     */
    public interface OnItemClickListener {
        void onBuy(View view, int position, PromotionInfo promotionInfo);

        void onAdCart(View view, int position);
    }

    /**
     * Inner class so it can read the adapter's size fields; sizing happens once here, while binds
     * only change content. Example width 300, height 360: the item layout becomes 282 by 346, with
     * a right margin of 9 in normal size and 6 otherwise.
     */
    public class BodyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        RelativeLayout promotionLayout;
        TextView goodsName;
        TextView goodsPrice;
        TextView goodsSpecification;
        TextView errorHint;
        TextView buy;
        TextView addCart;
        ImageView goodsImage;
        ImageView promotionImage;
        SlantedTextView promotionContent;

        public BodyViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.goods_list_item_layout);
            promotionLayout = v.findViewById(R.id.goods_list_item_promotion_layout);
            goodsName = v.findViewById(R.id.goods_list_item_goods_name);
            goodsPrice = v.findViewById(R.id.goods_list_item_goods_price);
            goodsSpecification = v.findViewById(R.id.goods_list_item_goods_specification);
            errorHint = v.findViewById(R.id.error_hint);
            promotionContent = v.findViewById(R.id.goods_list_item_promotion_content);
            buy = v.findViewById(R.id.goods_list_cart_buy_button);
            addCart = v.findViewById(R.id.goods_list_cart_add_button);
            goodsImage = v.findViewById(R.id.goods_list_item_image);
            promotionImage = v.findViewById(R.id.goods_list_item_promotion_image);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
            params.width = width - 18;
            params.height = height - 14;
            if (isNormalSize) {
                params.setMargins(0, 0, 9, 0);
            } else {
                params.setMargins(0, 0, 6, 0);
            }
            itemLayout.setLayoutParams(params);
            setCartButton(buy, addCart);
            setGoodNameSize(goodsName);
            setGoodNameSize(goodsSpecification);
            setGoodInfoSize(goodsPrice);
            setGoodImageLayout(goodsImage, errorHint);
            setPromotionSizeLayout(promotionLayout, promotionImage, promotionContent);
        }

        public RelativeLayout getPromotionLayout() {
            return promotionLayout;
        }

        public RelativeLayout getItemLayout() {
            return itemLayout;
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

        public TextView getErrorHint() {
            return errorHint;
        }

        public TextView getBuy() {
            return buy;
        }

        public TextView getAddCart() {
            return addCart;
        }

        public ImageView getGoodsImage() {
            return goodsImage;
        }

        public ImageView getPromotionImage() {
            return promotionImage;
        }

        public SlantedTextView getPromotionContent() {
            return promotionContent;
        }
    }
}
