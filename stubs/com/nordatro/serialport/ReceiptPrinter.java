// Part of the serial port stand-in (not in the original driver): a simulated ESC/POS receipt
// printer (PrintTicketService, 115200 baud). It keeps every byte the app writes so a test can read
// the receipt, answers the paper check and reports each finished job.
package com.nordatro.serialport;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Paper check DLE EOT 4 (10 04 04) is answered with three bytes: FE 23 while paper is loaded or
 * EF 23 when it is out, then the standard DLE EOT 4 status byte (0x12 paper adequate, 0x72 paper
 * end). A cut GS V 66 0 (1d 56 42 00) ends a job and is answered with the print-status reply
 * FC 00 00, after which the service sends its next queued job.
 */
public class ReceiptPrinter extends SerialDevice {
    private static final byte[] PAPER_CHECK = {0x10, 0x04, 0x04};
    private static final byte[] CUT = {0x1d, 0x56, 0x42, 0x00};
    private static final int STATUS_PAPER_ADEQUATE = 0x12;
    /** Paper end: bits 5 and 6 of the DLE EOT 4 status byte. */
    private static final int STATUS_PAPER_OUT_BITS = 0x60;

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /** Index in received up to which commands have been looked for. */
    private int scanned = 0;
    private volatile boolean paperPresent = true;
    private volatile int paperChecks = 0;
    private volatile int cutCount = 0;

    public void setPaperPresent(boolean paperPresent) {
        this.paperPresent = paperPresent;
    }

    public int getPaperChecks() {
        return paperChecks;
    }

    public int getCutCount() {
        return cutCount;
    }

    /** Everything the app has written, commands included. */
    public synchronized byte[] getReceived() {
        return received.toByteArray();
    }

    /** Everything received read as GBK text, the encoding the app prints in. */
    public String getReceivedText() {
        return new String(getReceived(), Charset.forName("GBK"));
    }

    @Override
    protected void onReceive(byte[] data) {
        byte[] all;
        synchronized (this) {
            received.write(data, 0, data.length);
            all = received.toByteArray();
        }
        int i = scanned;
        while (i < all.length) {
            int check = match(all, i, PAPER_CHECK);
            int cut = match(all, i, CUT);
            if (check > 0) {
                paperChecks++;
                boolean paper = paperPresent;
                // Only full paper or paper end is reported; the near-end bits 2 and 3 (0x0C) of a
                // standard DLE EOT 4 status byte are never set here.
                send(new byte[]{(byte) (paper ? 0xfe : 0xef), 0x23,
                        (byte) (paper ? STATUS_PAPER_ADEQUATE : STATUS_PAPER_ADEQUATE | STATUS_PAPER_OUT_BITS)});
                i += PAPER_CHECK.length;
            } else if (cut > 0) {
                cutCount++;
                send(new byte[]{(byte) 0xfc, 0x00, 0x00});
                i += CUT.length;
            } else if (check == 0 || cut == 0) {
                // The start of a command cut off by the end of this read.
                break;
            } else {
                i++;
            }
        }
        scanned = i;
    }

    /** 1 if command starts at offset, 0 if the bytes left are a start of it, -1 otherwise. */
    private static int match(byte[] data, int offset, byte[] command) {
        for (int k = 0; k < command.length; k++) {
            if (offset + k >= data.length) {
                return 0;
            }
            if (data[offset + k] != command[k]) {
                return -1;
            }
        }
        return 1;
    }
}
