// Part of the serial port stand-in (not in the original driver): the base of a simulated device
// on the far end of a SerialPort. As is, it swallows everything the app writes and never answers.
package com.nordatro.serialport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class SerialDevice {
    private static final long TICK_TIME = 20;

    private InputStream fromApp;
    private OutputStream toApp;
    private volatile boolean running;
    private Thread worker;
    protected String portPath;
    protected int baudrate;

    /**
     * Starts the device thread. All reads and writes on the device side happen on this one
     * thread, so the pipes always see a live peer thread.
     */
    final void open(String path, int baudrate, InputStream fromApp, OutputStream toApp) {
        this.portPath = path;
        this.baudrate = baudrate;
        this.fromApp = fromApp;
        this.toApp = toApp;
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "serial-device " + path);
        worker.setDaemon(true);
        worker.start();
        SerialDeviceRegistry.opened(path, this);
    }

    final void close() {
        running = false;
        if (worker != null) {
            worker.interrupt();
        }
        SerialDeviceRegistry.closed(portPath, this);
    }

    public boolean isOpen() {
        return running;
    }

    private void loop() {
        while (running) {
            try {
                int available = fromApp.available();
                if (available > 0) {
                    byte[] buffer = new byte[available];
                    int size = fromApp.read(buffer);
                    if (size > 0) {
                        onReceive(Arrays.copyOf(buffer, size));
                    }
                }
                onTick(System.currentTimeMillis());
                Thread.sleep(TICK_TIME);
            } catch (InterruptedException | IOException e) {
                break;
            }
        }
        running = false;
        try {
            toApp.close();
        } catch (IOException ignored) {
        }
    }

    /** Bytes written by the app since the last call. */
    protected void onReceive(byte[] data) {
    }

    /** Called about every 20 ms on the device thread. */
    protected void onTick(long now) {
    }

    /** Writes to the app; only call from onReceive or onTick. */
    protected final void send(byte[] data) {
        try {
            toApp.write(data);
            toApp.flush();
        } catch (IOException e) {
            running = false;
        }
    }
}
