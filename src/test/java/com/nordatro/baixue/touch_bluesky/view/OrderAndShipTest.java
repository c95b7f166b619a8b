package com.nordatro.baixue.touch_bluesky.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.nordatro.baixue.touch_bluesky.TestSupport.dialog;
import static com.nordatro.baixue.touch_bluesky.TestSupport.find;
import static com.nordatro.baixue.touch_bluesky.TestSupport.post;
import static com.nordatro.baixue.touch_bluesky.TestSupport.runInStep;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.MainActivity;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.TestSupport;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.OrderItemInfo;
import com.nordatro.baixue.touch_bluesky.service.SerialDataService;
import com.nordatro.baixue.touch_bluesky.service.VtkReaderService;
import com.nordatro.baixue.touch_bluesky.service.WebSocketService;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.operation.OrderInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.OrderInfo;
import com.nordatro.serialport.SerialDeviceRegistry;
import com.nordatro.serialport.VendingBoard;
import com.nordatro.serialport.VtkReader;
import com.nordatro.stubserver.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A buyer's order from the goods list to the vend: the order dialog takes the payment, MainActivity
 * picks the aisle on event_ship_order, the ship dialog vends on the vending board stand-in, saves
 * the stock and uploads polymeric_order to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
// The machine's portrait screen: the goods list gets room below the ads.
@Config(qualifiers = "w1080dp-h1920dp-port-mdpi")
public class OrderAndShipTest {
    private static final String MACHINE_NUM = "VM2026000001";

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private ServiceController<SerialDataService> serial;
    private ServiceController<WebSocketService> socket;
    private ServiceController<VtkReaderService> reader;
    private ActivityController<MainActivity> main;
    private VendingBoard board;
    /**
     * Number of goods placed in the pick-up port before the board signs in; 0 by default, and only
     * the pick-up test sets it before start().
     */
    private int goodsLeftInPort;
    /**
     * Every EventMsg posted on the default EventBus during the test. POSTING delivers on the
     * poster's thread, which may be a service thread, so a copy-on-write list lets event() iterate
     * while posts still arrive.
     */
    private final List<EventMsg> events = new CopyOnWriteArrayList<>();

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMsg(EventMsg msg) {
        events.add(msg);
    }

    @Before
    public void setUp() throws Exception {
        // Clears the tap filter so that the first tap of this test is not measured against a tap
        // from an earlier test.
        TestSupport.resetTapFilter();
        // Registered before any service starts, so events posted during start-up are captured too;
        // tearDown unregisters first.
        EventBus.getDefault().register(this);
        // Storage is marked mounted before any of the FileUtil saves below run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.saveMachineNum(MACHINE_NUM);
        // The aisles as LoadActivity saves the server's aisle config, with stock filled.
        List<AisleConfigInfo> aisles = Arrays.asList(aisle("110", "101", "Cola", 2.5, 5),
                aisle("111", "101", "Cola", 2.5, 5), aisle("112", "102", "Water", 1.5, 3));
        // The stock set here is what later asserts count down from: one Cola vend leaves 4 in its
        // aisle, and one Water vend leaves 2.
        TestSupport.saveAisles(context, aisles);
        FileUtil.saveAdControlMode(context, "close", "close", "close");
        // Ports 80 and 6565 are shared with other test runs on this machine: wait for them.
        for (long until = System.currentTimeMillis() + 180000; server == null; Thread.sleep(1000)) {
            try {
                new ServerSocket(6565, 1, InetAddress.getByName("127.0.0.1")).close();
                server = BackendServer.start(new File(BackendServer.DEFAULT_DATA_FILE));
            } catch (BindException e) {
                if (System.currentTimeMillis() > until) {
                    throw e;
                }
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (main != null) {
            // The activity goes down before the services. main is still null if a test failed
            // before start() built it, and the same holds for the other controllers.
            main.pause().stop().destroy();
        }
        if (serial != null) {
            serial.destroy();
        }
        if (socket != null) {
            socket.destroy();
            // The client closes on the main looper and lets go of its instance, which the next
            // test's service would otherwise find half-open.
            runInStep(() -> server.getConnectedMachines().isEmpty(), 10);
        }
        if (reader != null) {
            reader.destroy();
        }
        if (server != null) {
            server.stop();
        }
        // Deletes all ObjectBox table files, so the orders and aisles saved in this test are gone
        // before the next setUp saves its own.
        ObjectBoxManager.deleteAllTableFile(ObjectBoxManager.getInstance(context).getBoxStore());
    }

    @Test
    public void cashPaymentVendsAndUploadsTheOrderWithTheChange() throws Exception {
        // Payments 90 and 82 are both offered. The asserts below require the low-change hint and
        // no QR parts, and the sale goes through the cash confirm.
        FileUtil.saveSelectPayment(context, Arrays.asList(90, 82));
        // Receipts on, and the relay lock (the change compartment) under the app's control.
        FileUtil.saveTicketFunctionState(context, "open");
        FileUtil.saveAdvanceSetValue(context, "close", "close", "close", "close", "open", "close", "close");
        start();
        // Amounts are in hundredths: 300 shows as 3.00 on the balance, and 3.00 paid for a 2.50
        // item gives the 0.50 change_money checked in the upload.
        board.setInsertedMoney(300, 0);

        OrderInfoDialog order = buy("Cola");
        assertEquals("low-change hint", View.VISIBLE, order.findViewById(R.id.order_correct_change_hint).getVisibility());
        assertTrue("no QR parts for cash", !order.findViewById(R.id.qrcode_payment_name).isShown());
        TextView balance = order.findViewById(R.id.order_balance_content);
        assertTrue("balance polled", runInStep(() -> balance.getText().toString().endsWith("3.00"), 10));
        tap(order.findViewById(R.id.cash_confirm_layout));

        JSONObject upload = awaitVendAndUpload();
        assertEquals("90", upload.getString("pay_style"));
        assertEquals("2.50", upload.getString("trade_money"));
        assertEquals("3.00", upload.getString("real_money"));
        assertEquals("0.50", upload.getString("change_money"));
        JSONObject item = JSON.parseArray(upload.getString("order")).getJSONObject(0);
        assertEquals("22", item.getString("shipment_result"));
        // The app chooses between aisles 110 and 111 for Cola, so the aisle is read from the
        // upload. Whichever it was drops from 5 to 4 and is the only aisle shipped.
        String aisle = item.getString("duct_num");
        assertEquals(4, new AisleConfigInfoOperation(context).queryAssignAisleConfigInfoWithAisleNum(aisle).getAisleRepertory());
        assertShipped(aisle);
        // The paid order is removed once shipped, and the order dialog closes with the ship dialog.
        assertNull(new OrderInfoOperation(context).queryOrderInfoWithTransId(upload.getString("transaction_num")));
        assertTrue(runInStep(() -> !order.isShowing(), 5));
        // The print event carries the same order JSON as the upload. The relay event is expected
        // because relay lock control was saved as open above.
        assertEquals(upload.getString("order"), event("event_notify_print_ticket"));
        assertEquals("lock_open", event("event_notify_relay_lock_open"));
    }

    @Test
    public void freeSaleOfAnAisleKeyedInOnTheBoardVendsWithoutMoney() throws Exception {
        FileUtil.saveSelectPayment(context, Arrays.asList(90));
        FileUtil.saveFreeSaleMode(context, "open");
        start();

        // The buyer keys in aisle 112 on the machine's keypad; the board's poll frame carries it.
        board.keyInAisle(1, 12);
        assertTrue("order dialog", runInStep(() -> dialog(OrderInfoDialog.class) != null, 10));
        // Once the dialog is open, the keypad value is set back to 0, 0, so the board's later poll
        // frames carry no aisle.
        board.keyInAisle(0, 0);
        OrderInfoDialog order = dialog(OrderInfoDialog.class);
        assertEquals("Water", ((TextView) order.findViewById(R.id.order_goods_name)).getText().toString());
        tap(order.findViewById(R.id.cash_confirm_layout));

        JSONObject upload = awaitVendAndUpload();
        assertEquals("90", upload.getString("pay_style"));
        // In free sale the order still uploads under payment 90, but at 0.00 both as trade money
        // and as the item price; stock in 112 still drops from 3 to 2.
        assertEquals("0.00", upload.getString("trade_money"));
        JSONObject item = JSON.parseArray(upload.getString("order")).getJSONObject(0);
        assertEquals("112", item.getString("duct_num"));
        assertEquals("0.00", item.getString("goods_price"));
        assertEquals("22", item.getString("shipment_result"));
        assertEquals(2, new AisleConfigInfoOperation(context).queryAssignAisleConfigInfoWithAisleNum("112").getAisleRepertory());
        assertShipped("112");
    }

    @Test
    public void mdbCardPaymentIsApprovedByTheReaderBeforeTheVend() throws Exception {
        // 86 must be offered for the card sale; 90 is on too, so pay_style shows which payment was
        // used.
        FileUtil.saveSelectPayment(context, Arrays.asList(86, 90));
        start();
        // The card reader (MDB level 3, as the board reports it) holds 5.00 on the card.
        board.setInsertedMoney(0, 500);

        // The buyer comes once the start-up version queries are over: a board reply to one of them
        // that comes with the tap ends the advance pay's retries before its first send.
        awaitStartUpQueries();
        OrderInfoDialog order = buy("Cola");
        // The app writes the reader's connect state and level from board replies. The tap waits
        // until they read level 3.
        assertTrue("level 3 reader", runInStep(() -> FileUtil.getMdbConnectState(context) && FileUtil.getMdbVersion(context) == 3, 10));
        tap(order.findViewById(R.id.cash_confirm_layout));

        JSONObject upload = awaitVendAndUpload();
        // Besides the upload, the board's log must also hold a command starting 7610 for the card
        // sale.
        assertTrue(board.getReceivedCommands().stream().anyMatch(c -> c.startsWith("7610")));
        assertEquals("86", upload.getString("pay_style"));
        assertEquals("2.50", upload.getString("trade_money"));
        // A card pays the price; the board releases the rest of the card's credit.
        assertEquals("2.50", upload.getString("real_money"));
        // 5.00 on the card minus the 2.50 price gives the 2.50 change_money.
        assertEquals("2.50", upload.getString("change_money"));
        assertEquals("22", JSON.parseArray(upload.getString("order")).getJSONObject(0).getString("shipment_result"));
    }

    @Test
    public void cardReaderPaymentVendsAndIsSettledWithTheReader() throws Exception {
        FileUtil.saveSelectPayment(context, Arrays.asList(56, 90));
        // The reader setting is saved before the service is built below, with the reader on and
        // its port at /dev/ttymxc2.
        FileUtil.saveVendotekReaderParamValue(context, "open", "/dev/ttymxc2");
        // VtkReaderService as AutoStartActivity starts it, on the card reader stand-in.
        reader = Robolectric.buildService(VtkReaderService.class,
                new Intent(context, VtkReaderService.class)).create().startCommand(0, 3);
        VtkReader device = (VtkReader) SerialDeviceRegistry.getOpenDevice("/dev/ttymxc2");
        assertTrue("reader linked", runInStep(() -> device.getReceivedNames().contains("IDL"), 10));
        start();

        buy("Cola");
        // The reader asks for the card (VRP), approves it, and the order ships as paid by 56.
        JSONObject upload = awaitVendAndUpload();
        assertTrue(device.getReceivedNames().contains("VRP"));
        assertEquals("56", upload.getString("pay_style"));
        assertEquals("2.50", upload.getString("trade_money"));
        assertEquals("00", JSON.parseArray(upload.getString("order")).getJSONObject(0).getString("shipment_result"));
        // The vend result settles the payment on the reader (FIN) with the amount shipped.
        assertTrue("settled", runInStep(() -> device.getFinAmounts().contains(250L), 10));
        runInStep(() -> false, 1);
    }

    @Test
    public void qrPaymentVendsWhenTheServerSendsShipGoods() throws Exception {
        FileUtil.saveSelectPayment(context, Arrays.asList(82, 90));
        start();
        linkToServer();

        OrderInfoDialog order = buy("Cola");
        assertTrue("preparecreate", runInStep(() -> !server.getRequests("preparecreate").isEmpty(), 10));
        Map<String, String> prepared = server.getRequests("preparecreate").get(0).params;
        assertEquals("82", prepared.get("pay_code"));
        assertEquals("2.50", prepared.get("trade_money"));
        assertTrue("QR code shown", runInStep(() -> order.findViewById(R.id.qrcode_payment_code_image).getVisibility() == View.VISIBLE, 10));
        assertTrue("no cash parts for QR", !order.findViewById(R.id.cash_payment_name).isShown());

        // The buyer pays the QR order: the server sends ship_goods for it.
        assertTrue(server.pay(prepared.get("transaction_num")));
        JSONObject upload = awaitVendAndUpload();
        assertEquals("82", upload.getString("pay_style"));
        // The transaction number sent in preparecreate is the one the server pays and the one the
        // upload carries.
        assertEquals(prepared.get("transaction_num"), upload.getString("transaction_num"));
        JSONObject item = JSON.parseArray(upload.getString("order")).getJSONObject(0);
        assertEquals("00", item.getString("shipment_result"));
        assertShipped(item.getString("duct_num"));
    }

    @Test
    public void goodsLeftInThePickUpPortAreTakenOutBeforeTheNextOrder() throws Exception {
        FileUtil.saveSelectPayment(context, Arrays.asList(90));
        FileUtil.saveGoodsStorageValue(context, "open");
        // Set before start(), so the port already holds goods when the board signs in and the app
        // reads the port state.
        goodsLeftInPort = 1;
        start();
        assertTrue("port state read at sign-in", runInStep(() -> "pick_up_port_have".equals(FileUtil.getGoodsStrobeState(context)), 15));

        tapGoods("Cola");
        assertTrue("pick-up dialog", runInStep(() -> dialog(PickUpDialog.class) != null, 5));
        assertNull(dialog(OrderInfoDialog.class));
        // The pick-up dialog opens instead of the order dialog, and the door command must reach
        // the board before the buyer takes the goods out.
        assertTrue("door opened", runInStep(() -> board.getReceivedCommands().stream().anyMatch(c -> c.startsWith("761601")), 10));

        // The buyer takes the goods out; once the port stays empty the order goes on.
        board.takeGoodsOut(1);
        assertTrue("order dialog", runInStep(() -> dialog(OrderInfoDialog.class) != null, 30));
        assertNull(dialog(PickUpDialog.class));
        assertEquals("pick_up_port_nothing", FileUtil.getGoodsStrobeState(context));
    }

    @Test
    public void backendTakeoverVendsTheAisleAndReportsTheRecord() throws Exception {
        start();
        linkToServer();

        // The takeover id 4711 comes back in both reports: an ACK first, then SUCCESS once aisle
        // 111 has vended.
        server.sendCommand("take_over", "run", "{\"id\":4711,\"aisle\":\"111\"}");
        assertTrue("ship dialog", runInStep(() -> dialog(ShipProcessDialog.class) != null, 10));
        assertTrue("reported", runInStep(() -> server.getRequests("update_takeover_record").size() == 2, 20));
        JSONObject ack = JSON.parseObject(server.getRequests("update_takeover_record").get(0).params.get("msg"));
        JSONObject result = JSON.parseObject(server.getRequests("update_takeover_record").get(1).params.get("msg"));
        assertEquals(4711L, (long) ack.getLong("id"));
        assertEquals("ACK", ack.getString("result"));
        assertEquals(4711L, (long) result.getLong("id"));
        assertEquals("SUCCESS", result.getString("result"));
        // A takeover uploads no polymeric_order, yet the stock still drops from 5 to 4, as checked
        // below.
        assertTrue(server.getRequests("polymeric_order").isEmpty());
        assertShipped("111");
        assertEquals(4, new AisleConfigInfoOperation(context).queryAssignAisleConfigInfoWithAisleNum("111").getAisleRepertory());
    }

    @Test
    public void aJammedAisleIsRetriedOnAnotherAisleOfTheGoods() throws Exception {
        FileUtil.saveSelectPayment(context, Arrays.asList(90));
        FileUtil.saveFreeSaleMode(context, "open");
        // Retry on failed vends is on with the value 1, and free sale lets the vend go ahead
        // without money.
        FileUtil.saveFailAttemptControlParam(context, "open", 1);
        start();
        // Cabinet 1, column 10 is aisle 110, the first Cola aisle; column 10 shows as 0a in the
        // ship command.
        board.jamAisle(1, 10);

        tap(buy("Cola").findViewById(R.id.cash_confirm_layout));

        JSONObject upload = awaitVendAndUpload();
        JSONObject item = JSON.parseArray(upload.getString("order")).getJSONObject(0);
        assertEquals("111", item.getString("duct_num"));
        assertEquals("22", item.getString("shipment_result"));
        AisleConfigInfoOperation aisles = new AisleConfigInfoOperation(context);
        assertEquals(5, aisles.queryAssignAisleConfigInfoWithAisleNum("110").getAisleRepertory());
        assertEquals(4, aisles.queryAssignAisleConfigInfoWithAisleNum("111").getAisleRepertory());
        // The board's aisle state frame marked the jammed aisle faulty.
        assertEquals(1, new AisleStateInfoOperation(context).queryAisleStateInfoWithAisleNum("110").getAisleState());
        List<String> ships = new ArrayList<>();
        for (String command : board.getReceivedCommands()) {
            if (command.startsWith("7603")) {
                ships.add(command.substring(4, 8));
            }
        }
        // The two ship commands trace the retry: 010a for aisle 110, then 010b for 111.
        // assertShipped shows the encoding.
        assertEquals(Arrays.asList("010a", "010b"), ships);
    }

    @Test
    public void shipNoticesAreCheckedAndThoseArrivingDuringAVendWaitTheirTurn() throws Exception {
        start();
        // now and old use the date style the app stores order times in. old is 20 × 60000 ms, that
        // is 20 minutes back, past the 15-minute limit.
        String now = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        String old = DateUtil.DateToString(new Date(System.currentTimeMillis() - 20 * 60000L), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        // Orders as the order dialog saves them, paid by QR (82).
        saveOrder("T1", "101", 1, now);
        saveOrder("T2", "102", 1, now);
        saveOrder("T3", "101", 1, old);
        // T4 is saved in state 2, the state T1 reaches once its success notice is taken, so it
        // counts as already shipped; T1 to T3 start in state 1.
        saveOrder("T4", "101", 2, now);

        // Not this machine, not paid, over 15 minutes old, already shipped: none of them ships.
        postShipNotice("VM2026000999", "T1", "success");
        postShipNotice(MACHINE_NUM, "T1", "fail");
        postShipNotice(MACHINE_NUM, "T3", "success");
        postShipNotice(MACHINE_NUM, "T4", "success");
        // T9 was never saved, so this notice matches no order.
        postShipNotice(MACHINE_NUM, "T9", "success");
        // Two seconds with a condition that never holds give the app time to act on the notices
        // before the lack of a ship dialog is asserted.
        runInStep(() -> false, 2);
        assertNull(dialog(ShipProcessDialog.class));
        assertEquals(1, new OrderInfoOperation(context).queryOrderInfoWithTransId("T3").getOrderState());

        // T2 is paid while T1 vends: it ships after T1, then both orders are gone.
        postShipNotice(MACHINE_NUM, "T1", "success");
        assertTrue("T1 ships", runInStep(() -> dialog(ShipProcessDialog.class) != null, 5));
        assertEquals(2, new OrderInfoOperation(context).queryOrderInfoWithTransId("T1").getOrderState());
        postShipNotice(MACHINE_NUM, "T2", "success");
        // The 40-second limit covers two full vends run one after the other.
        assertTrue("both uploaded", runInStep(() -> server.getRequests("polymeric_order").size() == 2, 40));
        assertEquals("T1", server.getRequests("polymeric_order").get(0).params.get("transaction_num"));
        assertEquals("T2", server.getRequests("polymeric_order").get(1).params.get("transaction_num"));
        assertTrue(runInStep(() -> dialog(ShipProcessDialog.class) == null, 15));
        assertNull(new OrderInfoOperation(context).queryOrderInfoWithTransId("T1"));
        assertNull(new OrderInfoOperation(context).queryOrderInfoWithTransId("T2"));
        List<String> ships = new ArrayList<>();
        for (String command : board.getReceivedCommands()) {
            if (command.startsWith("7603")) {
                ships.add(command.substring(4, 8));
            }
        }
        // 010a is aisle 110 (Cola, goods 101, order T1) and 010c is aisle 112 (Water, goods 102,
        // order T2).
        assertEquals(Arrays.asList("010a", "010c"), ships);
    }

    @Test
    public void orderDialogRefusesShortCashPrunesOldOrdersAndClosesWhenTheCountdownEnds() throws Exception {
        FileUtil.saveSelectPayment(context, Arrays.asList(90));
        // A pay delay of 8 starts the dialog's countdown; the 15-second limit below covers it.
        FileUtil.savePayDelayTime(context, 8);
        String now = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        // OLD00 to OLD50 are 51 unpaid orders saved before start(). With the buy's own order that
        // makes 52, and dropping OLD00 leaves 51.
        for (int i = 0; i < 51; i++) {
            saveOrder(String.format("OLD%02d", i), "101", 1, now);
        }
        start();
        // 100 hundredths is 1.00, short of the 2.50 price, so confirm must be refused.
        board.setInsertedMoney(100, 0);

        OrderInfoDialog order = buy("Cola");
        // Past 50 stored orders, the oldest unpaid one is dropped and reported as timed out.
        assertNull(new OrderInfoOperation(context).queryOrderInfoWithTransId("OLD00"));
        assertTrue("deliverFailed", runInStep(() -> !server.getRequests("deliverFailed").isEmpty(), 10));
        Map<String, String> failed = server.getRequests("deliverFailed").get(0).params;
        assertEquals("OLD00", failed.get("transaction_num"));
        assertEquals("order_timeout", failed.get("reason"));
        // paytype 82 comes from saveOrder, which saves every order as paid by 82.
        assertEquals("82", failed.get("paytype"));

        TextView balance = order.findViewById(R.id.order_balance_content);
        assertTrue("balance polled", runInStep(() -> balance.getText().toString().endsWith("1.00"), 10));
        tap(order.findViewById(R.id.cash_confirm_layout));
        assertTrue("refused", runInStep(() -> dialog(ToastDialog.class) != null, 5));
        assertEquals(context.getString(R.string.cash_insert_money_no_enough_hint),
                ((TextView) dialog(ToastDialog.class).findViewById(R.id.toast_hint)).getText().toString());
        assertNull(dialog(ShipProcessDialog.class));

        // Unpaid, the dialog counts down from the pay delay and closes; the order stays unpaid.
        TextView back = order.findViewById(R.id.order_back_content);
        assertTrue(back.getText().toString().startsWith(context.getString(R.string.back) + "("));
        assertTrue("closed", runInStep(() -> !order.isShowing(), 15));
        List<OrderInfo> orders = new OrderInfoOperation(context).queryAllOrderInfo();
        // 51 saved, plus the new order, minus OLD00 gives 51. The entry at index 50, the last one,
        // is still in state 1 because nothing was paid.
        assertEquals(51, orders.size());
        assertEquals(1, orders.get(50).getOrderState());
        // No ship command at all: neither the refused tap nor the countdown vended anything.
        assertTrue(board.getReceivedCommands().stream().noneMatch(c -> c.startsWith("7603")));
    }

    @Test
    public void ageLimitedGoodsSellOnlyAfterTheBoardsAgeCheckPasses() throws Exception {
        FileUtil.saveSelectPayment(context, Arrays.asList(90));
        // Age verification on, as the advanced settings save it; the goods' age limit as
        // LoadActivity saves it from the server's aisle data.
        FileUtil.saveAdvanceSetValue(context, "close", "close", "close", "close", "close", "close", "open");
        // Only the two Cola aisles are saved here, both with an age limit of 18.
        List<AisleConfigInfo> aisles = Arrays.asList(aisle("110", "101", "Cola", 2.5, 5), aisle("111", "101", "Cola", 2.5, 5));
        aisles.forEach(info -> info.setAgeLimit(18));
        TestSupport.saveAisles(context, aisles);
        // A board with the age function (protocol 0x17); the buyer first fails its age check.
        VendingBoard ageBoard = new VendingBoard();
        // The protocol version and the failing age check are set before start(), so the app meets
        // them from sign-in on.
        ageBoard.setProtocolVersion(0x17);
        ageBoard.setAgeCheckFailed(true);
        startWith(ageBoard);
        // board is ageBoard here, since start() read it back from the registry.
        board.setInsertedMoney(300, 0);
        awaitStartUpQueries();

        OrderInfoDialog refused = buy("Cola");
        TextView result = refused.findViewById(R.id.age_verification_operation_hint);
        assertTrue("failed", runInStep(() -> context.getString(R.string.age_verification_fail).equals(result.getText().toString()), 10));
        // The age check command, starting 761d12, must have reached the board; after the failure
        // the dialog closes on its own.
        assertTrue(board.getReceivedCommands().stream().anyMatch(c -> c.startsWith("761d12")));
        assertTrue("closed", runInStep(() -> !refused.isShowing(), 10));

        // The same board now passes, and the confirm layout shows only after a passed check, so
        // its being shown is what the test waits for.
        board.setAgeCheckFailed(false);
        OrderInfoDialog order = buy("Cola");
        View confirm = order.findViewById(R.id.cash_confirm_layout);
        assertTrue("passed", runInStep(confirm::isShown, 10));
        tap(confirm);
        // Only the second order vends.
        assertEquals("90", awaitVendAndUpload().getString("pay_style"));
    }

    @Test
    public void mdbLevelTwoCardSaleWaitsForTheAuthorizedAmountThenVends() throws Exception {
        FileUtil.saveSelectPayment(context, Arrays.asList(86, 90));
        start();
        // Level 2 is set after sign-in, before the start-up queries end and before the buy.
        board.setMdbLevel(2);
        awaitStartUpQueries();
        OrderInfoDialog order = buy("Cola");
        assertTrue("level 2 reader", runInStep(() -> FileUtil.getMdbConnectState(context) && FileUtil.getMdbVersion(context) == 2, 10));

        // No card shown yet: the dialog waits for the amount the reader authorizes for the card.
        tap(order.findViewById(R.id.cash_confirm_layout));
        assertTrue("authorize", runInStep(() -> order.findViewById(R.id.authorize_operation_layout).getVisibility() == View.VISIBLE, 5));
        // The card credit is given only once the authorize layout shows; 500, that is 5.00, covers
        // the 2.50 price.
        board.setInsertedMoney(0, 500);

        JSONObject upload = awaitVendAndUpload();
        assertTrue(board.getReceivedCommands().stream().anyMatch(c -> c.startsWith("7610")));
        assertEquals("86", upload.getString("pay_style"));
        assertEquals("2.50", upload.getString("trade_money"));
    }

    // ---------------------------------------------------------------- helpers

    private void saveOrder(String transId, String goodsCode, int state, String time) {
        // Saves one order with a single item priced 2.50, paid by 82, as the order dialog would.
        // goodsCode 101 or 102 points to the Cola or Water aisles, and state and time decide how
        // ship notices and pruning treat the order. The item number is transId plus "1", e.g. T1
        // gives T11.
        OrderItemInfo item = new OrderItemInfo();
        item.setAisleNum("");
        item.setGoodsCode(goodsCode);
        item.setGoodsName(goodsCode);
        item.setGoodsDescribe("");
        item.setGoodsSpecification("");
        item.setGoodsNetPath("http://127.0.0.1/files/cola.png");
        item.setGoodsPrice(2.5);
        item.setItemNum(transId + "1");
        OrderInfo order = new OrderInfo();
        order.setOrderTransNum(transId);
        order.setOrderData(JSON.toJSONString(Collections.singletonList(item)));
        order.setOrderPayment(82);
        order.setOrderState(state);
        order.setOrderTime(time);
        order.setOrderPromotion("");
        order.setMobivendRequestId("");
        new OrderInfoOperation(context).saveOrderInfo(order);
    }

    /** The server's ship_goods data, as WebSocketService posts it. */
    private static void postShipNotice(String machineNum, String transId, String payState) {
        // Only these four fields go out; pay_state success or fail decides whether the order may
        // ship, and pay_code is always 82.
        JSONObject data = new JSONObject();
        data.put("machine_num", machineNum);
        data.put("transaction_num", transId);
        data.put("pay_code", "82");
        data.put("pay_state", payState);
        post("event_ship_order", data.toJSONString());
    }

    private static AisleConfigInfo aisle(String num, String goodsCode, String name, double price, int stock) {
        AisleConfigInfo info = new AisleConfigInfo();
        // The id is the aisle number read as hex, e.g. 110 gives 0x110 = 272, so each aisle gets
        // its own id.
        info.setId(Long.parseLong(num, 16));
        info.setAisleNum(num);
        info.setCabinetNum(1);
        info.setGoodsCode(goodsCode);
        info.setGoodsName(name);
        info.setGoodsDescribe("");
        info.setGoodsSpecification("330ml");
        info.setGoodsPriority("1");
        info.setGoodsVariety("drink");
        info.setGoodsImageNetPath("http://127.0.0.1/files/" + name.toLowerCase() + ".png");
        info.setAislePrice(price);
        info.setAisleCapacity(10);
        info.setAisleRepertory(stock);
        info.setAisleIsForbid(1);
        info.setAisleThreshold(1);
        info.setDisableTime("");
        return info;
    }

    /** SerialDataService as LoadActivity starts it, the board signed in, then the sale screen. */
    private void start() throws Exception {
        serial = Robolectric.buildService(SerialDataService.class,
                new Intent(context, SerialDataService.class)).create().startCommand(0, 1);
        board = (VendingBoard) SerialDeviceRegistry.getOpenDevice("/dev/ttymxc3");
        // Goods go into the port right after the board opens and before sign-in, so the sign-in
        // reads them.
        if (goodsLeftInPort > 0) {
            board.leaveGoodsInPort(goodsLeftInPort);
        }
        assertTrue("board signed in", runInStep(() -> board.getState() == VendingBoard.STATE_POLL, 15));
        // Linked, LoadActivity has the cabinets' pick-up ports and versions read.
        assertTrue("linked", TestSupport.linkAndQueryCabinets());
        // setup() takes MainActivity through create, start, resume and visible; one more second
        // lets its first work run before any tap.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        runInStep(() -> false, 1);
    }

    /** start() with the board on the IPC port; a later opening gets a default board again. */
    private void startWith(VendingBoard device) throws Exception {
        // The factory is swapped only for the duration of start(). finally puts the default back
        // even if start() fails, so later openings of the port get a new default board.
        SerialDeviceRegistry.register("/dev/ttymxc3", () -> device);
        try {
            start();
        } finally {
            SerialDeviceRegistry.register("/dev/ttymxc3", VendingBoard::new);
        }
    }

    /** WebSocketService as AutoStartActivity starts it, linked to the backend stand-in. */
    private void linkToServer() throws Exception {
        // Start id 2. The link counts as made only once the server lists MACHINE_NUM, within 20
        // seconds.
        socket = Robolectric.buildService(WebSocketService.class,
                new Intent(context, WebSocketService.class)).create().startCommand(0, 2);
        assertTrue("linked", runInStep(() -> server.getConnectedMachines().contains(MACHINE_NUM), 20));
    }

    /** Taps the goods in the list and returns the order dialog it opens. */
    private OrderInfoDialog buy(String goodsName) throws Exception {
        tapGoods(goodsName);
        assertTrue("order dialog", runInStep(() -> dialog(OrderInfoDialog.class) != null, 5));
        return dialog(OrderInfoDialog.class);
    }

    private void tapGoods(String goodsName) throws Exception {
        // Waits for the goods text to appear, then climbs from the matching view to its list row,
        // because the row takes the tap. item stays null if the text never appeared, and the
        // assert below reports the goods name.
        runInStep(() -> find(main.get().getWindow().getDecorView(), goodsName) != null, 10);
        View item = find(main.get().getWindow().getDecorView(), goodsName);
        while (item != null && item.getId() != R.id.goods_list_item_layout) {
            item = (View) item.getParent();
        }
        assertTrue("goods listed: " + goodsName, item != null);
        tap(item);
    }

    /** Waits until the board has had the last of the start-up version queries (760d06, cabinet 1). */
    private void awaitStartUpQueries() throws Exception {
        assertTrue("start-up queries", runInStep(() -> board.getReceivedCommands().stream().anyMatch(c -> c.startsWith("760d0601")), 30));
    }

    /** Waits for the vend on the board and the ship dialog to close; returns the uploaded order. */
    private JSONObject awaitVendAndUpload() throws Exception {
        // Three stages in order: the ship dialog opens, the order is uploaded, then the dialog
        // closes. Exactly one upload must exist, so a second upload fails here.
        assertTrue("ship dialog", runInStep(() -> dialog(ShipProcessDialog.class) != null, 10));
        assertTrue("polymeric_order", runInStep(() -> !server.getRequests("polymeric_order").isEmpty(), 20));
        assertTrue("ship dialog closed", runInStep(() -> dialog(ShipProcessDialog.class) == null, 15));
        assertEquals(1, server.getRequests("polymeric_order").size());
        // The request params are copied into a new map and wrapped as a JSONObject, so callers
        // read them with getString.
        return new JSONObject(new HashMap<>(server.getRequests("polymeric_order").get(0).params));
    }

    /** The value of the event of this variety the app posted, or null. */
    private String event(String variety) {
        // Returns the first matching event's value; a later post of the same variety is not seen.
        for (EventMsg msg : events) {
            if (variety.equals(msg.getMsgVariety())) {
                return msg.getMsgValue();
            }
        }
        return null;
    }

    private void assertShipped(String aisle) {
        // Aisle 110 gives substring 10, then 0a, so the expected text is 010a: a 0, the cabinet
        // digit, then the column as two hex digits. Every ship command must name this aisle, and
        // there must be exactly one.
        String column = String.format("%02x", Integer.parseInt(aisle.substring(1)));
        int ships = 0;
        for (String command : board.getReceivedCommands()) {
            if (command.startsWith("7603")) {
                assertEquals("0" + aisle.charAt(0) + column, command.substring(4, 8));
                ships++;
            }
        }
        assertEquals(1, ships);
    }

    /** A person's tap: a second after the last one (ClickFilter drops faster ones). */
    private static void tap(View view) throws Exception {
        // Steps one second first, so two taps are never less than a second apart.
        runInStep(() -> false, 1);
        view.performClick();
    }
}
