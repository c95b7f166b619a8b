/*
 * Robolectric tests that run each table operation class against the store held by the
 * ObjectBoxManager singleton, and pin down the query rules the app relies on: case matching,
 * result order, paging, id assignment and what happens once the store files are deleted. Each test
 * builds its own operation object from the application context, saves rows made by the static
 * factories at the bottom, then asserts on what the queries return. The manager is shared across
 * the whole process, so the store is wiped both before and after every test. Tests therefore must
 * not rely on run order or on rows left behind by another test.
 */
package com.nordatro.objectboxlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nordatro.objectboxlib.operation.AdTacticsInfoOperation;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.operation.CashTransOrderOperation;
import com.nordatro.objectboxlib.operation.MultipleOrderInfoOperation;
import com.nordatro.objectboxlib.operation.OrderInfoOperation;
import com.nordatro.objectboxlib.table.AdTacticsInfo;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.objectboxlib.table.CashTransOrderSaveInfo;
import com.nordatro.objectboxlib.table.MultipleOrderInfo;
import com.nordatro.objectboxlib.table.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.objectbox.BoxStore;

/**
 * The store rules the jobs rest on, through the store as the app opens it (ObjectBoxManager) and
 * the operation classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectBoxManagerTest {

    private Context context;

    @Before
    public void openContext() {
        // The context must be set before dropStore runs, because the manager singleton is fetched
        // through it.
        context = RuntimeEnvironment.getApplication();
        // Running the @After cleanup here as well removes any store left open by earlier tests, so
        // the first test also starts empty.
        dropStore();
    }

    @After
    public void dropStore() {
        // The manager is a process-wide singleton: drop its store so each test opens an empty one.
        BoxStore store = ObjectBoxManager.getInstance(context).getBoxStore();
        // A null store means there is nothing to delete, so deleteAllTableFile is only ever given
        // a non-null store.
        if (store != null) {
            ObjectBoxManager.deleteAllTableFile(store);
        }
    }

    @Test
    public void aisleStatesKeepTheirOwnIdsAndAreFoundByCabinetStateAndAisle() {
        AisleStateInfoOperation op = new AisleStateInfoOperation(context);
        // The rows are saved with explicit ids 3, 2, 1, but cabinet 1 comes back as A1 then A2, so
        // results do not follow saving order.
        op.saveAllAisleStateInfo(Arrays.asList(state(3, 2, "B1", 2), state(2, 1, "A2", 2), state(1, 1, "A1", 0)));

        // B1 is left out because it belongs to cabinet 2; cabinet 1 holds only ids 1 and 2.
        assertEquals(Arrays.asList("A1", "A2"), aisles(op.queryAllAisleStateInfoWithCabinetId(1)));
        // B1 also has state 2 but is excluded, so the error-state query filters on the cabinet and
        // the state together.
        assertEquals(Arrays.asList("A2"), aisles(op.queryAllAisleStateInfoWithErrorState(1, 2)));
        // Asking for "b1" finds the stored "B1", so lookup by aisle number ignores case.
        assertEquals(2, op.queryAisleStateInfoWithAisleNum("b1").getAisleState());

        // the same id again replaces the stored state
        op.saveSingleAisleStateInfo(state(2, 1, "A2", 0));
        // The count stays at 3, not 4. A2's state is now 0, so the state-2 query for cabinet 1
        // below is empty.
        assertEquals(3, op.queryAllAisleStateInfo().size());
        assertTrue(op.queryAllAisleStateInfoWithErrorState(1, 2).isEmpty());
    }

    @Test
    public void orderDeleteByTransactionIdIsCaseSensitiveAndTakesOne() {
        OrderInfoOperation op = new OrderInfoOperation(context);
        op.saveOrderInfo(order("T1", "a"));
        op.saveOrderInfo(order("t1", "b"));
        op.saveOrderInfo(order("T1", "c"));

        // "T1" is stored twice (data a and c) and "t1" once; deleting "X" matches nothing and must
        // leave all rows in place.
        op.deleteOrderInfoWithTransId("T1");
        op.deleteOrderInfoWithTransId("X");

        // one of the two "T1" orders is gone, "t1" is untouched
        assertEquals(2, op.queryAllOrderInfo().size());
        // One "T1" order survives, but the test does not pin down whether it is a or c.
        assertNotNull(op.queryOrderInfoWithTransId("T1"));
        // "t1" still returns "b", so both the delete and the query match the transaction id with
        // exact case.
        assertEquals("b", op.queryOrderInfoWithTransId("t1").getOrderData());
    }

    @Test
    public void transactionRecordsPageInSavingOrderAndIdsAreNotReused() {
        CashTransOrderOperation op = new CashTransOrderOperation(context);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            CashTransOrderSaveInfo info = new CashTransOrderSaveInfo();
            info.setTransactionId("c" + i);
            op.saveCashTransOrderInfo(info);
            // The id is read back after saving, so saving writes the assigned id into the passed
            // object.
            ids.add(info.getId());
        }

        assertEquals(5, op.queryAllCashTransOrderCount());
        // Arguments 1 and 2 give c1 then c2, so the first argument skips records in saving order;
        // only the first two entries are checked.
        List<CashTransOrderSaveInfo> page = op.queryCashTransOrderInfoWithMaxNum(1, 2);
        assertEquals("c1", page.get(0).getTransactionId());
        assertEquals("c2", page.get(1).getTransactionId());

        // Removing c0 and c4 by id takes the count from 5 to 3.
        op.deleteCashTransOrderInfoWithId(new long[]{ids.get(0), ids.get(4)});
        assertEquals(3, op.queryAllCashTransOrderCount());
        CashTransOrderSaveInfo next = new CashTransOrderSaveInfo();
        op.saveCashTransOrderInfo(next);
        // The new id is above c4's, even though c4 was deleted, so the highest id is not handed
        // out again.
        assertTrue(next.getId() > ids.get(4));
    }

    @Test
    public void fullAislesComeAfterTheOthersWhichAreSortedByStock() {
        AisleConfigInfoOperation op = new AisleConfigInfoOperation(context);
        // All four rows are in cabinet 1: F7 and F2 are full with stock 10, N3 has stock 3 and N1
        // has stock 1.
        op.saveAllAisleConfigInfo(Arrays.asList(aisle(7, "F7", 10, true), aisle(4, "N3", 3, false),
                aisle(2, "F2", 10, true), aisle(5, "N1", 1, false)));

        // The non-full aisles come first by rising stock (1, then 3), then the full ones; F2
        // precedes F7 although both have stock 10.
        assertEquals(Arrays.asList("N1", "N3", "F2", "F7"), configAisles(op.queryAisleConfigInfoSortByRepertory(1)));
        // Only the true result is asserted, for a cabinet where two aisles are not full.
        assertTrue(op.checkIsNeedRepertoryOperation());
    }

    @Test
    public void cartRowsGoByExactAisleOrByPosition() {
        MultipleOrderInfoOperation op = new MultipleOrderInfoOperation(context);
        for (String aisle : new String[]{"A1", "a1", "B2"}) {
            MultipleOrderInfo info = new MultipleOrderInfo();
            info.setShipAisleNum(aisle);
            op.saveSingleMultiOrderInfo(info);
        }
        // "b2" finds "B2", so this lookup ignores case, unlike the delete by aisle below.
        assertNotNull(op.queryMultipleOrderInfoWithAisle("b2"));

        // This removes only the exact-case "A1" row; "a1" stays.
        op.deleteMultipleOrderInfoWithAisle("A1");
        // With a1 and B2 left, deleting position 1 removes B2, as the single remaining "a1" below
        // shows.
        op.deleteMultipleOrderInfoWithPosition(1);

        List<MultipleOrderInfo> left = op.queryAllMultipleOrderInfo();
        assertEquals(1, left.size());
        assertEquals("a1", left.get(0).getShipAisleNum());
    }

    @Test
    public void emptyAndDeletedStoresReturnNothing() {
        AdTacticsInfoOperation op = new AdTacticsInfoOperation(context);
        // A freshly opened store gives an empty list, not null.
        assertTrue(op.queryAllAdTacticsInfo().isEmpty());
        List<AdTacticsInfo> tactics = new ArrayList<>();
        for (String id : new String[]{"3", "1", "2"}) {
            AdTacticsInfo info = new AdTacticsInfo();
            info.setTacticsId(id);
            tactics.add(info);
        }
        op.saveAllAdTacticsInfo(tactics);
        // "3" comes back first, so the list keeps saving order rather than sorting by tactics id.
        assertEquals("3", op.queryAllAdTacticsInfo().get(0).getTacticsId());

        // After the files are deleted, operations on the old store give null; a new one opens empty.
        ObjectBoxManager.deleteAllTableFile(ObjectBoxManager.getInstance(context).getBoxStore());
        // Code that keeps an operation object across a file delete must handle null, not only an
        // empty list.
        assertNull(op.queryAllAdTacticsInfo());
        // The three tactics saved above are gone from the newly opened store.
        assertTrue(new AdTacticsInfoOperation(context).queryAllAdTacticsInfo().isEmpty());
    }

    /**
     * Sets an explicit id, so saving a row with the same id again replaces the stored row instead
     * of adding one.
     */
    private static AisleStateInfo state(long id, long cabinet, String aisle, int state) {
        AisleStateInfo info = new AisleStateInfo();
        info.setId(id);
        info.setCabinetId(cabinet);
        info.setAisleNum(aisle);
        info.setAisleState(state);
        return info;
    }

    /**
     * Keeps the list order, so the assertions check order as well as membership.
     */
    private static List<String> aisles(List<AisleStateInfo> list) {
        List<String> aisles = new ArrayList<>();
        for (AisleStateInfo info : list) {
            aisles.add(info.getAisleNum());
        }
        return aisles;
    }

    private static OrderInfo order(String transNum, String data) {
        OrderInfo info = new OrderInfo();
        info.setOrderTransNum(transNum);
        info.setOrderData(data);
        return info;
    }

    /**
     * Every config row goes into cabinet 1, the cabinet the sort query asks for.
     */
    private static AisleConfigInfo aisle(long id, String aisle, int stock, boolean full) {
        AisleConfigInfo info = new AisleConfigInfo();
        info.setId(id);
        info.setCabinetNum(1);
        info.setAisleNum(aisle);
        info.setAisleRepertory(stock);
        info.setFillState(full);
        return info;
    }

    private static List<String> configAisles(List<AisleConfigInfo> list) {
        List<String> aisles = new ArrayList<>();
        for (AisleConfigInfo info : list) {
            aisles.add(info.getAisleNum());
        }
        return aisles;
    }
}
