/*
 * Talks to a USB device over its single interface, with one IN and one OUT interrupt endpoint.
 * createConnection inspects interface 0, picks the endpoints by direction, opens the device,
 * claims the interface and wraps the result. After that, rx reads one packet with a blocking
 * transfer and tx sends one packet through a queued request and waits for it. All three share the
 * connection handle and the endpoints chosen at creation.
 */
package it.evnebex.lemconfig;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class UsbConnection
{
    private UsbEndpoint mEpRead;
    private UsbEndpoint mEpWrite;
    private UsbDeviceConnection mHandle;

    public UsbConnection(UsbDeviceConnection connection, UsbEndpoint epRead, UsbEndpoint epWrite)
    {
        mEpRead = epRead;
        mEpWrite = epWrite;
        mHandle = connection;
    }
    /**
     * Each call makes one transfer of at most one max-size packet and blocks for up to timeout
     * milliseconds.
     */
    public byte[] rx(int timeout)
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int pkt_size = mEpRead.getMaxPacketSize();
        boolean more_pkt = true;

        while (more_pkt)
        {
            try
            {
                byte[] rxData = new byte[pkt_size];
                int nb = mHandle.bulkTransfer(mEpRead, rxData, pkt_size, timeout);

                Log.d("RX","Status "+nb);
                more_pkt = false;
                // A negative result (error or timeout) adds nothing, so the caller gets an empty
                // array.
                if (nb >= 0)
                {
                    // The whole packet buffer is appended, so a successful read on a 64-byte
                    // endpoint returns 64 bytes, padded with zeros past what arrived.
                    buffer.write(rxData);
                }

            }
            catch (Exception e)
            {
                Log.d("RX",e.toString());

                more_pkt = false;
            }
        }
        return buffer.toByteArray();
    }
    /**
     * Sends txData as one packet of the write endpoint's max size and returns 0 once a completed
     * request comes back, or -1 on an exception.
     */
    public int tx(byte[] txData)
    {
        int pkt_size = mEpWrite.getMaxPacketSize();
        ByteBuffer data = ByteBuffer.allocate(pkt_size);

        UsbRequest req = new UsbRequest();

        data.clear();
        // txData must fit in one packet: a longer array makes put throw BufferOverflowException
        // before anything is queued, while a shorter one leaves the zero-filled remainder to be
        // sent.
        data.put(txData);
        // Resets the position to 0 so the queued request reads the buffer from its start.
        data.rewind();
        req.initialize(mHandle,mEpWrite);
        req.queue(data,pkt_size);

        try
        {
            // requestWait blocks until some queued request on this connection completes.
            req.equals(mHandle.requestWait());
            Log.d("TX","TX data");
            return 0;
        }
        catch (Exception e)
        {
            Log.d("TX",e.toString());

            return -1;
        }
    }

    /**
     * Returns null unless interface 0 has exactly two endpoints. Only interrupt endpoints are
     * assigned, and when both have the same direction the second one is used and the other role
     * stays null.
     */
    public static UsbConnection createConnection(UsbManager usbManager, UsbDevice dev)
    {

        UsbInterface intf = dev.getInterface(0);
        UsbEndpoint epFirst = null;
        UsbEndpoint epSecond = null;
        UsbEndpoint epRead = null;
        UsbEndpoint epWrite = null;

        if (intf.getEndpointCount() == 2)
        {
            epFirst = intf.getEndpoint(0);
            epSecond = intf.getEndpoint(1);
        }

        if (epFirst != null && epSecond != null)
        {
            // Discriminate read from write based on the direction of the interrupt endpoints;
            // the second endpoint wins over the first one
            if (epFirst.getType() == UsbConstants.USB_ENDPOINT_XFER_INT)
            {
                if (epFirst.getDirection() == UsbConstants.USB_DIR_IN)
                {
                    epRead = epFirst;
                }
                else if (epFirst.getDirection() == UsbConstants.USB_DIR_OUT)
                {
                    epWrite = epFirst;
                }
            }

            if (epSecond.getType() == UsbConstants.USB_ENDPOINT_XFER_INT)
            {
                if (epSecond.getDirection() == UsbConstants.USB_DIR_IN)
                {
                    epRead = epSecond;
                }
                else if (epSecond.getDirection() == UsbConstants.USB_DIR_OUT)
                {
                    epWrite = epSecond;
                }
            }

            UsbDeviceConnection devConn = usbManager.openDevice(dev);
            // The true flag forces the claim, detaching any kernel driver bound to the interface.
            devConn.claimInterface(intf, true);
            return new UsbConnection(devConn,epRead,epWrite);
        }
        return null;
    }
}
