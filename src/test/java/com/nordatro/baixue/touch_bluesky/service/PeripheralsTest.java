/*
 * Tests the peripheral services against simulated serial devices by registering each device in
 * SerialDeviceRegistry under a port path, saving those paths in the app's port settings, creating
 * the services through Robolectric and driving them with EventMsg posts on the default EventBus.
 * An EventRecorder on the same bus collects what the services post back, so each test can check
 * both the device side (bytes, lock state, FIN amounts) and the app side. Waits run in wall time
 * while draining the main looper, where the services' handlers run. Teardown destroys services in
 * reverse start order, then unregisters the recorder and every attached path. The frame-rule tests
 * skip the services and open a SerialPort on a device path directly.
 */
package com.nordatro.baixue.touch_bluesky.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.OrderItemInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.PostShipResult;
import com.nordatro.baixue.touch_bluesky.util.ElectricOrderUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.ModbusRTUCrc16Util;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.util.VtkCrc16Util;
import com.nordatro.baixue.touch_bluesky.util.VtkOrderUtil;
import com.nordatro.objectboxlib.operation.GoodsBasicInfoOperation;
import com.nordatro.objectboxlib.table.GoodsBasicInfo;
import com.nordatro.serialport.ElectricMeter;
import com.nordatro.serialport.ReceiptPrinter;
import com.nordatro.serialport.RelayLockBoard;
import com.nordatro.serialport.SerialDevice;
import com.nordatro.serialport.SerialDeviceRegistry;
import com.nordatro.serialport.SerialPort;
import com.nordatro.serialport.VtkReader;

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
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The peripheral services against the simulated devices of the serial port stand-in. Each device
 * sits on its own port path, chosen through the app's own port settings. Expected frames were
 * worked out apart from the code (CRC-16/MODBUS and CRC-16/CCITT-FALSE computed with another tool).
 */
@RunWith(RobolectricTestRunner.class)
public class PeripheralsTest {
    /**
     * Port paths used only by this test, so a service reaches a simulated device only through the
     * port settings saved in setUp.
     */
    private static final String PRINTER_PATH = "/dev/ttyTestPrinter";
    private static final String METER_PATH = "/dev/ttyTestMeter";
    private static final String LOCK_PATH = "/dev/ttyTestLock";
    private static final String READER_PATH = "/dev/ttyTestReader";
    /**
     * Wall-clock milliseconds that waitFor keeps trying before it gives up and returns false.
     */
    private static final long TIMEOUT = 5000;

    /**
     * Kept in creation order so tearDown can reverse it and destroy the last-started service
     * first.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /**
     * Every path passed to attach, so tearDown can unregister it and the next test starts with an
     * empty registry for these paths.
     */
    private final List<String> paths = new ArrayList<>();
    private final EventRecorder recorder = new EventRecorder();
    private Context context;

    /**
     * With ThreadMode.POSTING, EventBus delivers each event on whatever thread posts it, including
     * the services' worker threads, so the list is a CopyOnWriteArrayList that can be read from
     * the test thread while it grows.
     */
    public static class EventRecorder {
        final List<EventMsg> events = new CopyOnWriteArrayList<>();

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEventMsg(EventMsg msg) {
            events.add(msg);
        }

        /**
         * Returns the values of one event kind in arrival order, or an empty list if none has
         * arrived yet; callers use contains, isEmpty or get(0) on it.
         */
        List<String> valuesOf(String variety) {
            List<String> values = new ArrayList<>();
            for (EventMsg msg : events) {
                if (variety.equals(msg.getMsgVariety())) {
                    values.add(msg.getMsgValue());
                }
            }
            return values;
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Saves the test paths among the six port settings so the printer, meter and lock services
        // open them; the remaining entries name ports that this test never registers.
        FileUtil.saveSerialName(context, "/dev/ttymxc3", "/dev/ttymxc2", PRINTER_PATH, METER_PATH, "/dev/ttymxc1", LOCK_PATH);
        FileUtil.saveVendotekReaderParamValue(context, "open", READER_PATH);
        // Registered before any service is created so that no event posted during a service's
        // start is missed.
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        // Reversed in place, which is harmless because the list is discarded after this test.
        Collections.reverse(services);
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        EventBus.getDefault().unregister(recorder);
        for (String path : paths) {
            SerialDeviceRegistry.unregister(path);
        }
    }

    // ---------------------------------------------------------------- receipt printer

    @Test
    public void receiptIsPrintedAfterThePaperCheckAndEndsWithACut() {
        // The device must be registered before the service is created, because the registry is
        // consulted when the port path is opened.
        ReceiptPrinter printer = attach(PRINTER_PATH, new ReceiptPrinter());
        // The receipt text is later checked for this business name, so it is committed to the
        // preferences before the service starts.
        context.getSharedPreferences("sp_ticket_control", Context.MODE_PRIVATE).edit()
                .putString("keys_business_name", "Corner Shop").commit();
        // Saved as LoadActivity saves the goods library: id and goods code from the goods number,
        // no barcode.
        GoodsBasicInfo goods = new GoodsBasicInfo();
        goods.setId(201L);
        goods.setGoodsIdCode(201L);
        goods.setGoodsInputCode("");
        goods.setGoodsName("Water");
        // With a price of 2.50, the expected GST line of $0.25 is 2.50 × 0.1.
        goods.setGoodsTax(0.1);
        new GoodsBasicInfoOperation(context).saveSingleGoodsBasicInfo(goods);
        start(PrintTicketService.class);

        // The paper is checked on the minute tick; jobs are dropped until paper is reported.
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(waitFor(() -> printer.getPaperChecks() > 0));
        // Gives the paper report time to reach the service, since a job posted before it would be
        // dropped and no cut would follow.
        pause(300);

        PostShipResult item = new PostShipResult();
        item.setShipment_result("00");
        item.setGoods_price("2.5");
        // Matches goods id code 201 saved above, which is how the receipt line comes to show the
        // name Water and the tax.
        item.setGoods_code("201");
        post("event_notify_print_ticket", JSON.toJSONString(Collections.singletonList(item)), 0);
        assertTrue(waitFor(() -> printer.getCutCount() > 0));

        // Collapses runs of spaces so the assertions do not depend on the column padding of the
        // printed lines.
        String text = printer.getReceivedText().replaceAll(" +", " ");
        assertTrue(text.contains("Corner Shop"));
        assertTrue(text.contains("Water $ 2.50*"));
        assertTrue(text.contains("Total incl. GST $ 2.50"));
        assertTrue(text.contains("Total includes GST of $ 0.25"));
        // ESC @ first (from the service start), the cut last
        byte[] bytes = printer.getReceived();
        assertEquals(0x1b, bytes[0]);
        assertEquals(0x40, bytes[1]);
        assertEquals("1d564200", StringUtil.ByteArrToHex(bytes, bytes.length - 4, 4).toLowerCase());
    }

    // ---------------------------------------------------------------- relay lock

    @Test
    public void lockOpensOnRequestAndClosesAfterTheDoorIsShut() {
        RelayLockBoard board = attach(LOCK_PATH, new RelayLockBoard());
        // open timeout 60 s, close 1 s after the door is shut
        FileUtil.saveRelayLockOpenTimeValue(context, 60, 1);
        start(RelayLockService.class);

        post("event_notify_relay_lock_open", "open", 0);
        assertTrue(waitFor(board::isLockOpen));

        // Waits for more than three further input polls with the door closed, then more than three
        // with it open, checking the lock stays open meanwhile; the close is only expected after
        // the door is shut again.
        int polls = board.getInputPolls();
        assertTrue(waitFor(() -> board.getInputPolls() > polls + 3));
        board.setDoorOpen(true);
        int openPolls = board.getInputPolls();
        assertTrue(waitFor(() -> board.getInputPolls() > openPolls + 3));
        assertTrue(board.isLockOpen());
        board.setDoorOpen(false);

        assertTrue(waitFor(() -> !board.isLockOpen()));
        assertFalse(board.isDoorOpen());
        // The session ends: polling stops once the lock core reads closed.
        assertTrue(waitFor(() -> {
            int before = board.getInputPolls();
            pause(300);
            return board.getInputPolls() == before;
        }));
    }

    // ---------------------------------------------------------------- card reader

    @Test
    public void approvedCardPaymentIsSettledWithTheFullAmount() {
        VtkReader reader = attach(READER_PATH, new VtkReader());
        startReaderService(reader);

        // A cancel while no order is open leaves the reader free for the next order.
        post("event_notify_vtk_pay_cancel_operation", "cancel", 0);
        // Two items of 1.5 and 2.0 make an order of 3.50, which the reader must later be settled
        // with as 350.
        post("event_notify_vtk_order_response", orderOf(1.5, 2.0), 1);
        assertTrue(waitFor(() -> recorder.valuesOf("event_response_vtk_pay_state").contains("0")));

        PostShipResult shipped = new PostShipResult();
        shipped.setShipment_result("00");
        post("event_notify_vtk_reader_ship_result", JSON.toJSONString(Collections.singletonList(shipped)), 0);
        assertTrue(waitFor(() -> reader.getFinAmounts().contains(350L)));
        waitForKeepAliveAfterFin(reader);
    }

    @Test
    public void refusedCardPaymentIsReported() {
        VtkReader reader = attach(READER_PATH, new VtkReader());
        // The reader refuses this time, so only pay state "1" may appear and no FIN may reach the
        // reader.
        reader.setApprove(false);
        startReaderService(reader);

        post("event_notify_vtk_order_response", orderOf(1.5), 1);
        assertTrue(waitFor(() -> recorder.valuesOf("event_response_vtk_pay_state").contains("1")));
        assertFalse(recorder.valuesOf("event_response_vtk_pay_state").contains("0"));
        assertTrue(reader.getFinAmounts().isEmpty());
    }

    @Test
    public void cancelledPaymentIsSettledWithZero() {
        VtkReader reader = attach(READER_PATH, new VtkReader());
        // Delays the reader's answer so the cancel below can arrive while the payment is still in
        // progress.
        reader.setAnswerDelay(1500);
        startReaderService(reader);

        post("event_notify_vtk_order_response", orderOf(1.5), 1);
        // Waiting for VRP ensures the cancel lands after the payment request reached the reader,
        // not before the order was sent.
        assertTrue(waitFor(() -> reader.getReceivedNames().contains("VRP")));
        post("event_notify_vtk_pay_cancel_operation", "cancel", 0);

        // The reader still approves; the app answers with FIN 0 and reports the cancel (2).
        assertTrue(waitFor(() -> recorder.valuesOf("event_response_vtk_pay_state").contains("2")));
        // Exactly one FIN, carrying 0, shows the approval was not settled with the order amount.
        assertEquals(Collections.singletonList(0L), reader.getFinAmounts());
        waitForKeepAliveAfterFin(reader);
    }

    // ---------------------------------------------------------------- electric meter

    @Test
    public void meterReadingReachesTheApp() {
        ElectricMeter meter = attach(METER_PATH, new ElectricMeter());
        meter.setEnergy(123456);
        start(ElectricService.class);

        // A request that nothing answers (address 2) is queued first: the next one is still sent.
        post("event_electric_send_data", "020300000002c438", 0);
        post("event_electric_send_data", ElectricOrderUtil.queryElectricParamOrder(context), 0);
        assertTrue(waitFor(() -> !recorder.valuesOf("event_electric_response_data").isEmpty()));
        String reply = recorder.valuesOf("event_electric_response_data").get(0).toLowerCase();
        assertEquals("0103040001e240e2a3", reply);
        assertTrue(ModbusRTUCrc16Util.checkCrcValue(reply));
        // 0x0001e240 = 123456, in 0.01 kWh
        assertEquals(123456L, Long.parseLong(reply.substring(6, 14), 16));
    }

    // ---------------------------------------------------------------- frame rules

    @Test
    public void modbusDevicesAnswerOnlyTheirAddressWithAGoodCrc() throws IOException {
        ElectricMeter meter = attach(METER_PATH, new ElectricMeter());
        meter.setEnergy(123456);
        // Opens the meter path directly instead of through ElectricService, so the bytes written
        // here are exactly the bytes the meter sees.
        SerialPort port = new SerialPort(new File(METER_PATH), 9600, 0);
        try {
            port.getOutputStream().write(StringUtil.hexStringToBytes("020300000002c438")); // address 2
            port.getOutputStream().write(StringUtil.hexStringToBytes("010300000002c40c")); // bad CRC
            // readHex gathers for the whole 300 ms, so an empty result means neither request got
            // any answer in that time.
            assertEquals("", readHex(port.getInputStream(), 300));
            // a request split over two writes is still one request
            port.getOutputStream().write(StringUtil.hexStringToBytes("01030000"));
            port.getOutputStream().write(StringUtil.hexStringToBytes("0002c40b"));
            assertEquals("0103040001e240e2a3", readHex(port.getInputStream(), 1000));
        } finally {
            port.close();
        }

        // The meter path stays registered as well; tearDown unregisters both through paths.
        RelayLockBoard board = attach(LOCK_PATH, new RelayLockBoard());
        port = new SerialPort(new File(LOCK_PATH), 9600, 0);
        try {
            // write coil 0 on: the reply echoes the request
            port.getOutputStream().write(StringUtil.hexStringToBytes("02050000ff008c09"));
            assertEquals("02050000ff008c09", readHex(port.getInputStream(), 1000));
            assertTrue(board.isLockOpen());
            // inputs: door closed (bit 0), lock core open (bit 1)
            port.getOutputStream().write(StringUtil.hexStringToBytes("02020000000479fa"));
            assertEquals("02020103e1cd", readHex(port.getInputStream(), 1000));
        } finally {
            port.close();
        }
    }

    @Test
    public void readerAnswersAKeepAliveInItsOwnFraming() throws IOException {
        attach(READER_PATH, new VtkReader());
        // The handshake frame is first checked byte for byte against the order helper, then sent
        // unchanged to the reader.
        SerialPort port = new SerialPort(new File(READER_PATH), 115200, 0);
        try {
            String idl = VtkOrderUtil.createIdlHandshakeOrder(0, 7);
            assertEquals("1f000d96fb010349444c03013708013076e3", idl.toLowerCase());
            port.getOutputStream().write(StringUtil.hexStringToBytes(idl));
            String reply = readHex(port.getInputStream(), 1000);
            // 1F, length 10, 97FB, name IDL, operation number 7, CRC high byte first
            assertEquals("1f000a97fb010349444c030137a9eb", reply);
            assertTrue(VtkCrc16Util.checkOrderCrcState(reply));
        } finally {
            port.close();
        }
    }

    // ---------------------------------------------------------------- helpers

    private <T extends SerialDevice> T attach(String path, final T device) {
        // The supplier always returns this same instance, so whatever opens the path talks to the
        // object the test keeps and inspects.
        SerialDeviceRegistry.register(path, () -> device);
        paths.add(path);
        return device;
    }

    private <T extends Service> T start(Class<T> serviceClass) {
        // Only create() is run, no start command; the controller is kept so tearDown can destroy
        // the service.
        ServiceController<T> controller = Robolectric.buildService(serviceClass).create();
        services.add(controller);
        return controller.get();
    }

    /** Starts the reader service and waits until the reader has taken it through an IDL handshake. */
    private void startReaderService(VtkReader reader) {
        start(VtkReaderService.class);
        // The service is taken as ready once the reader has seen an IDL; the pause lets the
        // handshake reply settle first.
        assertTrue(waitFor(() -> reader.getReceivedNames().contains("IDL")));
        pause(300);
    }

    /**
     * The FIN answer restarts the service's keep-alive (a static timer) on its read thread; waiting
     * for the next IDL keeps that restart from landing after the service is destroyed.
     */
    private static void waitForKeepAliveAfterFin(VtkReader reader) {
        assertTrue(waitFor(() -> {
            List<String> names = reader.getReceivedNames();
            // lastIndexOf returns -1 when a name is absent; for names IDL, VRP, FIN, IDL it
            // compares 3 with 2 and holds.
            return names.lastIndexOf("IDL") > names.lastIndexOf("FIN");
        }));
    }

    private static String orderOf(double... prices) {
        List<OrderItemInfo> items = new ArrayList<>();
        for (int i = 0; i < prices.length; i++) {
            OrderItemInfo item = new OrderItemInfo();
            // Aisle numbers run A1, A2, … in price order; only the prices matter to the amount
            // tests.
            item.setAisleNum("A" + (i + 1));
            item.setGoodsPrice(prices[i]);
            items.add(item);
        }
        return JSON.toJSONString(items);
    }

    private static void post(String variety, String value, int action) {
        EventMsg msg = new EventMsg();
        msg.setMsgVariety(variety);
        msg.setMsgValue(value);
        msg.setAction(action);
        // EventBus delivers to POSTING subscribers such as the recorder on this thread before post
        // returns.
        EventBus.getDefault().post(msg);
    }

    /** Runs the main looper (the services' handlers) until the condition holds or time runs out. */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            // Runs the main-looper tasks that are already due before each check, so results posted
            // through the services' handlers become visible to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // Sleeping between checks lets the device and read threads of the services make
            // progress.
            pause(20);
        }
        return false;
    }

    private static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Keeps draining the main looper during the wait so handler work is not held back
            // until the next waitFor.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and the pause ends early instead of swallowing
                // the interrupt.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Everything the device sends within the time, as lower-case hex. */
    private static String readHex(InputStream in, long millis) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Reads only what is already available so the loop never blocks, and keeps collecting
            // until the window ends even after data has arrived.
            int available = in.available();
            if (available > 0) {
                byte[] buffer = new byte[available];
                out.write(buffer, 0, in.read(buffer));
            } else {
                pause(10);
            }
        }
        byte[] bytes = out.toByteArray();
        // Lower-case hex so the result compares directly with the expected frames written in lower
        // case.
        return StringUtil.ByteArrToHex(bytes, 0, bytes.length).toLowerCase();
    }
}
