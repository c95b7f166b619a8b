/*
 * Collects the settings and tag values of the VTK serial protocol: default port name and baud
 * rate, keep-alive and operation time values, the start tag, one-byte parameter identifiers and
 * three-letter message names. It also keeps the current event and operation numbers as shared
 * static state, which other classes can reach only through the static accessors, with
 * addCurOperationNumber stepping the operation number and wrapping it to 0.
 */
package com.nordatro.baixue.touch_bluesky.constant;

public class VtkProtocolConstant {

    public static String VTK_DEFAULT_SERIAL_NAME = "/dev/ttymxc3";

    public static final int VTK_DEFAULT_SERIAL_BAUD_RATE = 115200;

    /**
     * Starts at -1 before any event number is set; every caller shares this one value.
     */
    private static long CUR_EVENT_NUMBER = -1;

    /**
     * Also starts at -1, so the first addCurOperationNumber call yields 0.
     */
    private static long CUR_OPERATION_NUMBER = -1;

    /**
     * 10 * 1000 = 10000; not final, so code can change it at run time, unlike the keep-alive count
     * below.
     */
    public static long VTK_KEEP_ALIVE_TIME_VALUE = 10 * 1000;

    public static final int VTK_MAX_KEEP_ALIVE_COUNT = 4;

    public static long VTK_OPERATION_TIMEOUT_VALUE = 60 * 1000;

    public static final int VTK_POS_RESPONSE_TAG = 38907;

    public static final int START_TAG = 0x1F;

    public static final int PARAMETER_IDENTIFIER_MESSAGE_NAME = 0x01;

    public static final int PARAMETER_IDENTIFIER_HOST_ID = 0x19;

    public static final int PARAMETER_IDENTIFIER_OPERATION_NUMBER = 0x03;

    public static final int PARAMETER_IDENTIFIER_KEEPALIVE_INTERVAL = 0x05;

    public static final int PARAMETER_IDENTIFIER_OPERATION_TIMEOUT = 0x06;

    public static final int PARAMETER_IDENTIFIER_EVENT_NAME = 0x07;

    public static final int PARAMETER_IDENTIFIER_EVENT_NUMBER = 0x08;

    public static final int PARAMETER_IDENTIFIER_AMOUNT_IN_MINOR = 0x04;

    public static final int PARAMETER_IDENTIFIER_PRODUCT_ID = 0x09;

    public static final int PARAMETER_IDENTIFIER_PRODUCT_NAME = 0x0F;

    public static final int PARAMETER_IDENTIFIER_QR_CODE = 0x0A;

    public static final int PARAMETER_IDENTIFIER_STAGE_ID = 0x1c;

    public static final String MESSAGE_NAME_DIS = "DIS";
    public static final String MESSAGE_NAME_CON = "CON";
    public static final String MESSAGE_NAME_PRS = "PRS";
    public static final String MESSAGE_NAME_FIN = "FIN";
    public static final String MESSAGE_NAME_DAT = "DAT";
    public static final String MESSAGE_NAME_CDP = "CDP";
    public static final String MESSAGE_NAME_DSC = "DSC";
    public static final String MESSAGE_NAME_CRD = "CRD";

    public static final String MESSAGE_NAME_STA = "STA";
    public static final String MESSAGE_NAME_INF = "INF";
    public static final String MESSAGE_NAME_ABR = "ABR";
    public static final String MESSAGE_NAME_MFR = "MFR";
    public static final String MESSAGE_NAME_VRP = "VRP";
    public static final String MESSAGE_NAME_IDL = "IDL";

    public static long getCurEventNumber() {
        return CUR_EVENT_NUMBER;
    }

    public static void setCurEventNumber(long curEventNumber) {
        CUR_EVENT_NUMBER = curEventNumber;
    }

    public static long getCurOperationNumber() {
        return CUR_OPERATION_NUMBER;
    }

    public static void setCurOperationNumber(long curOperationNumber) {
        CUR_OPERATION_NUMBER = curOperationNumber;
    }

    // Wraps back to 0 after 99999999
    public static void addCurOperationNumber() {
        // From the starting -1, the first call gives 0; from 99999998 a call gives 99999999, and
        // the next call gives 0 rather than 100000000. The test is an equality check, so a value
        // set above the limit through setCurOperationNumber keeps growing.
        if (CUR_OPERATION_NUMBER == 99999999) {
            CUR_OPERATION_NUMBER = 0;
        } else {
            CUR_OPERATION_NUMBER = CUR_OPERATION_NUMBER + 1;
        }
    }
}
