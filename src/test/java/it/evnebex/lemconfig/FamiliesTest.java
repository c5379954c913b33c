/*
 * Tests for the filter, modulator and SAT-IF device families. The devices are built straight from
 * their constructors, with no activity. The filter and input tests click a row view, set the
 * dialog's wheels and switches, press OK and check the model and the row text. The modulator and
 * SAT-IF tests check byte codecs and a config file round trip. The report tests render a PDF into
 * memory and read its text back with PdfReader and PdfTextExtractor.
 */
package it.evnebex.lemconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import it.evnebex.lemconfig.model.*;
import it.evnebex.lemconfig.view.FilterView;
import it.evnebex.lemconfig.view.InputView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Filter, modulator and SAT-IF families through their views, codecs and reports. */
@RunWith(RobolectricTestRunner.class)
public class FamiliesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static Filter filter(String name, int start, int stop) {
        // Channels 21 to 69, so filter index i is channel 21 + i. The scroll test shows the 4
        // acting as the maximum span and the dialog shows the 2 as the starting attenuation item.
        ArrayList<Channel> uhf = new ArrayList<>();
        for (int ch = 21; ch <= 69; ch++) uhf.add(new Channel(ch));
        return new Filter(name, Color.CYAN, uhf, 4, 10, start, stop, 2, true, true);
    }

    private static LemDeviceFilter filterDevice(ArrayList<Filter> filters) {
        // Two top inputs and one bottom input. The report test checks that a bottom input is still
        // printed and that the top list keeps its two entries.
        ArrayList<Input> top = new ArrayList<>(Arrays.asList(
                new Input("U1", Color.RED, true, true, true, true, 20, 3),
                new Input("U2", Color.GREEN, true, true, false, false, 20, 0)));
        ArrayList<Input> bottom = new ArrayList<>(Arrays.asList(
                new Input("BIII", Color.BLUE, true, false, true, false, 20, 5)));
        Sat sat = new Sat(0, true, 15, 0, false, new ArrayList<>(Arrays.asList("13V - V", "18V - H")), 0, 1, 2);
        return new LemDeviceFilter("FLT-TEST", "flt", new ArrayList<>(Arrays.asList("A", "B")), 1,
                new ArrayList<>(Arrays.asList(12, 24)), 0, top, bottom, new Input("INT", 0, true, false, false, false, 10, 4),
                new LemDeviceFilter.LevelAdjust(105), null, sat, filters);
    }

    private Dialog open(View row) {
        // Clicks the row's layout to open its dialog, idles, then returns the newest dialog.
        row.findViewById(R.id.layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void filterDialogOkStoresValuesAndShowsOverlapAlert() {
        // Indexes 0 to 2 are CH 21 to 23.
        Filter a = filter("F1", 0, 2);   // CH 21-23
        Filter b = filter("F2", 10, 12); // CH 31-33
        LemDeviceFilter device = filterDevice(new ArrayList<>(Arrays.asList(a, b)));
        FilterView va = new FilterView(ctx, device);
        va.setFilter(a);
        FilterView vb = new FilterView(ctx, device);
        vb.setFilter(b);
        device.setFilterViewList(new ArrayList<>(Arrays.asList(va, vb)));

        Dialog dialog = open(vb);
        AbstractWheel start = (AbstractWheel) dialog.findViewById(R.id.startChannel);
        AbstractWheel stop = (AbstractWheel) dialog.findViewById(R.id.stopChannel);
        assertEquals(10, start.getCurrentItem());
        assertEquals(2, ((AbstractWheel) dialog.findViewById(R.id.attenuation)).getCurrentItem());
        start.setCurrentItem(1);
        stop.setCurrentItem(3);
        // Start 1 and stop 3 count as 3 − 1 + 1 = 3 channels.
        assertEquals("3 CH", ((TextView) dialog.findViewById(R.id.channelOpen)).getText().toString());
        ((AbstractWheel) dialog.findViewById(R.id.attenuation)).setCurrentItem(5);
        ((Switch) dialog.findViewById(R.id.switchAttenuation)).setChecked(false);
        // OK stores the wheels and switch and refreshes both rows, including the other row's
        // alert.
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(1, b.getStartChannelIndex());
        assertEquals(3, b.getStopChannelIndex());
        assertEquals(5, b.getAttenuation());
        assertFalse(b.getStateAttenuation());
        // Indexes 1 to 3 map to CH 22 to 24; the attenuation switch turned off shows as "OFF".
        assertEquals("22-24", text(vb, R.id.channelRange));
        assertEquals("OFF", text(vb, R.id.attenuation));
        // CH 22-24 overlaps CH 21-23: both rows blink their alert.
        assertTrue(a.isAlertState() && b.isAlertState());
        assertEquals(View.VISIBLE, va.findViewById(R.id.alert).getVisibility());
        assertEquals(View.VISIBLE, vb.findViewById(R.id.alert).getVisibility());

        // A filter with its channels off overlaps nothing.
        dialog = open(vb);
        ((Switch) dialog.findViewById(R.id.switchChannel)).setChecked(false);
        // With its channels off, B is shown as "OFF" and clears both alerts.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(b.getStateChannel());
        assertEquals("OFF", text(vb, R.id.channelRange));
        assertEquals(View.INVISIBLE, va.findViewById(R.id.alert).getVisibility());
        assertEquals(View.INVISIBLE, vb.findViewById(R.id.alert).getVisibility());
    }

    /** A tap past the middle of a wheel scrolls it one item on, as a finished scroll. */
    private static void scrollOn(AbstractWheel wheel) {
        // The event has no ACTION_DOWN before it, and the point (10000, 10000) lies past the
        // middle of any wheel.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 10000, 0));
    }

    @Test
    public void filterWheelScrollsKeepTheSpanWithinMaxRange() {
        Filter f = filter("F", 0, 2);
        FilterView view = new FilterView(ctx, filterDevice(new ArrayList<>(Arrays.asList(f))));
        view.setFilter(f);
        Dialog dialog = open(view);
        AbstractWheel start = (AbstractWheel) dialog.findViewById(R.id.startChannel);
        AbstractWheel stop = (AbstractWheel) dialog.findViewById(R.id.stopChannel);
        TextView channelOpen = (TextView) dialog.findViewById(R.id.channelOpen);
        // Stop scrolled past start + max range 4 is cut back to it.
        stop.setCurrentItem(7);
        // Start is 0, so stop 7 is cut back to 0 + 4 and spans 0..4, 5 channels.
        scrollOn(stop);
        assertEquals(4, stop.getCurrentItem());
        assertEquals("5 CH", channelOpen.getText().toString());
        // Start scrolled past stop snaps stop onto start.
        start.setCurrentItem(5);
        // The tap moves start from 5 to 6. That is past stop 4, so stop snaps to 6 and the span is
        // 1 channel.
        scrollOn(start);
        assertEquals(6, stop.getCurrentItem());
        assertEquals("1 CH", channelOpen.getText().toString());
    }

    @Test
    public void inputDialogOkStoresAttenuationAndSupply() {
        Input input = new Input("U1", Color.RED, true, true, true, false, 20, 3);
        InputView view = new InputView(ctx);
        view.setInput(input);
        Dialog dialog = open(view);
        AbstractWheel wheel = (AbstractWheel) dialog.findViewById(R.id.attenuation);
        // The dialog wheel opens on the input's stored attenuation of 3.
        assertEquals(3, wheel.getCurrentItem());
        wheel.setCurrentItem(6);
        ((Switch) dialog.findViewById(R.id.switchPowerSupply)).setChecked(true);
        // This family shows attenuation as a negative value, "-6 dB", and shows the LED when
        // supply is on.
        dialog.findViewById(R.id.ok).performClick();

        assertEquals(6, input.getAttenuation());
        assertTrue(input.getPowerSupplyState());
        assertEquals("-6 dB", text(view, R.id.attenuation));
        assertEquals(View.VISIBLE, view.findViewById(R.id.led).getVisibility());
        assertFalse(dialog.isShowing());
    }

    private LemDeviceModulator modulator() {
        ArrayList<ImageModulator> images = new ArrayList<>(Arrays.asList(
                new ImageModulator("CAM1", 0, 0, 1, 3, 2, 1, 101),
                new ImageModulator("CAM2", 1, 2, 0, 0, 9, 2, 102)));
        // The setting starts on the last index of CH_ARRAY, which is in use before the country
        // changes.
        return new LemDeviceModulator(ctx, "MOD-TEST", "mod", images, new EncoderSetting(2, 1),
                new SettingModulator(0, SettingModulator.CH_ARRAY.size() - 1, 10, 1, 2, 1, 3, 1), new NetworkModulator());
    }

    @Test
    public void countryAustraliaSwapsChannelsAndUpdatesView() {
        LemDeviceModulator device = modulator();
        NetworkModulator net = device.getmNetMod();
        // Australia switches to CH_AU_ARRAY and sets ONID 0x000a (10) and NID 0x0064 (100). The
        // current channel index then reads as CH 69, and the settings view text shows all three.
        net.setCurrentCountry(R.id.radioAU);

        SettingModulator set = device.getmSetMod();
        assertSame(SettingModulator.CH_AU_ARRAY, set.getChArray());
        assertEquals(69, (int) set.getChArray().get(set.getCurrentChIndex()));
        assertEquals(0x000a, net.getCurrentONID());
        assertEquals(0x0064, net.getCurrentNID());
        String shown = ((TextView) device.getmSetModView().getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("CH: 69") && shown.contains("ONID: 10") && shown.contains("NID: 100"));

        // Byte 11 carries the country both ways.
        assertEquals(3, device.writeByte(new byte[LemDeviceModulator.PROTOCOL_BUFFER_SIZE])[11]);
        byte[] cfg = new byte[LemDeviceModulator.PROTOCOL_BUFFER_SIZE];
        cfg[11] = 4;
        device.readByte(cfg);
        assertEquals(R.id.radioFI, net.getCurrentCountry());
        assertSame(SettingModulator.CH_ARRAY, set.getChArray());
        shown = ((TextView) device.getmSetModView().getChildAt(0)).getText().toString();
        assertTrue(shown, shown.contains("ONID: " + 0x233a));
    }

    private LemDeviceIfSat satIf(boolean configured) {
        ArrayList<InputSettingSatIf> inputs = new ArrayList<>(Arrays.asList(
                new InputSettingSatIf("IN1", R.id.radioUniv, 0),
                new InputSettingSatIf("IN2", R.id.radioWideBand, 0),
                new InputSettingSatIf("IN3", R.id.radioQuattro, 3)));
        ArrayList<OutputSatIf> outputs = new ArrayList<>(Arrays.asList(
                new OutputSatIf(0, 20, 0, 1, configured ? 7 : 0, 10, 0, 1, configured ? 4 : 0),
                new OutputSatIf(1, 20, 0, 1, 0, 10, 0, 1, 0)));
        ArrayList<SatIfSlot> slots = new ArrayList<>();
        slots.add(configured ? new SatIfSlot(0, 0, 11000, 2, 1200, 1, true, inputs) : new SatIfSlot(0, 0, 10700, 0, 950, 0, false, inputs));
        slots.add(configured ? new SatIfSlot(1, 1, 12500, 5, 1800, 0, false, inputs) : new SatIfSlot(1, 0, 10700, 0, 950, 0, true, inputs));
        return new LemDeviceIfSat("SATIF-TEST", "sif", inputs, outputs, slots);
    }

    @Test
    public void satIfConfigurationRoundTrip() {
        LemDeviceIfSat source = satIf(true);
        byte[] cfg = source.writeByte(new byte[source.getCfgSize()]);
        // 16 bytes, matching 2 × 6 + 2 × 2 for the two slots and two outputs.
        assertEquals(2 * 6 + 2 * 2, cfg.length);
        // Out 1200 of slot 1 is sent as 1000 = 0x3E8 with the slot number in bits 3-7.
        assertEquals(0x0B, cfg[0]);
        assertEquals((byte) 0xE8, cfg[1]);

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        source.writeConfigFile(file);
        // The file starts with a header line ended by CR LF; readConfigFile checks this header.
        assertTrue(file.toString().startsWith("CONFIG SATIF#\r\n"));
        LemDeviceIfSat copy = satIf(false);
        // The copy starts from the unconfigured values, so every match below comes from the file.
        copy.readConfigFile(new ByteArrayInputStream(file.toByteArray()));
        for (int i = 0; i < 2; i++) {
            SatIfSlot s = source.slotList.get(i), c = copy.slotList.get(i);
            assertEquals(Arrays.asList(s.getInputId(), s.getFreqSat(), s.getBwId(), s.getFreqOut(), s.getOutputId(), s.isEnabled()),
                    Arrays.asList(c.getInputId(), c.getFreqSat(), c.getBwId(), c.getFreqOut(), c.getOutputId(), c.isEnabled()));
        }
        // The IF is not among the compared fields; it is derived on read as 11000 − 9750 = 1250.
        assertEquals(1250, copy.slotList.get(0).getFreqIf()); // 11000 - OL 9750
        assertEquals(7, copy.outputSatIfList.get(0).getAttenuationValue());
        assertEquals(4, copy.outputSatIfList.get(0).getSlopeValue());
        // The copy writes exactly the bytes the source wrote.
        assertTrue(Arrays.equals(cfg, copy.writeByte(new byte[copy.getCfgSize()])));

        // A wrong header changes nothing.
        LemDeviceIfSat untouched = satIf(false);
        // With the header changed, the read leaves the slots as built, so slot 0 keeps its 950
        // output.
        untouched.readConfigFile(new ByteArrayInputStream(file.toString().replace("SATIF", "DSP40").getBytes()));
        assertEquals(950, untouched.slotList.get(0).getFreqOut());
    }

    @Test
    public void satIfSlotFrequencyLimitsFollowTheInput() {
        LemDeviceIfSat device = satIf(true);
        SatIfSlot slot = device.slotList.get(0);
        // setFreqSat clamps to the current input's band, and the IF is the clamped value minus the
        // OL: 11700 − 9750 = 1950.
        slot.setFreqSat(12000); // universal low band: 10700..11700
        assertEquals(11700, slot.getFreqSat());
        assertEquals(1950, slot.getFreqIf());
        slot.setInputId(2); // quattro H-HIGH: 11701..12750, OL 10600
        slot.setFreqSat(11000);
        // Raised to the band start of 11701; 11701 − 10600 = 1101.
        assertEquals(11701, slot.getFreqSat());
        assertEquals(1101, slot.getFreqIf());
        slot.setInputId(1); // wideband: 10700..12750, OL 10400
        slot.setFreqSat(13000);
        // Cut to the band end of 12750; 12750 − 10400 = 2350.
        assertEquals(12750, slot.getFreqSat());
        assertEquals(2350, slot.getFreqIf());
        // setFreqOut returns false outside 950..2150 but still clamps to the nearer bound; 1500 is
        // inside, so it returns true.
        assertFalse(slot.setFreqOut(900));
        assertEquals(950, slot.getFreqOut());
        assertFalse(slot.setFreqOut(2200));
        assertEquals(2150, slot.getFreqOut());
        assertTrue(slot.setFreqOut(1500));
    }

    private String pdfText(LemDevice device) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Renders the report into memory with fixed customer, fitter, site and notes strings.
        device.createPdfFile(os, ctx, "Customer", "Fitter", "Site", "Notes");
        byte[] pdf = os.toByteArray();
        // The first 5 bytes read as ISO-8859-1 must start with the PDF header.
        assertTrue(new String(pdf, 0, 5, "ISO-8859-1").startsWith("%PDF"));
        PdfReader reader = new PdfReader(pdf);
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1; the text of every page is joined into one string.
        for (int p = 1; p <= reader.getNumberOfPages(); p++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(p));
        }
        return text.toString();
    }

    @Test
    public void filterReportKeepsTheTopInputList() throws Exception {
        // F1 covers indexes 0-2, so the report should print "21-23".
        LemDeviceFilter device = filterDevice(new ArrayList<>(Arrays.asList(filter("F1", 0, 2), filter("F2", 10, 12))));
        String text = pdfText(device);
        // BIII, a bottom input, is found by name (Input.equals) in the merged copy.
        assertTrue(text, text.contains("FLT-TEST") && text.contains("21-23") && text.contains("ATT BIII"));
        // LEVEL is printed with no LTE adjust too
        assertTrue(text, text.contains("LEVEL"));
        // Still two entries: the report merged a copy, so BIII was not appended to the device's
        // top list.
        assertEquals(2, device.getInputListTop().size());
    }

    @Test
    public void modulatorReportIsWritten() throws Exception {
        LemDeviceModulator device = modulator();
        // Finland, so the report prints "Country: FI".
        device.getmNetMod().setCurrentCountry(R.id.radioFI);
        String text = pdfText(device);
        assertTrue(text, text.contains("MOD-TEST") && text.contains("CAM2") && text.contains("Country: FI"));
    }

    @Test
    public void satIfReportIsWritten() throws Exception {
        // The configured SAT-IF device: slot 0's 11000 satellite frequency and the UNIV label of
        // its universal input should appear.
        String text = pdfText(satIf(true));
        assertTrue(text, text.contains("SATIF-TEST") && text.contains("11000") && text.contains("UNIV"));
    }
}
