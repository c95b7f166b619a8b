/*
 * Drives SerialDataService end to end against the VendingBoard it opens on the IPC port, watching
 * both sides: the board's state and the commands it received, and the EventMsg traffic on the
 * default EventBus. Every event is collected into a shared list. The test then waits in turn for
 * the board to poll, for the sign-in frames to be forwarded and for the sign check to answer true.
 * Only after that is a ship order posted, and the test waits for it to be written, acknowledged
 * and reported. Each wait depends on the one before it, so a failure names the first step that did
 * not happen.
 */
package com.nordatro.baixue.touch_bluesky.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderCheckUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.serialport.SerialDeviceRegistry;
import com.nordatro.serialport.VendingBoard;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SerialDataService against the vending board stand-in on the default IPC port: the sign-in
 * handshake (0x78 / 780078, 0x7f / 7f007f, first 0x76 poll) reaches the connected state, and a
 * ship order queued over EventBus goes out on a poll, is acknowledged with 760076 and reported
 * with a 0x7c frame.
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the link needs none of the app's start-up (logback, crash handler, fetch).
@Config(application = Application.class)
public class SerialLinkTest {
    /**
     * The registry is looked up by this exact path string.
     */
    private static final String IPC_PORT = "/dev/ttymxc3";

    /**
     * Appended on whatever thread posts, since the subscriber uses POSTING mode; the copy-on-write
     * list lets find and findData iterate while service threads append.
     */
    private final List<EventMsg> events = new CopyOnWriteArrayList<>();
    private ServiceController<SerialDataService> controller;

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMsg(EventMsg msg) {
        events.add(msg);
    }

    @Before
    public void setUp() {
        // Registered before the test creates the service, so events from its start-up are not
        // missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // controller stays null if buildService or create throws, so only a created service is
        // destroyed.
        if (controller != null) {
            controller.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void handshakeConnectsAndShipOrderIsAcknowledgedAndReported() throws Exception {
        controller = Robolectric.buildService(SerialDataService.class).create();
        // getOpenDevice returns the device opened on that path, or null if the service never
        // opened it; the cast assumes a VendingBoard.
        final VendingBoard board = (VendingBoard) SerialDeviceRegistry.getOpenDevice(IPC_PORT);
        assertNotNull("the service opens the board's port", board);

        waitFor("board polling", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return board.getState() == VendingBoard.STATE_POLL;
            }
        });
        waitFor("sign-in frame forwarded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three sign-in frames must have arrived as event_serial_receive_data before
                // the sign check is asked for.
                return findData(0x78) != null && findData(0x7f) != null && findData(0x76) != null;
            }
        });
        // The first long poll after the 0x7f step completes the handshake.
        post("event_check_sign", "check");
        waitFor("connected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find("event_check_sign_response", "true") != null;
            }
        });

        // Cabinet 1, aisle 5, price 2.00; four empty slots; ship flag, cabinet, time, sum.
        StringBuilder order = new StringBuilder("7603" + "01" + "05" + "000000c8");
        // Each empty slot is twelve zero hex digits, so four of them add 48 characters to the
        // 16-character head, giving 64 before the tail.
        for (int i = 0; i < 4; i++) {
            order.append("000000000000");
        }
        order.append("01").append("01").append("120000");
        // The check byte is calSum of everything so far, the low byte of the byte sum.
        // Integer.toHexString is lowercase and unpadded, so changeCharLength turns a sum such as
        // 0x5 into 05. This keeps the frame at 76 hex characters, which is 38 bytes.
        order.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(order.toString())), 2));
        // getReceivedCommands is checked with contains, an exact string match, so the lowercase
        // text built here must be what reaches the board.
        final String shipOrder = order.toString();
        post("event_serial_send_data", shipOrder);

        waitFor("order written on a poll", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return board.getReceivedCommands().contains(shipOrder);
            }
        });
        waitFor("order acknowledged", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 760076 is the ack frame for 0x76, the same text
                // SerialOrderUtil.createAckOrder(0x76, true) builds; find compares it ignoring
                // case.
                return find("event_serial_receive_response", "760076") != null;
            }
        });
        waitFor("vend reported", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findData(0x7c) != null;
            }
        });
        // The report is lowercased so the fixed substrings below match whatever case the service
        // used.
        String report = findData(0x7c).getMsgValue().toLowerCase();
        // 52 hex characters make 26 bytes: the four-byte head 7c ef ee fe, then cabinet 01 and
        // aisle 05 as in the order, then a 00 byte.
        assertEquals(52, report.length());
        assertEquals("7cefeefe", report.substring(0, 8));
        assertEquals("01", report.substring(8, 10));
        assertEquals("05", report.substring(10, 12));
        assertEquals("00", report.substring(12, 14));
        // checkSum treats the last byte as the sum of the rest, so a corrupted or cut-short report
        // fails here.
        assertTrue(SerialOrderCheckUtil.checkSum(report));
    }

    /**
     * Posts on the calling thread; this test's own subscriber also receives the message, so posted
     * commands appear in events too.
     */
    private static void post(String variety, String value) {
        EventMsg msg = new EventMsg();
        msg.setMsgVariety(variety);
        msg.setMsgValue(value);
        EventBus.getDefault().post(msg);
    }

    /**
     * Variety must match exactly and value ignoring case; the first match wins, and null means
     * none yet.
     */
    private EventMsg find(String variety, String value) {
        for (EventMsg msg : events) {
            if (variety.equals(msg.getMsgVariety()) && value.equalsIgnoreCase(msg.getMsgValue())) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Picks received frames by their action code rather than their text, so any 0x78, 0x7f, 0x76
     * or 0x7c frame matches whatever its payload.
     */
    private EventMsg findData(int type) {
        for (EventMsg msg : events) {
            if ("event_serial_receive_data".equals(msg.getMsgVariety()) && msg.getAction() == type) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Sleeps the test thread in 50 ms steps for up to 10 s of wall time, then fails with the
     * step's name. It never idles the main looper, so the condition has to be met by work running
     * off the test thread.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            Thread.sleep(50);
        }
    }
}
