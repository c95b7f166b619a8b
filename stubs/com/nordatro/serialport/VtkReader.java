// Part of the serial port stand-in (not in the original driver): a simulated VTK card/QR payment
// reader (VtkReaderService, 115200 baud). Frames both ways are 0x1F, a 2-byte length N (the bytes
// from the marker up to the CRC), the marker (96 FB from the machine, 97 FB from the reader),
// tag/length/value fields with ASCII values, then CRC-16/CCITT-FALSE of every byte before it, high
// byte first.
package com.nordatro.serialport;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers IDL and DIS keep-alives with the same name and the request's operation number; while a
 * vend waits, an IDL answer also carries the QR token if one is set. A vend request (VRP) waits
 * for the card: after the answer delay it is answered VRP with the requested total (the ';'
 * separated amounts summed) when approved, or 0 when refused. A finalization (FIN) is answered
 * with the amount it settles. The amount is always the last field, as the service keeps only the
 * last field's value.
 */
public class VtkReader extends SerialDevice {
    private static final int TAG_NAME = 0x01;
    private static final int TAG_OPERATION_NUMBER = 0x03;
    private static final int TAG_AMOUNT = 0x04;
    private static final int TAG_QR_CODE = 0x0a;
    /** Longest frame taken as real; a longer length field means the 0x1F was not a frame start. */
    private static final int MAX_FRAME = 1024;

    private volatile boolean approve = true;
    private volatile long answerDelay = 300;
    private volatile String qrCode = null;
    private byte[] pending = new byte[0];
    private final List<String> receivedNames = new ArrayList<>();
    private final List<Long> finAmounts = new ArrayList<>();
    /** The vend waiting for a card, or null. */
    private String vendOperationNumber = null;
    private long vendAmount;
    private long vendDueTime;

    /** Whether the next card is approved (true) or refused (false). */
    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    /** Milliseconds from a vend request to its answer, the time the card takes. */
    public void setAnswerDelay(long answerDelay) {
        this.answerDelay = answerDelay;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /** Names (IDL, DIS, VRP, FIN...) of every request received so far. */
    public synchronized List<String> getReceivedNames() {
        return new ArrayList<>(receivedNames);
    }

    /** The amounts of every FIN received so far. */
    public synchronized List<Long> getFinAmounts() {
        return new ArrayList<>(finAmounts);
    }

    @Override
    protected void onReceive(byte[] data) {
        byte[] buffer = Arrays.copyOf(pending, pending.length + data.length);
        System.arraycopy(data, 0, buffer, pending.length, data.length);
        int i = 0;
        while (i < buffer.length) {
            if (buffer[i] != 0x1f) {
                i++;
                continue;
            }
            if (buffer.length - i < 3) {
                break;
            }
            int total = (((buffer[i + 1] & 0xff) << 8) | (buffer[i + 2] & 0xff)) + 5;
            if (total > MAX_FRAME) {
                i++;
                continue;
            }
            if (buffer.length - i < total) {
                break;
            }
            int crc = ((buffer[i + total - 2] & 0xff) << 8) | (buffer[i + total - 1] & 0xff);
            if (total >= 7 && crc16(buffer, i, total - 2) == crc
                    && (buffer[i + 3] & 0xff) == 0x96 && (buffer[i + 4] & 0xff) == 0xfb) {
                onRequest(parseFields(buffer, i + 5, i + total - 2));
                i += total;
            } else {
                i++;
            }
        }
        pending = Arrays.copyOfRange(buffer, i, buffer.length);
    }

    @Override
    protected void onTick(long now) {
        if (vendOperationNumber != null && now >= vendDueTime) {
            send(createFrame("VRP", vendOperationNumber, TAG_AMOUNT, Long.toString(approve ? vendAmount : 0)));
            vendOperationNumber = null;
        }
    }

    private void onRequest(Map<Integer, String> fields) {
        String name = fields.get(TAG_NAME);
        if (name == null) {
            return;
        }
        synchronized (this) {
            receivedNames.add(name);
        }
        String operationNumber = fields.get(TAG_OPERATION_NUMBER);
        if (name.equals("IDL") || name.equals("DIS")) {
            String token = name.equals("IDL") && vendOperationNumber != null ? qrCode : null;
            send(createFrame(name, operationNumber, TAG_QR_CODE, token));
        } else if (name.equals("VRP")) {
            vendOperationNumber = operationNumber == null ? "0" : operationNumber;
            vendAmount = sumAmounts(fields.get(TAG_AMOUNT));
            vendDueTime = System.currentTimeMillis() + answerDelay;
        } else if (name.equals("FIN")) {
            long amount = sumAmounts(fields.get(TAG_AMOUNT));
            synchronized (this) {
                finAmounts.add(amount);
            }
            send(createFrame(name, operationNumber, TAG_AMOUNT, Long.toString(amount)));
        }
    }

    /** Sum of ';' separated amounts; 0 when there are none or one is not a number. */
    private static long sumAmounts(String amounts) {
        long sum = 0;
        if (amounts != null) {
            for (String part : amounts.split(";")) {
                try {
                    sum += part.isEmpty() ? 0 : Long.parseLong(part);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return sum;
    }

    /** Single-byte tags and lengths, as the service writes them. */
    private static Map<Integer, String> parseFields(byte[] data, int start, int end) {
        Map<Integer, String> fields = new HashMap<>();
        int p = start;
        while (p + 2 <= end && p + 2 + (data[p + 1] & 0xff) <= end) {
            int length = data[p + 1] & 0xff;
            fields.put(data[p] & 0xff, new String(data, p + 2, length, StandardCharsets.US_ASCII));
            p += 2 + length;
        }
        return fields;
    }

    /** Name, operation number, then one more field unless its value is null. */
    private static byte[] createFrame(String name, String operationNumber, int lastTag, String lastValue) {
        StringBuilder fields = new StringBuilder();
        appendField(fields, TAG_NAME, name);
        appendField(fields, TAG_OPERATION_NUMBER, operationNumber);
        appendField(fields, lastTag, lastValue);
        byte[] payload = fields.toString().getBytes(StandardCharsets.ISO_8859_1);
        int length = payload.length + 2;
        byte[] frame = new byte[length + 5];
        frame[0] = 0x1f;
        frame[1] = (byte) (length >> 8);
        frame[2] = (byte) length;
        frame[3] = (byte) 0x97;
        frame[4] = (byte) 0xfb;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        int crc = crc16(frame, 0, frame.length - 2);
        frame[frame.length - 2] = (byte) (crc >> 8);
        frame[frame.length - 1] = (byte) crc;
        return frame;
    }

    private static void appendField(StringBuilder fields, int tag, String value) {
        if (value != null) {
            fields.append((char) tag).append((char) value.length()).append(value);
        }
    }

    /** CRC-16/CCITT-FALSE: polynomial 0x1021, start 0xFFFF, no reflection. */
    private static int crc16(byte[] data, int offset, int length) {
        int crc = 0xffff;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xffff;
        }
        return crc;
    }
}
