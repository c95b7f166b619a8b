/*
 * Presents the payment codes from the payment_code resource array as a checkbox list, plus one
 * extra code when a saved reader setting reads "open". Codes passed in at construction show as
 * checked and locked, while codes the user ticks are gathered in the adapter's addChecked list and
 * locked too. The determine button hands only those newly ticked codes, or null when there are
 * none, to OnDateClickedListener and closes; cancel just closes. removeSelectPaymentCode is a
 * standalone helper that filters one code out of a list.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.adapter.PaymentSelectAdapter;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/** 
* 支付方式选择弹窗
*/
public class PaymentSelectDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private TextView title, determine, cancel;
    private ListView payWays;
    private int width;      //总宽度
    private int height;     //总高度
    private String payWaySelectTitle;
    private List<Integer> selectedPayWay;
    private CheckedPayWayAdapter checkedAdapter;
    private boolean isOpenMobivendPayment = false;
    private boolean isOpenVendotekReader = false;

    private OnDateClickedListener onDateClickedListener;


    public interface OnDateClickedListener {
        /**
         * Receives the clicked view and the newly ticked codes, which is null when nothing new was
         * ticked.
         */
        void onDateClicked(View view, List<Integer> date);
    }


    public PaymentSelectDialog(@NonNull Context context) {
        super(context);
    }

    public PaymentSelectDialog(@NonNull Context context, int themeResId, int width, int height, List<Integer> selectPayType, String payWaySelectTitle) {
        super(context, themeResId);
        mContext = context;
        this.width = width;
        this.height = height;
        // An absent or empty selection falls back to a fresh empty list; a non-empty one is kept
        // as the very list object the caller passed.
        selectedPayWay = new ArrayList<>();
        if (selectPayType != null && selectPayType.size() > 0) {
            selectedPayWay = selectPayType;
        }
        this.payWaySelectTitle = payWaySelectTitle;
    }


    protected PaymentSelectDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pay_way_select_dialog_layout);
        //获取移动支付状态
        String mobivendState = FileUtil.getSaveAdvanceMobivendFunctionState(mContext);
        isOpenMobivendPayment = mobivendState.equals("open");
        //获取Vendotek读卡器状态
        String readerState = FileUtil.getSavedVendotekReaderFunctionValue(mContext);
        // The reader flag must be set before initListDate, because the adapter's constructor
        // consults it while building the code list.
        isOpenVendotekReader = readerState.equals("open");
        initDialogSize();
        initDialogView();
        initListDate();
    }

    private void initDialogSize() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = width + 20;//设置dialog的宽为总宽度+20
        attributes.height = height + 20;//设置dialog的高为总高度+20
        getWindow().setAttributes(attributes);

    }

    private void initDialogView() {
        title = findViewById(R.id.pay_way_select_title);
        determine = findViewById(R.id.pay_way_select_determine);
        determine.setOnClickListener(this);
        cancel = findViewById(R.id.pay_way_select_cancel);
        cancel.setOnClickListener(this);
        payWays = findViewById(R.id.pay_way_select_content);
        //设置显示的参数
        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) title.getLayoutParams();
        titleLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Sizes scale with the total height: with height 800 the title is 100 px tall and its text
        // size is 800/15 = 53.
        titleLp.height = height / 8;
        title.setLayoutParams(titleLp);
        title.setPadding(width / 12, 0, 0, 0);
        title.setText(payWaySelectTitle);
        title.setTextSize(height / 15);

        LinearLayout.LayoutParams determineLp = (LinearLayout.LayoutParams) determine.getLayoutParams();
        // Determine and cancel each take a third of the width, with a width/15 margin on
        // determine's right and on cancel's left; width 600 gives 200 wide buttons and 40 px
        // margins.
        determineLp.width = width / 3;
        determineLp.height = height / 10;
        determineLp.setMargins(0, 0, width / 15, 0);
        determine.setLayoutParams(determineLp);
        determine.setTextSize(height / 23);

        LinearLayout.LayoutParams cancelLp = (LinearLayout.LayoutParams) cancel.getLayoutParams();
        cancelLp.width = width / 3;
        cancelLp.height = height / 10;
        cancelLp.setMargins(width / 15, 0, 0, 0);
        cancel.setLayoutParams(cancelLp);
        cancel.setTextSize(height / 23);

        LinearLayout.LayoutParams listViewLp = (LinearLayout.LayoutParams) payWays.getLayoutParams();
        listViewLp.width = width / 5 * 4;
        listViewLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        listViewLp.setMargins(10,10,10,10);
        payWays.setLayoutParams(listViewLp);
    }

    private void initListDate() {
        // Rows are four-fifths of the width, matching the list, and a tenth of the total height
        // tall.
        checkedAdapter = new CheckedPayWayAdapter(mContext, width / 5 * 4, height / 10, selectedPayWay);
        payWays.setAdapter(checkedAdapter);

    }

    /**
     * Returns a null or empty input as the same object; otherwise a new list without every
     * occurrence of removeCode, e.g. [1, 2, 1] with 1 gives [2]. Elements are unboxed for the
     * comparison, so the list must not hold null.
     */
    public static List<Integer> removeSelectPaymentCode(List<Integer> paymentCode, int removeCode) {
        if (paymentCode == null || paymentCode.size() == 0) {
            return paymentCode;
        }
        List<Integer> removeCodes = new ArrayList<>();
        for (int i = 0; i < paymentCode.size(); i++) {
            Integer integer = paymentCode.get(i);
            if (integer != removeCode) {
                removeCodes.add(integer);
            }
        }
        return removeCodes;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_way_select_determine) {
            if (onDateClickedListener != null) {
                // The list passed is the adapter's live addChecked list rather than a copy, or
                // null when nothing new was ticked.
                onDateClickedListener.onDateClicked(v, checkedAdapter.getSelectedPayWay());
            }
            dismiss();
        } else if (id == R.id.pay_way_select_cancel) {
            dismiss();
        }
    }

    /**
     * 点击确定后的回调接口
     * @param onDateClickedListener
     */
    public void setOnDateClickedListener(OnDateClickedListener onDateClickedListener) {
        this.onDateClickedListener = onDateClickedListener;
    }


    /**
     * 自定义支付方式适配器
     */
    private class CheckedPayWayAdapter extends BaseAdapter {
        private Context cContext;
        private int cWidth;     //总宽度
        private int cHeight;    // 每一项高度
        /**
         * Codes selected before the dialog opened; their rows render checked and cannot be
         * unticked.
         */
        private List<Integer> selectedPayWays;
        /**
         * Codes ticked in this dialog, in tick order and without repeats; rows are rebuilt from it
         * each time getView runs.
         */
        private List<Integer> addChecked;
        /**
         * Parallel to the code list: index i here names the code at index i there, and
         * getAllPayWay fills both.
         */
        private List<String> allPayWaysName;
        private List<Integer> allPayWaysCode;

        public CheckedPayWayAdapter(Context c, int width, int height, List<Integer> selectedPayWay) {
            cContext = c;
            cWidth = width;
            cHeight = height;
            selectedPayWays = new ArrayList<>();
            if (selectedPayWay != null && selectedPayWay.size() > 0) {
                this.selectedPayWays = selectedPayWay;
            }
            addChecked = new ArrayList<>();
            allPayWaysCode = new ArrayList<>();
            allPayWaysName = new ArrayList<>();
            getAllPayWay();
        }

        @Override
        public int getCount() {
            if (allPayWaysCode != null) {
                return allPayWaysCode.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return allPayWaysCode.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so all check
            // state comes from the two code lists.
            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_checked, null);
            ListView.LayoutParams layoutParams = new ListView.LayoutParams(cWidth, cHeight);
            view.setLayoutParams(layoutParams);
            final CheckBox checkedView = (CheckBox)view;
            checkedView.setText(allPayWaysName.get(position));
            // Reset before the listener is attached, so this call triggers no callback.
            checkedView.setChecked(false);
            checkedView.setClickable(true);
            // Text size follows the dialog's total height, not the row height: height 800 gives
            // 32.
            checkedView.setTextSize(height / 25);
            checkedView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b) {
                        // Only codes absent from both lists are recorded; once ticked the box
                        // becomes unclickable, so a tick cannot be undone within the dialog, and
                        // unticking is never handled.
                        if (!addChecked.contains(allPayWaysCode.get(position)) && !selectedPayWays.contains(allPayWaysCode.get(position))) {
                            addChecked.add(allPayWaysCode.get(position));
                            checkedView.setClickable(false);
                        }

                    }
                }
            });


            // Whichever branch runs, a row ends up checked and locked when its code is in either
            // list, otherwise unchecked and clickable. The listener is already attached, so
            // checking here fires it, and the contains test above keeps addChecked free of
            // repeats.
            if (selectedPayWays.size() > 0 ) {
                if(selectedPayWays.contains(allPayWaysCode.get(position))){
                    checkedView.setChecked(true);
                    checkedView.setClickable(false);
                } else {

                    if(addChecked.size() > 0 ) {
                        if(addChecked.contains(allPayWaysCode.get(position))){
                            checkedView.setChecked(true);
                            checkedView.setClickable(false);
                        }
                    }

                }
            } else {
                if(addChecked.size() > 0 ){
                    if(addChecked.contains(allPayWaysCode.get(position))){
                        checkedView.setChecked(true);
                        checkedView.setClickable(false);
                    }
                }
            }

            return view;
        }

        public List<Integer> getSelectedPayWay(){
            // Returns the live list itself, or null when it is empty.
            if (addChecked != null && addChecked.size() > 0) {
                return addChecked;
            } else {
                return null;
            }
        }

        private void getAllPayWay() {
            if (mContext == null) {
                return;
            }

            // Every entry in the resource array must be a decimal integer, because each is parsed
            // with Integer.parseInt, which throws otherwise.
            String[] payWayCodes = cContext.getResources().getStringArray(R.array.payment_code);
            if (payWayCodes.length > 0) {
                for (String payWayCode : payWayCodes) {
                    allPayWaysName.add(PaymentSelectAdapter.getPaymentName(mContext, Integer.parseInt(payWayCode)));
                    allPayWaysCode.add(Integer.parseInt(payWayCode));
                }
            }

            // 开启Vendotek读卡器时追加其支付方式
            if (isOpenVendotekReader) {
                // The extra code 56 is appended after all resource codes, so it always appears
                // last in the list.
                allPayWaysName.add(PaymentSelectAdapter.getPaymentName(mContext, 56));
                allPayWaysCode.add(56);
            }
        }
    }
}
