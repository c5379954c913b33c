// Stand-in for the LEM DSP device, for tests: shadow of UsbDeviceConnection that serves the IN
// packets of the LemDspDevice the connection was opened on, and completes the queued OUT request.
package it.evnebex.lemconfig.device;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@Implements(value = UsbDeviceConnection.class)
public class ShadowLemUsbDeviceConnection extends ShadowUsbDeviceConnection {
    @RealObject
    private UsbDeviceConnection realConnection;

    private volatile boolean claimed;
    // the last UsbRequest queued on this connection, handed out by requestWait
    private volatile UsbRequest completed;

    @Resetter
    public static void reset() {
        LemDspDevice.reset();
    }

    @Override
    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        claimed = true;
        return true;
    }

    @Override
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        LemDspDevice device = LemDspDevice.forConnection(realConnection);
        if (!claimed || device == null)
            return -1;
        return device.readIn(buffer, length);
    }

    @Override
    @Implementation
    protected UsbRequest requestWait() {
        UsbRequest request = completed;
        completed = null;
        return request;
    }

    boolean isClaimed() {
        return claimed;
    }

    void setCompleted(UsbRequest request) {
        completed = request;
    }
}
