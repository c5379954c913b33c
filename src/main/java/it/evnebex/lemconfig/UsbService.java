/*
 * Keeps one USB device open at a time. onCreate registers for EventBus events and for attach,
 * detach and permission broadcasts, then tries the first device already listed. openDevice
 * requests permission when it is missing; once permission is granted it builds a UsbConnection,
 * records the device and product id, and posts a sticky DeviceEvent with state 0. closeDevice
 * clears that state and posts state 1. Each SendEvent is written in 64-byte slices and answered by
 * reading packets; the result is posted back on the main thread as a ReceiveEvent.
 */
package it.evnebex.lemconfig;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import de.greenrobot.event.EventBus;

import it.evnebex.lemconfig.event.DeviceEvent;
import it.evnebex.lemconfig.event.ReceiveEvent;
import it.evnebex.lemconfig.event.SendEvent;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Keeps the USB link to the attached device: opens it through UsbConnection, posts DeviceEvent
 * (sticky) on attach and detach, sends the data of each SendEvent and posts the packets read back
 * as a ReceiveEvent. Events are posted on the main thread; the USB I/O runs on EventBus's
 * background thread.
 */
public class UsbService extends Service {
    static String TAG = "[UsbService]";

    private static final String ACTION_USB_PERMISSION = "it.evnebex.lemconfig.USB_PERMISSION";
    /**
     * Slice size for writes: a 150-byte frame goes out as 64, 64 and 22 bytes.
     */
    private static final int PACKET_SIZE = 64;
    private static final int RX_TIMEOUT = 1000; // ms

    /**
     * These fields are static so isRunning and idDevice() can be read without a reference to the
     * service; onDestroy resets them.
     */
    private static boolean running = false;
    private static int idDevice = -1;

    private UsbManager usbManager;
    /**
     * volatile because it is written on the main thread (receiver and onCreate) and read on
     * EventBus's background thread.
     */
    private volatile UsbConnection connection;
    private UsbDevice device;
    private Handler mainHandler;

    public static boolean isRunning() {
        return running;
    }

    // Product id of the open device, -1 if none
    public static int idDevice() {
        return idDevice;
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice dev = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            Log.d(TAG, "Broadcast " + action);
            if (dev == null)
                return;
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                // An attach while a connection is open is ignored, so only the first device is
                // used.
                if (connection == null)
                    openDevice(dev);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // Only the detach of the open device closes it; detaches of other devices are
                // ignored.
                if (dev.equals(device))
                    closeDevice();
            } else if (ACTION_USB_PERMISSION.equals(action)) {
                // After a grant, openDevice runs again and now passes its hasPermission check.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && connection == null)
                    openDevice(dev);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "ON CREATE");
        running = true;
        mainHandler = new Handler(Looper.getMainLooper());
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        EventBus.getDefault().register(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        // From API 33, a receiver registered at runtime for non-system broadcasts must declare
        // whether it is exported; NOT_EXPORTED keeps the permission broadcast local to the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(usbReceiver, filter);

        // a device attached before the service started
        if (!usbManager.getDeviceList().isEmpty())
            openDevice(usbManager.getDeviceList().values().iterator().next());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "ON DESTROY");
        unregisterReceiver(usbReceiver);
        EventBus.getDefault().unregister(this);
        // The connection and device are dropped without posting a DeviceEvent, so the last sticky
        // DeviceEvent on the bus stays as it was.
        connection = null;
        device = null;
        idDevice = -1;
        running = false;
        super.onDestroy();
    }

    private void openDevice(UsbDevice dev) {
        if (!usbManager.hasPermission(dev)) {
            // the answer comes back as ACTION_USB_PERMISSION
            Intent permission = new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName());
            // FLAG_MUTABLE lets the system add the device and grant extras that the receiver
            // reads.
            usbManager.requestPermission(dev, PendingIntent.getBroadcast(this, 0, permission, PendingIntent.FLAG_MUTABLE));
            return;
        }
        UsbConnection conn = UsbConnection.createConnection(usbManager, dev);
        // A null connection leaves the device, id and connection unchanged and posts no event.
        if (conn == null) {
            Log.d(TAG, "No usable interface on " + dev.getDeviceName());
            return;
        }
        device = dev;
        idDevice = dev.getProductId();
        connection = conn;
        Log.d(TAG, "Opened device " + idDevice);
        // The event is posted sticky, so a screen that registers later still receives the attach.
        EventBus.getDefault().postSticky(new DeviceEvent(idDevice, 0));
    }

    // UsbConnection holds the handle; it is dropped here and released by the system on detach.
    private void closeDevice() {
        // The id is saved before the reset, so the detach event carries the device's product id
        // rather than -1.
        int id = idDevice;
        connection = null;
        device = null;
        idDevice = -1;
        Log.d(TAG, "Closed device " + id);
        EventBus.getDefault().postSticky(new DeviceEvent(id, 1));
    }

    // Runs on EventBus's background thread (the SendEvent is posted on the main thread)
    public void onEventBackgroundThread(SendEvent sendEvent) {
        byte[] data = sendEvent.getData();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // The connection is read once into a local, so a detach during the exchange cannot make it
        // null partway through the loops.
        UsbConnection conn = connection;
        Log.d(TAG, "Send " + data.length + " bytes, mode " + sendEvent.getMode() + ", DSP " + sendEvent.isDSP());

        // With no connection nothing is sent, but an empty ReceiveEvent is still posted, so the
        // sender always gets a reply.
        if (conn != null) {
            boolean sent = true;
            for (int i = 0; i < data.length && sent; i += PACKET_SIZE) {
                // A tx result of 0 counts as success; the first nonzero result stops sending and
                // also skips all reading.
                sent = conn.tx(Arrays.copyOfRange(data, i, Math.min(i + PACKET_SIZE, data.length))) == 0;
            }
            // getStepNumber packets are read back, so with stepNumber 0 the reply is empty.
            for (int i = 0; i < sendEvent.getStepNumber() && sent; i++) {
                byte[] packet = conn.rx(RX_TIMEOUT);
                received.write(packet, 0, packet.length);
            }
        }

        final ReceiveEvent receiveEvent = new ReceiveEvent(received.toByteArray(), sendEvent.getMode());
        Log.d(TAG, "Received " + receiveEvent.getData().length + " bytes");
        // The post goes through mainHandler so that ReceiveEvent subscribers run on the main
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(receiveEvent);
            }
        });
    }
}
