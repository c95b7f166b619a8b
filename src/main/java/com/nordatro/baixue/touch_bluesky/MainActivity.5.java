package com.nordatro.baixue.touch_bluesky;

import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.nordatro.baixue.touch_bluesky.fragment.AisleGoodsShowFragment;
import com.nordatro.baixue.touch_bluesky.fragment.CartInfoFragment;
import com.nordatro.baixue.touch_bluesky.fragment.CombineFragment;
import com.nordatro.baixue.touch_bluesky.fragment.GoodsListFragment;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.util.AnimatorUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.GoodsUsingCheckUtil;
import com.nordatro.baixue.touch_bluesky.view.OrderInfoDialog;
import com.nordatro.baixue.touch_bluesky.view.PickUpDialog;
import com.nordatro.baixue.touch_bluesky.view.ScreenSaverDialog;
import com.nordatro.objectboxlib.operation.MultipleOrderInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.MultipleOrderInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import java.util.List;
import org.slf4j.Logger;

/**
 * 主操作界面：商品列表显示，货道商品显示，商品组合列表显示，
 * 购物车信息，购物车列表显示，订单弹窗，取货弹窗，屏保等功能。
 */

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static Logger logger;

    private FragmentManager fManager;
    private Fragment preFragment;
    private Fragment currFragment;
    private GoodsListFragment fGoodsList;
    private CartInfoFragment fCart;
    private CombineFragment fCombine;
    private AisleGoodsShowFragment fAisleGoods;

    private ImageView cartImage;
    private TextView cartNum;
    private TextView backContent;

    private RelativeLayout cartLayout;
    private LinearLayout infoLayout;
    private RelativeLayout backLayout;

    private MyHandler mHandler;

    private int height;
    private int width;

    private OrderInfoDialog oDialog;
    private ScreenSaverDialog sDialog;
    private PickUpDialog pDialog;

    private List<PromotionInfo> curPromotionList = null;
    private PromotionInfo curUsedPromotion = null;
    private MergedGoodsInfo curClickGoods = null;
    private List<MultipleOrderInfo> curMultipleOrder = null;
    private String selectAisleNum = "";
    /**
     * The sale kinds used here are 1 for a single goods item, 2 for several, 3 for a single item
     * with a chosen aisle, and 4 for several in aisle mode.
     */
    private int FLAG_SALE = 0;
    private int curHostFlag = -1;

    private boolean bottomAdFunctionState = false;
    private boolean canShowScreenSaver = true;
    private boolean isPaid = false;
    private boolean isOpenCartFunction = false;
    private boolean isTwelveMode = false;
    private static boolean isLiftMultiVendMode = false;
    private boolean isOpenAgeVerificationFunction = false;
    /**
     * The value 2 selects the aisle goods page as the main list.
     */
    private int flagSaleModeValue = 0;

    /**
     * 切换到下一个Fragment
     */
    public void switchToNextFragment(String flag) {
        Fragment nextFragment = fManager.findFragmentByTag(flag);
        if (nextFragment != null) {
            if (currFragment != nextFragment) {
                // Only the latest request is kept. Any pending switch (message 20) is dropped, so
                // quick repeated calls end on the last target. An unknown tag, or the page already
                // shown, does nothing.
                mHandler.removeMessages(20);
                Message sMsg = mHandler.obtainMessage();
                sMsg.what = 20;
                sMsg.obj = nextFragment;
                mHandler.sendMessageDelayed(sMsg, 3L);
            }
        }
    }

    /**
     * 处理切换到下一个Fragment逻辑
     */
    private void handleSwitchToNextFragment(Fragment nextFragment) {
        // The fragment is swapped before currFragment is updated. The checks below then use the
        // new page and record the old one in preFragment.
        toNextFragment(nextFragment);
        preFragment = currFragment;
        currFragment = nextFragment;
        if (currFragment == fGoodsList) {
            fGoodsList.updateOperation();
            cartImage.setImageResource(R.mipmap.cart_list);
            infoLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
        } else if (currFragment == fCart) {
            fCart.updateCartInfo(curPromotionList, isTwelveMode);
            cartImage.setImageResource(R.mipmap.cart_list_clicked);
            infoLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            // Opening the cart cancels the auto-clear countdown on both list pages without
            // restarting it. It is restarted on back or when the order dialog closes.
            if (fGoodsList != null) {
                fGoodsList.removeAutoClearCartDelay(false);
            }
            if (fAisleGoods != null) {
                fAisleGoods.removeAutoClearCartDelay(false);
            }
        } else if (currFragment == fCombine) {
            if (fCombine != null) {
                // 显示参与组合的商品
                fCombine.updateCombineInfo(curClickGoods, curUsedPromotion);
            }
            infoLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
        } else if (currFragment == fAisleGoods) {
            cartImage.setImageResource(R.mipmap.cart_list);
            infoLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置返回按钮的文字
     */
    public void setBackContent(String content) {
        // Empty content leaves the existing back text unchanged.
        if (!TextUtils.isEmpty(content) && backContent != null) {
            backContent.setText(getString(R.string.back)+"("+content+")");
        }
    }

    /**
     * 加车事件
     */
    public void addCartOperation(AisleConfigInfo aisleInfo) {
        if (aisleInfo == null) {
            return;
        }
        if (isOpenCartFunction) {
            // 检测最大购物车量
            int maxCartNumInt = getGoodsNumInCart();
            int cartMaxNum = FileUtil.getCartMaxNum(this);
            // The strict < stops adding once the cart total equals the maximum. For example, with
            // a maximum of 10 and 9 in the cart, one more is allowed; at 10 it is refused.
            if (maxCartNumInt < cartMaxNum){
                int addPosNumInt = getGoodsNumInCartWithAisle(aisleInfo.getAisleNum());
                int aisleRepert = aisleInfo.getAisleRepertory();
                // The aisle stock must cover what is already in the cart for this aisle plus the
                // one being added. For example, a stock of 3 with 3 in the cart gives 3 >= 4,
                // which is refused.
                if (aisleRepert >= addPosNumInt+1){
                    //可以加入购物车
                    updateCartInfoWithAisle(aisleInfo);
                    if(cartLayout!=null){
                        //执行加车操作后，执行加车动画
                        AnimatorUtil.shake(cartLayout).start();
                        cartNum.setText(Integer.toString(getGoodsNumInCart()));
                    }
                }else {
                    String noEnoughGoodsHint = getString(R.string.no_enough_goods);
                    showToastDialog(this,noEnoughGoodsHint);

                }
            }else {
                String attainCartMaxNum = getString(R.string.cart_number_attain_max);
                showToastDialog(MainActivity.this,attainCartMaxNum);
            }
        } else {
            if (!isPaid) {
                if (oDialog!=null && oDialog.isShowing()){
                    //先关闭订单界面，然后延迟刷新货道信息
                    oDialog.dismiss();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 25;
                    msg.obj = aisleInfo.getAisleNum();
                    // The order dialog is dismissed first. The aisle refresh (message 25) is then
                    // posted 150 ms later, so it lands after the dismiss handling rather than
                    // racing it.
                    mHandler.sendMessageDelayed(msg,150);
                }else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 25;
                    msg.obj = aisleInfo.getAisleNum();
                    mHandler.sendMessage(msg);
                }

                // Picking an aisle starts a purchase, so the screen saver and any pick-up dialog
                // are closed and their references dropped.
                setScreenSaverState(false);
                if (sDialog != null) {
                    if (sDialog.isShowing()) {
                        sDialog.dismiss();
                    }
                    sDialog = null;
                }
                if (pDialog!=null){
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    pDialog = null;
                }
            } else {
                String noMakePaying = getString(R.string.reselect_no_result);
                showToastDialog(MainActivity.this, noMakePaying);
            }
        }
    }

    /**
     * 直接购买购物车内的多个商品
     */
    public void directBuyMultipleOrder(List<MultipleOrderInfo> multipleOrderInfos, PromotionInfo mergeInfo) {
        // This always uses FLAG_SALE 2 and skips the pick-up check, going straight to the order
        // dialog. The clicked goods are cleared so only the list is used.
        FLAG_SALE = 2;
        curUsedPromotion = mergeInfo;
        curClickGoods = null;
        curMultipleOrder = multipleOrderInfos;
        mHandler.sendEmptyMessage(23);
    }

    /**
     * 检查商品能否加入购物车
     */
    public void checkAddToCartInfo(MergedGoodsInfo goodsInfo) {
        // 检查商品是否可售
        GoodsUsingCheckUtil checkUtil = new GoodsUsingCheckUtil(this, goodsInfo.getGoodsInfo());
        if (checkUtil.canUsed()) {
            int maxBuy = checkUtil.getCanUsedNumber();
            // 检测最大购物车量
            int maxCartNumInt = getGoodsNumInCart();
            int cartMaxNum = FileUtil.getCartMaxNum(this);
            if (maxCartNumInt < cartMaxNum){
                int addPosNumInt = getGoodsNumInCartWithCode(goodsInfo.getGoodsCode());
                // The limit is the usable number from GoodsUsingCheckUtil, counted per goods code
                // across all cart rows. goodsInfo must not be null.
                if (maxBuy >= addPosNumInt+1){
                    // 可以加入购物车
                    updateCartInfo(goodsInfo);
                    if(cartLayout!=null) {
                        AnimatorUtil.shake(cartLayout).start();
                        cartNum.setText(Integer.toString(getGoodsNumInCart()));
                    }
                } else {
                    // 提示加入购物车失败
                    String noEnoughGoodsHint = getString(R.string.no_enough_goods);
                    showToastDialog(MainActivity.this, noEnoughGoodsHint);
                }
            }else {
                String attainCartMaxNum = getString(R.string.cart_number_attain_max);
                showToastDialog(MainActivity.this,attainCartMaxNum);
            }

        } else {
            String noHaveGoods = getString(R.string.no_have_goods_hint);
            showToastDialog(MainActivity.this, noHaveGoods);
        }
    }


    /**
     * 获取购物车内的商品数量
     */
    private int getGoodsNumInCart() {
        List<MultipleOrderInfo> orderInfoList = new MultipleOrderInfoOperation(this).queryAllMultipleOrderInfo();
        int cartGoods = 0;
        // A null or empty cart gives 0. The store is queried again on every call.
        if (orderInfoList != null && orderInfoList.size() > 0) {
            for (int i = 0; i < orderInfoList.size(); i++) {
                cartGoods += orderInfoList.get(i).getGoodsNumber();
            }
        }
        return cartGoods;
    }

    /**
     * 获取购物车内货码的商品数量
     */
    private int getGoodsNumInCartWithCode(String goodsCode) {
        List<MultipleOrderInfo> orderInfoList = new MultipleOrderInfoOperation(this).queryAllMultipleOrderInfo();
        int cartGoods = 0;
        if (orderInfoList != null && orderInfoList.size() > 0) {
            for (int i = 0; i < orderInfoList.size(); i++) {
                // An empty goods code counts nothing.
                if (!TextUtils.isEmpty(goodsCode) && orderInfoList.get(i).getGoodsCode().equals(goodsCode)) {
                    cartGoods += orderInfoList.get(i).getGoodsNumber();
                }
            }
        }
        return cartGoods;
    }

    /**
     * 货道结账：获取相同货道ID对应购物车的商品数量
     */
    private int getGoodsNumInCartWithAisle(String aisleNum) {
        // An empty aisle number returns 0 here because code-based cart rows are saved with an
        // empty ship aisle. Without this check those rows would be counted as belonging to this
        // aisle.
        if (TextUtils.isEmpty(aisleNum)){
            return 0;
        }
        List<MultipleOrderInfo> orderInfoList = new MultipleOrderInfoOperation(this).queryAllMultipleOrderInfo();
        int cartGoods = 0;
        if (orderInfoList != null && orderInfoList.size() > 0) {
            for (int i = 0; i < orderInfoList.size(); i++) {
                if (orderInfoList.get(i).getShipAisleNum().equals(aisleNum)) {
                    cartGoods += orderInfoList.get(i).getGoodsNumber();
                }
            }
        }
        return cartGoods;
    }

    /**
     * 更新购物车商品数量
     */
    private void updateCartInfo(MergedGoodsInfo goodsInfo) {
        if (goodsInfo != null) {
            MultipleOrderInfoOperation operation = new MultipleOrderInfoOperation(this);
            // Only the first row with this code is incremented, so repeat adds go to one row.
            List<MultipleOrderInfo> localCartItemList = operation.queryAllMultipleOrderInfoWithGoodsCode(goodsInfo.getGoodsCode());
            MultipleOrderInfo cartItemInfo = null;
            if (localCartItemList != null && localCartItemList.size() > 0) {
                cartItemInfo = localCartItemList.get(0);
            }
            if (cartItemInfo != null) {
                cartItemInfo.setGoodsNumber(cartItemInfo.getGoodsNumber() + 1);
                operation.saveSingleMultiOrderInfo(cartItemInfo);
            } else {    // 新增购买商品
                MultipleOrderInfo newOrder = new MultipleOrderInfo();
                newOrder.setGoodsNumber(1);
                newOrder.setGoodsCode(goodsInfo.getGoodsCode());
                newOrder.setGoodsDescribe(goodsInfo.getGoodsDescribe());
                newOrder.setGoodsImageNetPath(goodsInfo.getGoodsImagePath());
                newOrder.setGoodsItemPrice(goodsInfo.getGoodsPrice());
                newOrder.setGoodsName(goodsInfo.getGoodsName());
                newOrder.setGoodsSpecification(goodsInfo.getGoodsSpecification());
                // The empty ship aisle marks this row as added by goods code, not by aisle.
                // getGoodsNumInCartWithAisle depends on that to keep the two kinds of row apart.
                newOrder.setShipAisleNum("");
                operation.saveSingleMultiOrderInfo(newOrder);
            }
        }
    }

    /**
     * 按货道更新购物车商品数量
     */
    private void updateCartInfoWithAisle(AisleConfigInfo aisleInfo) {
        if (aisleInfo != null) {
            MultipleOrderInfoOperation operation = new MultipleOrderInfoOperation(this);
            // There is one cart row per aisle. New rows take the aisle price.
            MultipleOrderInfo localCartItemList = operation.queryMultipleOrderInfoWithAisle(aisleInfo.getAisleNum());
            MultipleOrderInfo cartItemInfo = null;
            if (localCartItemList != null) {
                cartItemInfo = localCartItemList;
            }
            if (cartItemInfo != null) {
                cartItemInfo.setGoodsNumber(cartItemInfo.getGoodsNumber() + 1);
                operation.saveSingleMultiOrderInfo(cartItemInfo);
            } else {    // 新增购买商品
                MultipleOrderInfo newOrder = new MultipleOrderInfo();
                newOrder.setGoodsNumber(1);
                newOrder.setGoodsCode(aisleInfo.getGoodsCode());
                newOrder.setGoodsDescribe(aisleInfo.getGoodsDescribe());
                newOrder.setGoodsImageNetPath(aisleInfo.getGoodsImageNetPath());
                newOrder.setGoodsItemPrice(aisleInfo.getAislePrice());
                newOrder.setGoodsName(aisleInfo.getGoodsName());
                newOrder.setGoodsSpecification(aisleInfo.getGoodsSpecification());
                newOrder.setShipAisleNum(aisleInfo.getAisleNum());
                operation.saveSingleMultiOrderInfo(newOrder);
            }
        }
    }

    /**
     * 主动退出
     */
    public void resolveBackEvent() {
        // This does nothing on the goods list. Otherwise the cart auto-clear countdown restarts on
        // whichever list page matches the sale mode, and that page is shown again.
        if (currFragment != fGoodsList){
            if (fCart != null && currFragment == fCart){
                // 购物车列表直接按键返回操作
                logger.warn("cart list click back");
                if (flagSaleModeValue == 2){
                    fAisleGoods.removeAutoClearCartDelay(true);
                } else {
                    fGoodsList.removeAutoClearCartDelay(true);
                }
            } else if (fCombine != null && currFragment == fCombine){
                // 组合列表按钮直接返回操作
                logger.warn("combine list click back");
            }
            if (flagSaleModeValue == 2){
                switchToNextFragment("aisle_goods_show");
            }else {
                switchToNextFragment("good_list");
            }
            setScreenSaverState(true);
        }
    }


    /**
     * 切换屏保显示状态
     */
    public void setScreenSaverState(boolean canShow) {
        canShowScreenSaver = canShow;
        // Any pending screen saver message (15) is always dropped, whether it is being turned on
        // or off.
        mHandler.removeMessages(15);
        if (canShow) {
            // 重新计算销售页和广告页的计时
            if (salePageShowTime > 60){
                pageModeCount = salePageShowTime - 60;
            } else {
                // When the sale page is not longer than 60, the two ad pages are added before 60
                // is taken off. For example, sale 30 and ad 20 give 30 + 40 - 60 = 10, and sale 90
                // gives 90 - 60 = 30 in the branch above. Small settings can make the count
                // negative, such as sale 10 and ad 10 giving -30.
                pageModeCount = salePageShowTime + adPageShowTime*2 - 60;
            }
        } else {
            // 关闭屏保弹窗
            if (sDialog != null) {
                if (sDialog.isShowing()){
                    sDialog.dismiss();
                }
                sDialog = null;
            }
        }
    }

    /**
     * 重置语言恢复计时
     */
    public void setResumeLanguageState(boolean isRun){
        if (mHandler == null){
            return;
        }
        // Each call restarts the 60 s language restore timer (message 30). mHandler may not exist
        // yet, hence the null check.
        mHandler.removeMessages(30);
        if (isRun){
            mHandler.sendEmptyMessageDelayed(30,60000L);
        }
    }

    /**
     * 处理订单状态显示
     */
    private void checkNewOrder() {
        if (FLAG_SALE == 1) {
            // A single sale under promotion variety 104 opens the combine page instead of the
            // order dialog. Other modes always go straight to the order dialog (message 23).
            if (curUsedPromotion != null && curUsedPromotion.getPromotionVariety() == 104L) {
                switchToNextFragment("combine");
                return;
            }

        }
        mHandler.sendEmptyMessage(23);
    }

    /**
     * 处理订单状态显示
     */
    private void showDetailOrderDialog() {
        backLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);

        Message msg = mHandler.obtainMessage();
        msg.what = 28;
        // arg1 0 marks the order dialog opening; the dismiss listener sends arg1 1.
        msg.arg1 = 0;
        mHandler.sendMessage(msg);



        int dialogHeight = height;
        // When the bottom ad is shown, the dialog leaves out 7/32 of the screen height, using
        // integer division. For example, a height of 1920 gives 60 per part and a dialog of 1920 -
        // 420 = 1500.
        int divide = (height / 32);
        dialogHeight = height - divide * 7;
        if (!bottomAdFunctionState) {
            dialogHeight = height;
        }

        // 取消子页面的自动清空购物车和自动滑动
        if (flagSaleModeValue == 2){
            if (fAisleGoods!=null){
                fAisleGoods.removeAutoClearCartDelay(false);
            }
        } else {
            if (fGoodsList!=null){
                fGoodsList.removeAutoClearCartDelay(false);
            }
            if (fGoodsList!=null) {
                fGoodsList.setAutoScrollState(false,-1);
            }
        }


        setResumeLanguageState(false);

        // A dialog is only created when none exists, so a second call while one is open does
        // nothing. The sale fields are read only at creation.
        if (oDialog == null) {
            oDialog = new OrderInfoDialog(this, R.style.CardDialogTransparent, width,dialogHeight,
                             bottomAdFunctionState,isTwelveMode,isOpenAgeVerificationFunction,isLiftMultiVendMode,
                                FLAG_SALE,curClickGoods,curMultipleOrder,selectAisleNum,curUsedPromotion,curHostFlag);


            oDialog.setCanceledOnTouchOutside(true);
            oDialog.show();

            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the reference lets the next order create a new dialog.
                    oDialog = null;

                    mHandler.sendEmptyMessage(24);

                    // 恢复自动清空购物车和自动滑动
                    if (fGoodsList != null) {
                        fGoodsList.removeAutoClearCartDelay(true);
                        fGoodsList.setAutoScrollState(true,-1);
                    }

                    if (fAisleGoods!=null){
                        fAisleGoods.removeAutoClearCartDelay(true);
                    }

                    // While a shipment is running, the screen saver and language timer stay off.
                    if (!enterShipmentProcess){
                        setResumeLanguageState(true);
                        setScreenSaverState(true);
                    }

                    Message msg = mHandler.obtainMessage();
                    msg.what = 28;
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);

                    // 未进入出货流程时，补做挂起的货道配置同步
                    if (!enterShipmentProcess && isNeedSyncAisleConfig) {
                        isNeedSyncAisleConfig = false;
                        logger.warn("sync aisle config : order dismiss");
                        mHandler.sendEmptyMessage(33);
                    }
                }
            });
        }

    }

    /**
     * 显示单个商品的下单流程
     */
    public void showSingleSaleOrderDialog(MergedGoodsInfo cGoods,
                              PromotionInfo cPromotion, boolean openFunc, String aisleNum) {
        if (cGoods == null) {
            return;
        }
        curUsedPromotion = cPromotion;
        curClickGoods = cGoods;
        curMultipleOrder = null;
        // With openFunc, FLAG_SALE 3 keeps the chosen aisle. Otherwise FLAG_SALE 1 clears it.
        if (openFunc) {
            FLAG_SALE = 3;
            selectAisleNum = aisleNum;
        } else {
            FLAG_SALE = 1;
            selectAisleNum = "";
        }
        // When storage is "open" and the strobe state is "pick_up_port_have", the order (message
        // 22) waits for a successful pick-up. If a pick-up dialog already exists, the call ends
        // without ordering.
        if (FileUtil.getGoodsStorageFunctionValue(MainActivity.this).equals("open")
                && FileUtil.getGoodsStrobeState(MainActivity.this).equals("pick_up_port_have")) {
            if (pDialog == null) {
                pDialog = new PickUpDialog(MainActivity.this,
                            R.style.CardDialog, width / 2, height / 3);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pDialog = null;
                    }
                });
                pDialog.setOnPickUpGoodsStateListener(new PickUpDialog.OnPickUpGoodsStateListener() {
                    @Override
                    public void onPickSuccess() {
                        logger.warn("pick up success.");
                        pDialog.dismiss();
                        mHandler.sendEmptyMessage(22);
                    }

                    @Override
                    public void onPickFail() {
                        logger.warn("pick up fail.");
                        pDialog.dismiss();
                        // On a failed pick-up, the screen saver and goods list auto-scroll are
                        // turned back on. The multiple-order path below only closes the dialog.
                        setScreenSaverState(true);
                        fGoodsList.setAutoScrollState(true,-1);

                    }
                });
                pDialog.show();
            }
        } else {
            mHandler.sendEmptyMessage(22);
        }
    }

    /**
     * 显示多个商品的下单流程
     */
    public void showMultipleSaleOrderDialog(List<MultipleOrderInfo> multipleOrderInfos, PromotionInfo mInfo) {
        if (multipleOrderInfos == null || multipleOrderInfos.size() <= 0) {
            return;
        }
        curUsedPromotion = mInfo;
        curClickGoods = null;
        curMultipleOrder = multipleOrderInfos;
        // In aisle mode (flagSaleModeValue 2) a multiple order uses FLAG_SALE 4, otherwise 2.
        if (flagSaleModeValue ==2){
            FLAG_SALE = 4;
        } else {
            FLAG_SALE = 2;
        }
        if (FileUtil.getGoodsStorageFunctionValue(MainActivity.this).equals("open")
                && FileUtil.getGoodsStrobeState(MainActivity.this).equals("pick_up_port_have")) {
            if (pDialog == null) {
                pDialog = new PickUpDialog(MainActivity.this,
                        R.style.CardDialog, width / 2, height / 3);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pDialog = null;
                    }
                });
                pDialog.setOnPickUpGoodsStateListener(new PickUpDialog.OnPickUpGoodsStateListener() {
                    @Override
                    public void onPickSuccess() {
                        logger.warn("pick up success.");
                        pDialog.dismiss();
                        mHandler.sendEmptyMessage(22);
                    }

                    @Override
                    public void onPickFail() {
                        logger.warn("pick up fail.");
                        pDialog.dismiss();
                    }
                });
                pDialog.show();
            }
        } else {
            mHandler.sendEmptyMessage(22);
        }
    }

    /**
     * 清空购物车
     */
    public void clearGoodsInCart() {
        new MultipleOrderInfoOperation(this).emptyAllMultipleOrderInfo();
        // The shown count is reset to match the emptied store.
        if (cartNum != null) cartNum.setText("0");
    }

    /**
     * 设置购物车数量显示
     */
    public void setCarNum(int num) {
        if (cartNum != null) cartNum.setText(Integer.toString(num));
    }

    /**
     * 按本地购物车记录刷新购物车数量显示
     */
    public void syncCartNum() {
        // The count is read back from the stored cart rows.
        cartNum.setText(Integer.toString(getGoodsNumInCart()));
    }

    public void directBuySingleOrder(MergedGoodsInfo goodsInfo){
        // The promotion is cleared and the pick-up and combine checks are skipped; the order
        // dialog opens directly.
        FLAG_SALE = 1;
        curUsedPromotion = null;
        curClickGoods = goodsInfo;
        curMultipleOrder = null;
        mHandler.sendEmptyMessage(23);
    }

    /**
     * 同步货道配置信息
     */
    private boolean isNeedSyncAisleConfig = false;
    /**
     * While true, closing the order dialog does not restore the screen saver or language timer,
     * and any config sync stays pending.
     */
    private boolean enterShipmentProcess = false;
    private int pageModeCount = -1;
    private int salePageShowTime = 0;
    private int adPageShowTime = 0;


}
