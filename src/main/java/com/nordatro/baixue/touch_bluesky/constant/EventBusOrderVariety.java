/*
 * Names the kinds of EventMsg posted on the shared EventBus. A sender puts one of these strings in
 * msgVariety, and each subscriber receives every EventMsg and compares the variety by string
 * equality. Each value must therefore be unique, and the value, not the constant name, is what
 * gets matched. MyWebSocketClient uses the web socket group. Received text, or HT after a close,
 * goes out under the receive variety, and open or close goes out under the connect-state variety.
 * A post under the stop variety with value stop tears the client down.
 */
package com.nordatro.baixue.touch_bluesky.constant;

public class EventBusOrderVariety {
    /** web socket */
    /* 接收到web socket消息事件*/
    public static final String WEB_SOCKET_RECEIVE_MESSAGE = "web_socket_receive_message";
    /* 关闭web socket客户端连接*/
    public static final String WEB_SOCKET_STOP_CLIENT = "web_socket_stop_client";
    /* 当前web socket连接状态*/
    public static final String WEB_SOCKET_CONNECT_STATE = "web_socket_connect_state";

    /** electric */
    /* 电控板 传送数据*/
    public static final String EVENT_ELECTRIC_SEND_DATA = "event_electric_send_data";
    /* 电控板 接收数据*/
    public static final String EVENT_ELECTRIC_RESPONSE_DATA = "event_electric_response_data";
    /* 电梯机 运行抬梯*/
    public static final String EVENT_LOAD_LIFT_OPERATION = "event_load_lift_operation";
    /* 电控板 切换 销售模式<->待机模式*/
    public static final String EVENT_CHANGE_SALE_WORK = "event_change_sale_work";
    /* 电梯机 返回销售模式*/
    public static final String EVENT_BACK_SALE_MODE = "event_back_sale_mode";
    /* 读取板子所配置的参数指令*/
    public static final String EVENT_GET_BOARD_PARAM_STATE = "event_get_board_param_state";
    /* 获取审计报告状态*/
    public static final String EVENT_GET_AUDIT_REPORT_STATE = "event_audit_report_state";
    /* 获取签名结果*/
    public static final String EVENT_GET_SIGN_VALUE = "event_get_sign_value";
    /**
     * Request and reply pair: the reply's value is the request's value with _response appended,
     * which lets a subscriber tell an answer from the request it answers.
     */
    public static final String EVENT_CHECK_SIGN = "event_check_sign";
    public static final String EVENT_CHECK_SIGN_RESPONSE = "event_check_sign_response";
    /**
     * This pair marks request and reply with get and response prefixes instead of a _response
     * suffix.
     */
    public static final String EVENT_GET_OPTIONAL_FEATURE = "event_get_optional_feature";
    public static final String EVENT_RESPONSE_OPTIONAL_FEATURE = "event_response_optional_feature";
    /**
     * Promotion and sale-control checks follow the same _response suffix pattern as the sign
     * check.
     */
    public static final String EVENT_CHECK_PROMOTION_INFO = "event_check_promotion_info";
    public static final String EVENT_CHECK_PROMOTION_INFO_RESPONSE = "event_check_promotion_info_response";
    public static final String EVENT_CHECK_SALE_CONTROL_INFO = "event_check_sale_control_info";
    public static final String EVENT_CHECK_SALE_CONTROL_INFO_RESPONSE = "event_check_sale_control_info_response";
    /**
     * Matched on the value event_pay_state, which lacks the word sync found in the constant name.
     */
    public static final String EVENT_SYNC_PAY_STATE = "event_pay_state";
    /**
     * Carries the event_ prefix; MACHINE_REBOOT_ORDER at the end holds the same words without it,
     * so the two never match each other.
     */
    public static final String EVENT_MACHINE_REBOOT_ORDER = "event_machine_reboot_order";

    /** machine */
    /* 机器开门关门状态*/
    public static final String EVENT_MACHINE_DOOR_STATE = "event_machine_door_state";
    /* 机器状态异常码*/
    public static final String EVENT_NOTIFY_MACHINE_STATE = "event_notify_machine_state";
    /* 舱门状态使用信息*/
    public static final String EVENT_DOOR_STATE_USE_INFO = "event_door_state_use_info";
    /* 通知继电器锁打开*/
    public static final String EVENT_NOTIFY_RELAY_LOCK_OPEN = "event_notify_relay_lock_open";
    /* 选择的支付方式变更*/
    public static final String EVENT_NOTIFY_SELECT_PAYMENT_CHANGE = "event_notify_select_payment_change";

    /** general */
    /* 后台商品信息更新成功*/
    public static final String EVENT_GOODS_INFO_UPDATE = "event_goods_info_update";
    /* 后台广告信息更新成功*/
    public static final String EVENT_AD_INFO_UPDATE = "event_ad_info_update";
    /* 退出广告界面*/
    public static final String EVENT_CLOSE_SCREEN_SAVER = "event_close_screen_saver";
    /* 模式按钮点击*/
    public static final String EVENT_MODE_BUTTON_CLICK = "event_mode_button_click";
    /* 切换语言*/
    public static final String EVENT_CHANGE_LANGUAGE = "event_change_language";
    /* 检查当前可选功能位*/
    public static final String EVENT_CHECK_CUR_OPTIONAL_BITS = "event_check_cur_optional_bits";
    /* 停止选择界面*/
    public static final String EVENT_STOP_SELECT_ACTIVITY = "event_stop_select_activity";
    /* 发送打印指令*/
    public static final String EVENT_NOTIFY_PRINT_TICKET = "event_notify_print_ticket";
    /* 后台导货完成*/
    public static final String EVENT_NOTIFY_BACKEND_TAKEOVER_GOODS = "event_notify_backend_takeover_goods";
    /* 主机名变更*/
    public static final String EVENT_NOTIFY_HOST_NAME_CHANGE = "event_notify_host_name_change";
    /* 监控数据上报状态*/
    public static final String EVENT_NOTIFY_MONITOR_DATA_UPLOAD_STATE = "event_notify_monitor_data_upload_state";
    /* 同步货道库存*/
    public static final String EVENT_SYNC_AISLE_STOCK_TO_BACKEND = "event_sync_aisle_stock_to_backend";
    /* 同步全部商品库存*/
    public static final String EVENT_SYNC_STOCK_INFO = "event_sync_stock_info";
    /* 处理 dex 数据*/
    public static final String EVENT_DEAL_DEX_DATA = "event_deal_dex_data";
    /**
     * Separate from EVENT_GET_SIGN_VALUE, whose value is event_get_sign_value; a subscriber
     * checking one never matches the other.
     */
    public static final String EVENT_SIGN_VALUE = "event_sign_value";
    public static final String EVENT_CHANGE_PROMOTION = "event_change_promotion";
    /* 清空串口指令*/
    public static final String EVENT_NOTIFY_CLEAR_SERIAL_ORDER = "event_notify_clear_serial_order";
    /**
     * Separate from EVENT_MODE_BUTTON_CLICK; the two are distinct varieties.
     */
    public static final String EVENT_INTO_MANAGER_BY_MODE_BUTTON = "event_into_manager_by_mode_button";
    /**
     * Serial send, receive and receive-response form one trio, separate from the electric board's
     * send and response pair above.
     */
    public static final String EVENT_SERIAL_SEND_DATA = "event_serial_send_data";
    public static final String EVENT_SERIAL_RECEIVE_DATA = "event_serial_receive_data";
    public static final String EVENT_SERIAL_RECEIVE_RESPONSE = "event_serial_receive_response";

    /** order */
    /* 出货指令*/
    public static final String EVENT_SHIP_ORDER = "event_ship_order";
    /* 通知vtk读卡器出货结果*/
    public static final String EVENT_NOTIFY_VTK_READER_SHIP_RESULT = "event_notify_vtk_reader_ship_result";
    /* 取消订单*/
    public static final String EVENT_ORDER_DISMISS_STATE = "event_order_dismiss_state";
    /* 通知vtk读卡器订单请求*/
    public static final String EVENT_NOTIFY_VTK_ORDER_REQUEST = "event_notify_vtk_order_response";
    /* 更新 dex文件*/
    public static final String EVENT_UPDATE_DEX = "event_update_dex";
    /* 通知vtk读卡器取消交易*/
    public static final String EVENT_NOTIFY_VTK_PAY_CANCEL_OPERATION = "event_notify_vtk_pay_cancel_operation";
    /* vtk读卡器当前工作状态*/
    public static final String EVENT_NOTIFY_VTK_READER_WORK_MODE = "event_notify_vtk_reader_work_mode";
    /* 订单详情弹窗倒计时*/
    public static final String EVENT_ORDER_DETAIL_DIALOG_TIME_COUNT = "event_order_detail_dialog_time_count";
    /* vtk 支付状态*/
    public static final String EVENT_RESPONSE_VTK_PAY_STATE = "event_response_vtk_pay_state";
    /* 截图*/
    public static final String EVENT_SCREEN_SHOT = "event_screen_shot";
    /* VMC 监控数据*/
    public static final String EVENT_VMC_MONITOR_DATA = "event_vmc_monitor_data";

    /** bak */
    /* vtk 读卡器获取二维码*/
    public static final String EVENT_RESPONSE_VTK_QR_CODE = "event_response_vtk_qr_code";
    /**
     * Listed under bak; its value has no event_ prefix, so it never equals
     * EVENT_MACHINE_REBOOT_ORDER.
     */
    public static final String MACHINE_REBOOT_ORDER = "machine_reboot_order";
}
