/*
 * Writes AisleConfigInfo objects into the ObjectBox store field by field. put hands the fields to
 * the native cursor in four chained collect calls, each with a fixed number of typed slots. Two
 * calls carry four strings each; a third carries the last two strings plus the long, int and
 * double values; the last carries the remaining int and boolean values and the id. Property ids
 * come from AisleConfigInfo_, and the Factory lets the store create one cursor per transaction.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "AisleConfigInfo".
 */
public final class AisleConfigInfoCursor extends Cursor<AisleConfigInfo> {
    private final static AisleConfigInfo_.AisleConfigInfoIdGetter ID_GETTER = AisleConfigInfo_.__ID_GETTER;

    /**
     * Read from AisleConfigInfo_ once, when the class loads, so put does not look them up for
     * every row.
     */
    private final static int __ID_cabinetNum = AisleConfigInfo_.cabinetNum.id;
    private final static int __ID_aisleNum = AisleConfigInfo_.aisleNum.id;
    private final static int __ID_aisleVariety = AisleConfigInfo_.aisleVariety.id;
    private final static int __ID_motorNum = AisleConfigInfo_.motorNum.id;
    private final static int __ID_aislePrice = AisleConfigInfo_.aislePrice.id;
    private final static int __ID_aisleCapacity = AisleConfigInfo_.aisleCapacity.id;
    private final static int __ID_aisleThreshold = AisleConfigInfo_.aisleThreshold.id;
    private final static int __ID_aisleRepertory = AisleConfigInfo_.aisleRepertory.id;
    private final static int __ID_aisleIsForbid = AisleConfigInfo_.aisleIsForbid.id;
    private final static int __ID_goodsName = AisleConfigInfo_.goodsName.id;
    private final static int __ID_goodsCode = AisleConfigInfo_.goodsCode.id;
    private final static int __ID_goodsDescribe = AisleConfigInfo_.goodsDescribe.id;
    private final static int __ID_goodsSpecification = AisleConfigInfo_.goodsSpecification.id;
    private final static int __ID_goodsImageNetPath = AisleConfigInfo_.goodsImageNetPath.id;
    private final static int __ID_goodsVariety = AisleConfigInfo_.goodsVariety.id;
    private final static int __ID_goodsPriority = AisleConfigInfo_.goodsPriority.id;
    private final static int __ID_disableTime = AisleConfigInfo_.disableTime.id;
    private final static int __ID_edibleMode = AisleConfigInfo_.edibleMode.id;
    private final static int __ID_ageLimit = AisleConfigInfo_.ageLimit.id;
    private final static int __ID_isFillState = AisleConfigInfo_.isFillState.id;

    /**
     * Returns 0 for an entity whose id is null, through the shared IdGetter.
     */
    @Override
    public final long getId(AisleConfigInfo entity) {
        return ID_GETTER.getId(entity);
    }

    public AisleConfigInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AisleConfigInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(AisleConfigInfo entity) {
        String aisleNum = entity.aisleNum;
        // A null string passes 0 instead of its property id, so that slot is skipped and the
        // property is left unset rather than written.
        int __id3 = aisleNum != null ? __ID_aisleNum : 0;
        String goodsName = entity.goodsName;
        int __id11 = goodsName != null ? __ID_goodsName : 0;
        String goodsCode = entity.goodsCode;
        int __id12 = goodsCode != null ? __ID_goodsCode : 0;
        String goodsDescribe = entity.goodsDescribe;
        int __id13 = goodsDescribe != null ? __ID_goodsDescribe : 0;
        // Flag 1 marks the first of the chained calls for this object; the key 0 is ignored until
        // the final call.
        collect400000(cursor, 0, 1, __id3, aisleNum, __id11, goodsName, __id12, goodsCode, __id13, goodsDescribe);

        String goodsSpecification = entity.goodsSpecification;
        int __id14 = goodsSpecification != null ? __ID_goodsSpecification : 0;
        String goodsImageNetPath = entity.goodsImageNetPath;
        int __id15 = goodsImageNetPath != null ? __ID_goodsImageNetPath : 0;
        String goodsVariety = entity.goodsVariety;
        int __id16 = goodsVariety != null ? __ID_goodsVariety : 0;
        String goodsPriority = entity.goodsPriority;
        int __id17 = goodsPriority != null ? __ID_goodsPriority : 0;
        // Flag 0 marks a middle call that only adds values.
        collect400000(cursor, 0, 0, __id14, goodsSpecification, __id15, goodsImageNetPath, __id16, goodsVariety, __id17, goodsPriority);

        String disableTime = entity.disableTime;
        int __id18 = disableTime != null ? __ID_disableTime : 0;
        String edibleMode = entity.edibleMode;
        int __id19 = edibleMode != null ? __ID_edibleMode : 0;
        // The third string slot and the byte-array slot stay empty with id 0. cabinetNum,
        // aisleVariety and motorNum fill the three long slots, and capacity, threshold and
        // repertory fill the three int slots. The float slot is empty, and aislePrice takes the
        // double slot.
        collect313311(cursor, 0, 0,
                __id18, disableTime, __id19, edibleMode, 0, null, 0, null,
                __ID_cabinetNum, entity.cabinetNum, __ID_aisleVariety, entity.aisleVariety, __ID_motorNum, entity.motorNum, __ID_aisleCapacity, entity.aisleCapacity, __ID_aisleThreshold, entity.aisleThreshold, __ID_aisleRepertory, entity.aisleRepertory,
                0, 0, __ID_aislePrice, entity.aislePrice);

        Long id = entity.id;
        // Flag 2 completes the object. The key passed is the existing id, or 0 for a new row, and
        // the call returns the id the store used; for example, a new entity with a null id passes
        // 0 and may get back 5. isFillState is sent as 1 or 0, and the fourth long slot is unused.
        long __assignedId = collect004000(cursor, id != null ? id : 0, 2,
                __ID_aisleIsForbid, entity.aisleIsForbid, __ID_ageLimit, entity.ageLimit, __ID_isFillState, entity.isFillState ? 1 : 0, 0, 0);
        // Writing the id back means a later put of the same object updates its row instead of
        // inserting another.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Held as AisleConfigInfo_.__CURSOR_FACTORY; the store calls it to wrap a transaction's native
     * cursor pointer.
     */
    static final class Factory implements CursorFactory<AisleConfigInfo> {
        @Override
        public Cursor<AisleConfigInfo> createCursor(Transaction tx, long cursorPtr, BoxStore boxStore) {
            return new AisleConfigInfoCursor(tx, cursorPtr, boxStore);
        }
    }
}
