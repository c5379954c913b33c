/*
 * Robolectric tests of saving, loading and reporting on the DSP device screen. Each test opens one
 * or more screens for a product id with external storage mounted. It drives the save, load and PDF
 * buttons through their dialogs, checking toasts, files in the config and PDF folders, and the
 * device model. Every screen built is kept in a list so that teardown can take it through pause,
 * stop and destroy.
 */
package it.evnebex.lemconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import it.evnebex.lemconfig.model.InputDSP;
import it.evnebex.lemconfig.model.LemDevice;
import it.evnebex.lemconfig.model.LemDeviceDSP;
import it.evnebex.lemconfig.utility.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigFileTest {
    /**
     * Controllers rather than activities are kept, since only a controller can drive the lifecycle
     * in teardown.
     */
    private final ArrayList<ActivityController<DeviceActivityDSP>> screens = new ArrayList<>();

    @Before
    public void mountStorage() {
        // Set before each test, as the screens read and write files on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Stops the screens, so none stays registered with the process-wide EventBus. */
    @After
    public void closeScreens() {
        for (ActivityController<DeviceActivityDSP> screen : screens)
            screen.pause().stop().destroy();
    }

    private DeviceActivityDSP openScreen(int product) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivityDSP.class)
                .putExtra(LemDevice.ID_PRODUCT, product);
        screens.add(Robolectric.buildActivity(DeviceActivityDSP.class, intent).setup());
        // Returns the activity of the controller just added, which setup has already created,
        // started and resumed.
        return screens.get(screens.size() - 1).get();
    }

    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Picks a file by name from the load list. */
    private static void load(DeviceActivityDSP screen, String name) {
        screen.findViewById(R.id.loadButton).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = list.getListView().getAdapter();
        // Scans the list adapter for the exact name and clicks that row; if no row matches, the
        // test fails with the name.
        for (int i = 0; i < items.getCount(); i++) {
            if (name.equals(items.getItem(i))) {
                shadowOf(list).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void savedConfigurationLoadsOnAFreshScreen() {
        DeviceActivityDSP first = openScreen(61);
        // Sets a value that differs from the default, so the saved file can be told apart from a
        // fresh device.
        first.lemDevice.getInputListTop().get(1).setAttenuation(8);
        first.findViewById(R.id.saveButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.fileName, "mine");
        dialog.findViewById(R.id.ok).performClick();
        // The typed name gets the .lcf extension, shown in the toast and used for the file.
        assertEquals("Configuration saved: mine.lcf", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(FileHelper.getConfigDirectory(), "mine.lcf").isFile());

        DeviceActivityDSP second = openScreen(61);
        // A second screen for the same product starts from defaults; saving did not change it.
        assertEquals(0, second.lemDevice.getInputListTop().get(1).getAttenuation());
        // the shipped configuration is seeded into the folder and can be loaded
        load(second, "EALBPROG32L.lcf");
        // Values 4 and 6 come from the seeded file. Loading the saved file then overwrites both
        // inputs, putting input 0 back to 0.
        assertEquals(4, second.lemDevice.getInputListTop().get(0).getAttenuation());
        assertEquals(6, second.lemDevice.getInputListTop().get(1).getAttenuation());
        load(second, "mine.lcf");
        assertEquals(0, second.lemDevice.getInputListTop().get(0).getAttenuation());
        assertEquals(8, second.lemDevice.getInputListTop().get(1).getAttenuation());

        // the other product lists only its own files
        openScreen(62).findViewById(R.id.loadButton).performClick();
        // Product 62 looks for .l16 files, so neither .lcf file is offered and a toast replaces
        // the list.
        assertEquals("No .l16 configuration files", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongHeaderChangesNothing() throws Exception {
        DeviceActivityDSP screen = openScreen(61);
        // The file has the shape of a config file, a header line then one "5#" field per buffer
        // byte, but its header is not one this product accepts.
        StringBuilder data = new StringBuilder("CONFIG DSP41#\r\n");
        for (int i = 0; i < LemDeviceDSP.PROTOCOL_BUFFER_SIZE; i++)
            data.append("5#");
        FileOutputStream out = new FileOutputStream(new File(FileHelper.getConfigDirectory(), "bad.lcf"));
        out.write(data.toString().getBytes());
        out.close();
        // Serialises the device into a fresh buffer before and after, so any field changed by the
        // load would show as a difference.
        byte[] before = screen.lemDevice.writeByte(new byte[LemDeviceDSP.PROTOCOL_BUFFER_SIZE]);
        load(screen, "bad.lcf");
        assertArrayEquals(before, screen.lemDevice.writeByte(new byte[LemDeviceDSP.PROTOCOL_BUFFER_SIZE]));
    }

    @Test
    public void pdfReportHoldsDeviceAndCustomer() throws Exception {
        DeviceActivityDSP screen = openScreen(61);
        screen.findViewById(R.id.pdfButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each report field gets a distinct value, so the extracted text shows which label each
        // one was placed beside.
        fill(dialog, R.id.pdfCustomer, "Mario Rossi");
        fill(dialog, R.id.pdfFitter, "Impianti Srl");
        fill(dialog, R.id.pdfSite, "Via Roma 1");
        fill(dialog, R.id.pdfNotes, "roof");
        fill(dialog, R.id.fileName, "report");
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("PDF saved: report.pdf", ShadowToast.getTextOfLatestToast());

        byte[] pdf = Files.readAllBytes(new File(FileHelper.getPdfDirectory(), "report.pdf").toPath());
        // The file must start with the PDF signature before its first page's text is extracted.
        assertEquals("%PDF", new String(pdf, 0, 4));
        String text = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
        assertTrue(text, text.contains("EALBPROG32L"));
        // each entry beside its own label
        assertTrue(text, text.contains("Customer Mario Rossi\nNotes roof\nFitter Impianti Srl\nSite Via Roma 1"));
        for (InputDSP in : screen.lemDevice.getInputListTop())
            assertTrue(text, text.contains(in.getName() + "-" + in.getType()));
    }
}
