/*
 * Holds one set of local machine settings as plain values, with no logic beyond get and set. Each
 * TAG_ constant is a string equal to the name of the field it pairs with, so code that finds a
 * setting by its tag text and code that calls the matching getter reach the same value. Renaming a
 * field or its tag without the other breaks that match. Setters store values exactly as given,
 * with no range or null check, and a field reads as 0 or null until its setter runs.
 */
package com.nordatro.baixue.touch_bluesky.mode;

/**
 * 本地配置参数类
 */

public class ConfigParamXml {

    /**
     * Unlike the TAG_ constants, this string pairs with no field of the class, so it is not itself
     * a setting.
     */
    public static final String CHILD_NODE_CONFIG_FLAG = "config";
    public static final String TAG_BACKEND_HOST_FLAG = "backendHostFlag";//后台地址控制开关

    public static final String TAG_CART_MAX_NUM = "cartMaxNum";//购物车的最大选购数量
    public static final String TAG_PAY_DELAY_TIME = "payDelayTime";//购买人脸检测超时时间
    public static final String TAG_FREE_SALE_MODE = "freeSaleMode";//无商品有销售方式
    public static final String TAG_GOODS_STORAGE_MODE = "goodsStorageMode";//有商品无销售方式
    public static final String TAG_SALE_MODE = "saleMode";//出货方式
    public static final String TAG_SHIP_MODE = "shipMode";//出货模式
    public static final String TAG_AGE_VERIFICATION_DELAY_TIME = "ageVerificationDelayTime";//年龄验证超时时间
    public static final String TAG_TOP_AD_MODE = "topAdMode";//顶部广告栏的播放方式
    public static final String TAG_BOTTOM_AD_MODE = "bottomAdMode";//底部广告栏的播放方式
    public static final String TAG_SAVER_AD_MODE = "saverAdMode";//屏保广告的播放方式


    /**
     * Each tag here pairs with a field of the same spelling, for example TAG_FAIL_ATTEMPT_COUNT
     * with the int field failAttemptCount.
     */
    public static final String TAG_AUTO_REBOOT_MODE = "autoRebootMode";//自动重启设置
    public static final String TAG_FAIL_ATTEMPT_CONTROL_MODE = "failAttemptControlMode";//人脸识别失败控制模式
    public static final String TAG_FAIL_ATTEMPT_COUNT = "failAttemptCount";//识别失败允许的次数
    public static final String TAG_LANGUAGE = "language";//语言类型设置
    public static final String TAG_CONSUMER_LANGUAGE_MODE = "consumerLanguageMode";//用户语言种类设置
    /**
     * Tags from here to TAG_LAYER_NUM mix types: the *ControlMode tags and serviceCall pair with
     * String fields, while layerNum pairs with an int field.
     */
    public static final String TAG_RECEIPT_CONTROL_MODE = "receiptControlMode";
    public static final String TAG_HOT_WATER_CONTROL_MODE = "hotWaterControlMode";//热水机控制模块
    public static final String TAG_SERVICE_CALL = "serviceCall";//客服电话号码
    public static final String TAG_ELECTRIC_METER_CONTROL_MODE = "electricMeterControlMode";
    public static final String TAG_SCB_PAY_CONTROL_MODE = "scbPayControlMode";
    public static final String TAG_LAYER_NUM = "layerNum";

    /**
     * Each of these six tags pairs with its own String field, so every serial name can be set
     * separately and none falls back to another.
     */
    public static final String TAG_CURRENCY_CODE = "currencyCode";
    public static final String TAG_IPC_SERIAL_NAME = "ipcSerialName";
    public static final String TAG_RECEIPT_SERIAL_NAME = "receiptSerialName";
    public static final String TAG_ELECTRIC_SERIAL_NAME = "electricSerialName";
    public static final String TAG_MEMBER_SERIAL_NAME = "memberSerialName";
    public static final String TAG_MONITOR_SERIAL_NAME = "monitorSerialName";

    /**
     * The matching field holds its whole value as one String, and this class does not parse it.
     */
    public static final String TAG_PAY_METHOD_PARAM = "payMethodParam";

    private String currencyCode;//当前使用货币代码

    private String serviceCall;//服务热线

    /**
     * Kept apart from consumerLanguageMode, which has its own tag and field, so setting one never
     * changes the other.
     */
    private String language;

    /**
     * The five serial name fields are independent Strings; each stays null until its own setter is
     * called.
     */
    private String ipcSerialName;
    private String receiptSerialName;
    private String electricSerialName;
    private String memberSerialName;
    private String monitorSerialName;

    /**
     * Count and time settings are held as int, so an unset one reads as 0 and cannot be told apart
     * from an explicit 0.
     */
    private int cartMaxNum;
    private int payDelayTime;
    private String freeSaleMode;
    private String goodsStorageMode;
    /**
     * saleMode and shipMode are int, while freeSaleMode and goodsStorageMode above are String, so
     * the two pairs cannot be compared or assigned to each other directly.
     */
    private int saleMode;
    private int shipMode;
    private int ageVerificationDelayTime;
    private String topAdMode;
    private String bottomAdMode;
    private String saverAdMode;

    private String autoRebootMode;
    private String failAttemptControlMode;
    /**
     * An int count beside the String failAttemptControlMode; the two are stored separately and
     * nothing here ties one to the other.
     */
    private int failAttemptCount;
    private String consumerLanguageMode;
    /**
     * Although its tag is listed first among the tags, this value is an int field like the counts,
     * not a String like the other modes.
     */
    private int backendHostFlag;
    private String receiptControlMode;
    private String hotWaterControlMode;
    private String electricMeterControlMode;
    private String scbPayControlMode;
    private int layerNum;

    /**
     * Stays null until setPayMethodParam is called; an empty string and null are stored as
     * different values.
     */
    private String payMethodParam;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getServiceCall() {
        return serviceCall;
    }

    public void setServiceCall(String serviceCall) {
        this.serviceCall = serviceCall;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getIpcSerialName() {
        return ipcSerialName;
    }

    public void setIpcSerialName(String ipcSerialName) {
        this.ipcSerialName = ipcSerialName;
    }

    public String getReceiptSerialName() {
        return receiptSerialName;
    }

    public void setReceiptSerialName(String receiptSerialName) {
        this.receiptSerialName = receiptSerialName;
    }

    public String getElectricSerialName() {
        return electricSerialName;
    }

    public void setElectricSerialName(String electricSerialName) {
        this.electricSerialName = electricSerialName;
    }

    public String getMemberSerialName() {
        return memberSerialName;
    }

    public void setMemberSerialName(String memberSerialName) {
        this.memberSerialName = memberSerialName;
    }

    public String getMonitorSerialName() {
        return monitorSerialName;
    }

    public void setMonitorSerialName(String monitorSerialName) {
        this.monitorSerialName = monitorSerialName;
    }

    public int getCartMaxNum() {
        return cartMaxNum;
    }

    /**
     * No bound is applied, so setCartMaxNum(-1) stores -1 and getCartMaxNum then returns -1.
     */
    public void setCartMaxNum(int cartMaxNum) {
        this.cartMaxNum = cartMaxNum;
    }

    public int getPayDelayTime() {
        return payDelayTime;
    }

    public void setPayDelayTime(int payDelayTime) {
        this.payDelayTime = payDelayTime;
    }

    public String getFreeSaleMode() {
        return freeSaleMode;
    }

    public void setFreeSaleMode(String freeSaleMode) {
        this.freeSaleMode = freeSaleMode;
    }

    public String getGoodsStorageMode() {
        return goodsStorageMode;
    }

    public void setGoodsStorageMode(String goodsStorageMode) {
        this.goodsStorageMode = goodsStorageMode;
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

    public int getAgeVerificationDelayTime() {
        return ageVerificationDelayTime;
    }

    public void setAgeVerificationDelayTime(int ageVerificationDelayTime) {
        this.ageVerificationDelayTime = ageVerificationDelayTime;
    }

    public String getTopAdMode() {
        return topAdMode;
    }

    public void setTopAdMode(String topAdMode) {
        this.topAdMode = topAdMode;
    }

    public String getBottomAdMode() {
        return bottomAdMode;
    }

    public void setBottomAdMode(String bottomAdMode) {
        this.bottomAdMode = bottomAdMode;
    }

    public String getSaverAdMode() {
        return saverAdMode;
    }

    public void setSaverAdMode(String saverAdMode) {
        this.saverAdMode = saverAdMode;
    }

    public String getAutoRebootMode() {
        return autoRebootMode;
    }

    public void setAutoRebootMode(String autoRebootMode) {
        this.autoRebootMode = autoRebootMode;
    }

    public String getFailAttemptControlMode() {
        return failAttemptControlMode;
    }

    public void setFailAttemptControlMode(String failAttemptControlMode) {
        this.failAttemptControlMode = failAttemptControlMode;
    }

    public int getFailAttemptCount() {
        return failAttemptCount;
    }

    public void setFailAttemptCount(int failAttemptCount) {
        this.failAttemptCount = failAttemptCount;
    }

    public String getConsumerLanguageMode() {
        return consumerLanguageMode;
    }

    public void setConsumerLanguageMode(String consumerLanguageMode) {
        this.consumerLanguageMode = consumerLanguageMode;
    }

    public int getBackendHostFlag() {
        return backendHostFlag;
    }

    /**
     * Any int is accepted and stored as is; this class gives the values no meaning.
     */
    public void setBackendHostFlag(int backendHostFlag) {
        this.backendHostFlag = backendHostFlag;
    }

    public String getReceiptControlMode() {
        return receiptControlMode;
    }

    public void setReceiptControlMode(String receiptControlMode) {
        this.receiptControlMode = receiptControlMode;
    }

    public String getHotWaterControlMode() {
        return hotWaterControlMode;
    }

    public void setHotWaterControlMode(String hotWaterControlMode) {
        this.hotWaterControlMode = hotWaterControlMode;
    }

    public String getElectricMeterControlMode() {
        return electricMeterControlMode;
    }

    public void setElectricMeterControlMode(String electricMeterControlMode) {
        this.electricMeterControlMode = electricMeterControlMode;
    }

    public String getScbPayControlMode() {
        return scbPayControlMode;
    }

    public void setScbPayControlMode(String scbPayControlMode) {
        this.scbPayControlMode = scbPayControlMode;
    }

    public int getLayerNum() {
        return layerNum;
    }

    /**
     * A layer count of 0 is stored the same way as any other value, with no check.
     */
    public void setLayerNum(int layerNum) {
        this.layerNum = layerNum;
    }

    public String getPayMethodParam() {
        return payMethodParam;
    }

    /**
     * Accepts null, which later makes getPayMethodParam return null.
     */
    public void setPayMethodParam(String payMethodParam) {
        this.payMethodParam = payMethodParam;
    }

}
