/*
 * Shows the locally stored goods as a four-column grid sorted by name, with a side letter bar for
 * jumping to a first letter, a button that downloads the goods library from a server and saves it,
 * click-to-select and long-press to delete a good's nutrition record. Setup runs in onViewCreated
 * (views, sizes, first database load), and every rebuild, download, refresh, scroll or hint is
 * posted as a message to MyHandler, so the work runs on the handler's thread. The fields
 * goodsBasicList, firstLetterChar and curHostFlag are shared by these steps. The host calls
 * updateSelect to set the server choice, and syncLanguage to relabel the views and rebuild the
 * grid.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.eric.android.view.letterbar.LetterBar;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.activity.LoadActivity;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.adapter.GoodsSelectAdapter;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.constant.LanguageConstant;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.GoodsNameSortUtil;
import com.nordatro.baixue.touch_bluesky.util.LanguageUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.objectboxlib.operation.GoodsBasicInfoOperation;
import com.nordatro.objectboxlib.operation.GoodsNutritionInfoOperation;
import com.nordatro.objectboxlib.table.GoodsBasicInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 商品选择页面
 */
public class GoodsSelectFragment extends Fragment {
    private static final int MSG_SHOW_GOODS_SELECT_VIEW = 1;//显示商品选择页面
    private static final int MSG_SYNC_GOODS_INFO_FROM_NET = 2;//从网络同步商品信息
    private static final int MSG_REFRESH_GOODS_INFO = 3;//刷新商品信息
    private static final int MSG_SCROLL_TO_SELECT_GOODS = 4;//滑动到所选商品名首字母对应位置
    private static final int MSG_SHOW_DELETE_SUCCESS_HINT = 5;//显示商品营养成分信息删除成功信息

    /**
     * Six grid rows of four columns; scrollToSelectCharPosition adds this many positions when it
     * scrolls downward.
     */
    private static final int ONE_PAGE_GOODS_NUM = 24;//一页加载商品数量
    /**
     * Static and first set in onViewCreated, so code that logs before the view is created would
     * find it null.
     */
    private static Logger logger;//日志
    /**
     * The last entry "#" stands for names outside the letters; scrollToSelectCharPosition handles
     * it separately, and entry 0 is the letter the rotated list starts with.
     */
    public static String[] enStrCharArray = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"};//26个英文字母
    public static String[] ruStrCharArray = {"А", "Б", "В", "Г", "Д", "Е", "Ё", "Ж", "З", "И",
            "Й", "К", "Л", "М", "Н", "О", "П", "Р", "С", "Т", "У", "Ф", "Х", "Ц", "Ч", "Ш", "Щ", "Ъ", "Ы", "Ь", "Э", "Ю", "Я", "#"};//33个俄文字母
    private ManagerActivity mActivity;//Activity对象

    private View mRootView;//根布局
    private LinearLayout backLayout;//返回按钮布局
    private TextView backContent;//返回按钮文字提示
    private ImageView backImage;//返回按钮图标
    private TextView syncFromNet;//网络同步
    private TextView syncFromUDisk;//本地同步
    private LetterBar searchBar;//字母索引
    private TextView tvLetter;//字母索引大写字母提示
    private RecyclerView goodsSelectView;//商品选择信息
    private TextView noGoodsHint;//没有商品提示
    private GoodsSelectAdapter gAdapter;//商品选择信息适配器
    private GridLayoutManager gm;//GridLayoutManager对象
    private MyHandler mHandler;//handler

    private int width;//屏幕宽度
    private int height;//屏幕高度
    /**
     * First letter the current grid was rotated to start with. It starts empty, so the first
     * updateSelect with goods loaded never matches it and asks for a rebuild.
     */
    private String firstLetterChar = "";

    /**
     * Server selector passed to OkHttpsUtil; it stays -1 until the host calls updateSelect. Values
     * 1 and 2 send the machine number in the body, and 3 puts it in the URL path.
     */
    private int curHostFlag = -1;
    /**
     * The sorted and then rotated list that the adapter shows; click positions index into it, so
     * it must stay the same instance the adapter was given.
     */
    private List<GoodsBasicInfo> goodsBasicList;//商品基础信息实体类集合

    private ToastDialog tDialog;//吐槽提示框
    private AwesomeDialog aDialog;//提示框

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_goods_select_layout,
                container, false);
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast ties this fragment to ManagerActivity; any other host throws ClassCastException
        // here.
        mActivity = (ManagerActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the screen size must be read before initViewSize, and the handler must
        // exist before initGoodsSelectView posts to it.
        logger = LogBackUtil.getNormalLogger();
        ScreenUtil sUtil = new ScreenUtil(getActivity());
        width = sUtil.getWidth();
        height = sUtil.getHeight();
        mHandler = new MyHandler();
        initView(mRootView);
        initViewSize();
        initGoodsSelectView();
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // On hide, close any hint dialogs, reset the scroll and cancel the pending auto-close, so
        // nothing from this page stays on screen over the next one.
        if (isHidden) {//隐藏
            dismissToastDialog();
            if (goodsSelectView != null) {
                goodsSelectView.scrollToPosition(0);
            }
            if (aDialog != null) {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
                aDialog = null;
            }
            if (mHandler != null) {
                mHandler.removeCallbacks(dialogRunnable);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        backLayout = (LinearLayout) rootView.findViewById(R.id.goods_select_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.resolveBackEvent();
            }
        });
        backContent = (TextView) rootView.findViewById(R.id.goods_select_back_content);
        backImage = (ImageView) rootView.findViewById(R.id.goods_select_back_image);
        syncFromNet = (TextView) rootView.findViewById(R.id.goods_select_sync_from_net);
        syncFromNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickFilter.filter() returning true means the click came too soon; the download
                // is then skipped and only the hint is shown.
                if (!ClickFilter.filter()) {
                    mHandler.sendEmptyMessage(MSG_SYNC_GOODS_INFO_FROM_NET);
                } else {
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                }
            }
        });
        syncFromUDisk = (TextView) rootView.findViewById(R.id.goods_select_sync_from_local);
        searchBar = (LetterBar) rootView.findViewById(R.id.goods_select_search_bar);
        searchBar.setOnLetterChangeListener(new LetterBar.OnLetterChangeListner() {
            @Override
            public void onLetterChanged(String letter) {
                // While the finger moves over the bar, show the current letter as a large overlay;
                // the scroll happens only once a letter is chosen.
                tvLetter.setVisibility(View.VISIBLE);
                tvLetter.setAlpha(1.0f);
                tvLetter.setText(letter);
            }

            @Override
            public void onLetterChoosed(String letter) {
                tvLetter.setVisibility(View.GONE);
                logger.info("select letter = " + letter);
                // The chosen letter travels in msg.obj to scrollToSelectCharPosition.
                Message msg = mHandler.obtainMessage();
                msg.obj = letter;
                msg.what = MSG_SCROLL_TO_SELECT_GOODS;
                mHandler.sendMessage(msg);
            }
        });
        tvLetter = (TextView) rootView.findViewById(R.id.goods_select_tv_letter);
        goodsSelectView = (RecyclerView) rootView.findViewById(R.id.goods_select_view);
        noGoodsHint = (TextView) rootView.findViewById(R.id.goods_select_no_date_hint);
    }

    /**
     * 初始化控件大小
     */
    private void initViewSize() {
        //返回图标
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) backImage.getLayoutParams();
        // Sizes follow the screen width: with width 1920 the back icon is 1920/24 = 80 px square
        // and the text size is 1920/32 = 60 sp.
        lp.width = width / 24;
        lp.height = width / 24;
        backImage.setLayoutParams(lp);
        //返回文字
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) backContent.getLayoutParams();
        lp1.width = width / 8;
        lp1.height = height / 40;
        backContent.setLayoutParams(lp1);
        backContent.setTextSize(width / 32.0f);
        //返回布局
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
        lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp2.setMargins(0, 0, 0, 15);
        backLayout.setLayoutParams(lp2);
        //从网络同步商品文字布局
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) syncFromNet.getLayoutParams();
        lp3.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp3.setMargins(10, 10, 0, 10);
        syncFromNet.setLayoutParams(lp3);
        syncFromNet.setPadding(15, 10, 15, 10);
        // setTextSize(float) takes sp units, so width 1920 gives 48 sp here.
        syncFromNet.setTextSize(width / 40.0f);
        //从本地同步商品文字布局
        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) syncFromUDisk.getLayoutParams();
        lp4.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp4.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp4.setMargins(10, 10, 0, 10);
        syncFromUDisk.setLayoutParams(lp4);
        syncFromUDisk.setPadding(15, 10, 15, 10);
        syncFromUDisk.setTextSize(width / 40.0f);
        //侧边字母索引
        RelativeLayout.LayoutParams lp5 = (RelativeLayout.LayoutParams) searchBar.getLayoutParams();
        lp5.width = width / 12;
        lp5.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp5.setMargins(0, 0, 10, 0);
        searchBar.setLayoutParams(lp5);
        //商品选择图标布局
        RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) goodsSelectView.getLayoutParams();
        // Integer division happens before the multiply: width 1080 gives 1080/6 = 180, times 5 =
        // 900 px, about five sixths of the screen, leaving room for the letter bar.
        lp6.width = width / 6 * 5;
        lp6.height = ViewGroup.LayoutParams.MATCH_PARENT;
        goodsSelectView.setLayoutParams(lp6);
        //无商品提示文字
        RelativeLayout.LayoutParams lp7 = (RelativeLayout.LayoutParams) noGoodsHint.getLayoutParams();
        lp7.width = width / 6 * 5;
        lp7.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp7.setMargins(0, 20, 0, 0);
        noGoodsHint.setLayoutParams(lp7);
        noGoodsHint.setTextSize(width / 40.0f);
        //提示选择字母布局
        RelativeLayout.LayoutParams lp8 = (RelativeLayout.LayoutParams) tvLetter.getLayoutParams();
        lp8.width = width / 18;
        lp8.height = width / 18;
        tvLetter.setLayoutParams(lp8);
        tvLetter.setTextSize(width / 40.0f);
    }

    /**
     * 初始化商品选择页面
     */
    private void initGoodsSelectView() {
        // The fragment can run this from a handler message after it has been detached, so it stops
        // when there is no activity.
        if (getActivity() == null) {
            return;
        }
        GoodsBasicInfoOperation gOperation = new GoodsBasicInfoOperation(getActivity());
        List<GoodsBasicInfo> allGoodsBasicList = gOperation.queryAllGoodsBasicInfo();
        //排序
        goodsBasicList = sortGoodsBasicInfo(allGoodsBasicList);
        // With no goods, the grid and letter bar are hidden and the empty hint is shown instead;
        // the existing adapter is not cleared.
        if (goodsBasicList == null || goodsBasicList.size() <= 0) {
            goodsSelectView.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            noGoodsHint.setVisibility(View.VISIBLE);
        } else {
            goodsSelectView.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            noGoodsHint.setVisibility(View.GONE);
            // The grid is built later by the handler, from the list just stored in goodsBasicList.
            mHandler.sendEmptyMessage(MSG_SHOW_GOODS_SELECT_VIEW);
        }
    }

    /**
     * 商品基础信息实体类集合排序
     */
    private List<GoodsBasicInfo> sortGoodsBasicInfo(List<GoodsBasicInfo> goodsBasicList) {
        // Returns null rather than an empty list, which callers treat the same as "no goods".
        if (goodsBasicList == null || goodsBasicList.size() <= 0) {
            return null;
        }
        Collections.sort(goodsBasicList, new GoodsNameSortUtil());
        return goodsBasicList;
    }

    /**
     * 商品选择页面参数更新
     */
    public void updateSelect(int flag) {
        // The flag is stored even when there are no goods, so a later download still uses the
        // chosen server.
        curHostFlag = flag;
        if (goodsBasicList == null || goodsBasicList.size() <= 0) {
            return;
        }
        if (goodsSelectView != null) {
            goodsSelectView.scrollToPosition(0);
        }
        String curFirstLetter = "";
        String curLanguage = LanguageUtil.getLocalSetLanguage(getActivity());
        // The letter bar shows Cyrillic letters only when the saved language is Russian; any other
        // or empty setting falls back to Latin.
        if (!TextUtils.isEmpty(curLanguage) && curLanguage.equals(LanguageConstant.RUSSIAN)) {
            searchBar.setLetters(Arrays.asList(ruStrCharArray));
            curFirstLetter = ruStrCharArray[0];
        } else {
            searchBar.setLetters(Arrays.asList(enStrCharArray));
            curFirstLetter = enStrCharArray[0];
        }
        // If the grid is already rotated to this language's first letter, only the scroll is
        // reset; otherwise the grid is rebuilt for the new alphabet.
        if (curFirstLetter.equals(firstLetterChar)) {
            if (goodsSelectView != null) {
                goodsSelectView.scrollToPosition(0);
            }
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_SHOW_GOODS_SELECT_VIEW);
            }
        }
    }

    /**
     * 同步语言
     */
    public void syncLanguage() {
        backContent.setText(getString(R.string.back));
        syncFromNet.setText(getString(R.string.sync_goods_from_net));
        syncFromUDisk.setText(getString(R.string.sync_goods_from_local));
        noGoodsHint.setText(getString(R.string.no_select_goods_hint));
        // Rebuilding also rereads the language and rotates the list to the new alphabet's first
        // letter.
        mHandler.sendEmptyMessage(MSG_SHOW_GOODS_SELECT_VIEW);
    }

    /**
     * Handler built without a looper argument in onViewCreated, so it runs messages on the thread
     * that created it; each message id maps to one step of the page.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_GOODS_SELECT_VIEW://显示商品选择界面
                    showGoodsSelectView();
                    break;
                case MSG_SYNC_GOODS_INFO_FROM_NET://从网络同步商品名称列表
                    getGoodsPackageInfo();
                    break;
                case MSG_REFRESH_GOODS_INFO:
                    initGoodsSelectView();
                    break;
                case MSG_SCROLL_TO_SELECT_GOODS://滑动到所选商品名首字母对应位置
                    scrollToSelectCharPosition((String) msg.obj);
                    break;
                case MSG_SHOW_DELETE_SUCCESS_HINT:
                    showGoodsNutritionDeleteHintDialog();
                    break;
            }
        }
    }

    /**
     * 展示商品名及其对应的图片
     */
    private void showGoodsSelectView() {
        if (getActivity() == null) {
            return;
        }
        if (goodsBasicList == null || goodsBasicList.size() <= 0) {
            return;
        }
        // Clears the old item views before a new layout manager and adapter are attached.
        goodsSelectView.removeAllViews();
        String curLanguage = LanguageUtil.getLocalSetLanguage(getActivity());
        if (!TextUtils.isEmpty(curLanguage) && curLanguage.equals(LanguageConstant.RUSSIAN)) {
            firstLetterChar = ruStrCharArray[0];
        } else {
            firstLetterChar = enStrCharArray[0];
        }
        // Rotates so the grid starts with the language's first letter, and keeps the result as the
        // list that clicks will index into.
        goodsBasicList = sortGoodsBasicParamList(goodsBasicList);
        int colNum = 4;
        gm = new GridLayoutManager(getActivity(), colNum);
        gm.setOrientation(GridLayoutManager.VERTICAL);
        goodsSelectView.setLayoutManager(gm);
        goodsSelectView.setHasFixedSize(true);
        // Item size follows the screen: with width 1920 and height 1080, each cell is (1920/24)*5
        // = 400 px wide and 1080*5/49 = 110 px high.
        gAdapter = new GoodsSelectAdapter(getActivity(), (width / 24) * 5, ((height * 5) / 49), goodsBasicList);
        goodsSelectView.setAdapter(gAdapter);
        gAdapter.setOnItemClickListener(new GoodsSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!ClickFilter.filterFast()) {
                    logger.warn("select new goods = " + JSON.toJSONString(goodsBasicList.get(position)));
                    // Passes the clicked good to the host activity, which handles the selection.
                    mActivity.selectGoodsBasicInfo(goodsBasicList.get(position));
                } else {
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!ClickFilter.filterFast()) {
                    // A long press removes only that good's nutrition record; the good itself
                    // stays in the list.
                    deleteSelectGoodsNutritionInfo(goodsBasicList.get(position));
                } else {
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                }
            }
        });
    }

    /**
     * 从网络下载商品库，保存后刷新页面
     */
    private void getGoodsPackageInfo() {
        // Without a machine number no request is sent at all.
        String machineNum = FileUtil.getMachineNum();
        if (TextUtils.isEmpty(machineNum)) {
            return;
        }
        Map<String, String> map = null;
        if (curHostFlag == 2 || curHostFlag == 1) {
            map = new HashMap<>();
            map.put("machineNum", machineNum);
        }
        OkHttpsUtil util = new OkHttpsUtil();
        String hostName = OkHttpsUtil.getCurUsedAppHostName(curHostFlag, OkHttpsUtil.checkSpecialHost("download_goods_lib"));
        // For host flag 3 the machine number is put in the path: with machineNum "M1" the path is
        // "download_goods_lib/M1.do". For other flags it is just "download_goods_lib".
        String version = "download_goods_lib" + (curHostFlag == 3 ? "/" + machineNum + ".do" : "");
        util.sendPostRequestWithAppHost(hostName, version, OkHttpsUtil.isStringBodyRequest(curHostFlag, "download_goods_lib")
                , map, null, new OkHttpsUtil.CallBack() {

                    @Override
                    public void onSuccess(String msg) {
                        logger.warn("download_goods_lib response = " + (!TextUtils.isEmpty(msg) ? msg : "null"));
                        // Empty bodies, or bodies containing an HTML tag, are not parsed as data
                        // and are dropped without a message to the user.
                        if (!TextUtils.isEmpty(msg) && !msg.contains("<html")) {
                            String resultDetailInfo = LoadActivity.parseDownloadGoodsLibDetailInfo(curHostFlag, msg);
                            if (!TextUtils.isEmpty(resultDetailInfo)) {
                                List<GoodsBasicInfo> gBasicList = LoadActivity.dealReceiveGoodsLibBasicInfo(getActivity(), curHostFlag, resultDetailInfo);
                                if (gBasicList != null && gBasicList.size() > 0) {
                                    //保存商品库
                                    GoodsBasicInfoOperation gOperation = new GoodsBasicInfoOperation(getActivity());
                                    // The saved list replaces nothing on screen directly;
                                    // MSG_REFRESH_GOODS_INFO makes initGoodsSelectView reread the
                                    // database and rebuild on the handler's thread.
                                    gOperation.saveAllGoodsBasicInfo(gBasicList);
                                    mHandler.sendEmptyMessage(MSG_REFRESH_GOODS_INFO);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure only a log line is written; the page keeps its current goods.
                        logger.warn("download_goods_lib fail msg = " + (TextUtils.isEmpty(msg) ? "null" : msg));
                    }
                });
    }

    /**
     * 获得已保存商品的编码及其对应的税值
     */
    private Map<String, Double> getSaveGoodsTax() {
        // Builds a map from each good's id code, as text, to its tax value. It returns null when
        // detached or when the database has no goods.
        if (getActivity() == null) {
            return null;
        }
        GoodsBasicInfoOperation gOperation = new GoodsBasicInfoOperation(getActivity());
        List<GoodsBasicInfo> allGoodsBasicList = gOperation.queryAllGoodsBasicInfo();
        if (allGoodsBasicList == null || allGoodsBasicList.size() <= 0) {
            return null;
        }
        Map<String, Double> map = new HashMap<>();
        for (int i = 0; i < allGoodsBasicList.size(); i++) {
            // When two goods share an id code, the first one read keeps its tax and later ones are
            // ignored.
            if (!map.containsKey(Long.toString(allGoodsBasicList.get(i).getGoodsIdCode()))) {
                map.put(Long.toString(allGoodsBasicList.get(i).getGoodsIdCode()), allGoodsBasicList.get(i).getGoodsTax());
            }
        }
        return map;
    }

    /**
     * 滑动到所选商品名首字母对应位置
     */
    private void scrollToSelectCharPosition(String selectFirstLetter) {
        // Requires a built grid: gAdapter and gm are only set by showGoodsSelectView.
        if (TextUtils.isEmpty(selectFirstLetter) || gAdapter == null) {
            return;
        }
        int selectGoodsPosition = 0;
        // "#" has no letter to look up, so its start is found by scanning the list instead of by
        // asking the adapter.
        if (selectFirstLetter.equals("#")) {//除去0~9和a~z和русский букв字母之外的特殊字符
            selectGoodsPosition = getOtherGoodsLetterPosition();
        } else {
            selectGoodsPosition = gAdapter.getPositionForGoodsName(selectFirstLetter.toUpperCase());
        }
        logger.info("select goods position = " + selectGoodsPosition);
        // A negative position from the adapter means no name starts with that letter, so the view
        // does not move.
        if (selectGoodsPosition < 0) {
            return;
        }
        // If the target is already at or above the last fully visible item, scrolling to it
        // directly brings it into view from above.
        int curGoodsInfoPosition = gm.findLastCompletelyVisibleItemPosition();
        logger.info("current goods position = " + curGoodsInfoPosition);
        if (curGoodsInfoPosition >= selectGoodsPosition) {
            goodsSelectView.scrollToPosition(selectGoodsPosition);
        } else {
            // scrollToPosition only brings an item into view, so when moving down the target would
            // sit at the bottom edge. Aiming one page further places it higher; for example,
            // target 40 with last visible 23 scrolls to 64, or to the last item if the list has 64
            // or fewer.
            selectGoodsPosition = selectGoodsPosition + ONE_PAGE_GOODS_NUM;
            if (selectGoodsPosition < goodsBasicList.size()) {
                goodsSelectView.scrollToPosition(selectGoodsPosition);
            } else {
                goodsSelectView.scrollToPosition(goodsBasicList.size() - 1);
            }
        }
    }

    /**
     * 获得除去0~9和a~z和русский букв字母之外的特殊字符商品名称起始坐标
     */
    private int getOtherGoodsLetterPosition() {
        // Takes the second-to-last entry of the alphabet ("Z" or "Я", the one before "#"). It
        // finds the first run of names starting with that letter and returns the index right after
        // that run, where later names begin.
        String otherFirstLetter = "";
        String curLanguage = LanguageUtil.getLocalSetLanguage(getActivity());
        if (!TextUtils.isEmpty(curLanguage) && curLanguage.equals(LanguageConstant.RUSSIAN)) {
            otherFirstLetter = ruStrCharArray[ruStrCharArray.length - 2];
        } else {
            otherFirstLetter = enStrCharArray[enStrCharArray.length - 2];
        }
        if (otherFirstLetter == null || otherFirstLetter.isEmpty()) {
            return 0;
        }
        if (goodsBasicList == null || goodsBasicList.isEmpty()) {
            return 0;
        }
        boolean mark = false;
        for (int i = 0; i < goodsBasicList.size(); i++) {
            GoodsBasicInfo gInfo = goodsBasicList.get(i);
            if (gInfo == null) {
                continue;
            }
            // Works on the uppercased English name, the same field sortGoodsBasicParamList checks.
            String curName = gInfo.getGoodsNameEn().toUpperCase();
            String curNameFirstLetter = curName.substring(0, 1);
            if (curNameFirstLetter == null) {
                continue;
            }
            // mark turns on at the first name with that letter, and the first following name with
            // a different letter ends the scan. If that letter never appears, or its run reaches
            // the end of the list, the result is 0.
            if (curNameFirstLetter.equals(otherFirstLetter) && !mark) {
                mark = true;
            } else if (mark && !curNameFirstLetter.equals(otherFirstLetter)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 排序商品名称列表使其第一个商品名首字母为设置语言对应的第一个字母
     *
     * @param gBasicParamList 商品名称列表
     */
    private List<GoodsBasicInfo> sortGoodsBasicParamList(List<GoodsBasicInfo> gBasicParamList) {
        // Empty or null input comes back unchanged.
        if (gBasicParamList == null || gBasicParamList.isEmpty()) {
            return gBasicParamList;
        }
        int startPositon = -1;
        for (int i = 0; i < gBasicParamList.size(); i++) {
            GoodsBasicInfo gInfo = gBasicParamList.get(i);
            if (gInfo == null) {
                continue;
            }
            String curName = gInfo.getGoodsNameEn().toUpperCase();
            String curNameFirstLetter = curName.substring(0, 1);
            // Finds the first name whose uppercased first character equals firstLetterChar.
            if (curNameFirstLetter.equals(firstLetterChar)) {
                startPositon = i;
                break;
            }
        }
        // A match at 0 means the list already starts there, and -1 means no name has that letter;
        // both return the list as is.
        if (startPositon <= 0) {
            return gBasicParamList;
        }
        // Moves the entries before the match to the end, keeping their order: [1x, #y, Apple,
        // Berry] with "A" becomes [Apple, Berry, 1x, #y]. The sublists are views, so they are
        // copied into a new list.
        List<GoodsBasicInfo> subList1 = gBasicParamList.subList(0, startPositon);
        List<GoodsBasicInfo> subList2 = gBasicParamList.subList(startPositon, gBasicParamList.size());
        List<GoodsBasicInfo> resultList = new ArrayList<>();
        resultList.addAll(subList2);
        resultList.addAll(subList1);
        return resultList;
    }

    /**
     * 删除商品营养成分信息
     */
    private void deleteSelectGoodsNutritionInfo(GoodsBasicInfo gBasicInfo) {
        logger.info("delete select goods nutrition info = " + (gBasicInfo == null ? "null" : JSON.toJSONString(gBasicInfo)));
        if (getActivity() == null || gBasicInfo == null) {
            return;
        }
        GoodsNutritionInfoOperation gnOperation = new GoodsNutritionInfoOperation(getActivity());
        // Deletes by the good's id code; the success hint is then shown through the handler
        // whatever the delete did.
        gnOperation.deleteGoodsNutritionInfo(gBasicInfo.getGoodsIdCode());
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_SHOW_DELETE_SUCCESS_HINT);
        }
    }

    /**
     * 营养成分表删除成功提示框
     */
    private void showGoodsNutritionDeleteHintDialog() {
        if (getActivity() == null) {
            return;
        }
        // Only one hint dialog at a time: while aDialog is set, repeated deletes do not open
        // another.
        if (aDialog == null) {
            aDialog = new AwesomeDialog(getContext(), 2);
            aDialog.setTitleText(getString(R.string.delete_success_hint));
            aDialog.setCanceledOnTouchOutside(false);
            aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                @Override
                public void onClick(AwesomeDialog dialog) {
                    if (mHandler != null) {
                        mHandler.removeCallbacks(dialogRunnable);
                    }
                    aDialog.dismiss();
                }
            });
            aDialog.show();
            // Clearing the field on dismiss, however the dialog closes, lets the next delete show
            // a new hint.
            aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    aDialog = null;
                }
            });
            if (mHandler != null) {
                // Any earlier timer is cancelled first, so the dialog closes 5000 ms after this
                // show and not earlier.
                mHandler.removeCallbacks(dialogRunnable);
                mHandler.postDelayed(dialogRunnable, 5000);
            }
        }
    }

    /**
     * Timer body that closes the delete hint if it is still open; it is cancelled on confirm and
     * on hide.
     */
    private Runnable dialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (aDialog != null) {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
                aDialog = null;
            }
        }
    };

    /**
     * 吐槽提示框
     */
    private void showToastDialog(Context mContext, String hintContent) {
        // While a hint is still showing, later calls do nothing, so rapid clicks do not stack
        // dialogs and the first text stays.
        if (tDialog == null) {
            tDialog = new ToastDialog(mContext, R.style.CardDialogTransparent, hintContent);
            tDialog.show();
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clears tDialog once the hint closes, so the next too-often click can show a
                    // new one.
                    dismissToastDialog();
                }
            });
        }
    }

    /**
     * 取消显示吐槽提示框
     */
    private void dismissToastDialog() {
        // Safe to call repeatedly: it dismisses only a showing dialog and always drops the
        // reference.
        if (tDialog != null) {
            if (tDialog.isShowing()) {
                tDialog.dismiss();
            }
            tDialog = null;
        }
    }
}
