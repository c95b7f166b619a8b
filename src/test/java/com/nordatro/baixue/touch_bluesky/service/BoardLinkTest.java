/*
 * Starts SerialDataService, and DoorStateService where needed, under Robolectric against the
 * simulated VendingBoard opened at /dev/ttymxc3. Each test then checks what reaches the screen,
 * the backend server and the EventBus. setUp subscribes this instance to the default EventBus, so
 * every EventMsg lands in events, and the data helper later filters that list by variety and
 * action. startLink must run first in every test: it blocks until the board polls and a 0x7a data
 * event has been posted. setFront fakes the ActivityManager top task, so anything asking which
 * screen is in front gets the named one.
 */
package com.nordatro.baixue.touch_bluesky.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.view.InputValueDialog;
import com.nordatro.objectboxlib.operation.SaleDeviceInfoOperation;
import com.nordatro.objectboxlib.table.SaleDeviceInfo;
import android.os.Looper;

import com.nordatro.baixue.touch_bluesky.TestSupport;
import com.nordatro.baixue.touch_bluesky.activity.PauseActivity;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.serialport.SerialDeviceRegistry;
import com.nordatro.serialport.VendingBoard;
import com.nordatro.stubserver.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The board link as the app runs it (SerialDataService and DoorStateService against the vending
 * board stand-in): the board's run state and a lost link bring up the pause screen, a swallowed
 * coin is uploaded, and the framing rules the link rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardLinkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write because the POSTING subscriber adds from whatever thread posts the event,
     * while the test thread iterates the list in data and in the reply count.
     */
    private final List<EventMsg> events = new CopyOnWriteArrayList<>();
    private TestSupport app;
    private BackendServer server;

    /**
     * POSTING runs this on the posting thread, so events are recorded without waiting for the main
     * looper to be idled.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMsg(EventMsg msg) {
        events.add(msg);
    }

    @Before
    public void setUp() throws Exception {
        app = new TestSupport();
        // Registered before any service starts, so the 0x7a event that startLink waits for cannot
        // be missed.
        EventBus.getDefault().register(this);
        // The sale screen is in front.
        setFront(".MainActivity");
        // Every pause-screen text asserted below ends with this value; commit writes it
        // synchronously, before any service starts.
        context.getSharedPreferences("sp_hot_line", Context.MODE_PRIVATE).edit().putString("keys_hot_line_value", "400-800").commit();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
        EventBus.getDefault().unregister(this);
        // Only the two upload tests start a server.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void suspendedRunStateOpensThePauseScreenWithTheHotLine() throws Exception {
        VendingBoard board = startLink(true);
        // Run mode 1 is the state the pause screen reports as "Suspend business".
        board.setRunMode(1);
        assertTrue("pause screen", app.runUntilScreen(PauseActivity.class, 20));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Suspend business\n\nHot line: 400-800"));
    }

    @Test
    public void modeButtonAndPinLeadFromThePauseScreenToTheManagerScreen() throws Exception {
        startLink(true).setRunMode(1);
        assertTrue("pause screen", app.runUntilScreen(PauseActivity.class, 20));
        // Moves the faked top task to the pause screen, so the mode-switch broadcast below arrives
        // while ActivityManager reports that screen in front.
        setFront(DoorStateService.PAUSE_ACTIVITY);

        context.sendBroadcast(new Intent("android.intent.action.ENG_MODE_SWITCH"));
        // The broadcast is handled asynchronously, so the dialog is polled for rather than read at
        // once.
        assertTrue("PIN dialog", app.runUntil(() -> TestSupport.dialog() instanceof InputValueDialog, 10));
        Dialog dialog = TestSupport.dialog();
        ((EditText) dialog.findViewById(R.id.input_value)).setText("1234");
        // Clicking input_agree submits the PIN typed into input_value; only after that can the
        // manager screen come up.
        dialog.findViewById(R.id.input_agree).performClick();
        assertTrue("manager screen", app.runUntilScreen(ManagerActivity.class, 30));
    }

    @Test
    public void silentBoardIsReportedAsLostOnThePauseScreenAfterTenMinutes() throws Exception {
        VendingBoard board = startLink(true);
        board.setLinkCut(true);
        // A real-time sleep, because idleFor below advances only Robolectric's main-looper clock
        // and not the link's own threads.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        // After nine silent minutes no serial error state is stored yet, so the loss is not
        // reported early.
        assertEquals("", context.getSharedPreferences("sp_serial_port_date_error", Context.MODE_PRIVATE)
                .getString("keys_serial_port_date_state", ""));
        // The tenth minute crosses the limit, and the lost-link pause text must then appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue("pause screen", app.runUntilScreen(PauseActivity.class, 20));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Lost communication\n\nHot line: 400-800"));
    }

    @Test
    public void swallowedCoinIsUploadedAsMerger() throws Exception {
        server = BackendServer.start(new File(BackendServer.DEFAULT_DATA_FILE));
        FileUtil.saveMachineNum("VM2026000001");
        VendingBoard board = startLink(false);
        // 150 swallowed units upload as "1.50": the amount is sent divided by 100 with two
        // decimals, both as the realtime value and as the count.
        board.swallowCoin(150);
        assertTrue("merger uploaded", app.runUntil(() -> !server.getRequests("merger").isEmpty(), 20));
        BackendServer.Request request = server.getRequests("merger").get(0);
        assertEquals("VM2026000001", request.params.get("machine_num"));
        assertEquals("1.50", request.params.get("realtime_merger"));
        assertEquals("1.50", request.params.get("merger_count"));
    }

    @Test
    public void changerTubesAreSavedAndUploaded() throws Exception {
        server = BackendServer.start(new File(BackendServer.DEFAULT_DATA_FILE));
        FileUtil.saveMachineNum("VM2026000001");
        startLink(false);
        // Nothing is sent to trigger this upload; starting the link is enough for the tube counts
        // to reach the backend.
        assertTrue("counts uploaded", app.runUntil(() -> !server.getRequests("updateCoinNumber").isEmpty(), 20));
        BackendServer.Request request = server.getRequests("updateCoinNumber").get(0);
        assertEquals("0978", request.params.get("country_code"));
        JSONArray counts = JSON.parseArray(request.params.get("data"));
        assertEquals(3, counts.size());
        // Entry 0 is not checked field by field; entries 1 and 2 are compared as "type
        // denomination count" strings built by entry.
        assertEquals("coin 50 12", entry(counts.getJSONObject(1)));
        assertEquals("bill 500 3", entry(counts.getJSONObject(2)));
        SaleDeviceInfo saved = new SaleDeviceInfoOperation(context).queryAllSaveSaleDeviceInfo().get(0);
        // Only the first two uploaded entries are stored as coin changer tubes, so the bill entry
        // at index 2 is uploaded but not saved there.
        assertEquals(counts.subList(0, 2), JSON.parseArray(saved.getCoinChangerTubesInfo()));
    }

    @Test
    public void framesNeedTheirSumAndLengthAndMayArriveInPieces() throws Exception {
        VendingBoard board = startLink(false);
        // bad is a valid 0x82 frame with its last data byte raised by one, so its sum byte no
        // longer matches.
        byte[] bad = frame(0x82, 8, 0x10);
        bad[7]++;
        byte[] good = frame(0x82, 8, 0x11);
        // One coin tube (0x85: currency, 1 coin of 6 bytes, 0 bills): 15 bytes by its counts.
        byte[] changer = frame(0x85, 15, 0x09, 0x78, 0x01, 0x00, 0x00, 0x32, 0x00, 0x00, 0x07, 0x00);
        // Stray bytes come first and last, good arrives split after byte 3, and of the two 3-byte
        // 0x76 frames only the one ending 0x8b is expected to come back as a reply.
        board.sendRaw(new byte[]{0x00, 0x55}, bad, copy(good, 0, 3), copy(good, 3, 8),
                new byte[]{0x76, 0x15, (byte) 0x8c}, new byte[]{0x76, 0x15, (byte) 0x8b},
                changer, new byte[]{(byte) 0x99});
        // The changer frame is the last complete frame sent, so once it is forwarded the earlier
        // bytes have been read too.
        assertTrue("changer forwarded", app.runUntil(() -> !data(0x85, changer).isEmpty(), 10));

        // Exactly one 0x82 value is forwarded, the good one; the bad frame and the split halves
        // never appear on their own.
        assertEquals(Collections.singletonList(hex(good)), data(0x82, null));
        int replies = 0;
        for (EventMsg msg : events) {
            // Replies with value 760076 are left out of the count; every other reply must be
            // 76158b, and it must appear exactly once.
            if ("event_serial_receive_response".equals(msg.getMsgVariety()) && !"760076".equalsIgnoreCase(msg.getMsgValue())) {
                assertEquals("76158b", msg.getMsgValue().toLowerCase());
                replies++;
            }
        }
        assertEquals(1, replies);
    }

    /** Starts the link services as the load screen does; returns the board once it polls. */
    private VendingBoard startLink(boolean withDoorState) throws Exception {
        context.startService(new Intent(context, SerialDataService.class));
        if (withDoorState) {
            context.startService(new Intent(context, DoorStateService.class));
        }
        // board() stays null until the service opens the port, and the 0x7a data event shows that
        // a board frame has gone all the way through to the EventBus.
        assertTrue("board polling", app.runUntil(() -> board() != null && board().getState() == VendingBoard.STATE_POLL
                && !data(0x7a, null).isEmpty(), 20));
        return board();
    }

    private static String entry(JSONObject count) {
        return count.getString("bill_coin") + " " + count.getString("denomination") + " " + count.getString("coin_number");
    }

    /** What ActivityManager reports as the front screen (by short class name). */
    private void setFront(String shortName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // shortName must start with a dot, since it is appended directly to the package name, as
        // in ".MainActivity".
        task.topActivity = new ComponentName(context.getPackageName(), context.getPackageName() + shortName);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static VendingBoard board() {
        // Null until some code opens this path, which is why startLink checks for null before
        // reading the state.
        return (VendingBoard) SerialDeviceRegistry.getOpenDevice("/dev/ttymxc3");
    }

    /**
     * A null only matches every value of the given action; values are lower-cased so they compare
     * with hex() output.
     */
    private List<String> data(int type, byte[] only) {
        List<String> values = new ArrayList<>();
        for (EventMsg msg : events) {
            if ("event_serial_receive_data".equals(msg.getMsgVariety()) && msg.getAction() == type
                    && (only == null || hex(only).equalsIgnoreCase(msg.getMsgValue()))) {
                values.add(msg.getMsgValue().toLowerCase());
            }
        }
        return values;
    }

    /**
     * Lays out type, three fixed bytes, fields from index 4, zeros, then the low 8 bits of the sum
     * of all of these. Example: frame(0x82, 8, 0x10) sums 0x82+0xef+0xee+0xfe+0x10 = 877 = 0x36d,
     * giving 82 ef ee fe 10 00 00 6d. The fields must end before the last index, or the sum
     * overwrites the final field.
     */
    private static byte[] frame(int type, int length, int... fields) {
        byte[] frame = new byte[length];
        frame[0] = (byte) type;
        frame[1] = (byte) 0xef;
        frame[2] = (byte) 0xee;
        frame[3] = (byte) 0xfe;
        int sum = type + 0xef + 0xee + 0xfe;
        for (int i = 0; i < fields.length; i++) {
            frame[4 + i] = (byte) fields[i];
            sum += fields[i];
        }
        frame[length - 1] = (byte) sum;
        return frame;
    }

    private static byte[] copy(byte[] data, int from, int to) {
        return java.util.Arrays.copyOfRange(data, from, to);
    }

    private static String hex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff stops sign extension, so (byte) 0x8c prints as "8c" and not
            // "ffffff8c".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
