// Part of the serial port stand-in (not in the original driver): a simulated vending controller
// board for the IPC port (SerialDataService, 19200 baud). Its frames follow what SerialDataService
// and the screens parse: type byte, EF EE FE header, fields, and a last byte that is the low byte
// of the sum of the bytes before it.
package com.nordatro.serialport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sign-in: sends the 0x78 frame every second until the app answers 780078, then the 0x7f aisle
 * price frame until the app acknowledges it (7f007f), then polls with the 24-byte 0x76 frame.
 * The app answers each poll with a queued command or with 760076. Each command is acknowledged
 * with 760076 (76158b on a bad sum); a ship command (7603) is then reported per item with a 0x7c
 * frame (result 00), a version query (760d) with a 0x83 frame, a keep-out query (7617) with a
 * 0x8b frame, and a price update (7604) changes the price the 0x7f frame reports.
 */
public class VendingBoard extends SerialDevice {
    public static final int STATE_SIGN_IN = 0;
    public static final int STATE_SEND_PRICE = 1;
    public static final int STATE_POLL = 2;

    private static final long SIGN_IN_INTERVAL = 1000;
    private static final long POLL_INTERVAL = 500;
    private static final long VEND_TIME = 1000;
    /** Protocol version below 0x17: 19-byte aisle frames, 100 aisles per cabinet. */
    private static final int PROTOCOL_VERSION = 0x16;
    private static final int CABINET_ID = 1;
    private static final String VERSION_TEXT = "V1.0";

    private volatile int state = STATE_SIGN_IN;
    private long lastSendTime = 0;
    private final long[] aislePrices = new long[100];
    /** Frames waiting to go out, each with the time it is due. */
    private final List<Object[]> pendingFrames = new ArrayList<>();
    private final List<String> receivedCommands = new ArrayList<>();

    public int getState() {
        return state;
    }

    /** Hex of every command (type 0x76, longer than 3 bytes) received so far. */
    public synchronized List<String> getReceivedCommands() {
        return new ArrayList<>(receivedCommands);
    }

    @Override
    protected void onTick(long now) {
        if (state == STATE_SIGN_IN) {
            if (now - lastSendTime >= SIGN_IN_INTERVAL) {
                send(createSignInFrame());
                lastSendTime = now;
            }
        } else if (state == STATE_SEND_PRICE) {
            if (now - lastSendTime >= SIGN_IN_INTERVAL) {
                send(createPriceFrame());
                lastSendTime = now;
            }
        } else {
            if (!pendingFrames.isEmpty() && (long) pendingFrames.get(0)[0] <= now) {
                send((byte[]) pendingFrames.remove(0)[1]);
                lastSendTime = now;
            } else if (now - lastSendTime >= POLL_INTERVAL) {
                send(createFrame(0x76, 24));
                lastSendTime = now;
            }
        }
    }

    @Override
    protected void onReceive(byte[] data) {
        int i = 0;
        while (i < data.length) {
            int type = data[i] & 0xff;
            int remain = data.length - i;
            // Acknowledgements are 3 bytes: type, 00 (OK) or 15 (NAK), sum.
            if (remain >= 3 && (data[i + 1] == 0x00 || data[i + 1] == 0x15)
                    && sum(data, i, 2) == (data[i + 2] & 0xff)) {
                onAck(type, data[i + 1] == 0x00);
                i += 3;
                continue;
            }
            if (type == 0x76 && remain > 3) {
                // Commands carry no length: the rest of the read is one command when its sum
                // matches, otherwise the shortest prefix with a matching sum.
                int length = sum(data, i, remain - 1) == (data[data.length - 1] & 0xff) ? remain : 0;
                for (int n = 4; length == 0 && n < remain; n++) {
                    if (sum(data, i, n - 1) == (data[i + n - 1] & 0xff)) {
                        length = n;
                    }
                }
                if (length == 0) {
                    send(new byte[]{0x76, 0x15, (byte) 0x8b});
                    return;
                }
                onCommand(Arrays.copyOfRange(data, i, i + length));
                i += length;
                continue;
            }
            i++;
        }
    }

    private void onAck(int type, boolean ok) {
        if (!ok) {
            return;
        }
        if (type == 0x78 && state == STATE_SIGN_IN) {
            state = STATE_SEND_PRICE;
            lastSendTime = 0;
        } else if (type == 0x7f && state == STATE_SEND_PRICE) {
            state = STATE_POLL;
            lastSendTime = 0;
        }
    }

    private void onCommand(byte[] command) {
        if (state != STATE_POLL) {
            return;
        }
        synchronized (this) {
            receivedCommands.add(toHex(command));
        }
        send(new byte[]{0x76, 0x00, 0x76});
        long now = System.currentTimeMillis();
        int sub = command[1] & 0xff;
        if (sub == 0x03) {
            // Items of 6 bytes (cabinet, aisle, 4-byte price) from byte 2; the last 6 bytes are
            // the ship flag, cabinet type, time (3 bytes) and sum. Zero items are padding.
            long due = now;
            for (int k = 2; k + 6 <= command.length - 6; k += 6) {
                int cabinet = command[k] & 0x7f;
                int aisle = command[k + 1] & 0xff;
                if (cabinet == 0 && aisle == 0) {
                    continue;
                }
                byte[] report = createFrame(0x7c, 26);
                report[4] = (byte) cabinet;
                report[5] = (byte) aisle;
                report[6] = 0x00;
                due += VEND_TIME;
                pendingFrames.add(new Object[]{due, setSum(report)});
            }
        } else if (sub == 0x04 && command.length >= 9) {
            int aisle = command[3] & 0xff;
            if ((command[2] & 0xff) == CABINET_ID && aisle >= 1 && aisle <= 100) {
                aislePrices[aisle - 1] = ((command[4] & 0xffL) << 24) | ((command[5] & 0xffL) << 16)
                        | ((command[6] & 0xffL) << 8) | (command[7] & 0xffL);
            }
        } else if (sub == 0x0d && command.length >= 5) {
            byte[] text = VERSION_TEXT.getBytes();
            byte[] frame = createFrame(0x83, text.length + 8);
            frame[4] = (byte) (text.length + 2);
            frame[5] = command[2];
            frame[6] = command[3];
            System.arraycopy(text, 0, frame, 7, text.length);
            pendingFrames.add(new Object[]{now, setSum(frame)});
        } else if (sub == 0x17 && command.length >= 4) {
            byte[] frame = createFrame(0x8b, 8);
            frame[4] = command[2];
            pendingFrames.add(new Object[]{now, setSum(frame)});
        }
    }

    private byte[] createSignInFrame() {
        byte[] frame = createFrame(0x78, 55);
        frame[7] = 0x00;
        frame[8] = (byte) PROTOCOL_VERSION;
        // Seventeen cabinet slots, one every two bytes from byte 20; non-zero is the variety.
        frame[20 + CABINET_ID * 2] = 0x01;
        return setSum(frame);
    }

    private byte[] createPriceFrame() {
        byte[] frame = createFrame(0x7f, 406);
        frame[4] = (byte) CABINET_ID;
        for (int i = 0; i < aislePrices.length; i++) {
            long price = aislePrices[i];
            frame[5 + i * 4] = (byte) (price >> 24);
            frame[6 + i * 4] = (byte) (price >> 16);
            frame[7 + i * 4] = (byte) (price >> 8);
            frame[8 + i * 4] = (byte) price;
        }
        return setSum(frame);
    }

    private static byte[] createFrame(int type, int length) {
        byte[] frame = new byte[length];
        frame[0] = (byte) type;
        frame[1] = (byte) 0xef;
        frame[2] = (byte) 0xee;
        frame[3] = (byte) 0xfe;
        return setSum(frame);
    }

    private static byte[] setSum(byte[] frame) {
        frame[frame.length - 1] = (byte) sum(frame, 0, frame.length - 1);
        return frame;
    }

    private static int sum(byte[] data, int offset, int length) {
        int sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += data[i] & 0xff;
        }
        return sum & 0xff;
    }

    private static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
