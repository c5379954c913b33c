/*
 * Drives DeviceActivityDSP and UsbService against the simulated LemDspDevice, with the shadows in
 * @Config routing USB transfers to that simulator. Each test puts the device on the bus, starts
 * the service and opens the screen for product 61, then presses READ, SEND or PSW and checks both
 * the screen and the simulated memory. Counter, registered on the default EventBus, counts
 * ReceiveEvents, and waitForReceive polls that count while idling the main looper. Byte offsets
 * for the checks come from the same product JSON asset that the simulator uses.
 */
package it.evnebex.lemconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import de.greenrobot.event.EventBus;
import it.evnebex.lemconfig.device.LemDspDevice;
import it.evnebex.lemconfig.device.ShadowLemUsbDeviceConnection;
import it.evnebex.lemconfig.device.ShadowLemUsbRequest;
import it.evnebex.lemconfig.event.ReceiveEvent;
import it.evnebex.lemconfig.model.LemDevice;
import it.evnebex.lemconfig.view.InputViewDSP;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

/** USB link of the DSP screen: UsbService and UsbConnection against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLemUsbDeviceConnection.class, ShadowLemUsbRequest.class})
public class UsbLinkTest {
    // Product 61 names the asset 61.json, the simulated device's USB product id and the ID_PRODUCT
    // extra given to the screen.
    private static final int PRODUCT = 61;

    /** Counts the ReceiveEvents, so the test can wait for the service's background I/O. */
    public static class Counter {
        /**
         * Volatile so the polling loop in waitForReceive sees increments made on whatever thread
         * posts the event.
         */
        public volatile int count;

        public void onEvent(ReceiveEvent event) {
            count++;
        }
    }

    private Application app;
    private JSONObject json;
    private LemDspDevice device;
    private ServiceController<UsbService> service;
    private ActivityController<DeviceActivityDSP> controller;
    private DeviceActivityDSP activity;
    private final Counter counter = new Counter();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        InputStream is = app.getAssets().open(PRODUCT + ".json");
        // The delimiter \A matches only at the start of input, so next() returns the whole file as
        // one token.
        json = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
        is.close();
        device = new LemDspDevice(app, PRODUCT);
        // JUnit builds a new test instance per test, so each test counts from zero on its own
        // Counter.
        EventBus.getDefault().register(counter);
    }

    @After
    public void tearDown() {
        // Either controller is null when a test did not create it.
        if (controller != null)
            controller.pause().stop().destroy();
        if (service != null)
            service.destroy();
        EventBus.getDefault().unregister(counter);
        // Sticky events stay on the default bus across tests; without this, the next screen would
        // get the last test's sticky DeviceEvent on registering.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private void startService() {
        service = Robolectric.buildService(UsbService.class).create();
    }

    private void openScreen() {
        Intent intent = new Intent(app, DeviceActivityDSP.class).putExtra(LemDevice.ID_PRODUCT, PRODUCT);
        controller = Robolectric.buildActivity(DeviceActivityDSP.class, intent).setup();
        activity = controller.get();
    }

    private void idle() {
        // Runs the tasks queued on the main looper, so main-thread work such as broadcast
        // receivers and UI updates happens before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the n-th ReceiveEvent has reached the screen. */
    private void waitForReceive(int n) throws InterruptedException {
        // Polls for up to 10 s in 5 ms steps, idling the looper each round; on timeout the
        // assertEquals below fails and reports the count reached.
        long end = System.currentTimeMillis() + 10000;
        while (counter.count < n && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        // A last idle lets UI work queued by the n-th event run before the caller's checks.
        idle();
        assertEquals(n, counter.count);
    }

    private JSONObject input(int i) throws Exception {
        return json.getJSONArray("inputs").getJSONObject(i);
    }

    private int attByte(int i) throws Exception {
        return input(i).getJSONObject("attenuation").getInt("byteNumber");
    }

    private String attText(int i) {
        return ((TextView) activity.lemDevice.getInputViewList().get(i).findViewById(R.id.attenuation)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** HW 6.0, FW 1.6, input 1 (an "atten" input) enabled with attenuation att. */
    private void fillMemory(int att) throws Exception {
        // Version bytes read as tens and units: 60 shows as HW v6.0 and 16 as FW v1.6, as
        // readShowsDeviceMemory checks.
        device.setMemory(json.getJSONObject("Core").getInt("hwNumberByte"), 60);
        device.setMemory(json.getJSONObject("Core").getInt("swNumberByte"), 16);
        device.setMemory(input(1).getInt("enabledByte"), 1);
        // The attenuation shows as its negative in dB, for example 6 as "-6 dB".
        device.setMemory(attByte(1), att);
    }

    private void enterInDialog(int fieldId, String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = (EditText) dialog.findViewById(fieldId);
        // a digits keypad: the phone keypad offers symbols that are no password digit
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType() & InputType.TYPE_MASK_CLASS);
        field.setText(value);
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void readShowsDeviceMemory() throws Exception {
        device.plugIn();
        startService();
        openScreen();
        // Memory is filled after the screen opens but before READ; the screen picks it up only
        // through READ.
        fillMemory(6);
        // opened before the screen: the sticky DeviceEvent shows it
        assertEquals(app.getString(R.string.connect), activity.connectLabel.getText().toString());

        activity.clickReadButton(null);
        waitForReceive(1);

        assertEquals("HW v6.0", text(R.id.hwVersion));
        assertEquals("FW v1.6", text(R.id.swVersion));
        assertEquals("-6 dB", attText(1));
    }

    @Test
    public void writeStoresEditedInput() throws Exception {
        device.plugIn();
        startService();
        openScreen();
        fillMemory(6);
        activity.clickReadButton(null);
        waitForReceive(1);

        // edit input 1 in its dialog: wheel item 4, step 2 -> attenuation 8
        InputViewDSP view = activity.lemDevice.getInputViewList().get(1);
        // Tapping the input's layout opens its edit dialog, which the next line fetches as the
        // latest dialog.
        view.findViewById(R.id.layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AbstractWheel) dialog.findViewById(R.id.attenuation)).setCurrentItem(4);
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("-8 dB", attText(1));
        // OK changes only the screen; the device keeps 6 until SEND writes the block.
        assertEquals(6, device.getMemory(attByte(1)));

        activity.clickSendButton(null);
        waitForReceive(3); // the read of WRITE, then the acknowledgement of the data frame
        assertEquals(8, device.getMemory(attByte(1)));
    }

    @Test
    public void passwordSetThenAsked() throws Exception {
        // pswLocalByte lists the [low, high] memory offsets of the local password.
        int low = json.getJSONObject("Password").getJSONArray("pswLocalByte").getInt(0);
        int high = json.getJSONObject("Password").getJSONArray("pswLocalByte").getInt(1);
        device.plugIn();
        startService();
        openScreen();
        fillMemory(4);

        // unprotected device: PSW asks for the new password
        activity.clickPswButton(null);
        waitForReceive(1);
        enterInDialog(R.id.password, "300");
        waitForReceive(2);
        // 300 = 0x12C, so the low byte is 0x2C = 44 and the high byte is 1.
        assertEquals(300 & 0xFF, device.getMemory(low));
        assertEquals(300 >> 8, device.getMemory(high));

        // protected now: READ asks for it
        activity.clickReadButton(null);
        waitForReceive(3);
        String before = attText(1);
        assertNotEquals("-4 dB", before); // not loaded yet
        enterInDialog(R.id.password, "301");
        // A wrong password shows the toast and leaves the input unchanged; enterInDialog then
        // takes the latest dialog again for the retry.
        assertEquals(app.getString(R.string.toast_wrong_psw_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(before, attText(1));
        enterInDialog(R.id.password, "300");
        // The right password applies the memory read before, attenuation 4 from fillMemory(4).
        assertEquals("-4 dB", attText(1));
    }

    @Test
    public void attachAndDetachShowOnConnectLabel() throws Exception {
        startService();
        openScreen();
        TextView label = activity.connectLabel;
        // Nothing is on the bus yet, so the label reads disconnect.
        assertEquals(app.getString(R.string.disconnect), label.getText().toString());

        // Unlike plugIn, attach also sends ACTION_USB_DEVICE_ATTACHED, which is what moves the
        // label and the service's device id.
        device.attach();
        idle();
        assertEquals(app.getString(R.string.connect), label.getText().toString());
        // idDevice gives the attached product id, and -1 once the device is detached.
        assertEquals(PRODUCT, UsbService.idDevice());

        device.detach();
        idle();
        assertEquals(app.getString(R.string.disconnect), label.getText().toString());
        assertEquals(-1, UsbService.idDevice());
    }

    @Test
    public void readWithoutDeviceSaysDisconnect() throws Exception {
        openScreen();
        startService(); // running, but no device
        activity.clickReadButton(null);
        assertEquals(app.getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
        // No transfer was started, so no ReceiveEvent was posted.
        assertEquals(0, counter.count);
    }
}
