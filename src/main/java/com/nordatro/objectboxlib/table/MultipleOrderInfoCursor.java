/*
 * Writes MultipleOrderInfo objects into an ObjectBox store through a native cursor handle.
 * MultipleOrderInfo_ registers the nested Factory as the cursor factory, and the store calls
 * createCursor with a transaction and a native handle. put reads the entity's package-private
 * fields directly and sends each value with its property id in two collect calls. The calls must
 * run in order, FIRST and then COMPLETE. The id the store returns is written back into the entity.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class MultipleOrderInfoCursor extends Cursor<MultipleOrderInfo> {
    
    private final static MultipleOrderInfo_.MultipleOrderInfoIdGetter ID_GETTER = MultipleOrderInfo_.__ID_GETTER;
    
    /**
     * These are property ids read from MultipleOrderInfo_ once, at class load. Each value put
     * passes to the native side goes next to one of these ids, which names the column it fills.
     */
    private final static int __ID_goodsCode = MultipleOrderInfo_.goodsCode.id;
    private final static int __ID_goodsName = MultipleOrderInfo_.goodsName.id;
    private final static int __ID_goodsSpecification = MultipleOrderInfo_.goodsSpecification.id;
    private final static int __ID_goodsDescribe = MultipleOrderInfo_.goodsDescribe.id;
    private final static int __ID_goodsNumber = MultipleOrderInfo_.goodsNumber.id;
    private final static int __ID_goodsImageNetPath = MultipleOrderInfo_.goodsImageNetPath.id;
    private final static int __ID_goodsItemPrice = MultipleOrderInfo_.goodsItemPrice.id;
    private final static int __ID_shipAisleNum = MultipleOrderInfo_.shipAisleNum.id;
    
    /**
     * The MultipleOrderInfo_ instance given to the base class is the same metadata that supplies
     * the ids above.
     */
    public MultipleOrderInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MultipleOrderInfo_.__INSTANCE, boxStore);
    }
    
    @Override
    public final long getId(MultipleOrderInfo entity) {
        // A null id comes back as 0, by way of the shared getter in MultipleOrderInfo_.
        return ID_GETTER.getId(entity);
    }
    
    /**
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(MultipleOrderInfo entity) {
        String goodsCode = entity.goodsCode;
        // A property id of 0 marks a slot as unused, so a null string is left out of the record
        // rather than written. Every string below follows the same pattern.
        int __id1 = goodsCode != null ? __ID_goodsCode : 0;
        String goodsName = entity.goodsName;
        int __id2 = goodsName != null ? __ID_goodsName : 0;
        String goodsSpecification = entity.goodsSpecification;
        int __id3 = goodsSpecification != null ? __ID_goodsSpecification : 0;
        String goodsDescribe = entity.goodsDescribe;
        int __id4 = goodsDescribe != null ? __ID_goodsDescribe : 0;
        
        // Starts the put with four of the strings, since the final call has room for only three.
        // The key here is 0, because only the COMPLETE call carries the real one.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, goodsCode, __id2, goodsName, __id3, goodsSpecification, __id4, goodsDescribe);
        
        Long id = entity.id;
        String goodsImageNetPath = entity.goodsImageNetPath;
        int __id7 = goodsImageNetPath != null ? __ID_goodsImageNetPath : 0;
        String shipAisleNum = entity.shipAisleNum;
        int __id8 = shipAisleNum != null ? __ID_shipAisleNum : 0;
        long goodsNumber = entity.goodsNumber;
        
        // A null id becomes 0, which the store treats as a new object and answers with a fresh id;
        // an id of 7 overwrites object 7. goodsNumber and goodsItemPrice always pass their
        // property ids, so a value of 0 is stored rather than skipped. The zero pairs between them
        // fill slots this entity does not use.
        long pk = collect313311(cursor, id != null ? id : 0, PUT_FLAG_COMPLETE,
                __id7, goodsImageNetPath,
                __id8, shipAisleNum, 0, null, 0, null, __ID_goodsNumber, goodsNumber, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __ID_goodsItemPrice, entity.goodsItemPrice);
        // Writing the id back means a second put of the same object updates it instead of
        // inserting a copy.
        entity.id = pk;
        return pk;
    }
    
    static final class Factory implements CursorFactory<MultipleOrderInfo> {
        @Override
        public Cursor<MultipleOrderInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // The store owns the native handle passed in here; this class only wraps it.
            return new MultipleOrderInfoCursor(tx, cursor, boxStore);
        }
    }
}
