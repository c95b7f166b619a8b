// Part of the serial port stand-in (not in the original driver): a simulated vending controller
// board for the IPC port (SerialDataService, 19200 baud). Its frames follow what SerialDataService
// and the screens parse: type byte, EF EE FE header, fields, and a last byte that is the low byte
// of the sum of the bytes before it.
package com.nordatro.serialport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sign-in: sends the 0x78 frame every second until the app answers 780078, then the aisle price
 * frame until the app acknowledges it, then polls with the 24-byte 0x76 frame. The sign-in frame
 * reports the master cabinet (slot 0, the controller) and cabinet 1, which holds the aisles,
 * prices, vends and temperature, and protocol version 0x16 unless set: cabinet 1 has 100 aisles,
 * priced in a 0x7f frame and reported in 19-byte 0x79 frames. From 0x17 it has 120 aisles (rows
 * of 12), priced in a 0x91 frame and reported in 21-byte 0x79 frames, and the sign-in frame
 * reports the age function (byte 7 bit 0x04): an age check (761d) is answered with a 0x92 frame,
 * 00 passed (01 when set to fail).
 * The app answers each poll with a queued command or with 760076. Each command is acknowledged
 * with 760076 (76158b on a bad sum); a ship command (7603) is then reported per item with a 0x7c
 * frame (result 00), a version query (760d) of either cabinet with a 0x83 frame (V1.220701, a
 * controller that takes a parameter import), a keep-out query (7617) of either with a 0x8b frame,
 * and a price update (7604) changes the price the price frame reports.
 * Once polling, it reports the aisle states (0x79), the temperature (0x7a, every 5 s), the
 * changer's tubes (0x85) and the run state (0x7d, again on every change); an MDB query (760f)
 * gets a 0x86 frame (level 3 unless set to 2), a DEX sync (7612) 0x88 frames and a parameter
 * export (7618) 0x8c frames, the first line its ID*<version>* line. Swallowed coins are
 * reported with a 0x77 frame. While the link is cut it neither sends nor reads. Polls carry the
 * inserted money and a keyed-in aisle; a jammed aisle's vend reports 01 and, half a second
 * later, a new 0x79 frame.
 * An advance pay (7610) is answered with an 0x87 frame, approved while the card credit covers it;
 * at MDB level 2 the card credit polled is the amount the reader authorized for the card shown.
 * A pick-up port's state (0x8b) shows its door (opened by 7616) and goods left in it.
 */
public class VendingBoard extends SerialDevice {
    public static final int STATE_SIGN_IN = 0;
    public static final int STATE_SEND_PRICE = 1;
    public static final int STATE_POLL = 2;

    private static final long SIGN_IN_INTERVAL = 1000;
    private static final long POLL_INTERVAL = 500;
    private static final long VEND_TIME = 1000;
    /** The board reports its cabinet temperature again at this interval while polling. */
    private static final long TEMPERATURE_INTERVAL = 5000;
    private static final int CABINET_ID = 1;
    private static final String VERSION_TEXT = "V1.220701";
    private static final String DEX_TEXT = "DXS*VB0000001*VA*V0/6*1\r\nDXE*1*1\r\n";
    private static final String[] PARAM_LINES = {"ID*" + VERSION_TEXT + "*", "P01*100*55", "P02*1"};
    /** Changer tubes: denomination, count; currency code 0x0978 (EUR). */
    private static final int CURRENCY_CODE = 0x0978;
    private static final long[][] COIN_TUBES = {{10, 20}, {50, 12}};
    private static final long[][] BILLS = {{500, 3}};

    private volatile int state = STATE_SIGN_IN;
    private long lastSendTime = 0;
    private long lastTemperatureTime = 0;
    private final long[] aislePrices = new long[120];
    private volatile int protocolVersion = 0x16;
    private volatile int mdbLevel = 3;
    private volatile boolean ageCheckFailed = false;
    /** Frames waiting to go out, each with the time it is due. */
    private final List<Object[]> pendingFrames = new ArrayList<>();
    private final List<String> receivedCommands = new ArrayList<>();
    /** Byte 4 of the run-state frame: 0 selling, 1 suspended, others service modes. */
    private volatile int runMode = 0;
    private int reportedRunMode = -1;
    private long swallowedValue = 0;
    private long swallowedTotal = 0;
    private volatile boolean linkCut = false;
    /** Money the payment devices hold (cents) and the aisle keyed in (cabinet, aisle), as polled. */
    private volatile long cardMoney = 0;
    private volatile long cashMoney = 0;
    private volatile int keyedCabinet = 0;
    private volatile int keyedAisle = 0;
    /** Aisles (cabinet * 256 + aisle) that jam: a vend reports 01 and the aisle state marks them. */
    private final List<Integer> jammedAisles = new ArrayList<>();
    /** Pick-up ports (by cabinet) holding goods, and those whose door was opened. */
    private final List<Integer> portsWithGoods = new ArrayList<>();
    private final List<Integer> openPorts = new ArrayList<>();

    /** Goods left in the pick-up port of the cabinet (stored goods not yet taken). */
    public synchronized void leaveGoodsInPort(int port) {
        portsWithGoods.add(port);
    }

    /** The buyer takes the goods out of the port; the board reports it at once. */
    public synchronized void takeGoodsOut(int port) {
        portsWithGoods.remove(Integer.valueOf(port));
        pendingFrames.add(new Object[]{System.currentTimeMillis(), createPortFrame(port)});
    }

    /** Cash inserted and card credit (cents); every poll frame reports them (bytes 8 and 12). */
    public void setInsertedMoney(long cash, long card) {
        cashMoney = cash;
        cardMoney = card;
    }

    /** An aisle keyed in on the keypad (bytes 16, 17 of the poll frame); 0, 0 for none. */
    public void keyInAisle(int cabinet, int aisle) {
        keyedCabinet = cabinet;
        keyedAisle = aisle;
    }

    /** The aisle jams: its vends fail (01) and are followed by an aisle state frame marking it. */
    public synchronized void jamAisle(int cabinet, int aisle) {
        jammedAisles.add(cabinet * 256 + aisle);
    }

    /** Sets the run mode; the board reports it at its next poll. */
    public void setRunMode(int mode) {
        runMode = mode & 0xff;
    }

    /** A coin of the value (in cents) went to the cash box instead of the tubes. */
    public synchronized void swallowCoin(int value) {
        swallowedValue += value;
        swallowedTotal += value;
        byte[] frame = createFrame(0x77, 12);
        frame[4] = (byte) (swallowedValue >> 8);
        frame[5] = (byte) swallowedValue;
        for (int k = 0; k < 4; k++) {
            frame[6 + k] = (byte) (swallowedTotal >> (24 - 8 * k));
        }
        pendingFrames.add(new Object[]{System.currentTimeMillis(), setSum(frame)});
    }

    /** Puts bytes on the line as they are (frames, parts of one, or noise), one part a tick. */
    public synchronized void sendRaw(byte[]... parts) {
        for (byte[] part : parts) {
            pendingFrames.add(new Object[]{System.currentTimeMillis(), part.clone()});
        }
    }

    /** The protocol version of the sign-in frame; set it before the board is opened. */
    public void setProtocolVersion(int version) {
        protocolVersion = version & 0xff;
    }

    /** The buyer fails the age check (0x92 result 01), or with false passes it. */
    public void setAgeCheckFailed(boolean failed) {
        ageCheckFailed = failed;
    }

    /** The MDB level the 0x86 frame reports (byte 5): 3, or 2. */
    public void setMdbLevel(int level) {
        mdbLevel = level;
    }

    /** Cuts or restores the cable: while cut, nothing is sent or read. */
    public void setLinkCut(boolean cut) {
        linkCut = cut;
    }

    public int getState() {
        return state;
    }

    /** Hex of every command (type 0x76, longer than 3 bytes) received so far. */
    public synchronized List<String> getReceivedCommands() {
        return new ArrayList<>(receivedCommands);
    }

    @Override
    protected synchronized void onTick(long now) {
        if (linkCut) {
            return;
        }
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
            if (reportedRunMode != runMode) {
                reportedRunMode = runMode;
                byte[] frame = createFrame(0x7d, 22);
                frame[4] = (byte) reportedRunMode;
                pendingFrames.add(new Object[]{now, setSum(frame)});
            }
            if (now - lastTemperatureTime >= TEMPERATURE_INTERVAL) {
                lastTemperatureTime = now;
                byte[] temperature = createFrame(0x7a, 20);
                temperature[4] = (byte) CABINET_ID;
                temperature[16] = (byte) 0x85;
                pendingFrames.add(new Object[]{now, setSum(temperature)});
            }
            if (!pendingFrames.isEmpty() && (long) pendingFrames.get(0)[0] <= now) {
                send((byte[]) pendingFrames.remove(0)[1]);
                lastSendTime = now;
            } else if (now - lastSendTime >= POLL_INTERVAL) {
                send(createPollFrame());
                lastSendTime = now;
            }
        }
    }

    @Override
    protected synchronized void onReceive(byte[] data) {
        if (linkCut) {
            return;
        }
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
        } else if ((type == 0x7f || type == 0x91) && state == STATE_SEND_PRICE) {
            state = STATE_POLL;
            lastSendTime = 0;
            reportedRunMode = -1;
            long now = System.currentTimeMillis();
            pendingFrames.add(new Object[]{now, createAisleFrame()});
            pendingFrames.add(new Object[]{now, createChangerFrame()});
            lastTemperatureTime = 0;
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
            // Unless a vend jams (the credit is then kept for a retry), the credit left after the
            // vends (change, or card amount released) is paid out and reported in bytes 20-21 of
            // the last report.
            long due = now;
            long credit = cashMoney + cardMoney;
            List<Object[]> reports = new ArrayList<>();
            byte[] last = null;
            boolean anyJam = false;
            for (int k = 2; k + 6 <= command.length - 6; k += 6) {
                int cabinet = command[k] & 0x7f;
                int aisle = command[k + 1] & 0xff;
                if (cabinet == 0 && aisle == 0) {
                    continue;
                }
                byte[] report = createFrame(0x7c, 26);
                report[4] = (byte) cabinet;
                report[5] = (byte) aisle;
                boolean jammed = jammedAisles.contains(cabinet * 256 + aisle);
                report[6] = (byte) (jammed ? 0x01 : 0x00);
                anyJam |= jammed;
                if (!jammed) {
                    credit -= ((command[k + 2] & 0xffL) << 24) | ((command[k + 3] & 0xffL) << 16)
                            | ((command[k + 4] & 0xffL) << 8) | (command[k + 5] & 0xffL);
                }
                due += VEND_TIME;
                reports.add(new Object[]{due, report});
                last = report;
                if (jammed) {
                    // The board checks its aisles after the failed vend and reports them later.
                    reports.add(new Object[]{due + VEND_TIME / 2, createAisleFrame()});
                }
            }
            if (!anyJam && last != null) {
                last[20] = (byte) (Math.max(credit, 0) >> 8);
                last[21] = (byte) Math.max(credit, 0);
                cashMoney = 0;
                cardMoney = 0;
            }
            for (Object[] frame : reports) {
                pendingFrames.add(new Object[]{frame[0], setSum((byte[]) frame[1])});
            }
        } else if (sub == 0x10 && command.length >= 8) {
            // Advance pay on the card reader: the amount (3 bytes from byte 4) is approved (00) in
            // an 0x87 frame when the card credit covers it, else declined (01).
            long amount = ((command[4] & 0xffL) << 16) | ((command[5] & 0xffL) << 8) | (command[6] & 0xffL);
            byte[] frame = createFrame(0x87, 8);
            frame[4] = (byte) (amount <= cardMoney ? 0x00 : 0x01);
            pendingFrames.add(new Object[]{now, setSum(frame)});
        } else if (sub == 0x04 && command.length >= 9) {
            int aisle = command[3] & 0xff;
            if ((command[2] & 0xff) == CABINET_ID && aisle >= firstAisle() && aisle < firstAisle() + aisleCount()) {
                aislePrices[aisle - firstAisle()] = ((command[4] & 0xffL) << 24) | ((command[5] & 0xffL) << 16)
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
        } else if ((sub == 0x16 || sub == 0x17) && command.length >= 4) {
            // 7616 opens the pick-up port's door, 7617 asks for its state.
            if (sub == 0x16 && !openPorts.contains(command[2] & 0xff)) {
                openPorts.add(command[2] & 0xff);
            }
            pendingFrames.add(new Object[]{now, createPortFrame(command[2] & 0xff)});
        } else if (sub == 0x0f) {
            byte[] frame = createFrame(0x86, 7);
            frame[5] = (byte) mdbLevel;
            pendingFrames.add(new Object[]{now, setSum(frame)});
        } else if (sub == 0x1d && protocolVersion >= 0x17) {
            byte[] frame = createFrame(0x92, 7);
            frame[4] = (byte) (ageCheckFailed ? 0x01 : 0x00);
            pendingFrames.add(new Object[]{now, setSum(frame)});
        } else if (sub == 0x12) {
            pendingFrames.add(new Object[]{now, createTextFrame(0x88, 0x00, "")});
            pendingFrames.add(new Object[]{now, createTextFrame(0x88, 0x01, DEX_TEXT)});
            pendingFrames.add(new Object[]{now, createTextFrame(0x88, 0xff, "")});
        } else if (sub == 0x18) {
            pendingFrames.add(new Object[]{now, createTextFrame(0x8c, 0x00, "")});
            StringBuilder content = new StringBuilder();
            for (String line : PARAM_LINES) {
                content.append(line);
                pendingFrames.add(new Object[]{now, createTextFrame(0x8c, 0x01, line + crc16(line) + "\n")});
            }
            String end = "G85*" + crc16(content.toString());
            pendingFrames.add(new Object[]{now, createTextFrame(0x8c, 0x01, end + crc16(end) + "\n")});
            pendingFrames.add(new Object[]{now, createTextFrame(0x8c, 0xff, "")});
        }
    }

    /** Poll: card credit (bytes 8-11), cash (12-15), keyed cabinet and aisle (16, 17). */
    private byte[] createPollFrame() {
        byte[] frame = createFrame(0x76, 24);
        for (int k = 0; k < 4; k++) {
            frame[8 + k] = (byte) (cardMoney >> (24 - 8 * k));
            frame[12 + k] = (byte) (cashMoney >> (24 - 8 * k));
        }
        frame[16] = (byte) keyedCabinet;
        frame[17] = (byte) keyedAisle;
        return setSum(frame);
    }

    /** The first aisle's number: from protocol 0x17 aisle row r, column c is r * 12 + c. */
    private int firstAisle() {
        return protocolVersion >= 0x17 ? 12 : 1;
    }

    /** Aisles of the cabinet: 100, or from protocol 0x17 ten rows of 12. */
    private int aisleCount() {
        return protocolVersion >= 0x17 ? 120 : 100;
    }

    /** Aisle states of the cabinet: one bit per aisle from byte 5, low bit first, 1 for a fault. */
    private byte[] createAisleFrame() {
        int first = firstAisle();
        byte[] aisles = createFrame(0x79, 6 + (aisleCount() + 7) / 8);
        aisles[4] = (byte) CABINET_ID;
        for (int key : jammedAisles) {
            if (key >> 8 == CABINET_ID && (key & 0xff) >= first) {
                aisles[5 + ((key & 0xff) - first) / 8] |= (byte) (1 << (((key & 0xff) - first) % 8));
            }
        }
        return setSum(aisles);
    }

    /** Pick-up port state (0x8b): cabinet, door (01 open), goods (01 present). */
    private byte[] createPortFrame(int port) {
        byte[] frame = createFrame(0x8b, 8);
        frame[4] = (byte) port;
        frame[5] = (byte) (openPorts.contains(port) ? 0x01 : 0x00);
        frame[6] = (byte) (portsWithGoods.contains(port) ? 0x01 : 0x00);
        return setSum(frame);
    }

    private byte[] createSignInFrame() {
        byte[] frame = createFrame(0x78, 55);
        frame[7] = (byte) (protocolVersion >= 0x17 ? 0x04 : 0x00);
        frame[8] = (byte) protocolVersion;
        // Seventeen cabinet slots, one every two bytes from byte 20; non-zero is the variety:
        // the master cabinet (slot 0) and cabinet 1.
        frame[20] = 0x01;
        frame[20 + CABINET_ID * 2] = 0x01;
        return setSum(frame);
    }

    private byte[] createPriceFrame() {
        int count = aisleCount();
        byte[] frame = createFrame(protocolVersion >= 0x17 ? 0x91 : 0x7f, 6 + count * 4);
        frame[4] = (byte) CABINET_ID;
        for (int i = 0; i < count; i++) {
            long price = aislePrices[i];
            frame[5 + i * 4] = (byte) (price >> 24);
            frame[6 + i * 4] = (byte) (price >> 16);
            frame[7 + i * 4] = (byte) (price >> 8);
            frame[8 + i * 4] = (byte) price;
        }
        return setSum(frame);
    }

    /** Changer report: currency, coin count and tubes, bill count and bills (3-byte values). */
    private static byte[] createChangerFrame() {
        byte[] frame = createFrame(0x85, 9 + 6 * (COIN_TUBES.length + BILLS.length));
        frame[4] = (byte) (CURRENCY_CODE >> 8);
        frame[5] = (byte) CURRENCY_CODE;
        int k = 6;
        for (long[][] table : new long[][][]{COIN_TUBES, BILLS}) {
            frame[k++] = (byte) table.length;
            for (long[] entry : table) {
                for (int n = 0; n < 6; n++) {
                    frame[k + n] = (byte) (entry[n / 3] >> (16 - 8 * (n % 3)));
                }
                k += 6;
            }
        }
        return setSum(frame);
    }

    /** DEX (0x88) and parameter (0x8c) frames: code, text length, ASCII text, sum. */
    private static byte[] createTextFrame(int type, int code, String text) {
        byte[] bytes = text.getBytes();
        byte[] frame = createFrame(type, bytes.length + 7);
        frame[4] = (byte) code;
        frame[5] = (byte) bytes.length;
        System.arraycopy(bytes, 0, frame, 6, bytes.length);
        return setSum(frame);
    }

    /** CRC-16/ARC of the text, as 4 upper-case hex digits (the audit files' G85 check). */
    private static String crc16(String text) {
        int crc = 0;
        for (byte b : text.getBytes()) {
            crc ^= b & 0xff;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xa001 : crc >>> 1;
            }
        }
        return String.format("%04X", crc & 0xffff);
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
