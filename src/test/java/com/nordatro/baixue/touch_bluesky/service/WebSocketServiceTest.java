/*
 * Runs WebSocketService against a BackendServer started from a rewritten copy of its default data.
 * Each server command is judged by its effects: EventMsg traffic collected from the default
 * EventBus, ObjectBox rows, requests and socket messages the server records, and stopped services,
 * broadcasts or process kills as the Robolectric shadows report them. setUp saves the machine
 * number, starts the server, creates the service and waits for the first HT heartbeat, so every
 * test begins linked. Each test sends commands with server.sendCommand, then calls runUntil, which
 * advances the main looper clock while background threads work, until the effect shows. tearDown
 * stops listening first, then destroys the service and lets the server drop the machine before
 * stopping it.
 */
package com.nordatro.baixue.touch_bluesky.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileDownloadUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.UpgradeUtil;
import com.nordatro.objectboxlib.operation.AdBasicInfoOperation;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.operation.PromotionInfoOperation;
import com.nordatro.objectboxlib.operation.SaleControlInfoOperation;
import com.nordatro.objectboxlib.table.AdBasicInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;
import com.nordatro.stubserver.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * WebSocketService as the app starts it, linked to the backend stand-in: each server command
 * (decrypted with the host's key) does its job, and the heartbeat keeps the service alive.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketServiceTest {
    /**
     * Saved to storage in setUp; it comes back as machine_num in the service's requests and as
     * target_id in its uplink.
     */
    private static final String MACHINE_NUM = "VM2026000001";
    /**
     * Folder beside the default data file; serverData copies the ad image from it, and the ad test
     * compares the download against it.
     */
    private static final File DATA_FILES = new File(new File(BackendServer.DEFAULT_DATA_FILE).getParentFile(), "files");

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Appended on the posting thread, which may be a socket or worker thread, so a copy-on-write
     * list lets find and count iterate while it grows.
     */
    private final List<EventMsg> events = new CopyOnWriteArrayList<>();
    private BackendServer server;
    private ServiceController<WebSocketService> service;

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMsg(EventMsg msg) {
        events.add(msg);
    }

    @Before
    public void setUp() throws Exception {
        // The machine has its storage mounted; the machine number lives there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtil.saveMachineNum(MACHINE_NUM);
        // The server runs on the rewritten data from serverData, not on the default file.
        server = BackendServer.start(serverData());
        service = Robolectric.buildService(WebSocketService.class).create();
        // Registered after the service, so a heartbeat seen here has already reached it.
        EventBus.getDefault().register(this);
        // Up to 20 s of wall time for the first heartbeat; without it no test could reach the
        // service.
        assertTrue("linked", runUntil(() -> find("web_socket_receive_message", "HT") != null, 20));
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering first keeps shutdown traffic out of the list.
        EventBus.getDefault().unregister(this);
        if (service != null) {
            service.destroy();
            // The client closes on the main looper and lets go of its instance.
            runUntil(() -> server.getConnectedMachines().isEmpty(), 10);
        }
        // The wait above is not asserted; after at most 10 s the server is stopped regardless.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void syncMachineConfigReplacesTheCabinetTableAndSendsEachCabinetToTheBoardThreeTimesAtMost() throws Exception {
        // A row under a different id and cabinet, so the checks below can tell that the table was
        // replaced rather than merged into.
        MachineConfigInfoOperation operation = new MachineConfigInfoOperation(context());
        MachineConfigInfo old = new MachineConfigInfo();
        old.setId(6L);
        old.setCabinetId(5L);
        operation.saveAllMachineConfigInfo(Collections.singletonList(old));

        server.sendCommand("sync_machine_config", "run", "");

        // No board answers here: the order goes out three times, ORDER_SEND_DELAY apart, then stops.
        assertTrue("board orders", runUntil(() -> count("event_serial_send_data", "7605") == 3, 20));
        // Ten more seconds of looper time with no board answer must not bring a fourth order,
        // which shows the retries end at three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, count("event_serial_send_data", "7605"));
        // The first six hex characters are the 7605 head and cabinet 01, the same cabinet the new
        // row holds.
        assertEquals("7605" + "01", find("event_serial_send_data", "7605").getMsgValue().substring(0, 6));
        List<MachineConfigInfo> rows = operation.queryAllMachineConfigInfo();
        // A single row remains, carrying the server's values: cabinet 1, set temperature 6, reboot
        // time 03:30.
        assertEquals(1, rows.size());
        assertEquals(1L, rows.get(0).getCabinetId());
        assertEquals(6, rows.get(0).getSetTemperature());
        assertEquals("03:30", rows.get(0).getRebootTime());
        // The config request carried the machine number saved in setUp.
        assertEquals(MACHINE_NUM, server.getRequests("machineconfiguration").get(0).params.get("machine_num"));
    }

    @Test
    public void syncAdDownloadsTheMissingAdChecksItsMd5AndAnnouncesTheUpdate() throws Exception {
        // Deleting the local copy forces sync_ad to download it; delete just returns false if the
        // file is already absent.
        File ad = new File(FileDownloadUtil.ADVERTISEMENT_IMAGE_PATH, "ad_top.png");
        ad.delete();

        server.sendCommand("sync_ad", "run", "");

        assertTrue("ads updated", runUntil(() -> find("event_ad_info_update", "ad_update") != null, 30));
        assertTrue(ad.isFile());
        // Both digests are uppercased so the check does not depend on the case getFileMd5 returns;
        // equal sums mean the downloaded bytes match the served file.
        assertEquals(Md5Util.getFileMd5(new File(DATA_FILES, "ad_top.png").getPath()).toUpperCase(),
                Md5Util.getFileMd5(ad.getPath()).toUpperCase());
        List<AdBasicInfo> ads = new AdBasicInfoOperation(context()).queryAllAdBasicInfo();
        assertEquals(1, ads.size());
        assertEquals("AD01", ads.get(0).getAdCode());
    }

    @Test
    public void timeConfigOpenLoadsTheSaleRulesCloseDisablesThemAndClearDeletesThem() throws Exception {
        SaleControlInfoOperation operation = new SaleControlInfoOperation(context());

        // The command text is sent as open, while the code expected back is OPEN.
        server.sendCommand("time_config", "run", "open");
        assertTrue("rules loaded", runUntil(() -> operation.queryAllSaleControlInfo().size() == 1, 20));
        SaleControlInfo rule = operation.queryAllSaleControlInfo().get(0);
        // workMode 20 from serverData is stored as control mode 20, and the stored rule is enabled
        // even though the server's copy had isValid 0.
        assertEquals(20, rule.getControlMode());
        assertEquals(1, rule.getIsValid());
        // The server's first rule was not yet in force: the machine reports it open.
        assertTrue(runUntil(() -> codes("time_config").equals(List.of("REQ", "OPEN")), 10));

        server.sendCommand("time_config", "run", "CLOSE");
        assertTrue("rules off", runUntil(() -> codes("time_config").contains("CLOSE"), 20));
        // CLOSE keeps the row but marks it invalid.
        assertEquals(0, operation.queryAllSaleControlInfo().get(0).getIsValid());

        server.sendCommand("time_config", "run", "CLEAR");
        assertTrue("rules gone", runUntil(() -> codes("time_config").contains("CLEAR"), 20));
        // CLEAR removes the row, and three sale_work changes were posted across the three
        // commands.
        assertTrue(operation.queryAllSaleControlInfo().isEmpty());
        assertEquals(3, count("event_change_sale_work", "sale_work"));
    }

    @Test
    public void syncActivityLoadsThePromotionsAndRemoveDeletesThem() throws Exception {
        PromotionInfoOperation operation = new PromotionInfoOperation(context());

        // The promotion comes from the server's data: variety 102, goods 101.
        server.sendCommand("sync_activity", "run", "SYNC");
        assertTrue("promotion loaded", runUntil(() -> operation.queryAllPromotionInfo().size() == 1, 20));
        PromotionInfo promotion = operation.queryAllPromotionInfo().get(0);
        assertEquals(102L, promotion.getPromotionVariety());
        assertEquals("101", promotion.getPromotionGoods());

        server.sendCommand("sync_activity", "run", "remove");
        assertTrue("promotions removed", runUntil(() -> operation.queryAllPromotionInfo().isEmpty(), 20));
        // Two promotion change events in all, after the sync and the remove.
        assertTrue(runUntil(() -> count("event_change_promotion", "promotion") == 2, 10));
    }

    @Test
    public void commandsForOtherPartsOfTheAppArePassedOnAndShowStockReportsTheAisles() throws Exception {
        // Sent back to back; each check below waits only for that command's own effect, in any
        // order.
        server.sendCommand("sync_aisle_config", "run", "");
        server.sendCommand("sync_stock", "run", "");
        // The data field is itself a JSON string, and the event expected below carries that inner
        // string, unescaped.
        server.sendCommand("ship_goods", "run", "{\"order\":\"8\",\"data\":\"{\\\"transaction_num\\\":\\\"T1\\\"}\"}");
        server.sendCommand("take_over", "run", "{\"id\":7}");
        // The address is sent with spaces around it. find matches by prefix without the leading
        // space, so the value must arrive trimmed.
        server.sendCommand("screen_shot", "maintain", " http://api.vendor.example/api/upload_screen ");
        server.sendCommand("upload_dex", "run", "");
        // show_stock is answered with a sync_aisle_stock request to the server rather than with an
        // event.
        server.sendCommand("show_stock", "run", "");

        assertTrue("events", runUntil(() -> find("event_goods_info_update", "update_aisle") != null
                && find("event_sync_stock_info", "stock") != null
                && find("event_ship_order", "{\"transaction_num\":\"T1\"}") != null
                && find("event_notify_backend_takeover_goods", "{\"id\":7}") != null
                && find("event_screen_shot", "http://api.vendor.example/api/upload_screen") != null
                && find("event_update_dex", "start") != null, 20));
        assertTrue("stock report", runUntil(() -> !server.getRequests("sync_aisle_stock").isEmpty(), 20));
        assertEquals(MACHINE_NUM, server.getRequests("sync_aisle_stock").get(0).params.get("machine_num"));
    }

    @Test
    public void upgradeApkDownloadsTheNewerApkButDropsItWhenNotSignedAsTheApp() throws Exception {
        // serverData offers new_version 2 with a file that is not a real package.
        server.sendCommand("upgrade_apk", "maintain", "");

        assertTrue("apk fetched", runUntil(() -> !server.getRequests("touch_sales.apk").isEmpty(), 20));
        // The update query reports android_version 1, so the offered version 2 is newer and gets
        // fetched.
        assertEquals("1", server.getRequests("android_update").get(0).params.get("android_version"));
        // The download ends and the install step finds no matching signer: the file goes, no install.
        runUntil(() -> false, 3);
        // The runUntil above always times out and only runs the looper for about 3 s, giving the
        // download and install steps time to finish. After that, nothing may be left at
        // LOCAL_APP_PATH.
        assertFalse(new File(UpgradeUtil.LOCAL_APP_PATH).exists());
        // No install broadcast may have been sent at any point.
        for (Intent intent : shadowOf(context()).getBroadcastIntents()) {
            assertFalse("android.intent.action.installslient".equals(intent.getAction()));
        }
    }

    @Test
    public void logCommandsUploadTodaysLogsAndTheLastCrashAndCleanTheLogcatFiles() throws Exception {
        // A crash file and a logcat file in the app's folder on external storage, for upload_crash
        // and clean_log to find.
        File crashDir = new File(Environment.getExternalStorageDirectory(), context().getPackageName() + "/crash");
        crashDir.mkdirs();
        Files.write(new File(crashDir, "2026-12-14-10-00-00.txt").toPath(), "java.lang.NullPointerException".getBytes());
        File logcatDir = new File(Environment.getExternalStorageDirectory(), context().getPackageName() + "/log");
        logcatDir.mkdirs();
        Files.write(new File(logcatDir, "Logcat_20261214.log").toPath(), "logcat".getBytes());
        // Today's date in the yyyyMMdd form used in the log names, so zip entries can be matched.
        String today = DateUtil.DateToString(new Date(), "yyyyMMdd");

        // All three commands are sent together, and each check below waits on its own result.
        server.sendCommand("upload_log", "maintain", "http://api.vendor.example/api/upload_log");
        server.sendCommand("upload_crash", "maintain", "http://api.vendor.example/api/upload_crash");
        server.sendCommand("clean_log", "maintain", "");

        assertTrue("log zip", runUntil(() -> !server.getRequests("upload_log").isEmpty(), 30));
        // upload_file is read as a local path to the zip the server received.
        try (ZipFile zip = new ZipFile(server.getRequests("upload_log").get(0).params.get("upload_file"))) {
            assertTrue(zip.stream().anyMatch(e -> e.getName().contains("normal_" + today)));
            // No record_log came: no record.
            assertFalse(zip.stream().anyMatch(e -> e.getName().contains("Log_" + today)));
        }
        assertTrue("crash", runUntil(() -> !server.getRequests("upload_crash").isEmpty(), 20));
        // The crash upload carries the crash file's own bytes.
        assertEquals("java.lang.NullPointerException", new String(Files.readAllBytes(
                new File(server.getRequests("upload_crash").get(0).params.get("upload_file")).toPath())));
        // clean_log removed the whole logcat folder, not just its files.
        assertFalse(logcatDir.exists());
        // The upload folder may go only after the uploads finish, so this polls for it rather than
        // checking once.
        assertTrue("upload folder removed", runUntil(() -> !new File(FileUtil.UPLOAD_LOG_DIR_PATH).exists(), 10));
    }

    @Test
    public void recordLogRecordsTheLoggingUntilUploadLogWhichUploadsTheRecord() throws Exception {
        // Prefix of the record file name: Log_, today's date, then an underscore.
        String record = "Log_" + DateUtil.DateToString(new Date(), "yyyyMMdd") + "_";
        // The log folder is taken from the system property named by LogBackUtil.KEYS_LOG_DIR.
        File logDir = new File(System.getProperty(LogBackUtil.KEYS_LOG_DIR));
        server.sendCommand("record_log", "maintain", "with_master");
        // Waits until exactly one record file for today exists.
        assertTrue("recording", runUntil(() -> logDir.list((dir, name) -> name.startsWith(record)).length == 1, 20));
        server.sendCommand("upload_log", "maintain", "http://api.vendor.example/api/upload_log");

        assertTrue("log zip", runUntil(() -> !server.getRequests("upload_log").isEmpty(), 30));
        try (ZipFile zip = new ZipFile(server.getRequests("upload_log").get(0).params.get("upload_file"))) {
            ZipEntry entry = zip.stream().filter(e -> e.getName().contains(record)).findFirst().get();
            String text = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
            // What the app logged after record_log, up to upload_log's arrival.
            assertTrue(text.contains("\"fn\":\"upload_log\""));
            // Nothing from before recording began, including the record_log command itself,
            // appears in the record.
            assertFalse(text.contains("record_log"));
        }
    }

    @Test
    public void printLogOpenTurnsMonitorUploadOnAndMonitorDataGoesUpEncrypted() throws Exception {
        server.sendCommand("print_log", "test", "OPEN");
        // OPEN is confirmed by a monitor upload state event of true.
        assertTrue(runUntil(() -> find("event_notify_monitor_data_upload_state", "true") != null, 20));

        // As VmcMonitorService passes on a line from the controller's monitor port.
        post("event_vmc_monitor_data", "T1=5.0 T2=6.1");
        // The test takes the first socket message the server recorded as the uplink.
        assertTrue("uplink", runUntil(() -> !server.getSocketMessages().isEmpty(), 20));
        // The recorded message parses as plain JSON carrying fn, target_id and msg.
        JSONObject up = JSON.parseObject(server.getSocketMessages().get(0));
        assertEquals("print_log", up.getString("fn"));
        assertEquals(MACHINE_NUM, up.getString("target_id"));
        assertEquals("T1=5.0 T2=6.1", up.getString("msg"));

        server.sendCommand("print_log", "test", "close");
        assertTrue(runUntil(() -> find("event_notify_monitor_data_upload_state", "false") != null, 20));
    }

    @Test
    public void rebootGoesThroughRebootServiceWhichStopsTheLinkAndRebootsNinetySecondsLater() throws Exception {
        // Created before the command so RebootService is running when the reboot order arrives; it
        // is destroyed in finally so a failed assert leaves no service behind.
        ServiceController<RebootService> reboot = Robolectric.buildService(RebootService.class).create();
        try {
            server.sendCommand("reboot", "maintain", "");
            assertTrue("reboot order", runUntil(() -> find("event_machine_reboot_order", "reboot") != null, 20));
            // stopped drains the shadow's queue of stopped-service intents, so it is polled until
            // the WebSocketService entry shows up.
            assertTrue("socket service stopped", runUntil(() -> stopped(WebSocketService.class), 10));
            // No reboot broadcast at 89 s of looper time, one at 90 s: the two idles bracket the
            // ninety-second delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
            assertNull(broadcast("com.fourfaith.reboot"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNotNull(broadcast("com.fourfaith.reboot"));
        } finally {
            reboot.destroy();
        }
    }

    @Test
    public void exitAppStopsTheServicesWithoutRebootAndEndsTheProcess() throws Exception {
        server.sendCommand("exit_app", "maintain", "");
        // exit_app must stop SerialDataService as well as the socket link.
        assertTrue("exit", runUntil(() -> stopped(SerialDataService.class), 20));
        // The state broadcast carries noReboot in reboot_web_socket_state.
        assertEquals("noReboot", broadcast("com.nordatro.touch.bluesky.reboot_state").getStringExtra("reboot_web_socket_state"));
        // The process is killed one second of looper time after the broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void theServiceStopsItselfThirtyMinutesAfterTheLastHeartbeat() throws Exception {
        // Only this machine is linked at the start.
        assertEquals(Collections.singleton(MACHINE_NUM), server.getConnectedMachines());
        // 29 minutes of looper time after the setUp heartbeat leave the 30-minute limit unmet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        // The next heartbeat, as the client passes it on from its socket thread, moves the deadline.
        Thread socketThread = new Thread(() -> post("web_socket_receive_message", "HT"));
        socketThread.start();
        // join waits until the post has returned, so the service has seen the heartbeat before the
        // clock moves on.
        socketThread.join();
        // With the deadline reset at minute 29 it moves to about minute 59. The next 29 minutes
        // reach 58 with the service still running; without the reset it would have stopped at 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // The last minute crosses the moved deadline.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * The stand-in's data with a sale rule (not yet in force) and a newer APK for this machine; the
     * APK is plain bytes, signed by no one.
     */
    private File serverData() throws IOException {
        // OrderedField keeps the default data's key order when it is written back.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File(BackendServer.DEFAULT_DATA_FILE).toPath()),
                StandardCharsets.UTF_8), Feature.OrderedField);
        // Only the first machine entry is changed, and the tests treat it as this machine.
        JSONObject machine = data.getJSONArray("machines").getJSONObject(0);
        machine.put("sale_control", JSON.parseArray("[{\"isValid\":0,\"workMode\":20,\"weekend\":\"ALL\","
                + "\"startTime\":\"00:00\",\"endTime\":\"23:59\",\"goodsList\":\"EMPTY\"}]"));
        machine.put("apk", JSON.parseObject("{\"new_version\":2,\"apk_add\":\"{server}/files/touch_sales.apk\"}"));
        // files sits beside server-data.json in the temporary folder, the same layout as
        // DATA_FILES beside the default data file.
        File files = folder.newFolder("files");
        Files.copy(new File(DATA_FILES, "ad_top.png").toPath(), new File(files, "ad_top.png").toPath());
        // Plain text bytes under the package name, so the download succeeds but no signer matches.
        Files.write(new File(files, "touch_sales.apk").toPath(), "PK not an apk".getBytes(StandardCharsets.UTF_8));
        File dataFile = folder.newFile("server-data.json");
        Files.write(dataFile.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        return dataFile;
    }

    /** Runs the main looper (its clock in 100 ms steps) until the condition holds or the wall time passes. */
    private static boolean runUntil(BooleanSupplier condition, int wallSeconds) throws InterruptedException {
        // wallSeconds is real time. The condition is checked first, so one that already holds
        // returns at once without moving the clock.
        long deadline = System.currentTimeMillis() + wallSeconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                // Returns false instead of throwing, so callers add their own message or, as
                // tearDown does, ignore the result.
                return false;
            }
            // Each pass moves the looper clock 100 ms and sleeps 5 ms of real time, letting socket
            // and worker threads run. Looper time can therefore run far ahead of wall time: 20 s
            // is at most 4000 passes, up to 400 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        return true;
    }

    private static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    private static void post(String variety, String value) {
        EventMsg msg = new EventMsg();
        msg.setMsgVariety(variety);
        msg.setMsgValue(value);
        EventBus.getDefault().post(msg);
    }

    /**
     * The code parameter of each request to func, in the order the server recorded them.
     */
    private List<String> codes(String func) {
        List<String> codes = new ArrayList<>();
        for (BackendServer.Request request : server.getRequests(func)) {
            codes.add(request.params.get("code"));
        }
        return codes;
    }

    private static boolean stopped(Class<?> cls) {
        Intent intent;
        // getNextStoppedService removes each intent it returns, so a call uses up every entry it
        // scans, and a later call will not see those stops again.
        while ((intent = shadowOf(context()).getNextStoppedService()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * First broadcast sent with the action, or null; the shadow keeps every broadcast sent so far.
     */
    private static Intent broadcast(String action) {
        for (Intent intent : shadowOf(context()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Matches by value prefix and skips null values, so an event can be found from the head of its
     * value alone.
     */
    private EventMsg find(String variety, String valuePrefix) {
        for (EventMsg msg : events) {
            if (variety.equals(msg.getMsgVariety()) && msg.getMsgValue() != null && msg.getMsgValue().startsWith(valuePrefix)) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Same prefix rule as find, counting every match instead of stopping at the first.
     */
    private int count(String variety, String valuePrefix) {
        int n = 0;
        for (EventMsg msg : events) {
            if (variety.equals(msg.getMsgVariety()) && msg.getMsgValue() != null && msg.getMsgValue().startsWith(valuePrefix)) {
                n++;
            }
        }
        return n;
    }
}
