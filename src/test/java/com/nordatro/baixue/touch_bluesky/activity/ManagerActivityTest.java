/*
 * Drives ManagerActivity under Robolectric through its menu tiles, screens, keyboards and confirm
 * dialogs, then checks the ObjectBox tables, shared preferences and saved files those actions
 * change, the serial orders posted to the board and the requests the backend server receives.
 * setUp registers the test on the default EventBus, so onEventMsg records every EventMsg and
 * copies each serial-send value into boardOrders, optionally posting an acknowledgement back. Each
 * test starts the activity through open or openWithServer, moves between screens with tile and
 * screen, and advances the main looper with idle or TestSupport.runUntil so posted work and timers
 * run. tearDown pauses, stops and destroys the activity, unregisters, stops the server and deletes
 * the ObjectBox table files before the next test.
 */
package com.nordatro.baixue.touch_bluesky.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.TestSupport;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.operation.AdBasicInfoOperation;
import com.nordatro.objectboxlib.operation.AdTacticsInfoOperation;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.operation.PromotionInfoOperation;
import com.nordatro.objectboxlib.operation.RepertorySaveInfoOperation;
import com.nordatro.objectboxlib.operation.SaleControlInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;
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

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manager screen as DoorStateService opens it: each screen is reached through its menu tile,
 * edited through its views and dialogs and applied; the tables it saves, the orders it sends to
 * the vending board (EventBus event_serial_send_data) and the requests the backend stand-in gets
 * are checked.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerActivityTest {
    /**
     * Saved by open and expected back as the machine_num or machineNum parameter of each sync
     * request and as path_machine_num of the aisle upload.
     */
    private static final String MACHINE_NUM = "VM2026000001";

    /**
     * Appended from whichever thread posts the event while test code iterates it in orders() and
     * event(); CopyOnWriteArrayList keeps that iteration free of ConcurrentModificationException.
     */
    private final List<String> boardOrders = new CopyOnWriteArrayList<>();
    private final List<EventMsg> events = new CopyOnWriteArrayList<>();
    /**
     * False unless a test sets it: without acknowledgements the activity resends, which the
     * machine-set test counts (3 config orders, 4 water orders); with them each price order goes
     * out once.
     */
    private boolean boardAnswers;
    private BackendServer server;
    private TestSupport app;
    private ActivityController<ManagerActivity> controller;
    private ManagerActivity activity;

    /**
     * POSTING delivers on the posting thread before post returns, so events are recorded in the
     * order they were sent.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMsg(EventMsg msg) {
        events.add(msg);
        if ("event_serial_send_data".equals(msg.getMsgVariety())) {
            boardOrders.add(msg.getMsgValue());
            if (boardAnswers) {
                // The board acknowledges each order, as SerialDataService reports it.
                new Handler(Looper.getMainLooper()).post(() -> post("event_serial_receive_response", "760076"));
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        app = new TestSupport();
        // Registered before any activity is built, so events posted during its creation are
        // captured too.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Null when the test never built an activity or failed before doing so.
        if (controller != null) {
            // Pausing returns to the menu (a posted switch) before the screen goes away.
            controller.pause();
            // Lets the posted switch back to the menu run while the activity is still alive,
            // before stop and destroy.
            idle(100);
            controller.stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        if (server != null) {
            server.stop();
        }
        // Deleting the table files here keeps one test's synced aisles, promotions and saved
        // adjustments out of the next test.
        ObjectBoxManager.deleteAllTableFile(ObjectBoxManager.getInstance(RuntimeEnvironment.getApplication()).getBoxStore());
    }

    // ---------------------------------------------------------------- menu

    @Test
    public void syncTileReplacesTheTablesWithTheServersConfig() throws Exception {
        openWithServer(new File(BackendServer.DEFAULT_DATA_FILE));
        syncConfig();

        // Each of the five config functions must be requested exactly once; first() accepts either
        // parameter spelling because the requests name the machine number differently.
        for (String func : new String[]{"machineconfiguration", "aisleConfig", "sync_ad_config", "time_config", "activity_rule"}) {
            assertEquals(func, 1, server.getRequests(func).size());
            assertEquals(func, MACHINE_NUM, first(server.getRequests(func).get(0).params, "machine_num", "machineNum"));
        }
        // The first time_config request carries code REQ; the promotions test expects a second one
        // carrying OPEN.
        assertEquals("REQ", server.getRequests("time_config").get(0).params.get("code"));

        MachineConfigInfo cabinet = new MachineConfigInfoOperation(activity).queryMachineConfigInfoWithCabinetId(1);
        assertEquals(6, cabinet.getSetTemperature());
        assertEquals(10, cabinet.getTemperatureUpperLimit());
        assertEquals(4, cabinet.getTemperatureLowerLimit());
        assertEquals(2, cabinet.getLightMode());
        assertEquals("03:30", cabinet.getRebootTime());

        List<AisleConfigInfo> aisles = new AisleConfigInfoOperation(activity).queryAllAisleConfigInfo();
        assertEquals(4, aisles.size());
        AisleConfigInfo aisle = aisle("110");
        assertEquals("Cola", aisle.getGoodsName());
        assertEquals(2.5, aisle.getAislePrice(), 0.001);
        assertEquals(10, aisle.getAisleCapacity());
        assertEquals(1, aisle.getCabinetNum());
        // An aisle's id is its number read as hexadecimal: "110" is stored as 0x110, i.e. 272.
        assertEquals(0x110L, (long) aisle.getId());
        assertEquals(4, new AisleStateInfoOperation(activity).queryAllAisleStateInfo().size());
        // The merged sort list holds 3 entries against the 4 aisles.
        assertEquals(3, sortedGoodsCodes().size());

        assertEquals("AD01", new AdTacticsInfoOperation(activity).queryAllAdTacticsInfo().get(0).getAdLib());
        assertEquals("ad_top.png", new AdBasicInfoOperation(activity).queryAllAdBasicInfo().get(0).getAdName());
        assertTrue(new SaleControlInfoOperation(activity).queryAllSaleControlInfo().isEmpty());
        PromotionInfo promotion = new PromotionInfoOperation(activity).queryAllPromotionInfo().get(0);
        assertEquals(102L, promotion.getPromotionVariety());
        assertEquals("0.5", promotion.getPromotionPreferentialAmount());
        assertEquals("101", promotion.getPromotionGoods());

        // New aisles start empty, so the menu shows the restock banner.
        TextView banner = menuView().findViewById(R.id.menu_warn_hint);
        // Leaving for the payment screen and coming back makes the menu re-evaluate its banner;
        // idle(1100) advances the looper past the delay before the banner is checked.
        activity.switchToNextFragment("payment");
        idle(100);
        activity.switchToNextFragment("menu");
        idle(1100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.warn_need_repertory), banner.getText().toString());
    }

    @Test
    public void promotionsAndSaleControlAreParsedByTheirRules() throws Exception {
        // Loads the default data, replaces the first machine's promotions and sale control, and
        // writes the result to a temp file that the server then serves.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File(BackendServer.DEFAULT_DATA_FILE).toPath()), StandardCharsets.UTF_8));
        JSONObject machine = data.getJSONArray("machines").getJSONObject(0);
        JSONArray promotions = new JSONArray();
        // designatedFlag 1 carries a comma list of goods, stored joined by "@" ("101,102" becomes
        // "101@102", payType "1,3" becomes "1@3"); flag 0 is stored as "all"; flag 2 (type 106)
        // leaves the goods empty.
        promotions.add(promotion(100, 1, "101,102", "{activityGift: 2, payType: '1,3'}"));
        promotions.add(promotion(101, 0, null, "{triggerCondition: 10, amount: 2}"));
        promotions.add(promotion(103, 0, null, "{discountRatio: 85}"));
        promotions.add(promotion(104, 1, "101,103", "{amount: 4.5}"));
        promotions.add(promotion(105, 1, "102", "{winnerRefer: 5}"));
        promotions.add(promotion(106, 2, "103", "{}"));
        machine.put("promotions", promotions);
        JSONArray saleControl = new JSONArray();
        // isValid 0 here is expected back as 1 on the stored rule, together with an OPEN report to
        // the server.
        saleControl.add(JSON.parseObject("{workMode: 1, temperature: 5, startTime: '08:00', endTime: '20:00', goodsList: '101', isValid: 0, weekend: '1,2,3'}"));
        machine.put("sale_control", saleControl);
        File dataFile = File.createTempFile("server-data", ".json");
        dataFile.deleteOnExit();
        Files.write(dataFile.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        openWithServer(dataFile);

        // A lottery promotion already running keeps its draw count across the sync.
        PromotionInfo running = new PromotionInfo();
        running.setPromotionVariety(105L);
        running.setPromotionName("P105");
        running.setPromotionGoods("102");
        running.setPromotionPayWay("");
        running.setPromotionStartTime("2026-01-01 00:00:00");
        running.setPromotionStopTime("2030-12-31 23:59:59");
        // The server sends winnerRefer 5 for type 105; the stored "5@3" must survive the sync
        // unchanged.
        running.setPromotionWinnerValue("5@3");
        // Saved before syncConfig so the sync meets an existing row of the same type.
        new PromotionInfoOperation(activity).saveAllPromotionInfo(Collections.singletonList(running));
        syncConfig();

        Map<Long, PromotionInfo> byVariety = new HashMap<>();
        for (PromotionInfo info : new PromotionInfoOperation(activity).queryAllPromotionInfo()) {
            byVariety.put(info.getPromotionVariety(), info);
        }
        // Six types in, six rows out: the pre-saved 105 row is replaced, not duplicated.
        assertEquals(6, byVariety.size());
        assertEquals("2", byVariety.get(100L).getPromotionComplimentary());
        assertEquals("101@102", byVariety.get(100L).getPromotionGoods());
        assertEquals("1@3", byVariety.get(100L).getPromotionPayWay());
        // Integer amounts from the JSON come back as decimal strings ("10.0", "2.0", "85.0"),
        // while 4.5 stays "4.5".
        assertEquals("10.0", byVariety.get(101L).getPromotionTriggerAmount());
        assertEquals("2.0", byVariety.get(101L).getPromotionPreferentialAmount());
        assertEquals("all", byVariety.get(101L).getPromotionGoods());
        assertEquals("85.0", byVariety.get(103L).getPromotionPercentValue());
        assertEquals("4.5", byVariety.get(104L).getPromotionCombinationPrice());
        assertEquals("5@3", byVariety.get(105L).getPromotionWinnerValue());
        assertTrue(android.text.TextUtils.isEmpty(byVariety.get(106L).getPromotionGoods()));

        // A rule the server marks 0 (take effect now) is stored in force and reported opened.
        SaleControlInfo rule = new SaleControlInfoOperation(activity).queryAllSaleControlInfo().get(0);
        assertEquals(1, rule.getIsValid());
        assertEquals("08:00", rule.getStartTime());
        // The OPEN report is a second time_config request that may arrive after the sync dialog,
        // hence the wait.
        assertTrue(app.runUntil(() -> server.getRequests("time_config").size() == 2, 10));
        assertEquals("OPEN", server.getRequests("time_config").get(1).params.get("code"));
    }

    @Test
    public void menuTilesGuardExitAndAdvancedSettingsWithTheirPinsAndLeadBackToSale() throws Exception {
        open();
        // Tile 8 asks for a PIN; after "0000" the activity must still not be finishing.
        tile(8);
        pin("0000");
        assertFalse(activity.isFinishing());

        tile(10);
        // The advanced tile keeps the menu for "1234" and opens the advance screen only for
        // "123123".
        pin("1234");
        assertTrue(shown("menu"));
        tile(10);
        pin("123123");
        assertTrue(shown("advance"));

        // Back from the advance screen returns to the menu; tile 9 then posts event_back_sale_mode
        // with into_sale.
        activity.resolveBackEvent();
        idle(100);
        assertTrue(shown("menu"));
        tile(9);
        assertNotNull(event("event_back_sale_mode", "into_sale"));
    }

    // ---------------------------------------------------------------- screens

    @Test
    public void machineSetAppliesTemperatureInFahrenheitAndWaterControlAndSendsThemWithRetries() throws Exception {
        openWithServer(new File(BackendServer.DEFAULT_DATA_FILE));
        syncConfig();
        tile(1);
        View screen = screen("machine_set");
        // Picks the first cabinet so the settings below apply to cabinet 1.
        clickItem(screen.findViewById(R.id.machine_set_cabinet_variety_view), 0);
        // Hot water is closed: its delay and still rows stay hidden.
        assertFalse(screen.findViewById(R.id.water_delay_time_layout).isShown() || screen.findViewById(R.id.water_still_time_layout).isShown());

        // The value is typed in the current unit and the unit spinner is switched afterwards: the
        // shown 5 is converted to 41, since 5 °C equals 41 °F, while the saved temperature stays 5
        // with unit "F".
        screen.findViewById(R.id.temperature_set_value_layout).performClick();
        keyboard("5");
        pickSpinner(screen.findViewById(R.id.temperature_util_content), 1);
        assertEquals("41", ((TextView) screen.findViewById(R.id.temperature_set_value_content)).getText().toString());
        ((CompoundButton) screen.findViewById(R.id.water_control_content)).setChecked(true);
        // Finish then apply opens the confirm dialog; confirm() accepts it and the config is saved
        // and sent.
        screen.findViewById(R.id.machine_set_finish).performClick();
        screen.findViewById(R.id.machine_set_apply).performClick();
        idle(100);
        confirm();

        MachineConfigInfo saved = new MachineConfigInfoOperation(activity).queryMachineConfigInfoWithCabinetId(1);
        assertEquals("F", saved.getTemperatureUnit());
        assertEquals(5, saved.getSetTemperature());
        assertEquals(6, saved.getNoDisturbMode());
        assertEquals(10, saved.getWaterStillTime());
        assertEquals(120, saved.getWaterValidTime());

        // The board does not answer: the config goes out 3 times, the water order 4 times.
        idle(10000);
        List<String> config = orders("7605");
        assertEquals(3, config.size());
        // Only the leading bytes of the first config order are compared; the rest is left
        // unchecked.
        assertTrue(config.get(0).startsWith("760501" + "0200002359" + "01"));
        assertEquals(Arrays.asList("7613000a00780b", "7613000a00780b", "7613000a00780b", "7613000a00780b"), orders("7613"));
    }

    @Test
    public void aisleSetChangesPriceCapacityAndGoodsUploadsSavesAndSendsChangedPrices() throws Exception {
        openWithServer(new File(BackendServer.DEFAULT_DATA_FILE));
        syncConfig();
        // With acknowledgements each price order is sent once, so exactly three are expected.
        boardAnswers = true;
        tile(2);
        View screen = screen("aisle_set");
        clickItem(screen.findViewById(R.id.aisle_set_cabinet_variety_view), 0);
        RecyclerView aisles = screen.findViewById(R.id.aisle_set_view);
        // Rows are located by their shown text; their child indexes are then used with getChildAt,
        // which holds while the list is not scrolled.
        int row110 = row(aisles, "110");
        int row112 = row(aisles, "112");

        // Setting aisle 110's price to 3 also changes aisle 120's, as the stored prices and orders
        // below show.
        aisles.getChildAt(row110).findViewById(R.id.aisle_set_price_layout).performClick();
        keyboard("3");
        aisles.getChildAt(row112).findViewById(R.id.aisle_set_capacity_layout).performClick();
        keyboard("6");

        // Goods change: the library is synced from the server and Water is picked for aisle 112.
        aisles.getChildAt(row112).findViewById(R.id.aisle_set_goods_reset_layout).performClick();
        idle(100);
        assertTrue(shown("goods_select"));
        View select = screen("goods_select");
        // Syncing from the server fills the goods library; runUntil waits until its three rows are
        // attached.
        filteredClick(select.findViewById(R.id.goods_select_sync_from_net));
        RecyclerView library = select.findViewById(R.id.goods_select_view);
        assertTrue(app.runUntil(() -> library.getChildCount() == 3, 10));
        assertEquals(View.VISIBLE, select.findViewById(R.id.goods_select_search_bar).getVisibility());
        // Picking Water returns to aisle_set with Water assigned to aisle 112.
        clickItem(library, row(library, "Water"));
        idle(100);
        assertTrue(shown("aisle_set"));

        // Finish and apply are tap-filtered buttons, so each goes through filteredClick.
        filteredClick(screen.findViewById(R.id.aisle_set_finish));
        filteredClick(screen.findViewById(R.id.aisle_set_apply));
        confirm();
        // Waits until all three price orders have been sent and acknowledged.
        assertTrue(app.runUntil(() -> orders("7604").size() == 3, 10));
        idle(100);

        // The upload body is a JSON array of changed aisles; it is keyed by aisle number so the
        // checks do not depend on its order.
        JSONArray uploaded = JSON.parseArray(server.getRequests("upload_aisle_config").get(0).body);
        assertEquals(MACHINE_NUM, server.getRequests("upload_aisle_config").get(0).params.get("path_machine_num"));
        Map<String, JSONObject> upload = new HashMap<>();
        for (Object o : uploaded) {
            upload.put(((JSONObject) o).getString("aisle"), (JSONObject) o);
        }
        assertEquals(3, upload.size());
        assertEquals(3.0, upload.get("120").getDoubleValue("price"), 0.001);
        assertEquals(102, upload.get("112").getLongValue("goods"));
        assertEquals(6, upload.get("112").getIntValue("capacity"));

        assertEquals(3.0, aisle("110").getAislePrice(), 0.001);
        assertEquals(3.0, aisle("120").getAislePrice(), 0.001);
        assertEquals("Water", aisle("112").getGoodsName());
        // Changing goods takes the new goods' price: Water's 1.5 replaces Cola's.
        assertEquals(1.5, aisle("112").getAislePrice(), 0.001);
        assertEquals(6, aisle("112").getAisleCapacity());
        // Price orders go only for aisles whose price changed (110 and 120 to 3.00, 112 to Water's
        // 1.50), each once as the board acknowledges it.
        List<String> prices = orders("7604");
        Collections.sort(prices);
        // Sorted so the comparison does not depend on the order the orders were sent in.
        assertEquals(Arrays.asList("7604010a0000012cb2", "7604010c000000961d", "760401140000012cbc"), prices);
    }

    @Test
    public void aisleSetWithoutMachineNumberStillSavesAndSendsThePrice() throws Exception {
        // Without the machine number file the activity has no machine number; open() is skipped
        // because it would save one again.
        new File(FileUtil.MACHINE_NUM_FILEPATH, FileUtil.MACHINE_NUM_FILE_NAME).delete();
        // Cabinet and aisle rows are saved directly, so no server and no sync are needed.
        MachineConfigInfo cabinet = new MachineConfigInfo();
        cabinet.setId(2L);
        cabinet.setCabinetId(1);
        new MachineConfigInfoOperation(RuntimeEnvironment.getApplication()).saveAllMachineConfigInfo(Collections.singletonList(cabinet));
        AisleConfigInfo stored = new AisleConfigInfo();
        stored.setId(0x110L);
        stored.setAisleNum("110");
        stored.setCabinetNum(1);
        stored.setGoodsCode("101");
        stored.setGoodsName("Cola");
        stored.setGoodsImageNetPath("http://monitor.partner.example/files/cola.png");
        stored.setAislePrice(2.5);
        stored.setAisleCapacity(10);
        new AisleConfigInfoOperation(RuntimeEnvironment.getApplication()).saveAllAisleConfigInfo(Collections.singletonList(stored));
        // Built without the idle that open() does; the tile click that follows idles the looper.
        controller = Robolectric.buildActivity(ManagerActivity.class).setup();
        activity = controller.get();
        boardAnswers = true;

        tile(2);
        View screen = screen("aisle_set");
        clickItem(screen.findViewById(R.id.aisle_set_cabinet_variety_view), 0);
        RecyclerView aisles = screen.findViewById(R.id.aisle_set_view);
        aisles.getChildAt(row(aisles, "110")).findViewById(R.id.aisle_set_price_layout).performClick();
        keyboard("4");
        filteredClick(screen.findViewById(R.id.aisle_set_finish));
        filteredClick(screen.findViewById(R.id.aisle_set_apply));
        confirm();

        // Even without a machine number the apply must reach the success frame.
        assertTrue(app.runUntil(() -> TestSupport.dialog() != null
                && TestSupport.dialog().findViewById(R.id.success_frame).getVisibility() == View.VISIBLE, 10));
        assertEquals(4.0, aisle("110").getAislePrice(), 0.001);
        // Exactly one price order, for aisle 110 at its new price.
        assertEquals(Collections.singletonList("7604010a0000019016"), orders("7604"));
    }

    @Test
    public void paymentSavesTheCurrencyAndTheOrderedPaymentMethods() throws Exception {
        // Payments 1 and 3 are preselected in that order before the screen opens.
        FileUtil.saveSelectPayment(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(1, 3)));
        open();
        tile(3);
        View screen = screen("payment");
        // Index 1 of the currency spinner is the one saved as "€".
        pickSpinner(screen.findViewById(R.id.currency_content), 1);
        RecyclerView methods = screen.findViewById(R.id.select_payment_view);
        // The up arrow on the second row moves method 3 above method 1, so [1, 3] becomes [3, 1].
        methods.getChildAt(1).findViewById(R.id.payment_select_up).performClick();
        idle(100);
        screen.findViewById(R.id.payment_apply).performClick();
        idle(100);
        confirm();

        assertEquals("€", FileUtil.getSaveCurrency(activity));
        assertEquals(Arrays.asList(3, 1), FileUtil.getSaveSelectPayment(activity));
        // Applying also notifies listeners through event_notify_select_payment_change.
        assertNotNull(event("event_notify_select_payment_change", "payment_change"));
    }

    @Test
    public void repertoryFillsUpAisles_uploadsTheAdjustment_andKeepsItWhenTheUploadFails() throws Exception {
        openWithServer(new File(BackendServer.DEFAULT_DATA_FILE));
        syncConfig();
        // Fill-up on cabinet 1 then uploads one addgoods request whose duct_adjust array has one
        // entry per aisle (4).
        adjustCabinetOne(R.id.repertory_fill_up);
        assertTrue(app.runUntil(() -> server.getRequests("addgoods").size() == 1, 10));
        JSONArray adjust = JSON.parseArray(server.getRequests("addgoods").get(0).params.get("duct_adjust"));
        assertEquals(4, adjust.size());
        // Aisle 110 fills to its capacity of 10 from the sync; aisle 112 to 8 and is then marked
        // full.
        assertEquals(10, aisle("110").getAisleRepertory());
        assertEquals(8, aisle("112").getAisleRepertory());
        assertTrue(aisle("112").isFillState());

        // The server goes away (its port drops every connection): the next adjustment is kept
        // for a later upload.
        server.stop();
        // Nulled so tearDown does not stop the server a second time.
        server = null;
        try (ServerSocket dropping = new ServerSocket()) {
            // Set before bind so the port can be bound again straight after the previous server
            // closed it.
            dropping.setReuseAddress(true);
            dropping.bind(new InetSocketAddress("127.0.0.1", 80));
            Thread dropper = new Thread(() -> {
                try {
                    while (true) {
                        // Reset, so the port is left free (no TIME_WAIT) for the next server.
                        Socket socket = dropping.accept();
                        socket.setSoLinger(true, 0);
                        socket.close();
                    }
                } catch (IOException e) {
                    // closed at the end of the test
                }
            });
            // A daemon thread cannot keep the JVM alive if the loop is still blocked in accept.
            dropper.setDaemon(true);
            dropper.start();
            // Emptying the cabinet changes the table at once even though its upload cannot reach
            // the server.
            adjustCabinetOne(R.id.repertory_empty);
            assertEquals(0, aisle("110").getAisleRepertory());
            // The failed upload is kept as one RepertorySaveInfo row; the wait is longer because
            // the failure takes time to be reported.
            assertTrue(app.runUntil(() -> new RepertorySaveInfoOperation(activity).queryAllRepertorySaveInfoCount() == 1, 20));
        }
    }

    @Test
    public void sortGoodsSavesTheDraggedOrder() throws Exception {
        openWithServer(new File(BackendServer.DEFAULT_DATA_FILE));
        // Before any sync there are no goods: the save dialog still closes.
        tile(7);
        // With no goods yet, apply and confirm must still close the dialog, leaving
        // TestSupport.dialog() null.
        screen("sort").findViewById(R.id.sort_apply).performClick();
        idle(100);
        confirm();
        assertNull(TestSupport.dialog());
        // Back to the menu so the sort tile can be opened again after the sync.
        activity.resolveBackEvent();
        idle(100);

        syncConfig();
        List<String> before = sortedGoodsCodes();
        tile(7);
        RecyclerView grid = screen("sort").findViewById(R.id.goods_sort_view);
        assertEquals(3, grid.getChildCount());
        // A drag of the first goods onto the last place, as ItemTouchHelper reports it.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(fieldOf(fragment("sort"), "touchHelper"));
        // Moving position 0 onto position 2 shifts the others up: goods [A, B, C] become [B, C,
        // A].
        callback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2));
        filteredClick(screen("sort").findViewById(R.id.sort_apply));
        confirm();

        List<String> after = sortedGoodsCodes();
        assertEquals(Arrays.asList(before.get(1), before.get(2), before.get(0)), after);
    }

    // ---------------------------------------------------------------- event jobs

    @Test
    public void eventJobsSyncGoodsAndStock_uploadAScreenshot_answerTakeoverBusy_andStartDex() throws Exception {
        openWithServer(new File(BackendServer.DEFAULT_DATA_FILE));

        // A goods update fills config and state rows for all 4 aisles, with stock still 0.
        post("event_goods_info_update", "update");
        assertTrue(app.runUntil(() -> new AisleStateInfoOperation(activity).queryAllAisleStateInfo().size() == 4, 10));
        assertEquals(4, new AisleConfigInfoOperation(activity).queryAllAisleConfigInfo().size());
        assertEquals(0, aisle("110").getAisleRepertory());

        // The stock sync sets aisle 110 to 8 and aisle 111 to 10, marking 111 full.
        post("event_sync_stock_info", "sync");
        assertTrue(app.runUntil(() -> aisle("110").getAisleRepertory() == 8, 10));
        assertEquals(10, aisle("111").getAisleRepertory());
        assertTrue(aisle("111").isFillState());
        assertEquals(3, sortedGoodsCodes().size());

        // The event value is the upload address; the test only waits for an upload_screen request.
        post("event_screen_shot", "http://api.vendor.example/api/upload_screen");
        assertTrue(app.runUntil(() -> !server.getRequests("upload_screen").isEmpty(), 20));

        // A takeover request while the manager screen is open is answered BUSY with the same id.
        post("event_notify_backend_takeover_goods", "{\"id\": 7}");
        assertTrue(app.runUntil(() -> !server.getRequests("update_takeover_record").isEmpty(), 10));
        JSONObject answer = JSON.parseObject(server.getRequests("update_takeover_record").get(0).params.get("msg"));
        assertEquals(7, answer.getIntValue("id"));
        assertEquals("BUSY", answer.getString("result"));

        // Starting a dex update is forwarded as event_deal_dex_data with deal_dex.
        post("event_update_dex", "start");
        assertNotNull(event("event_deal_dex_data", "deal_dex"));
    }

    // ---------------------------------------------------------------- helpers

    private void open() throws Exception {
        // Saved before the activity is built, which is why the test without a machine number does
        // not use open().
        FileUtil.saveMachineNum(MACHINE_NUM);
        // setup() runs the activity through create, start and resume; idle(100) then runs what
        // those calls posted.
        controller = Robolectric.buildActivity(ManagerActivity.class).setup();
        activity = controller.get();
        idle(100);
    }

    private void openWithServer(File dataFile) throws Exception {
        // Port 80 is shared with other test runs on this machine: wait for it.
        for (int i = 0; server == null; i++) {
            try {
                server = BackendServer.start(dataFile);
            } catch (java.net.BindException e) {
                if (i > 180) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        // The server is up before the activity starts, so its first requests can reach it.
        open();
    }

    /** Menu tile 5: the whole config sync, until its dialog shows the result. */
    private void syncConfig() throws Exception {
        // Tile 5 starts the whole sync; success is detected by the result dialog's success frame,
        // waiting up to 30.
        tile(5);
        assertTrue("sync finished", app.runUntil(() -> TestSupport.dialog() != null
                && TestSupport.dialog().findViewById(R.id.success_frame).getVisibility() == View.VISIBLE, 30));
        // Advances 3.1 seconds of looper time so work posted after the result has run before the
        // tables are checked.
        idle(3100);
    }

    /**
     * Runs one stock operation on the first cabinet, applies and confirms it, waits for the
     * success frame, dismisses it and switches back to the menu so the next tile() finds it.
     */
    private void adjustCabinetOne(int operation) throws Exception {
        tile(4);
        View screen = screen("repertory");
        clickItem(screen.findViewById(R.id.repertory_cabinet_variety_view), 0);
        filteredClick(screen.findViewById(operation));
        // Advances 6.1 seconds of looper time after the operation, before finish is tapped.
        idle(6100);
        filteredClick(screen.findViewById(R.id.repertory_finish));
        filteredClick(screen.findViewById(R.id.repertory_apply));
        confirm();
        assertTrue(app.runUntil(() -> TestSupport.dialog() != null
                && TestSupport.dialog().findViewById(R.id.success_frame).getVisibility() == View.VISIBLE, 10));
        TestSupport.dialog().findViewById(R.id.confirm_button).performClick();
        // Switching to the menu directly leaves the tiles reachable for the following call.
        activity.switchToNextFragment("menu");
        idle(100);
    }

    private View menuView() {
        return fragment("menu").getView();
    }

    /**
     * id is a view id inside the menu fragment; the click's posted switch runs in the idle that
     * follows.
     */
    private void tile(int id) {
        menuView().findViewById(id).performClick();
        idle(100);
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * fragment(tag) is null when no fragment has that tag, so this throws instead of returning
     * false.
     */
    private boolean shown(String tag) {
        return fragment(tag).isVisible();
    }

    private View screen(String tag) {
        assertTrue(tag + " shown", shown(tag));
        return fragment(tag).getView();
    }

    /**
     * The PIN is set on the input directly rather than typed key by key, then submitted with the
     * agree button.
     */
    private void pin(String pin) {
        Dialog dialog = TestSupport.dialog();
        ((TextView) dialog.findViewById(R.id.input_value)).setText(pin);
        dialog.findViewById(R.id.input_agree).performClick();
        idle(100);
    }

    /** Types a value on the number keyboard and confirms it. */
    private void keyboard(String value) throws Exception {
        // Sets the keyboard's value directly; its confirm button is tap-filtered, hence
        // filteredClick.
        Dialog dialog = TestSupport.dialog();
        ((TextView) dialog.findViewById(R.id.number_input_value)).setText(value);
        filteredClick(dialog.findViewById(R.id.number_input_confirm));
    }

    private void confirm() {
        TestSupport.dialog().findViewById(R.id.confirm_button).performClick();
        idle(100);
    }

    /**
     * index is the entry's position in the full spinner; since the open list leaves out the shown
     * entry, index 1 is clicked at list position 0, and index 0 also at 0.
     */
    private void pickSpinner(TextView spinner, int index) {
        spinner.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // The open list leaves out the shown entry.
        list.performItemClick(null, index - 1 < 0 ? 0 : index - 1, index);
        idle(100);
    }

    /** Buttons that ignore a second tap within a second. */
    private void filteredClick(View view) throws Exception {
        // Sleeps in real time rather than idling the looper, so more than a second separates this
        // tap from any earlier one.
        Thread.sleep(1050);
        view.performClick();
        idle(100);
    }

    private void clickItem(RecyclerView list, int position) throws Exception {
        // Waits until the wanted child is attached, then sleeps 1050 ms for the same tap filter
        // before clicking.
        assertTrue("list filled", app.runUntil(() -> list.getChildCount() > position, 10));
        Thread.sleep(1050);
        View item = list.getChildAt(position);
        clickable(item).performClick();
        idle(100);
    }

    /**
     * Depth-first, the view itself before its children: returns the first view with a click
     * listener, or null if none has one, which then fails at performClick.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The position of the list row showing the text. */
    private int row(RecyclerView list, String text) throws Exception {
        assertTrue("list filled", app.runUntil(() -> list.getChildCount() > 0, 10));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Matches the whole text exactly, recursing into every child group.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queries the table on every call, so assertions read what was last stored, not a cached row.
     */
    private AisleConfigInfo aisle(String aisleNum) {
        return new AisleConfigInfoOperation(activity).queryAssignAisleConfigInfoWithAisleNum(aisleNum);
    }

    /**
     * Reads the merged goods list the sort screen saves and returns its goods codes in saved
     * order.
     */
    private List<String> sortedGoodsCodes() {
        String saved = activity.getSharedPreferences("sp_sort_goods_merged", Context.MODE_PRIVATE).getString("keys_goods_info", "");
        List<String> codes = new ArrayList<>();
        for (MergedGoodsInfo info : JSON.parseArray(saved, MergedGoodsInfo.class)) {
            codes.add(info.getGoodsCode());
        }
        return codes;
    }

    /**
     * Matches the prefix case-insensitively and returns the orders lowercased, in sending order,
     * so expected literals are written in lowercase.
     */
    private List<String> orders(String prefix) {
        List<String> list = new ArrayList<>();
        for (String order : boardOrders) {
            if (order.toLowerCase().startsWith(prefix)) {
                list.add(order.toLowerCase());
            }
        }
        return list;
    }

    /**
     * Returns the first recorded event with both the variety and the value, or null if none
     * matches.
     */
    private EventMsg event(String variety, String value) {
        for (EventMsg msg : events) {
            if (variety.equals(msg.getMsgVariety()) && value.equals(msg.getMsgValue())) {
                return msg;
            }
        }
        return null;
    }

    /**
     * extra supplies the type-specific fields; name, type, designated flag, goods and a fixed
     * start and end time are added on top of them.
     */
    private static JSONObject promotion(long type, int designated, String goods, String extra) {
        JSONObject p = JSON.parseObject(extra);
        p.put("activityName", "P" + type);
        p.put("discountType", type);
        p.put("designatedFlag", designated);
        p.put("activityGoodsStr", goods);
        p.put("startTime", "2026-01-01 00:00:00");
        p.put("endTime", "2030-12-31 23:59:59");
        return p;
    }

    /**
     * Returns the value of the first key present with a non-null value, or null if none is.
     */
    private static String first(Map<String, String> params, String... keys) {
        for (String key : keys) {
            if (params.get(key) != null) {
                return params.get(key);
            }
        }
        return null;
    }

    /**
     * getDeclaredField looks only at the owner's own class, not its superclasses, and
     * setAccessible allows reading a private field.
     */
    private static Object fieldOf(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Posted on the calling thread, so POSTING subscribers, this test included, receive it before
     * post returns.
     */
    private static void post(String variety, String value) {
        EventMsg msg = new EventMsg();
        msg.setMsgVariety(variety);
        msg.setMsgValue(value);
        EventBus.getDefault().post(msg);
    }

    /**
     * Moves the main looper's clock forward and runs every task that falls due in that span,
     * without any real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
