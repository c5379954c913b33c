// Stand-in for the LEM DSP device, for tests: shadow of UsbDeviceConnection that hands OUT
// transfers to the LemDspDevice the connection was opened on and serves its IN packets.
package it.evnebex.lemconfig.device;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.Arrays;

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
    protected boolean releaseInterface(UsbInterface intf) {
        claimed = false;
        return true;
    }

    @Override
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Override
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        LemDspDevice device = LemDspDevice.forConnection(realConnection);
        if (!claimed || device == null)
            return -1;
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
            return device.readIn(buffer, offset, length);
        device.receiveOut(Arrays.copyOfRange(buffer, offset, offset + length));
        return length;
    }

    @Override
    @Implementation
    protected UsbRequest requestWait() {
        UsbRequest request = completed;
        completed = null;
        return request;
    }

    @Override
    @Implementation(minSdk = 26)
    protected UsbRequest requestWait(long timeout) {
        return requestWait();
    }

    boolean isClaimed() {
        return claimed;
    }

    void setCompleted(UsbRequest request) {
        completed = request;
    }
}
