// Stand-in for the LEM DSP device, for tests: shadow of UsbRequest that completes at once, handing
// an OUT buffer to the LemDspDevice.
package it.evnebex.lemconfig.device;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbRequest;

import java.nio.ByteBuffer;

@Implements(value = UsbRequest.class)
public class ShadowLemUsbRequest extends ShadowUsbRequest {
    @RealObject
    private UsbRequest realRequest;

    private UsbDeviceConnection connection;

    @Override
    @Implementation
    protected boolean initialize(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        this.connection = connection;
        return true;
    }

    /**
     * Unlike Android's asynchronous queue, this stub hands the bytes to the device at once and
     * marks the request completed before returning.
     */
    @Override
    @Implementation
    protected boolean queue(ByteBuffer buffer, int length) {
        LemDspDevice device = LemDspDevice.forConnection(connection);
        if (device == null)
            return false;
        ShadowLemUsbDeviceConnection shadowConnection = Shadow.extract(connection);
        if (!shadowConnection.isClaimed())
            return false;
        byte[] packet = new byte[length];
        buffer.duplicate().get(packet);
        device.receiveOut(packet);
        shadowConnection.setCompleted(realRequest);
        return true;
    }
}
