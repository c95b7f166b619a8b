/*
 * Holds one stored record of a sale device's payment units and board versions, persisted by
 * ObjectBox through the @Entity annotation. The fields are package-private so SaleDeviceInfoCursor
 * reads them directly when putting; the getters and setters serve the rest of the program and are
 * bypassed on writes, so logic placed in a setter never runs during a put. String fields may be
 * null, and the cursor then leaves that property unset, while the numeric fields simply default to
 * 0.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class SaleDeviceInfo {
    /**
     * Null until the first put, after which SaleDeviceInfoCursor writes the store's id back here.
     * With assignable set to false the store picks ids, so a new record should carry null or 0.
     */
    @Id (assignable = false)
    Long id;
    /**
     * Stored as a long property together with driveAddress in the cursor's final write; an unset
     * value is stored as 0, not left absent.
     */
    long cabinetId;

    /**
     * The coin changer, bill validator and cashless groups each hold the same six kinds of string
     * detail. The cursor writes strings four at a time, so these group boundaries do not line up
     * with its batches.
     */
    String coinChangerFeatureLevel;
    String coinChangerCurrencyCode;
    String coinChangerManufacturerCode;
    String coinChangerSerialNumber;
    String coinChangerModel;
    String coinChangerTubesInfo;

    String billValidatorFeatureLevel;
    String billValidatorCurrencyCode;
    String billValidatorManufacturerCode;
    String billValidatorSerialNumber;
    String billValidatorModel;
    String billValidatorBillCountInfo;

    /**
     * A null in any of these is skipped by the cursor rather than stored, so reading it back gives
     * null again.
     */
    String cashlessFeatureLevel;
    String cashlessCurrencyCode;
    String cashlessManufacturerCode;
    String cashlessSerialNumber;
    String cashlessModel;
    String cashlessStateInfo;

    /**
     * Kept as an int here but handed to the cursor's long write; every int value fits without
     * loss.
     */
    int driveAddress;
    String driveVersionValue;
    String controlVersionValue;
    String coldVersionValue;
    String liftVersionValue;
    /**
     * Stored as properties separate from the coin changer and bill validator groups above, even
     * though the names overlap.
     */
    String coinChangeVersion;
    String billValidatorVersion;



    /**
     * Returns null for a record that has not been put yet; after a put it holds the id the store
     * returned.
     */
    public Long getId() {
        return id;
    }

    /**
     * The next put writes to whatever id is set here, so only null or a value obtained from the
     * store belongs here.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public long getCabinetId() {
        return cabinetId;
    }

    /**
     * Plain assignment with no range check; the value reaches storage only on the next put.
     */
    public void setCabinetId(long cabinetId) {
        this.cabinetId = cabinetId;
    }

    /**
     * Getters return exactly what was last set or loaded, with no trimming or defaulting, so null
     * comes back as null.
     */
    public String getCoinChangerFeatureLevel() {
        return coinChangerFeatureLevel;
    }

    public void setCoinChangerFeatureLevel(String coinChangerFeatureLevel) {
        this.coinChangerFeatureLevel = coinChangerFeatureLevel;
    }

    public String getCoinChangerCurrencyCode() {
        return coinChangerCurrencyCode;
    }

    public void setCoinChangerCurrencyCode(String coinChangerCurrencyCode) {
        this.coinChangerCurrencyCode = coinChangerCurrencyCode;
    }

    public String getCoinChangerManufacturerCode() {
        return coinChangerManufacturerCode;
    }

    public void setCoinChangerManufacturerCode(String coinChangerManufacturerCode) {
        this.coinChangerManufacturerCode = coinChangerManufacturerCode;
    }

    public String getCoinChangerSerialNumber() {
        return coinChangerSerialNumber;
    }

    public void setCoinChangerSerialNumber(String coinChangerSerialNumber) {
        this.coinChangerSerialNumber = coinChangerSerialNumber;
    }

    public String getCoinChangerModel() {
        return coinChangerModel;
    }

    public void setCoinChangerModel(String coinChangerModel) {
        this.coinChangerModel = coinChangerModel;
    }

    public String getCoinChangerTubesInfo() {
        return coinChangerTubesInfo;
    }

    public void setCoinChangerTubesInfo(String coinChangerTubesInfo) {
        this.coinChangerTubesInfo = coinChangerTubesInfo;
    }

    public String getBillValidatorFeatureLevel() {
        return billValidatorFeatureLevel;
    }

    public void setBillValidatorFeatureLevel(String billValidatorFeatureLevel) {
        this.billValidatorFeatureLevel = billValidatorFeatureLevel;
    }

    public String getBillValidatorCurrencyCode() {
        return billValidatorCurrencyCode;
    }

    public void setBillValidatorCurrencyCode(String billValidatorCurrencyCode) {
        this.billValidatorCurrencyCode = billValidatorCurrencyCode;
    }

    public String getBillValidatorManufacturerCode() {
        return billValidatorManufacturerCode;
    }

    public void setBillValidatorManufacturerCode(String billValidatorManufacturerCode) {
        this.billValidatorManufacturerCode = billValidatorManufacturerCode;
    }

    public String getBillValidatorSerialNumber() {
        return billValidatorSerialNumber;
    }

    public void setBillValidatorSerialNumber(String billValidatorSerialNumber) {
        this.billValidatorSerialNumber = billValidatorSerialNumber;
    }

    public String getBillValidatorModel() {
        return billValidatorModel;
    }

    public void setBillValidatorModel(String billValidatorModel) {
        this.billValidatorModel = billValidatorModel;
    }

    public String getBillValidatorBillCountInfo() {
        return billValidatorBillCountInfo;
    }

    public void setBillValidatorBillCountInfo(String billValidatorBillCountInfo) {
        this.billValidatorBillCountInfo = billValidatorBillCountInfo;
    }

    public String getCashlessFeatureLevel() {
        return cashlessFeatureLevel;
    }

    public void setCashlessFeatureLevel(String cashlessFeatureLevel) {
        this.cashlessFeatureLevel = cashlessFeatureLevel;
    }

    public String getCashlessCurrencyCode() {
        return cashlessCurrencyCode;
    }

    public void setCashlessCurrencyCode(String cashlessCurrencyCode) {
        this.cashlessCurrencyCode = cashlessCurrencyCode;
    }

    public String getCashlessManufacturerCode() {
        return cashlessManufacturerCode;
    }

    public void setCashlessManufacturerCode(String cashlessManufacturerCode) {
        this.cashlessManufacturerCode = cashlessManufacturerCode;
    }

    public String getCashlessSerialNumber() {
        return cashlessSerialNumber;
    }

    public void setCashlessSerialNumber(String cashlessSerialNumber) {
        this.cashlessSerialNumber = cashlessSerialNumber;
    }

    public String getCashlessModel() {
        return cashlessModel;
    }

    public void setCashlessModel(String cashlessModel) {
        this.cashlessModel = cashlessModel;
    }

    public String getCashlessStateInfo() {
        return cashlessStateInfo;
    }

    public void setCashlessStateInfo(String cashlessStateInfo) {
        this.cashlessStateInfo = cashlessStateInfo;
    }

    /**
     * A freshly constructed record reports 0 here until a value is set or loaded.
     */
    public int getDriveAddress() {
        return driveAddress;
    }

    public void setDriveAddress(int driveAddress) {
        this.driveAddress = driveAddress;
    }

    public String getDriveVersionValue() {
        return driveVersionValue;
    }

    public void setDriveVersionValue(String driveVersionValue) {
        this.driveVersionValue = driveVersionValue;
    }

    public String getControlVersionValue() {
        return controlVersionValue;
    }

    public void setControlVersionValue(String controlVersionValue) {
        this.controlVersionValue = controlVersionValue;
    }

    public String getColdVersionValue() {
        return coldVersionValue;
    }

    public void setColdVersionValue(String coldVersionValue) {
        this.coldVersionValue = coldVersionValue;
    }

    public String getLiftVersionValue() {
        return liftVersionValue;
    }

    public void setLiftVersionValue(String liftVersionValue) {
        this.liftVersionValue = liftVersionValue;
    }

    public String getCoinChangeVersion() {
        return coinChangeVersion;
    }

    public void setCoinChangeVersion(String coinChangeVersion) {
        this.coinChangeVersion = coinChangeVersion;
    }

    /**
     * Like every accessor in this class, it is not used on writes: the cursor reads the field
     * itself.
     */
    public String getBillValidatorVersion() {
        return billValidatorVersion;
    }

    public void setBillValidatorVersion(String billValidatorVersion) {
        this.billValidatorVersion = billValidatorVersion;
    }
}
