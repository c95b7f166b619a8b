// Stand-in for the maker's serial port driver (com.nordatro.serialport.SerialPort, a JNI wrapper
// around a tty device), which is not published. Instead of opening the device node, it connects
// the app to a simulated device picked by SerialDeviceRegistry from the port path.
package com.nordatro.serialport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class SerialPort {
    private final SerialDevice mDevice;
    private final PipedInputStream mFileInputStream;
    private final PipedOutputStream mFileOutputStream;

    /**
     * Opens the port: two pipes link the app's streams to the device registered for the path
     * (and baud rate).
     * flags is accepted for compatibility and not used.
     */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (device == null) {
            throw new IOException("no serial device");
        }
        // app -> device
        mFileOutputStream = new PipedOutputStream();
        PipedInputStream deviceIn = new PipedInputStream(mFileOutputStream, 4096);
        // device -> app
        PipedOutputStream deviceOut = new PipedOutputStream();
        mFileInputStream = new PipedInputStream(deviceOut, 4096);

        mDevice = SerialDeviceRegistry.create(device.getAbsolutePath(), baudrate);
        mDevice.open(device.getAbsolutePath(), baudrate, deviceIn, deviceOut);
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    /**
     * Stops the device and closes both ends held by the app; later reads and writes fail with an
     * IOException, as on a closed descriptor.
     */
    public void close() {
        mDevice.close();
        try {
            mFileInputStream.close();
        } catch (IOException ignored) {
        }
        try {
            mFileOutputStream.close();
        } catch (IOException ignored) {
        }
    }
}
