/*
 * Runs the order and payment screen for goods shipped from machine aisles. It shows the chosen
 * single item or cart, builds a priced order for each payment code, and carries the chosen payment
 * through to an event_ship_order post on EventBus. Data flows from the constructor arguments into
 * getUsedOrderInfoList, which stores one OrderInfo row per payment code (with promotion pricing
 * from createOrderList), and then into either the cash and card panel or the QR panel. Serial,
 * card reader and code-56 reader replies arrive through onEventMsg, while UI updates and timeouts
 * are posted to MyHandler and run on the main thread. A one-second countdown in countdownSeconds
 * ends in timeoutOperation, and shared flags such as isPaid, isInAgeVerificationProcess and
 * setOrderFlag decide which step may run next.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.nordatro.baixue.touch_bluesky.MainActivity;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.adapter.CartOrderInfoAdapter;
import com.nordatro.baixue.touch_bluesky.adapter.NutritionItemAdapter;
import com.nordatro.baixue.touch_bluesky.adapter.OrderPaymentAdapter;
import com.nordatro.baixue.touch_bluesky.adapter.PaymentSelectAdapter;
import com.nordatro.baixue.touch_bluesky.awesomedialog.ProgressHelper;
import com.nordatro.baixue.touch_bluesky.awesomedialog.ProgressWheel;
import com.nordatro.baixue.touch_bluesky.mode.BaseInfo;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.OrderItemInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebCoinNumber;
import com.nordatro.baixue.touch_bluesky.mode.web.WebNutritionInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebOrderItem;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.QRUtil;
import com.nordatro.baixue.touch_bluesky.util.SaveImageFromGlide;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.GoodsNutritionInfoOperation;
import com.nordatro.objectboxlib.operation.OrderInfoOperation;
import com.nordatro.objectboxlib.operation.PromotionInfoOperation;
import com.nordatro.objectboxlib.operation.SaleDeviceInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.GoodsNutritionInfo;
import com.nordatro.objectboxlib.table.MultipleOrderInfo;
import com.nordatro.objectboxlib.table.OrderInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleDeviceInfo;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * Only the long constructor sets mContext, the window size and the order inputs that onCreate and
 * onStart read. onCreate builds and sizes the views once. onStart runs on every show and starts
 * age verification or payment selection.
 */
public class OrderInfoDialog extends Dialog {

    //消息类型
    private static final int MSG_CASH_PAYMENT_CANCEL = 6;
    /**
     * Message codes for MyHandler; each value must stay distinct.
     */
    private static final int MSG_CASH_PAY_OPERATION = 5;
    /**
     * Posted by cashPayOperation for code 86. The handler then runs checkCreditCardPayOperation on
     * the main thread.
     */
    private static final int MSG_CHECK_CREDIT_CARD_PAY_OPERATION = 7;
    /**
     * Shared failure signal for card, cash shortfall, serial retry and reader paths. The handler
     * clears isPaid, restores the confirm image and restarts the countdown from the seconds it
     * still had left.
     */
    private static final int MSG_CREDIT_CARD_PAY_FAIL = 8;
    /**
     * msg.obj holds the nutrition JSON text. An empty string makes showGoodsBasicNutritionInfo
     * build an adapter with a null list.
     */
    private static final int MSG_INIT_NUTRITION = 1;
    /**
     * Sent last by notifyPaySuccessDateInfo. It stops the countdown so timeoutOperation cannot
     * close the dialog while goods ship.
     */
    private static final int MSG_PAY_FINISH_WAIT_SHIP = 9;
    /**
     * arg1 holds the result code that showAgeVerificationResult reads: 0 passes, 2 shows the
     * timeout text, and any other value shows the failure text.
     */
    private static final int MSG_SHOW_AGE_VERIFICATION_RESULT = 10;
    /**
     * An arg1 of 1 means success, and arg2 then names the payment code whose text is in qrCodeMap.
     * Any other arg1 shows the creation failure hint.
     */
    private static final int MSG_SHOW_QR_CODE = 4;
    /**
     * arg1 holds the payment code to show. Going through the handler keeps selection work on the
     * main thread even when it starts from an adapter callback.
     */
    private static final int MSG_SHOW_SELECT_PAYMENT = 3;
    /**
     * A self-reposting one-second tick. Each sender removes pending copies first, so only one
     * chain runs at a time.
     */
    private static final int MSG_TIME_COUNT = 2;

    //订单列表
    private BigDecimal initialPrice;
    /**
     * Order total after promotion for the payment now shown, set in showSelectPaymentInfo. Money
     * checks compare polled amounts, which are in hundredths, against this value times 100,
     * rounded half up.
     */
    private BigDecimal realOrderPrice;
    private RelativeLayout detailLayout;
    private TextView orderHint;
    private LinearLayout singleLayout;
    private RelativeLayout singleOrderLayout;
    private TextView goodsName;
    private TextView goodsSpecification;
    private TextView goodsDescribe;
    private ImageView goodsImage;
    private LinearLayout cartLayout;
    private RecyclerView cartOrderView;
    //支付信息
    private RelativeLayout payLayout;
    private TextView balanceHint;
    private TextView balanceContent;
    private RelativeLayout promotionLayout;
    private ImageView promotionImage;
    private SlantedTextView promotionContent;
    private LinearLayout priceLayout;
    private TextView priceHint;
    private TextView orderPriceContent;
    private TextView initialPriceContent;
    private TextView paymentHint;
    private OrderPaymentAdapter pAdapter;
    private RecyclerView paySelectView;
    private RecyclerView nutritionInfoView;
    private LinearLayout payDetailLayout;
    private LinearLayout paySelectLayout;
    private RelativeLayout cashPaymentLayout;
    private TextView cashPaymentHint;
    private TextView cashPaymentOperation;
    private ImageView cashImage;
    private ProgressWheel qrCodeCreateWheel;
    private RelativeLayout qrCodePaymentLayout;
    private ImageView qrCodeImage;
    private TextView qrCodePaymentHint;
    private TextView qrCodePaymentOperation;
    private TextView qrCodeCreateFailHint;
    private RelativeLayout cashConfirmLayout;
    private ImageView cashConfirmImage;
    private TextView cashConfirmContent;
    private RelativeLayout authorizeLayout;
    private ImageView authorizeImage;
    private TextView authorizeHint;
    private ImageView authorizeArrowImage;
    //底部操作按钮
    private RelativeLayout bottomLayout;
    private RelativeLayout backLayout;
    private ImageView backImage;
    private TextView backContent;
    private TextView correctHint;
    //上下文环境
    private Context mContext;
    //界面大小
    private int width;
    private int height;
    private int sizeHeight;
    /**
     * Chooses between the normal and large background images, the payment list height rule and the
     * age panel height.
     */
    private boolean isNormalSize;
    //销售类型
    private int saleFlag = 0;
    //点击的单个商品
    private MergedGoodsInfo clickSingleGoods;
    //购物车商品列表
    private List<MultipleOrderInfo> cartOrderList;
    //当前选择的支付方式
    private int curSelectPayment = 0;
    private int cardReaderWorkMode = 0;
    /**
     * -1 means no result yet, 0 passed, and 1 failed or timed out after display. timeoutOperation
     * sets 2 when the countdown ends with no reply, and that posts a timeout result for display.
     */
    private int flagAgeVerificationResultMode = -1;
    private RelativeLayout ageVerificationLayout;
    private RelativeLayout ageVerificationProcessLayout;
    private ProgressWheel ageVerificationWheel;
    private ImageView ageVerificationResultImage;
    private TextView ageVerificationOperationHint;
    //倒计时
    private int countdownSeconds = 0;
    //支付模式
    private int payModeFlag = 0;
    //投币总额
    private long insertMoney = -1;
    //免费销售标记
    private boolean isFreeSale = false;
    /**
     * Set when a confirm or reader payment starts. While it is set, payment changes and the back
     * button are refused. The failure paths clear it.
     */
    private boolean isPaid = false;
    /**
     * Set when an MDB level 2 reader has no authorized amount yet. The next poll that changes the
     * total clears it and calls checkAuthorizeMoneyIsEnough once.
     */
    private boolean isWaitAuthorizeMoney = false;
    /**
     * Read from settings in onCreate. parsePollData clears it for the rest of this dialog once any
     * cash is polled. While it stays set, the card slot of curInsertMoneyMap stands in for cash in
     * the payment checks.
     */
    private boolean isSupportRedBox = false;
    /**
     * Selects how sendOrderRunnable turns an aisle string into an aisle number for the advance pay
     * order.
     */
    private boolean isTwelveMode = false;
    private boolean isAgeVerificationMode = false;
    private boolean isInAgeVerificationProcess = false;
    private boolean isLiftMultiVendMode = false;
    /**
     * When it is off, code 56 is dropped from the payment list and a card confirm goes through the
     * MDB version checks instead of the code-56 reader.
     */
    private boolean isOpenVendotekReaderFunction = false;
    /**
     * Becomes true once the code-56 reader reports a pay result. Until then, back and the
     * five-second mark of the countdown send a cancel.
     */
    private boolean isGetVtkReaderVrpResponse = false;
    //当前设备的上位机flag
    private int curHostFlag = -1;
    //向下位机请求验证年龄功能与付款前商品货道分配功能的标记
    private int setOrderFlag = -1;
    //向下位机请求次数
    private int setTimeoutCount = 0;
    //向下位机请求超时时间：单位毫秒
    private int ORDER_SEND_DELAY = 2000;
    //发送给下位机的订单
    private String ageVerificationOrder = "";
    //透传请求的货道信息
    private List<String> realShipAisleList;
    /**
     * Transaction number of the order for the payment now shown. getUsedOrderInfoList switches it
     * whenever the payment changes.
     */
    private String transNum = "";
    /**
     * Aisle chosen by the caller. It is copied into the order only when saleFlag is 3.
     */
    private String selectAisleNum = "";
    /**
     * Items of the order for the current payment, with prices already adjusted by promotion. It is
     * null when no order could be built or read back.
     */
    private List<OrderItemInfo> curOrderList;
    /**
     * Payment codes offered in the list, in saved order. The first entry is shown by default once
     * selection starts.
     */
    private List<Integer> paymentList;
    //支付方式与透传号的集合
    private Map<Integer, String> transNumMap;
    //支付方式与付款码的集合
    private Map<Integer, String> qrCodeMap;
    //支付方式与当前投币金额的集合
    private Map<Integer, Long> curInsertMoneyMap;
    //当前使用的促销对象
    private PromotionInfo usedPromotion;
    //需要现金机支付的金额
    private BigDecimal needCashlessPayMoney;
    /**
     * Part of realOrderPrice that the code-56 reader must collect after polled cash. It is also
     * recorded in cents under key 56 on success.
     */
    private BigDecimal needVtkReaderPayMoney;
    //日志服务对象初始化
    private static Logger logger;
    /**
     * At most one toast exists at a time. showToastDialog drops new messages while this is set.
     */
    private ToastDialog tDialog;
    private ProgressHelper qrWheelHelper;
    private ProgressHelper ageWheelHelper;

    //消息处理对象
    private MyHandler mHandler;

    public OrderInfoDialog(Context context) {
        super(context);
    }

    /**
     * Stores the inputs only; views and counters are built in onCreate. saleFlag 1 or 3 reads
     * clickSingleGoods and 2 or 4 reads cartOrderList. curHostFlag selects how server requests and
     * replies are formed.
     */
    public OrderInfoDialog(Context context, int themeResId, int dialogWidth, int dialogHeight, boolean isNormalSize
            , boolean isTwelveMode, boolean isAgeVerificationMode, boolean isLiftMultiVendMode, int saleFlag
            , MergedGoodsInfo clickSingleGoods, List<MultipleOrderInfo> cartOrderList, String selectAisleNum
            , PromotionInfo usedPromotion, int curHostFlag) {
        super(context, themeResId);
        mContext = context;
        width = dialogWidth;
        height = dialogHeight;
        this.isNormalSize = isNormalSize;
        this.isTwelveMode = isTwelveMode;
        this.isAgeVerificationMode = isAgeVerificationMode;
        this.isLiftMultiVendMode = isLiftMultiVendMode;
        this.saleFlag = saleFlag;
        this.clickSingleGoods = clickSingleGoods;
        this.cartOrderList = cartOrderList;
        this.selectAisleNum = selectAisleNum;
        this.usedPromotion = usedPromotion;
        this.curHostFlag = curHostFlag;
    }

    protected OrderInfoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Runs once per instance. State is reset before the view work, and initView must come before
     * initViewSize and syncUI, because both cast and change the layout params of the views it
     * finds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_info_dialog_layout);
        //日志服务对象初始化
        logger = LogBackUtil.getNormalLogger();
        mHandler = new MyHandler();
        // Screen height, used as the base unit for most heights below. The dialog height instead
        // comes from the constructor.
        sizeHeight = new ScreenUtil(mContext).getHeight();
        logger.warn("usedPromotion = " + (usedPromotion == null ? "null" : JSON.toJSONString(usedPromotion)));
        //数据初始化
        initialPrice = new BigDecimal(0);
        realOrderPrice = new BigDecimal(0);
        needCashlessPayMoney = new BigDecimal(0);
        needVtkReaderPayMoney = new BigDecimal(0);
        transNumMap = new HashMap<>();
        qrCodeMap = new HashMap<>();
        curInsertMoneyMap = new HashMap<>();
        realShipAisleList = null;
        insertMoney = -1;
        isPaid = false;
        isWaitAuthorizeMoney = false;
        isInAgeVerificationProcess = false;
        // Reader and red box settings are read only here, so a settings change applies from the
        // next dialog.
        cardReaderWorkMode = FileUtil.getCardReaderWorkModeValue(mContext);
        isSupportRedBox = FileUtil.getSaveRedBoxSupportValue(mContext).equals("open");
        isOpenVendotekReaderFunction = FileUtil.getSavedVendotekReaderFunctionValue(mContext).equals("open");
        setOrderFlag = -1;
        flagAgeVerificationResultMode = -1;
        //数据初始化结束
        //初始化界面大小
        initDialogSize();
        //初始化界面布局
        initView();
        //初始化实例大小
        initViewSize();
        //界面同步
        syncUI();
    }

    /**
     * Registering first lets serial replies reach onEventMsg before the MDB query and the age
     * request sent below. payModeFlag 0 selects the advance pay path in
     * cashlessDevicePayOperation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Re-read on every show. showSelectPaymentInfo may later force it to true for a zero
        // price.
        isFreeSale = FileUtil.getFreeSaleMode(mContext).equals("open");
        payModeFlag = 0;
        //显示订单详细信息
        showOrderDetail();
        //初始化支付选择列表
        initPayment();
        //检测当前交易状态，同步主界面年龄确认状态
        checkAgeVerificationOperation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the main screen that paying has ended, whatever state the payment was in.
        noticePayState(false);
        EventBus.getDefault().unregister(this);
        if (qrWheelHelper != null) {
            qrWheelHelper.stopSpinning();
        }
        if (ageWheelHelper != null) {
            ageWheelHelper.stopSpinning();
        }
        if (mHandler != null) {
            // Stopping the countdown keeps timeoutOperation from running after the dialog is gone.
            mHandler.removeMessages(MSG_TIME_COUNT);
            // Also stops the serial resend loop, so no advance pay or age order is sent after the
            // dialog closes.
            mHandler.removeCallbacks(sendOrderRunnable);
        }
        dismissToastDialog();
    }

    //初始化界面大小
    private void initDialogSize() {
        // Sizes the window to the constructor's width and height and pins it to the top of the
        // screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = height;
        //设置想要显示的具体位置
        params.gravity = Gravity.TOP;
        getWindow().setAttributes(params);
    }

    //初始化界面布局
    private void initView() {
        // Finds every view. The click listeners set here read curSelectPayment and isFreeSale when
        // tapped, not when attached.
        detailLayout = findViewById(R.id.order_detail_info_layout);
        payLayout = findViewById(R.id.order_payment_layout);
        balanceHint = findViewById(R.id.order_balance_hint);
        balanceContent = findViewById(R.id.order_balance_content);
        promotionLayout = findViewById(R.id.order_promotion_layout);
        promotionImage = findViewById(R.id.order_promotion_image);
        promotionContent = findViewById(R.id.order_promotion_content);
        priceLayout = findViewById(R.id.order_price_layout);
        priceHint = findViewById(R.id.order_price_hint);
        orderPriceContent = findViewById(R.id.order_price_content);
        initialPriceContent = findViewById(R.id.order_initial_price_content);
        orderHint = findViewById(R.id.order_detail_hint);

        singleLayout = findViewById(R.id.order_single_layout);
        singleOrderLayout = findViewById(R.id.order_goods_detail_layout);
        goodsName = findViewById(R.id.order_goods_name);
        goodsSpecification = findViewById(R.id.order_goods_specification);
        goodsDescribe = findViewById(R.id.order_goods_describe);
        goodsImage = findViewById(R.id.order_goods_image);
        nutritionInfoView = findViewById(R.id.order_goods_ingredient);
        cartLayout = findViewById(R.id.order_cart_layout);
        cartOrderView = findViewById(R.id.order_cart_detail_view);
        paymentHint = findViewById(R.id.order_payment_hint);
        paySelectView = findViewById(R.id.order_payment_select_view);
        payDetailLayout = findViewById(R.id.order_payment_detail_layout);
        paySelectLayout = findViewById(R.id.order_payment_select_layout);

        cashPaymentLayout = findViewById(R.id.cash_operation_layout);
        cashPaymentHint = findViewById(R.id.cash_payment_name);
        cashPaymentOperation = findViewById(R.id.cash_payment_operation_hint);
        cashImage = findViewById(R.id.cash_payment_operation_image);
        qrCodePaymentLayout = findViewById(R.id.qrcode_operation_layout);
        qrCodePaymentHint = findViewById(R.id.qrcode_payment_name);
        qrCodePaymentOperation = findViewById(R.id.qrcode_payment_operation_hint);
        qrCodeCreateFailHint = findViewById(R.id.qrcode_payment_create_fail_hint);
        qrCodeImage = findViewById(R.id.qrcode_payment_code_image);
        qrCodeCreateWheel = findViewById(R.id.qrcode_payment_create_progress);
        cashConfirmLayout = findViewById(R.id.cash_confirm_layout);
        cashConfirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickFilter.filter()) {
                    logger.warn("cash confirm buy click.");
                    // insertMoney starts at -1 and becomes 0 or more only after a poll, so a tap
                    // before any poll does nothing.
                    if (insertMoney >= 0) {
                        cashPayOperation(curSelectPayment, isFreeSale);
                    }
                } else {
                    showToastDialog(mContext, mContext.getString(R.string.click_too_often));
                }
            }
        });
        cashConfirmImage = findViewById(R.id.cash_confirm_image);
        cashConfirmContent = findViewById(R.id.cash_confirm_content);
        authorizeLayout = findViewById(R.id.authorize_operation_layout);
        authorizeImage = findViewById(R.id.authorize_operation_image);
        authorizeHint = findViewById(R.id.authorize_operation_hint);
        authorizeArrowImage = findViewById(R.id.authorize_operation_arrow_image);
        bottomLayout = findViewById(R.id.order_bottom_layout);
        backLayout = findViewById(R.id.order_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.info("order back button click.");
                // Uses filterFast, a separate throttle from the filter used by confirm and payment
                // taps.
                if (!ClickFilter.filterFast()) {
                    backOperation(curSelectPayment, isFreeSale);
                } else {
                    showToastDialog(mContext, mContext.getString(R.string.click_too_often));
                }
            }
        });
        backImage = findViewById(R.id.order_back_button_image);
        backContent = findViewById(R.id.order_back_content);
        correctHint = findViewById(R.id.order_correct_change_hint);
        // Keeps the change hint drawn above the sibling views that share its parent.
        correctHint.bringToFront();
        ageVerificationLayout = findViewById(R.id.order_age_verification_layout);
        ageVerificationProcessLayout = findViewById(R.id.age_verification_progress_layout);
        ageVerificationWheel = findViewById(R.id.age_verification_progress_wheel);
        ageVerificationResultImage = findViewById(R.id.age_verification_result_image);
        ageVerificationOperationHint = findViewById(R.id.age_verification_operation_hint);
    }

    //初始化实例大小
    private void initViewSize() {
        //订单明细实例大小初始化
        RelativeLayout.LayoutParams detailParams = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
        detailParams.width = width;
        // The detail panel gets half the height left after the bottom bar, which is
        // sizeHeight/128*5 - 2. Example: height 1200 and sizeHeight 1920 give 1920/128 = 15, 15*5
        // = 75, and (1200 - 75 - 2)/2 = 561.
        detailParams.height = (height - (sizeHeight / 128 * 5) - 2) / 2;
        detailLayout.setLayoutParams(detailParams);
        //支付信息实例大小初始化
        RelativeLayout.LayoutParams payParams = (RelativeLayout.LayoutParams) payLayout.getLayoutParams();
        payParams.width = width;
        payParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        payLayout.setLayoutParams(payParams);
        LinearLayout.LayoutParams balanceHintParams = (LinearLayout.LayoutParams) balanceHint.getLayoutParams();
        // Divides before multiplying, so the width is rounded down first. Width 1080 gives 27*13 =
        // 351.
        balanceHintParams.width = (width / 40) * 13;
        balanceHintParams.height = sizeHeight * 7 / 192;
        balanceHint.setLayoutParams(balanceHintParams);
        balanceHint.setTextSize(width / 30.f);
        LinearLayout.LayoutParams balanceContentParams = (LinearLayout.LayoutParams) balanceContent.getLayoutParams();
        balanceContentParams.width = (width / 40) * 13;
        balanceContentParams.height = sizeHeight * 7 / 192;
        balanceContent.setLayoutParams(balanceContentParams);
        balanceContent.setTextSize(width / 30.f);
        String curSaveCurrency = FileUtil.getSaveCurrency(mContext);
        // For "руб" the amount comes before the currency text, as in "0.00 руб". Other currencies
        // come first, followed by a space and then the amount.
        if (!TextUtils.isEmpty(curSaveCurrency) && curSaveCurrency.equals("руб")) {
            balanceContent.setText("0.00 " + curSaveCurrency);
        } else {
            balanceContent.setText(curSaveCurrency + " 0.00");
        }
        RelativeLayout.LayoutParams promotionParams = (RelativeLayout.LayoutParams) promotionLayout.getLayoutParams();
        promotionParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        promotionParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // These margins are fixed pixels, unlike the width-based sizes around them.
        promotionParams.setMargins(84, 100, 0, 0);
        promotionLayout.setLayoutParams(promotionParams);
        RelativeLayout.LayoutParams promotionImageParams = (RelativeLayout.LayoutParams) promotionImage.getLayoutParams();
        promotionImageParams.width = width / 6;
        promotionImageParams.height = width / 6;
        promotionImage.setLayoutParams(promotionImageParams);
        RelativeLayout.LayoutParams promotionContentParams = (RelativeLayout.LayoutParams) promotionContent.getLayoutParams();
        promotionContentParams.width = width / 6;
        promotionContentParams.height = width / 6;
        promotionContent.setLayoutParams(promotionContentParams);
        promotionContent.setTextSize(width / 40);
        promotionContent.setSlantedLength(width / 12 - 5);
        LinearLayout.LayoutParams priceHintParams = (LinearLayout.LayoutParams) priceHint.getLayoutParams();
        priceHintParams.width = width / 8;
        priceHintParams.height = sizeHeight / 32;
        priceHint.setLayoutParams(priceHintParams);
        priceHint.setTextSize(width / 44.f);
        priceHint.setPadding(0, 0, 5, 0);
        LinearLayout.LayoutParams orderPriceContentParams = (LinearLayout.LayoutParams) orderPriceContent.getLayoutParams();
        orderPriceContentParams.width = width / 8;
        orderPriceContentParams.height = sizeHeight / 32;
        orderPriceContent.setLayoutParams(orderPriceContentParams);
        orderPriceContent.setTextSize(width / 44.f);
        orderPriceContent.setPadding(5, 0, 0, 0);
        RelativeLayout.LayoutParams initialPriceContentParams = (RelativeLayout.LayoutParams) initialPriceContent.getLayoutParams();
        initialPriceContentParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        initialPriceContentParams.height = sizeHeight / 32;
        initialPriceContentParams.setMargins(20, 0, 0, 0);
        initialPriceContent.setLayoutParams(initialPriceContentParams);
        initialPriceContent.setTextSize(width / 48.f);
        // Strike-through marks the pre-promotion price that showOrderPriceValue shows beside the
        // real one.
        initialPriceContent.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        RelativeLayout.LayoutParams layoutParamsPriceLayout = (RelativeLayout.LayoutParams) priceLayout.getLayoutParams();
        layoutParamsPriceLayout.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParamsPriceLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParamsPriceLayout.setMargins(0, 15, 0, 15);
        priceLayout.setLayoutParams(layoutParamsPriceLayout);
        RelativeLayout.LayoutParams layoutParamsOrderHint = (RelativeLayout.LayoutParams) orderHint.getLayoutParams();
        layoutParamsOrderHint.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParamsOrderHint.height = sizeHeight / 32;
        layoutParamsOrderHint.setMargins(0, sizeHeight / 40, 0, 20);
        orderHint.setLayoutParams(layoutParamsOrderHint);
        orderHint.setTextSize(width / 44.f);
        LinearLayout.LayoutParams singleLayoutParams = (LinearLayout.LayoutParams) singleLayout.getLayoutParams();
        singleLayoutParams.width = (width / 5) * 4;
        singleLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        singleLayout.setLayoutParams(singleLayoutParams);
        LinearLayout.LayoutParams singleContentParams = (LinearLayout.LayoutParams) singleOrderLayout.getLayoutParams();
        singleContentParams.width = (width / 2);
        singleContentParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        singleOrderLayout.setLayoutParams(singleContentParams);
        RelativeLayout.LayoutParams describeParam = (RelativeLayout.LayoutParams) goodsDescribe.getLayoutParams();
        describeParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        describeParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        describeParam.setMargins(0, 5, 0, 0);
        goodsDescribe.setLayoutParams(describeParam);
        goodsDescribe.setTextSize(width / 44.f);
        RelativeLayout.LayoutParams specificationParam = (RelativeLayout.LayoutParams) goodsSpecification.getLayoutParams();
        specificationParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        specificationParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        specificationParam.setMargins(0, 5, 0, 0);
        goodsSpecification.setLayoutParams(specificationParam);
        goodsSpecification.setTextSize(width / 44.f);
        RelativeLayout.LayoutParams nameParam = (RelativeLayout.LayoutParams) goodsName.getLayoutParams();
        nameParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        nameParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        nameParam.setMargins(0, 5, 0, 0);
        goodsName.setLayoutParams(nameParam);
        goodsName.setTextSize(width / 44.f);
        RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) goodsImage.getLayoutParams();
        imageParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        imageParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        goodsImage.setLayoutParams(imageParam);
        goodsImage.setImageResource(R.mipmap.default_goods_image);
        LinearLayout.LayoutParams cartParams = (LinearLayout.LayoutParams) cartLayout.getLayoutParams();
        cartParams.width = width / 5 * 4;
        cartParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        cartLayout.setLayoutParams(cartParams);
        //支付选择界面实例大小初始化
        RelativeLayout.LayoutParams paymentHintParams = (RelativeLayout.LayoutParams) paymentHint.getLayoutParams();
        paymentHintParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Same height unit as the bottom bar, so the hint row lines up with it.
        paymentHintParams.height = sizeHeight / 128 * 5;
        paymentHint.setLayoutParams(paymentHintParams);
        paymentHint.setTextSize(width / 44.f);
        RelativeLayout.LayoutParams paySelectViewParams = (RelativeLayout.LayoutParams) paySelectLayout.getLayoutParams();
        paySelectViewParams.width = width / 5;
        paySelectViewParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        paySelectViewParams.setMargins(width / 10, 20, 0, sizeHeight / 24);
        paySelectLayout.setLayoutParams(paySelectViewParams);
        RelativeLayout.LayoutParams payDetailLayoutParams = (RelativeLayout.LayoutParams) payDetailLayout.getLayoutParams();
        payDetailLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        payDetailLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        payDetailLayoutParams.setMargins(10, 20, width / 10, sizeHeight / 24);
        payDetailLayout.setLayoutParams(payDetailLayoutParams);
        LinearLayout.LayoutParams cashPayLayoutParams = (LinearLayout.LayoutParams) cashPaymentLayout.getLayoutParams();
        cashPayLayoutParams.width = width / 2;
        cashPayLayoutParams.height = sizeHeight / 4;
        cashPaymentLayout.setLayoutParams(cashPayLayoutParams);
        RelativeLayout.LayoutParams cashPayNameParams = (RelativeLayout.LayoutParams) cashPaymentHint.getLayoutParams();
        cashPayNameParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        cashPayNameParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        cashPayNameParams.setMargins(0, 20, 0, 10);
        cashPaymentHint.setLayoutParams(cashPayNameParams);
        cashPaymentHint.setTextSize(width / 44.f);
        RelativeLayout.LayoutParams cashOperationParams = (RelativeLayout.LayoutParams) cashPaymentOperation.getLayoutParams();
        cashOperationParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        cashOperationParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        cashOperationParams.setMargins(0, 10, 0, 10);
        cashPaymentOperation.setLayoutParams(cashOperationParams);
        cashPaymentOperation.setTextSize(width / 44.f);
        cashPaymentOperation.setPadding(10, 0, 10, 10);
        RelativeLayout.LayoutParams cashImageParams = (RelativeLayout.LayoutParams) cashImage.getLayoutParams();
        cashImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        cashImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        cashImage.setLayoutParams(cashImageParams);
        cashImage.setPadding(10, 0, 10, 0);
        LinearLayout.LayoutParams qrCodePayLayoutParams = (LinearLayout.LayoutParams) qrCodePaymentLayout.getLayoutParams();
        qrCodePayLayoutParams.width = width / 2;
        qrCodePayLayoutParams.height = sizeHeight / 4;
        qrCodePaymentLayout.setLayoutParams(qrCodePayLayoutParams);
        RelativeLayout.LayoutParams qrCodePayNameParams = (RelativeLayout.LayoutParams) qrCodePaymentHint.getLayoutParams();
        qrCodePayNameParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        qrCodePayNameParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        qrCodePayNameParams.setMargins(0, 20, 0, 10);
        qrCodePaymentHint.setLayoutParams(qrCodePayNameParams);
        qrCodePaymentHint.setTextSize(width / 44.f);
        RelativeLayout.LayoutParams qrCodeOperationParams = (RelativeLayout.LayoutParams) qrCodePaymentOperation.getLayoutParams();
        qrCodeOperationParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        qrCodeOperationParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        qrCodeOperationParams.setMargins(0, 10, 0, 10);
        qrCodePaymentOperation.setLayoutParams(qrCodeOperationParams);
        qrCodePaymentOperation.setTextSize(width / 44.f);
        qrCodePaymentOperation.setPadding(10, 0, 10, 10);
        RelativeLayout.LayoutParams qrCodeImageParams = (RelativeLayout.LayoutParams) qrCodeImage.getLayoutParams();
        qrCodeImageParams.width = width / 4;
        qrCodeImageParams.height = width / 4;
        qrCodeImage.setLayoutParams(qrCodeImageParams);
        qrCodeImage.setPadding(20, 20, 20, 20);
        RelativeLayout.LayoutParams qrWheelParams = (RelativeLayout.LayoutParams) qrCodeCreateWheel.getLayoutParams();
        qrWheelParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        qrWheelParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        qrCodeCreateWheel.setLayoutParams(qrWheelParams);
        // Placed after the wheel is found and sized, because the helpers bind to qrCodeCreateWheel
        // and ageVerificationWheel.
        initProgressSize();
        RelativeLayout.LayoutParams createFailHintParams = (RelativeLayout.LayoutParams) qrCodeCreateFailHint.getLayoutParams();
        createFailHintParams.width = (width / 5) * 2;
        createFailHintParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        qrCodeCreateFailHint.setLayoutParams(createFailHintParams);
        qrCodeCreateFailHint.setTextSize(width / 44.f);
        RelativeLayout.LayoutParams cashConfirmLayoutParams = (RelativeLayout.LayoutParams) cashConfirmLayout.getLayoutParams();
        cashConfirmLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        cashConfirmLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        cashConfirmLayoutParams.setMargins(0, 10, 0, 0);
        cashConfirmLayout.setLayoutParams(cashConfirmLayoutParams);
        RelativeLayout.LayoutParams cashConfirmImageParams = (RelativeLayout.LayoutParams) cashConfirmImage.getLayoutParams();
        cashConfirmImageParams.width = width / 5;
        // The height is width*14/295 rounded half up. Width 1080 gives 216 wide and 15120/295 =
        // 51.25, which rounds to 51 high.
        cashConfirmImageParams.height = (new BigDecimal(width).multiply(new BigDecimal(14))
                .divide(new BigDecimal(295), 0, BigDecimal.ROUND_HALF_UP)).intValue();
        cashConfirmImage.setLayoutParams(cashConfirmImageParams);
        RelativeLayout.LayoutParams cashConfirmTextParams = (RelativeLayout.LayoutParams) cashConfirmContent.getLayoutParams();
        cashConfirmTextParams.width = width / 7 + 10;
        cashConfirmTextParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        cashConfirmContent.setLayoutParams(cashConfirmTextParams);
        cashConfirmContent.setTextSize(width / 55.f);
        LinearLayout.LayoutParams authorizeLayoutParams = (LinearLayout.LayoutParams) authorizeLayout.getLayoutParams();
        authorizeLayoutParams.width = width / 2;
        authorizeLayoutParams.height = sizeHeight / 4;
        authorizeLayout.setLayoutParams(authorizeLayoutParams);
        LinearLayout.LayoutParams authorizeImageParams = (LinearLayout.LayoutParams) authorizeImage.getLayoutParams();
        authorizeImageParams.width = (width / 20) * 3;
        authorizeImageParams.height = (width / 20) * 3;
        authorizeImage.setLayoutParams(authorizeImageParams);
        authorizeImage.setPadding(10, 10, 10, 10);
        LinearLayout.LayoutParams hintParams = (LinearLayout.LayoutParams) authorizeHint.getLayoutParams();
        hintParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        hintParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        hintParams.setMargins(10, 20, 10, 10);
        authorizeHint.setLayoutParams(hintParams);
        authorizeHint.setTextSize(width / 44.f);
        //底部实例大小初始化
        RelativeLayout.LayoutParams layoutParamsBottom = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        layoutParamsBottom.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Matches the height subtracted from the detail panel above.
        layoutParamsBottom.height = sizeHeight / 128 * 5 - 2;
        bottomLayout.setLayoutParams(layoutParamsBottom);
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        backLayoutParams.width = width / 5;
        backLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        backLayoutParams.setMargins(0, 0, width / 70, 0);
        backLayout.setLayoutParams(backLayoutParams);
        RelativeLayout.LayoutParams backImageParams = (RelativeLayout.LayoutParams) backImage.getLayoutParams();
        backImageParams.width = width / 5;
        // Integer division first: 1920/55 = 34, times 3 = 102.
        backImageParams.height = sizeHeight / 55 * 3;
        backImage.setLayoutParams(backImageParams);
        RelativeLayout.LayoutParams backTextParams = (RelativeLayout.LayoutParams) backContent.getLayoutParams();
        backTextParams.width = width / 7 + 10;
        backTextParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        backContent.setLayoutParams(backTextParams);
        backContent.setTextSize(width / 55.f);
        RelativeLayout.LayoutParams correctHintParams = (RelativeLayout.LayoutParams) correctHint.getLayoutParams();
        correctHintParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        correctHintParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        correctHint.setLayoutParams(correctHintParams);
        correctHint.setTextSize(width / 42.f);
        RelativeLayout.LayoutParams authorizeArrowImageParams = (RelativeLayout.LayoutParams) authorizeArrowImage.getLayoutParams();
        authorizeArrowImageParams.width = width / 15;
        authorizeArrowImageParams.height = width / 15;
        authorizeArrowImageParams.setMargins(0, 0, width / 15, width / 40);
        authorizeArrowImage.setLayoutParams(authorizeArrowImageParams);
        //校验验证布局实例大小
        RelativeLayout.LayoutParams operationHintParams = (RelativeLayout.LayoutParams) ageVerificationOperationHint.getLayoutParams();
        operationHintParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        operationHintParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        operationHintParams.setMargins(20, 20, 20, 0);
        ageVerificationOperationHint.setLayoutParams(operationHintParams);
        ageVerificationOperationHint.setTextSize(width / 40.f);
        RelativeLayout.LayoutParams ageVerificationProcessParams = (RelativeLayout.LayoutParams) ageVerificationProcessLayout.getLayoutParams();
        ageVerificationProcessParams.width = (width / 10) * 3;
        ageVerificationProcessParams.height = (width / 10) * 3;
        ageVerificationProcessLayout.setLayoutParams(ageVerificationProcessParams);
        RelativeLayout.LayoutParams ageVerificationResultParams = (RelativeLayout.LayoutParams) ageVerificationResultImage.getLayoutParams();
        ageVerificationResultParams.width = width / 4;
        ageVerificationResultParams.height = width / 4;
        ageVerificationResultImage.setLayoutParams(ageVerificationResultParams);
        RelativeLayout.LayoutParams ageVerificationLayoutParams = (RelativeLayout.LayoutParams) ageVerificationLayout.getLayoutParams();
        ageVerificationLayoutParams.width = (width / 27) * 22;
        if (isNormalSize) {
            // The age panel takes a different fraction of the dialog height for each size mode:
            // 29/75 normal, 13/32 large.
            ageVerificationLayoutParams.height = (height / 75) * 29;
        } else {
            ageVerificationLayoutParams.height = (height / 32) * 13;
        }
        ageVerificationLayout.setLayoutParams(ageVerificationLayoutParams);
    }

    //界面同步
    private void syncUI() {
        if (mContext == null) {
            return;
        }
        // Background paths come from the sp_ui_bg preferences. An empty path or a deleted file
        // falls back to the bundled image for the current size mode.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("sp_ui_bg", Context.MODE_PRIVATE);
        String path_detail = sharedPreferences.getString("keys_goods_detail_bg_path", "");
        if (!TextUtils.isEmpty(path_detail) && new File(path_detail).exists()) {
            setUiImage(path_detail, detailLayout, false);
        } else {
            if (isNormalSize) {
                detailLayout.setBackgroundResource(R.mipmap.normal_size_order_detail_bg);
            } else {
                detailLayout.setBackgroundResource(R.mipmap.large_size_order_detail_bg);
            }
        }
        String path_pay = sharedPreferences.getString("keys_payment_detail_bg_path", "");
        if (!TextUtils.isEmpty(path_pay) && new File(path_pay).exists()) {
            setUiImage(path_pay, payLayout, false);
        } else {
            if (isNormalSize) {
                payLayout.setBackgroundResource(R.mipmap.normal_size_order_pay_bg);
            } else {
                payLayout.setBackgroundResource(R.mipmap.large_size_order_pay_bg);
            }
        }
        //检测零钱是否充足
        checkCorrectChangeState();
    }

    //设置界面背景图片
    private void setUiImage(String path, View view, boolean isImage) {
        // Decodes the whole file on each call. isImage chooses whether the bitmap becomes the
        // ImageView content or the view background.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            if (isImage) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            } else {
                view.setBackground(new BitmapDrawable(null, BitmapFactory.decodeFile(path)));
            }
        }
    }

    //检测零钱是否充足
    private void checkCorrectChangeState() {
        //控制板继电器零钱检测功能开启状态
        boolean relayLockState = FileUtil.getSaveRelayLockControlFunctionState(mContext).equals("open");
        //后台下发零钱检测开关状态
        boolean isCondOpen = FileUtil.getSaveCorrectChangeControlValue(mContext)
                .equals("open");
        // The hint is hidden when both switches are off. It is always shown when the relay lock
        // function is open. Otherwise the coin tube counts decide.
        if (!relayLockState && !isCondOpen) {
            correctHint.setVisibility(View.GONE);
            return;
        }
        if (relayLockState) {
            correctHint.setVisibility(View.VISIBLE);
            return;
        }
        // Only the cabinet 0 record is checked. Any tube with fewer than 7 coins shows the hint:
        // tubes 12, 5 and 9 show it because 5 < 7.
        SaleDeviceInfoOperation operation = new SaleDeviceInfoOperation(mContext);
        SaleDeviceInfo deviceInfo = operation.querySaveSaleDeviceInfoWithCabinetId(0L);
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getCoinChangerTubesInfo())) {
            List<WebCoinNumber> coinNumbers = JSON.parseArray(deviceInfo.getCoinChangerTubesInfo(), WebCoinNumber.class);
            if (coinNumbers != null && coinNumbers.size() != 0) {
                for (int i = 0; i < coinNumbers.size(); i++) {
                    // coin_number is parsed with Integer.parseInt, so text that is not a number
                    // throws out of syncUI.
                    int count = Integer.parseInt(coinNumbers.get(i).getCoin_number());
                    if (count < 7) {
                        correctHint.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                correctHint.setVisibility(View.GONE);
            } else {
                correctHint.setVisibility(View.GONE);
            }
        } else {
            correctHint.setVisibility(View.GONE);
        }
    }

    //查询MDB版本
    private void queryMdbVersion() {
        // Posts a version query for the serial layer. checkCreditCardPayOperation later reads the
        // version through FileUtil.getMdbVersion.
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_serial_send_data");
        msg.setMsgValue(SerialOrderUtil.createQueryMdbVersion());
        EventBus.getDefault().post(msg);
    }

    //获取当前商品的营养成分信息
    private void getGoodsNutrition(String goodsCode) {
        // Every outcome ends as one MSG_INIT_NUTRITION message, so the list is always rebuilt even
        // on failure. An empty code skips the request.
        if (TextUtils.isEmpty(goodsCode)) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_INIT_NUTRITION;
            msg.obj = "";
            mHandler.sendMessage(msg);
            return;
        }
        Map<String, String> signMap = new HashMap<>();
        signMap.put("goodsNum", goodsCode);
        // Host flags 1 and 2 also send the machine number. Flag 3 adds a ".do" suffix to the
        // interface name.
        if (curHostFlag == 2 || curHostFlag == 1) {
            signMap.put("machineNum", FileUtil.getMachineNum());
        }
        OkHttpsUtil httpsUtil = new OkHttpsUtil();
        String requestHostName = OkHttpsUtil.getCurUsedAppHostName(curHostFlag
                , OkHttpsUtil.checkSpecialHost("query_goods_nutrition"));
        String interfaceName = "query_goods_nutrition" + (curHostFlag == 3 ? ".do" : "");
        boolean isNeedJSONFormat = OkHttpsUtil.isStringBodyRequest(curHostFlag, "query_goods_nutrition");
        httpsUtil.sendPostRequestWithAppHost(requestHostName, interfaceName, isNeedJSONFormat
                , signMap, null, new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // Results go through mHandler so that views are changed in handleMessage,
                        // not in the network callback.
                        logger.warn("nutrition success response = "
                                + (TextUtils.isEmpty(response) ? "null" : response));
                        // An HTML reply is treated like an empty one and shows an empty list.
                        if (TextUtils.isEmpty(response) || response.contains("<html")) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_INIT_NUTRITION;
                            msg.obj = "";
                            mHandler.sendMessage(msg);
                            return;
                        }
                        String nutritionDetail = parseGoodsNutritionDetailInfo(curHostFlag, response, goodsCode);
                        if (!TextUtils.isEmpty(nutritionDetail)) {
                            // Only non-empty results are cached, so a failed request is tried
                            // again on the next show.
                            saveCurGoodsNutritionInfo(goodsCode, nutritionDetail);
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_INIT_NUTRITION;
                            msg.obj = nutritionDetail;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_INIT_NUTRITION;
                            msg.obj = "";
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        logger.warn("nutrition fail msg = "
                                + (TextUtils.isEmpty(errorMsg) ? "null" : errorMsg));
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_INIT_NUTRITION;
                        msg.obj = "";
                        mHandler.sendMessage(msg);
                    }
                });
    }

    //解析商品营养信息
    public static String parseGoodsNutritionDetailInfo(int curHostFlag, String response, String goodsCode) {
        // Host flag 3 needs status "1000" and the goods code echoed in msg before data is taken.
        // Flags 1 and 2 need both return_code and result_code to be SUCCESS. Any other flag
        // returns an empty string.
        if (TextUtils.isEmpty(response) || TextUtils.isEmpty(goodsCode)) {
            return "";
        }
        String ingredient = "";
        if (curHostFlag == 3) {
            JSONObject object = JSON.parseObject(response);
            if (!TextUtils.isEmpty(object.getString("status")) && object.getString("status").equals("1000")) {
                String dataGoodsCode = object.getString("msg");
                if (dataGoodsCode != null && dataGoodsCode.equals(goodsCode)) {
                    ingredient = object.getString("data");
                }
            }
        } else if (curHostFlag == 2 || curHostFlag == 1) {
            BaseInfo baseInfo = JSON.parseObject(response, BaseInfo.class);
            if (baseInfo != null && baseInfo.getReturn_code().equals("SUCCESS") && baseInfo.getResult_code().equals("SUCCESS")) {
                ingredient = baseInfo.getData();
            }
        }
        return ingredient;
    }

    //显示商品的基础营养成分信息
    private void showGoodsBasicNutritionInfo(String nutritionInfo) {
        // An empty text gives a null list. The old rows are cleared, and a new manager and adapter
        // replace the old ones on each call.
        List<WebNutritionInfo> nutritionInfoList;
        if (!TextUtils.isEmpty(nutritionInfo)) {
            nutritionInfoList = JSON.parseArray(nutritionInfo, WebNutritionInfo.class);
        } else {
            nutritionInfoList = null;
        }
        if (nutritionInfoView != null) {
            nutritionInfoView.removeAllViews();
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        nutritionInfoView.setLayoutManager(mLayoutManager);
        // Row size is 3/10 of the width by sizeHeight*3/75. For a 1920 screen that is 5760/75 = 76
        // pixels high.
        NutritionItemAdapter itemAdapter = new NutritionItemAdapter(mContext, (width / 10) * 3
                , sizeHeight * 3 / 75, nutritionInfoList, false);
        nutritionInfoView.setAdapter(itemAdapter);
    }

    //初始化购物车商品信息
    private void initCartOrderInfo(List<MultipleOrderInfo> cartOrderInfo) {
        if (mContext == null) {
            return;
        }
        // Each cart row is sizeHeight/12 high, which is 160 pixels for a 1920 screen.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cartOrderView.setLayoutManager(mLayoutManager);
        CartOrderInfoAdapter itemAdapter = new CartOrderInfoAdapter(mContext, width / 5 * 4, sizeHeight / 12, cartOrderInfo);
        cartOrderView.setAdapter(itemAdapter);
    }

    //初始化支付选择列表
    private void initPayment() {
        if (mContext == null) {
            return;
        }
        // Code 56 is removed when the reader function is off, so it can never be selected then.
        paymentList = FileUtil.getSaveSelectPayment(mContext);
        if (!isOpenVendotekReaderFunction && paymentList != null && paymentList.contains(56)) {
            paymentList = PaymentSelectDialog.removeSelectPaymentCode(paymentList, 56);
        }
        if (paymentList != null && paymentList.size() > 0) {
            // Normal size wraps up to two entries. From three on, the height is fixed at 6/24 of
            // the screen, which equals three rows of sizeHeight/12. Large size wraps up to three
            // entries and then fixes 8/24, which equals four rows.
            if (isNormalSize) {
                if (paymentList.size() < 3) {
                    LinearLayout.LayoutParams payParams = (LinearLayout.LayoutParams) paySelectView.getLayoutParams();
                    payParams.width = width / 5;
                    payParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    paySelectView.setLayoutParams(payParams);
                } else {
                    LinearLayout.LayoutParams payParams = (LinearLayout.LayoutParams) paySelectView.getLayoutParams();
                    payParams.width = width / 5;
                    payParams.height = sizeHeight / 24 * 6;
                    paySelectView.setLayoutParams(payParams);
                }
            } else {
                if (paymentList.size() < 4) {
                    LinearLayout.LayoutParams payParams = (LinearLayout.LayoutParams) paySelectView.getLayoutParams();
                    payParams.width = width / 5;
                    payParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    paySelectView.setLayoutParams(payParams);
                }else{
                    LinearLayout.LayoutParams payParams = (LinearLayout.LayoutParams) paySelectView.getLayoutParams();
                    payParams.width = width / 5;
                    payParams.height = sizeHeight / 24 * 8;
                    paySelectView.setLayoutParams(payParams);
                }
            }
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            paySelectView.setLayoutManager(mLayoutManager);
            pAdapter = new OrderPaymentAdapter(mContext, width / 5, sizeHeight / 12, paymentList);
            paySelectView.setAdapter(pAdapter);
            pAdapter.setOnPaymentSelectListener(new OrderPaymentAdapter.OnPaymentSelectListener() {
                @Override
                public void onPaymentClick(View v, int position, int payCode) {
                    logger.warn("select payment = " + payCode);
                    if (!ClickFilter.filter()) {
                        // Once paid, the highlight and the order stay on the paid payment.
                        if (isPaid) {
                            showToastDialog(mContext, mContext.getString(R.string.order_has_paid_forbid_change_payment));
                            return;
                        }
                        // The highlight moves even on a repeat tap. Re-selecting the current code
                        // stops here, so its order and QR code are not rebuilt.
                        pAdapter.updatePayWay(position);
                        if (curSelectPayment == payCode) {
                            return;
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_SHOW_SELECT_PAYMENT;
                        msg.arg1 = payCode;
                        mHandler.sendMessage(msg);
                    } else {
                        showToastDialog(mContext, mContext.getString(R.string.click_too_often));
                    }
                }
            });
        }
    }

    //初始化进度条长度和线宽
    private void initProgressSize() {
        if (mContext == null) {
            return;
        }
        // The radius and bar width scale with the dialog width. The QR wheel uses width/5 - 2 and
        // the age wheel width/4 - 5.
        qrWheelHelper = new ProgressHelper(mContext);
        qrWheelHelper.setProgressWheel(qrCodeCreateWheel);
        qrWheelHelper.setCircleRadius(width / 5 - 2);
        qrWheelHelper.setBarColor(mContext.getResources().getColor(R.color.theme_olivine_checked));
        qrWheelHelper.setBarWidth(10);
        ageWheelHelper = new ProgressHelper(mContext);
        ageWheelHelper.setProgressWheel(ageVerificationWheel);
        ageWheelHelper.setCircleRadius(width / 4 - 5);
        ageWheelHelper.setBarColor(mContext.getResources().getColor(R.color.theme_olivine_checked));
        ageWheelHelper.setBarWidth(15);
    }

    //显示当前点击的订单详情
    private void showOrderDetail() {
        // saleFlag 1 or 3 reads clickSingleGoods here, so it must be non-null for those flags. 2
        // or 4 lists the cart.
        if (saleFlag == 1 || saleFlag == 3) {
            singleLayout.setVisibility(View.VISIBLE);
            cartLayout.setVisibility(View.GONE);
            setImageView(goodsImage, clickSingleGoods.getGoodsImagePath());
            goodsDescribe.setText(clickSingleGoods.getGoodsDescribe());
            goodsName.setText(clickSingleGoods.getGoodsName());
            goodsSpecification.setText(clickSingleGoods.getGoodsSpecification());
            //显示当前商品营养信息
            showSelectGoodsNutritionInfo(clickSingleGoods.getGoodsCode());
        } else if (saleFlag == 2 || saleFlag == 4) {
            singleLayout.setVisibility(View.GONE);
            cartLayout.setVisibility(View.VISIBLE);
            cartOrderView.removeAllViews();
            initCartOrderInfo(cartOrderList);
        }
        // This local hides the field of the same name. Before a payment is chosen, the total shown
        // has no promotion applied.
        BigDecimal initialPrice = getInitialPrice(saleFlag);
        initialPriceContent.setVisibility(View.GONE);
        String curSaveCurrency = FileUtil.getSaveCurrency(mContext);
        if (!TextUtils.isEmpty(curSaveCurrency) && curSaveCurrency.equals("руб")) {
            orderPriceContent.setText(initialPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " " + curSaveCurrency);
        } else {
            orderPriceContent.setText(curSaveCurrency + " " + initialPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }
    }

    //设置图片内容
    private void setImageView(ImageView imageView, String netPath) {
        //图片的本地缓存路径
        String localPath = FileUtil.GOODS_IMAGE_PATH + "/" + netPath.split("/")[netPath.split("/").length - 1];
        // The cache file is named by the last path segment: ".../img/a.png" maps to
        // GOODS_IMAGE_PATH/a.png. On a miss, Glide shows the image and SaveImageFromGlide stores a
        // copy for later shows.
        if (new File(localPath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(localPath);
            imageView.setImageBitmap(bitmap);
        } else {
            Glide.with(mContext).load(netPath).placeholder(R.mipmap.default_goods_image).into(imageView);
            SaveImageFromGlide.saveImage(netPath, mContext);
        }
    }

    //显示选择的支付方式内容
    private void showSelectPaymentInfo(int payCode) {
        // Order matters here. getUsedOrderInfoList sets transNum and curOrderList, the total is
        // computed from them, and only then does initSelectPaymentMethod run, whose QR request
        // sends both.
        if (payCode >= 0) {
            // The promotion badge shows only when the promotion lists this payment code.
            if (usedPromotion != null && checkPromotionContainPayCode(payCode, usedPromotion.getPromotionPayWay())) {
                promotionLayout.setVisibility(View.VISIBLE);
            } else {
                promotionLayout.setVisibility(View.GONE);
            }
            initialPrice = getInitialPrice(saleFlag);
            curOrderList = getUsedOrderInfoList(payCode);
            logger.warn("current order data = " + (curOrderList == null ? "null" : JSON.toJSONString(curOrderList)));
            realOrderPrice = dealRealOrderPrice(curOrderList);
            showOrderPriceValue();
            // Each payment change restarts the countdown from the saved pay delay.
            countdownSeconds = FileUtil.getPayDelayTime(mContext);
            mHandler.removeMessages(MSG_TIME_COUNT);
            mHandler.sendEmptyMessage(MSG_TIME_COUNT);
            // A total that rounds to 0.00 switches to free sale. Because of the OR, free sale
            // never turns off again within this show.
            isFreeSale = isFreeSale || realOrderPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() == 0;
            initSelectPaymentMethod(payCode, isFreeSale);
        }
    }

    //检测当前选择的支付方式是否为可享受折扣的支付方式
    private boolean checkPromotionContainPayCode(int selectPayCode, String supportPayWay) {
        // The supported codes are an "@" separated list. "86@90" matches 90 but not 9, and codes
        // of 0 or less never match.
        if (selectPayCode <= 0 || TextUtils.isEmpty(supportPayWay)) {
            return false;
        }
        List<String> payCodeArray = new ArrayList<>();
        Collections.addAll(payCodeArray, supportPayWay.split("@"));
        return payCodeArray.contains(Integer.toString(selectPayCode));
    }

    //计算未添加优惠前的订单金额
    private BigDecimal getInitialPrice(int saleFlag) {
        // Single sales return the goods price. Cart lines are rounded one at a time and then
        // summed: 1.25 x 3 = 3.75 plus 2.00 x 1 gives 5.75.
        if (saleFlag == 1 || saleFlag == 3) {
            if (clickSingleGoods != null) {
                return BigDecimal.valueOf(clickSingleGoods.getGoodsPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
            } else {
                return new BigDecimal(0);
            }
        }
        if (cartOrderList != null && cartOrderList.size() > 0) {
            BigDecimal sumPrice = new BigDecimal(0);
            for (int i = 0; i < cartOrderList.size(); i++) {
                sumPrice = sumPrice.add(BigDecimal.valueOf(cartOrderList.get(i).getGoodsItemPrice())
                        .multiply(new BigDecimal(cartOrderList.get(i).getGoodsNumber())).setScale(2, BigDecimal.ROUND_HALF_UP));
            }
            return sumPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return new BigDecimal(0);
    }

    //获取当前选择的支付方式需要支付的订单信息列表
    private List<OrderItemInfo> getUsedOrderInfoList(int payCode) {
        // Each payment code has its own stored order and transaction number, so switching back
        // reuses that row instead of adding another. The row's JSON is parsed again, which gives
        // new item objects each time.
        if (transNumMap == null) {
            transNumMap = new HashMap<>();
        }
        OrderInfoOperation operation = new OrderInfoOperation(mContext);
        if (transNumMap.containsKey(payCode)) {
            transNum = transNumMap.get(payCode);
            OrderInfo orderInfo = operation.queryOrderInfoWithTransId(transNumMap.get(payCode));
            if (orderInfo != null) {
                return JSON.parseArray(orderInfo.getOrderData(), OrderItemInfo.class);
            } else {
                return null;
            }
        }
        // A new number is made only for a payment code not yet in transNumMap.
        transNum = createTransId();
        List<OrderItemInfo> orderItemInfoList = createOrderList(payCode, transNum, saleFlag, clickSingleGoods
                , cartOrderList, selectAisleNum, usedPromotion);
        saveOrderInfoData(payCode, transNum, orderItemInfoList);
        return orderItemInfoList;
    }

    //创建当前交易的交易号
    private String createTransId() {
        // Machine number followed by twelve time digits in yyMMddHHmmss form, so the id has
        // one-second resolution.
        String currentTime = DateUtil.DateToString(new Date(), "yyMMddHHmmss");
        return new StringBuilder().append(FileUtil.getMachineNum())
                .append(TextUtils.isEmpty(currentTime) ? "" : currentTime).toString();
    }

    //从当前选择的商品信息中整理出需要存储在本地的商品订单信息
    private List<OrderItemInfo> createOrderList(int payCode, String transNum, int saleFlag, MergedGoodsInfo goodsInfo
            , List<MultipleOrderInfo> cartOrderList, String selectAisleNum, PromotionInfo promotionInfo) {
        // One item is made per unit, and item numbers are transNum plus a counter from 1. saleFlag
        // 3 needs selectAisleNum, saleFlag 1 leaves the aisle empty, and other cases return null.
        List<OrderItemInfo> localOrderList = new ArrayList<>();
        if (saleFlag == 3 && goodsInfo != null && !TextUtils.isEmpty(selectAisleNum)) {
            OrderItemInfo orderItem = new OrderItemInfo();
            orderItem.setGoodsDescribe(goodsInfo.getGoodsDescribe());
            orderItem.setGoodsCode(goodsInfo.getGoodsCode());
            orderItem.setAisleNum(selectAisleNum);
            orderItem.setGoodsName(goodsInfo.getGoodsName());
            orderItem.setGoodsNetPath(goodsInfo.getGoodsImagePath());
            orderItem.setGoodsPrice(goodsInfo.getGoodsPrice());
            orderItem.setGoodsSpecification(goodsInfo.getGoodsSpecification());
            orderItem.setItemNum(transNum + "1");
            localOrderList.add(orderItem);
        } else if (saleFlag == 1 && goodsInfo != null) {
            OrderItemInfo orderItem = new OrderItemInfo();
            orderItem.setGoodsDescribe(goodsInfo.getGoodsDescribe());
            orderItem.setGoodsCode(goodsInfo.getGoodsCode());
            orderItem.setAisleNum("");
            orderItem.setGoodsName(goodsInfo.getGoodsName());
            orderItem.setGoodsNetPath(goodsInfo.getGoodsImagePath());
            orderItem.setGoodsPrice(goodsInfo.getGoodsPrice());
            orderItem.setGoodsSpecification(goodsInfo.getGoodsSpecification());
            orderItem.setItemNum(transNum + "1");
            localOrderList.add(orderItem);
        } else if ((saleFlag == 2 || saleFlag == 4)
                && cartOrderList != null && cartOrderList.size() > 0) {
            int index = 1;
            for (int i = 0; i < cartOrderList.size(); i++) {
                MultipleOrderInfo info = cartOrderList.get(i);
                // A cart line with quantity 3 becomes three items ending in 1, 2 and 3, followed
                // by the next line's units.
                for (int j = 0; j < info.getGoodsNumber(); j++) {
                    OrderItemInfo orderItem = new OrderItemInfo();
                    orderItem.setGoodsDescribe(info.getGoodsDescribe());
                    orderItem.setGoodsCode(info.getGoodsCode());
                    // Only saleFlag 4 carries each cart line's ship aisle. saleFlag 2 leaves the
                    // aisle empty.
                    if (saleFlag == 4) {
                        orderItem.setAisleNum(!TextUtils.isEmpty(info.getShipAisleNum()) ? info.getShipAisleNum() : "");
                    } else {
                        orderItem.setAisleNum("");
                    }
                    orderItem.setGoodsName(info.getGoodsName());
                    orderItem.setGoodsNetPath(info.getGoodsImageNetPath());
                    orderItem.setGoodsPrice(info.getGoodsItemPrice());
                    orderItem.setGoodsSpecification(info.getGoodsSpecification());
                    orderItem.setItemNum(transNum + Integer.toString(index));
                    localOrderList.add(orderItem);
                    index++;
                }
            }
        } else {
            return null;
        }
        if (localOrderList.size() > 0) {
            // Code 56 is matched against the promotion as code 86, so both get the same discount.
            if (promotionInfo != null && checkPromotionContainPayCode(payCode == 56 ? 86 : payCode, promotionInfo.getPromotionPayWay())) {
                // Variety 105 makes the matched goods (or "all") free, but only when
                // checkWinnerMode approves the stored counter.
                if (promotionInfo.getPromotionVariety() == 105) {
                    //当前奖励模式是否为一等奖
                    if (checkWinnerMode(promotionInfo)) {
                        if (promotionInfo.getPromotionGoods().equals("all")) {
                            for (int i = 0; i < localOrderList.size(); i++) {
                                OrderItemInfo itemInfo = localOrderList.get(i);
                                itemInfo.setGoodsPrice(0.00);
                                localOrderList.set(i, itemInfo);
                            }
                        } else {
                            List<String> unitGoodList = new ArrayList<>();
                            Collections.addAll(unitGoodList, promotionInfo.getPromotionGoods().split("@"));
                            for (int i = 0; i < localOrderList.size(); i++) {
                                if (unitGoodList.contains(localOrderList.get(i).getGoodsCode())) {
                                    OrderItemInfo itemInfo = localOrderList.get(i);
                                    itemInfo.setGoodsPrice(0.00);
                                    localOrderList.set(i, itemInfo);
                                }
                            }
                        }
                    }
                } else if (promotionInfo.getPromotionVariety() == 104) {
                    //组合机制类型
                    List<String> unitGoodList = new ArrayList<>();
                    Collections.addAll(unitGoodList, promotionInfo.getPromotionGoods().split("@"));
                    // Spreads the combination price over the listed goods in proportion. Example:
                    // "A@B" at 5.00 with A 3.00 and B 4.00 gives a ratio of 5.00/7.00 = 0.71, so A
                    // becomes 2.13. B, the last listed code, becomes 5.00 - 2.13 = 2.87.
                    BigDecimal combinationPrice = new BigDecimal(promotionInfo.getPromotionCombinationPrice())
                            .setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal initialPrice = getCombineGoodsInitialPrice(promotionInfo.getPromotionGoods(), localOrderList);
                    // Returning early when nothing matched keeps the divide below from dividing by
                    // zero.
                    if (initialPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() == 0) {
                        return localOrderList;
                    }
                    boolean isUse = false;
                    BigDecimal addPrice = BigDecimal.valueOf(0);
                    for (int i = 0; i < localOrderList.size(); i++) {
                        OrderItemInfo info = localOrderList.get(i);
                        for (int j = 0; j < unitGoodList.size(); j++) {
                            // Each listed code prices at most one item and is then removed. The
                            // item that matches the last remaining code takes whatever is left, so
                            // the prices add up to exactly the combination price.
                            if (unitGoodList.get(j).equals(info.getGoodsCode()) && unitGoodList.size() > 1) {
                                BigDecimal newPrice = combinationPrice.divide(initialPrice, 2, BigDecimal.ROUND_HALF_UP)
                                        .multiply(new BigDecimal(info.getGoodsPrice()))
                                        .setScale(2, BigDecimal.ROUND_HALF_UP);
                                info.setGoodsPrice(newPrice.doubleValue());
                                addPrice = addPrice.add(newPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
                                localOrderList.set(i, info);
                                unitGoodList.remove(j);
                                break;
                            } else if (unitGoodList.get(j).equals(info.getGoodsCode()) && unitGoodList.size() == 1) {
                                BigDecimal lastPrice = combinationPrice.subtract(addPrice)
                                        .setScale(2, BigDecimal.ROUND_HALF_UP);
                                info.setGoodsPrice(lastPrice.doubleValue());
                                localOrderList.set(i, info);
                                unitGoodList.remove(j);
                                isUse = true;
                                break;
                            }
                        }
                        if (isUse) {
                            break;
                        }
                    }
                } else if (promotionInfo.getPromotionVariety() == 101 || promotionInfo.getPromotionVariety() == 102) {
                    //满减类型
                    BigDecimal needGoodsPrice = getFullSubtractGoodsInitialPrice(promotionInfo.getPromotionGoods(), localOrderList);
                    // A matched total of zero returns the items unchanged, so the divide below
                    // never sees zero.
                    if (needGoodsPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() == 0) {
                        return localOrderList;
                    }
                    BigDecimal realPrice = needGoodsPrice.subtract(new BigDecimal(promotionInfo.getPromotionPreferentialAmount()))
                            .setScale(2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal localPrice = BigDecimal.valueOf(0);
                    Map<Integer, OrderItemInfo> usePromotionMapList = getUsedOrderMap(promotionInfo.getPromotionGoods(), localOrderList);
                    if (usePromotionMapList != null && usePromotionMapList.size() > 0) {
                        int mapIndex = 0;
                        int totalSize = usePromotionMapList.size();
                        for (Map.Entry<Integer, OrderItemInfo> entry : usePromotionMapList.entrySet()) {
                            if (entry != null) {
                                Integer integer = entry.getKey();
                                OrderItemInfo value = entry.getValue();
                                if (integer != null && value != null) {
                                    // Whichever entry the map gives last takes the rounding
                                    // remainder, so the sum equals realPrice.
                                    if (mapIndex == totalSize - 1) {
                                        //最后一个商品不用按最简比例分配
                                        value.setGoodsPrice(realPrice.subtract(localPrice)
                                                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                        localOrderList.set(integer, value);
                                        localPrice = realPrice;
                                    } else {
                                        BigDecimal newPrice = realPrice.divide(needGoodsPrice, 2, BigDecimal.ROUND_HALF_UP)
                                                .multiply(new BigDecimal(value.getGoodsPrice())).setScale(2, BigDecimal.ROUND_HALF_UP);
                                        value.setGoodsPrice(newPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                        localPrice = localPrice.add(newPrice);
                                        localOrderList.set(integer, value);
                                    }
                                }
                            }
                            mapIndex++;
                        }
                    }
                } else if (promotionInfo.getPromotionVariety() == 106) {
                    // Variety 106 makes the matched goods (or "all") free, with no winner check.
                    if (promotionInfo.getPromotionGoods().equals("all")) {
                        for (int i = 0; i < localOrderList.size(); i++) {
                            OrderItemInfo itemInfo = localOrderList.get(i);
                            itemInfo.setGoodsPrice(0.00);
                            localOrderList.set(i, itemInfo);
                        }
                    } else {
                        List<String> unitGoodList = new ArrayList<>();
                        Collections.addAll(unitGoodList, promotionInfo.getPromotionGoods().split("@"));
                        for (int i = 0; i < localOrderList.size(); i++) {
                            if (unitGoodList.contains(localOrderList.get(i).getGoodsCode())) {
                                OrderItemInfo itemInfo = localOrderList.get(i);
                                itemInfo.setGoodsPrice(0.00);
                                localOrderList.set(i, itemInfo);
                            }
                        }
                    }
                } else if (promotionInfo.getPromotionVariety() == 100) {
                    // Variety 100 appends one gift item at price 0, numbered after the existing
                    // items.
                    OrderItemInfo presentItem = getPresentItemOrder(promotionInfo.getPromotionComplimentary(), localOrderList.size() + 1);
                    if (presentItem != null) {
                        localOrderList.add(presentItem);
                    }
                } else if (promotionInfo.getPromotionVariety() == 103) {
                    // Variety 103 multiplies each matched price by 1 minus the percent value, with
                    // the factor rounded to two places. A value of 0.15 gives 0.85, so 4.00
                    // becomes 3.40.
                    if (promotionInfo.getPromotionGoods().equals("all")) {
                        for (int i = 0; i < localOrderList.size(); i++) {
                            OrderItemInfo itemInfo = localOrderList.get(i);
                            itemInfo.setGoodsPrice(BigDecimal.valueOf(itemInfo.getGoodsPrice())
                                    .multiply(new BigDecimal(1)
                                            .subtract(new BigDecimal(promotionInfo.getPromotionPercentValue())
                                            ).setScale(2, BigDecimal.ROUND_HALF_UP))
                                    .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                            localOrderList.set(i, itemInfo);
                        }
                    } else {
                        List<String> unitGoodList = new ArrayList<>();
                        Collections.addAll(unitGoodList, promotionInfo.getPromotionGoods().split("@"));
                        for (int i = 0; i < localOrderList.size(); i++) {
                            if (unitGoodList.contains(localOrderList.get(i).getGoodsCode())) {
                                OrderItemInfo itemInfo = localOrderList.get(i);
                                itemInfo.setGoodsPrice(BigDecimal.valueOf(itemInfo.getGoodsPrice())
                                        .multiply(new BigDecimal(1)
                                                .subtract(new BigDecimal(promotionInfo.getPromotionPercentValue())
                                                ).setScale(2, BigDecimal.ROUND_HALF_UP))
                                        .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                localOrderList.set(i, itemInfo);
                            }
                        }
                    }
                }
            }
            return localOrderList;
        }
        return null;
    }

    //检测当前促销是否为一等奖
    private boolean checkWinnerMode(PromotionInfo usedPromotion) {
        // Reads the stored "sum@count" value again by id, not the passed copy. It is true only
        // when sum - count is 1, so "10@9" passes and "10@8" does not.
        boolean isOneForTen = false;
        if (usedPromotion != null && usedPromotion.getPromotionVariety() == 105) {
            Long id = usedPromotion.getId();
            PromotionInfoOperation operation = new PromotionInfoOperation(mContext);
            PromotionInfo oldPromotion = operation.queryPromotionInfoWithId(id);
            if (oldPromotion != null && usedPromotion.getPromotionVariety() == 105) {
                String winnerValue = oldPromotion.getPromotionWinnerValue();
                if (!TextUtils.isEmpty(winnerValue) && winnerValue.contains("@")) {
                    int position = winnerValue.indexOf("@");
                    int sum = Integer.parseInt(winnerValue.substring(0, position));
                    int count = Integer.parseInt(winnerValue.substring(position + 1));
                    if (sum - count == 1) {
                        isOneForTen = true;
                    }
                }
            }
        }
        return isOneForTen;
    }

    //获取组合机制的原始加和
    private BigDecimal getCombineGoodsInitialPrice(String promotionGoods, List<OrderItemInfo> localOrderList) {
        // Each listed code counts at most one item because it is removed once matched. "A@A@B"
        // over three A items counts two of them.
        if (TextUtils.isEmpty(promotionGoods)) {
            return new BigDecimal(0);
        }
        List<String> unitGoodList = new ArrayList<>();
        Collections.addAll(unitGoodList, promotionGoods.split("@"));
        if (unitGoodList.size() > 0 && localOrderList != null && localOrderList.size() > 0) {
            BigDecimal oldPrice = new BigDecimal(0);
            for (int i = 0; i < localOrderList.size(); i++) {
                for (int j = 0; j < unitGoodList.size(); j++) {
                    if (unitGoodList.get(j).equals(localOrderList.get(i).getGoodsCode())) {
                        oldPrice = oldPrice.add(new BigDecimal(localOrderList.get(i).getGoodsPrice()))
                                .setScale(2, BigDecimal.ROUND_HALF_UP);
                        unitGoodList.remove(j);
                        break;
                    }
                }
            }
            return oldPrice;
        }
        return new BigDecimal(0);
    }

    //满减机制获取没优化前的原始价格
    private BigDecimal getFullSubtractGoodsInitialPrice(String promotionGoods, List<OrderItemInfo> localOrderList) {
        // Unlike the combination total, every matching item counts here, so repeated units all add
        // to the total. "all" sums the whole order.
        if (TextUtils.isEmpty(promotionGoods)) {
            return new BigDecimal(0);
        }
        if (localOrderList != null && localOrderList.size() > 0) {
            if (promotionGoods.equals("all")) {
                BigDecimal originValue = new BigDecimal(0);
                for (int i = 0; i < localOrderList.size(); i++) {
                    originValue = originValue.add(new BigDecimal(localOrderList.get(i).getGoodsPrice()))
                            .setScale(2, BigDecimal.ROUND_HALF_UP);
                }
                return originValue;
            } else {
                List<String> unitGoodList = new ArrayList<>();
                Collections.addAll(unitGoodList, promotionGoods.split("@"));
                if (unitGoodList.size() > 0) {
                    BigDecimal originValue = new BigDecimal(0);
                    for (int i = 0; i < localOrderList.size(); i++) {
                        if (unitGoodList.contains(localOrderList.get(i).getGoodsCode())) {
                            originValue = originValue.add(new BigDecimal(localOrderList.get(i).getGoodsPrice()))
                                    .setScale(2, BigDecimal.ROUND_HALF_UP);
                        }
                    }
                    return originValue;
                }
                return new BigDecimal(0);
            }
        }
        return new BigDecimal(0);
    }

    //满减机制获取需要改变价格的商品集合
    private Map<Integer, OrderItemInfo> getUsedOrderMap(String promotionGoods, List<OrderItemInfo> localOrderList) {
        // Keys are list positions, so the caller can write each repriced item back in place. An
        // empty goods string or an empty list gives null.
        if (TextUtils.isEmpty(promotionGoods)) {
            return null;
        }
        if (localOrderList != null && localOrderList.size() > 0) {
            if (promotionGoods.equals("all")) {
                Map<Integer, OrderItemInfo> useMap = new HashMap<>();
                for (int i = 0; i < localOrderList.size(); i++) {
                    useMap.put(i, localOrderList.get(i));
                }
                return useMap;
            } else {
                List<String> unitGoodList = new ArrayList<>();
                Collections.addAll(unitGoodList, promotionGoods.split("@"));
                if (unitGoodList.size() > 0) {
                    Map<Integer, OrderItemInfo> useMap = new HashMap<>();
                    for (int i = 0; i < localOrderList.size(); i++) {
                        if (unitGoodList.contains(localOrderList.get(i).getGoodsCode())) {
                            useMap.put(i, localOrderList.get(i));
                        }
                    }
                    return useMap;
                }
            }
        }
        return null;
    }

    //组装赠送商品的订单数据
    private OrderItemInfo getPresentItemOrder(String presentGoodsCode, int index) {
        // Uses the first aisle config for the code. The description is tagged "###gift###" and the
        // price is 0. transNum must already be set, which getUsedOrderInfoList does before it
        // builds the list.
        if (mContext == null || TextUtils.isEmpty(presentGoodsCode)) {
            return null;
        }
        AisleConfigInfoOperation operation = new AisleConfigInfoOperation(mContext);
        List<AisleConfigInfo> configInfoList = operation.queryAllAisleConfigInfoWithGoodsCode(presentGoodsCode);
        if (configInfoList == null || configInfoList.size() == 0) {
            return null;
        }
        OrderItemInfo orderItem = new OrderItemInfo();
        orderItem.setGoodsDescribe(configInfoList.get(0).getGoodsDescribe() + "###gift###");
        orderItem.setGoodsCode(configInfoList.get(0).getGoodsCode());
        orderItem.setAisleNum("");
        orderItem.setGoodsName(configInfoList.get(0).getGoodsName());
        orderItem.setGoodsNetPath(configInfoList.get(0).getGoodsImageNetPath());
        orderItem.setGoodsPrice(0.00);
        orderItem.setGoodsSpecification(configInfoList.get(0).getGoodsSpecification());
        orderItem.setItemNum(transNum + Integer.toString(index));
        return orderItem;
    }

    //存储订单信息
    private void saveOrderInfoData(int payCode, String transNum, List<OrderItemInfo> orderItemList) {
        if (mContext == null || orderItemList == null || orderItemList.size() <= 0 || TextUtils.isEmpty(transNum)) {
            return;
        }
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderData(JSON.toJSONString(orderItemList));
        orderInfo.setOrderPayment(payCode);
        // New orders are saved with state 1. The cleanup below deletes only rows still in state 1.
        orderInfo.setOrderState(1);
        orderInfo.setOrderTime(DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));
        orderInfo.setOrderTransNum(transNum);
        // A variety 105 promotion is refreshed from the database first, so the stored JSON holds
        // the current winner value.
        if (usedPromotion != null && usedPromotion.getPromotionVariety() == 105) {
            usedPromotion = updateCurWinnerPromotionCount(usedPromotion);
        }
        orderInfo.setOrderPromotion(usedPromotion == null ? "" : JSON.toJSONString(usedPromotion));
        orderInfo.setMobivendRequestId("");
        OrderInfoOperation operation = new OrderInfoOperation(mContext);
        List<OrderInfo> infoList = operation.queryAllOrderInfo();
        // With more than 50 stored rows, the first state 1 row found is deleted and reported as an
        // order timeout. Only one row is removed per save.
        if (infoList != null && infoList.size() > 50) {
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).getOrderState() == 1) {
                    operation.deleteOrderInfoWithTransId(infoList.get(i).getOrderTransNum());
                    postOrderShipResult(infoList.get(i));
                    break;
                }
            }
        }
        // The row is saved before its number goes into transNumMap, which getUsedOrderInfoList
        // reads on the next switch.
        operation.saveOrderInfo(orderInfo);
        if (transNumMap == null) {
            transNumMap = new HashMap<>();
        }
        transNumMap.put(payCode, transNum);
    }

    //存储当前消费的一等奖的剩余次数
    private PromotionInfo updateCurWinnerPromotionCount(PromotionInfo curPromotion) {
        // Copies the stored winner value onto the given object and returns that same object. Other
        // varieties pass through unchanged.
        if (mContext == null || curPromotion == null || curPromotion.getPromotionVariety() != 105) {
            return curPromotion;
        }
        Long id = curPromotion.getId();
        PromotionInfoOperation operation = new PromotionInfoOperation(mContext);
        PromotionInfo oldPromotion = operation.queryPromotionInfoWithId(id);
        if (oldPromotion != null && curPromotion.getPromotionVariety() == 105) {
            curPromotion.setPromotionWinnerValue(oldPromotion.getPromotionWinnerValue());
        }
        return curPromotion;
    }

    //进行出货失败的服务器提报
    private void postOrderShipResult(OrderInfo orderInfo) {
        // Reports only rows still in state 1, using their stored payment code.
        if (orderInfo != null && orderInfo.getOrderState() == 1) {
            sendDeliverFailed("order_timeout", Integer.toString(orderInfo.getOrderPayment())
                    , orderInfo.getOrderTransNum());
        }
    }

    //进行出货失败的服务器提报
    private void sendDeliverFailed(String reason, String payCode, String transId) {
        // The keys and values arrays are paired by position for the signature. The posted map
        // repeats the same four fields and adds the sign. The reply is only logged.
        if (TextUtils.isEmpty(transId)) {
            return;
        }
        String[] keys = new String[]{"machine_num", "paytype", "reason", "transaction_num"};
        String[] values = new String[]{FileUtil.getMachineNum(), payCode, reason, transId};
        String signData = Md5Util.getSignWithArray(keys, values);
        Map<String, String> signMap = new HashMap<>();
        signMap.put("machine_num", FileUtil.getMachineNum());
        signMap.put("paytype", payCode);
        signMap.put("reason", reason);
        signMap.put("transaction_num", transId);
        signMap.put("sign", signData);
        OkHttpsUtil httpsUtil = new OkHttpsUtil();
        String requestHostName = OkHttpsUtil.getCurUsedMainHostName(curHostFlag);
        httpsUtil.sendPostRequest(requestHostName, "deliverFailed"
                , signMap, new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String response) {
                        logger.warn("deliverFailed response = "
                                + (TextUtils.isEmpty(response) ? "null" : response));
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        logger.warn("deliverFailed fail msg = "
                                + (TextUtils.isEmpty(errorMsg) ? "null" : errorMsg));
                    }
                });
    }

    //计算需要支付的金额
    private BigDecimal dealRealOrderPrice(List<OrderItemInfo> orderItemList) {
        // Adds prices and rounds to two places after each step. Null or empty input gives 0.
        if (orderItemList != null && orderItemList.size() > 0) {
            BigDecimal realPrice = new BigDecimal(0);
            for (int i = 0; i < orderItemList.size(); i++) {
                realPrice = realPrice.add(BigDecimal.valueOf(orderItemList.get(i).getGoodsPrice()))
                        .setScale(2, BigDecimal.ROUND_HALF_UP);
            }
            return realPrice;
        }
        return new BigDecimal(0);
    }

    //格式化订单的价格信息显示
    private void showOrderPriceValue() {
        // Compares the two totals as rounded doubles. The struck-out original shows only when a
        // promotion is set and the totals differ.
        double roundedInitialPrice = initialPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        double roundedOrderPrice = realOrderPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        String curSaveCurrency = FileUtil.getSaveCurrency(mContext);
        if (usedPromotion == null || roundedOrderPrice == roundedInitialPrice) {
            initialPriceContent.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(curSaveCurrency) && curSaveCurrency.equals("руб")) {
                orderPriceContent.setText(realOrderPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " " + curSaveCurrency);
            } else {
                orderPriceContent.setText(curSaveCurrency + " " + realOrderPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            }
        } else if (usedPromotion != null && roundedOrderPrice != roundedInitialPrice) {
            initialPriceContent.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(curSaveCurrency) && curSaveCurrency.equals("руб")) {
                initialPriceContent.setText(initialPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " " + curSaveCurrency);
                orderPriceContent.setText(realOrderPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + " " + curSaveCurrency);
            } else {
                initialPriceContent.setText(curSaveCurrency + " " + initialPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                orderPriceContent.setText(curSaveCurrency + " " + realOrderPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            }
        }
    }

    //获取选择的支付方式的支付详情界面
    private void initSelectPaymentMethod(int selectPayment, boolean isFreeSale) {
        // curSelectPayment keeps the real code, even though free sale swaps in 50 for the panel.
        // Codes outside both case groups leave the panels as they were.
        if (selectPayment < 0) {
            return;
        }
        curSelectPayment = selectPayment;
        logger.warn("select payment = " + PaymentSelectAdapter.getPaymentName(mContext, curSelectPayment));
        if (isFreeSale) {
            selectPayment = 50;
        }
        switch (selectPayment) {
            case 50:
            case 86:
            case 90:
                cashPaymentLayout.setVisibility(View.VISIBLE);
                qrCodePaymentLayout.setVisibility(View.GONE);
                showCashPaymentDetailInfo(selectPayment);
                authorizeLayout.setVisibility(View.GONE);
                break;
            case 56:
            case 80:
            case 82:
            case 83:
            case 84:
            case 85:
            case 98:
            case 91:
            case 92:
            case 70:
            case 71:
                qrCodePaymentLayout.setVisibility(View.VISIBLE);
                cashPaymentLayout.setVisibility(View.GONE);
                showQrCodePaymentDetailInfo(selectPayment);
                authorizeLayout.setVisibility(View.GONE);
                break;
        }
    }

    //显示现金支付方式的支付操作界面详细信息
    private void showCashPaymentDetailInfo(int cash_payment) {
        //显示支付方式名称
        cashPaymentHint.setText(getPaymentName(mContext, cash_payment));
        //显示支付操作提示
        cashPaymentOperation.setVisibility(View.VISIBLE);
        // Codes 90 and 86 hide the operation line and show their own hint and image. Code 50 keeps
        // the line, shows the free sale text and clears the image.
        if (cash_payment == 90) {
            cashPaymentOperation.setVisibility(View.INVISIBLE);
            cashPaymentHint.setText(mContext.getString(R.string.cash_pay_operation_hint));
            cashImage.setImageResource(R.mipmap.cash_operation_hint);
        } else if (cash_payment == 86) {
            cashPaymentOperation.setVisibility(View.INVISIBLE);
            cashImage.setImageResource(R.mipmap.tap_credit_card);
            cashPaymentHint.setText(mContext.getString(R.string.credit_card_pay_operation_hint));
        } else if (cash_payment == 50) {
            cashPaymentOperation.setText(mContext.getString(R.string.free_sale_operation_hint));
            cashImage.setImageBitmap(null);
        }
    }

    //设置倒计时显示
    private void setCountDownTime(int seconds) {
        // Negative seconds are not shown, so the label keeps its last value.
        if (backContent != null && seconds >= 0) {
            backContent.setText(mContext.getString(R.string.back) + "("
                    + Integer.toString(seconds) + ")");
        }
    }

    //显示扫码支付界面
    private void showQrCodePaymentDetailInfo(int qr_code_payment) {
        //显示支付方式名称
        qrCodePaymentHint.setText(getPaymentName(mContext, qr_code_payment));
        //显示支付操作提示
        qrCodePaymentOperation.setText(mContext.getString(R.string.qr_code_pay_operation_hint));
        // QR texts are cached per payment code, so switching back redraws the code without a new
        // request. The bitmap side is width/4 - 40, which leaves room for the 20 pixel padding on
        // each side.
        if (qrCodeMap == null) {
            qrCodeMap = new HashMap<>();
        }
        if (qrCodeMap.containsKey(qr_code_payment)) {
            qrCodeCreateFailHint.setVisibility(View.GONE);
            qrCodeCreateWheel.setVisibility(View.GONE);
            qrCodeImage.setVisibility(View.VISIBLE);
            setWheelState(false);
            qrCodeImage.setImageBitmap(QRUtil.createQRCode(qrCodeMap.get(qr_code_payment)
                    , width / 4 - 40, width / 4 - 40));
        }else{
            qrCodeCreateFailHint.setVisibility(View.GONE);
            qrCodeCreateWheel.setVisibility(View.VISIBLE);
            qrCodeImage.setVisibility(View.GONE);
            // Code 56 gets its code from the reader through EventBus. All other codes ask the
            // server.
            if(qr_code_payment == 56){
                vendotekQrRequestOperation(curOrderList, true);
            }else{
                requestQrCode(qr_code_payment,curOrderList);
            }
        }
    }

    //支付码进度条显示
    private void setWheelState(boolean state) {
        if (qrWheelHelper != null) {
            if (state) {
                qrWheelHelper.spin();
            } else {
                qrWheelHelper.stopSpinning();
            }
        }
    }

    //请求支付码
    private void requestQrCode(int payment, List<OrderItemInfo> orderItem) {
        // With no items, the failure hint shows at once. Codes 70 and 71 need at least 0.10 and
        // codes 82 to 85 need at least 1.00, so 0.50 on code 83 fails without a request.
        if (payment < 0 || orderItem == null || orderItem.size() <= 0) {
            qrCodeCreateFailHint.setVisibility(View.VISIBLE);
            qrCodeCreateWheel.setVisibility(View.GONE);
            qrCodeImage.setVisibility(View.GONE);
            return;
        }
        if (realOrderPrice.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue() < 0.10f
                && (payment == 71 || payment == 70)){
            qrCodeCreateFailHint.setVisibility(View.VISIBLE);
            qrCodeCreateWheel.setVisibility(View.GONE);
            qrCodeImage.setVisibility(View.GONE);
            setWheelState(false);
            return;
        }else if(realOrderPrice.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue() < 1.0f
                && (payment == 83 || payment == 82 ||  payment == 84 || payment == 85 )){
            qrCodeCreateFailHint.setVisibility(View.VISIBLE);
            qrCodeCreateWheel.setVisibility(View.GONE);
            qrCodeImage.setVisibility(View.GONE);
            setWheelState(false);
            return;
        }
        setWheelState(true);
        List<WebOrderItem> webOrderItemList = createRequestOrderInfo(orderItem);
        String transTime = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        // The key order must match the value order, because the signature pairs them by position.
        String[] keyList = new String[]{"data", "machine_num", "pay_code", "trade_money"
                , "transaction_num", "transaction_time"};
        String[] valueList = new String[]{JSON.toJSONString(webOrderItemList), FileUtil.getMachineNum()
                , getPayWayCode(payment), realOrderPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                , transNum, transTime};
        String sign = Md5Util.getSignWithArray(keyList, valueList);
        Map<String, String> signMap = new HashMap<>();
        signMap.put("machine_num", FileUtil.getMachineNum());
        signMap.put("transaction_num", transNum);
        signMap.put("pay_code", getPayWayCode(payment));
        signMap.put("trade_money", realOrderPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        signMap.put("transaction_time", transTime);
        signMap.put("data", JSON.toJSONString(webOrderItemList));
        signMap.put("sign", sign);
        OkHttpsUtil httpsUtil = new OkHttpsUtil();
        String requestHostName = OkHttpsUtil.getCurUsedMainHostName(curHostFlag);
        httpsUtil.sendPostRequest(requestHostName, "preparecreate"
                , signMap, new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String response) {
                        logger.warn("create qrcode response = "
                                + (TextUtils.isEmpty(response) ? "null" : response));
                        if (TextUtils.isEmpty(response) || response.contains("<html")) {
                            Message msg = mHandler.obtainMessage();
                            msg.arg1 = 2;
                            msg.what = MSG_SHOW_QR_CODE;
                            mHandler.sendMessage(msg);
                            return;
                        }
                        BaseInfo info = JSON.parseObject(response, BaseInfo.class);
                        // The code is accepted only when the reply echoes the requested pay_code.
                        // A "data:image/png;base64," prefix is removed for code 72 before caching.
                        if (info != null && info.getReturn_code().equals("SUCCESS")
                                && info.getResult_code().equals("SUCCESS") && !TextUtils.isEmpty(info.getData())) {
                            JSONObject jsonObject = JSON.parseObject(info.getData());
                            if (jsonObject != null) {
                                String qr_code = jsonObject.getString("qr_code");
                                String pay_code = jsonObject.getString("pay_code");
                                if (Integer.parseInt(pay_code) == payment) {
                                    if (qrCodeMap == null) {
                                        qrCodeMap = new HashMap<>();
                                    }
                                    if (Integer.parseInt(pay_code) == 72 && qr_code != null
                                            && qr_code.contains("data:image/png;base64,")) {
                                        qr_code = qr_code.replace("data:image/png;base64,", "");
                                    }
                                    qrCodeMap.put(payment, qr_code);
                                    Message msg = mHandler.obtainMessage();
                                    msg.arg1 = 1;
                                    msg.arg2 = payment;
                                    msg.what = MSG_SHOW_QR_CODE;
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                            }
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.arg1 = 2;
                        msg.what = MSG_SHOW_QR_CODE;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        logger.warn("create qrcode msg = "
                                + (TextUtils.isEmpty(errorMsg) ? "null" : errorMsg));
                        Message msg = mHandler.obtainMessage();
                        msg.arg1 = 2;
                        msg.what = MSG_SHOW_QR_CODE;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    //创建请求的订单
    private List<WebOrderItem> createRequestOrderInfo(List<OrderItemInfo> orderItem) {
        // Prices are sent as two-decimal strings. A null or empty input gives an empty list, not
        // null.
        if (orderItem != null && orderItem.size() > 0) {
            List<WebOrderItem> array = new ArrayList<>();
            for (int i = 0; i < orderItem.size(); i++) {
                WebOrderItem order = new WebOrderItem();
                order.setDuct_num(orderItem.get(i).getAisleNum());
                order.setGoods_code(orderItem.get(i).getGoodsCode());
                order.setGoods_price(BigDecimal.valueOf(orderItem.get(i).getGoodsPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                order.setItem_num(orderItem.get(i).getItemNum());
                array.add(order);
            }
            return array;
        } else {
            return new ArrayList<>();
        }
    }

    //根据整型返回支付方式代码字符型
    public static String getPayWayCode(int pay) {
        // notifyPaySuccessDateInfo parses this back with Integer.parseInt, so the result must stay
        // numeric.
        return StringUtil.changeCharLength(Integer.toString(pay), 2);
    }

    //获取支付方式的名称
    public static String getPaymentName(Context context, int pay) {
        String payName;
        // Codes of 0 or less, and any code not listed, fall back to the cash label.
        if (pay <= 0) {
            payName = context.getString(R.string.cash);
            return payName;
        }
        switch (pay) {
            case 50:
                payName = context.getString(R.string.free);
                break;
            case 56:
                payName = context.getString(R.string.vendotek_qr_pay);
                break;
            case 70:
            case 82:
            case 92:
                payName = context.getString(R.string.wechat);
                break;
            case 71:
            case 83:
            case 91:
                payName = context.getString(R.string.alipay);
                break;
            case 93:
                payName = context.getString(R.string.jingdong);
                break;
            case 80:
                payName = context.getString(R.string.bestpay);
                break;
            case 84:
                payName = context.getString(R.string.promt);
                break;
            case 85:
                payName = context.getString(R.string.line);
                break;
            case 87:
            case 97:
                payName = context.getString(R.string.card);
                break;
            case 86:
                payName = context.getString(R.string.visa);
                break;
            case 90:
                payName = context.getString(R.string.cash);
                break;
            case 98:
                payName = context.getString(R.string.paytm);
                break;
            default:
                payName = context.getString(R.string.cash);
                break;
        }
        return payName;
    }

    //解析下位机发送的数据
    private void parsePollData(String order) {
        // Polls are ignored during age verification, so insertMoney stays unchanged until payment
        // selection.
        if (isInAgeVerificationProcess) {
            return;
        }
        // Only 48-character frames are read. Characters 16 to 24 hold card money and 24 to 32 hold
        // cash, in hex hundredths, so "000001F4" is 500, shown as 5.00.
        if (!TextUtils.isEmpty(order) && order.length() == 48) {
            long cashMoney = Long.parseLong(order.substring(24, 32), 16);
            long cardMoney = Long.parseLong(order.substring(16, 24), 16);
            long totalInsertMoney = cashMoney + cardMoney;
            // Work runs only when the total changes, so a repeated poll does not re-trigger the
            // authorization check.
            if (totalInsertMoney != insertMoney) {
                insertMoney = totalInsertMoney;
                if (curInsertMoneyMap == null) {
                    curInsertMoneyMap = new HashMap<>();
                }
                curInsertMoneyMap.put(90, cashMoney);
                curInsertMoneyMap.put(86, cardMoney);
                if (isSupportRedBox && cashMoney > 0) {
                    isSupportRedBox = false;
                }
                String curSaveCurrency = FileUtil.getSaveCurrency(mContext);
                if (balanceHint != null) {
                    if (cardMoney > 0) {
                        balanceHint.setText(mContext.getString(R.string.max_spend));
                    } else {
                        balanceHint.setText(mContext.getString(R.string.balance_hint));
                    }
                }
                if (balanceContent != null) {
                    // With card money present, the shown amount is capped at the order total
                    // unless red box is on. An authorization of 2000 on a 12.50 order shows 12.50.
                    if (cardMoney > 0) {
                        if (isSupportRedBox) {
                            cashMoney = insertMoney;
                        } else {
                            if (BigDecimal.valueOf(insertMoney).divide(BigDecimal.valueOf(100), 2
                                    , BigDecimal.ROUND_HALF_UP).floatValue() > realOrderPrice
                                    .setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()) {
                                cashMoney = realOrderPrice.multiply(BigDecimal.valueOf(100))
                                        .setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                            } else {
                                cashMoney = insertMoney;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(curSaveCurrency) && curSaveCurrency.equals("руб")) {
                        balanceContent.setText((new BigDecimal(cashMoney))
                                .divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP).toString() + " " + curSaveCurrency);
                    } else {
                        balanceContent.setText(curSaveCurrency + " " +(new BigDecimal(cashMoney))
                                .divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP).toString());
                    }
                }
                // The wait flag is cleared before the check, so only the first changed total after
                // an authorize request is used.
                if (isWaitAuthorizeMoney) {
                    isWaitAuthorizeMoney = false;
                    checkAuthorizeMoneyIsEnough(insertMoney);
                }
            }
        }
    }

    //根据投币类型自动切换到对应的支付方式
    private void autoScrollToPayment(int paymentCode) {
        if (isPaid) {
            showToastDialog(mContext, mContext.getString(R.string.order_has_paid_forbid_change_payment));
            return;
        }
        // Only codes 90 and 86 switch automatically. The position comes from the saved list, and a
        // code not in it stops here.
        if (paymentCode != 90 && paymentCode != 86) {
            return;
        }
        int index = getPaymentPosition(paymentCode);
        if (index < 0) {
            return;
        }
        if (paySelectView != null) {
            paySelectView.scrollToPosition(index);
        }
        if (pAdapter != null) {
            pAdapter.updatePayWay(index);
        }
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_SHOW_SELECT_PAYMENT;
        msg.arg1 = paymentCode;
        mHandler.sendMessage(msg);
    }

    //获取当前支付方式在支付选择列表中的位置
    private int getPaymentPosition(int paymentCode) {
        int index = -1;
        List<Integer> saveSelectPaymentList = FileUtil.getSaveSelectPayment(mContext);
        if (saveSelectPaymentList != null && saveSelectPaymentList.size() > 0) {
            if (saveSelectPaymentList.contains(paymentCode)) {
                index = saveSelectPaymentList.indexOf(paymentCode);
            }
        }
        return index;
    }

    //现金付款
    private void cashPayOperation(int payment, boolean isFreeSale) {
        // Code 90 stops the countdown before checking money. Code 86 leaves it running while the
        // reader works. Code 50 reports success at once with zero money in both slots.
        if (isFreeSale) {
            payment = 50;
        }
        if (payment == 90) {
            if (!isPaid) {
                noticePayState(true);
                if (cashConfirmImage != null) {
                    cashConfirmImage.setImageResource(R.mipmap.buy_enough_click);
                }
                isPaid = true;
                mHandler.removeMessages(MSG_TIME_COUNT);
                mHandler.sendEmptyMessage(MSG_CASH_PAY_OPERATION);
            } else {
                showToastDialog(mContext, mContext.getString(R.string.has_click_confirm_cash_hint));
            }
        } else if (payment == 86) {
            if (!isPaid) {
                noticePayState(true);
                if (cashConfirmImage != null) {
                    cashConfirmImage.setImageResource(R.mipmap.buy_enough_click);
                }
                isPaid = true;
                mHandler.sendEmptyMessage(MSG_CHECK_CREDIT_CARD_PAY_OPERATION);
            } else {
                showToastDialog(mContext, mContext.getString(R.string.has_click_confirm_credit_hint));
            }
        } else if (payment == 50) {
            if (!isPaid) {
                noticePayState(true);
                if (cashConfirmImage != null) {
                    cashConfirmImage.setImageResource(R.mipmap.buy_enough_click);
                }
                isPaid = true;
                JSONObject object = new JSONObject();
                object.put("machine_num", FileUtil.getMachineNum());
                object.put("transaction_num", transNum);
                object.put("pay_code", getPayWayCode(50));
                object.put("pay_state", "success");
                object.put("time", DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));
                Map<Integer, Long> insertMoneyMap = new HashMap<>();
                insertMoneyMap.put(90, 0L);
                insertMoneyMap.put(86, 0L);
                notifyPaySuccessDateInfo(object, insertMoneyMap);
            } else {
                showToastDialog(mContext, mContext.getString(R.string.has_click_confirm_free_hint));
            }
        }
    }

    //更新支付状态
    private void noticePayState(boolean paying) {
        // Sends two events with the same "true" or "false" text: one for pay state and one for the
        // order dismiss state.
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_pay_state");
        msg.setMsgValue(String.format("%s", paying));
        EventBus.getDefault().post(msg);
        EventMsg orderDismissMsg = new EventMsg();
        orderDismissMsg.setMsgVariety("event_order_dismiss_state");
        orderDismissMsg.setMsgValue(String.format("%s", paying));
        EventBus.getDefault().post(orderDismissMsg);
    }

    //检测现金投币金额是否足够支付
    private void checkCashPayOperation() {
        // With red box on, the card slot counts as cash. The total is compared in hundredths, so
        // 2.35 needs 235, and 200 fails and restarts the countdown from where it stopped.
        long cashMoney = 0;
        if (curInsertMoneyMap != null) {
            Long cash = curInsertMoneyMap.get(90);
            Long card = curInsertMoneyMap.get(86);
            if(isSupportRedBox){
                cashMoney = (card!=null?card:0);
            }else{
                cashMoney = (cash!=null?cash:0);
            }
        }
        if (cashMoney >= realOrderPrice.multiply(new BigDecimal("100"))
                .setScale(0, BigDecimal.ROUND_HALF_UP).longValue()) {
            logger.warn("cash_payment = money enough，start shipment.");
            JSONObject object = new JSONObject();
            object.put("machine_num", FileUtil.getMachineNum());
            object.put("transaction_num", transNum);
            object.put("pay_code", getPayWayCode(90));
            object.put("pay_state", "success");
            object.put("time", DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));
            notifyPaySuccessDateInfo(object, curInsertMoneyMap);
        } else {
            showToastDialog(mContext, mContext.getString(R.string.cash_insert_money_no_enough_hint));
            mHandler.sendEmptyMessage(MSG_CREDIT_CARD_PAY_FAIL);
        }
    }

    //信用卡付款
    private void checkCreditCardPayOperation() {
        // With the code-56 reader enabled, the card confirm goes to the reader. Otherwise a
        // connected MDB reader is required, and version 3 pays directly.
        if (mContext == null) {
            mHandler.sendEmptyMessage(MSG_CREDIT_CARD_PAY_FAIL);
            return;
        }
        if (isOpenVendotekReaderFunction) {
            vendotekQrRequestOperation(curOrderList, false);
        } else {
            if (!FileUtil.getMdbConnectState(mContext)) {
                mHandler.sendEmptyMessage(MSG_CREDIT_CARD_PAY_FAIL);
                showToastDialog(mContext, mContext.getString(R.string.card_reader_not_connect));
                return;
            }
            int mdbVersion = FileUtil.getMdbVersion(mContext);
            // Versions below 2 and any version above 3 fail. Version 2 needs an authorized amount
            // first.
            if (mdbVersion < 2) {
                mHandler.sendEmptyMessage(MSG_CREDIT_CARD_PAY_FAIL);
                showToastDialog(mContext, mContext.getString(R.string.card_reader_mdb_level_too_low));
            } else if (mdbVersion == 3) {
                cashlessDevicePayOperation(payModeFlag);
            } else if (mdbVersion == 2) {
                //检测当前授权金额是否足够
                long needPayMoney = 0;
                if (curInsertMoneyMap != null) {
                    Long value = curInsertMoneyMap.get(86);
                    needPayMoney = value != null ? value : 0;
                }
                // An amount at least the total in hundredths pays. A smaller positive amount
                // fails. Zero shows the authorize panel and waits for the next poll.
                if (needPayMoney > 0 && needPayMoney >= realOrderPrice.multiply(BigDecimal.valueOf(100))
                        .setScale(0, BigDecimal.ROUND_HALF_UP).longValue()) {
                    cashlessDevicePayOperation(payModeFlag);
                } else if (needPayMoney > 0) {
                    showToastDialog(mContext, mContext.getString(R.string.credit_card_authorization_money_no_enough_hint));
                    cashPaymentLayout.setVisibility(View.VISIBLE);
                    authorizeLayout.setVisibility(View.GONE);
                    mHandler.sendEmptyMessage(MSG_CREDIT_CARD_PAY_FAIL);
                } else {
                    //显示授权界面，获取授权金额数据
                    cashPaymentLayout.setVisibility(View.GONE);
                    authorizeLayout.setVisibility(View.VISIBLE);
                    isWaitAuthorizeMoney = true;
                }
            } else {
                mHandler.sendEmptyMessage(MSG_CREDIT_CARD_PAY_FAIL);
            }
        }
    }

    //无现金设备付款流程操作
    private void cashlessDevicePayOperation(int mixPayMode) {
        // payModeFlag is set to 0 in onStart, so the advance pay branch is the one reached there.
        // The aisle list is built first because sendOrderRunnable reads it.
        if (mixPayMode == 0) {
            logger.info("payment first.");
            realShipAisleList = getAllShipAisleInfo(curOrderList);
            needCashlessPayMoney = calcNeedCashlessPayMoney(curInsertMoneyMap, realOrderPrice);
            // If polled cash already covers the total, the sale is reported as code 90 and nothing
            // is sent to the reader.
            if (needCashlessPayMoney.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() == 0) {
                JSONObject object = new JSONObject();
                object.put("machine_num", FileUtil.getMachineNum());
                object.put("transaction_num", transNum);
                object.put("pay_code", getPayWayCode(90));
                object.put("pay_state", "success");
                object.put("time", DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));
                notifyPaySuccessDateInfo(object, curInsertMoneyMap);
            } else {
                // Starts the resend loop for the advance pay order. The counter reset gives it
                // three fresh tries.
                setOrderFlag = 0;
                setTimeoutCount = 0;
                mHandler.removeCallbacks(sendOrderRunnable);
                mHandler.post(sendOrderRunnable);
            }
        } else {
            logger.info("direct ship");
            JSONObject object = new JSONObject();
            object.put("machine_num", FileUtil.getMachineNum());
            object.put("transaction_num", transNum);
            object.put("pay_code", getPayWayCode(86));
            object.put("pay_state", "success");
            object.put("time", DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));
            notifyPaySuccessDateInfo(object, curInsertMoneyMap);
        }
    }

    //处理下位机返回的透传内容
    private void parseAdvancePayOrder(String response) {
        // Only 16-character replies are read. Clearing setOrderFlag stops the resend loop. The hex
        // byte at 8 to 10 is the result, and 0 means paid.
        if (!TextUtils.isEmpty(response) && response.length() == 16) {
            setOrderFlag = -1;
            int payResult = Integer.parseInt(response.substring(8, 10), 16);
            if (payResult == 0) {
                logger.warn("advance pay success.");
                JSONObject object = new JSONObject();
                object.put("machine_num", FileUtil.getMachineNum());
                object.put("transaction_num", transNum);
                // Reports code 55 when some cash was used, otherwise 86, as isMixPay decides.
                object.put("pay_code", getPayWayCode(isMixPay(realOrderPrice, needCashlessPayMoney) ? 55 : 86));
                object.put("pay_state", "success");
                object.put("time", DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));
                notifyPaySuccessDateInfo(object, curInsertMoneyMap);
            } else {
                logger.warn("advance pay fail.");
                showToastDialog(mContext, mContext.getString(R.string.pay_fail_hint));
                mHandler.sendEmptyMessage(MSG_CREDIT_CARD_PAY_FAIL);
            }
        }
    }

    //通知上位机支付成功
    private void notifyPaySuccessDateInfo(JSONObject paySuccessData, Map<Integer, Long> insertMoneyMap) {
        // The stored row gets the final payment code before the ship event is sent. The insert map
        // goes in as a JSON string under insertMoney.
        if (paySuccessData == null) {
            return;
        }
        if (insertMoneyMap != null) {
            paySuccessData.put("insertMoney", JSON.toJSONString(insertMoneyMap));
        }
        updateOrderPayment(transNum, Integer.parseInt(paySuccessData.getString("pay_code")));
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_ship_order");
        msg.setMsgValue(JSON.toJSONString(paySuccessData));
        EventBus.getDefault().post(msg);
        mHandler.sendEmptyMessage(MSG_PAY_FINISH_WAIT_SHIP);
    }

    //获取支付成功后所有订单内容通知上位机出货的货道编号信息
    private List<String> getAllShipAisleInfo(List<OrderItemInfo> orderList) {
        // Returns one aisle only for a one-item order that the chosen MainActivity calculation
        // resolves to exactly one item. Otherwise it returns null. Ship mode 1 uses the successive
        // calculation.
        List<String> realAisle = null;
        if (orderList != null && orderList.size() == 1) {
            List<OrderItemInfo> result;
            if (FileUtil.getSaveShipModeValue(mContext) == 1) {
                result = MainActivity.calcShipAisleNumSuccessively(mContext, orderList, isTwelveMode, isLiftMultiVendMode);
            } else {
                result = MainActivity.calcShipAisleNum(mContext, orderList, isTwelveMode, isLiftMultiVendMode);
            }
            if (result != null && result.size() == 1) {
                realAisle = new ArrayList<>();
                realAisle.add(result.get(0).getAisleNum());
            }
        }
        return realAisle;
    }

    //检测授权金额是否充足
    private void checkAuthorizeMoneyIsEnough(long authorizeMoney) {
        // A negative amount does nothing. Otherwise the authorized amount is compared with the
        // total in hundredths, and the panels are swapped back either way.
        if (authorizeMoney < 0) {
            return;
        }
        if (authorizeMoney >= realOrderPrice.multiply(BigDecimal.valueOf(100))
                .setScale(0, BigDecimal.ROUND_HALF_UP).longValue()) {
            cashPaymentLayout.setVisibility(View.VISIBLE);
            authorizeLayout.setVisibility(View.GONE);
            cashlessDevicePayOperation(payModeFlag);
        } else {
            showToastDialog(mContext, mContext.getString(R.string.credit_card_authorization_money_no_enough_hint));
            cashPaymentLayout.setVisibility(View.VISIBLE);
            authorizeLayout.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(MSG_CREDIT_CARD_PAY_FAIL);
        }
    }

    //返回操作
    private void backOperation(int selectPayment, boolean isFreeSale) {
        // For code 86 only isPaid matters. Other codes first cancel a pending code-56 reader
        // request (an order for 56 exists and no result has come) and then close unless paid.
        if (isFreeSale) {
            selectPayment = 50;
        }
        if (selectPayment == 86) {
            if (!isPaid) {
                this.dismiss();
            } else {
                showToastDialog(mContext, mContext.getString(R.string.has_click_confirm_credit_hint));
            }
        } else {
            if(transNumMap != null && transNumMap.containsKey(56)
                    && !isGetVtkReaderVrpResponse){
                vendotekPayCancelOperation();
            }
            if (!isPaid) {
                this.dismiss();
            } else {
                showToastDialog(mContext, mContext.getString(R.string.has_click_confirm_free_hint));
            }
        }
    }

    //计算没有现金属性的支付方式需要实际支付的金额
    private BigDecimal calcNeedCashlessPayMoney(Map<Integer, Long> insertMoneyMap, BigDecimal realPayMoney) {
        // Returns the part of the total that polled cash does not cover, and never less than 0.
        // 3.00 with 120 cash gives 1.80, and 500 cash gives 0. A missing slot means the full
        // total.
        if (insertMoneyMap == null || realPayMoney == null) {
            return BigDecimal.valueOf(0);
        }
        if (realPayMoney.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() == 0) {
            return BigDecimal.valueOf(0);
        }
        Long cashMoney;
        if (isSupportRedBox) {
            cashMoney = insertMoneyMap.get(86);
        } else {
            cashMoney = insertMoneyMap.get(90);
        }
        return cashMoney == null ? realPayMoney : realPayMoney.subtract(BigDecimal.valueOf(cashMoney)
                .divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP)).max(BigDecimal.valueOf(0));
    }

    //判断当前是否为混合支付类型
    private boolean isMixPay(BigDecimal realPay, BigDecimal cashlessPay) {
        // True when the cashless part is smaller than the total, meaning some of it was paid in
        // cash.
        return realPay != null && cashlessPay != null
                && realPay.subtract(cashlessPay).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() > 0;
    }

    //更改订单的支付信息
    private void updateOrderPayment(String transNum, int payment) {
        // Re-saves the row with the final payment code. A missing row is skipped.
        if (mContext == null || TextUtils.isEmpty(transNum)) {
            return;
        }
        OrderInfoOperation operation = new OrderInfoOperation(mContext);
        OrderInfo orderInfo = operation.queryOrderInfoWithTransId(transNum);
        if (orderInfo != null) {
            orderInfo.setOrderPayment(payment);
            operation.saveOrderInfo(orderInfo);
        }
    }


    //检测当前交易状态，同步主界面年龄确认状态
    private void checkAgeVerificationOperation() {

        // The countdown gets five seconds more than the verification delay, so the serial reply
        // can arrive before timeoutOperation runs.
        if (isAgeVerificationMode) {
            ageVerificationLayout.setVisibility(View.VISIBLE);
            paySelectLayout.setVisibility(View.GONE);
            payDetailLayout.setVisibility(View.GONE);
            ageVerificationWheel.setVisibility(View.VISIBLE);
            ageVerificationResultImage.setVisibility(View.GONE);
            paymentHint.setText(mContext.getString(R.string.age_verification_operation_hint));
            if (ageWheelHelper != null) {
                ageWheelHelper.spin();
            }
            int delayTime = FileUtil.getSavedAgeVerificationDelayTimeValue(mContext);
            countdownSeconds = delayTime + 5;
            mHandler.removeMessages(MSG_TIME_COUNT);
            mHandler.sendEmptyMessage(MSG_TIME_COUNT);
            isInAgeVerificationProcess = true;
            startAgeVerificationOperation(delayTime);
        } else {
            ageVerificationLayout.setVisibility(View.GONE);
            paySelectLayout.setVisibility(View.VISIBLE);
            payDetailLayout.setVisibility(View.VISIBLE);
            if (ageWheelHelper != null) {
                ageWheelHelper.stopSpinning();
            }
            paymentHint.setText(mContext.getString(R.string.payment_select_hint));
            isInAgeVerificationProcess = false;
            // The MDB query is sent here only when no age check runs. After a pass,
            // showAgeVerificationResult sends it.
            queryMdbVersion();
            if (paymentList != null && paymentList.size() > 0) {
                showSelectPaymentInfo(paymentList.get(0));
            } else {
                countdownSeconds = 30;
                mHandler.removeMessages(MSG_TIME_COUNT);
                mHandler.sendEmptyMessage(MSG_TIME_COUNT);
            }
        }
    }

    //开启当前订单的年龄校验操作
    private void startAgeVerificationOperation(int delayTime) {
        // A single sale uses the first aisle config's age limit. A cart uses the highest limit
        // among its goods, and the age stays 0 if nothing is found.
        int age = 0;
        if (saleFlag == 1 || saleFlag == 3) {
            if (mContext != null && clickSingleGoods != null) {
                AisleConfigInfoOperation operation = new AisleConfigInfoOperation(mContext);
                List<AisleConfigInfo> list =
                        operation.queryAllAisleConfigInfoWithGoodsCode(clickSingleGoods.getGoodsCode());
                if (list != null && list.size() > 0) {
                    age = list.get(0).getAgeLimit();
                }
            }
        } else if (saleFlag == 2 || saleFlag == 4) {
            if (mContext != null && cartOrderList != null && cartOrderList.size() > 0) {
                AisleConfigInfoOperation operation = new AisleConfigInfoOperation(mContext);
                for (int i = 0; i < cartOrderList.size(); i++) {
                    List<AisleConfigInfo> list =
                            operation.queryAllAisleConfigInfoWithGoodsCode(cartOrderList.get(i).getGoodsCode());
                    if (list != null && list.size() > 0) {
                        AisleConfigInfo info = list.get(0);
                        if (info.getAgeLimit() > age) {
                            age = info.getAgeLimit();
                        }
                    }
                }
            }
        }
        setOrderFlag = 1;
        setTimeoutCount = 0;
        ageVerificationOrder = SerialOrderUtil.createAgeVerificationOperationOrder(age, delayTime);
        mHandler.removeCallbacks(sendOrderRunnable);
        mHandler.post(sendOrderRunnable);
    }

    //解析并显示当前年龄确认的状态信息
    private void parseAgeVerificationStateInfo(String order) {
        // Any reply stops the resend loop and the countdown. A reply that is not 14 characters
        // counts as failure result 1, and the hex byte at 8 to 10 is the result.
        setOrderFlag = -1;
        mHandler.removeMessages(MSG_TIME_COUNT);
        int operationResult;
        if (!TextUtils.isEmpty(order) && order.length() == 14) {
            operationResult = Integer.parseInt(order.substring(8, 10), 16);
        } else {
            operationResult = 1;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_SHOW_AGE_VERIFICATION_RESULT;
        msg.arg1 = operationResult;
        mHandler.sendMessage(msg);
    }

    //显示当前年龄确认请求结果
    private void showAgeVerificationResult(int operationResult) {
        // A pass sets the countdown to 1 second, so timeoutOperation soon opens payment selection.
        // Any other result allows 6 seconds before closing, and a timeout (2) is stored as 1.
        if (ageWheelHelper != null) {
            ageWheelHelper.stopSpinning();
        }
        ageVerificationWheel.setVisibility(View.GONE);
        ageVerificationResultImage.setVisibility(View.VISIBLE);
        if (operationResult == 0) {
            countdownSeconds = 1;
            ageVerificationResultImage.setImageResource(R.mipmap.pass_verification_icon);
            ageVerificationOperationHint.setText(mContext.getString(R.string.pass_age_verification));
            flagAgeVerificationResultMode = operationResult;
            queryMdbVersion();
        } else {
            countdownSeconds = 6;
            ageVerificationResultImage.setImageResource(R.mipmap.take_out_goods_hint);
            if (operationResult == 2) {
                ageVerificationOperationHint.setText(mContext.getString(R.string.age_verification_timeout));
            } else {
                ageVerificationOperationHint.setText(mContext.getString(R.string.age_verification_fail));
            }
            flagAgeVerificationResultMode = (operationResult == 2 ? 1 : operationResult);
        }
        mHandler.removeMessages(MSG_TIME_COUNT);
        mHandler.sendEmptyMessage(MSG_TIME_COUNT);
    }

    //进入选择支付方式的模式
    private void intoPayMethodSelectMode() {
        // Leaves the age panel and shows payment as the first saved code. With no saved codes, a
        // 30-second countdown is all that runs.
        ageVerificationLayout.setVisibility(View.GONE);
        paySelectLayout.setVisibility(View.VISIBLE);
        payDetailLayout.setVisibility(View.VISIBLE);
        paymentHint.setText(mContext.getString(R.string.payment_select_hint));
        isInAgeVerificationProcess = false;
        if (paymentList != null && paymentList.size() > 0) {
            showSelectPaymentInfo(paymentList.get(0));
        } else {
            countdownSeconds = 30;
            mHandler.removeMessages(MSG_TIME_COUNT);
            mHandler.sendEmptyMessage(MSG_TIME_COUNT);
        }
    }

    //超时后的操作
    private void timeoutOperation() {
        // No result before the countdown ends counts as 2, which posts a timeout result. That
        // result sets the mode to 1 and a new countdown, and the next expiry closes the dialog.
        if (isInAgeVerificationProcess
                && flagAgeVerificationResultMode == -1) {
            flagAgeVerificationResultMode = 2;
        }
        if (isInAgeVerificationProcess) {
            switch (flagAgeVerificationResultMode) {
                case -1:
                case 1:
                    isInAgeVerificationProcess = false;
                    noticePayState(false);
                    dismiss();
                    break;
                // A pass resets insertMoney so the next poll refreshes the shown balance even if
                // the amount has not changed.
                case 0:
                    ageVerificationLayout.setVisibility(View.GONE);
                    paySelectLayout.setVisibility(View.VISIBLE);
                    payDetailLayout.setVisibility(View.VISIBLE);
                    paymentHint.setText(mContext.getString(R.string.payment_select_hint));
                    isInAgeVerificationProcess = false;
                    insertMoney = -1;
                    intoPayMethodSelectMode();
                    break;
                case 2:
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_SHOW_AGE_VERIFICATION_RESULT;
                    msg.arg1 = 2;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        } else {
            // Outside age verification, the end of the countdown always closes the dialog and
            // clears the paid flag.
            isPaid = false;
            noticePayState(false);
            dismiss();
        }
    }

    //请求Vendotek读卡器的付款码
    private void vendotekQrRequestOperation(List<OrderItemInfo> orderItem, boolean isDefaultState) {
        // isDefaultState is true when the QR panel opens and false from a card confirm. It becomes
        // the event action (1 or 0) and makes a failure silent when true.
        if (orderItem == null || orderItem.size() == 0) {
            return;
        }

        needVtkReaderPayMoney = calcNeedCashlessPayMoney(curInsertMoneyMap, realOrderPrice);
        // If polled cash covers the total, the sale is reported as code 90 and the reader is not
        // asked.
        if (needVtkReaderPayMoney.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() == 0) {
            JSONObject object = new JSONObject();
            object.put("machine_num", FileUtil.getMachineNum());
            object.put("transaction_num", transNum);
            object.put("pay_code", getPayWayCode(90));
            object.put("pay_state", "success");
            object.put("time", DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));
            notifyPaySuccessDateInfo(object, curInsertMoneyMap);
        } else {
            BigDecimal oldTotalNeedPrice = dealRealOrderPrice(orderItem);
            List<OrderItemInfo> list = getVtkPayOrderDetailInfo(orderItem, needVtkReaderPayMoney, oldTotalNeedPrice);
            if(list == null || list.size() == 0){
                if (!isDefaultState) {
                    showToastDialog(mContext, mContext.getString(R.string.pay_fail_hint));
                    mHandler.sendEmptyMessage(MSG_CREDIT_CARD_PAY_FAIL);
                }
                return;
            }
            setWheelState(true);
            isGetVtkReaderVrpResponse = false;
            EventMsg msg = new EventMsg();
            msg.setMsgVariety("event_notify_vtk_order_response");
            msg.setMsgValue(JSON.toJSONString(list));
            msg.setAction(isDefaultState ? 1 : 0);
            EventBus.getDefault().post(msg);
        }

    }

    //重新封装需要发送给Vendotek读卡器的支付订单数据
    private List<OrderItemInfo> getVtkPayOrderDetailInfo(List<OrderItemInfo> orderItem, BigDecimal needVtkReaderPayMoney, BigDecimal oldTotalNeedPrice) {
        // Edits the given items in place, so curOrderList afterward holds the reader prices and
        // aisle. Since getAllShipAisleInfo resolves only one-item orders, any larger order returns
        // null.
        if(orderItem == null || orderItem.size() == 0){
            return null;
        }
        List<String> aisleNumList;
        List<OrderItemInfo> list = null;
        aisleNumList = getAllShipAisleInfo(orderItem);
        if (aisleNumList == null || aisleNumList.size() != orderItem.size()) {
            return null;
        }
        list = new ArrayList<>();
        BigDecimal newTotalPrice = needVtkReaderPayMoney;
        for (int i = 0; i < orderItem.size(); i++) {
            OrderItemInfo info = orderItem.get(i);
            // The last item takes what remains, so the prices add up to the reader amount. A
            // one-item order simply gets the full reader amount.
            if (i == orderItem.size() - 1) {
                info.setGoodsPrice(newTotalPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            } else {
                BigDecimal price = BigDecimal.valueOf(info.getGoodsPrice())
                        .divide(oldTotalNeedPrice, 2, BigDecimal.ROUND_HALF_UP)
                        .multiply(needVtkReaderPayMoney);
                info.setGoodsPrice(price.doubleValue());
                newTotalPrice = newTotalPrice.subtract(price);
            }
            info.setAisleNum(aisleNumList.get(i));
            list.add(info);
        }
        return list;
    }

    //将返回的Vendotek读卡器付款码重新封装
    private void vtkQrCodeResponseDataOperation(int operationResult, String qrCode) {
        // Result -1 shows the failure hint and 0 caches and shows the code. Any other value is
        // ignored.
        if (operationResult == -1) {
            Message msg = mHandler.obtainMessage();
            msg.arg1 = 2;
            msg.what = MSG_SHOW_QR_CODE;
            mHandler.sendMessage(msg);
        } else if(operationResult == 0){
            if (qrCodeMap == null) {
                qrCodeMap = new HashMap<>();
            }
            qrCodeMap.put(56, qrCode);
            Message msg = mHandler.obtainMessage();
            msg.arg1 = 1;
            msg.arg2 = 56;
            msg.what = MSG_SHOW_QR_CODE;
            mHandler.sendMessage(msg);
        }
    }

    //根据Vendotek读卡器返回的付款状态重新封装
    private void vtkOrderPayResultResponseOperation(String payResult) {
        if(TextUtils.isEmpty(payResult)){
            return;
        }
        // The result text must be numeric. Any result clears the wheel and marks the result as
        // received, which stops the cancel on back and on the countdown.
        int operationResult = Integer.parseInt(payResult);
        setWheelState(false);
        qrCodeCreateFailHint.setVisibility(View.GONE);
        qrCodeCreateWheel.setVisibility(View.GONE);
        qrCodeImage.setVisibility(View.VISIBLE);
        isGetVtkReaderVrpResponse = true;
        if(operationResult == 0){
            qrCodeImage.setImageResource(R.mipmap.pass_verification_icon);
            qrCodePaymentOperation.setText(mContext.getString(R.string.vtk_pay_success_hint));
            isPaid = true;
            JSONObject object = new JSONObject();
            object.put("machine_num", FileUtil.getMachineNum());
            object.put("transaction_num", transNum);
            // Reports code 57 when some cash was used, otherwise 56. The reader amount is stored
            // in hundredths under key 56, and longValue drops any digits after that.
            object.put("pay_code", getPayWayCode(isMixPay(realOrderPrice, needVtkReaderPayMoney) ? 57 : 56));
            object.put("pay_state", "success");
            object.put("time", DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));
            if (curInsertMoneyMap == null) {
                curInsertMoneyMap = new HashMap<>();
            }
            curInsertMoneyMap.put(56, needVtkReaderPayMoney.multiply(BigDecimal.valueOf(100)).longValue());
            notifyPaySuccessDateInfo(object, curInsertMoneyMap);
        }else {
            isPaid = false;
            noticePayState(false);
            // On failure the confirm image is reset for card code 86. For code 56, result 1 shows
            // the fail image and other results clear it.
            if(curSelectPayment == 86){
                if(cashConfirmImage != null){
                    cashConfirmImage.setImageResource(R.mipmap.buy_enough);
                }
            }else if(curSelectPayment == 56){
                if(operationResult == 1){
                    qrCodeImage.setImageResource(R.mipmap.shipment_fail_hint_image);
                }else{
                    qrCodeImage.setImageBitmap(null);
                }
                qrCodePaymentOperation.setText(mContext.getString(R.string.vtk_pay_fail_hint));
            }
        }
    }

    //取消向Vendotek读卡器的付款请求
    private void vendotekPayCancelOperation() {
        // No cancel is sent once payment is confirmed.
        if(isPaid){
            return;
        }
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_notify_vtk_pay_cancel_operation");
        msg.setMsgValue("cancel");
        EventBus.getDefault().post(msg);
    }


    //显示当前商品的营养信息
    private void showSelectGoodsNutritionInfo(String goodsCode) {
        // The goods code is parsed as a long, so it must be numeric. A cached value with param
        // flag 0 is shown without a request, and a nonzero flag shows nothing.
        if (goodsCode == null || goodsCode.isEmpty()) {
            return;
        }
        GoodsNutritionInfo goodsNutritionInfo = new GoodsNutritionInfoOperation(mContext)
                .queryGoodsNutritionInfoWithGoodsCode(Long.parseLong(goodsCode));
        if (goodsNutritionInfo == null || goodsNutritionInfo.getValue() == null
                || goodsNutritionInfo.getValue().isEmpty()) {
            getGoodsNutrition(goodsCode);
        } else if (goodsNutritionInfo.getParamFlag() == 0) {
            Message msg = mHandler.obtainMessage();
            msg.obj = goodsNutritionInfo.getValue();
            msg.what = MSG_INIT_NUTRITION;
            mHandler.sendMessage(msg);
        }
    }

    //存储当前商品的营养信息
    private void saveCurGoodsNutritionInfo(String goodsCode, String nutritionDetail) {
        // Uses the goods code as the row id, so saving again for the same goods replaces the
        // earlier value.
        if ((mContext == null || goodsCode == null) || goodsCode.isEmpty() || nutritionDetail == null || nutritionDetail.isEmpty()) {
            return;
        }
        long  goodsCodeTemp = Long.parseLong(goodsCode);
        GoodsNutritionInfo goodsNutritionInfo = new GoodsNutritionInfo();
        goodsNutritionInfo.setId(goodsCodeTemp);
        goodsNutritionInfo.setGoodsIdCode(goodsCodeTemp);
        goodsNutritionInfo.setParamFlag(0);
        goodsNutritionInfo.setValue(nutritionDetail);
        new GoodsNutritionInfoOperation(mContext).saveSingleGoodsNutritionInfo(goodsNutritionInfo);
    }

    private void showToastDialog(Context context, String dialogValue) {
        // A message sent while a toast is still open is dropped. The dismiss listener clears the
        // reference so that the next call can show a new toast.
        if (tDialog == null) {
            tDialog = new ToastDialog(context, R.style.CardDialogTransparent,
                    dialogValue);
            tDialog.show();
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissToastDialog();
                }
            });
        }
    }

    //关闭提示弹窗
    private void dismissToastDialog() {
        // Also runs from onStop, so no toast stays open after the dialog closes.
        if (tDialog != null) {
            if (tDialog.isShowing()) {
                tDialog.dismiss();
            }
            tDialog = null;
        }
    }

    //消息处理
    class MyHandler extends Handler {
        /**
         * Created in onCreate, so it runs on the main thread's looper and may change views
         * directly.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_NUTRITION:
                    showGoodsBasicNutritionInfo((String) msg.obj);
                    break;
                case MSG_TIME_COUNT:
                    // A start value of 3 shows 3, 2, 1 and 0 one second apart, and then calls
                    // timeoutOperation.
                    setCountDownTime(countdownSeconds);
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        sendEmptyMessageDelayed(MSG_TIME_COUNT, 1000);
                        // With five seconds left and a code-56 order still waiting, the reader
                        // request is cancelled before the dialog can close.
                        if(countdownSeconds == 5 && transNumMap != null && transNumMap.containsKey(56)
                                && !isGetVtkReaderVrpResponse){
                            vendotekPayCancelOperation();
                        }
                    } else {
                        timeoutOperation();
                    }
                    break;
                case MSG_SHOW_SELECT_PAYMENT:
                    showSelectPaymentInfo(msg.arg1);
                    break;
                case MSG_SHOW_QR_CODE:
                    // qrCodeMap already holds the code text for arg2 before a success message is
                    // posted.
                    setWheelState(false);
                    if (msg.arg1 == 1) {
                        qrCodeCreateFailHint.setVisibility(View.GONE);
                        qrCodeCreateWheel.setVisibility(View.GONE);
                        qrCodeImage.setVisibility(View.VISIBLE);
                        qrCodeImage.setImageBitmap(QRUtil.createQRCode(qrCodeMap.get(msg.arg2)
                                , width / 4 - 40, width / 4 - 40));
                    } else {
                        qrCodeCreateFailHint.setVisibility(View.VISIBLE);
                        qrCodeCreateWheel.setVisibility(View.GONE);
                        qrCodeImage.setVisibility(View.GONE);
                    }
                    break;
                case MSG_CASH_PAY_OPERATION:
                    checkCashPayOperation();
                    break;
                case MSG_CASH_PAYMENT_CANCEL:
                    logger.warn("cash_payment = cash don't still been insert, cancel payment.");
                    // Clears the paid state and restores the confirm image. Unlike the card
                    // failure, it does not restart the countdown.
                    isPaid = false;
                    noticePayState(false);
                    if (cashConfirmImage != null) {
                        cashConfirmImage.setImageResource(R.mipmap.buy_enough);
                    }
                    break;
                case MSG_CHECK_CREDIT_CARD_PAY_OPERATION:
                    checkCreditCardPayOperation();
                    break;
                case MSG_CREDIT_CARD_PAY_FAIL:
                    logger.warn("credit card payment fail = advance pay cancel");
                    isPaid = false;
                    noticePayState(false);
                    if (cashConfirmImage != null) {
                        cashConfirmImage.setImageResource(R.mipmap.buy_enough);
                    }
                    removeMessages(MSG_TIME_COUNT);
                    sendEmptyMessage(MSG_TIME_COUNT);
                    break;
                case MSG_PAY_FINISH_WAIT_SHIP:
                    // The dialog stays open with no countdown running. Only the order dismiss
                    // state is cleared here.
                    removeMessages(MSG_TIME_COUNT);
                    EventMsg msg1 = new EventMsg();
                    msg1.setMsgVariety("event_order_dismiss_state");
                    msg1.setMsgValue(String.format("%s", false));
                    EventBus.getDefault().post(msg1);
                    break;
                case MSG_SHOW_AGE_VERIFICATION_RESULT:
                    showAgeVerificationResult(msg.arg1);
                    break;
            }
        }
    }

    /**
     * Events with an empty type or value are ignored. Serial data is routed by action: 0x76 to the
     * poll parser, 0x87 to the advance pay reply and 0x92 to the age result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg message) {
        if (message != null) {
            String eventVariety = message.getMsgVariety();
            String eventValue = message.getMsgValue();
            int eventAction = message.getAction();
            if (!TextUtils.isEmpty(eventVariety) && !TextUtils.isEmpty(eventValue)) {
                if (eventVariety.equals("event_serial_receive_data")) {
                    if (eventAction == 0x76) {
                        parsePollData(eventValue);
                    }else if(eventAction == 0x87){
                        parseAdvancePayOrder(eventValue);
                    }else if(eventAction == 0x92){
                        parseAgeVerificationStateInfo(eventValue);
                    }
                } else if (eventVariety.equals("event_serial_receive_response")) {
                    // Any serial acknowledgement stops further resends of the pending order, but
                    // it does not decide the payment result.
                    setOrderFlag = -1;
                    mHandler.removeCallbacks(sendOrderRunnable);
                } else if (eventVariety.equals("event_response_vtk_qr_code")) {
                    vtkQrCodeResponseDataOperation(eventAction, eventValue);
                } else if (eventVariety.equals("event_response_vtk_pay_state")) {
                    logger.info("vtk qr code pay result = "+eventValue);
                    vtkOrderPayResultResponseOperation(eventValue);
                }
            }
        }
    }

    //向下位机请求验证年龄功能与付款前商品货道分配功能的任务
    private Runnable sendOrderRunnable = new Runnable() {
        // setOrderFlag 0 sends the advance pay order and 1 sends the age order, each at most three
        // times ORDER_SEND_DELAY apart. Any negative value stops the loop.
        @Override
        public void run() {
            if (setOrderFlag < 0) {
                return;
            }
            if (setOrderFlag == 0) {
                if (setTimeoutCount < 3) {
                    String advancePayOrder;
                    if (realShipAisleList != null && realShipAisleList.size() == 1) {
                        if (isTwelveMode) {
                            String aisleOrder = realShipAisleList.get(0);
                            // Twelve mode packs the aisle from two hex digits: "123" gives tray 1
                            // and aisle 2*12 + 3 = 27. Otherwise the last two characters are
                            // decimal, so "123" gives tray 1 and aisle 23.
                            int aisle = Integer.parseInt(aisleOrder.substring(1, 2), 16) * 12 + Integer.parseInt(aisleOrder.substring(2, 3), 16);
                            advancePayOrder = SerialOrderUtil.createAdvancePayOrder(Integer.parseInt(realShipAisleList.get(0).substring(0, 1), 16)
                                    , aisle, realOrderPrice);
                        } else {
                            advancePayOrder = SerialOrderUtil.createAdvancePayOrder(Integer.parseInt(realShipAisleList.get(0).substring(0, 1), 16)
                                    , Integer.parseInt(realShipAisleList.get(0).substring(1, 3)), realOrderPrice);
                        }
                    } else {
                        // With no single resolved aisle, 0xff is sent for both tray and aisle.
                        advancePayOrder = SerialOrderUtil.createAdvancePayOrder(0xff, 0xff, realOrderPrice);
                    }
                    EventMsg msg = new EventMsg();
                    msg.setMsgVariety("event_serial_send_data");
                    msg.setMsgValue(advancePayOrder);
                    EventBus.getDefault().post(msg);
                    setTimeoutCount++;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    // After three unanswered sends, the payment fails through the shared failure
                    // message.
                    setTimeoutCount = 0;
                    mHandler.sendEmptyMessage(MSG_CREDIT_CARD_PAY_FAIL);
                }

            } else if(setOrderFlag == 1){
                // After three unanswered sends, or with no age order, a failure result of 1 is
                // shown.
                if(!TextUtils.isEmpty(ageVerificationOrder) && setTimeoutCount < 3 ){
                    EventMsg msg = new EventMsg();
                    msg.setMsgVariety("event_serial_send_data");
                    msg.setMsgValue(ageVerificationOrder);
                    EventBus.getDefault().post(msg);
                    setTimeoutCount++;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                }else{
                    setOrderFlag = -1;
                    setTimeoutCount = 0;
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_SHOW_AGE_VERIFICATION_RESULT;
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);
                }
            }
        }

    };
}
