// Stand-in for the maker's serial port finder (com.nordatro.serialport.SerialPortFinder), which
// is not published. It lists the ports that have a simulated device in SerialDeviceRegistry.
package com.nordatro.serialport;

public class SerialPortFinder {

    public String[] getAllDevicesPath() {
        return SerialDeviceRegistry.getPaths();
    }
}
