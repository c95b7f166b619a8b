// Part of the serial port stand-in (not in the original driver): maps a port path to the
// simulated device that SerialPort connects to. Unregistered paths get a silent SerialDevice.
// A device may also be put on a path for one baud rate only, since the app's defaults put several
// devices on the same path (printer, meter and monitor on /dev/ttymxc1; member and relay lock on
// /dev/ttymxc2) and tell them apart only by baud rate.
package com.nordatro.serialport;

import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public final class SerialDeviceRegistry {

    public interface Factory {
        SerialDevice create();
    }

    private static final Map<String, Factory> FACTORIES = new ConcurrentHashMap<>();
    private static final Map<String, SerialDevice> OPEN_DEVICES = new ConcurrentHashMap<>();

    static {
        // The controller board sits on the IPC port: the app's default (FileUtil) and the fixed
        // F4931 port (SerialDataService.F4931_IPC_SERIAL_NAME).
        Factory board = new Factory() {
            @Override
            public SerialDevice create() {
                return new VendingBoard();
            }
        };
        register("/dev/ttymxc3", board);
        register("/dev/ttyXR2", board);
        // The peripherals on their default ports (FileUtil) and the fixed F4931 ports; ports shared by
        // two devices are told apart by baud rate.
        register("/dev/ttymxc1", 115200, ReceiptPrinter::new);
        register("/dev/ttyXR1", ReceiptPrinter::new);
        register("/dev/ttymxc1", 9600, ElectricMeter::new);
        register("/dev/ttyS4", ElectricMeter::new);
        register("/dev/ttymxc2", 9600, RelayLockBoard::new);
        register("/dev/ttyXR3", 9600, RelayLockBoard::new);
        register("/dev/ttymxc2", 115200, VtkReader::new);
    }

    private SerialDeviceRegistry() {
    }

    /** Puts a device on a port path, replacing any earlier one; takes effect on the next open. */
    public static void register(String path, Factory factory) {
        if (path != null && factory != null) {
            FACTORIES.put(path, factory);
        }
    }

    /** Puts a device on a path for one baud rate; it wins over a device put on the path alone. */
    public static void register(String path, int baudrate, Factory factory) {
        if (path != null) {
            register(path + "@" + baudrate, factory);
        }
    }

    public static void unregister(String path) {
        if (path != null) {
            FACTORIES.remove(path);
        }
    }

    /** The device currently open on a path, or null. */
    public static SerialDevice getOpenDevice(String path) {
        return path == null ? null : OPEN_DEVICES.get(path);
    }

    static SerialDevice create(String path, int baudrate) {
        Factory factory = path == null ? null : FACTORIES.get(path + "@" + baudrate);
        if (factory == null && path != null) {
            factory = FACTORIES.get(path);
        }
        SerialDevice device = factory == null ? null : factory.create();
        return device == null ? new SerialDevice() : device;
    }

    static String[] getPaths() {
        TreeSet<String> paths = new TreeSet<>();
        for (String key : FACTORIES.keySet()) {
            paths.add(key.contains("@") ? key.substring(0, key.indexOf('@')) : key);
        }
        return paths.toArray(new String[0]);
    }

    static void opened(String path, SerialDevice device) {
        OPEN_DEVICES.put(path, device);
    }

    static void closed(String path, SerialDevice device) {
        if (path != null) {
            OPEN_DEVICES.remove(path, device);
        }
    }
}
