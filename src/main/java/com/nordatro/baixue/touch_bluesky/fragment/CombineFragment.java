/*
 * Shows a two-panel screen that offers either a promotion bundle or the single chosen item, and
 * counts down to an automatic return. updateCombineInfo stores the merged goods and the promotion.
 * It then posts to MyHandler, which builds both panels on the main thread and starts a one-second
 * tick chain. Each tick writes the remaining seconds to the activity, and the chain calls the
 * activity's back event at zero. The bundle list comes from splitting the promotion's goods codes
 * on "@" and taking the first aisle record for each code. The bundle buy button passes that list
 * with curUsedPromotion to the activity, while the single button passes curMergedInfo. Hiding the
 * fragment stops the ticks and closes any toast dialog.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nordatro.baixue.touch_bluesky.MainActivity;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.adapter.CombineItemAdapter;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.SaveImageFromGlide;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.MultipleOrderInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * The hosting activity must be MainActivity, because onAttach casts it and every buy path and
 * countdown path calls back into it.
 */
public class CombineFragment extends Fragment {

    /**
     * Message codes for MyHandler: one marks a countdown tick, the other asks it to rebuild both
     * panels.
     */
    private static final int MSG_TIME_COUNT = 0x0001;
    private static final int MSG_SHOW_COMBINE_INFO = 0x0002;
    /**
     * Screen size in pixels, read in onViewCreated; every size and text size set in initViewSize
     * and passed to the adapter is a fraction of these two values.
     */
    private int width, height;
    private RelativeLayout combineLayout, singleLayout, combineBuyLayout, singleBuyLayout;
    private TextView combinePriceHint, combinePriceContent;
    private TextView initialPrice;
    private TextView combineBuyContent;
    private TextView singleGoodsName, singlePriceHint, singlePriceContent, singleBuyContent;
    private ImageView combineBuyImage, singleBuyImage, singleGoodsImage;
    private RecyclerView combineGoodsView;
    private ToastDialog tDialog;

    /**
     * curMergedInfo and curUsedPromotion are set by updateCombineInfo, and combineOrderList is set
     * by showCombineInfo. The buy buttons read these fields when clicked, so a click uses whatever
     * the last update stored.
     */
    private MergedGoodsInfo curMergedInfo;
    private List<MultipleOrderInfo> combineOrderList;
    private PromotionInfo curUsedPromotion;

    private MyHandler mHandler;
    private MainActivity mActivity;
    /**
     * Static and assigned in onViewCreated, so the click handlers and the timeout branch use it
     * only after the view exists.
     */
    private static Logger logger;
    private View mRootView;
    /**
     * Seconds left before the automatic back event. updateCombineInfo resets it from the saved pay
     * delay, and only the MSG_TIME_COUNT case lowers it.
     */
    private int countdownSeconds = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_combine_layout, container, false);
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // A cast failure throws ClassCastException here if the fragment is attached to any other
        // activity.
        mActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: width and height must be read before initViewSize runs, and initView
        // must find the views before initViewSize changes their layout params.
        logger = LogBackUtil.getNormalLogger();
        ScreenUtil screenUtil = new ScreenUtil(getActivity());
        width = screenUtil.getWidth();
        height = screenUtil.getHeight();
        mHandler = new MyHandler();
        initView(mRootView);
        initViewSize();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding acts here. Showing the fragment again does not restart the countdown; that
        // happens only when updateCombineInfo is called.
        if (hidden) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_TIME_COUNT);
            }
            dismissToastDialog();
        }
    }

    /**
     * Built with the no-argument Handler constructor on the main thread in onViewCreated, so both
     * cases run on that thread and can update views directly.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIME_COUNT:
                    // The current value is shown before it is decremented. With countdownSeconds = 3 the label
                    // shows 3, 2, 1, 0, and the back event fires on the 0 tick, about 3 s after
                    // the start.
                    mActivity.setBackContent(Integer.toString(countdownSeconds));
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        sendEmptyMessageDelayed(MSG_TIME_COUNT, 1000);
                    } else {
                        logger.warn("combine select show timeout.");
                        mActivity.resolveBackEvent();
                    }
                    break;
                case MSG_SHOW_COMBINE_INFO:
                    showCombineInfo();
                    break;
            }
        }
    }


    /**
     * Looks up every view and wires the two buy buttons. Each click first asks
     * ClickFilter.filter(); when that returns true, the purchase call is skipped and a "click too
     * often" toast is shown instead.
     */
    private void initView(View rootView) {
        combineLayout = rootView.findViewById(R.id.combine_goods_layout);
        singleLayout = rootView.findViewById(R.id.combine_single_goods_layout);
        combineBuyLayout = rootView.findViewById(R.id.combine_buy_button_layout);
        combineBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logger.warn("combine buy click.");
                if (!ClickFilter.filter()) {
                    mActivity.directBuyMultipleOrder(combineOrderList, curUsedPromotion);
                } else {
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                }
            }
        });
        singleBuyLayout = rootView.findViewById(R.id.single_buy_button_layout);
        singleBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logger.warn("single buy click.");
                if (!ClickFilter.filter()) {
                    mActivity.directBuySingleOrder(curMergedInfo);
                } else {
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                }
            }
        });

        combinePriceHint = rootView.findViewById(R.id.combine_sale_price_hint);
        combinePriceContent = rootView.findViewById(R.id.combine_sale_price_content);
        initialPrice = rootView.findViewById(R.id.combine_sale_initial_price);
        combineBuyContent = rootView.findViewById(R.id.combine_buy_button_content);
        singleGoodsName = rootView.findViewById(R.id.single_goods_name);
        singlePriceHint = rootView.findViewById(R.id.single_sale_price_hint);
        singlePriceContent = rootView.findViewById(R.id.single_sale_price_content);
        singleBuyContent = rootView.findViewById(R.id.single_buy_button_content);
        combineBuyImage = rootView.findViewById(R.id.combine_buy_button_image);
        singleBuyImage = rootView.findViewById(R.id.single_buy_button_image);
        singleGoodsImage = rootView.findViewById(R.id.single_goods_image);
        combineGoodsView = rootView.findViewById(R.id.combine_order_view);
    }

    /**
     * Sizes the layout from the screen size. For a 1080x1920 screen, the bundle panel is 520x640
     * with a 40 px right margin. The single panel is 340x640, each buy image is 216x102, each buy
     * label is 164 wide, and the buy text size is 21.6.
     */
    private void initViewSize() {
        LinearLayout.LayoutParams combineLayoutParams = (LinearLayout.LayoutParams) combineLayout.getLayoutParams();
        combineLayoutParams.width = width / 2 - 20;
        combineLayoutParams.height = height / 3;
        combineLayoutParams.setMargins(0, 0, 40, 0);
        combineLayout.setLayoutParams(combineLayoutParams);

        LinearLayout.LayoutParams singleLayoutParams = (LinearLayout.LayoutParams) singleLayout.getLayoutParams();
        singleLayoutParams.width = width / 3 - 20;
        singleLayoutParams.height = height / 3;
        singleLayout.setLayoutParams(singleLayoutParams);

        RelativeLayout.LayoutParams combineBuyLayoutParams = (RelativeLayout.LayoutParams) combineBuyLayout.getLayoutParams();
        combineBuyLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        combineBuyLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        combineBuyLayoutParams.setMargins(0, 0, 0, 10);
        combineBuyLayout.setLayoutParams(combineBuyLayoutParams);
        RelativeLayout.LayoutParams combineBuyImageParams = (RelativeLayout.LayoutParams) combineBuyImage.getLayoutParams();
        combineBuyImageParams.width = width / 5;
        // Integer division runs before the multiply, so 1920 / 55 gives 34 and then times 3 gives
        // 102, not 104.
        combineBuyImageParams.height = height / 55 * 3;
        combineBuyImage.setLayoutParams(combineBuyImageParams);
        RelativeLayout.LayoutParams combineBuyContentParams = (RelativeLayout.LayoutParams) combineBuyContent.getLayoutParams();
        combineBuyContentParams.width = width / 7 + 10;
        combineBuyContentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        combineBuyContent.setLayoutParams(combineBuyContentParams);
        combineBuyContent.setTextSize(width / 50f);

        RelativeLayout.LayoutParams singleBuyLayoutParams = (RelativeLayout.LayoutParams) singleBuyLayout.getLayoutParams();
        singleBuyLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        singleBuyLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        singleBuyLayoutParams.setMargins(0, 0, 0, 10);
        singleBuyLayout.setLayoutParams(singleBuyLayoutParams);
        RelativeLayout.LayoutParams singleBuyImageParams = (RelativeLayout.LayoutParams) singleBuyImage.getLayoutParams();
        singleBuyImageParams.width = width / 5;
        singleBuyImageParams.height = height / 55 * 3;
        singleBuyImage.setLayoutParams(singleBuyImageParams);
        RelativeLayout.LayoutParams singleBuyContentParams = (RelativeLayout.LayoutParams) singleBuyContent.getLayoutParams();
        singleBuyContentParams.width = width / 7 + 10;
        singleBuyContentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        singleBuyContent.setLayoutParams(singleBuyContentParams);
        singleBuyContent.setTextSize(width / 50f);

        LinearLayout.LayoutParams combinePriceHintParams = (LinearLayout.LayoutParams) combinePriceHint.getLayoutParams();
        combinePriceHintParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        combinePriceHintParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        combinePriceHintParams.setMargins(0, 0, 15, 0);
        combinePriceHint.setLayoutParams(combinePriceHintParams);
        combinePriceHint.setTextSize(width / 50f);
        LinearLayout.LayoutParams combinePriceContentParams = (LinearLayout.LayoutParams) combinePriceContent.getLayoutParams();
        combinePriceContentParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        combinePriceContentParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        combinePriceContent.setLayoutParams(combinePriceContentParams);
        combinePriceContent.setTextSize(width / 40f);
        LinearLayout.LayoutParams initialPriceParams = (LinearLayout.LayoutParams) initialPrice.getLayoutParams();
        initialPriceParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        initialPriceParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        initialPriceParams.setMargins(20, 0, 0, 0);
        initialPrice.setLayoutParams(initialPriceParams);
        initialPrice.setTextSize(width / 55f);
        // setFlags replaces every existing paint flag with strike-through plus anti-alias, so the
        // original total is drawn crossed out next to the bundle price.
        initialPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        LinearLayout.LayoutParams singlePriceHintParams = (LinearLayout.LayoutParams) singlePriceHint.getLayoutParams();
        singlePriceHintParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        singlePriceHintParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        singlePriceHintParams.setMargins(0, 0, 15, 0);
        singlePriceHint.setLayoutParams(singlePriceHintParams);
        singlePriceHint.setTextSize(width / 50f);
        LinearLayout.LayoutParams singlePriceContentParams = (LinearLayout.LayoutParams) singlePriceContent.getLayoutParams();
        singlePriceContentParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        singlePriceContentParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        singlePriceContent.setLayoutParams(singlePriceContentParams);
        singlePriceContent.setTextSize(width / 45f);

        RelativeLayout.LayoutParams combineGoodsViewParams = (RelativeLayout.LayoutParams) combineGoodsView.getLayoutParams();
        // 2/5 of the screen width, which is 432 for a 1080-wide screen; showCombineInfo passes the
        // same width to the item adapter.
        combineGoodsViewParams.width = width / 5 * 2;
        combineGoodsViewParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        combineGoodsViewParams.setMargins(0, 5, 0, 15);
        combineGoodsView.setLayoutParams(combineGoodsViewParams);
        RelativeLayout.LayoutParams singleGoodsNameParams = (RelativeLayout.LayoutParams) singleGoodsName.getLayoutParams();
        singleGoodsNameParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        singleGoodsNameParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        singleGoodsNameParams.setMargins(5, 5, 5, 15);
        singleGoodsName.setLayoutParams(singleGoodsNameParams);
        singleGoodsName.setTextSize(width / 48f);
        RelativeLayout.LayoutParams singleGoodsImageParams = (RelativeLayout.LayoutParams) singleGoodsImage.getLayoutParams();
        singleGoodsImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        singleGoodsImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        singleGoodsImage.setLayoutParams(singleGoodsImageParams);
        singleGoodsImage.setPadding(5, 5, 5, 5);
    }

    /**
     * Must be called after onViewCreated, because mHandler and the views are created there. The
     * show message is queued before the first tick, so the panels are built before the countdown
     * text first changes.
     */
    public void updateCombineInfo(MergedGoodsInfo mInfo, PromotionInfo pInfo) {
        curMergedInfo = mInfo;
        curUsedPromotion = pInfo;
        // The screen saver is turned off while this offer is on screen.
        mActivity.setScreenSaverState(false);
        mHandler.sendEmptyMessage(MSG_SHOW_COMBINE_INFO);
        // The countdown restarts from the saved pay delay on each call, even when a previous
        // countdown is still running.
        countdownSeconds = FileUtil.getPayDelayTime(getActivity());
        // Pending ticks are removed before the new one is sent. Without this, two tick chains
        // would run and countdownSeconds would drop twice per second.
        mHandler.removeMessages(MSG_TIME_COUNT);
        mHandler.sendEmptyMessage(MSG_TIME_COUNT);
    }

    /**
     * Skipped while detached, since getString needs the fragment to have a context. Otherwise it
     * reapplies the four fixed labels in the current language.
     */
    public void syncLanguage() {
        if (getActivity() == null) {
            return;
        }
        combineBuyContent.setText(getString(R.string.combine_buy));
        singleBuyContent.setText(getString(R.string.single_buy));
        combinePriceHint.setText(getString(R.string.combine_price));
        singlePriceHint.setText(getString(R.string.single_price));
    }

    /**
     * Runs from MyHandler. It rebuilds the bundle list and its adapter from curUsedPromotion, then
     * fills the single-item panel from curMergedInfo.
     */
    private void showCombineInfo() {
        if (getActivity() == null) {
            return;
        }

        if (combineGoodsView != null) {
            // Old item views are cleared before a new layout manager and adapter are set, so rows
            // from an earlier promotion are not left on screen.
            combineGoodsView.removeAllViews();
        }
        // combine view
        combineOrderList = getCombineOrderList(curUsedPromotion);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        combineGoodsView.setLayoutManager(mLayoutManager);
        combineGoodsView.setHasFixedSize(true);
        // Each row is given the list width and one twelfth of the screen height, for example
        // 432x160 on a 1080x1920 screen.
        CombineItemAdapter combineItemAdapter = new CombineItemAdapter(getActivity(), width / 5 * 2, height / 12, combineOrderList);
        combineGoodsView.setAdapter(combineItemAdapter);
        showCombineOtherInfo(combineOrderList);

        // single view
        showSingleGoodsInfo(curMergedInfo);
    }

    /**
     * Splits the promotion goods string on "@" and builds one order line per code that has at
     * least one aisle record. For "A@B@C" where B has no record, the result has two entries, for A
     * and C. Each entry has quantity 1 and an empty ship aisle, and its data comes from the first
     * matching aisle record. A code listed twice gives two entries.
     */
    private List<MultipleOrderInfo> getCombineOrderList(PromotionInfo promotionInfo) {
        if (getActivity() == null || promotionInfo == null || TextUtils.isEmpty(promotionInfo.getPromotionGoods())) {
            return null;
        }

        String[] goodsCodeArray = promotionInfo.getPromotionGoods().split("@");
        AisleConfigInfoOperation configInfoOperation = new AisleConfigInfoOperation(getActivity());
        List<MultipleOrderInfo> list = new ArrayList<>();
        for (String goodsCode : goodsCodeArray) {
            List<AisleConfigInfo> aisleList = configInfoOperation.queryAllAisleConfigInfoWithGoodsCode(goodsCode);
            if (aisleList == null || aisleList.size() <= 0) {
                continue;
            }
            MultipleOrderInfo info = new MultipleOrderInfo();
            info.setGoodsNumber(1);
            info.setGoodsSpecification(aisleList.get(0).getGoodsSpecification());
            info.setGoodsName(aisleList.get(0).getGoodsName());
            info.setGoodsItemPrice(aisleList.get(0).getAislePrice());
            info.setGoodsImageNetPath(aisleList.get(0).getGoodsImageNetPath());
            info.setGoodsDescribe(aisleList.get(0).getGoodsDescribe());
            info.setGoodsCode(aisleList.get(0).getGoodsCode());
            info.setShipAisleNum("");
            list.add(info);
        }

        return list;
    }

    /**
     * Sums the item prices as BigDecimal and rounds to two places after each addition. For
     * example, 2.5 plus 3.255 gives 5.755, which is stored as 5.76. The promotion's combination
     * price is shown beside this total, rounded HALF_UP to two places.
     */
    private void showCombineOtherInfo(List<MultipleOrderInfo> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        BigDecimal initialTotal = new BigDecimal(0);
        for (int i = 0; i < list.size(); i++) {
            initialTotal = initialTotal.add(BigDecimal.valueOf(list.get(i).getGoodsItemPrice())).setScale(2, RoundingMode.HALF_UP);
        }
        String currency = FileUtil.getSaveCurrency(getActivity());
        // When the saved currency equals the fixed string in this check, the unit is written after
        // the amount; for any other value, including an empty one, it is written before.
        if (!TextUtils.isEmpty(currency) && currency.equals("\u0440\u0443\u0431")) {
            initialPrice.setText(initialTotal.setScale(2, RoundingMode.HALF_UP).toString() + " " + currency);
            combinePriceContent.setText(new BigDecimal(curUsedPromotion.getPromotionCombinationPrice()).setScale(2, RoundingMode.HALF_UP).toString() + " " + currency);
        } else {
            initialPrice.setText(currency + " " + initialTotal.setScale(2, RoundingMode.HALF_UP).toString());
            combinePriceContent.setText(currency + " " + new BigDecimal(curUsedPromotion.getPromotionCombinationPrice()).setScale(2, RoundingMode.HALF_UP).toString());
        }
    }

    /**
     * Fills the single-item panel with the image, the name and the price. The price is rounded
     * HALF_UP to two places, and the currency is placed the same way as in the bundle panel.
     */
    private void showSingleGoodsInfo(MergedGoodsInfo info) {
        if (info == null || getActivity() == null) {
            return;
        }
        setImageView(getActivity(), singleGoodsImage, info.getGoodsImagePath());
        singleGoodsName.setText(info.getGoodsName());
        String currency = FileUtil.getSaveCurrency(getActivity());
        if (!TextUtils.isEmpty(currency) && currency.equals("\u0440\u0443\u0431")) {
            singlePriceContent.setText(BigDecimal.valueOf(info.getGoodsPrice()).setScale(2, RoundingMode.HALF_UP).toString() + " " + currency);
        } else {
            singlePriceContent.setText(currency + " " + BigDecimal.valueOf(info.getGoodsPrice()).setScale(2, RoundingMode.HALF_UP).toString());
        }
    }


    /**
     * The local file name is the last "/" segment of the url, so "x/y/a.png" is looked up as
     * GOODS_IMAGE_PATH + "/a.png". Two urls with the same last segment therefore map to the same
     * local file.
     */
    private void setImageView(Context context, ImageView imageView, String url) {
        String[] strArray = url.split("/");
        String localImagePath = FileUtil.GOODS_IMAGE_PATH + "/" + strArray[strArray.length - 1];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 decodes the file at half its width and half its height, so the bitmap
        // uses about a quarter of the memory.
        options.inSampleSize = 2;
        File file = new File(localImagePath);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(localImagePath, options);
            imageView.setImageBitmap(bitmap);
        } else {
            // When no local copy exists, Glide loads the url with the default goods image as the
            // placeholder, and then SaveImageFromGlide.saveImage is called with the same url.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.default_goods_image);
            Glide.with(context).load(url).apply(requestOptions).into(imageView);
            // save image to local
            SaveImageFromGlide.saveImage(url, context);
        }
    }

    /**
     * Only one toast dialog exists at a time. While one is present, later messages are dropped,
     * and the dismiss listener clears the field so the next message can show.
     */
    private void showToastDialog(Context context, String msg) {
        if (tDialog == null) {
            tDialog = new ToastDialog(context, R.style.CardDialogTransparent, msg);
            tDialog.show();
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissToastDialog();
                }
            });
        }
    }

    /**
     * Closes the dialog if it is showing and clears the reference. It is called from
     * onHiddenChanged and from the dialog's own dismiss listener, and once the field is null,
     * repeated calls do nothing.
     */
    private void dismissToastDialog() {
        if (tDialog != null) {
            if (tDialog.isShowing()) {
                tDialog.dismiss();
            }
            tDialog = null;
        }
    }
}
