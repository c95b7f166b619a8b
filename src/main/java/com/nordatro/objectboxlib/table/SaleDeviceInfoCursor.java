/*
 * Writes SaleDeviceInfo objects into an ObjectBox store. put splits the entity into a chain of
 * native collect calls: six calls carrying up to four string properties each, then one call
 * carrying the two numeric properties and the id, with PUT_FLAG_FIRST opening the chain and
 * PUT_FLAG_COMPLETE closing it. Property ids are read once from SaleDeviceInfo_ into static fields
 * so each put reuses them. The nested Factory is how the store obtains a cursor bound to a
 * transaction.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class SaleDeviceInfoCursor extends Cursor<SaleDeviceInfo> {
    /**
     * Shared with SaleDeviceInfo_, so getId here and the entity info report the same value, 0 for
     * an object never put.
     */
    private final static SaleDeviceInfo_.SaleDeviceInfoIdGetter ID_GETTER = SaleDeviceInfo_.__ID_GETTER;

    /**
     * Property ids copied once when the class loads; in the collect calls a property id of 0 marks
     * a slot that carries nothing.
     */
    private final static int __ID_cabinetId = SaleDeviceInfo_.cabinetId.id;
    private final static int __ID_coinChangerFeatureLevel = SaleDeviceInfo_.coinChangerFeatureLevel.id;
    private final static int __ID_coinChangerCurrencyCode = SaleDeviceInfo_.coinChangerCurrencyCode.id;
    private final static int __ID_coinChangerManufacturerCode = SaleDeviceInfo_.coinChangerManufacturerCode.id;
    private final static int __ID_coinChangerSerialNumber = SaleDeviceInfo_.coinChangerSerialNumber.id;
    private final static int __ID_coinChangerModel = SaleDeviceInfo_.coinChangerModel.id;
    private final static int __ID_coinChangerTubesInfo = SaleDeviceInfo_.coinChangerTubesInfo.id;
    private final static int __ID_billValidatorFeatureLevel = SaleDeviceInfo_.billValidatorFeatureLevel.id;
    private final static int __ID_billValidatorCurrencyCode = SaleDeviceInfo_.billValidatorCurrencyCode.id;
    private final static int __ID_billValidatorManufacturerCode = SaleDeviceInfo_.billValidatorManufacturerCode.id;
    private final static int __ID_billValidatorSerialNumber = SaleDeviceInfo_.billValidatorSerialNumber.id;
    private final static int __ID_billValidatorModel = SaleDeviceInfo_.billValidatorModel.id;
    private final static int __ID_billValidatorBillCountInfo = SaleDeviceInfo_.billValidatorBillCountInfo.id;
    private final static int __ID_cashlessFeatureLevel = SaleDeviceInfo_.cashlessFeatureLevel.id;
    private final static int __ID_cashlessCurrencyCode = SaleDeviceInfo_.cashlessCurrencyCode.id;
    private final static int __ID_cashlessManufacturerCode = SaleDeviceInfo_.cashlessManufacturerCode.id;
    private final static int __ID_cashlessSerialNumber = SaleDeviceInfo_.cashlessSerialNumber.id;
    private final static int __ID_cashlessModel = SaleDeviceInfo_.cashlessModel.id;
    private final static int __ID_cashlessStateInfo = SaleDeviceInfo_.cashlessStateInfo.id;
    private final static int __ID_driveAddress = SaleDeviceInfo_.driveAddress.id;
    private final static int __ID_driveVersionValue = SaleDeviceInfo_.driveVersionValue.id;
    private final static int __ID_controlVersionValue = SaleDeviceInfo_.controlVersionValue.id;
    private final static int __ID_coldVersionValue = SaleDeviceInfo_.coldVersionValue.id;
    private final static int __ID_liftVersionValue = SaleDeviceInfo_.liftVersionValue.id;
    private final static int __ID_coinChangeVersion = SaleDeviceInfo_.coinChangeVersion.id;
    private final static int __ID_billValidatorVersion = SaleDeviceInfo_.billValidatorVersion.id;

    /**
     * cursor is the native handle opened inside tx; the superclass keeps it as the cursor field
     * that put passes to every collect call.
     */
    public SaleDeviceInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SaleDeviceInfo_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SaleDeviceInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Returns the id the store kept or assigned and also writes it into entity.id; it has to run
     * inside a write transaction.
     */
    @Override
    public long put(SaleDeviceInfo entity) {
        String coinChangerFeatureLevel = entity.coinChangerFeatureLevel;
        // A null string sends property id 0, so its slot is skipped and the property stays unset
        // instead of being stored.
        int __id2 = coinChangerFeatureLevel != null ? __ID_coinChangerFeatureLevel : 0;
        String coinChangerCurrencyCode = entity.coinChangerCurrencyCode;
        int __id3 = coinChangerCurrencyCode != null ? __ID_coinChangerCurrencyCode : 0;
        String coinChangerManufacturerCode = entity.coinChangerManufacturerCode;
        int __id4 = coinChangerManufacturerCode != null ? __ID_coinChangerManufacturerCode : 0;
        String coinChangerSerialNumber = entity.coinChangerSerialNumber;
        int __id5 = coinChangerSerialNumber != null ? __ID_coinChangerSerialNumber : 0;

        // PUT_FLAG_FIRST starts a new object, and the id argument is 0 because only the final call
        // supplies the real id. For example, if only coinChangerSerialNumber is null, this call
        // sends three property ids and 0 in the fourth slot.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, coinChangerFeatureLevel, __id3, coinChangerCurrencyCode, __id4, coinChangerManufacturerCode, __id5,coinChangerSerialNumber);

        String coinChangerModel = entity.coinChangerModel;
        int __id6 = coinChangerModel != null ? __ID_coinChangerModel : 0;
        String coinChangerTubesInfo = entity.coinChangerTubesInfo;
        int __id7 = coinChangerTubesInfo != null ? __ID_coinChangerTubesInfo : 0;
        String billValidatorFeatureLevel = entity.billValidatorFeatureLevel;
        int __id8 = billValidatorFeatureLevel != null ? __ID_billValidatorFeatureLevel : 0;
        String billValidatorCurrencyCode = entity.billValidatorCurrencyCode;
        int __id9 = billValidatorCurrencyCode != null ? __ID_billValidatorCurrencyCode : 0;

        // Middle calls pass flags 0 to continue the same object; each value travels paired with
        // its own property id, so it lands in the property named beside it.
        collect400000(cursor, 0, 0, __id6, coinChangerModel, __id7, coinChangerTubesInfo, __id8, billValidatorFeatureLevel, __id9,billValidatorCurrencyCode);

        String billValidatorManufacturerCode = entity.billValidatorManufacturerCode;
        int __id10 = billValidatorManufacturerCode != null ? __ID_billValidatorManufacturerCode : 0;
        String billValidatorSerialNumber = entity.billValidatorSerialNumber;
        int __id11 = billValidatorSerialNumber != null ? __ID_billValidatorSerialNumber : 0;
        String billValidatorModel = entity.billValidatorModel;
        int __id12 = billValidatorModel != null ? __ID_billValidatorModel : 0;
        String billValidatorBillCountInfo = entity.billValidatorBillCountInfo;
        int __id13 = billValidatorBillCountInfo != null ? __ID_billValidatorBillCountInfo : 0;

        // Strings go four per call, which is why the 24 string fields need six calls in all.
        collect400000(cursor, 0, 0, __id10, billValidatorManufacturerCode, __id11, billValidatorSerialNumber, __id12, billValidatorModel, __id13,billValidatorBillCountInfo);

        String cashlessFeatureLevel = entity.cashlessFeatureLevel;
        int __id14 = cashlessFeatureLevel != null ? __ID_cashlessFeatureLevel : 0;
        String cashlessCurrencyCode = entity.cashlessCurrencyCode;
        int __id15 = cashlessCurrencyCode != null ? __ID_cashlessCurrencyCode : 0;
        String cashlessManufacturerCode = entity.cashlessManufacturerCode;
        int __id16 = cashlessManufacturerCode != null ? __ID_cashlessManufacturerCode : 0;
        String cashlessSerialNumber = entity.cashlessSerialNumber;
        int __id17 = cashlessSerialNumber != null ? __ID_cashlessSerialNumber : 0;

        collect400000(cursor, 0, 0, __id14, cashlessFeatureLevel, __id15, cashlessCurrencyCode, __id16, cashlessManufacturerCode, __id17,cashlessSerialNumber);

        String cashlessModel = entity.cashlessModel;
        int __id18 = cashlessModel != null ? __ID_cashlessModel : 0;
        String cashlessStateInfo = entity.cashlessStateInfo;
        int __id19 = cashlessStateInfo != null ? __ID_cashlessStateInfo : 0;
        String driveVersionValue = entity.driveVersionValue;
        int __id20 = driveVersionValue != null ? __ID_driveVersionValue : 0;
        String controlVersionValue = entity.controlVersionValue;
        int __id21 = controlVersionValue != null ? __ID_controlVersionValue : 0;

        collect400000(cursor, 0, 0, __id18, cashlessModel, __id19, cashlessStateInfo, __id20, driveVersionValue, __id21,controlVersionValue);

        String coldVersionValue = entity.coldVersionValue;
        int __id22 = coldVersionValue != null ? __ID_coldVersionValue : 0;
        String liftVersionValue = entity.liftVersionValue;
        int __id23 = liftVersionValue != null ? __ID_liftVersionValue : 0;
        String coinChangeVersion = entity.coinChangeVersion;
        int __id24 = coinChangeVersion != null ? __ID_coinChangeVersion : 0;
        String billValidatorVersion = entity.billValidatorVersion;
        int __id25 = billValidatorVersion != null ? __ID_billValidatorVersion : 0;

        // The last string batch still uses flag 0, because the numeric call below must be the one
        // that closes the object.
        collect400000(cursor, 0, 0, __id22, coldVersionValue, __id23, liftVersionValue, __id24, coinChangeVersion, __id25,billValidatorVersion);


        // A null id becomes 0, which asks the store for a new id; any other value targets the
        // object stored under that id.
        Long id = entity.id;
        // PUT_FLAG_COMPLETE ends the chain started by PUT_FLAG_FIRST and returns the object's id.
        // The two trailing long slots pass property id 0 and value 0, so they store nothing, and
        // driveAddress widens from int to long here.
        long __insertedId = collect004000(cursor, id != null ? id : 0, PUT_FLAG_COMPLETE,
                __ID_cabinetId, entity.cabinetId,__ID_driveAddress, entity.driveAddress,
                0, 0,
                0, 0);

        // Writing the id back means a second put of the same object updates that record instead of
        // inserting another one.
        entity.id = __insertedId;
        return __insertedId;
    }
    @Internal
    static final class Factory implements CursorFactory<SaleDeviceInfo> {
        @Override
        public Cursor<SaleDeviceInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SaleDeviceInfoCursor(tx, cursor, boxStore);
        }
    }
}
