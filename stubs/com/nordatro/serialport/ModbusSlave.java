// Part of the serial port stand-in (not in the original driver): the base of the simulated Modbus
// RTU slaves (RelayLockBoard, ElectricMeter). It frames the 8-byte requests the app sends (address,
// function, two 16-bit fields high byte first, CRC-16/MODBUS low byte first) and answers only a
// request for its own address with a good CRC; the rest is dropped, as on a shared bus.
package com.nordatro.serialport;

import java.util.Arrays;

public abstract class ModbusSlave extends SerialDevice {
    private static final int REQUEST_LENGTH = 8;

    private final int address;
    /** Bytes of a request not yet complete at the end of the last read. */
    private byte[] pending = new byte[0];

    protected ModbusSlave(int address) {
        this.address = address;
    }

    public int getAddress() {
        return address;
    }

    @Override
    protected void onReceive(byte[] data) {
        byte[] buffer = Arrays.copyOf(pending, pending.length + data.length);
        System.arraycopy(data, 0, buffer, pending.length, data.length);
        int i = 0;
        // Requests are cut as fixed 8-byte frames found by a valid CRC. Modbus RTU instead
        // separates frames by 3.5 character times of silence and also allows longer requests, such
        // as function 16.
        while (buffer.length - i >= REQUEST_LENGTH) {
            int crc = (buffer[i + 6] & 0xff) | ((buffer[i + 7] & 0xff) << 8);
            if (crc16(buffer, i, REQUEST_LENGTH - 2) != crc) {
                // Not a frame start: slide one byte to resync.
                i++;
                continue;
            }
            // Broadcasts to address 0 are ignored here unless this slave's own address is 0;
            // standard Modbus slaves carry out broadcast writes without replying.
            if ((buffer[i] & 0xff) == address) {
                byte[] body = answer(buffer[i + 1] & 0xff, word(buffer, i + 2), word(buffer, i + 4));
                if (body != null) {
                    byte[] reply = new byte[body.length + 3];
                    reply[0] = (byte) address;
                    System.arraycopy(body, 0, reply, 1, body.length);
                    int replyCrc = crc16(reply, 0, reply.length - 2);
                    reply[reply.length - 2] = (byte) replyCrc;
                    reply[reply.length - 1] = (byte) (replyCrc >> 8);
                    send(reply);
                }
            }
            i += REQUEST_LENGTH;
        }
        pending = Arrays.copyOfRange(buffer, i, buffer.length);
    }

    /**
     * The reply from the function byte up to the CRC (the address and CRC are added), or null to
     * stay silent. first and second are the request's two 16-bit fields (start and count, or coil
     * and value).
     */
    protected abstract byte[] answer(int function, int first, int second);

    private static int word(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    /** CRC-16/MODBUS: reflected polynomial 0xA001, start 0xFFFF. */
    static int crc16(byte[] data, int offset, int length) {
        int crc = 0xffff;
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xa001 : crc >>> 1;
            }
        }
        return crc;
    }
}
