/*
 * Shows the sellable goods as an auto-scrolling grid under a row of variety tabs, and forwards buy
 * and add-to-cart taps to MainActivity. A reload starts at showGoodsList, which posts a message;
 * the handler runs initGoodsList. That loads and merges the goods, builds the tabs and posts a
 * selection of "all". showSelectGoodsVariety then filters by variety and usability, and showGoods
 * sizes the grid, builds the adapter and starts scrollRunnable. All of these share the goods
 * lists, the selected variety and the scroll fields, and they rely on mHandler. mHandler is only
 * created in onViewCreated, so the public methods must not run before the view exists.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import com.nordatro.baixue.touch_bluesky.adapter.GoodsListItemAdapter;
import com.nordatro.baixue.touch_bluesky.adapter.GoodsVarietyAdapter;
import com.nordatro.baixue.touch_bluesky.constant.GoodsVarietyConstant;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebCoinNumber;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.GoodsUsingCheckUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.MergeUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.view.SmoothScrollLayoutManager;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.MultipleOrderInfoOperation;
import com.nordatro.objectboxlib.operation.SaleDeviceInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;
import com.nordatro.objectboxlib.table.SaleDeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class GoodsListFragment extends Fragment implements View.OnClickListener {
        /**
         * Assigned only in onViewCreated; the click handlers and screenOnTouch log through it, so
         * they depend on the view having been created.
         */
        private static Logger logger;
        /**
         * Message codes for MyHandler. The values 1, 2, 4, 5 and 6 must stay distinct because
         * removeMessages cancels by code.
         */
        private static final int MSG_INIT_GOODS_LIST = 1;
        private static final int MSG_RESUME_SCREEN_SAVER = 2;
        /**
         * Created in onViewCreated. showGoodsList, syncCurSaleControlInfo,
         * removeAutoClearCartDelay and setAutoScrollState use it without a null check.
         */
        private MyHandler mHandler;

        /**
         * Set by casting the host in onAttach, so the fragment can only be attached to a
         * MainActivity.
         */
        private MainActivity mActivity;

        private View mRootView;

        /**
         * Screen size in pixels from ScreenUtil; every view and item size below is derived from
         * these two values.
         */
        private int height;
        private int width;

        private static final int MSG_RESUME_GOODS_VARIETY = 6;

        private static final int MSG_SHOW_SELECT_GOODS_VARIETY = 4;
        private static final int MSG_AUTO_CLEAR_CART_DATA = 5;

        /**
         * Passed to isGoodsBanMode wherever goods are filtered. It is reset to null in
         * onViewCreated and replaced only by syncCurSaleControlInfo.
         */
        private SaleControlInfo curSaleControlInfo = null;
        private List<PromotionInfo> curPromotionList = null;

        /**
         * Layout mode chosen by showGoods from the two ad switches, 0 to 3. Mode 0 gives five
         * columns and a scroll step of five; any other mode gives four of each.
         */
        private int FLAG_ITEM_SIZE = 0;
        /**
         * How many items fit without scrolling in the current layout mode. The initial 8 is always
         * overwritten by showGoods before it is read.
         */
        private int ONE_PAGE_NUMBER = 8;
        private static final int TURN_UP = 1;
        private static final int TURN_DOWN = 2;
        /**
         * Direction of the next auto-scroll pass. scrollRunnable flips it at either end of the
         * list, and updateOperation resets it to downward.
         */
        private int currentWay = TURN_DOWN;

        private RecyclerView goodsVarietyView;
        private RecyclerView goodsListView;
        private TextView correctHint;

        private GoodsVarietyAdapter vAdapter;
        private GoodsListItemAdapter lAdapter = null;

        private SmoothScrollLayoutManager gm = null;
        /**
         * Size of the list currently shown. scrollRunnable does nothing while it is 0, so an empty
         * category never auto-scrolls.
         */
        private int curMergedGoodsListNum = 0;
        /**
         * Last position scrollRunnable aimed at. A pass whose new target equals it only waits, and
         * -1 forces the next pass to move.
         */
        private int curGoodsListPosition = 0;

        private boolean isOpenCartFunction = false;
        private boolean isTwelveMode = false;
        /**
         * True when every shown item fits on one page; auto-scroll is only started when it is
         * false.
         */
        private boolean isShowOnPage = false;

        /**
         * Set while the list is settling after a fling or smooth scroll. A drag that begins in
         * that state stops auto-scroll.
         */
        private boolean isScrolled = false;

        /**
         * At most one toast dialog exists at a time; showToastDialog ignores new messages while
         * this is set.
         */
        private ToastDialog tDialog;

        /**
         * Selected tab. "all" means no variety filter, and "Others" selects the grouped varieties
         * in otherGoodsVarietyContent.
         */
        private String curGoodsVariety = "all";
        /**
         * allMergedGoodsList is the full list after the normal-mode aisle filter.
         * curMergedGoodsList is the filtered, usable subset handed to the adapter, and click
         * positions index into it.
         */
        private List<MergedGoodsInfo> allMergedGoodsList;
        private List<MergedGoodsInfo> curMergedGoodsList;
        private List<String> otherGoodsVarietyContent;

        /**
         * Cached copies of two saved switches, refreshed by showGoodsList and by
         * checkCorrectChangeState when it gets an empty status code.
         */
        private boolean isOpenRelayLockState;
        private boolean isOpenCorrectChangeState;

        /**
         * Built in onViewCreated with the no-argument constructor, so it runs messages on the
         * thread that created the view. Every list rebuild, screen-saver resume, tab reset and
         * cart clear goes through it.
         */
        class MyHandler extends Handler {

                @Override
                public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        switch (msg.what) {
                                // Clears the old child views and the tab selection before
                                // reloading, so no stale item from the previous list stays on
                                // screen.
                                case MSG_INIT_GOODS_LIST:
                                        if (goodsVarietyView != null) {
                                                goodsVarietyView.removeAllViews();
                                        }

                                        if (goodsListView != null) {
                                                goodsListView.removeAllViews();
                                        }

                                        curGoodsVariety = "all";

                                        initGoodsList();
                                        break;
                                case MSG_RESUME_SCREEN_SAVER:
                                        mActivity.setScreenSaverState(true);
                                        break;
                                // Fired 60 s after a non-"all" tab is chosen. It reselects "all"
                                // through a fresh message and moves the tab highlight to match.
                                case MSG_RESUME_GOODS_VARIETY:
                                        curGoodsVariety = "all";
                                        Message cMessage = obtainMessage();
                                        cMessage.what = MSG_SHOW_SELECT_GOODS_VARIETY;
                                        cMessage.obj = "all";
                                        sendMessage(cMessage);

                                        if (vAdapter != null) {
                                                vAdapter.updateSelectGoodsVariety("all");
                                        }
                                        break;
                                case MSG_SHOW_SELECT_GOODS_VARIETY:
                                        //停止自动滚动
                                        setAutoScrollState(false,-1);

                                        String goodsVariety = (String) msg.obj;
                                        showSelectGoodsVariety(goodsVariety);

                                        // Each selection cancels the pending reset. Only a
                                        // non-"all" selection arms a new 60 s timer, so picking
                                        // "all" leaves none pending.
                                        removeMessages(MSG_RESUME_GOODS_VARIETY);
                                        if (TextUtils.isEmpty(goodsVariety) || !goodsVariety.equals("all")) {
                                                //自动恢复商品分类选择状态为初始状态 ->显示所有商品
                                                sendEmptyMessageDelayed(MSG_RESUME_GOODS_VARIETY, 60 * 1000);
                                        }
                                        break;
                                // Scheduled by removeAutoClearCartDelay or an add-to-cart tap;
                                // asks the activity to empty the cart.
                                case MSG_AUTO_CLEAR_CART_DATA:
                                        mActivity.clearGoodsInCart();
                                        break;
                        }
                }
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // Only inflates and keeps the root; views are looked up and sized later in
                // onViewCreated.
                View rootView = inflater.inflate(R.layout.fragment_goods_list_layout, container, false);
                mRootView = rootView;
                return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
                // The cast comes before super.onAttach so mActivity is set by the time any later
                // callback runs.
                mActivity = (MainActivity) activity;
                super.onAttach(activity);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                // Screen size must be read before initViewSize, and the handler must exist before
                // any public method posts to it.
                logger = LogBackUtil.getNormalLogger();

                ScreenUtil mScreenUtil = new ScreenUtil(getActivity());
                width = mScreenUtil.getWidth();
                height = mScreenUtil.getHeight();

                mHandler = new MyHandler();

                // Clears ban rules and promotions from any earlier view, so goods are not filtered
                // by stale rules after the view is recreated.
                curSaleControlInfo = null;
                curPromotionList = null;

                initView(mRootView);

                initViewSize();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
                super.onHiddenChanged(hidden);
                if (hidden) {
                        dismissToastDialog();

                        if (mHandler != null) {
                                mHandler.removeMessages(MSG_RESUME_SCREEN_SAVER);

                                //移除滚动控制
                                setAutoScrollState(false,-1);
                        }
                }
        }


        private void initView(View rootView) {
                goodsVarietyView = rootView.findViewById(R.id.goods_list_variety_view);
                goodsListView = rootView.findViewById(R.id.goods_list_content);

                correctHint = rootView.findViewById(R.id.goods_list_correct_change_hint);
                //提升显示优先级, 使其显示于所覆盖视图的上层
                correctHint.bringToFront();
        }

        /**
         * Sizes follow the screen. With integer division, a height of 1920 gives a tab bar of 1920
         * / 128 * 5 = 75 px. A width of 1080 gives hint text of about 25.7, in the scaled units
         * that setTextSize(float) uses.
         */
        private void initViewSize() {
                LinearLayout.LayoutParams vaParams = (LinearLayout.LayoutParams) goodsVarietyView.getLayoutParams();
                vaParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                vaParams.height = height / 128 * 5;
                goodsVarietyView.setLayoutParams(vaParams);

                RelativeLayout.LayoutParams tCorrectParams = (RelativeLayout.LayoutParams) correctHint.getLayoutParams();
                tCorrectParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                tCorrectParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                correctHint.setLayoutParams(tCorrectParams);
                correctHint.setTextSize(width / 42.0f);
        }


        /**
         * Restarts auto-scroll from the top, moving downward, after the default 6 s delay; nothing
         * starts when everything fits on one page.
         */
        public void updateOperation() {
                currentWay = TURN_DOWN;
                isScrolled = false;
                curGoodsListPosition = 0;

                if (!isShowOnPage) {
                        //开启自动滚动
                        setAutoScrollState(true,-1);
                }

        }


        /**
         * Stores the display modes and posts MSG_INIT_GOODS_LIST, so the reload runs on the
         * handler thread after the caller returns rather than inside this call.
         */
        public void showGoodsList(boolean isOpenCartFunction, boolean isTwelveType) {
                isOpenRelayLockState = FileUtil.getSaveRelayLockControlFunctionState(getActivity()).equals("open");
                isOpenCorrectChangeState = FileUtil.getSaveCorrectChangeControlValue(getActivity()).equals("open");

                this.isOpenCartFunction = isOpenCartFunction;
                this.isTwelveMode = isTwelveType;

                isScrolled = false;

                mHandler.sendEmptyMessage(MSG_INIT_GOODS_LIST);
        }

        /**
         * 刷新商品出货时,按钮的State
         */

        public void syncUI() {
                if (getActivity() == null) {
                        return;
                }

                if (lAdapter != null) {
                        lAdapter.notifyDataSetChanged();
                }
        }

        /**
         * New ban rules can change which goods are usable. The tab is forced back to "all" and a
         * reselection is posted so dealCanUsedMergedGoods filters again against the new rules.
         */
        public void syncCurSaleControlInfo(SaleControlInfo controlInfo) {
                curSaleControlInfo = controlInfo;

                //商品分类初始化为all
                if (!curGoodsVariety.equals("all")) {
                        curGoodsVariety = "all";

                        if (vAdapter != null) {
                                vAdapter.updateSelectGoodsVariety("all");
                        }
                }

                //刷新商品处理
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_SHOW_SELECT_GOODS_VARIETY;
                msg.obj = "all";
                mHandler.sendMessage(msg);
        }

        /**
         * Stored so the next adapter built by showGoods gets it, and pushed into the current
         * adapter straight away.
         */
        public void syncCurPromotionInfo(List<PromotionInfo> promotionList) {
                curPromotionList = promotionList;

                if (lAdapter != null) {
                        lAdapter.updatePromotionInfo(curPromotionList);
                }
        }

        /**
         * Always cancels a pending cart clear. Only a true argument schedules a new clear 60 s
         * from now; false just cancels.
         */
        public void removeAutoClearCartDelay(boolean isRemove) {
                mHandler.removeMessages(MSG_AUTO_CLEAR_CART_DATA);

                if (isRemove) {
                        mHandler.sendEmptyMessageDelayed(MSG_AUTO_CLEAR_CART_DATA, 60 * 1000);
                }
        }

        //清除购物车中已出货商品，刷新主界面出货商品.
        public void updateItemGoods(List<String> goodsCodeList) {
                if (getActivity() == null || goodsCodeList == null || goodsCodeList.size() <= 0) {
                        return;
                }

                //移除购物车中已出货商品
                deleteAllShipGoodsInCart(goodsCodeList);
                mActivity.syncCartNum();

                //刷新商品列表
                List<MergedGoodsInfo> tGoodsInfoList = new ArrayList<>();
                for (int j = 0; j < goodsCodeList.size(); j++) {
                        List<AisleConfigInfo> tList = new AisleConfigInfoOperation(getActivity()).queryAllAisleConfigInfoWithGoodsCode(goodsCodeList.get(j));
                        if (tList != null && tList.size() > 0) {
                                MergedGoodsInfo tGoodsInfo = new MergedGoodsInfo();
                                tGoodsInfo.setGoodsInfo(tList);

                                GoodsUsingCheckUtil gCheckUtil = new GoodsUsingCheckUtil(getActivity(), tGoodsInfo.getGoodsInfo());
                                if (gCheckUtil.canUsed() && !GoodsListItemAdapter.isGoodsBanMode(tGoodsInfo.getGoodsCode(), curSaleControlInfo)) {
                                        if (lAdapter != null) {
                                                lAdapter.updateMergedGoods(tGoodsInfo);
                                        }
                                } else {
                                        tGoodsInfoList.add(tGoodsInfo);
                                }
                        }
                }

                // Removals happen after the loop, so every code has been looked up before any item
                // leaves the adapter.
                if (tGoodsInfoList.size() > 0) {
                        for (int i = 0; i < tGoodsInfoList.size(); i++) {
                                if (lAdapter != null) {
                                        lAdapter.removeMergedGoods(tGoodsInfoList.get(i));
                                }
                        }
                }
        }

        /**
         * 获取相同商品的信息
         *
         * @param context:   上下文
         * @param goodsCode: 商品编号
         * @return 商品信息
         */

        public static MergedGoodsInfo getClickGoodsInfo(Context context, String goodsCode, boolean isTwelveType) {
                if (context == null || TextUtils.isEmpty(goodsCode)) {
                        return null;
                }

                List<AisleConfigInfo> aisleConfigInfos = new AisleConfigInfoOperation(context).queryAllAisleConfigInfoWithGoodsCode(goodsCode);
                if (!isTwelveType) {
                        aisleConfigInfos = MainActivity.dealAisleInfoListWithNormalMode(aisleConfigInfos);
                }

                if (aisleConfigInfos != null && aisleConfigInfos.size() > 0) {
                        MergedGoodsInfo goodsInfo = new MergedGoodsInfo();
                        goodsInfo.setGoodsInfo(aisleConfigInfos);

                        return goodsInfo;
                } else {
                        return null;
                }
        }


        /**
         * Detaches the scroll listener while an adapter exists, so an idle state cannot post the
         * runnable again; showGoods attaches it again on the next rebuild.
         */
        public void setAutoPageState(boolean isCanPage) {
                if (mHandler == null) {
                        return;
                }

                //移除滚动控制
                if (lAdapter != null) {
                        goodsListView.removeOnScrollListener(scrollListener);
                }

                setAutoScrollState(isCanPage,-1);
        }


        /**
         * Both adapters reload their texts; returns early once detached.
         */
        public void syncLanguage() {
                if (getActivity() == null) {
                        return;
                }

                if (lAdapter != null) {
                        lAdapter.changeLanguage();
                }

                if (vAdapter != null) {
                        vAdapter.changeLanguage();
                }
        }

        /**
         * 如开关零钱控制功能, 则在主界面商品列表的右下角显示提示信息, 否则不显示任何界面;
         * 如开关零钱找零功能, 只当零钱部分找不开时才在主界面商品列表的右下角显示提示信息, 否则不显示任何界面;
         */

        public void checkCorrectChangeState(String statueCode) {
                if (TextUtils.isEmpty(statueCode)) {
                        isOpenRelayLockState = FileUtil.getSaveRelayLockControlFunctionState(getActivity()).equals("open");
                        isOpenCorrectChangeState = FileUtil.getSaveCorrectChangeControlValue(getActivity()).equals("open");

                        if (isOpenRelayLockState) {
                                correctHint.setVisibility(View.VISIBLE);
                        } else {
                                if (!isOpenCorrectChangeState) {
                                        correctHint.setVisibility(View.GONE);
                                } else {
                                        //从已保存的设备信息中读取零钱状态
                                        SaleDeviceInfo tInfo = new SaleDeviceInfoOperation(getActivity()).querySaveSaleDeviceInfoWithCabinetId(0L);
                                        if (tInfo != null && !TextUtils.isEmpty(tInfo.getCoinChangerTubesInfo())) {
                                                List<WebCoinNumber> coinChangerList = JSON.parseArray(tInfo.getCoinChangerTubesInfo(), WebCoinNumber.class);
                                                if (coinChangerList != null && coinChangerList.size() != 0) {
                                                        boolean isShow = false;
                                                        for (int j = 0; j < coinChangerList.size(); j++) {
                                                                int num = Integer.parseInt(coinChangerList.get(j).getCoin_number());
                                                                // One tube below the threshold is enough to show the
                                                                // hint, so the loop stops at the first one.
                                                                if (num < 7) {
                                                                        isShow = true;
                                                                        break;
                                                                }
                                                        }

                                                        if (isShow) {
                                                                correctHint.setVisibility(View.VISIBLE);
                                                        } else {
                                                                correctHint.setVisibility(View.GONE);
                                                        }
                                                } else {
                                                        correctHint.setVisibility(View.GONE);
                                                }
                                        }
                                        else {
                                                correctHint.setVisibility(View.GONE);
                                        }
                                }
                        }
                } else {
                        if (isOpenRelayLockState) {
                                correctHint.setVisibility(View.VISIBLE);
                        } else {
                                if (!isOpenCorrectChangeState) {
                                        correctHint.setVisibility(View.GONE);
                                } else {
                                        // Characters 12 to 14 hold the tube count in hex. Tube j's
                                        // count is the six hex characters starting at 20 + 12 * j.
                                        // For example, "02" gives two tubes, read at 20 to 26 and
                                        // 32 to 38; a value of "000005" is 5, below 7, so the hint
                                        // shows.
                                        int coinChangerNum = Integer.parseInt(statueCode.substring(12, 14), 16);

                                        if (coinChangerNum > 0) {
                                                boolean isShow = false;
                                                for (int j = 0; j < coinChangerNum; j++) {
                                                        int n = 12 * j;
                                                        long num = Long.parseLong(statueCode.substring(20 + n, 26 + n), 16);
                                                        if (num < 7) {
                                                                isShow = true;
                                                                break;
                                                        }
                                                }

                                                if (isShow) {
                                                        correctHint.setVisibility(View.VISIBLE);
                                                } else {
                                                        correctHint.setVisibility(View.GONE);
                                                }
                                        } else {
                                                // A status that reports zero tubes shows the hint,
                                                // whereas an empty JSON tube list on the other path
                                                // hides it.
                                                correctHint.setVisibility(View.VISIBLE);
                                        }
                                }
                        }
                }
        }

        /**
         * 根据路径读取图片，并显示
         */

        private void setUiImage(String filePath, View view, boolean isIvBg) {
                // Does nothing for an empty path or a missing file. Otherwise the decoded bitmap
                // becomes the image of an ImageView when isIvBg is true, and the view's background
                // otherwise.
                if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                                Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                                if (isIvBg) {
                                        ImageView ivBg = (ImageView) view;
                                        ivBg.setImageBitmap(bitmap);
                                } else {
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitmap);
                                        view.setBackground(bitmapDrawable);
                                }
                        }
                }
        }

        /**
         * 初始化商品
         */

        private void initGoodsList() {
                if (getActivity() == null) {
                        return;
                }

                String json = getActivity().getSharedPreferences("sp_sort_goods_merged", Context.MODE_PRIVATE).getString("keys_goods_info", "");
                if (!TextUtils.isEmpty(json)) {
                        List<MergedGoodsInfo> tList = JSON.parseArray(json, MergedGoodsInfo.class);

                        // A stored but empty or unparseable list falls back to the database, so a
                        // bad saved order never leaves the screen empty while aisles exist.
                        if (tList == null || tList.isEmpty()) {
                                List<AisleConfigInfo> tAisleList = new AisleConfigInfoOperation(getActivity()).queryAllAisleConfigInfo();
                                tList = MergeUtil.mergeGoods(tAisleList);
                        }

                        allMergedGoodsList = tList;
                }
                else {
                        List<AisleConfigInfo> aisleList = new AisleConfigInfoOperation(getActivity()).queryAllAisleConfigInfo();
                        allMergedGoodsList = MergeUtil.mergeGoods(aisleList);
                }

                if (!isTwelveMode) {
                        allMergedGoodsList = dealMergedGoodsListWithNormalMode(allMergedGoodsList);
                }

                showGoodsVariety(allMergedGoodsList);

                // Posted rather than called directly, so the list is built after the tabs on a
                // later handler pass.
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_SHOW_SELECT_GOODS_VARIETY;
                msg.obj = "all";
                mHandler.sendMessage(msg);
        }

        /**
         * Drops every aisle whose code, after changeCharLength(..., 3) and upper-casing, has 'A'
         * or 'B' as its second or third character, then drops goods left with no aisles. For
         * example "1A3" is dropped and "123" kept. The kept rows are written back into the same
         * MergedGoodsInfo objects, so the input list's items change. Null or empty input returns
         * null.
         */
        private List<MergedGoodsInfo> dealMergedGoodsListWithNormalMode(List<MergedGoodsInfo> goodsList) {
                if (goodsList == null || goodsList.isEmpty()) {
                        return null;
                }

                List<MergedGoodsInfo> tList = new ArrayList<>();
                for (int i = 0; i < goodsList.size(); i++) {
                        MergedGoodsInfo mergedGoodsInfo = goodsList.get(i);
                        List<AisleConfigInfo> aList = mergedGoodsInfo.getGoodsInfo();
                        List<AisleConfigInfo> dList = new ArrayList<>();
                        for (int j = 0; j < aList.size(); j++) {
                                String aisleCode = StringUtil.changeCharLength(aList.get(j).getAisleNum(), 3).toUpperCase();
                                if (aisleCode.charAt(1) == 'A' || aisleCode.charAt(1) == 'B' || aisleCode.charAt(2) == 'A' || aisleCode.charAt(2) == 'B') {
                                } else {
                                        dList.add(aList.get(j));
                                }
                        }

                        if (!dList.isEmpty()) {
                                mergedGoodsInfo.setGoodsInfo(dList);
                                tList.add(mergedGoodsInfo);
                        }
                }

                return tList;
        }

        /**
         * Picks a layout from the two ad switches, where an empty mode counts as open. Both open
         * gives mode 0 with 10 per page; both closed gives mode 3 with 16; top only gives mode 1
         * with 8; bottom only gives mode 2 with 12. A list that fits one page gets wrap-content
         * width and no auto-scroll, and a longer one gets the parent's width. The adapter and
         * layout manager are built fresh on each call.
         */
        private void showGoods(List<MergedGoodsInfo> mergedGoodsList) {
                if (getActivity() == null || mergedGoodsList == null) {
                        return;
                }


                String topAdMode = FileUtil.getTopAdMode(getActivity());
                String bottomAdMode = FileUtil.getBottomAdMode(getActivity());

                boolean isShowUpAd = true;
                boolean isShowBottomAd = true;
                // A blank mode leaves the ad flag true, so a missing setting is treated as showing
                // the ad.
                if (!TextUtils.isEmpty(topAdMode) && !topAdMode.equals("open")) {
                        isShowUpAd = false;
                }
                if (!TextUtils.isEmpty(bottomAdMode) && !bottomAdMode.equals("open")) {
                        isShowBottomAd = false;
                }

                if(isShowUpAd && isShowBottomAd){
                        FLAG_ITEM_SIZE = 0;
                        ONE_PAGE_NUMBER = 10;

                        if (mergedGoodsList.size() <= ONE_PAGE_NUMBER) {
                                RelativeLayout.LayoutParams ggParams = (RelativeLayout.LayoutParams) goodsListView.getLayoutParams();
                                ggParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                ggParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                goodsListView.setLayoutParams(ggParams);

                                isShowOnPage = true;
                        } else {
                                RelativeLayout.LayoutParams ggParams = (RelativeLayout.LayoutParams) goodsListView.getLayoutParams();
                                ggParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                ggParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                goodsListView.setLayoutParams(ggParams);

                                isShowOnPage = false;
                        }
                }else if(!isShowUpAd && !isShowBottomAd){
                        FLAG_ITEM_SIZE = 3;
                        ONE_PAGE_NUMBER = 16;

                        if (mergedGoodsList.size() <= ONE_PAGE_NUMBER) {
                                RelativeLayout.LayoutParams ggParams = (RelativeLayout.LayoutParams) goodsListView.getLayoutParams();
                                ggParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                ggParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                goodsListView.setLayoutParams(ggParams);

                                isShowOnPage = true;
                        } else {
                                RelativeLayout.LayoutParams ggParams = (RelativeLayout.LayoutParams) goodsListView.getLayoutParams();
                                ggParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                ggParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                goodsListView.setLayoutParams(ggParams);

                                isShowOnPage = false;
                        }
                }else{
                        if (isShowUpAd) {
                                FLAG_ITEM_SIZE = 1;
                                ONE_PAGE_NUMBER = 8;
                        } else {
                                FLAG_ITEM_SIZE = 2;
                                ONE_PAGE_NUMBER = 12;

                        }

                        if (mergedGoodsList.size() <= ONE_PAGE_NUMBER) {
                                RelativeLayout.LayoutParams ggParams = (RelativeLayout.LayoutParams) goodsListView.getLayoutParams();
                                ggParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                ggParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                goodsListView.setLayoutParams(ggParams);

                                isShowOnPage = true;
                        } else {
                                RelativeLayout.LayoutParams ggParams = (RelativeLayout.LayoutParams) goodsListView.getLayoutParams();
                                ggParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                ggParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                goodsListView.setLayoutParams(ggParams);

                                isShowOnPage = false;
                        }
                }


                // The second constructor argument, 5 or 4, follows the same mode split as
                // scrollRunnable's step. Smooth scrolls are given 1500 ms.
                if (FLAG_ITEM_SIZE == 0) {
                        gm = new SmoothScrollLayoutManager(getActivity(), 5);
                        gm.setOrientation(LinearLayoutManager.VERTICAL);
                        gm.setScrollTime(1500);

                        // Items take a fifth of the width in mode 0 and a quarter otherwise. For a
                        // 1080 x 1920 screen that is 216 x 288 px in mode 0, and 270 x 384 px in
                        // the others.
                        lAdapter = new GoodsListItemAdapter(getActivity(), width / 5, 3 * (height / 20), FLAG_ITEM_SIZE == 0, isOpenCartFunction, isTwelveMode, mergedGoodsList, curSaleControlInfo, curPromotionList);
                } else {
                        gm = new SmoothScrollLayoutManager(getActivity(), 4);
                        gm.setOrientation(LinearLayoutManager.VERTICAL);
                        gm.setScrollTime(1500);

                        lAdapter = new GoodsListItemAdapter(getActivity(), width / 4, height / 5, FLAG_ITEM_SIZE == 0, isOpenCartFunction, isTwelveMode, mergedGoodsList, curSaleControlInfo, curPromotionList);
                }


                goodsListView.setLayoutManager(gm);
                goodsListView.setAdapter(lAdapter);


                //滚动控制
                goodsListView.addOnScrollListener(scrollListener);

                // Click handlers are set only when there is something to tap.
                if (lAdapter != null && !mergedGoodsList.isEmpty()) {
                        // item点击事件
                        lAdapter.setOnItemClickListener(new GoodsListItemAdapter.OnItemClickListener() {
                                @Override
                                public void onBuy(View view, int itemPosition, PromotionInfo promotionInfo) {
                                        logger.warn("click goods to buy.goods info = " + JSON.toJSONString(curMergedGoodsList.get(itemPosition)));

                                        if (!ClickFilter.filter()) {
                                                MergedGoodsInfo aGoodsInfo = getClickGoodsInfo(getActivity(), curMergedGoodsList.get(itemPosition).getGoodsCode(), isTwelveMode);
                                                if (aGoodsInfo != null && !GoodsListItemAdapter.isGoodsBanMode(aGoodsInfo.getGoodsCode(), curSaleControlInfo)) {
                                                        GoodsUsingCheckUtil gCheckUtil = new GoodsUsingCheckUtil(getActivity(), aGoodsInfo.getGoodsInfo());
                                                        if (gCheckUtil.canUsed()) {
                                                                screenOnTouch(false);

                                                                mActivity.showSingleSaleOrderDialog(aGoodsInfo, promotionInfo, false, "");
                                                        } else {
                                                                screenOnTouch(true);

                                                                showToastDialog(getActivity(), getString(R.string.no_have_goods_hint));
                                                        }
                                                } else {
                                                        screenOnTouch(true);

                                                        showToastDialog(getActivity(), getString(R.string.goods_ban_hint));
                                                }
                                        }
                                        else {
                                                showToastDialog(getActivity(), getString(R.string.click_too_often));
                                        }
                                }

                                @Override
                                public void onAdCart(View view, int itemPosition) {
                                        logger.warn("add goods to cart.goods info = " + JSON.toJSONString(curMergedGoodsList.get(itemPosition)));

                                        screenOnTouch(true);

                                        if (!ClickFilter.filter()) {
                                                MergedGoodsInfo aGoodsInfo = getClickGoodsInfo(getActivity(), curMergedGoodsList.get(itemPosition).getGoodsCode(), isTwelveMode);
                                                if (aGoodsInfo != null && !GoodsListItemAdapter.isGoodsBanMode(aGoodsInfo.getGoodsCode(), curSaleControlInfo)) {
                                                        //保持交互；
                                                        mHandler.removeMessages(MSG_AUTO_CLEAR_CART_DATA);
                                                        mHandler.sendEmptyMessageDelayed(MSG_AUTO_CLEAR_CART_DATA, 60 * 1000);

                                                        mActivity.checkAddToCartInfo(aGoodsInfo);
                                                } else {
                                                        screenOnTouch(true);

                                                        showToastDialog(getActivity(), getString(R.string.goods_ban_hint));
                                                }
                                        }
                                        else {
                                                showToastDialog(getActivity(), getString(R.string.click_too_often));
                                        }
                                }
                        });
                }


                // Starts the first auto-scroll pass after the default 6 s, only when the list is
                // longer than one page.
                if (!isShowOnPage) {
                        setAutoScrollState(true,-1);
                }

        }

        /**
         * Drives the auto-scroll loop. Each smooth scroll from scrollRunnable settles and then
         * goes idle, and idle posts the runnable again after 1500 ms without resetting the target.
         * A drag clears the target so the next pass moves. A drag that starts while the list is
         * still settling also stops auto-scroll; the drag's own idle state restarts it.
         */
        private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                        super.onScrollStateChanged(recyclerView, state);

                        if (state == RecyclerView.SCROLL_STATE_IDLE) {
                                isScrolled = false;

                                setAutoScrollState(true,1500);
                        } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                                curGoodsListPosition = -1;

                                if (isScrolled) {
                                        setAutoScrollState(false,-1);
                                }

                                isScrolled = false;
                        } else if (state == RecyclerView.SCROLL_STATE_SETTLING) {
                                isScrolled = true;
                        }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                }
        };

        /**
         * One auto-scroll step. Going down, it aims one past the last fully visible item,
         * scrolling by the step of 5 or 4. Going up, it aims at the first fully visible item and
         * scrolls back by the step. Reaching the end or position 0 flips the direction. If the
         * target equals the last one the list has not moved, so it only checks again in 500 ms.
         */
        private Runnable scrollRunnable = new Runnable() {
                @Override
                public void run() {
                        if (goodsListView != null && curMergedGoodsListNum > 0) {
                                if (currentWay == TURN_DOWN) {
                                        int lastVisiblePosition = gm.findLastCompletelyVisibleItemPosition();
                                        int position = lastVisiblePosition + 1;

                                        if (position != curGoodsListPosition) {
                                                curGoodsListPosition = position;

                                                if (position == curMergedGoodsListNum) {
                                                        currentWay = TURN_UP;

                                                        mHandler.postDelayed(scrollRunnable, 500);
                                                } else {
                                                        int num;

                                                        if (FLAG_ITEM_SIZE != 0) {
                                                                num = 4;
                                                        } else {
                                                                num = 5;
                                                        }

                                                        // Example with five columns: the last fully visible
                                                        // item is 9, so position is 10, and the scroll goes
                                                        // to 14 to bring items 10 to 14 into view.
                                                        position = position + num;
                                                        goodsListView.smoothScrollToPosition(position - 1);
                                                }
                                        } else {

                                                mHandler.postDelayed(scrollRunnable, 500);
                                        }
                                } else if (currentWay == TURN_UP) {
                                        int firstCompletelyVisibleItemPosition = gm.findFirstCompletelyVisibleItemPosition();
                                        int postion = firstCompletelyVisibleItemPosition;

                                        if (postion != curGoodsListPosition) {
                                                curGoodsListPosition = postion;

                                                if (postion == 0) {
                                                        currentWay = TURN_DOWN;

                                                        mHandler.postDelayed(scrollRunnable, 500);
                                                } else {
                                                        int num;

                                                        if (FLAG_ITEM_SIZE != 0) {
                                                                num = 4;
                                                        } else {
                                                                num = 5;
                                                        }

                                                        // Example with four columns: the first fully visible
                                                        // item is 8, so the scroll goes back to item 4.
                                                        postion = postion - num;
                                                        goodsListView.smoothScrollToPosition(postion);
                                                }
                                        } else {
                                                mHandler.postDelayed(scrollRunnable, 500);
                                        }
                                }
                        }
                }
        };

        /**
         * 设置滚动状态
         */

        public void setAutoScrollState(boolean isCanScroll,long scrollDelay){
                mHandler.removeCallbacks(scrollRunnable);

                if (isCanScroll) {
                        if(scrollDelay == -1){
                                curGoodsListPosition = -1;
                        }

                        mHandler.postDelayed(scrollRunnable, scrollDelay < 0 ? 6000 : scrollDelay);
                } else {
                        if (goodsListView != null) {
                                goodsListView.stopScroll();
                        }
                }
        }


        /**
         * Rebuilds the tab bar from the given goods each time and empties the old adapter. Tab
         * height is height / 28, which is 68 px on a 1920 px screen. Re-tapping the selected tab
         * does nothing, and a tap the click filter rejects shows a hint instead.
         */
        private void showGoodsVariety(List<MergedGoodsInfo> mergedGoodsList) {
                if (getActivity() == null) {
                        return;
                }

                if (vAdapter != null) {
                        vAdapter.emptyItem();
                }

                List<String> goodsVarietyList = getAllGoodsVariety(mergedGoodsList);
                List<String> tList = parseGoodsVariety(getActivity(), goodsVarietyList);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                goodsVarietyView.setLayoutManager(layoutManager);

                vAdapter = new GoodsVarietyAdapter(getActivity(), RelativeLayout.LayoutParams.WRAP_CONTENT, height / 28, tList);
                goodsVarietyView.setAdapter(vAdapter);
                vAdapter.setOnGoodsVarietySelectListener(new GoodsVarietyAdapter.OnGoodsVarietySelectListener() {
                        @Override
                        public void onVarietySelect(View view, int itemPosition, String goodsVariety) {
                                if (!ClickFilter.filter()) {    //不处于点击状态
                                        if (!curGoodsVariety.equals(goodsVariety)) {
                                                curGoodsVariety = goodsVariety;
                                                vAdapter.updateSelectGoodsVariety(goodsVariety);

                                                Message msg = mHandler.obtainMessage();
                                                msg.what = MSG_SHOW_SELECT_GOODS_VARIETY;
                                                msg.obj = goodsVariety;
                                                mHandler.sendMessage(msg);
                                        }
                                } else {
                                        showToastDialog(getActivity(), getString(R.string.click_too_often));
                                }
                        }
                });
        }

        /**
         * Collects distinct non-empty varieties in first-seen order and puts "all" first. For
         * example drink, snack, drink and "" give all, drink, snack. The result is never empty.
         */
        private List<String> getAllGoodsVariety(List<MergedGoodsInfo> goodsList) {
                List<String> rList = new ArrayList<>();

                if (goodsList != null && !goodsList.isEmpty()) {
                        for (int i = 0; i < goodsList.size(); i++) {
                                String goodsVariety = goodsList.get(i).getGoodsVariety();
                                if (!TextUtils.isEmpty(goodsVariety)) {
                                        if (!rList.contains(goodsList.get(i).getGoodsVariety())) {
                                                rList.add(goodsList.get(i).getGoodsVariety());
                                        }
                                }
                        }
                }

                rList.add(0, "all");

                return rList;

        }

        /**
         * Varieties whose display name equals the "others" string are merged into one "Others" tab
         * placed last. For example all, drink, x1, x2, with x1 and x2 shown as others, gives tabs
         * all, drink, Others. otherGoodsVarietyContent then holds x1, x2 and "Others". A list
         * holding only "all" is returned unchanged with nothing grouped.
         */
        private List<String> parseGoodsVariety(Context mContext, List<String> goodsVarietyList) {
                if (mContext == null || goodsVarietyList == null || goodsVarietyList.size() <= 1) {
                        otherGoodsVarietyContent = new ArrayList<>();

                        return goodsVarietyList;
                }

                otherGoodsVarietyContent = new ArrayList<>();
                List<String> dList = new ArrayList<>();
                for (int i = 0; i < goodsVarietyList.size(); i++) {
                        if (GoodsVarietyConstant.getVarietyName(mContext, goodsVarietyList.get(i)).equals(getString(R.string.others))) {
                                otherGoodsVarietyContent.add(goodsVarietyList.get(i));
                        } else {
                                dList.add(goodsVarietyList.get(i));
                        }
                }

                if (!otherGoodsVarietyContent.isEmpty()) {
                        otherGoodsVarietyContent.add("Others");
                        dList.add("Others");
                }

                return dList;
        }

        /*
         *触屏, 关闭屏保并重置自动滚动.
         */
        private void screenOnTouch(boolean isFirst) {
                logger.warn("screen on touch.");

                if (mHandler == null) {
                        return;
                }

                mHandler.removeMessages(MSG_RESUME_SCREEN_SAVER);
                mActivity.setScreenSaverState(false);

                setAutoScrollState(isFirst,-1);

                if (isFirst) {
                        mHandler.removeMessages(MSG_RESUME_SCREEN_SAVER);
                        mHandler.sendEmptyMessageDelayed(MSG_RESUME_SCREEN_SAVER, 40 * 1000);
                }
        }

        /**
         * An empty variety is treated as "all". "Others" keeps goods whose variety was grouped by
         * parseGoodsVariety, and any other value keeps exact matches. The scroll listener is
         * removed before showGoods attaches a new one. After filtering by usability the count is
         * updated, and an empty result gives 0, so scrolling stays idle.
         */
        private void showSelectGoodsVariety(String goodsVariety) {
                if (TextUtils.isEmpty(goodsVariety)) {
                        curGoodsVariety = "all";

                        curMergedGoodsList = allMergedGoodsList;
                } else {
                        if (!TextUtils.isEmpty(goodsVariety) && goodsVariety.equals("all")) {
                                curMergedGoodsList = allMergedGoodsList;
                        } else {
                                if (allMergedGoodsList == null || allMergedGoodsList.isEmpty()) {
                                        curMergedGoodsList = null;
                                } else {
                                        curMergedGoodsList = new ArrayList<>();

                                        for (int i = 0; i < allMergedGoodsList.size(); i++) {
                                                if (!goodsVariety.equals("Others") && goodsVariety.equals(allMergedGoodsList.get(i).getGoodsVariety())) {
                                                        curMergedGoodsList.add(allMergedGoodsList.get(i));
                                                } else {
                                                        if (goodsVariety.equals("Others")) {
                                                                if (otherGoodsVarietyContent != null && otherGoodsVarietyContent.contains(allMergedGoodsList.get(i).getGoodsVariety())) {
                                                                        curMergedGoodsList.add(allMergedGoodsList.get(i));
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }

                if (goodsListView != null) {
                        goodsListView.removeAllViews();
                }

                if (goodsListView != null && lAdapter != null) {
                        goodsListView.removeOnScrollListener(scrollListener);
                }

                curMergedGoodsList = dealCanUsedMergedGoods(curMergedGoodsList);

                curMergedGoodsListNum = curMergedGoodsList != null ? curMergedGoodsList.size() : 0;

                showGoods(curMergedGoodsList);
        }

        /**
         * Deletes the cart's order rows for each shipped goods code, one query per code.
         */
        private void deleteAllShipGoodsInCart(List<String> goodsCodes) {
                if (getActivity() == null || goodsCodes == null || goodsCodes.size() <= 0) {
                        return;
                }

                MultipleOrderInfoOperation mOrderOperation = new MultipleOrderInfoOperation(getActivity());
                for (int k = 0; k < goodsCodes.size(); k++) {
                        mOrderOperation.deleteMultipleOrderInfoWithGoodsCode(goodsCodes.get(k));
                }
        }

        /**
         * Keeps goods that GoodsUsingCheckUtil allows and isGoodsBanMode does not ban, in their
         * original order. It returns null rather than an empty list for null or empty input, or
         * once the fragment is detached.
         */
        private List<MergedGoodsInfo> dealCanUsedMergedGoods(List<MergedGoodsInfo> goodsList) {
                if (getActivity() == null || goodsList == null || goodsList.size() == 0) {
                        return null;
                }

                List<MergedGoodsInfo> rList = new ArrayList<>();
                for (int j = 0; j < goodsList.size(); j++) {
                        MergedGoodsInfo tGoodsInfo = goodsList.get(j);

                        GoodsUsingCheckUtil gCheckUtil = new GoodsUsingCheckUtil(getActivity(), tGoodsInfo.getGoodsInfo());
                        if (gCheckUtil.canUsed() && !GoodsListItemAdapter.isGoodsBanMode(tGoodsInfo.getGoodsCode(), curSaleControlInfo)) {
                                rList.add(tGoodsInfo);
                        }
                }

                return rList;
        }

        @Override
        public void onClick(View v) {
                v.getId();
        }

        /**
         * 展示提示框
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
         * Dismissing triggers the listener, which calls this again. That second call finds the
         * field cleared or the dialog already closed, so it has no further effect.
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
