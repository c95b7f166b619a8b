/*
 * Shows one day's cash and cashless delivery records, filtered by date and by whether the delivery
 * succeeded. The date row, the date-clear icon, the state spinner and the public updateRecordInfo
 * all post messages to MyHandler, which runs a fixed chain: store the chosen date, then query and
 * build the record list, then rebuild the RecyclerView adapter. The fragment's selectDate,
 * selectDeliveryState and transRecordList fields carry the filters and the result between these
 * steps. Every view size is derived from the screen width and height read in onViewCreated, so
 * views must be looked up before they are sized or bound.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.adapter.TransRecordAdapter;
import com.nordatro.baixue.touch_bluesky.mode.inorout.TransRecord;
import com.nordatro.baixue.touch_bluesky.mode.web.PostMobileShipResult;
import com.nordatro.baixue.touch_bluesky.mode.web.PostShipResult;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.view.NiceSpinner;
import com.nordatro.objectboxlib.operation.CashTransOrderOperation;
import com.nordatro.objectboxlib.operation.CashlessTransOrderOperation;
import com.nordatro.objectboxlib.table.CashTransOrderSaveInfo;
import com.nordatro.objectboxlib.table.CashlessTransOrderSaveInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;

/**
 * Acts as its own click listener for the back row, the date row and the date-clear icon, and
 * onClick tells them apart by view id.
 */
public class TransRecordFragment extends Fragment implements View.OnClickListener{
    /**
     * Assigned in onViewCreated; the spinner listener and the date dialog log through it, so they
     * depend on that method having run first.
     */
    private static  Logger logger = null;
    /**
     * Set in onAttach by casting the host, so attaching to any activity that is not a
     * ManagerActivity throws ClassCastException; onClick uses it to hand back presses to the host.
     */
    private ManagerActivity mActivity = null;
    private View mRootView = null;
    /**
     * Created in onViewCreated with the no-argument Handler constructor, so messages are handled
     * on that thread's looper, where the views are touched.
     */
    private MyHandler mHandler = null;
    /**
     * Filled in onViewCreated; every size and text size in initViewSize, and the row width given
     * to the adapter, are fractions of these two values.
     */
    private int width = 0;//屏幕宽度(px)
    private int height = 0;//屏幕高度(px)

    private LinearLayout backLayout, paramDetailLayout;
    private ImageView backImage, timeDeleteImage;
    private TextView backContent, transTimeHint, transTimeContent, transDeliveryStateHint;
    private RelativeLayout transTimeLayout;
    private NiceSpinner transDeliveryStateSpinner;

    private RelativeLayout recordTitleLayout;
    private TextView recordIdTitle, recordAisleTitle, recordTransTitle, recordStateTitle, recordTimeTitle;
    private RecyclerView transShowView;

    /**
     * Maps a spinner position to a filter value; it is built in the same order as the name list,
     * so position 0 is ALL, 1 is SUCCESS and 2 is FAIL.
     */
    private List<Integer> deliveryStateList = null;
    /**
     * Result of the last query, handed straight to the adapter; it is null when nothing matched,
     * never an empty list.
     */
    private List<TransRecord> transRecordList = null;

    /**
     * Filter values: ALL keeps every record, SUCCESS keeps records whose hex result code parses to
     * 0, 34 or 35, and FAIL keeps all the others.
     */
    private static final int DELIVERY_STATE_ALL = 0;
    private static final int DELIVERY_STATE_SUCCESS = 1;
    private static final int DELIVERY_STATE_FAIL = 2;

    /**
     * Date in the yyyy-MM-dd form used by the query; an empty value makes getAllTransRecordList
     * query the current day instead.
     */
    private String selectDate = "";
    private int selectDeliveryState = DELIVERY_STATE_ALL;

    private TransRecordAdapter trAdapter = null;

    /**
     * Message chain for MyHandler: SHOW_SELECT_DATE_PARAM stores a date and sends
     * GET_TRANS_RECORD_INFO, which queries and sends REFRESH_TRANS_RECORD, which rebuilds the list
     * view.
     */
    private static final int MSG_SHOW_SELECT_DATE_PARAM = 1;
    private static final int MSG_GET_TRANS_RECORD_INFO = 2;
    private static final int MSG_REFRESH_TRANS_RECORD = 3;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        mRootView = inflater.inflate(R.layout.fragment_trans_record_layout, container, false);
        return mRootView;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        mActivity = (ManagerActivity)activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The logger is taken here, before initSpinnerView installs the listener that logs through
        // it.
        logger = LogBackUtil.getNormalLogger();
        ScreenUtil screenTool = new ScreenUtil(getActivity());//获取屏幕宽度和高度
        width = screenTool.getWidth();
        height = screenTool.getHeight();

        // The handler must exist before the spinner listener and the click handlers can post to
        // it.
        mHandler = new MyHandler();
        // initView has to run first, because initViewSize and initSpinnerView use the view fields
        // it fills.
        initView(mRootView);
        initViewSize();
        initSpinnerView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding is handled: the adapter's items and the RecyclerView children are dropped,
        // so no rows are left over from the last query, and the list stays empty until another
        // query, such as updateRecordInfo, rebuilds it.
        if (hidden) {
            //清空遗留的RecyclerView
            if (trAdapter != null) {
                trAdapter.emptyItemView();
            }
            if (transShowView != null) {
                transShowView.removeAllViews();
            }
        }
    }

    /**
     * Looks up every view the fragment sizes or fills, and registers this fragment as listener on
     * exactly the three ids that onClick checks.
     */
    private void initView(View rootView) {
        backLayout = rootView.findViewById(R.id.trans_record_back_layout);
        backLayout.setOnClickListener(this);
        backImage = rootView.findViewById(R.id.trans_record_back_image);
        backContent = rootView.findViewById(R.id.trans_record_back_content);

        paramDetailLayout = rootView.findViewById(R.id.trans_record_param_detail_layout);

        transTimeLayout = rootView.findViewById(R.id.trans_record_time_layout);
        transTimeLayout.setOnClickListener(this);
        transTimeHint = rootView.findViewById(R.id.trans_record_time_hint);
        transTimeContent = rootView.findViewById(R.id.trans_record_time_content);
        timeDeleteImage = rootView.findViewById(R.id.trans_record_time_delete_image);
        timeDeleteImage.setOnClickListener(this);
        transDeliveryStateHint = rootView.findViewById(R.id.trans_record_delivery_state_hint);
        transDeliveryStateSpinner = rootView.findViewById(R.id.trans_record_delivery_state_content);

        recordTitleLayout = rootView.findViewById(R.id.trans_record_column_title_layout);
        recordIdTitle = rootView.findViewById(R.id.trans_record_column_id_hint);
        recordAisleTitle = rootView.findViewById(R.id.trans_record_column_aisle_hint);
        recordTransTitle = rootView.findViewById(R.id.trans_record_column_trans_id_hint);
        recordStateTitle = rootView.findViewById(R.id.trans_record_column_delivery_state_hint);
        recordTimeTitle = rootView.findViewById(R.id.trans_record_column_delivery_time_hint);
        transShowView = rootView.findViewById(R.id.trans_record_show_view);
    }

    /**
     * Sizes views in pixels from the screen. With a width of 1080 and a height of 1920 the back
     * icon is 45 px square, the back text is 135 by 48 px at text size 33.75, and the search panel
     * is 1080 / 6 * 5 = 900 px wide.
     */
    private void initViewSize() {
        //设置后退显示内容大小和布局
        LinearLayout.LayoutParams backImageParam = (LinearLayout.LayoutParams)backImage.getLayoutParams();
        backImageParam.width = width / 24;
        backImageParam.height = width / 24;
        backImage.setLayoutParams(backImageParam);
        LinearLayout.LayoutParams backContentParam = (LinearLayout.LayoutParams)backContent.getLayoutParams();
        backContentParam.width = width / 8;
        backContentParam.height = height / 40;
        backContent.setLayoutParams(backContentParam);
        backContent.setTextSize(width / 32f);
        LinearLayout.LayoutParams backLayoutParam = (LinearLayout.LayoutParams)backLayout.getLayoutParams();
        backLayoutParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        backLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        backLayoutParam.setMargins(0, 0, 0, 15);
        backLayout.setLayoutParams(backLayoutParam);
        //设置搜索参数详细布局大小布局
        LinearLayout.LayoutParams detailParam = (LinearLayout.LayoutParams)paramDetailLayout.getLayoutParams();
        // Integer division runs before the multiply, so this width is floored to a multiple of 5;
        // the title row, the list and the adapter rows use the same expression so that their
        // columns line up.
        detailParam.width = width / 6 * 5;
        detailParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        paramDetailLayout.setLayoutParams(detailParam);

        //设置交易时间显示布局大小和布局
        RelativeLayout.LayoutParams timeHintLayoutParam = (RelativeLayout.LayoutParams)transTimeHint.getLayoutParams();
        // At a width of 1080 each hint label is 340 px wide with text size 27, and the spinner or
        // date text fills the rest of its row.
        timeHintLayoutParam.width = width / 3 - 20;
        timeHintLayoutParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        transTimeHint.setLayoutParams(timeHintLayoutParam);
        transTimeHint.setTextSize((float)width / 40);
        RelativeLayout.LayoutParams timeContentLayoutParam = (RelativeLayout.LayoutParams)transTimeContent.getLayoutParams();
        timeContentLayoutParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        timeContentLayoutParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        transTimeContent.setLayoutParams(timeContentLayoutParam);
        transTimeContent.setTextSize((float)width / 40);

        //设置交易是否送达成功显示布局大小和布局
        RelativeLayout.LayoutParams deliveryHintParam = (RelativeLayout.LayoutParams)transDeliveryStateHint.getLayoutParams();
        deliveryHintParam.width = width / 3 - 20;
        deliveryHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        transDeliveryStateHint.setLayoutParams(deliveryHintParam);
        transDeliveryStateHint.setTextSize((float)width / 40);
        transDeliveryStateHint.setPadding(0, 15, 0, 15);
        RelativeLayout.LayoutParams deliverySpinnerParam = (RelativeLayout.LayoutParams)transDeliveryStateSpinner.getLayoutParams();
        deliverySpinnerParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        deliverySpinnerParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        transDeliveryStateSpinner.setLayoutParams(deliverySpinnerParam);
        transDeliveryStateSpinner.setTextSize((float)width / 40);

        //设置交易记录列表显示布局大小
        LinearLayout.LayoutParams recordTitleParam = (LinearLayout.LayoutParams)recordTitleLayout.getLayoutParams();
        recordTitleParam.width = width / 6 * 5;
        recordTitleParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        recordTitleLayout.setLayoutParams(recordTitleParam);

        //设置交易记录列表头部显示内容大小
        RelativeLayout.LayoutParams titleIdParam = (RelativeLayout.LayoutParams)recordIdTitle.getLayoutParams();
        titleIdParam.width = width / 12;
        titleIdParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        recordIdTitle.setLayoutParams(titleIdParam);
        recordIdTitle.setTextSize((float)width / 50);
        RelativeLayout.LayoutParams titleAisleParam = (RelativeLayout.LayoutParams)recordAisleTitle.getLayoutParams();
        titleAisleParam.width = width / 5 - width / 12;
        titleAisleParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        recordAisleTitle.setLayoutParams(titleAisleParam);
        recordAisleTitle.setTextSize((float)width / 50);
        RelativeLayout.LayoutParams titleTransIdParam = (RelativeLayout.LayoutParams)recordTransTitle.getLayoutParams();
        titleTransIdParam.width = width / 30 * 7;
        titleTransIdParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        recordTransTitle.setLayoutParams(titleTransIdParam);
        recordTransTitle.setTextSize((float)width / 50);
        RelativeLayout.LayoutParams titleStateParam = (RelativeLayout.LayoutParams) recordStateTitle.getLayoutParams();
        titleStateParam.width = width / 5;
        titleStateParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        recordStateTitle.setLayoutParams(titleStateParam);
        recordStateTitle.setTextSize((float)width / 50);
        RelativeLayout.LayoutParams titleTimeParam = (RelativeLayout.LayoutParams)recordTimeTitle.getLayoutParams();
        titleTimeParam.width = width / 5;
        titleTimeParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        recordTimeTitle.setLayoutParams(titleTimeParam);
        recordTimeTitle.setTextSize((float)width / 50);

        //设置记录展示列表大小
        LinearLayout.LayoutParams recordShowParam = (LinearLayout.LayoutParams)transShowView.getLayoutParams();
        recordShowParam.width = width / 6 * 5;
        recordShowParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        transShowView.setLayoutParams(recordShowParam);

        //删除日期参数
        RelativeLayout.LayoutParams dateDeleteParam = (RelativeLayout.LayoutParams)timeDeleteImage.getLayoutParams();
        // The clear-date icon is a square a twentieth of the width, 54 px at a width of 1080, set
        // 15 px to the right of its neighbour.
        dateDeleteParam.width = width / 20;
        dateDeleteParam.height = (width / 20);
        dateDeleteParam.setMargins(15, 0, 0, 0);
        timeDeleteImage.setLayoutParams(dateDeleteParam);
    }


    /**
     * Builds parallel lists of filter values and display names and binds the names to the spinner.
     * syncLanguage calls it again, which replaces both lists and the listener and reloads the
     * names from the current resources.
     */
    private void initSpinnerView() {
        deliveryStateList = new ArrayList<Integer>();
        deliveryStateList.add(DELIVERY_STATE_ALL);
        deliveryStateList.add(DELIVERY_STATE_SUCCESS);
        deliveryStateList.add(DELIVERY_STATE_FAIL);

        List<String> deliveryStateNameList = new ArrayList<String>();
        deliveryStateNameList.add(getString(R.string.all));
        deliveryStateNameList.add(getString(R.string.delivery_success));
        deliveryStateNameList.add(getString(R.string.delivery_fail));
        transDeliveryStateSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        transDeliveryStateSpinner.attachDataSource(deliveryStateNameList);
        transDeliveryStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Logs the filter value chosen, not the spinner position.
                logger.info("select delivery state = " + deliveryStateList.get(position));
                int newState = deliveryStateList.get(position);
                // Selecting the state already in use does nothing, so a query runs only when the
                // filter really changes.
                if (newState == selectDeliveryState) {
                    return;
                }
                selectDeliveryState = newState;
                // The query is posted to the handler instead of being run here, so every path
                // reaches the list through the same message chain.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_GET_TRANS_RECORD_INFO);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Resets the filters to today and All, then queries. selectDeliveryState is assigned directly
     * and the query is posted here, so the reset does not depend on whether setSelectedIndex fires
     * the item listener.
     */
    public void updateRecordInfo() {
        Date nowDate = new Date();
        // Formatted with the same yyyy-MM-dd style that getAllTransRecordList parses back into a
        // date.
        selectDate = DateUtil.DateToString(nowDate, DateUtil.DateStyle.YYYY_MM_DD);
        transTimeContent.setText(selectDate);
        transDeliveryStateSpinner.setSelectedIndex(0);
        selectDeliveryState = DELIVERY_STATE_ALL;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_GET_TRANS_RECORD_INFO);
        }
    }


    /**
     * Reloads the visible labels from resources after a language change, then rebinds the spinner
     * so its choice names follow the new language too.
     */
    public void syncLanguage() {
        backContent.setText(getString(R.string.back));
        transTimeHint.setText(getString(R.string.trans_time_hint));
        transDeliveryStateHint.setText(getString(R.string.delivery_state_hint));

        recordAisleTitle.setText(getString(R.string.aisle_title));
        recordTransTitle.setText(getString(R.string.trans_id_title));
        recordStateTitle.setText(getString(R.string.state_title));
        recordTimeTitle.setText(getString(R.string.time_title));

        initSpinnerView();
    }


    //查询交易订单记录
    private List<TransRecord> getAllTransRecordList(Context context, String date, int deliveryState) {
        if (context == null) {
            return null;
        }
        List<TransRecord> recordList = null;
        // The map is keyed by create time in reverse order, so iteration yields the newest record
        // first; records with the same create time share one key and are kept in the order they
        // were added.
        Map<Date, List<TransRecord>> recordMap = new TreeMap<Date, List<TransRecord>>(Collections.<Date>reverseOrder());
        // A null or empty date, as set by the clear icon, means today.
        if (date == null || date.isEmpty()) {
            Date nowDate = new Date();
            date = DateUtil.DateToString(nowDate, DateUtil.DateStyle.YYYY_MM_DD);
        }
        // The parsed date's millisecond value is passed to both order queries; which orders match
        // that day is decided by those operations.
        Date selectDate = DateUtil.StringToDate(date, DateUtil.DateStyle.YYYY_MM_DD);
        long timestamp = selectDate.getTime();
        CashTransOrderOperation cashOrderObj = new CashTransOrderOperation(context);
        //查询现金交易订单记录，最新的排在最上面
        List<CashTransOrderSaveInfo> cashOrderList = cashOrderObj.queryCashTransOrderInfoWithDate(timestamp);
        // No cash orders is not an early return; the cashless query below still runs.
        if (cashOrderList == null || cashOrderList.isEmpty()) {
            //不管
        } else {
            //循环处理查询出的结果
            for (int i = 0; i < cashOrderList.size(); ++i) {
                CashTransOrderSaveInfo cashTransOrder = cashOrderList.get(i);
                if (cashTransOrder == null) {
                    continue;
                }
                // One order holds a JSON array of ship results, so a single order can yield
                // several records.
                String cashTransOrderInfo = cashTransOrder.getCashOrderInfo();
                List<PostShipResult> shipResultList = null;
                if (cashTransOrderInfo != null && !cashTransOrderInfo.isEmpty()) {
                    shipResultList = JSON.parseArray(cashTransOrderInfo, PostShipResult.class);
                }
                //解析取货结果并决定是否要添加到结果列表里
                if (shipResultList == null || shipResultList.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < shipResultList.size(); ++j) {
                    PostShipResult shipResult = shipResultList.get(j);
                    if (shipResult == null) {
                        continue;
                    }
                    // Each ship result becomes its own record but copies the order's id and times,
                    // so several rows can share one id and one create time.
                    TransRecord transRecord = new TransRecord();
                    transRecord.setId(cashTransOrder.getId());
                    transRecord.setDeliveryTime(cashTransOrder.getShipTime());
                    transRecord.setCreateTime(cashTransOrder.getRecordTime());
                    String itemNum = shipResult.getItem_num();
                    // Puts a dash before the last character of the item number, so "123" becomes
                    // "12-3"; the item number must have at least one character.
                    String transId = itemNum.substring(0, itemNum.length() - 1) + "-" + itemNum.substring(itemNum.length() - 1);
                    transRecord.setTransId(transId);
                    transRecord.setDeliveryState(shipResult.getShipment_result());
                    transRecord.setAisle(shipResult.getDuct_num());
                    // The result code is read as hexadecimal: "22" gives 34, "23" gives 35 and "0"
                    // gives 0. Those three values count as success and all others as failure, and
                    // the code must be a valid hex string.
                    int intValue = Integer.parseInt(shipResult.getShipment_result(), 16);
                    // The empty branch under FAIL drops the success codes; any filter value other
                    // than SUCCESS or FAIL keeps every record.
                    if (deliveryState == DELIVERY_STATE_SUCCESS) {
                        if (intValue == 0 || intValue == 34 || intValue == 35) {
                            putRecord(recordMap, transRecord);
                        }
                    } else if (deliveryState == DELIVERY_STATE_FAIL) {
                        if (intValue == 0 || intValue == 34 || intValue == 35) {

                        } else {
                            putRecord(recordMap, transRecord);
                        }
                    } else {
                        putRecord(recordMap, transRecord);
                    }
                }
            }
        }
        //查询无现金交易订单记录，最新的订单在最上面
        CashlessTransOrderOperation cashlessOrderObj = new CashlessTransOrderOperation(context);
        List<CashlessTransOrderSaveInfo> cashlessOrderList = cashlessOrderObj.queryCashlessTransOrderInfoWithDate(timestamp);
        if (cashlessOrderList == null || cashlessOrderList.isEmpty()) {
            //不管
        } else {
            //循环处理查询出的结果
            for (int i = 0; i < cashlessOrderList.size(); ++i) {
                CashlessTransOrderSaveInfo cashlessTransOrder = cashlessOrderList.get(i);
                if (cashlessTransOrder == null) {
                    continue;
                }
                String cashlessTransOrderInfo = cashlessTransOrder.getMobileOrderInfo();
                List<PostMobileShipResult> mobileShipResultList = null;
                if (cashlessTransOrderInfo != null && !cashlessTransOrderInfo.isEmpty()) {
                    mobileShipResultList = JSON.parseArray(cashlessTransOrderInfo, PostMobileShipResult.class);
                }
                if (mobileShipResultList == null || mobileShipResultList.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < mobileShipResultList.size(); ++j) {
                    PostMobileShipResult mobileShipResult = mobileShipResultList.get(j);
                    if (mobileShipResult == null) {
                        continue;
                    }
                    TransRecord transRecord = new TransRecord();
                    transRecord.setId(cashlessTransOrder.getId());
                    transRecord.setDeliveryTime(cashlessTransOrder.getShipTime());
                    transRecord.setCreateTime(cashlessTransOrder.getRecordTime());
                    String itemNum = mobileShipResult.getItem_num();
                    String transId = itemNum.substring(0, itemNum.length() - 1) + "-" + itemNum.substring(itemNum.length() - 1);
                    transRecord.setTransId(transId);
                    transRecord.setDeliveryState(mobileShipResult.getShipment_result());
                    transRecord.setAisle(mobileShipResult.getDuct_num());
                    // Same success set as the cash branch; the two copies must be changed together
                    // so both kinds of order filter alike.
                    int intValue = Integer.parseInt(mobileShipResult.getShipment_result(), 16);
                    if (deliveryState == DELIVERY_STATE_SUCCESS) {
                        if (intValue == 0 || intValue == 34 || intValue == 35) {
                            putRecord(recordMap, transRecord);
                        }
                    } else if (deliveryState == DELIVERY_STATE_FAIL) {
                        if (intValue == 0 || intValue == 34 || intValue == 35) {

                        } else {
                            putRecord(recordMap, transRecord);
                        }
                    } else {
                        putRecord(recordMap, transRecord);
                    }
                }
            }
        }
        //处理查询到的结果并返回
        if (recordMap.isEmpty()) {
            return null;
        }
        recordList = new ArrayList<TransRecord>();
        // Entries are walked in the map's reversed key order, so the flattened list runs from the
        // newest create time to the oldest.
        for (Map.Entry<Date, List<TransRecord>> entry : recordMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            List<TransRecord> records = entry.getValue();
            if (records == null) {
                continue;
            }
            recordList.addAll(records);
        }
        return recordList;
    }


    /**
     * Adds a record to the list stored under its create time, making that list on first use; for
     * example, two ship results from one order share a time and end up in one list, in the order
     * they were parsed.
     */
    private static void putRecord(Map<Date, List<TransRecord>> recordMap, TransRecord transRecord) {
        List<TransRecord> records = recordMap.get(transRecord.getCreateTime());
        if (records == null) {
            records = new ArrayList<TransRecord>();
            recordMap.put(transRecord.getCreateTime(), records);
        }
        records.add(transRecord);
    }


    /**
     * Builds a fresh vertical layout manager and adapter over transRecordList on every refresh
     * instead of updating the old adapter; trAdapter is kept so onHiddenChanged can clear it
     * later.
     */
    private void refreshRecordView() {
        if (transShowView == null) {
            return;
        }
        transShowView.removeAllViews();
        //交易记录列表：设置列表布局显示
        LinearLayoutManager ll = new LinearLayoutManager(getActivity());
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        transShowView.setLayoutManager(ll);
        //交易记录列表：设置适配器
        trAdapter = new TransRecordAdapter(getActivity(), width / 6 * 5, RecyclerView.LayoutParams.WRAP_CONTENT, transRecordList);
        transShowView.setAdapter(trAdapter);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.trans_record_back_layout) {
            // Back handling is left to the host activity.
            mActivity.resolveBackEvent();
        } else if (id == R.id.trans_record_time_layout) {
            // The picker opens on the current date, not on the date already selected.
            Calendar mycalendar = Calendar.getInstance();
            showDatePickerDialog(getActivity(), mycalendar);
        } else if (id == R.id.trans_record_time_delete_image) {
            // Repeated fast taps on the clear icon are dropped by ClickFilter.
            if (ClickFilter.filterFast()) {
                return;
            }
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SHOW_SELECT_DATE_PARAM;
            // The empty string blanks the shown date, while the query that follows falls back to
            // today.
            msg.obj = "";
            mHandler.sendMessage(msg);
        }
    }


    //显示日期选择器
    private void showDatePickerDialog(Context context, Calendar mycalendar) {
        if (getActivity() == null) {
            return;
        }
        new DatePickerDialog(context, 0, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month logged here is the picker's zero-based month.
                logger.info("select date = " + year + "-" + month + "-" + dayOfMonth);
                // DatePicker months are zero-based, so one is added; each part is passed to
                // StringUtil.changeCharLength with the lengths 4, 2 and 2 of the yyyy-MM-dd form
                // that the query parses.
                String selectDate = StringUtil.changeCharLength(Integer.toString(year), 4) + "-" + StringUtil.changeCharLength(Integer.toString(month + 1), 2)
                        + "-" + StringUtil.changeCharLength(Integer.toString(dayOfMonth), 2);
                //选中日期后，发送消息刷新显示
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_SHOW_SELECT_DATE_PARAM;
                msg.obj = selectDate;
                mHandler.sendMessage(msg);
            }
        }, mycalendar.get(Calendar.YEAR), mycalendar.get(Calendar.MONTH),
                mycalendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    /**
     * Inner class that reads and writes the fragment's fields; each message runs one step and
     * sends the next, so one date change always ends in a redrawn list.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_SELECT_DATE_PARAM) {
                // obj holds the picker's date string or the clear icon's empty string; only null
                // falls back to today's date, so an empty string is kept and the field shows
                // blank.
                String selectDate = (String)msg.obj;
                if (selectDate == null) {
                    selectDate = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD);
                }
                // Written through the outer instance because the local variable has the same name
                // as the field.
                TransRecordFragment.this.selectDate = selectDate;
                transTimeContent.setText(selectDate);
                // Continues the chain with the query for the newly stored date.
                sendEmptyMessage(MSG_GET_TRANS_RECORD_INFO);
            } else if (msg.what == MSG_GET_TRANS_RECORD_INFO) {
                // The query runs inside handleMessage on the handler's thread, and its result,
                // which may be null, replaces the previous list before the refresh.
                transRecordList = getAllTransRecordList(getActivity(), selectDate, selectDeliveryState);
                sendEmptyMessage(MSG_REFRESH_TRANS_RECORD);
            } else if (msg.what == MSG_REFRESH_TRANS_RECORD) {
                // Last step of the chain: rebuild the adapter over the new list.
                refreshRecordView();
            }
        }
    }
}
