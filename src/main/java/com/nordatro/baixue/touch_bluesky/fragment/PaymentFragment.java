/*
 * Lets the user pick a currency from resource arrays and edit an ordered list of payment codes,
 * then saves both through FileUtil. Clicks and dialog callbacks are turned into messages for
 * MyHandler, which runs every step on the main thread: load the saved currency, build the payment
 * list adapter, refresh it after additions, show the confirm dialog and save. updatePayment must
 * only be called after onViewCreated, because it posts to mHandler. Saving writes currency and
 * list, posts an EventBus event, and rewrites param_config.xml on a background thread. Hiding the
 * fragment closes open dialogs and cancels the pending auto-dismiss.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.adapter.PaymentSelectAdapter;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.mode.ConfigParamXml;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.Dom4jXmlUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.view.NiceSpinner;
import com.nordatro.baixue.touch_bluesky.view.PaymentSelectDialog;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;

public class PaymentFragment extends Fragment {
    /**
     * Static and assigned in onViewCreated, so every listener that logs relies on onViewCreated
     * having run first.
     */
    private static Logger logger;

    /**
     * Compared with each entry of the currency_code array; on a match the spinner label shows the
     * capitalized form instead of the raw code.
     */
    public static final String RUSSIAN_CURRENCY = "руб";
    public static final String RUSSIAN_CURRENCY_UPPER_CASE = "Руб";

    /**
     * Message codes handled by MyHandler; they come from updatePayment, the apply button and the
     * dialog callbacks.
     */
    private static final int MSG_INIT_CURRENCY = 1;
    private static final int MSG_INIT_SELECT_PAYMENT = 2;
    private static final int MSG_SHOW_NEW_PAYMENT = 3;
    private static final int MSG_SAVE_PAYMENT = 4;
    private static final int MSG_SAVE_VALUE = 5;

    /**
     * Screen size from ScreenUtil; every view size below is a fraction of these two values.
     */
    private int width;
    private int height;

    private View mRootView;

    private ManagerActivity mActivity;

    private MyHandler mHandler;
    private LinearLayout backLayout;
    private TextView backContent;
    private ImageView backImage;
    private TextView apply;

    private LinearLayout contentLayout;
    private TextView currencyHint;
    private TextView paymentSelectHint;
    private NiceSpinner currencySelectSpinner;
    private RecyclerView paymentSelectView;

    /**
     * Parallel lists: the same index gives a code and its display name, and the spinner position
     * indexes both, so the two resource arrays must have the same length and order.
     */
    private List<String> currencyCode;
    private List<String> currencyValue;
    /**
     * Loaded from FileUtil in showSelectPayment and possibly null; additions from the dialog are
     * appended here and saveValue writes it out.
     */
    private List<Integer> selectPaymentList;

    private PaymentSelectAdapter pAdapter;

    private PaymentSelectDialog pDialog;
    private AwesomeDialog aDialog;
    private ToastDialog tDialog;

    /**
     * Reset to empty by updatePayment and set again only by showSaveCurrency on a match or by the
     * spinner listener; saveValue stores whatever it holds.
     */
    private String selectCurrency = "";
    private boolean isOpenMobivendPayment = false;
    /**
     * True only when the stored value equals "open"; read again on each updatePayment call.
     */
    private boolean isOpenVendotekReader = false;

    /************************************************************
     *
     * override method
     *
     ************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_payment_layout, container, false);
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a ManagerActivity, or this cast throws ClassCastException; the back
        // button relies on it for resolveBackEvent.
        mActivity = (ManagerActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger = LogBackUtil.getNormalLogger();
        final ScreenUtil screenUtil = new ScreenUtil(getActivity());
        width = screenUtil.getWidth();
        height = screenUtil.getHeight();
        // Created with no Looper argument on the main thread, so every message below is handled on
        // the UI thread.
        mHandler = new MyHandler();
        // Order matters: initView looks up the views that initViewSize resizes and
        // initNiceSpinnerValue fills.
        initView(mRootView);
        initViewSize();
        initNiceSpinnerValue();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide, dialogs are dismissed and their fields nulled, because onAddClick and
        // showSaveDialog only build a new dialog when the field is null.
        if (hidden) {
            if (paymentSelectView != null) {
                paymentSelectView.removeAllViews();
            }
            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            }
            if (aDialog != null) {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
                aDialog = null;
            }
            if (mHandler != null) {
                // Drops a pending auto-dismiss so it cannot fire after the fragment is hidden.
                mHandler.removeCallbacks(dialogDismissRunnable);
            }
            dismissToastDialog();
        }
    }

    /************************************************************
     *
     * private method
     *
     ************************************************************/

    private void initView(View view) {
        backLayout = (LinearLayout) view.findViewById(R.id.payment_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A filtered click is dropped silently here, while the apply button shows a toast
                // instead.
                if (ClickFilter.filter()) {
                    return;
                }

                mActivity.resolveBackEvent();
            }
        });

        backContent = (TextView) view.findViewById(R.id.payment_back_content);
        backImage = (ImageView) view.findViewById(R.id.payment_back_image);
        apply = (TextView) view.findViewById(R.id.payment_apply);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.filter()) {
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                } else {
                    // Goes through the handler so the confirm dialog is built in handleMessage.
                    mHandler.sendEmptyMessage(MSG_SAVE_PAYMENT);
                }
            }
        });

        contentLayout = (LinearLayout) view.findViewById(R.id.payment_content_layout);
        currencyHint = (TextView) view.findViewById(R.id.currency_hint);
        paymentSelectHint = (TextView) view.findViewById(R.id.select_payment_hint);
        currencySelectSpinner = (NiceSpinner) view.findViewById(R.id.currency_content);
        paymentSelectView = (RecyclerView) view.findViewById(R.id.select_payment_view);
    }

    private void initViewSize() {
        LinearLayout.LayoutParams backImageLayoutParams = (LinearLayout.LayoutParams) backImage.getLayoutParams();
        // Square icon of width/24, for example 45 px on a 1080 px wide screen.
        backImageLayoutParams.width = width / 24;
        backImageLayoutParams.height = width / 24;
        backImage.setLayoutParams(backImageLayoutParams);

        LinearLayout.LayoutParams backContentLayoutParams = (LinearLayout.LayoutParams) backContent.getLayoutParams();
        backContentLayoutParams.width = width / 8;
        backContentLayoutParams.height = height / 40;
        backContent.setLayoutParams(backContentLayoutParams);
        // setTextSize(float) takes sp units, so a 1080 px width gives 33.75 sp.
        backContent.setTextSize(width / 32.0F);

        LinearLayout.LayoutParams backLayoutParams = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
        backLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        backLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        backLayoutParams.setMargins(0, 0, 0, 15);
        backLayout.setLayoutParams(backLayoutParams);

        RelativeLayout.LayoutParams applyLayoutParams = (RelativeLayout.LayoutParams) apply.getLayoutParams();
        applyLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        applyLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        applyLayoutParams.setMargins(10, 10, 0, 10);
        apply.setLayoutParams(applyLayoutParams);
        apply.setPadding(15, 10, 15, 10);
        apply.setTextSize(width / 40.0F);

        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // Integer division happens first: 1000/6 = 166, times 5 = 830, not 833. The adapter items
        // in showSelectPayment use the same width.
        contentLayoutParams.width = width / 6 * 5;
        contentLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentLayout.setLayoutParams(contentLayoutParams);

        RelativeLayout.LayoutParams currencyHintLayoutParams = (RelativeLayout.LayoutParams) currencyHint.getLayoutParams();
        // Width minus a 20 px gap, for example 1080/3 - 20 = 340 px.
        currencyHintLayoutParams.width = width / 3 - 20;
        currencyHintLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        currencyHint.setLayoutParams(currencyHintLayoutParams);
        currencyHint.setTextSize(width / 40.0F);

        RelativeLayout.LayoutParams currencySelectSpinnerLayoutParams = (RelativeLayout.LayoutParams) currencySelectSpinner.getLayoutParams();
        currencySelectSpinnerLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        currencySelectSpinnerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        currencySelectSpinner.setLayoutParams(currencySelectSpinnerLayoutParams);
        currencySelectSpinner.setTextSize(width / 40.0F);

        RelativeLayout.LayoutParams paymentSelectHintParams = (RelativeLayout.LayoutParams) paymentSelectHint.getLayoutParams();
        paymentSelectHintParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        paymentSelectHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        paymentSelectHint.setLayoutParams(paymentSelectHintParams);
        paymentSelectHint.setTextSize(width / 40.0F);

        RelativeLayout.LayoutParams selectPaymentViewParams = (RelativeLayout.LayoutParams) paymentSelectView.getLayoutParams();
        selectPaymentViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        selectPaymentViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        paymentSelectView.setLayoutParams(selectPaymentViewParams);
    }

    private void initNiceSpinnerValue() {
        currencyCode = new ArrayList<>();
        // Reloaded on each call so that syncLanguage picks up names in the current locale.
        Collections.addAll(currencyCode, getResources().getStringArray(R.array.currency_code));
        currencyValue = new ArrayList<>();
        Collections.addAll(currencyValue, getResources().getStringArray(R.array.currency_name));

        List<String> currencyShow = new ArrayList<>();
        // Builds labels as name(code), for example name N with code C gives "N(C)".
        for (int i = 0; i < currencyCode.size(); i++) {
            if (currencyCode.get(i).equals(RUSSIAN_CURRENCY)) {
                currencyShow.add(currencyValue.get(i) + "(" + RUSSIAN_CURRENCY_UPPER_CASE + ")");
            } else {
                currencyShow.add(currencyValue.get(i) + "(" + currencyCode.get(i) + ")");
            }
        }
        currencySelectSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        currencySelectSpinner.attachDataSource(currencyShow);
        // The listener is replaced on each call, so only one is ever active.
        currencySelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes both parallel lists.
                logger.warn("select currency = " + currencyValue.get(position) + "(" + currencyCode.get(position) + ")");
                selectCurrency = currencyCode.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /************************************************************
     *
     * public method
     *
     ************************************************************/

    public void updatePayment() {
        // Cleared so that a currency chosen earlier does not survive when the stored one has no
        // match.
        selectCurrency = "";
        isOpenMobivendPayment = FileUtil.getSaveAdvanceMobivendFunctionState(getActivity()).equals("open");
        isOpenVendotekReader = FileUtil.getSavedVendotekReaderFunctionValue(getActivity()).equals("open");

        // Queued in this order, so the currency loads before the payment list.
        mHandler.sendEmptyMessage(MSG_INIT_CURRENCY);
        mHandler.sendEmptyMessage(MSG_INIT_SELECT_PAYMENT);
    }

    /**
     * Rewrites the visible texts and rebuilds the spinner labels; selectCurrency is not changed
     * here.
     */
    public void syncLanguage() {
        backContent.setText(getString(R.string.back));
        apply.setText(getString(R.string.apply));
        currencyHint.setText(getString(R.string.currency_code_hint));
        paymentSelectHint.setText(getString(R.string.select_payment_hint));
        initNiceSpinnerValue();
    }

    /************************************************************
     *
     * private method
     *
     ************************************************************/

    private void showSaveCurrency(Context context) {
        // The string resource is the default, used when context is null or nothing is stored.
        String saveCurrency = getString(R.string.currency);
        if (context != null) {
            saveCurrency = FileUtil.getSaveCurrency(context);
            if (TextUtils.isEmpty(saveCurrency)) {
                saveCurrency = getString(R.string.currency);
            }
        }

        // Linear search for the first exact match; -1 leaves both the spinner and selectCurrency
        // untouched.
        int select = -1;
        for (int i = 0; i < currencyCode.size(); i++) {
            if (currencyCode.get(i).equals(saveCurrency)) {
                select = i;
                break;
            }
        }

        if (select >= 0) {
            selectCurrency = currencyCode.get(select);
            currencySelectSpinner.setSelectedIndex(select);
        }
    }

    private void showSelectPayment() {
        if (getActivity() != null && paymentSelectView != null) {
            // Reloaded from storage on each call, so unsaved edits are discarded when
            // updatePayment runs again.
            selectPaymentList = FileUtil.getSaveSelectPayment(getActivity());
            //vendotek reader not open, drop its payment code (56) from the list.
            if (selectPaymentList != null && selectPaymentList.contains(56) && !isOpenVendotekReader) {
                selectPaymentList = PaymentSelectDialog.removeSelectPaymentCode(selectPaymentList, 56);
            }

            // Clears the old item views before a new layout manager and adapter are attached.
            paymentSelectView.removeAllViews();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            paymentSelectView.setLayoutManager(layoutManager);
            // Each item is 5/6 of the screen wide and height/23 tall, for example 1920/23 = 83 px.
            pAdapter = new PaymentSelectAdapter(getActivity(), width / 6 * 5, height / 23, selectPaymentList);
            paymentSelectView.setAdapter(pAdapter);

            // Up, down and delete act directly on the adapter; only add opens a dialog.
            pAdapter.setOnItemClickerListener(new PaymentSelectAdapter.OnItemClickerListener() {
                @Override
                public void onAddClick(View view, int position) {
                    logger.warn("param set payment add click.");
                    // The null check keeps a second dialog from opening while one is shown;
                    // onDismiss clears the field again.
                    if (getActivity() != null && pDialog == null) {
                        // The dialog is 3/5 of the screen wide and 2/5 high and receives the
                        // current list.
                        pDialog = new PaymentSelectDialog(getActivity(), R.style.DialogInput, width / 5 * 3, height / 5 * 2, selectPaymentList, getString(R.string.select_payment_hint));
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.show();
                        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                pDialog = null;
                            }
                        });
                        pDialog.setOnDateClickedListener(new PaymentSelectDialog.OnDateClickedListener() {
                            @Override
                            public void onDateClicked(View view, List<Integer> selectPaymentList) {
                                logger.warn("add select payment = " + (selectPaymentList != null ? JSON.toJSONString(selectPaymentList) : "null"));
                                // A null or empty result is ignored; otherwise the codes are
                                // appended to the end of the field list, which is created if null,
                                // and the adapter is refreshed with the whole list.
                                if (selectPaymentList != null && !selectPaymentList.isEmpty()) {
                                    if (PaymentFragment.this.selectPaymentList == null) {
                                        PaymentFragment.this.selectPaymentList = new ArrayList<>();
                                    }

                                    PaymentFragment.this.selectPaymentList.addAll(selectPaymentList);
                                    mHandler.sendEmptyMessage(MSG_SHOW_NEW_PAYMENT);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onUpClick(View view, int position) {
                    logger.warn("param set payment up click.");
                    // The adapter moves the item at this position; the fragment does no bounds
                    // check.
                    pAdapter.upMovePayWay(position);
                }

                @Override
                public void onDownClick(View view, int position) {
                    logger.warn("param set payment down click.");
                    pAdapter.downMovePayWay(position);
                }

                @Override
                public void onDeleteClick(View view, int position) {
                    logger.warn("param set payment delete click.");
                    pAdapter.removePayWay(position);
                }
            });
        }
    }

    /**
     * Builds the confirm dialog only when none exists, so repeated apply clicks do not stack
     * dialogs.
     */
    private void showSaveDialog() {
        if (getActivity() != null && aDialog == null) {
            aDialog = new AwesomeDialog(getActivity(), 3);
            aDialog.setCanceledOnTouchOutside(false);
            aDialog.setTitleText(getString(R.string.payment_save_hint));
            aDialog.setCancelable(true);
            aDialog.setCancelText(getString(R.string.cancel));
            aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                @Override
                public void onClick(AwesomeDialog awesomeDialog) {
                    // While saving, cancel is hidden and disabled so the dialog cannot be closed
                    // before saveValue finishes.
                    if (aDialog != null && aDialog.isShowing()) {
                        aDialog.changeAlertType(5);
                        aDialog.setTitleText(getResources().getString(R.string.saving_hint));
                        aDialog.setCancelText(null);
                        aDialog.showCancelButton(false);
                        aDialog.setCancelable(false);
                    }

                    // Queued rather than called directly, so the saving state is shown before the
                    // save runs.
                    mHandler.sendEmptyMessage(MSG_SAVE_VALUE);
                }
            });
            aDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Dismissing triggers the dismiss listener, which clears aDialog.
                    aDialog.dismiss();
                }
            });
            aDialog.show();
            // Nulls the field on any dismissal so the next apply click builds a new dialog.
            aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    aDialog = null;
                }
            });
        }
    }

    /**
     * Order matters: currency and list are saved first, because the XML thread reads them back
     * from FileUtil.
     */
    private void saveValue() {
        FileUtil.saveSelectCurrency(getActivity(), selectCurrency);
        FileUtil.saveSelectPayment(getActivity(), selectPaymentList);

        EventMsg eventMsg = new EventMsg();
        eventMsg.setMsgVariety("event_notify_select_payment_change");
        eventMsg.setMsgValue("payment_change");
        // Subscribers elsewhere react to this variety and value pair.
        EventBus.getDefault().post(eventMsg);

        changeCurCurrencyXmlParamConfigInfo(getActivity());

        // Switches the open dialog to a done state, whose confirm button dismisses it and cancels
        // the timer.
        if (aDialog != null && aDialog.isShowing()) {
            aDialog.changeAlertType(2);
            aDialog.setTitleText(getString(R.string.save_all_info_hint));
            aDialog.setCancelText(null);
            aDialog.showCancelButton(false);
            aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                @Override
                public void onClick(AwesomeDialog awesomeDialog) {
                    mHandler.removeCallbacks(dialogDismissRunnable);
                    aDialog.dismiss();
                }
            });
            aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    aDialog = null;
                }
            });
            mHandler.removeCallbacks(dialogDismissRunnable);
            // Removing first keeps only one pending auto-dismiss, which closes the dialog after
            // 3000 ms.
            mHandler.postDelayed(dialogDismissRunnable, 3000);
        }
    }

    /**
     * Shared by saveValue, the confirm click and onHiddenChanged, which post or remove this same
     * instance.
     */
    private Runnable dialogDismissRunnable = new Runnable() {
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
     * Returns early if context is null or param_config.xml does not exist, so this only updates an
     * existing file and never creates one.
     */
    private void changeCurCurrencyXmlParamConfigInfo(final Context context) {
        if (context == null) {
            return;
        }

        final String dirPath = context.getFilesDir().getAbsolutePath();
        File paramFilePath = new File(dirPath + File.separator + "param_config.xml");
        if (!paramFilePath.exists()) {
            return;
        }

        // File I/O and XML parsing run on a new thread, off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayInputStream stream = null;
                try {
                    String info = FileUtil.readFile(dirPath + File.separator + "param_config.xml", false);
                    // On an empty file or an IOException the stream stays null and the resolver
                    // receives null.
                    if (info != null && !info.isEmpty()) {
                        stream = new ByteArrayInputStream(info.getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ConfigParamXml configParamXml = Dom4jXmlUtil.dom4jXMLResolveParamConfig(context, stream);
                // A null parse result means nothing is written.
                if (configParamXml != null) {
                    configParamXml.setCurrencyCode(FileUtil.getSaveCurrency(context));
                    List<Integer> selectPaymentList = FileUtil.getSaveSelectPayment(context);
                    // The list is stored as a JSON array, for example [1,3]; a null or empty list
                    // stores "".
                    configParamXml.setPayMethodParam((selectPaymentList != null && !selectPaymentList.isEmpty()) ? JSON.toJSONString(selectPaymentList) : "");
                    Dom4jXmlUtil.dom4jXMLCreateParamConfig(context, configParamXml);
                }
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    /**
     * Only one toast at a time: while one is showing, a new message is ignored.
     */
    private void showToastDialog(Context context, String showMsg) {
        if (tDialog == null) {
            tDialog = new ToastDialog(context, R.style.CardDialogTransparent, showMsg);
            tDialog.show();
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clears tDialog so the next call can show a new toast.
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

    /**
     * Inner class, so it holds the fragment and calls its private methods; it is bound to the
     * Looper of the thread that created it.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_CURRENCY:
                    showSaveCurrency(getActivity());
                    break;
                case MSG_INIT_SELECT_PAYMENT:
                    showSelectPayment();
                    break;
                case MSG_SHOW_NEW_PAYMENT:
                    // The adapter is null until showSelectPayment has run.
                    if (pAdapter != null) {
                        pAdapter.updateAllPayment(selectPaymentList);
                    }
                    break;
                case MSG_SAVE_PAYMENT:
                    showSaveDialog();
                    break;
                case MSG_SAVE_VALUE:
                    saveValue();
                    break;
                default:
                    break;
            }

        }
    }
}
