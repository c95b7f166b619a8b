// Part of the serial port stand-in (not in the original driver): a simulated Modbus RTU electric
// meter (ElectricService, address 1 by default, 9600 baud). Holding registers 0 and 1 hold the
// total energy in 0.01 kWh as one 32-bit value, high word first, as ElectricOrderUtil reads it.
package com.nordatro.serialport;

public class ElectricMeter extends ModbusSlave {
    public static final int DEFAULT_ADDRESS = 1;
    private static final int REGISTER_COUNT = 2;

    private volatile long energy = 0;

    public ElectricMeter() {
        this(DEFAULT_ADDRESS);
    }

    public ElectricMeter(int address) {
        super(address);
    }

    /** Total energy in 0.01 kWh, e.g. 123456 for 1234.56 kWh. */
    public long getEnergy() {
        return energy;
    }

    public void setEnergy(long energy) {
        this.energy = energy;
    }

    /** Read holding registers (03): byte count, then each register high byte first. */
    @Override
    protected byte[] answer(int function, int first, int second) {
        // Other functions, or registers past 1, get no reply here, whereas a standard Modbus slave
        // answers them with an exception response: the function code plus 0x80, then an exception
        // code.
        if (function != 0x03 || second < 1 || first + second > REGISTER_COUNT) {
            return null;
        }
        long value = energy;
        int[] registers = {(int) (value >>> 16) & 0xffff, (int) value & 0xffff};
        byte[] body = new byte[2 + second * 2];
        body[0] = 0x03;
        body[1] = (byte) (second * 2);
        for (int i = 0; i < second; i++) {
            body[2 + i * 2] = (byte) (registers[first + i] >> 8);
            body[3 + i * 2] = (byte) registers[first + i];
        }
        return body;
    }
}
