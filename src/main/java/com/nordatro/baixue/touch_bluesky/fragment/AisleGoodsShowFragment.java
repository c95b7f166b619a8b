/*
 * Shows the machine's aisle goods as a grid and turns taps on it into cart, screen-saver and
 * dialog actions on the host MainActivity. updateAisleList loads aisle configs from the database
 * and posts a message to MyHandler, which calls showAisleGoodsList to build the adapter and a
 * GridLayoutManager. calcAisleListLeastMultiple stores per-row counts in distributionMap and the
 * span count in leastMultiple, and calcRealSpanSize reads both so that each row fills the full
 * grid width. Item taps add goods to the cart and restart two delayed messages: a 60 s cart clear
 * and a 40 s screen-saver resume. updateItemGoods removes bought aisles' order records and
 * refreshes those aisles in the list and adapter.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.MainActivity;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.adapter.AisleGoodsShowItemAdapter;
import com.nordatro.baixue.touch_bluesky.mode.OrderItemInfo;
import com.nordatro.baixue.touch_bluesky.util.AnimatorUtil;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.view.GoodsIngredientDialog;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.MultipleOrderInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class AisleGoodsShowFragment extends Fragment {
    /**
     * Message codes for MyHandler; the two delayed ones are always removed before being re-posted,
     * so at most one of each is pending from this class.
     */
    private static final int MSG_SHOW_AISLE_GOODS_LIST = 1;
    private static final int MSG_RESUME_SCREEN_SAVER = 2;
    private static final int MSG_AUTO_CLEAR_CART_DATA = 3;

    private static Logger logger;

    private View mRootView;
    private MyHandler mHandler;

    private SaleControlInfo curSaleControlInfo = null;

    private int width;//屏幕宽度
    private int height;//屏幕高度

    private MainActivity mActivity;

    private ToastDialog tDialog;

    private RecyclerView aisleGoodsShow;
    private AisleGoodsShowItemAdapter aAdapter;
    /**
     * Holds the list the adapter was built from; updateItemGoods replaces its elements in place,
     * and updateAisleList replaces the whole list.
     */
    private List<AisleConfigInfo> aisleConfigList = null;

    /**
     * Maps a row number (the first two characters of an aisle number) to the number of aisles in
     * that row; reset to null on each reload until showAisleGoodsList rebuilds it.
     */
    private Map<Integer, Integer> distributionMap = null;

    /**
     * Selects how the row prefix is parsed: base 16 when true, base 10 otherwise, and also whether
     * MainActivity.dealAisleInfoListWithNormalMode filters the loaded list.
     */
    private boolean isTwelveMode = false;
    /**
     * Grid span count, the least common multiple of all row sizes; -1 means not yet computed,
     * which makes calcRealSpanSize fall back to a span of 1.
     */
    private int leastMultiple = -1;
    private int curHostFlag = -1;

    private GoodsIngredientDialog gDialog;


    /**
     * Built with the no-argument constructor in onViewCreated, so messages run on that thread's
     * looper; callers of updateAisleList therefore get the list drawn there rather than on their
     * own thread.
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_AISLE_GOODS_LIST:
                    showAisleGoodsList();
                    break;
                case MSG_RESUME_SCREEN_SAVER:
                    mActivity.setScreenSaverState(true);
                    break;
                case MSG_AUTO_CLEAR_CART_DATA:
                    mActivity.clearGoodsInCart();
                    break;
                default:
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_aisle_goods_show_layout, container, false);
        return mRootView;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        // The host must be MainActivity, because the cast fails for any other activity and every
        // cart and screen-saver call goes through this reference.
        mActivity = (MainActivity)activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger = LogBackUtil.getNormalLogger();
        ScreenUtil screenUtil = new ScreenUtil(getActivity());
        width = screenUtil.getWidth();
        height = screenUtil.getHeight();
        // The handler exists only from here on, so updateAisleList calls made before the view is
        // created do not draw anything.
        mHandler = new MyHandler();

        initView(mRootView);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {//弹窗包含在activity里面，切换fragment不会触发窗口失焦的流程，所以在onHiddenChanged里面检测，手动关闭
            dismissToastDialog();
            if (gDialog != null) {
                if (gDialog.isShowing()) {
                    gDialog.dismiss();
                }
                gDialog = null;
            }
        }
    }

    private void initView(View mRootView) {
        aisleGoodsShow = (RecyclerView)mRootView.findViewById(R.id.aisle_goods_show_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) aisleGoodsShow.getLayoutParams();
        // Forces the grid to the full screen width measured in onViewCreated; initView must run
        // after width is set.
        layoutParams.width = width;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        aisleGoodsShow.setLayoutParams(layoutParams);
    }

    /**
     * Stores the mode and host flag, then reloads the list; a null or empty result leaves the
     * current grid as it is.
     */
    public void updateAisleList(boolean isTwelveMode, int curHostFlag) {
        if (getActivity() == null) {
            return;
        }
        this.isTwelveMode = isTwelveMode;
        this.curHostFlag = curHostFlag;
        aisleConfigList = new AisleConfigInfoOperation(getActivity()).queryAllAisleConfigInfo();
        if (!this.isTwelveMode) {
            aisleConfigList = MainActivity.dealAisleInfoListWithNormalMode(aisleConfigList);
        }
        if (null != mHandler &&
                aisleConfigList != null && aisleConfigList.size() > 0) {
            // Clears the old row data so span lookups return 1 until showAisleGoodsList
            // recalculates them for the new list.
            distributionMap = null;
            leastMultiple = -1;
            mHandler.sendEmptyMessage(MSG_SHOW_AISLE_GOODS_LIST);
        }
    }

    /**
     * Can be called before the adapter exists; the stored value is handed to each adapter created
     * later in showAisleGoodsList.
     */
    public void syncCurSaleControlInfo(SaleControlInfo curSaleControlInfo) {
        this.curSaleControlInfo = curSaleControlInfo;
        if (aAdapter != null) {
            aAdapter.updateSaleControlInfo(this.curSaleControlInfo);
        }
    }

    /**
     * Does nothing for a null or empty cart; otherwise stored orders are removed first, the
     * activity recounts the cart, and each cart aisle is re-read from the database.
     */
    public void updateItemGoods(List<OrderItemInfo> cartGoodsList) {
        if (getActivity() == null) {
            return;
        }
        if (cartGoodsList != null && cartGoodsList.size() != 0) {
            deleteAllShipGoodsInCart(cartGoodsList);
            mActivity.syncCartNum();
            //更新陈列列表
            for (int i = 0; i < cartGoodsList.size(); i++) {
                String aisleNum = cartGoodsList.get(i).getAisleNum();
                AisleConfigInfo aisleConfigInfo = new AisleConfigInfoOperation(getActivity()).queryAssignAisleConfigInfoWithAisleNum(aisleNum);
                if (aisleConfigInfo != null) {
                    for (int j = 0; j < aisleConfigList.size(); j++) {//遍历列表匹配
                        // Every list entry with the same aisle number is replaced and the adapter
                        // is told its position, so only those cells are refreshed instead of the
                        // whole grid.
                        if (aisleConfigList.get(j).getAisleNum().equals(aisleConfigInfo.getAisleNum())) {//更新对应位置的数据
                            aisleConfigList.set(j, aisleConfigInfo);
                            if (aAdapter != null) {
                                aAdapter.updateShipAisle(j,aisleConfigInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 移除自动清空购物车倒计时
     * @param removeFlag 是否重置清空倒计时
     */
    public void removeAutoClearCartDelay(boolean removeFlag) {
        // Any pending cart clear is cancelled first; passing false therefore stops the countdown,
        // and passing true restarts the full 60 s delay.
        mHandler.removeMessages(MSG_AUTO_CLEAR_CART_DATA);
        if (removeFlag) {
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_CLEAR_CART_DATA, 60 * 1000);
        }
    }

    public void closeIngredientDialog() {
        if (gDialog != null) {
            if (gDialog.isShowing()) {
                gDialog.dismiss();
            }
            gDialog = null;
        }
    }

    private void showAisleGoodsList() {
        if (getActivity() == null) {
            return;
        }
        // Empty data would give no rows and no span count, so nothing is drawn.
        if (aisleConfigList == null || aisleConfigList.size() <= 0) {
            return;
        }

        if (aisleGoodsShow != null) {
            aisleGoodsShow.removeAllViews();
        }

        // Must run before the layout manager is created because it sets both leastMultiple and
        // distributionMap, which the span lookup reads.
        leastMultiple = calcAisleListLeastMultiple(aisleConfigList);//计算陈列货道的最小公倍数
        if (leastMultiple < 0) {
            return;
        }
        if (aisleConfigList == null) {
            return;
        }

        // Listeners capture this list reference, so in-place updates from updateItemGoods are
        // visible to them, while a later reload only takes effect once a new adapter is built.
        final List<AisleConfigInfo> shownList = aisleConfigList;
        // Each cell is the full screen width, to be divided by span, and one ninth of the screen
        // height tall; with a height of 1920 px that gives 213 px.
        aAdapter = new AisleGoodsShowItemAdapter(getActivity(),width, height / 9, aisleConfigList);
        aAdapter.updateSaleControlInfo(curSaleControlInfo);
        aisleGoodsShow.setAdapter(aAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), leastMultiple);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        //不同的item设置占位大小
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: rows of 3, 4 and 6 aisles give 12 spans, so cells in those rows take 4,
                // 3 and 2 spans and each row adds up to 12.
                return calcRealSpanSize(shownList.get(position).getAisleNum());
            }
        });
        aisleGoodsShow.setLayoutManager(gridLayoutManager);

        aAdapter.setOnItemClickListener(new AisleGoodsShowItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                logger.info("select aisle goods = " + JSON.toJSONString(shownList.get(position)));
                // A tap wakes the screen and schedules the screen saver to come back 40 s later,
                // even when the aisle cannot be sold.
                screenOnTouch(true);
                AisleConfigInfo aisleConfigInfo = null;
                if (shownList != null) {
                    aisleConfigInfo = shownList.get(position);
                }
                if (aisleConfigInfo != null
                        && AisleGoodsShowItemAdapter.checkAisleCanBeUsed(getActivity(), aisleConfigInfo, curSaleControlInfo)) {
                    mActivity.addCartOperation(aisleConfigInfo);
                    if (v != null) {
                        AnimatorUtil.shake(v).start();
                    }
                    // Each successful add restarts the 60 s countdown after which the activity
                    // clears the cart.
                    mHandler.removeMessages(MSG_AUTO_CLEAR_CART_DATA);
                    mHandler.sendEmptyMessageDelayed(MSG_AUTO_CLEAR_CART_DATA, 60 * 1000);
                } else {
                    showToastDialog(getActivity(), getString(R.string.no_have_goods_hint));
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
                logger.info("long click aisle goods = " + JSON.toJSONString(shownList.get(position)));
                // Taps that ClickFilter rejects only get a hint; no dialog is opened.
                if (ClickFilter.filter()) {
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                    return;
                }
                AisleConfigInfo aisleConfigInfo = null;
                if (shownList != null) {
                    aisleConfigInfo = shownList.get(position);
                }
                if (aisleConfigInfo != null
                        && AisleGoodsShowItemAdapter.checkAisleCanBeUsed(getActivity(), aisleConfigInfo, curSaleControlInfo)) {
                    showGoodsIngredientDialog(aisleConfigInfo.getAisleNum());
                }
            }
        });
    }

    /**
     * 计算货道列表最小公倍数，用来决定陈列图的单行item长度
     * @param aisleConfigInfos 货道列表
     */
    private int calcAisleListLeastMultiple(List<AisleConfigInfo> aisleConfigInfos) {
        // Returns -1 for a null or empty list; aisle numbers must have at least two characters,
        // and those characters must parse in the current base.
        int leastMultiple = -1;
        if (aisleConfigInfos == null || aisleConfigInfos.size()  == 0) {
            return leastMultiple;
        }
        distributionMap = new HashMap<>();
        for (int i = 0; i < aisleConfigInfos.size(); i++) {
            String curAisleNum = aisleConfigInfos.get(i).getAisleNum();
            int curRow;//当前行数
            if (isTwelveMode) {
                curRow = Integer.parseInt(curAisleNum.substring(0, 2), 16);
            } else {
                curRow = Integer.parseInt(curAisleNum.substring(0, 2));
            }
            // Each row is counted only once, by scanning the whole list again; for aisles 0101,
            // 0102 and 0201 the map becomes {1: 2, 2: 1}.
            if (!distributionMap.containsKey(curRow)) {//遍历数据，检测当前行数的货道数量
                int curRowAisleNum = 0;
                for (int j = 0; j < aisleConfigInfos.size(); j++) {
                    String compareAisleNum = aisleConfigInfos.get(j).getAisleNum();
                    int compareRow;//比较行数
                    if (isTwelveMode) {
                        compareRow = Integer.parseInt(compareAisleNum.substring(0, 2), 16);
                    } else {
                        compareRow = Integer.parseInt(compareAisleNum.substring(0, 2));
                    }
                    if (compareRow == curRow) {
                        curRowAisleNum++;
                    }
                }
                distributionMap.put(curRow, curRowAisleNum);
            }
        }

        // The row counts come from counting, so they are all at least 1, which keeps the divisor
        // loop and the later division by a count valid.
        if (distributionMap.size() > 0) {
            List<Integer> numberList = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : distributionMap.entrySet()) {
                if (null != entry) {
                    int number = entry.getValue();
                    numberList.add(number);
                }
            }
            leastMultiple = calcLeastCommonMultiple(numberList);
        }
        return leastMultiple;
    }

    /**
     * 计算几个数的最小公倍数
     * @param numberList 数字列表
     * @return 最小公倍数
     */
    private int calcLeastCommonMultiple(List<Integer> numberList) {
        if (numberList == null || numberList.size() == 0) {
            return -1;
        }
        if (numberList.size() == 1) {
            return numberList.get(0);
        }
        // The running result is combined with each next number in turn, so the final value is the
        // LCM of the whole list.
        int multiple = numberList.get(0);
        for (int i = 1; i < numberList.size(); i++) {
            int divisor;
            if (multiple < numberList.get(i)) {
                divisor = multiple;
            } else {
                divisor = numberList.get(i);
            }
            // Counting down from the smaller value, the first divisor shared by both is their
            // greatest common divisor.
            while (divisor >= 1) {
                if (multiple % divisor == 0 && numberList.get(i) % divisor == 0) {
                    // Computes multiple times (n divided by gcd); for 4 and 6 the gcd is 2, so the
                    // result is 4 × 3 = 12.
                    multiple = multiple / divisor * divisor * (numberList.get(i) / divisor);
                    break;
                }
                divisor--;
            }
        }
        return multiple;
    }

    /**
     * 根据货道最小公倍数和货道数计算单个item占位长度
     * @param aisleNum 货道号
     * @return item占位
     */
    private int calcRealSpanSize(String aisleNum) {
        // Span 1 is the fallback for a missing aisle number or for row data that is not ready yet.
        if (TextUtils.isEmpty(aisleNum) || leastMultiple < 0 || distributionMap == null || distributionMap.size() == 0) {
            return 1;
        }
        int distributionKey;//分布数据key的值
        if (isTwelveMode) {
            distributionKey = Integer.parseInt(aisleNum.substring(0, 2), 16);
        } else {
            distributionKey = Integer.parseInt(aisleNum.substring(0, 2));
        }
        Integer distributionValue = distributionMap.get(distributionKey);
        if (distributionValue == null) {
            return 1;
        }
        // Divides exactly because leastMultiple is a multiple of every row count; for example 12 /
        // 3 = 4.
        return leastMultiple / distributionValue;
    }

    /**
     * 屏幕点击运作
     * @param resume 是否设置自动恢复
     */
    private void screenOnTouch(boolean resume) {
        logger.warn("screen on touch.");
        if (mHandler == null) {
            return;
        }
        // The screen saver is switched off at once, and any earlier resume timer is dropped so
        // that only the latest tap sets the 40 s delay.
        mHandler.removeMessages(MSG_RESUME_SCREEN_SAVER);
        mActivity.setScreenSaverState(false);
        if (resume) {//自动重新恢复屏保
            mHandler.removeMessages(MSG_RESUME_SCREEN_SAVER);
            mHandler.sendEmptyMessageDelayed(MSG_RESUME_SCREEN_SAVER, 40 * 1000);
        }
    }

    /**
     * 删除所有购物车中的货道
     */
    private void deleteAllShipGoodsInCart(List<OrderItemInfo> orderItemInfos) {
        if (getActivity() == null) {
            return;
        }
        // A non-empty list deletes records aisle by aisle; a null or empty list falls through to
        // clearing every stored order record.
        if (orderItemInfos != null && orderItemInfos.size() > 0) {
            MultipleOrderInfoOperation operation = new MultipleOrderInfoOperation(getActivity());
            for (int i = 0; i < orderItemInfos.size(); i++) {
                operation.deleteMultipleOrderInfoWithAisle(orderItemInfos.get(i).getAisleNum());
            }
        } else {
            new MultipleOrderInfoOperation(getActivity()).emptyAllMultipleOrderInfo();
        }
    }

    private void showGoodsIngredientDialog(String aisleNum) {
        if (getActivity() == null) {
            return;
        }
        // Only one ingredient dialog at a time; further long presses are ignored until the dismiss
        // listener or closeIngredientDialog clears the field.
        if (gDialog != null) {
            return;
        }
        if (TextUtils.isEmpty(aisleNum)) {
            return;
        }
        // The size is computed with integer division first; a 1080 × 1920 screen gives 1080/5*4 =
        // 864 by 1920/5*3 = 1152.
        gDialog = new GoodsIngredientDialog(getActivity(), R.style.CardDialogTransparent, width / 5 * 4, height / 5 * 3, aisleNum, curHostFlag);
        gDialog.setCanceledOnTouchOutside(true);
        gDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                gDialog = null;
            }
        });
        gDialog.show();
    }

    private void showToastDialog(Context context, String tip) {
        // While one toast dialog exists, later tips are dropped rather than queued or replaced.
        if (tDialog == null) {
            tDialog = new ToastDialog(context, R.style.CardDialogTransparent, tip);
            tDialog.show();
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field when the dialog is dismissed lets the next
                    // showToastDialog call create a new dialog.
                    dismissToastDialog();
                }
            });
        }
    }
    private void dismissToastDialog() {
        if (tDialog != null) {
            if (tDialog.isShowing()) {
                tDialog.dismiss();
            }
            tDialog = null;
        }
    }
}
