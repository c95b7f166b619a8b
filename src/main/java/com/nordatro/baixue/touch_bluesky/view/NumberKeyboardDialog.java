/*
 * Shows a numeric keypad dialog whose confirmed text is normalised by the function flag given at
 * construction and then handed to a listener. onCreate sizes the window, scales the input field,
 * buttons and keypad grid from the supplied width and height, and wires a three-column keypad
 * whose presses append to or trim the input text. Confirm runs the text through a click-rate
 * filter and then dealInputValue, which parses it as a decimal, rounds or clamps it per flag,
 * calls OnInputValueConfirmListener.onConfirmListener with the flag and result, and dismisses.
 * Error tips go through a single ToastDialog held in tDialog, which onStop closes.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.adapter.KeyboardItemAdapter;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;

public class NumberKeyboardDialog extends Dialog {

    /**
     * Values passed as functionVariety; dealInputValue has a branch for only some of them, and for
     * any other flag the listener receives an empty string.
     */
    public static final int FLAG_INPUT_PRICE_VALUE = 1;                 //价格值

    public static final int FLAG_INPUT_CAPACITY_VALUE = 2;              //容量值
    public static final int FLAG_INPUT_THRESHOLD_VALUE = 3;             //阈值
    public static final int FLAG_SELECT_AISLE_VARIETY = 4;              //选择货道种类
    public static final int FLAG_RESET_AISLE_GOODS = 5;
    public static final int FLAG_INPUT_REFRIGERATION_STILL_VALUE = 6;   //制冷停留时间
    public static final int FLAG_INPUT_DEFROST_RUN_TIME_VALUE = 7;      //除霜
    public static final int FLAG_SELECT_AISLE_MOTOR_NUM = 8;            //选择货道电机个数
    public static final int FLAG_INPUT_MAX_CART_NUM = 9;                //输入最大购物车数量
    public static final int FLAG_INPUT_DRIVE_ADDRESS = 10;              //输入驱动地址
    public static final int FLAG_INPUT_SALE_INSPECTION_CLOSE_NUN = 11;//检测仓门是否关闭次数
    public static final int FLAG_INPUT_LAYER_VALUE = 12;                //输入层数
    public static final int FLAG_INPUT_SET_TEMPERATURE_VALUE = 13;      //输入温度值
    public static final int FLAG_INPUT_SET_WATER_VALID_TIME = 14;       //输入水浸电平维持时间
    public static final int FLAG_INPUT_SET_WATER_STILL_TIME = 15;       //输入水浸电平停留时间
    public static final int FLAG_INPUT_PAY_DELAY_TIME = 16;             //输入前台付款延时时间
    public static final int FLAG_INPUT_GOODS_SALE_TAX = 17;             //输入商品销售税率
    public static final int FLAG_INPUT_GOODS_DISABLE_TIME = 18;        //商品预订禁用时间
    public static final int FLAG_INPUT_FAIL_ATTEMPT_COUNT = 19;         //支付失败重试次数
    public static final int FLAG_INPUT_CASH_INSERT_DELAY_TIME = 20;     //投币延时时间
    public static final int FLAG_INPUT_RELAY_LOCK_OPEN_TIME = 21;       //继电器电磁锁工作时间
    public static final int FLAG_INPUT_RELAY_LOCK_CLOSE_DELAY_TIME = 22; //上一次交易结束后的停留时间
    public static final int FLAG_INPUT_AGE_LIMIT_VALUE = 23;            //年龄校验的至少年龄数
    public static final int FLAG_AGE_VERIFICATION_DELAY_TIME = 24;      //年龄验证结束后的延时时间
    public static final int FLAG_SALE_PAGE_SHOW_TIME = 25;              //售货界面展示时间
    public static final int FLAG_AD_PAGE_SHOW_TIME = 26;
    public static final int FLAG_EMPTY_GOODS_DISABLE_TIME = 27;         //空货道禁用时间


    /**
     * Static and assigned in onCreate, so all instances share it, and it is set before the key and
     * confirm handlers that use it are attached.
     */
    private static Logger logger;
    private RecyclerView keyboard;
    private KeyboardItemAdapter kAdapter;
    private TextView inputValue;                //显示输入值
    private TextView cancel;                    //取消
    private TextView confirm;                   //确认
    private OnInputValueConfirmListener listener;
    private Context mContext;
    private int width;      //总宽度
    private int height;     //总高度
    /**
     * One of the FLAG_ constants; it picks the rounding rule in dealInputValue, and
     * FLAG_INPUT_SET_TEMPERATURE_VALUE also switches the keypad's special key from "." to "-".
     */
    private int functionVariety;    //调用数字键盘功能种类


    public interface OnInputValueConfirmListener {
        /**
         * Receives the flag the dialog was built with and the normalised value string; it is
         * called at most once per confirm, just before dismiss.
         */
        void onConfirmListener(int vary, String value);
    }

    //设置监听器
    public void setOnInputValueConfirmListener(OnInputValueConfirmListener listener) {
        this.listener = listener;
    }

    private ToastDialog tDialog;



    public NumberKeyboardDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The only constructor that stores the context, sizes and flag; onCreate lays out and
     * validates with these, and the shorter constructors leave them null or zero.
     */
    public NumberKeyboardDialog(@NonNull Context context, int themeResId, int width, int height, int functionVariety) {
        super(context, themeResId);
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.functionVariety = functionVariety;
    }

    protected NumberKeyboardDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_keyboard_dialog_layout);
        logger = LogBackUtil.getNormalLogger();
        // setContentView must come before initView's findViewById calls, and initView must run
        // before initKeyboardView because the latter uses the keyboard view found there.
        initDialogSize();
        initView();
        initKeyboardView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any pending error tip so it does not outlive the keypad.
        dismissToastDialog();
    }

    private void initDialogSize() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        mContext.getResources().getDisplayMetrics(); // 获取屏幕
        // Width is fixed to the caller's value while height wraps the content; the height field is
        // used only for keypad row height.
        attributes.width = width;//设置dialog的宽
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;    //设置dialog的高为自适应内容
        getWindow().setAttributes(attributes);
    }

    private void initView() {
        inputValue = findViewById(R.id.number_input_value);
        //确认
        confirm = findViewById(R.id.number_input_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A true result from ClickFilter.filter() is treated as a too-rapid click: a tip
                // is shown and the input is left untouched.
                if (!ClickFilter.filter()) {//快速点击过滤器
                    dealInputValue(inputValue.getText().toString().trim());
                } else {
                    if (mContext != null) {
                        showToastDialog(mContext, mContext.getString(R.string.click_too_often));
                    }
                }
            }
        });

        //取消
        cancel = findViewById(R.id.number_input_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        keyboard = findViewById(R.id.number_keyboard_view);

        //设置视图尺寸
        LinearLayout.LayoutParams vLayoutParams = (LinearLayout.LayoutParams) inputValue.getLayoutParams();
        // Example: with width 600 the field is 600/5*4-30 = 450 px wide, 30 px narrower than the
        // keypad's 480, and all three text sizes are 600/20 = 30.
        vLayoutParams.width = width / 5 * 4 - 30;
        vLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        vLayoutParams.setMargins(0, 0, 0, 20);
        inputValue.setLayoutParams(vLayoutParams);
        inputValue.setTextSize(width / 20.f);
        inputValue.setPadding(5, 10, 0, 10);

        LinearLayout.LayoutParams cfLayoutParams = (LinearLayout.LayoutParams) confirm.getLayoutParams();
        cfLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        cfLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        cfLayoutParams.setMargins(0, 0, 50, 0);
        confirm.setLayoutParams(cfLayoutParams);
        confirm.setPadding(40, 10, 40, 10);
        confirm.setTextSize(width / 20.f);

        LinearLayout.LayoutParams cnLayoutParams = (LinearLayout.LayoutParams) cancel.getLayoutParams();
        cnLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        cnLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        cancel.setLayoutParams(cnLayoutParams);
        cancel.setPadding(40, 10, 40, 10);
        cancel.setTextSize(width / 20.f);

        LinearLayout.LayoutParams kLayoutParams = (LinearLayout.LayoutParams) keyboard.getLayoutParams();
        // Four-fifths of the dialog width, which three keypad cells fill exactly: width 600 gives
        // 480 here and 600/15*4 = 160 per cell.
        kLayoutParams.width = width / 5 * 4;
        kLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        keyboard.setLayoutParams(kLayoutParams);
    }

    private void initKeyboardView() {

        // Three columns over twelve positions give four rows; scrolling is switched off so the
        // whole pad stays fixed.
        NoScrollGridLayoutManager manager = new NoScrollGridLayoutManager(mContext, 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setScrollEnable(false);//滚动开关
        keyboard.setLayoutManager(manager);
        // Each key is width/15*4 wide and height/8 tall; the last argument is true only for the
        // temperature flag.
        kAdapter = new KeyboardItemAdapter(mContext, width / 15 * 4, height / 8, (functionVariety == FLAG_INPUT_SET_TEMPERATURE_VALUE));
        keyboard.setAdapter(kAdapter);
        kAdapter.setOnItemClickListener(new KeyboardItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                logger.warn("keyboard item click : position = " + position);
                // Positions map to keys row by row: 0-8 fall through to case 8 and append digits
                // 1-9, 9 is the special key, 10 appends 0 and 11 deletes; any other position
                // returns without refreshing the confirm button.
                switch (position) {
                    case 0:

                    case 1:

                    case 2:

                    case 3:

                    case 4:

                    case 5:

                    case 6:

                    case 7:

                    case 8:
                        if (inputValue != null) {
                            // position + 1 turns the grid index into its digit, e.g. position 4
                            // appends "5".
                            inputValue.append(Integer.toString(position + 1));
                        }

                        break;
                    case 9:
                        if (inputValue != null) {
                            String unit;
                            // The temperature keypad trades the decimal point for a minus sign, so
                            // it can enter negative whole values such as "-5" but no fractions.
                            if (functionVariety == FLAG_INPUT_SET_TEMPERATURE_VALUE) {
                                unit = "-";
                            } else {
                                unit = ".";
                            }
                            inputValue.append(unit);
                        }
                        break;

                    case 10:
                        if (inputValue != null) {
                            inputValue.append("0");
                        }

                        break;
                    case 11:
                        if (inputValue != null) {
                            // Text is trimmed first and then loses its last character; on empty
                            // text it is simply set empty again.
                            String string = inputValue.getText().toString().trim();
                            if (!TextUtils.isEmpty(string)) {
                                string = string.substring(0, string.length() - 1);
                            }
                            inputValue.setText(string);
                        }
                        break;
                    default:
                        return;
                }

                // Reached after every handled key so the confirm button's background tracks
                // whether the field is empty.
                checkInputNumberData();

            }
        });
    }

    /**
     * Empty input shows an error tip and clears the field without calling the listener or closing.
     */
    private void dealInputValue(String input) {
        String value = "";
        if (!TextUtils.isEmpty(input)) {
            // split drops trailing empty parts, so "5." gives one part and "." gives none, while
            // "1.2.3" gives three; both "." and "1.2.3" are rejected here.
            String[] strings = input.split("\\.");
            if (strings.length <= 0 || strings.length > 2) {
                if (mContext != null) {
                    showToastDialog(mContext, mContext.getString(R.string.input_data_error));
                }
                inputValue.setText("");
                return;
            }

            // When parsing fails, e.g. "5-" or a lone "-" from the temperature key, the value
            // stays 0 and is still rounded and reported; the failure is only logged.
            BigDecimal bigDecimal = new BigDecimal(0);
            try {
                bigDecimal = new BigDecimal(input);
            } catch (Exception e) {
                logger.warn("input value format error.error reason = " + e.getMessage());
            }
            if (functionVariety == FLAG_INPUT_PRICE_VALUE) {
                // Price keeps two decimals, half up: "1.235" becomes "1.24" and "3" becomes
                // "3.00".
                value = bigDecimal.setScale(2, RoundingMode.HALF_UP).toString();
            } else if (functionVariety == FLAG_INPUT_CAPACITY_VALUE) {
                // Whole-number flags round away from zero: "2.1" becomes "3" and "-2.1" becomes
                // "-3".
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_THRESHOLD_VALUE) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_MAX_CART_NUM) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
                // Cart limit has a floor of 1: "0" or "0.0" gives "1".
                if (Integer.parseInt(value) < 1) {
                    value = Integer.toString(1);
                }
            } else if (functionVariety == FLAG_INPUT_DRIVE_ADDRESS) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_SALE_INSPECTION_CLOSE_NUN) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_REFRIGERATION_STILL_VALUE) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_DEFROST_RUN_TIME_VALUE) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_LAYER_VALUE) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_PAY_DELAY_TIME) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_GOODS_SALE_TAX) {
                // Tax rate is kept in (0, 1] with two decimals rounded up: "0.123" gives "0.13",
                // "0.001" gives "0.01", "5" gives "1.00", and zero or less leaves value empty.
                if (bigDecimal.floatValue() > 0) {
                    if (bigDecimal.floatValue() >= 1) {
                        value = BigDecimal.valueOf(1).setScale(2, RoundingMode.UP).toString();
                    } else {
                        value = bigDecimal.setScale(2, RoundingMode.UP).toString();
                    }
                }
            } else if (functionVariety == FLAG_INPUT_SET_TEMPERATURE_VALUE) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_SET_WATER_STILL_TIME) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_SET_WATER_VALID_TIME) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_FAIL_ATTEMPT_COUNT) {
                // Retry count is clamped to 1..3 after rounding up: "0" gives "1", "2.5" gives "3"
                // and "7" gives "3".
                if (bigDecimal.setScale(0, RoundingMode.UP).longValue() < 1) {
                    value = BigDecimal.valueOf(1).toString();
                } else {
                    if (bigDecimal.setScale(0, RoundingMode.UP).longValue() < 3) {
                        value = bigDecimal.setScale(0, RoundingMode.UP).toString();
                    } else {
                        value = BigDecimal.valueOf(3).toString();
                    }

                }

            } else if (functionVariety == FLAG_INPUT_CASH_INSERT_DELAY_TIME) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_RELAY_LOCK_OPEN_TIME) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_RELAY_LOCK_CLOSE_DELAY_TIME) {
                value = bigDecimal.setScale(0, RoundingMode.UP).toString();
            } else if (functionVariety == FLAG_INPUT_AGE_LIMIT_VALUE) {
                // Age is clamped to 0..99 after rounding up: a negative value gives 0, "150" gives
                // "99" and "17.2" gives "18".
                int date = 0;
                int limitNum = bigDecimal.setScale(0, RoundingMode.UP).intValue();
                if (limitNum >= 0) {
                    // 限制在0~99之间
                    date = 99;
                    if (limitNum <= 99) {
                        date = limitNum;
                    }
                }
                value = Integer.toString(date);
            } else if (functionVariety == FLAG_AGE_VERIFICATION_DELAY_TIME) {
                int verification = bigDecimal.setScale(0, RoundingMode.UP).intValue();
                // A zero or negative delay becomes 1.
                value = Integer.toString((verification > 0) ? verification : 1);
            } else if (functionVariety == FLAG_SALE_PAGE_SHOW_TIME || functionVariety == FLAG_AD_PAGE_SHOW_TIME) {
                int time = bigDecimal.setScale(0, RoundingMode.UP).intValue();
                // Both show-time flags share this rule: negative values become 0.
                value = Integer.toString((time >= 0) ? time : 0);
            }


            // value can still be empty here, for flags with no branch or a tax rate of zero or
            // less, and is delivered as is before the dialog closes.
            if (listener != null) {
                listener.onConfirmListener(functionVariety, value);
            }
            dismiss();
        } else {
            if (mContext != null) {
                showToastDialog(mContext, mContext.getString(R.string.input_data_error));
            }
            inputValue.setText("");
        }

    }

    /**
     * Light background marks an empty field and dark a non-empty one; only the keypad handler
     * calls this, not dealInputValue when it clears the field.
     */
    private void checkInputNumberData() {
        if (inputValue == null) {
            return;
        }
        String string = inputValue.getText().toString();
        if (string.isEmpty()) {
            confirm.setBackgroundResource(R.drawable.light_blue_button_background);
        } else {
            confirm.setBackgroundResource(R.drawable.dark_blue_button_background);
        }
    }

    /**
     * Only one tip shows at a time: while tDialog is set, later tips are dropped. The dismiss
     * listener releases the reference when the tip closes, so the next error can show again.
     */
    private void showToastDialog(Context context, String tip) {
        if (tDialog == null) {
            tDialog = new ToastDialog(context, R.style.CardDialogTransparent, tip);
            tDialog.show();
            tDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    NumberKeyboardDialog.this.dismissToastDialog();
                }
            });
        }
    }

    /**
     * Dismisses only if still showing, then always clears the reference so showToastDialog can
     * create a new tip.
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
