/*
 * Mutable holder for a flat set of settings: text values, on/off flags, whole-number counts and
 * times, and one list of integers, each with a plain getter and setter. No method checks, converts
 * or links fields, so an unset String or List reads as null, a boolean as false and a number as 0.
 * Boolean fields use is-prefixed getters, while every other field uses a get-prefixed one.
 */
package com.nordatro.baixue.touch_bluesky.mode.inorout;

import java.util.List;

public class ParamSetInfo {
    /**
     * Free text with no length or format check. The setter accepts null or an empty String and
     * stores it as given, and the field stays null until set.
     */
    private String companyName;
    private String companyAddress;
    /**
     * Held as a String, so every character the caller passes, leading zeros and spaces included,
     * is kept exactly; nothing checks that it holds only digits.
     */
    private String serviceCall;
    /**
     * No syntax check is made; any String, null included, is stored.
     */
    private String email;
    /**
     * Defaults to false until setLogSystemState is called; no other field changes with it.
     */
    private boolean logSystemState;
    /**
     * A plain String rather than a Locale, so mapping it to a language is up to the reader. An
     * unset value is null, not a default language.
     */
    private String language;
    /**
     * No bounds are enforced, so negative numbers are accepted. Because 0 is the default, an
     * explicit zero cannot be told apart from a value never set.
     */
    private int maxCartNum;
    /**
     * The only long field here; the other time-like fields are int. Moving this value into one of
     * them needs a narrowing cast, which keeps only the low 32 bits of a value above
     * Integer.MAX_VALUE. The class fixes no unit.
     */
    private long payDelayTime;
    private boolean freeSaleState;
    private boolean goodsStorageState;
    /**
     * The mode fields below are bare ints. This class defines no constants for them and stores any
     * int, negative ones included, exactly as given.
     */
    private int cardWorkMode;
    private int paymentMode;
    private int saleMode;
    private int shipMode;
    /**
     * This flag and failAttemptCount are independent: turning the flag off leaves the count as it
     * was, and the count can be set while the flag is false.
     */
    private boolean failAttemptState;
    private int failAttemptCount;
    private boolean screenSaverAdState;
    private boolean autoRebootState;
    /**
     * The serial port fields are free Strings. Nothing checks that a port exists or that two
     * fields name different ports, so several may hold the same value.
     */
    private String ipcSerialPort;
    private String memberSerialPort;
    private String printSerialPort;
    /**
     * Boxed Integer list. setMenuList keeps the caller's reference, so later edits to that list
     * show through getMenuList, and null elements or duplicates are kept as given.
     */
    private List<Integer> menuList;
    /**
     * Separate from electricMeterFunctionState further down; the class never sets one from the
     * other, so the two can disagree.
     */
    private boolean electricMeterState;
    /**
     * No range check; 0 is the default and also a value that can be stored.
     */
    private int electricAddress;
    private boolean receiptPrintState;
    private String businessName;
    /**
     * Kept as a String rather than a number, so no rounding, parsing or locale formatting happens
     * here.
     */
    private String businessTaxValue;
    /**
     * Value and code are two unrelated Strings; setting one never fills or checks the other.
     */
    private String locationOutletValue;
    private String locationOutletCode;
    /**
     * Stored as a String, so leading zeros and letters survive, and a long value cannot overflow
     * as a numeric type would.
     */
    private String receiptNumber;
    /**
     * Each of the function-state booleans is an independent switch; no method enables one only
     * when another is on, or turns others off.
     */
    private boolean thirdPartCardReaderFunctionState;
    private boolean discoverVendFunctionState;
    /**
     * Kept apart from discoverVendFunctionState, so it may hold a value while that flag is false,
     * or be null while it is true.
     */
    private String discoverVendQrCodeValue;
    private boolean mifareCardFunctionState;
    private boolean hotWaterFunctionState;
    private boolean electricMeterFunctionState;
    private boolean mobivendFunctionState;
    private String electricMeterSerialPort;
    private String monitorSerialPort;
    /**
     * Top and bottom flags are independent, so both, either or neither can be on.
     */
    private boolean topAdState;
    private boolean bottomAdState;
    /**
     * An int, unlike the long payDelayTime. No unit is fixed here, and any int, including a
     * negative one, is stored.
     */
    private int cashInsertDelayTime;
    private boolean redBoxFunctionState;
    private boolean relayLockFunctionState;
    private String relayLockSerialPort;
    /**
     * Named without the State suffix used by the other flags, so its accessors are
     * isVtkQrPayFunction and setVtkQrPayFunction.
     */
    private boolean vtkQrPayFunction;
    private String vtkReaderSerialPort;
    /**
     * Default false; stored as given, with no link to the payment or mode fields.
     */
    private boolean correctChangeState;
    /**
     * Open time and close delay are separate ints. Nothing compares them or ties them to
     * relayLockFunctionState, so they keep their values while that flag is false.
     */
    private int relayLockOpenTime;
    private int relayLockCloseDelayTime;
    private boolean liftMultiVendFunctionState;
    private boolean ageVerificationFunctionState;
    /**
     * Both page times are plain ints with no lower bound, so 0 or a negative value is stored as
     * is.
     */
    private int salePageShowTime;
    private int adPageShowTime;
    /**
     * An int, not a boolean like the other function-state fields, so its getter is
     * getAppRebootFunctionState and it can hold values beyond two states. It is also independent
     * of autoRebootState.
     */
    private int appRebootFunctionState;
    /**
     * Held as a String with no parsing, so its format is whatever the caller sets; null until set.
     */
    private String appRebootTime;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getServiceCall() {
        return serviceCall;
    }

    public void setServiceCall(String serviceCall) {
        this.serviceCall = serviceCall;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isLogSystemState() {
        return logSystemState;
    }

    public void setLogSystemState(boolean logSystemState) {
        this.logSystemState = logSystemState;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getMaxCartNum() {
        return maxCartNum;
    }

    public void setMaxCartNum(int maxCartNum) {
        this.maxCartNum = maxCartNum;
    }

    public long getPayDelayTime() {
        return payDelayTime;
    }

    public void setPayDelayTime(long payDelayTime) {
        this.payDelayTime = payDelayTime;
    }

    public boolean isFreeSaleState() {
        return freeSaleState;
    }

    public void setFreeSaleState(boolean freeSaleState) {
        this.freeSaleState = freeSaleState;
    }

    public boolean isGoodsStorageState() {
        return goodsStorageState;
    }

    public void setGoodsStorageState(boolean goodsStorageState) {
        this.goodsStorageState = goodsStorageState;
    }

    public int getCardWorkMode() {
        return cardWorkMode;
    }

    public void setCardWorkMode(int cardWorkMode) {
        this.cardWorkMode = cardWorkMode;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public int getSaleMode() {
        return saleMode;
    }

    public void setSaleMode(int saleMode) {
        this.saleMode = saleMode;
    }

    public int getShipMode() {
        return shipMode;
    }

    public void setShipMode(int shipMode) {
        this.shipMode = shipMode;
    }

    public boolean isFailAttemptState() {
        return failAttemptState;
    }

    public void setFailAttemptState(boolean failAttemptState) {
        this.failAttemptState = failAttemptState;
    }

    public int getFailAttemptCount() {
        return failAttemptCount;
    }

    public void setFailAttemptCount(int failAttemptCount) {
        this.failAttemptCount = failAttemptCount;
    }

    public boolean isScreenSaverAdState() {
        return screenSaverAdState;
    }

    public void setScreenSaverAdState(boolean screenSaverAdState) {
        this.screenSaverAdState = screenSaverAdState;
    }

    public boolean isAutoRebootState() {
        return autoRebootState;
    }

    public void setAutoRebootState(boolean autoRebootState) {
        this.autoRebootState = autoRebootState;
    }

    public String getIpcSerialPort() {
        return ipcSerialPort;
    }

    public void setIpcSerialPort(String ipcSerialPort) {
        this.ipcSerialPort = ipcSerialPort;
    }

    public String getMemberSerialPort() {
        return memberSerialPort;
    }

    public void setMemberSerialPort(String memberSerialPort) {
        this.memberSerialPort = memberSerialPort;
    }

    public String getPrintSerialPort() {
        return printSerialPort;
    }

    public void setPrintSerialPort(String printSerialPort) {
        this.printSerialPort = printSerialPort;
    }

    public List<Integer> getMenuList() {
        return menuList;
    }

    /**
     * Passing null clears the reference, and getMenuList then returns null rather than an empty
     * list.
     */
    public void setMenuList(List<Integer> menuList) {
        this.menuList = menuList;
    }

    public boolean isElectricMeterState() {
        return electricMeterState;
    }

    public void setElectricMeterState(boolean electricMeterState) {
        this.electricMeterState = electricMeterState;
    }

    public int getElectricAddress() {
        return electricAddress;
    }

    public void setElectricAddress(int electricAddress) {
        this.electricAddress = electricAddress;
    }

    public boolean isReceiptPrintState() {
        return receiptPrintState;
    }

    public void setReceiptPrintState(boolean receiptPrintState) {
        this.receiptPrintState = receiptPrintState;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessTaxValue() {
        return businessTaxValue;
    }

    public void setBusinessTaxValue(String businessTaxValue) {
        this.businessTaxValue = businessTaxValue;
    }

    public String getLocationOutletValue() {
        return locationOutletValue;
    }

    public void setLocationOutletValue(String locationOutletValue) {
        this.locationOutletValue = locationOutletValue;
    }

    public String getLocationOutletCode() {
        return locationOutletCode;
    }

    public void setLocationOutletCode(String locationOutletCode) {
        this.locationOutletCode = locationOutletCode;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public boolean isThirdPartCardReaderFunctionState() {
        return thirdPartCardReaderFunctionState;
    }

    public void setThirdPartCardReaderFunctionState(boolean thirdPartCardReaderFunctionState) {
        this.thirdPartCardReaderFunctionState = thirdPartCardReaderFunctionState;
    }

    public boolean isDiscoverVendFunctionState() {
        return discoverVendFunctionState;
    }

    public void setDiscoverVendFunctionState(boolean discoverVendFunctionState) {
        this.discoverVendFunctionState = discoverVendFunctionState;
    }

    public String getDiscoverVendQrCodeValue() {
        return discoverVendQrCodeValue;
    }

    public void setDiscoverVendQrCodeValue(String discoverVendQrCodeValue) {
        this.discoverVendQrCodeValue = discoverVendQrCodeValue;
    }

    public boolean isMifareCardFunctionState() {
        return mifareCardFunctionState;
    }

    public void setMifareCardFunctionState(boolean mifareCardFunctionState) {
        this.mifareCardFunctionState = mifareCardFunctionState;
    }

    public boolean isHotWaterFunctionState() {
        return hotWaterFunctionState;
    }

    public void setHotWaterFunctionState(boolean hotWaterFunctionState) {
        this.hotWaterFunctionState = hotWaterFunctionState;
    }

    public boolean isElectricMeterFunctionState() {
        return electricMeterFunctionState;
    }

    public void setElectricMeterFunctionState(boolean electricMeterFunctionState) {
        this.electricMeterFunctionState = electricMeterFunctionState;
    }

    public boolean isMobivendFunctionState() {
        return mobivendFunctionState;
    }

    public void setMobivendFunctionState(boolean mobivendFunctionState) {
        this.mobivendFunctionState = mobivendFunctionState;
    }

    public String getElectricMeterSerialPort() {
        return electricMeterSerialPort;
    }

    public void setElectricMeterSerialPort(String electricMeterSerialPort) {
        this.electricMeterSerialPort = electricMeterSerialPort;
    }

    public String getMonitorSerialPort() {
        return monitorSerialPort;
    }

    public void setMonitorSerialPort(String monitorSerialPort) {
        this.monitorSerialPort = monitorSerialPort;
    }

    public boolean isTopAdState() {
        return topAdState;
    }

    public void setTopAdState(boolean topAdState) {
        this.topAdState = topAdState;
    }

    public boolean isBottomAdState() {
        return bottomAdState;
    }

    public void setBottomAdState(boolean bottomAdState) {
        this.bottomAdState = bottomAdState;
    }

    public int getCashInsertDelayTime() {
        return cashInsertDelayTime;
    }

    public void setCashInsertDelayTime(int cashInsertDelayTime) {
        this.cashInsertDelayTime = cashInsertDelayTime;
    }

    public boolean isRedBoxFunctionState() {
        return redBoxFunctionState;
    }

    public void setRedBoxFunctionState(boolean redBoxFunctionState) {
        this.redBoxFunctionState = redBoxFunctionState;
    }

    public boolean isRelayLockFunctionState() {
        return relayLockFunctionState;
    }

    public void setRelayLockFunctionState(boolean relayLockFunctionState) {
        this.relayLockFunctionState = relayLockFunctionState;
    }

    public String getRelayLockSerialPort() {
        return relayLockSerialPort;
    }

    public void setRelayLockSerialPort(String relayLockSerialPort) {
        this.relayLockSerialPort = relayLockSerialPort;
    }

    public boolean isVtkQrPayFunction() {
        return vtkQrPayFunction;
    }

    public void setVtkQrPayFunction(boolean vtkQrPayFunction) {
        this.vtkQrPayFunction = vtkQrPayFunction;
    }

    public String getVtkReaderSerialPort() {
        return vtkReaderSerialPort;
    }

    public void setVtkReaderSerialPort(String vtkReaderSerialPort) {
        this.vtkReaderSerialPort = vtkReaderSerialPort;
    }

    public boolean isCorrectChangeState() {
        return correctChangeState;
    }

    public void setCorrectChangeState(boolean correctChangeState) {
        this.correctChangeState = correctChangeState;
    }

    public int getRelayLockOpenTime() {
        return relayLockOpenTime;
    }

    public void setRelayLockOpenTime(int relayLockOpenTime) {
        this.relayLockOpenTime = relayLockOpenTime;
    }

    public int getRelayLockCloseDelayTime() {
        return relayLockCloseDelayTime;
    }

    public void setRelayLockCloseDelayTime(int relayLockCloseDelayTime) {
        this.relayLockCloseDelayTime = relayLockCloseDelayTime;
    }

    public boolean isLiftMultiVendFunctionState() {
        return liftMultiVendFunctionState;
    }

    public void setLiftMultiVendFunctionState(boolean liftMultiVendFunctionState) {
        this.liftMultiVendFunctionState = liftMultiVendFunctionState;
    }

    public boolean isAgeVerificationFunctionState() {
        return ageVerificationFunctionState;
    }

    public void setAgeVerificationFunctionState(boolean ageVerificationFunctionState) {
        this.ageVerificationFunctionState = ageVerificationFunctionState;
    }

    public int getSalePageShowTime() {
        return salePageShowTime;
    }

    public void setSalePageShowTime(int salePageShowTime) {
        this.salePageShowTime = salePageShowTime;
    }

    public int getAdPageShowTime() {
        return adPageShowTime;
    }

    public void setAdPageShowTime(int adPageShowTime) {
        this.adPageShowTime = adPageShowTime;
    }

    public int getAppRebootFunctionState() {
        return appRebootFunctionState;
    }

    public void setAppRebootFunctionState(int appRebootFunctionState) {
        this.appRebootFunctionState = appRebootFunctionState;
    }

    public String getAppRebootTime() {
        return appRebootTime;
    }

    /**
     * Stores the String with no trimming, so a value with surrounding spaces keeps them.
     */
    public void setAppRebootTime(String appRebootTime) {
        this.appRebootTime = appRebootTime;
    }
}
