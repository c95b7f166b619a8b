/*
 * A shopping-cart screen shown inside MainActivity: it loads the stored multi-item order lines,
 * lists them horizontally, lets the user add, remove or decrement items, and shows the cart total
 * with the single best applicable promotion. The work is driven through MyHandler messages.
 * updateCartInfo resets state, starts a 90-second countdown and queues a load; the load builds the
 * adapter, whose click callbacks persist changes and queue a recompute; the recompute picks a
 * promotion and formats the prices. The checkout click hands the current order list and chosen
 * promotion to MainActivity.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.MainActivity;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.adapter.CartItemAdapter;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.GoodsUsingCheckUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.view.SlantedTextView;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.MultipleOrderInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.MultipleOrderInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * The fragment's state (order list, promotion list, totals) is only touched from click callbacks
 * and handler messages, so all of it is read and written on the thread that created MyHandler.
 */
public class CartInfoFragment extends Fragment{

    /**
     * Handler message that clears the list view and reloads the cart lines from storage.
     */
    private static final int MSG_GET_CART_INFO = 1;
    /**
     * Handler message for one countdown tick; each tick re-posts itself one second later until
     * zero.
     */
    private static final int MSG_TIME_COUNT = 2;
    /**
     * Handler message that recomputes the item count, the chosen promotion and the displayed
     * prices from cartOrderList.
     */
    private static final int MSG_CHANGE_CART_ORDER = 3;

    private MainActivity mActivity;

    private View mRootView;
    private LinearLayout cartInfoLayout;
    private RelativeLayout cartOperationLayout;
    private RelativeLayout checkOutLayout;
    private TextView priceHint;
    private TextView priceContent;
    private TextView checkOutHint;
    private ImageView checkOutImage;
    private RecyclerView cartInfoView;
    private RelativeLayout promotionLayout;
    private ImageView promotionImage;
    private SlantedTextView promotionContent;
    private TextView initialPrice;

    /**
     * Screen width and height in pixels, read once in onViewCreated; every size in initViewSize
     * and the adapter's item size are derived from them.
     */
    private int width;
    private int height;

    /**
     * Order lines shown in the cart. updateCartInfo resets it to an empty list, and initCartInfo
     * replaces it with the stored lines, which may be null if the query returns null. The adapter
     * is built over this same list.
     */
    private List<MultipleOrderInfo> cartOrderList;
    /**
     * Promotions offered by the caller through updateCartInfo; they are only candidates until
     * getCurUsePromotion filters them against the cart.
     */
    private List<PromotionInfo> curPromotionList;
    /**
     * Cart total before any promotion, rounded to two decimals; recomputed on each
     * MSG_CHANGE_CART_ORDER.
     */
    private BigDecimal totalOrderPrice;
    /**
     * Best promotion for the current cart, or null; it is passed to the checkout dialog, so it
     * must be recomputed after every cart change.
     */
    private PromotionInfo curUsedPromotion;

    private CartItemAdapter cAdapter;
    private ToastDialog tDialog;

    /**
     * When false, aisle lists are first passed through
     * MainActivity.dealAisleInfoListWithNormalMode before stock is counted.
     */
    private boolean isTwelveMode = false;

    //倒计时
    private int countdownSeconds = 0;
    /**
     * Created in onViewCreated with the no-argument Handler constructor, so it runs on the looper
     * of the thread that created it; updateCartInfo dereferences it without a null check and so
     * needs onViewCreated to have run.
     */
    private MyHandler mHandler;

    /**
     * Static logger assigned in onViewCreated; the click and handler code logs through it and
     * assumes it is already set.
     */
    private static Logger logger;

    /**
     * Total item count across all cart lines, kept by showBasicCartOrderInfo and compared with the
     * configured cart maximum when adding.
     */
    private int curCartNum = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept so onViewCreated can pass it to initView.
        mRootView = inflater.inflate(R.layout.fragment_cart_layout, container, false);
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast fails with ClassCastException if the host is any other activity; the fragment
        // relies on MainActivity methods for checkout, back handling, the cart badge and the
        // screen saver.
        mActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The logger and handler are created here rather than in a constructor, so any call that
        // uses them must come after the view is created.
        logger = LogBackUtil.getNormalLogger();
        ScreenUtil screenUtil = new ScreenUtil(getActivity());
        width = screenUtil.getWidth();
        height = screenUtil.getHeight();
        // initView must run before initViewSize, because the sizing code reads the layout params
        // of the views found there.
        mHandler = new MyHandler();

        initView(mRootView);
        initViewSize();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hiding, the listed items, any toast and the pending countdown are dropped so the
        // timeout cannot fire while the cart is not visible; cartOrderList itself is left as it
        // was.
        if(hidden){
            //资源回收
            if(cAdapter != null){
                // Releases the adapter's items before the RecyclerView children are removed.
                cAdapter.emptyItem();
            }
            if(cartInfoView != null){
                cartInfoView.removeAllViews();
            }
            dismissToastDialog();
            if(mHandler != null){
                // Only the countdown is cancelled; a load or recompute message already queued will
                // still run.
                mHandler.removeMessages(MSG_TIME_COUNT);
            }
        }
    }

    private void initView(View view){
        cartInfoLayout = view.findViewById(R.id.cart_order_info_layout);
        cartOperationLayout = view.findViewById(R.id.cart_order_operation_layout);
        checkOutLayout = view.findViewById(R.id.cart_order_operation_check_layout);
        // Checkout handler: it rejects rapid repeat clicks, then either opens MainActivity's
        // multi-item sale dialog or shows a hint that the cart is empty.
        checkOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickFilter.filter() returning true means the click came too soon and is
                // rejected with a toast.
                if(!ClickFilter.filter()){
                    logger.warn("cart mode click to buy.");
                    // A null or empty cart, for example before the first load completes, shows the
                    // no-order hint instead of opening checkout.
                    if(cartOrderList != null && cartOrderList.size() > 0){
                        if(mHandler != null){
                            // The countdown is stopped so the back timeout does not fire while the
                            // sale dialog is open.
                            mHandler.removeMessages(MSG_TIME_COUNT);
                        }
                        // curUsedPromotion is whatever the last MSG_CHANGE_CART_ORDER computed,
                        // and it may be null.
                        mActivity.showMultipleSaleOrderDialog(cartOrderList, curUsedPromotion);
                    }else{
                        showToastDialog(getActivity(), getString(R.string.no_multiple_order_hint));
                    }
                }else{
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                }
            }
        });

        priceHint = view.findViewById(R.id.cart_order_operation_price_hint);
        priceContent = view.findViewById(R.id.cart_order_operation_price_content);
        checkOutHint = view.findViewById(R.id.cart_order_operation_check_content);
        checkOutImage = view.findViewById(R.id.cart_order_operation_check_image);
        cartInfoView = view.findViewById(R.id.cart_order_info_view);

        promotionLayout = view.findViewById(R.id.cart_promotion_layout);
        promotionImage = view.findViewById(R.id.cart_promotion_image);
        promotionContent = view.findViewById(R.id.cart_promotion_content);
        initialPrice = view.findViewById(R.id.cart_order_operation_initial_price);
    }

    private void initViewSize(){
        // Each ad mode counts as present when its saved value is empty or equals "open"; any other
        // value means that ad is absent.
        String topAdMode = FileUtil.getTopAdMode(getActivity());
        String bottomAdMode = FileUtil.getBottomAdMode(getActivity());

        boolean hasTopAd;
        boolean hasBottomAd;
        if(TextUtils.isEmpty(topAdMode) || topAdMode.equals("open")){
            hasTopAd = true;
        }else{
            hasTopAd = false;
        }
        if(TextUtils.isEmpty(bottomAdMode) || bottomAdMode.equals("open")){
            hasBottomAd = true;
        }else{
            hasBottomAd = false;
        }

        LinearLayout.LayoutParams OrderInfoParams = (LinearLayout.LayoutParams)cartInfoLayout.getLayoutParams();
        // Integer division happens before multiplying: for example, width 1080 gives (1080/5)*4 =
        // 864 and height 1920 gives a height of 1920/5 = 384.
        OrderInfoParams.width = (width/5) * 4;
        OrderInfoParams.height = height/5;
        cartInfoLayout.setLayoutParams(OrderInfoParams);
        LinearLayout.LayoutParams OperationParams = (LinearLayout.LayoutParams)cartOperationLayout.getLayoutParams();
        OperationParams.width = (width/5) * 4;
        OperationParams.height = height/12;
        // The operation bar is one twelfth of the screen height, with a top gap of height/40 (48
        // px at a height of 1920).
        OperationParams.setMargins(0, height/40, 0, 0);
        cartOperationLayout.setLayoutParams(OperationParams);

        RelativeLayout.LayoutParams priceHintParams = (RelativeLayout.LayoutParams)priceHint.getLayoutParams();
        priceHintParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        priceHintParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        priceHintParams.setMargins(width/15, 0, 30, 0);
        priceHint.setLayoutParams(priceHintParams);
        // Text sizes scale with screen width; setTextSize with a single argument takes scaled
        // pixels, so width 1080 gives 33.75 sp here.
        priceHint.setTextSize(width/32.0F);

        RelativeLayout.LayoutParams priceContenParams = (RelativeLayout.LayoutParams)priceContent.getLayoutParams();
        priceContenParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        priceContenParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        priceContent.setLayoutParams(priceContenParams);
        priceContent.setTextSize(width/25.0F);

        RelativeLayout.LayoutParams checkLayoutParams = (RelativeLayout.LayoutParams)checkOutLayout.getLayoutParams();
        checkLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        checkLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        checkLayoutParams.setMargins(0, 0, width/15, 0);
        checkOutLayout.setLayoutParams(checkLayoutParams);

        RelativeLayout.LayoutParams checkImageParams = (RelativeLayout.LayoutParams)checkOutImage.getLayoutParams();
        checkImageParams.width = width/5;
        checkImageParams.height = (height/55) * 3;
        checkOutImage.setLayoutParams(checkImageParams);

        RelativeLayout.LayoutParams checkHintParams = (RelativeLayout.LayoutParams)checkOutHint.getLayoutParams();
        checkHintParams.width = width/7 + 10;
        checkHintParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        checkOutHint.setLayoutParams(checkHintParams);
        checkOutHint.setTextSize(width/45.0F);

        RelativeLayout.LayoutParams promotionLayoutParams = (RelativeLayout.LayoutParams)promotionLayout.getLayoutParams();
        promotionLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        promotionLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The promotion badge's top margin depends on which of the two ad areas are present,
        // giving four fixed offsets; the left margin is the same in every case.
        if(hasTopAd && hasBottomAd){
            promotionLayoutParams.setMargins(width/10 - 12, height/24 - 12, 0, 0);
        }else if(hasTopAd && !hasBottomAd){
            promotionLayoutParams.setMargins(width/10 - 12, height/7 + 4, 0, 0);
        }else if(!hasTopAd && hasBottomAd){
            promotionLayoutParams.setMargins(width/10 - 12, height/5 - 13, 0, 0);
        }else{
            promotionLayoutParams.setMargins(width/10 - 12, height/3 -58, 0, 0);
        }
        promotionLayout.setLayoutParams(promotionLayoutParams);

        RelativeLayout.LayoutParams promotionImageParams = (RelativeLayout.LayoutParams)promotionImage.getLayoutParams();
        promotionImageParams.width = width/6;
        promotionImageParams.height = width/6;
        promotionImage.setLayoutParams(promotionImageParams);
        RelativeLayout.LayoutParams promotionContentParams = (RelativeLayout.LayoutParams)promotionContent.getLayoutParams();
        promotionContentParams.width = width/6;
        promotionContentParams.height = width/6;
        promotionContent.setLayoutParams(promotionContentParams);
        // Unlike the other text sizes, this uses integer division, so width 1080 gives 21 rather
        // than 21.6.
        promotionContent.setTextSize(width/50);
        promotionContent.setSlantedLength(width/12);

        RelativeLayout.LayoutParams initialPriceParams = (RelativeLayout.LayoutParams)initialPrice.getLayoutParams();
        initialPriceParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        initialPriceParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        initialPriceParams.setMargins(25, 0, 0, 0);
        initialPrice.setLayoutParams(initialPriceParams);
        initialPrice.setTextSize(width/40.0F);
        // The original price is drawn struck through, and it is shown next to the discounted price
        // only when a promotion changes the total.
        initialPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 显示购物车信息
     * @param pList 当前活动优惠提示
     * @param twelve 是否为16个货柜
     */
    public void updateCartInfo(List<PromotionInfo> pList, boolean twelve){
        //资源回收
        cartOrderList = new ArrayList<>();

        // Entry point from the host. The order of steps matters: state is reset first, then a load
        // is queued, so the list is rebuilt after this method returns, on the handler's turn.
        this.isTwelveMode = twelve;
        if(priceContent != null){
            String cCurrency = FileUtil.getSaveCurrency(getActivity());
            // The saved currency string is compared with one specific escaped value; only for that
            // value is the amount placed before the symbol, and all other values, including empty,
            // go before the amount.
            if(!TextUtils.isEmpty(cCurrency) && cCurrency.equals("\u0440\u0443\u0431")){
                priceContent.setText("0.00 " + cCurrency);
            }else{
                priceContent.setText(cCurrency + " 0.00");
            }
        }

        // Turns the screen saver off while the cart is displayed.
        mActivity.setScreenSaverState(false);
        curCartNum = 0;
        totalOrderPrice = new BigDecimal(0);
        curPromotionList = pList;
        curUsedPromotion = null;

        // Loading is queued rather than done inline, so a caller sees the reset zero state until
        // the handler runs.
        mHandler.sendEmptyMessage(MSG_GET_CART_INFO);

        countdownSeconds = 90;
        // Pending ticks are removed before a new one is posted, so repeated calls restart a single
        // 90-second chain instead of running several at once.
        mHandler.removeMessages(MSG_TIME_COUNT);
        mHandler.sendEmptyMessage(MSG_TIME_COUNT);
    }

    public void syncLanguage(){
        // getString needs the fragment to be attached, so nothing is updated while it is detached.
        if(getActivity() == null){
            return;
        }
        priceHint.setText(getString(R.string.total_price_hint));
        checkOutHint.setText(getString(R.string.check_out));
        promotionContent.setText(getString(R.string.promotion));
    }

    private void initCartInfo(){
        if(getActivity() == null){
            return;
        }
        // Reads every stored multi-item order line; the result replaces the empty list set by
        // updateCartInfo.
        cartOrderList = new MultipleOrderInfoOperation(getActivity()).queryAllMultipleOrderInfo();
        // With no stored lines, no adapter is built and no recompute is queued, so the price stays
        // at the zero value written by updateCartInfo.
        if(cartOrderList != null && cartOrderList.size() > 0){
            LinearLayoutManager orderManager = new LinearLayoutManager(getActivity());
            orderManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            cartInfoView.setLayoutManager(orderManager);
            // Each item is sized at one fifth of the screen width and height, and the adapter
            // receives this same list object.
            cAdapter = new CartItemAdapter(getActivity(), (width/5), (height/5), cartOrderList);
            cartInfoView.setAdapter(cAdapter);
            cAdapter.setOnCartItemClickListener(new CartItemAdapter.OnCartItemClickListener() {
                @Override
                public void onAddClick(View view, int position) {
                    logger.warn("cart list item add click.");
                    // filterFast is the stricter click filter used for the per-item buttons; when
                    // it returns true the click is refused with a toast.
                    if(!ClickFilter.filterFast()){
                        // The position is range-checked against the current list, since an item
                        // click can arrive after the list has shrunk.
                        if(cartOrderList != null && cartOrderList.size() > 0 && position < cartOrderList.size()){
                            MultipleOrderInfo cOrder = cartOrderList.get(position);
                            // The adapter and the store are only changed after both the stock
                            // limit and the cart limit pass; a failed check leaves everything
                            // untouched.
                            if(checkAddGoodsState(cOrder)){
                                //ui
                                cAdapter.addItemValue(position);
                                //更新购物车数据
                                addCartItemOrder(cOrder);

                                // The totals, the promotion and the badge count are recomputed
                                // after the change, on the handler's next turn.
                                mHandler.sendEmptyMessage(MSG_CHANGE_CART_ORDER);
                            }
                        }
                    }else{
                        showToastDialog(getActivity(), getString(R.string.click_too_often));
                    }
                }

                @Override
                public void onDescClick(View view, int position) {
                    logger.warn("cart list item add desc.");
                    if(!ClickFilter.filterFast()){
                        if(cartOrderList != null && cartOrderList.size() > 0 && position < cartOrderList.size()){
                            MultipleOrderInfo cOrder = cartOrderList.get(position);
                            // A line with more than one item is decremented and saved; a line with
                            // one item is deleted from the store instead, and the adapter is told
                            // to decrement in both cases.
                            if(cOrder.getGoodsNumber() > 1){
                                //ui
                                cAdapter.descItemValue(position);
                                //更新购物车数据
                                descCartItemOrder(cOrder);
                            }else {
                                //ui
                                cAdapter.descItemValue(position);
                                //更新购物车数据
                                deleteCartItemOrder(cOrder);
                            }
                            // Recomputes the totals after the decrement or removal.
                            mHandler.sendEmptyMessage(MSG_CHANGE_CART_ORDER);
                        }
                    }else{
                        showToastDialog(getActivity(), getString(R.string.click_too_often));
                    }
                }

                @Override
                public void onDeleteClick(View view, int position) {
                    logger.warn("cart list item add delete.");
                    if(!ClickFilter.filterFast()){
                        // Delete removes the whole line whatever its quantity, first from the
                        // adapter and then from the store.
                        if(cartOrderList != null && cartOrderList.size() > 0 && position < cartOrderList.size()){
                            MultipleOrderInfo cOrder = cartOrderList.get(position);
                            //ui
                            cAdapter.deleteItemValue(position);
                            //更新购物车数据
                            deleteCartItemOrder(cOrder);

                            mHandler.sendEmptyMessage(MSG_CHANGE_CART_ORDER);
                        }
                    }else{
                        showToastDialog(getActivity(), getString(R.string.click_too_often));
                    }
                }
            });

            // The first recompute after loading fills in the count, the promotion and the prices.
            mHandler.sendEmptyMessage(MSG_CHANGE_CART_ORDER);
        }
    }

    /**
     * 从购物车列表中删除
     * @param cOrder 购物车数据项
     */
    private void deleteCartItemOrder(MultipleOrderInfo cOrder){
        // Removes the line from the store only; the in-memory list is changed through the adapter
        // call made before this.
        if(getActivity() == null || cOrder == null){
            return;
        }
        MultipleOrderInfoOperation oOperation = new MultipleOrderInfoOperation(getActivity());
        oOperation.deleteMultipleOrderInfo(cOrder);
    }

    /**
     * 从购物车列表中减一件
     * @param cOrder 购物车数据项
     */
    private void descCartItemOrder(MultipleOrderInfo cOrder){
        if(getActivity() == null || cOrder == null){
            return;
        }
        MultipleOrderInfoOperation oOperation = new MultipleOrderInfoOperation(getActivity());
        // Saves the line while its quantity is above zero and deletes it when the quantity has
        // reached zero.
        if(cOrder.getGoodsNumber() > 0){
            cOrder.setGoodsNumber(cOrder.getGoodsNumber());
            oOperation.saveSingleMultiOrderInfo(cOrder);
        }else{
            oOperation.deleteMultipleOrderInfo(cOrder);
        }
    }

    /**
     * 检查商品添加
     * @param cOrder 购物车数据项
     * @return true 成功，false 失败
     */
    private boolean checkAddGoodsState(MultipleOrderInfo cOrder){
        // Without an activity, a line, or a goods code, nothing can be checked, so adding is
        // refused.
        if(getActivity() == null || cOrder == null || TextUtils.isEmpty(cOrder.getGoodsCode())){
            return false;
        }
        List<AisleConfigInfo> cList = new AisleConfigInfoOperation(getActivity()).queryAllAisleConfigInfoWithGoodsCode(cOrder.getGoodsCode());
        // The aisles holding this goods code are counted for stock, filtered first when not in the
        // twelve mode.
        if(!isTwelveMode){
            cList = MainActivity.dealAisleInfoListWithNormalMode(cList);
        }
        if(cList != null && cList.size() > 0){
            //检查库存数量
            GoodsUsingCheckUtil checkUtil = new GoodsUsingCheckUtil(getActivity(), cList);
            int availableNum = checkUtil.getCanUsedNumber();
            // The new quantity must not exceed the usable stock: for example, with 2 in the cart
            // and 2 available, 3 > 2 shows the not-enough-goods toast.
            if((cOrder.getGoodsNumber() + 1)  > availableNum){
                showToastDialog(getActivity(), getString(R.string.no_enough_goods));
                return false;
            }else{
                //检查购物车数量
                if((curCartNum + 1) > FileUtil.getCartMaxNum(getActivity())){
                    showToastDialog(getActivity(), getString(R.string.cart_number_attain_max));
                    return false;
                }
            }
        }else{
            // No aisle holds this goods code, so adding is refused without a toast.
            return false;
        }
        return true;
    }

    /**
     * 购物车列表中新增一件
     * @param cOrder 购物车数据项
     */
    private void addCartItemOrder(MultipleOrderInfo cOrder){
        if(getActivity() == null || cOrder == null){
            return;
        }
        MultipleOrderInfoOperation oOperation = new MultipleOrderInfoOperation(getActivity());
        cOrder.setGoodsNumber(cOrder.getGoodsNumber());
        oOperation.saveSingleMultiOrderInfo(cOrder);
    }

    /**
     * 获取购物车当前价格信息
     */
    private void showBasicCartOrderInfo(){
        if(cartOrderList != null && cartOrderList.size() > 0){
            // The promotion is chosen before the totals are summed; both read the same
            // cartOrderList.
            curUsedPromotion = getCurUsePromotion(cartOrderList, curPromotionList, isTwelveMode);
            int totalGoodsNum = 0;
            totalOrderPrice = new BigDecimal(0);
            for (int index = 0; index < cartOrderList.size(); index++) {
                MultipleOrderInfo cOrder = cartOrderList.get(index);
                // Each line adds unit price times quantity and the running sum is rounded to two
                // decimals each time: for example, 3.50×2 + 2.00×1 gives 9.00.
                totalOrderPrice = totalOrderPrice.add(BigDecimal.valueOf(cOrder.getGoodsItemPrice()).multiply(new BigDecimal(cOrder.getGoodsNumber()))).setScale(2, RoundingMode.HALF_UP);
                totalGoodsNum = totalGoodsNum + cOrder.getGoodsNumber();
            }
            if(curUsedPromotion != null){
                promotionLayout.setVisibility(View.VISIBLE);
            }else{
                promotionLayout.setVisibility(View.GONE);
            }
            // The total count feeds checkAddGoodsState's cart limit and MainActivity's cart badge.
            curCartNum = totalGoodsNum;
            mActivity.setCarNum(totalGoodsNum);
            showOrderPrice(cartOrderList, totalOrderPrice, curUsedPromotion);
        }else{
            // An empty or null list resets the total, the price text and the count to zero, and
            // the promotion badge is left as it was.
            totalOrderPrice = new BigDecimal(0);
            String cCurrency = FileUtil.getSaveCurrency(getActivity());
            if(!TextUtils.isEmpty(cCurrency) && cCurrency.equals("\u0440\u0443\u0431")){
                priceContent.setText("0.00 " + cCurrency);
            }else{
                priceContent.setText(cCurrency + " 0.00");
            }
            curCartNum = 0;
            mActivity.setCarNum(0);
        }
    }

    /**
     * 获取购物车单次购买最优选择的优惠
     * @param cOrderList 购物车商品列表
     * @param promotionInfoList 货柜优惠列表
     * @param isTwelve 是否有16个货柜
     * @return 单次购买最优选择的优惠，如果存在该优惠则返回对应的优惠，反之返回null
     */
    private PromotionInfo getCurUsePromotion(List<MultipleOrderInfo> cOrderList, List<PromotionInfo> promotionInfoList, boolean isTwelve){
        // With no cart lines or no offered promotions, no promotion applies.
        if(cOrderList == null || cOrderList.size() <= 0 || promotionInfoList == null || promotionInfoList.size() <= 0){
            return null;
        }
        List<PromotionInfo> promotionList = new ArrayList<>();
        List<Long> promotionIdList = new ArrayList<>();
        //保留购物车生效的优惠
        for (int i = 0; i < cOrderList.size(); i++) {
            MultipleOrderInfo cOder = cOrderList.get(i);
            for(int j = 0; j < promotionInfoList.size(); j++){
                PromotionInfo promotionInfo = promotionInfoList.get(j);
                // A promotion applies to the cart if its goods string is "all" or its
                // '@'-separated code list contains the code of at least one cart line; the id list
                // keeps each promotion only once, in first-seen order.
                if(promotionInfo.getPromotionGoods().equals("all")){
                    if(!promotionIdList.contains(promotionInfo.getId())){
                        promotionList.add(promotionInfo);
                        promotionIdList.add(promotionInfo.getId());
                    }
                }else{
                    List<String> gList = new ArrayList<>();
                    // The goods list is re-split for every cart line; an exact code match is
                    // needed, with no trimming.
                    String[] cArray = promotionInfo.getPromotionGoods().split("@");
                    Collections.addAll(gList, cArray);
                    if(gList.contains(cOder.getGoodsCode())){
                        if(!promotionIdList.contains(promotionInfo.getId())){
                            promotionList.add(promotionInfo);
                            promotionIdList.add(promotionInfo.getId());
                        }
                    }
                }
            }
        }
        // Only promotions that touch the cart are passed on to be ranked and have their conditions
        // checked.
        if(promotionList.size() > 0){
            return checkPromotion(cOrderList, promotionList, isTwelve);
        }
        return null;
    }

    /**
     * 检测是否有可以使用的优惠
     * @param cOrderList 购物车商品列表
     * @param promotionInfoList 购物车可使用优惠列表
     * @param isTwelve 货柜数量16个或12个
     * @return 返回可以使用的优惠，如果不存在则返回null
     */
    private PromotionInfo checkPromotion(List<MultipleOrderInfo> cOrderList, List<PromotionInfo> promotionInfoList, boolean isTwelve){
        // Folds the candidates left to right, so the result depends on the order of the list when
        // ranks are equal: the earlier one is kept.
        PromotionInfo pItem = null;
        if(promotionInfoList != null && promotionInfoList.size() > 0){
            for (int index = 0; index < promotionInfoList.size(); index++) {
                PromotionInfo pInfo = promotionInfoList.get(index);
                // Each step keeps the current best or replaces it with this candidate.
                pItem = checkPromotion(pItem, pInfo, cOrderList, isTwelve);
            }
        }
        return pItem;
    }

    private PromotionInfo checkPromotion(PromotionInfo pPromotion, PromotionInfo cPromotion, List<MultipleOrderInfo> cOrderList, boolean isTwelve){
        // With both null the result stays null, and with only a current best it is kept; every
        // other case, including a null best and a non-null candidate, goes to the priority check.
        if(pPromotion == null && cPromotion == null){
            //nothing to do.
            return pPromotion;
        }else if(pPromotion != null && cPromotion == null){
            return pPromotion;
        }else {
            return checkPromotionPriority(pPromotion, cPromotion, cOrderList, isTwelve);
        }
    }

    /**
     * 比较两个优惠的优先级
     * @param pPromotion 原有优惠
     * @param cPromotion 待比较优惠
     * @param cOrderList 购物车商品列表
     * @param isTwelve 是否含有16个货柜
     * @return 最优选择
     */
    private PromotionInfo checkPromotionPriority(PromotionInfo pPromotion, PromotionInfo cPromotion, List<MultipleOrderInfo> cOrderList, boolean isTwelve){
        // A smaller getPromotionPriority number wins. A candidate is considered only if there is
        // no current best or if its rank number is strictly smaller than the current one's; for
        // example, 101 (rank 5) can replace 103 (rank 6), but not the reverse.
        if((pPromotion == null && cPromotion != null) ||(pPromotion != null && cPromotion != null && getPromotionPriority(pPromotion.getPromotionVariety()) > getPromotionPriority(cPromotion.getPromotionVariety()))){
            // Gift, full-reduction and combination promotions must also meet their condition, or
            // the previous best is kept; every other variety wins on rank alone.
            if(cPromotion.getPromotionVariety() == 100){
                //赠品
                if(checkPresentState(cPromotion.getPromotionComplimentary(), cOrderList, isTwelve)){
                    return cPromotion;
                }
                return pPromotion;
            }else if(cPromotion.getPromotionVariety() == 101){
                //满减
                if(checkFullSubtractionState(cPromotion.getPromotionGoods(), cPromotion.getPromotionTriggerAmount(), cOrderList)){
                    return cPromotion;
                }
                return pPromotion;
            }else if(cPromotion.getPromotionVariety() == 104){
                //组合套餐检查
                if(checkAllCombineGoodsExist(cPromotion.getPromotionGoods(), cOrderList)){
                    return cPromotion;
                }
                return pPromotion;
            }
            // Varieties without an extra condition, such as 106, 105, 102 and 103, replace the
            // current best as soon as they rank higher.
            return cPromotion;
        }
        // The candidate ranks the same or lower, so the current best stays.
        return  pPromotion;
    }

    /**
     * 检测该赠品是否可以提供
     * @param presentCode 赠品商品代号
     * @param cOrderList 购物车商品列表
     * @param isTwelve 是否为16个货柜
     * @return true：可以提供，false： 无法提供
     */
    private boolean checkPresentState(String presentCode, List<MultipleOrderInfo> cOrderList, boolean isTwelve){
        // Without an activity, a gift code, or cart lines, the gift cannot be offered.
        if(getActivity() == null || TextUtils.isEmpty(presentCode) || cOrderList == null || cOrderList.size() <= 0){
            return false;
        }
        //检测购物车中是否存在赠品商品
        int cTotalGoodsNumber = 0;
        //赠品一件加上购物车中同款商品的数量
        int presentNeedNumber = 1;
        // Sums all items in the cart and also counts how many of the gift's own goods code are
        // already in it, on top of the one gift item.
        for (int index = 0; index < cOrderList.size(); index++) {
            cTotalGoodsNumber = cTotalGoodsNumber + cOrderList.get(index).getGoodsNumber();
            if(cOrderList.get(index).getGoodsCode().equals(presentCode)){
                presentNeedNumber = presentNeedNumber + cOrderList.get(index).getGoodsNumber();
            }
        }
        //检测库存
        List<AisleConfigInfo> aList = new AisleConfigInfoOperation(getActivity()).queryAllAisleConfigInfoWithGoodsCode(presentCode);
        // Stock for the gift code uses the same aisle filtering as when adding goods.
        if(!isTwelve){
            aList = MainActivity.dealAisleInfoListWithNormalMode(aList);
        }
        if(aList != null && aList.size() > 0){
            GoodsUsingCheckUtil cUtil = new GoodsUsingCheckUtil(getActivity(), aList);
            int availablenNum = cUtil.getCanUsedNumber();

            // For example, a cart with 2 of the gift code and 1 other item gives presentNeedNumber
            // 3 and a total of 3, so it needs at least 3 in stock and 4 below the cart maximum.
            if(availablenNum >= presentNeedNumber && (cTotalGoodsNumber + 1) < FileUtil.getCartMaxNum(getActivity())){
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 满减提示
     * @param goodsCode 可以使用满减商品代码
     * @param totalValue 总价触发金额
     * @param cOrderList 购物车商品列表
     * @return 可以使用返回true，反之返回false
     */
    private boolean checkFullSubtractionState(String goodsCode, String totalValue, List<MultipleOrderInfo> cOrderList){
        // A null or empty goods string, or an empty cart, means the reduction cannot be used.
        if(TextUtils.isEmpty(goodsCode) || cOrderList == null || cOrderList.size() <= 0){
            return false;
        }
        List<String> gList = new ArrayList<>();
        String[] cArray = goodsCode.split("@");
        Collections.addAll(gList, cArray);
        if(gList.size() <= 0){
            return false;
        }
        //检测购物车中是否存在优惠商品
        BigDecimal tPrice = new BigDecimal(0);
        // "all" counts every line; otherwise only lines whose code is in the '@' list count. Each
        // line is rounded to two decimals before it is added.
        if(gList.size() == 1 && gList.get(0).equals("all")){
            for (int index = 0; index < cOrderList.size(); index++) {
                tPrice = tPrice.add(BigDecimal.valueOf(cOrderList.get(index).getGoodsItemPrice()).multiply(new BigDecimal(cOrderList.get(index).getGoodsNumber())).setScale(2, RoundingMode.HALF_UP));
            }
        }else{
            for (int index = 0; index < cOrderList.size(); index++) {
                if(gList.contains(cOrderList.get(index).getGoodsCode())){
                    tPrice = tPrice.add(BigDecimal.valueOf(cOrderList.get(index).getGoodsItemPrice()).multiply(new BigDecimal(cOrderList.get(index).getGoodsNumber())).setScale(2, RoundingMode.HALF_UP));
                }
            }
        }

        // The trigger amount is parsed with new BigDecimal, so it must be a numeric string. For
        // example, lines totalling 9.00 against a trigger of "8" pass, because 9.00 ≥ 8.00.
        if(tPrice.doubleValue() >= (new BigDecimal(totalValue)).setScale(2, RoundingMode.HALF_UP).doubleValue()){
            return true;
        }
        return false;
    }

    /**
     * 检查组合优惠商品是否已经凑齐
     * @param goodsCode 组合优惠商品代号
     * @param cOrderList 购物车商品列表
     * @return true：凑齐组合商品， false：没有凑齐
     */
    private boolean checkAllCombineGoodsExist(String goodsCode, List<MultipleOrderInfo> cOrderList){
        if(TextUtils.isEmpty(goodsCode) || cOrderList == null || cOrderList.size() <= 0){
            return false;
        }
        //检测购物车中是否存在组合优惠商品
        Map<String, Boolean> gItem = new HashMap<>();
        // Each non-empty code starts out as unmatched; repeated codes collapse into one key.
        String[] cArray = goodsCode.split("@");
        for (int index = 0; index < cArray.length; index++) {
            if(!TextUtils.isEmpty(cArray[index])){
                gItem.put(cArray[index], false);
            }
        }
        // A code counts as present if any cart line has it, whatever the quantity.
        for (int i = 0; i < cOrderList.size(); i++) {
            if(gItem.containsKey(cOrderList.get(i).getGoodsCode())){
                gItem.put(cOrderList.get(i).getGoodsCode(), true);
            }
        }
        // The combination is complete only when no code is still unmatched; a string made only of
        // separators leaves the map empty and so returns true.
        if(gItem.containsValue(false)){
            return false;
        }else{
            return true;
        }
    }

    /**
     * 显示价格
     * @param cOrderList 购物车商品列表
     * @param price 原价
     * @param pInfo 优惠项
     */
    private void showOrderPrice(List<MultipleOrderInfo> cOrderList, BigDecimal price, PromotionInfo pInfo){
        String cCurrency = FileUtil.getSaveCurrency(getActivity());
        // With no promotion, the total is shown alone and the struck-through original price is
        // hidden.
        if(pInfo == null || cOrderList == null || cOrderList.size() <= 0){
            //直接显示总价
            initialPrice.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(cCurrency) && cCurrency.equals("\u0440\u0443\u0431")){
                priceContent.setText(price.setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
            }else {
                priceContent.setText(cCurrency + " " + price.setScale(2, RoundingMode.HALF_UP).toString());
            }
            return;
        }
        // Varieties 105 and 100 (gift) leave the charged amount equal to the cart total.
        if(pInfo.getPromotionVariety() == 105){
            //直接显示总价
            initialPrice.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(cCurrency) && cCurrency.equals("\u0440\u0443\u0431")){
                priceContent.setText(price.setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
            }else{
                priceContent.setText(cCurrency + " " + price.setScale(2, RoundingMode.HALF_UP).toString());
            }
        }else if(pInfo.getPromotionVariety() == 100){
            //直接显示总价
            initialPrice.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(cCurrency) && cCurrency.equals("\u0440\u0443\u0431")){
                priceContent.setText(price.setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
            }else{
                priceContent.setText(cCurrency + " " + price.setScale(2, RoundingMode.HALF_UP).toString());
            }
        }else if(pInfo.getPromotionVariety() == 102){
            //减法
            initialPrice.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(cCurrency) && cCurrency.equals("\u0440\u0443\u0431")){
                initialPrice.setText(price.setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
                // The preferential amount is parsed as a decimal and subtracted from the total:
                // for example, 9.00 − "2" gives 7.00.
                priceContent.setText(price.subtract(new BigDecimal(pInfo.getPromotionPreferentialAmount()).setScale(2, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
            }else{
                initialPrice.setText(cCurrency + " " + price.setScale(2, RoundingMode.HALF_UP).toString());
                priceContent.setText(cCurrency + " " + price.subtract(new BigDecimal(pInfo.getPromotionPreferentialAmount()).setScale(2, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP).toString());
            }
        }else if(pInfo.getPromotionVariety() == 101){
            //满减
            initialPrice.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(cCurrency) && cCurrency.equals("\u0440\u0443\u0431")){
                initialPrice.setText(price.setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
                priceContent.setText(price.subtract(new BigDecimal(pInfo.getPromotionPreferentialAmount()).setScale(2, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
            }else{
                initialPrice.setText(cCurrency + " " + price.setScale(2, RoundingMode.HALF_UP).toString());
                priceContent.setText(cCurrency + " " + price.subtract(new BigDecimal(pInfo.getPromotionPreferentialAmount()).setScale(2, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP).toString());
            }
        }else if(pInfo.getPromotionVariety() == 103){
            //折扣
            BigDecimal pItemPrice = new BigDecimal(0);
            // Discount: covered lines are charged unit price × (1 − percent value, rounded to two
            // decimals) × quantity, and uncovered lines pay full price.
            if(pInfo.getPromotionGoods().equals("all")){
                for (int index = 0; index < cOrderList.size(); index++) {
                    // For example, unit 2.00, percent value "0.2" and quantity 3 gives 2.00 × 0.80
                    // × 3 = 4.80.
                    pItemPrice = pItemPrice.add(BigDecimal.valueOf(cOrderList.get(index).getGoodsItemPrice()).multiply((new BigDecimal(1).subtract(new BigDecimal(pInfo.getPromotionPercentValue())).setScale(2, RoundingMode.HALF_UP))).multiply(new BigDecimal(cOrderList.get(index).getGoodsNumber())).setScale(2, RoundingMode.HALF_UP));
                }
            }else{
                List<String> pList = new ArrayList<>();
                String[] pArray = pInfo.getPromotionGoods().split("@");
                Collections.addAll(pList, pArray);
                for (int i = 0; i < cOrderList.size(); i++) {
                    if(pList.contains(cOrderList.get(i).getGoodsCode())){
                        pItemPrice = pItemPrice.add(BigDecimal.valueOf(cOrderList.get(i).getGoodsItemPrice()).multiply((new BigDecimal(1).subtract(new BigDecimal(pInfo.getPromotionPercentValue())).setScale(2, RoundingMode.HALF_UP))).multiply(new BigDecimal(cOrderList.get(i).getGoodsNumber())).setScale(2, RoundingMode.HALF_UP));
                    }else{
                        // A line that the discount does not cover is added at full price.
                        pItemPrice = pItemPrice.add(BigDecimal.valueOf(cOrderList.get(i).getGoodsItemPrice()).multiply(new BigDecimal(cOrderList.get(i).getGoodsNumber()))).setScale(2, RoundingMode.HALF_UP);
                    }
                }
            }
            initialPrice.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(cCurrency) && cCurrency.equals("\u0440\u0443\u0431")){
                initialPrice.setText(price.setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
                priceContent.setText(pItemPrice.setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
            }else{
                initialPrice.setText(cCurrency + " " + price.setScale(2, RoundingMode.HALF_UP).toString());
                priceContent.setText(cCurrency + " " + pItemPrice.setScale(2, RoundingMode.HALF_UP).toString());
            }
        }else if(pInfo.getPromotionVariety() == 104){
            //组合
            List<String> gCodes = new ArrayList<>();
            // Combination: lines outside the set are charged in full, and each set line is charged
            // for every unit after the first; the combination price is then added once.
            Collections.addAll(gCodes, pInfo.getPromotionGoods().split("@"));
            BigDecimal gPrice = new BigDecimal(0);
            for (int index = 0; index < cOrderList.size(); index++) {
                if(!gCodes.contains(cOrderList.get(index).getGoodsCode())){
                    gPrice = gPrice.add(BigDecimal.valueOf(cOrderList.get(index).getGoodsItemPrice()).multiply(new BigDecimal(cOrderList.get(index).getGoodsNumber()))).setScale(2, RoundingMode.HALF_UP);
                }else{
                    // For example, A×2 at 3.00, B×1 at 2.00 and C×1 at 1.50, with set "A@B" and
                    // price "4.00", give 1.50 + 3.00 + 4.00 = 8.50.
                    if(gCodes.contains(cOrderList.get(index).getGoodsCode()) && cOrderList.get(index).getGoodsNumber() > 1){
                        gPrice = gPrice.add(BigDecimal.valueOf(cOrderList.get(index).getGoodsItemPrice()).multiply(new BigDecimal(cOrderList.get(index).getGoodsNumber() - 1))).setScale(2, RoundingMode.HALF_UP);
                    }
                }
            }
            initialPrice.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(cCurrency) && cCurrency.equals("\u0440\u0443\u0431")){
                initialPrice.setText(price.setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
                // The combination price string is parsed as a decimal and added once, whatever the
                // quantities.
                priceContent.setText(gPrice.add(new BigDecimal(pInfo.getPromotionCombinationPrice())).setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
            }else {
                initialPrice.setText(cCurrency + " " + price.setScale(2, RoundingMode.HALF_UP).toString());
                priceContent.setText(cCurrency + " " + gPrice.add(new BigDecimal(pInfo.getPromotionCombinationPrice())).setScale(2, RoundingMode.HALF_UP).toString());
            }
        }else if(pInfo.getPromotionVariety() == 106){
            //全免费
            BigDecimal pItemPrice = new BigDecimal(0);
            // All-free: "all" makes the charged amount zero; otherwise only lines outside the '@'
            // list are summed.
            if(pInfo.getPromotionGoods().equals("all")){
                pItemPrice = new BigDecimal(0);
            }else{
                List<String> pList = new ArrayList<>();
                String[] pArray = pInfo.getPromotionGoods().split("@");
                Collections.addAll(pList, pArray);
                for (int i = 0; i < cOrderList.size(); i++) {
                    // For example, with list "A" and a cart of A×2 at 3.00 and B×1 at 2.00, the
                    // charged amount is 2.00.
                    if(!pList.contains(cOrderList.get(i).getGoodsCode())){
                        pItemPrice = pItemPrice.add(BigDecimal.valueOf(cOrderList.get(i).getGoodsItemPrice()).multiply(new BigDecimal(cOrderList.get(i).getGoodsNumber()))).setScale(2, RoundingMode.HALF_UP);
                    }
                }
            }
            initialPrice.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(cCurrency) && cCurrency.equals("\u0440\u0443\u0431")){
                initialPrice.setText(price.setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
                priceContent.setText(pItemPrice.setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
            }else{
                initialPrice.setText(cCurrency + " " + price.setScale(2, RoundingMode.HALF_UP).toString());
                priceContent.setText(cCurrency + " " + pItemPrice.setScale(2, RoundingMode.HALF_UP).toString());
            }
        }else {
            //nothing to do.
            initialPrice.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(cCurrency) && cCurrency.equals("\u0440\u0443\u0431")){
                priceContent.setText(price.setScale(2, RoundingMode.HALF_UP).toString() + " " + cCurrency);
            }else{
                priceContent.setText(cCurrency + " " + price.setScale(2, RoundingMode.HALF_UP).toString());
            }
        }
    }

    /**
     * toast dialog
     * */
    private void showToastDialog(Context context, String message) {
        // Only one toast dialog exists at a time; while one is open, further messages are dropped
        // rather than queued.
        if (tDialog == null) {
            tDialog = new ToastDialog(context, R.style.CardDialogTransparent, message);
            tDialog.show();
            // Dismissing through the dialog clears the reference, so the next showToastDialog call
            // can create a new dialog.
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissToastDialog();
                }
            });
        }
    }

    private void dismissToastDialog() {
        // Clearing the field after dismissing lets showToastDialog create a new one next time; the
        // call is harmless if no dialog exists.
        if (tDialog != null) {
            if (tDialog.isShowing()){
                tDialog.dismiss();
            }
            // Set to null even when the dialog had already closed, for example when called from
            // its own dismiss listener.
            tDialog = null;
        }
    }

    //优惠级别
    private int getPromotionPriority(long type){
        // Maps a promotion variety to its rank, where a smaller number means higher preference:
        // 106, then 105, 100, 102, 101, 103 and 104.
        if(type == 106){
            return 1;
        }else if (type == 105){
            return 2;
        }else if(type == 100){
            return 3;
        }else if(type == 102){
            return 4;
        }else if(type == 101){
            return 5;
        }else if(type == 103){
            return 6;
        }else if(type == 104){
            return 7;
        }
        // Unknown varieties rank 100 and so never replace a known one; if nothing has been chosen
        // yet, one can still be picked.
        return 100;
    }

    /**
     * Inner class, so it reads the fragment's fields directly; every message runs on the looper it
     * was created on, which keeps the cart state on one thread.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Load, countdown and recompute are dispatched here; message types not listed are
            // ignored.
            switch (msg.what) {
                case MSG_GET_CART_INFO:
                    //清空RecycleView所有数据
                    if(cartInfoView != null){
                        cartInfoView.removeAllViews();
                    }
                    initCartInfo();
                    break;
                case MSG_TIME_COUNT:
                    // The remaining seconds are shown on the activity before counting down, so a
                    // run started at 90 shows 90 down to 0 over about 90 seconds.
                    mActivity.setBackContent(Integer.toString(countdownSeconds));
                    // At zero no further tick is posted, and MainActivity's back handling runs as
                    // if the user had left the cart.
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        sendEmptyMessageDelayed(MSG_TIME_COUNT, 1000);
                    } else {
                        logger.warn("cart list show timeout.");
                        mActivity.resolveBackEvent();
                    }
                    break;
                case MSG_CHANGE_CART_ORDER:
                    // The cart is logged as JSON before each recompute, including when it is null.
                    logger.warn("cur cart order info = " + (cartOrderList != null ? JSON.toJSONString(cartOrderList) : "null"));
                    showBasicCartOrderInfo();
                    break;

            }
        }
    }
}
