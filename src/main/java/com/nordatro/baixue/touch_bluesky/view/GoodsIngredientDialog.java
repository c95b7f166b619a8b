/*
 * Shows one aisle's goods (image, name, description) in a fixed-size dialog pinned to the top
 * centre, then fetches and lists its nutrition entries. onCreate sizes the window and child views
 * from the width and height given to the constructor. onStart looks up the aisle's config record
 * and fills the header views. The nutrition steps pass through the inner Handler: the goods code
 * is queued as a query message, and the network callback posts back a show message carrying a JSON
 * string or an empty string. Showing that message arms a 30-second auto-dismiss, which onStop
 * cancels.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.adapter.NutritionItemAdapter;
import com.nordatro.baixue.touch_bluesky.mode.web.WebNutritionInfo;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.SaveImageFromGlide;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 显示所选货道商品信息及营养成分的对话框
 */
public class GoodsIngredientDialog extends Dialog {
    /**
     * Message codes for MyHandler: the query code runs getGoodsNutrition, and the show code fills
     * the list and restarts the dismiss timer.
     */
    private static final int MSG_QUERY_GOODS_INGREDIENT = 1;//查询商品成分信息
    private static final int MSG_SHOW_GOODS_INGREDIENT = 2;//显示商品成分信息
    private static final int MSG_DISMISS_DIALOG = 3;//关闭当前对话框

    /**
     * Static and reassigned on every onCreate, so all instances share the logger fetched last; the
     * network callback writes to it.
     */
    private static Logger logger;

    private Context mContext;
    /**
     * Created in onCreate on the creating thread; showSelectGoods in onStart relies on it already
     * existing.
     */
    private MyHandler mHandler;
    //默认值为-1
    private int curHostFlag = -1;

    private ImageView goodsImage;
    private TextView goodsName;
    private TextView goodsDescribe;
    private RecyclerView ingredientView;

    /**
     * Dialog window size in pixels; every child size and text size below is derived from these two
     * values.
     */
    private int width;
    private int height;

    /**
     * Aisle number looked up in onStart; an empty value means nothing is loaded.
     */
    private String selectAisleNum;

    /**
     * Leaves mContext null and width and height 0, so initDialogSize and showSelectGoods return at
     * once and initViewSize sizes the image to 0.
     */
    public GoodsIngredientDialog(Context context) {
        super(context);
    }

    /**
     * width and height are the window size in pixels; curHostFlag chooses the host, the endpoint
     * suffix and whether machineNum is sent in getGoodsNutrition.
     */
    public GoodsIngredientDialog(Context context, int themeResId,int width,int height, String selectAisleNum,int curHostFlag) {
        super(context, themeResId);
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.selectAisleNum = selectAisleNum;
        this.curHostFlag = curHostFlag;
    }

    /**
     * As with the one-argument constructor, mContext stays null, so no sizing or goods lookup
     * happens.
     */
    protected GoodsIngredientDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_ingredient_dialog_layout);

        logger = LogBackUtil.getNormalLogger();
        mHandler = new MyHandler();

        // initView must run before initViewSize, which reads the layout params of the views it
        // looks up.
        initDialogSize();
        initView();
        initViewSize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each show, so showing the dialog again reloads the goods and queries the
        // nutrition again.
        showSelectGoods(this.selectAisleNum);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHandler!=null){
            // Drops a pending auto-dismiss so that a stopped dialog is not closed later by a stale
            // timer; any queued query or show messages are left in place.
            mHandler.removeMessages(MSG_DISMISS_DIALOG);
        }
    }

    /**
     * 设置当前弹出框的尺寸
     */
    private void initDialogSize() {
        if (mContext == null) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        mContext.getResources().getDisplayMetrics();

        params.width = width;
        params.height = height;
        // Pins the window to the top edge, centred horizontally.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(params);
    }

    /**
     * 初始化相关view
     */
    private void initView() {
        goodsImage = findViewById(R.id.goods_ingredient_image);
        goodsName = findViewById(R.id.goods_ingredient_name);
        goodsDescribe = findViewById(R.id.goods_ingredient_describe);
        ingredientView = findViewById(R.id.goods_ingredient_ingredient);
        // Stays hidden until showGoodsIngredientValue receives a non-empty nutrition string.
        ingredientView.setVisibility(View.GONE);
    }

    /**
     * 设置view尺寸
     */
    private void initViewSize() {
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) goodsImage.getLayoutParams();
        // Square image a quarter of the dialog width; for example, width 800 gives 200 x 200 px
        // with 5 px margins.
        imageParams.width = width / 4;
        imageParams.height = width / 4;
        imageParams.setMargins(5, 5, 5, 5);
        goodsImage.setLayoutParams(imageParams);

        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) goodsName.getLayoutParams();
        // -1 is MATCH_PARENT; the name row is as tall as the image.
        nameParams.width = -1;
        nameParams.height = width / 4;
        goodsName.setLayoutParams(nameParams);
        // Text size is in sp and scales with width; width 800 gives about 36.4 sp.
        goodsName.setTextSize(width / 22f);

        RelativeLayout.LayoutParams describeParams = (RelativeLayout.LayoutParams) goodsDescribe.getLayoutParams();
        describeParams.width = -1;
        // The description row is a fifth of the dialog height.
        describeParams.height = height / 5;
        goodsDescribe.setLayoutParams(describeParams);
        goodsDescribe.setTextSize(width / 22f);

        RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) ingredientView.getLayoutParams();
        // Integer division happens first: width 800 gives 800/3 = 266, times 2 = 532 px, the same
        // row width later passed to the adapter.
        recyclerParams.width = width / 3 * 2;
        recyclerParams.height = -1;
        ingredientView.setLayoutParams(recyclerParams);
    }

    /**
     * 显示当前选中的商品信息
     */
    private void showSelectGoods(String aisleNum) {
        if (mContext == null || TextUtils.isEmpty(aisleNum)) {
            return;
        }
        AisleConfigInfoOperation configInfoOperation = new AisleConfigInfoOperation(mContext);
        // A null result ends the method, leaving the views as laid out and sending no nutrition
        // query.
        AisleConfigInfo configInfo = configInfoOperation.queryAssignAisleConfigInfoWithAisleNum(aisleNum);
        if (configInfo == null) {
            return;
        }

        setImageView(goodsImage, configInfo.getGoodsImageNetPath());
        goodsName.setText(configInfo.getGoodsName());
        goodsDescribe.setText(configInfo.getGoodsDescribe());

        // The query is posted rather than called directly, so it runs on a later pass of the
        // handler's looper after onStart returns.
        Message message = mHandler.obtainMessage();
        message.what = MSG_QUERY_GOODS_INGREDIENT;
        message.obj = configInfo.getGoodsCode();
        mHandler.sendMessage(message);
    }

    /**
     * 设置imageView显示的图标，本地已缓存时直接读取，否则通过网络加载并保存
     */
    private void setImageView(ImageView imageView, String imagePath) {
        if (mContext == null) {
            return;
        }
        // The cache file name is the last path segment of the network path, so a path ending in
        // /img/a.png maps to GOODS_IMAGE_PATH/a.png; imagePath must not be null, since split is
        // called on it.
        String fileName = FileUtil.GOODS_IMAGE_PATH + "/" + imagePath.split("/")[imagePath.split("/").length - 1];
        File imageFile = new File(fileName);
        if (imageFile.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
        } else {
            // On a cache miss, Glide shows the placeholder while loading from the network, and
            // SaveImageFromGlide is handed the same path and context to save the image.
            Glide.with(mContext).load(imagePath).fitCenter().placeholder(R.mipmap.default_goods_image).into(imageView);
            SaveImageFromGlide.saveImage(imagePath, mContext);
        }
    }

    /**
     * 查询此商品的营养成分
     */
    private void getGoodsNutrition(String goodsCode) {
        // An empty goods code skips the request but still posts an empty show message, so the list
        // stays hidden and the dismiss timer still starts.
        if(TextUtils.isEmpty(goodsCode)){
            Message message = mHandler.obtainMessage();
            message.what = MSG_SHOW_GOODS_INGREDIENT;
            message.obj = "";
            mHandler.sendMessage(message);
            return;
        }
        Map<String, String> goodsInfoMap = new HashMap<String, String>();
        goodsInfoMap.put("goodsNum", goodsCode);
        // Flags 1 and 2 also send the machine number; flag 3 appends .do to the endpoint name.
        if (curHostFlag == 2 || curHostFlag == 1) {
            goodsInfoMap.put("machineNum", FileUtil.getMachineNum());
        }
        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        okHttpsUtil.sendPostRequestWithAppHost
                (OkHttpsUtil.getCurUsedAppHostName(curHostFlag, OkHttpsUtil.checkSpecialHost("query_goods_nutrition")),
                        "query_goods_nutrition" + (curHostFlag == 3 ? ".do" : ""),
                        OkHttpsUtil.isStringBodyRequest(curHostFlag,"query_goods_nutrition"), goodsInfoMap, null,
                        new OkHttpsUtil.CallBack() {
                            @Override
                            public void onSuccess(String s) {
                                logger.warn("nutrition success response = " + (TextUtils.isEmpty(s) ? "null" : s));
                                // A response that is empty or contains an HTML page is handled
                                // like a failure and posts an empty show message.
                                if(!TextUtils.isEmpty(s) && !s.contains("<html")){
                                    // Pulls this goods code's nutrition JSON out of the response
                                    // with the parser shared with OrderInfoDialog; an empty result
                                    // also posts an empty show message.
                                    String currentGoodsNutritionValue = OrderInfoDialog.parseGoodsNutritionDetailInfo(curHostFlag, s, goodsCode);
                                    if(!TextUtils.isEmpty(currentGoodsNutritionValue)){
                                        Message message = mHandler.obtainMessage();
                                        message.what = MSG_SHOW_GOODS_INGREDIENT;
                                        message.obj = currentGoodsNutritionValue;
                                        mHandler.sendMessage(message);
                                    }
                                    else{
                                        Message message = mHandler.obtainMessage();
                                        message.what = MSG_SHOW_GOODS_INGREDIENT;
                                        message.obj = "";
                                        mHandler.sendMessage(message);
                                    }
                                }
                                else{
                                    Message message = mHandler.obtainMessage();
                                    message.what = MSG_SHOW_GOODS_INGREDIENT;
                                    message.obj = "";
                                    mHandler.sendMessage(message);
                                }
                            }

                            @Override
                            public void onFailure(String s) {
                                logger.warn("nutrition fail msg = " + (TextUtils.isEmpty(s) ? "null" : s));
                                // Each callback branch posts one show message, so the dismiss
                                // timer is armed whether or not the request succeeds.
                                Message message = mHandler.obtainMessage();
                                message.what = MSG_SHOW_GOODS_INGREDIENT;
                                message.obj = "";
                                mHandler.sendMessage(message);
                            }
                        });
    }

    /**
     * Inner class bound to the looper of the thread that ran onCreate; it calls the dialog's
     * methods directly.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUERY_GOODS_INGREDIENT:
                    getGoodsNutrition((String) msg.obj);
                    break;
                case MSG_SHOW_GOODS_INGREDIENT:
                    showGoodsIngredientValue((String) msg.obj);
                    // Removing before sending keeps a single pending dismiss, restarting the 30 s
                    // countdown from the latest show.
                    removeMessages(MSG_DISMISS_DIALOG);
                    sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 30 * 1000);
                    break;
                case MSG_DISMISS_DIALOG:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示商品成分列表
     */
    private void showGoodsIngredientValue(String ingredientValue) {
        if (mContext == null || TextUtils.isEmpty(ingredientValue)) {
            ingredientView.setVisibility(View.GONE);
            return;
        }
        ingredientView.setVisibility(View.VISIBLE);
        List<WebNutritionInfo> nutritionInfoList = null;
        if (!TextUtils.isEmpty(ingredientValue)) {
            // Parses the string as a JSON array of WebNutritionInfo using fastjson.
            nutritionInfoList = JSON.parseArray(ingredientValue, WebNutritionInfo.class);
        }
        if (ingredientView != null) {
            ingredientView.removeAllViews();
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ingredientView.setLayoutManager(manager);
        ingredientView.setHasFixedSize(true);
        // Each row is two thirds of the dialog width and height*3/28+8 tall; height 1120 gives
        // 3360/28 = 120, plus 8 = 128 px. A new manager and adapter replace the previous ones on
        // every call.
        NutritionItemAdapter nutritionItemAdapter = new NutritionItemAdapter(mContext, width / 3 * 2, height*3/28+8, nutritionInfoList,true);
        ingredientView.setAdapter(nutritionItemAdapter);
    }
}
