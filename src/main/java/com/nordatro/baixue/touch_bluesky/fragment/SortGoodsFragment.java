/*
 * Shows all goods in a three-column drag-to-reorder grid and saves the chosen order as JSON in
 * SharedPreferences. updateSortGoods posts a message that loads the list, either the saved order
 * or a fresh merge of aisle configuration rows, and a follow-up message builds the adapter and
 * attaches the drag helper. Pressing apply opens a confirm dialog, whose confirm button posts a
 * save message; saving rebuilds the list in the adapter's goodsCode order and writes it back under
 * the same key the loader reads. Each step runs through MyHandler, so loading, display and saving
 * all happen on the handler's thread in the order the messages are posted.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.adapter.SortGoodListAdapter;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.MergeUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Must be hosted by a ManagerActivity, because onAttach casts the activity to that type and the
 * back button calls into it.
 */
public class SortGoodsFragment extends Fragment {

    /**
     * Static and only assigned in onViewCreated, so initShowView can log only after a view has
     * been created.
     */
    private static Logger logger;
    /**
     * Screen size in pixels from ScreenUtil; every view size and text size below is a fraction of
     * these two values.
     */
    private int width, height;
    private ManagerActivity mActivity;

    private LinearLayout backLayout;
    private TextView backContent;
    private ImageView backImage;
    private TextView apply;
    private RecyclerView sortGoodsView;
    private TextView noSortGoods;

    private ToastDialog tDialog;

    /**
     * 商品排序的数据
     */
    private List<MergedGoodsInfo> sortGoodsList;
    /**
     * Built in initShowView; after the user drags items it holds the working order, and
     * saveSortValue reads that order back with getGoodCodeList.
     */
    private SortGoodListAdapter sAdapter;
    private AwesomeDialog aDialog;

    /**
     * Message codes for MyHandler, in flow order: load data, build grid, open confirm dialog,
     * write order.
     */
    private static final int MSG_INIT_SORT_INFO = 1;
    private static final int MSG_SHOW_SORT_VIEW = 2;
    private static final int MSG_START_SAVE = 3;
    private static final int MSG_SAVE_VALUE = 4;

    private MyHandler mHandler;
    private View mRootView;

    /**
     * Drag-only helper for the grid: swipe flags are 0, so onSwiped is never triggered, and a long
     * press starts a drag.
     */
    private ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // All four directions are allowed because items in a grid can move sideways as well as
            // up and down.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Moves are handed to the adapter only while there is data; the method still returns
            // true, so the helper treats every move as accepted.
            if (sortGoodsList != null && sortGoodsList.size() > 0) {
                int fromPosition = viewHolder.getAbsoluteAdapterPosition();
                int targetPosition = target.getAbsoluteAdapterPosition();
                sAdapter.updateItemMove(fromPosition, targetPosition);
            }
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // The view holder is null when the state goes back to idle, so it is only touched in
            // the drag state.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.gray));
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Resets the gray highlight from onSelectedChanged once the drag or its settle
            // animation ends.
            viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
    });

    public SortGoodsFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up and sized later in onViewCreated.
        mRootView = inflater.inflate(R.layout.fragment_sort_goods_layout, container, false);
        return mRootView;
    }

    @Override
        public void onAttach(@NonNull Activity activity) {
        // Throws ClassCastException if the host is not a ManagerActivity.
        mActivity = (ManagerActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger = LogBackUtil.getNormalLogger();

        ScreenUtil sU = new ScreenUtil(getActivity());
        width = sU.getWidth();
        height = sU.getHeight();
        // The handler is created here, so updateSortGoods and the apply button only work after
        // onViewCreated has run.
        mHandler = new MyHandler();
        initView(mRootView);
        initViewSize();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On hide, the grid rows are dropped and the drag helper is detached; initShowView
        // attaches it again on the next load.
        if (hidden) {
            if (sortGoodsView != null) {
                sortGoodsView.removeAllViews();
                touchHelper.attachToRecyclerView(null);
            }

            dismissToastDialog();
            // Cancels any pending auto-close of the save dialog so it cannot run while the
            // fragment is hidden.
            mHandler.removeCallbacks(dialogDismissRunnable);
        }
    }

    private void initView(View rootView) {
        backLayout = rootView.findViewById(R.id.sort_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back action runs only when ClickFilter.filter() returns false; rapid repeat
                // taps are dropped without feedback.
                if (!ClickFilter.filter()) {
                     mActivity.resolveBackEvent();
                }
            }
        });

        backContent = rootView.findViewById(R.id.sort_back_content);
        backImage = rootView.findViewById(R.id.sort_back_image);

        apply = rootView.findViewById(R.id.sort_apply);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickFilter.filter()) {
                    // Saving goes through the handler rather than opening the dialog directly,
                    // which keeps it in order with any pending load messages.
                    mHandler.sendEmptyMessage(MSG_START_SAVE);
                } else {
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                }
            }
        });

        sortGoodsView = rootView.findViewById(R.id.goods_sort_view);
        noSortGoods = rootView.findViewById(R.id.sort_no_goods);
    }

    private void initViewSize() {
        LinearLayout.LayoutParams backIParam = (LinearLayout.LayoutParams) backImage.getLayoutParams();
        // Sizes are integer divisions of the screen width, e.g. width 1080 gives a 45px square
        // back icon.
        backIParam.width = width / 24;
        backIParam.height = width / 24;
        backImage.setLayoutParams(backIParam);

        LinearLayout.LayoutParams backCParam = (LinearLayout.LayoutParams) backContent.getLayoutParams();
        backCParam.width = width / 8;
        backCParam.height = height / 40;
        backContent.setLayoutParams(backCParam);
        // setTextSize(float) takes sp units, so width 1080 gives 33.75sp.
        backContent.setTextSize(width / 32f);

        LinearLayout.LayoutParams backParam = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
        backParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        backParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        backParam.setMargins(0, 0, 0, 15);
        backLayout.setLayoutParams(backParam);

        RelativeLayout.LayoutParams applyParam = (RelativeLayout.LayoutParams) apply.getLayoutParams();
        applyParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        applyParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        applyParam.setMargins(10, 10, 0, 10);
        apply.setLayoutParams(applyParam);
        apply.setPadding(15, 10, 15, 10);
        apply.setTextSize(width / 40f);

        LinearLayout.LayoutParams sortViewParam = (LinearLayout.LayoutParams) sortGoodsView.getLayoutParams();
        // Integer division runs before the multiply: 1080 / 6 = 180, times 5 = 900px.
        sortViewParam.width = width / 6 * 5;
        sortViewParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        sortGoodsView.setLayoutParams(sortViewParam);

        LinearLayout.LayoutParams noGoodParam = (LinearLayout.LayoutParams) noSortGoods.getLayoutParams();
        noGoodParam.width = width / 6 * 5;
        noGoodParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        noSortGoods.setLayoutParams(noGoodParam);
        noSortGoods.setTextSize(width / 38f);
    }

    /**
     * Public entry point for reloading the grid. The list is reset to empty first, then replaced
     * when MSG_INIT_SORT_INFO is handled. It needs mHandler, so it can only be called after
     * onViewCreated.
     */
    public void updateSortGoods() {
        sortGoodsList = new ArrayList<>();
        mHandler.sendEmptyMessage(MSG_INIT_SORT_INFO);
    }

    /**
     * Re-reads the two labels from resources so they follow a locale change; the views must
     * already exist from initView.
     */
    public void syncLanguage() {
        backContent.setText(getString(R.string.back));
        apply.setText(getString(R.string.apply));
    }

    /**
     * 获取所有商品的信息
     */
    private List<MergedGoodsInfo> getSaveSortGoods() {
        // Returns null with no activity; initShowView treats null the same as an empty list.
        if (getActivity() == null) {
            return null;
        }
        AisleConfigInfoOperation operation = new AisleConfigInfoOperation(getActivity());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sp_sort_goods_merged", Context.MODE_PRIVATE);
        String keyValue = sharedPreferences.getString("keys_goods_info", "");
        // A saved non-empty order wins, so the aisle configuration is only merged when nothing was
        // saved, the saved text is empty, or it parses to no items.
        if (!TextUtils.isEmpty(keyValue)) {
            //已有存入的数据，直接解析返回
            List<MergedGoodsInfo> list = JSON.parseArray(keyValue, MergedGoodsInfo.class);
            if (list != null && list.size() > 0) {
                return list;
            } else {
                return MergeUtil.mergeGoods(operation.queryAllAisleConfigInfo());
            }
        } else {
            return MergeUtil.mergeGoods(operation.queryAllAisleConfigInfo());
        }
    }

    /**
     * Either builds the grid or shows the "no goods" text. A null or empty list gives the text.
     */
    private void initShowView() {
        if (getActivity() == null) {
            return;
        }

        if (sortGoodsList != null && sortGoodsList.size() > 0) {
            noSortGoods.setVisibility(View.GONE);
            sortGoodsView.setVisibility(View.VISIBLE);

            logger.warn("init sort goods = " + JSON.toJSONString(sortGoodsList));

            // Fixed at three columns. Each cell is width / 24 * 5 wide, e.g. 45 * 5 = 225px at
            // width 1080, so three cells take 675px of the 900px grid.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            sortGoodsView.setLayoutManager(gridLayoutManager);

            // Cell height example: height 1920 gives 1920 / 8 + 15 = 255px.
            int viewWidth = width / 24 * 5;
            int viewHeight = height / 8 + 15;
            sAdapter = new SortGoodListAdapter(getActivity(), viewWidth, viewHeight, sortGoodsList);
            sortGoodsView.setAdapter(sAdapter);
            // Attaching after setAdapter makes drags act on the new adapter; onHiddenChanged
            // detaches it again.
            touchHelper.attachToRecyclerView(sortGoodsView);
        } else {
            noSortGoods.setVisibility(View.VISIBLE);
            sortGoodsView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the confirm dialog only when none exists. aDialog is cleared on dismiss, so taps while
     * it is showing do nothing and a new dialog is built next time.
     */
    private void showSaveDialog() {
        if (getActivity() == null) {
            return;
        }

        if (aDialog == null) {
            aDialog = new AwesomeDialog(getActivity(), 3);
            aDialog.setCanceledOnTouchOutside(false);
            aDialog.setTitleText(getString(R.string.sort_goods_save_hint));
            aDialog.setCancelable(true);
            aDialog.setCancelText(getString(R.string.cancel));
            aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                @Override
                public void onClick(AwesomeDialog awesomeDialog) {
                    // Confirm turns the same dialog into type 5 with the saving hint, without a
                    // cancel button and not cancelable, so it cannot be closed while the write is
                    // pending.
                    if (aDialog != null && aDialog.isShowing()) {
                        aDialog.changeAlertType(5);
                        aDialog.setTitleText(getResources().getString(R.string.saving_hint));
                        aDialog.setCancelText(null);
                        aDialog.showCancelButton(false);
                        aDialog.setCancelable(false);
                    }
                    // The write is posted instead of called here, so the dialog change above is
                    // applied before saveSortValue runs.
                    mHandler.sendEmptyMessage(MSG_SAVE_VALUE);
                }
            });

            aDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    aDialog.dismiss();
                }
            });

            aDialog.show();
            // The dismiss listener is set after show() but still fires on a later dismiss and
            // clears the field.
            aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    aDialog = null;
                }
            });
        }
    }

    /**
     * Writes the order and turns the dialog into type 2 with a done message, which closes either
     * on confirm or on its own after 3000ms.
     */
    private void saveSortValue() {
        if (getActivity() == null) {
            return;
        }

        if (sAdapter != null) {
            List<String> list = sAdapter.getGoodCodeList();
            // With an empty code list nothing is written, but the dialog still moves to the done
            // state below.
            if (list != null && list.size() > 0) {
                // 按适配器中 goodsCode 的顺序从原数据集中加入save集中
                List<MergedGoodsInfo> saveList = new ArrayList<>();
                // Each code is matched to the first item with the same goodsCode, and codes with
                // no match are skipped. For example, adapter codes [B, A] over list [A, B] give
                // [B, A]. The nested loops cost codes times items comparisons.
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < sortGoodsList.size(); j++) {
                        if (list.get(i).equals(sortGoodsList.get(j).getGoodsCode())) {
                            saveList.add(sortGoodsList.get(j));
                            break;
                        }
                    }
                }

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sp_sort_goods_merged", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("keys_goods_info", JSON.toJSONString(saveList));
                // apply() writes to disk in the background, so the dialog can move on without
                // waiting; the next load reads the new value from the same file and key.
                editor.apply();
            }

            // The dialog is only updated if the user has not already closed it.
            if (aDialog != null && aDialog.isShowing()) {
                aDialog.changeAlertType(2);
                aDialog.setTitleText(getString(R.string.save_all_info_hint));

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
                // Any earlier pending close is removed first, so only one 3-second close is ever
                // queued.
                mHandler.removeCallbacks(dialogDismissRunnable);
                mHandler.postDelayed(dialogDismissRunnable, 3 * 1000);
            }
        } else {
            // With no goods there is nothing to save, and the saving dialog just closes.
            dialogDismissRunnable.run();
        }
    }

    /**
     * Only one toast dialog exists at a time; while one is showing, later messages are dropped
     * rather than queued.
     */
    private void showToastDialog(Context context, String content) {
        if (tDialog == null) {
            tDialog = new ToastDialog(context, R.style.CardDialogTransparent, content);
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
     * Clearing the field is what lets showToastDialog create the next toast; the dismiss listener
     * calls this too.
     */
    private void dismissToastDialog() {
        if (tDialog != null) {
            if (tDialog.isShowing()) {
                tDialog.dismiss();
            }
            tDialog = null;
        }
    }

    /**
     * Closes the save dialog if it is still showing and clears the field. It is posted with a
     * delay after a save and also run directly when there is no adapter.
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
     * Uses the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates it in onViewCreated.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_SORT_INFO:
                    //初始化
                    sortGoodsList = getSaveSortGoods();
                    // Showing is posted as a second message, so the grid is built only after the
                    // list has been assigned.
                    sendEmptyMessage(MSG_SHOW_SORT_VIEW);
                    break;
                case MSG_SHOW_SORT_VIEW:
                    initShowView();
                    break;
                case MSG_START_SAVE:
                    showSaveDialog();
                    break;
                case MSG_SAVE_VALUE:
                    saveSortValue();
                    break;
            }
        }
    }
}
