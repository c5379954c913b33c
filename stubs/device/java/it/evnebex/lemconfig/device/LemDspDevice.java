// Stand-in for the LEM DSP device, for tests (Robolectric): a USB device with a 643-byte memory
// that answers the frames the app sends. Enable its shadows with
// @Config(shadows = {ShadowLemUsbDeviceConnection.class, ShadowLemUsbRequest.class}).
package it.evnebex.lemconfig.device;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One device on the bus: interface 0 with an interrupt IN and an interrupt OUT endpoint of 64
 * bytes, vendor 1240, product id = the product's id. Frames (one 64-byte OUT packet each):
 * <ul>
 * <li>40 07 02 00 84 02: read request; answers 11 IN packets, the memory then zeros.</li>
 * <li>40 06 84 02: start of a write block; the next 11 packets carry the memory (first 643
 * bytes kept), then 40 0B and 40 11 end it and the data is stored. No answer.</li>
 * <li>40 09 00 02 lo hi: set password; lo/hi go to the product's local password bytes
 * (Password.pswLocalByte [low, high] of assets/&lt;productId&gt;.json). No answer.</li>
 * </ul>
 */
public class LemDspDevice {
    static final String TAG = "[LemDspDevice]";

    public static final int MEMORY_SIZE = 643;
    public static final int PACKET_SIZE = 64;
    public static final int VENDOR_ID = 1240;
    private static final int DATA_PACKETS = 11;

    // devices on the bus, by device name
    private static final Map<String, LemDspDevice> bus = new HashMap<String, LemDspDevice>();

    private final Context context;
    private final int pswLocalLow;
    private final int pswLocalHigh;
    private final UsbDevice usbDevice;
    private final byte[] memory = new byte[MEMORY_SIZE];
    private final ConcurrentLinkedQueue<byte[]> inPackets = new ConcurrentLinkedQueue<byte[]>();

    // write block: -1 idle, 0..10 data packets, 11 waits for 40 0B, 12 waits for 40 11
    private int writeStep = -1;
    private ByteArrayOutputStream writeData;

    /**
     * The device of product productId (assets/&lt;productId&gt;.json), not yet on the bus.
     */
    public LemDspDevice(Context context, int productId) {
        this.context = context;
        String name;
        try {
            InputStream is = context.getAssets().open(productId + ".json");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = is.read(chunk)) > 0)
                bytes.write(chunk, 0, n);
            is.close();
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            name = json.getString("name");
            JSONArray local = json.getJSONObject("Password").getJSONArray("pswLocalByte");
            pswLocalLow = local.getInt(0);
            pswLocalHigh = local.getInt(1);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + productId + ".json", e);
        }

        UsbEndpoint in = new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_INT, PACKET_SIZE, 1);
        UsbEndpoint out = new UsbEndpoint(UsbConstants.USB_DIR_OUT | 1, UsbConstants.USB_ENDPOINT_XFER_INT, PACKET_SIZE, 1);
        UsbInterface intf = new UsbInterface(0, 0, name, UsbConstants.USB_CLASS_HID, 0, 0);
        intf.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, name, 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{intf});
        usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/" + productId, VENDOR_ID, productId,
                0, 0, 0, "LEM", name, "1.0", new UsbConfiguration[]{configuration}, "0001",
                false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    // ---------------------------------------------------------------- bus

    /** Puts the device in UsbManager's list, with permission, without a broadcast. */
    public void plugIn() {
        synchronized (bus) {
            bus.put(usbDevice.getDeviceName(), this);
        }
        Shadows.shadowOf(usbManager()).addOrUpdateUsbDevice(usbDevice, true);
    }

    /** plugIn, then the ACTION_USB_DEVICE_ATTACHED broadcast. */
    public void attach() {
        plugIn();
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED);
    }

    /** Takes the device off the bus and sends ACTION_USB_DEVICE_DETACHED. */
    public void detach() {
        synchronized (bus) {
            bus.remove(usbDevice.getDeviceName());
        }
        Shadows.shadowOf(usbManager()).removeUsbDevice(usbDevice);
        inPackets.clear();
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED);
    }

    private UsbManager usbManager() {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    private void broadcast(String action) {
        Intent intent = new Intent(action);
        intent.putExtra(UsbManager.EXTRA_DEVICE, usbDevice);
        context.sendBroadcast(intent);
    }

    /** The device a connection was opened on, or null when it is off the bus. */
    static LemDspDevice forConnection(UsbDeviceConnection connection) {
        if (connection == null)
            return null;
        UsbDevice dev = ReflectionHelpers.getField(connection, "mDevice");
        synchronized (bus) {
            return bus.get(dev.getDeviceName());
        }
    }

    static void reset() {
        synchronized (bus) {
            bus.clear();
        }
    }

    // ---------------------------------------------------------------- memory

    /** The byte at offset, unsigned. */
    public synchronized int getMemory(int offset) {
        return memory[offset] & 0xFF;
    }

    public synchronized void setMemory(int offset, int value) {
        memory[offset] = (byte) value;
    }

    // ---------------------------------------------------------------- transfers

    /** One OUT packet from the host. */
    synchronized void receiveOut(byte[] packet) {
        if (writeStep >= 0) {
            if (writeStep < DATA_PACKETS) {
                writeData.write(packet, 0, packet.length);
                writeStep++;
                return;
            }
            if (writeStep == DATA_PACKETS && startsWith(packet, 0x40, 0x0B)) {
                writeStep++;
                return;
            }
            if (writeStep == DATA_PACKETS + 1 && startsWith(packet, 0x40, 0x11)) {
                System.arraycopy(writeData.toByteArray(), 0, memory, 0, MEMORY_SIZE);
                Log.d(TAG, "Memory written");
                writeStep = -1;
                return;
            }
            // broken block: dropped, the packet is taken as a new frame
            Log.d(TAG, "Write block dropped");
            writeStep = -1;
        }

        if (startsWith(packet, 0x40, 0x07, 0x02, 0x00, 0x84, 0x02)) {
            byte[] reply = Arrays.copyOf(memory, DATA_PACKETS * PACKET_SIZE);
            for (int i = 0; i < DATA_PACKETS; i++)
                inPackets.add(Arrays.copyOfRange(reply, i * PACKET_SIZE, (i + 1) * PACKET_SIZE));
            Log.d(TAG, "Read request");
        } else if (startsWith(packet, 0x40, 0x06, 0x84, 0x02)) {
            writeData = new ByteArrayOutputStream();
            writeStep = 0;
        } else if (startsWith(packet, 0x40, 0x09, 0x00, 0x02)) {
            memory[pswLocalLow] = packet[4];
            memory[pswLocalHigh] = packet[5];
            Log.d(TAG, "Password set");
        } else {
            Log.d(TAG, "Unknown frame " + Arrays.toString(Arrays.copyOf(packet, 6)));
        }
    }

    /**
     * One IN packet for the host: copies it into buffer and returns its length, or -1 when
     * nothing is pending (the device answers at once, so waiting would bring nothing).
     */
    int readIn(byte[] buffer, int length) {
        byte[] packet = inPackets.poll();
        if (packet == null)
            return -1;
        int n = Math.min(length, packet.length);
        System.arraycopy(packet, 0, buffer, 0, n);
        return n;
    }

    private static boolean startsWith(byte[] packet, int... head) {
        if (packet.length < head.length)
            return false;
        for (int i = 0; i < head.length; i++) {
            if (packet[i] != (byte) head[i])
                return false;
        }
        return true;
    }
}
