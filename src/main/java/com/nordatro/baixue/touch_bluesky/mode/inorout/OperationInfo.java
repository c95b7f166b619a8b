/*
 * Defines two groups of int codes: five operation kinds numbered 0 to 4 and nine data-category
 * flags numbered 0 to 8. It also carries two int fields with plain getters and setters that accept
 * any value without a range check.
 */
package com.nordatro.baixue.touch_bluesky.mode.inorout;

public class OperationInfo {

    /**
     * 导入导出方式
     */
    public static final int OPERATION_NO_IMPORT_EXPORT = 0;

    public static final int OPERATION_IMPORT = 1;

    public static final int OPERATION_EXPORT = 2;

    public static final int OPERATION_UNZIP = 3;

    public static final int OPERATION_ZIP = 4;

    /**
     * 导入导出信息
     */
    public static final int MACHINE_SET_OPERATION_FLAG = 0;

    public static final int AISLE_SET_OPERATION_FLAG = 1;

    public static final int AD_SET_OPERATION_FLAG = 2;

    public static final int GOODS_LIB_OPERATION_FLAG = 3;

    public static final int PAYMENT_SET_OPERATION_FLAG = 4;

    public static final int PARAM_SET_OPERATION_FLAG = 5;

    public static final int BOARD_PARAM_OPERATION_FLAG = 6;

    public static final int AUDIT_DATA_OPERATION_FLAG = 7;

    public static final int UNZIP_IPC_CONFIG_FLAG = 8;

    /**
     * Both fields start at 0, which equals both OPERATION_NO_IMPORT_EXPORT and
     * MACHINE_SET_OPERATION_FLAG, so an unset object cannot be told apart from one set to either.
     * The two constant groups also share the values 0 to 4.
     */
    private int operationFlag;

    private int operationVariety;

    public int getOperationVariety() {
        return operationVariety;
    }

    public void setOperationVariety(int operationVariety) {
        this.operationVariety = operationVariety;
    }

    public int getOperationFlag() {
        return operationFlag;
    }

    public void setOperationFlag(int operationFlag) {
        this.operationFlag = operationFlag;
    }
}
