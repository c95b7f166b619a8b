// Part of the serial port stand-in (not in the original driver): a simulated Modbus RTU relay
// board driving an electric lock (RelayLockService, address 2, 9600 baud). Relay 0 holds the lock
// open while energised; the door is moved by the test.
package com.nordatro.serialport;

/**
 * Answers write single coil (05, value FF00 on / 0000 off) with the echo of the request, read
 * coils (01) with the two relays, and read discrete inputs (02) with the four inputs as the
 * service reads them: bit 0 set while the door is closed, bit 1 set while the lock core is open
 * (relay 0 energised); bits 2 and 3 (a second door) stay clear.
 */
public class RelayLockBoard extends ModbusSlave {
    public static final int DEFAULT_ADDRESS = 2;
    private static final int RELAY_COUNT = 2;
    private static final int INPUT_COUNT = 4;

    private final boolean[] relays = new boolean[RELAY_COUNT];
    private volatile boolean doorOpen = false;
    private volatile int inputPolls = 0;

    public RelayLockBoard() {
        this(DEFAULT_ADDRESS);
    }

    public RelayLockBoard(int address) {
        super(address);
    }

    public synchronized boolean isLockOpen() {
        return relays[0];
    }

    public boolean isDoorOpen() {
        return doorOpen;
    }

    public void setDoorOpen(boolean doorOpen) {
        this.doorOpen = doorOpen;
    }

    /** How many input reads (02) have been answered. */
    public int getInputPolls() {
        return inputPolls;
    }

    private boolean input(int index) {
        if (index == 0) {
            return !doorOpen;
        }
        return index == 1 && relays[0];
    }

    @Override
    protected synchronized byte[] answer(int function, int first, int second) {
        if (function == 0x05 && first < RELAY_COUNT && (second == 0xff00 || second == 0x0000)) {
            relays[first] = second == 0xff00;
            return new byte[]{0x05, (byte) (first >> 8), (byte) first, (byte) (second >> 8), (byte) second};
        }
        int count = function == 0x01 ? RELAY_COUNT : function == 0x02 ? INPUT_COUNT : 0;
        if (second < 1 || first + second > count) {
            return null;
        }
        byte[] body = new byte[2 + (second + 7) / 8];
        body[0] = (byte) function;
        body[1] = (byte) (body.length - 2);
        for (int i = 0; i < second; i++) {
            if (function == 0x01 ? relays[first + i] : input(first + i)) {
                body[2 + i / 8] |= (byte) (1 << (i % 8));
            }
        }
        if (function == 0x02) {
            inputPolls++;
        }
        return body;
    }
}
