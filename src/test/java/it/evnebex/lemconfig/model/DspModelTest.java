package it.evnebex.lemconfig.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import it.evnebex.lemconfig.view.SlopeAdjustViewDSP;
import it.evnebex.lemconfig.view.VHFubAdjustViewDSP;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DspModelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private LemDeviceDSP device(int productId) {
        return LemDeviceDSP.lemDeviceFromJson(context, productId);
    }

    private static ArrayList<InputDSP> inputs(LemDeviceDSP d) {
        ArrayList<InputDSP> all = new ArrayList<>(d.getInputListTop());
        all.addAll(d.getInputListBottom());
        return all;
    }

    @Test
    public void attenuationListMatchesThePdfForEveryType() {
        HashSet<String> types = new HashSet<>();
        for (InputDSP in : inputs(device(61))) {
            types.add(in.getAttenType());
            ArrayList<Integer> list = in.getAttenuationList();
            for (int i = 0; i < list.size(); i++) {
                in.setAttenuation(i * in.getAttenStep());
                int shown = list.get(in.getAttenuation() / in.getAttenStep());
                if (in.getAttenType().equals("gain"))
                    assertEquals(in.getMaxAttenuation() - in.getAttenuation(), shown);
                else
                    assertEquals(in.getAttenuation(), shown);
            }
            if (in.getAttenType().equals("onoff")) {
                assertEquals(in.getMinAttenuation(), (int) list.get(0));
                assertEquals(in.getMaxAttenuation(), (int) list.get(list.size() - 1));
            }
        }
        assertTrue(types.contains("gain") && types.contains("atten") && types.contains("onoff"));
    }

    @Test
    public void slotChannelsSurviveFrequencyAndBytes() {
        LemDeviceDSP d = device(61);
        TerIfSlot slot = d.GetUBlist().get(2);
        ArrayList<Integer> channels = new ArrayList<>();
        for (int ch = TerIfSlot.VHF_CH_START; ch <= TerIfSlot.VHF_CH_END; ch++) channels.add(ch);
        channels.add(TerIfSlot.DAB_VHF);
        for (int ch = TerIfSlot.UHF_CH_START; ch <= TerIfSlot.UHF_CH_0G_END; ch++) channels.add(ch);
        assertEquals(177500, TerIfSlot.channelToFreq(5));
        assertEquals(474000, TerIfSlot.channelToFreq(21));
        for (int ch : channels) {
            slot.setInputFreqFromCH((byte) ch);
            slot.setOutputFreqFromCH((byte) (ch == TerIfSlot.DAB_VHF ? 21 : ch));
            slot.setBW(12000);
            byte[] buf = new byte[LemDeviceDSP.PROTOCOL_BUFFER_SIZE];
            slot.writeToDevice(buf);
            TerIfSlot back = device(61).GetUBlist().get(2);
            back.readFromDevice(buf);
            assertEquals(ch, back.getInputCH());
            assertEquals(ch == TerIfSlot.DAB_VHF ? 21 : ch, back.getOutputCH());
            assertTrue(back.getBW() > 9000);
        }
        slot.setBW(5000);
        assertTrue(slot.getBW() < 9000);
    }

    @Test
    public void lteEndFollowsTheSetting() {
        LTEAdjustDSP lte = device(61).getLTEAdjust();
        int[] ends = {TerIfSlot.UHF_CH_0G_END, 60, 48};
        String[] names = {"0G", "4G", "5G"};
        for (int s = 0; s < 3; s++) {
            lte.setLTE(s);
            assertEquals(ends[s], lte.getLTEEnd());
            assertEquals(names[s], lte.getLTEString());
        }
        assertEquals(69, TerIfSlot.UHF_CH_0G_END);
        assertEquals("[0, 1]", device(62).getLTEAdjust().getLTEList().toString());
    }

    @Test
    public void slopeMaxFollowsFirmware() {
        // readHwSwVersion needs the version labels and the slope/VHF-UB views.
        LemDeviceDSP d = device(61);
        d.setHWVersionText(new TextView(context));
        d.setSWVersionText(new TextView(context));
        d.setSlopeAdjustView(new SlopeAdjustViewDSP(context));
        d.setVHFubAdjustView(new VHFubAdjustViewDSP(context));
        byte[] buf = new byte[LemDeviceDSP.PROTOCOL_BUFFER_SIZE];
        buf[1] = 60;
        buf[2] = 13;
        d.readHwSwVersion(buf);
        assertEquals(10, d.getSlopeAdjust().getSlopeMax());
        buf[2] = 16;
        d.readHwSwVersion(buf);
        assertEquals(5, d.getSlopeAdjust().getSlopeMax());
        buf[2] = 14;
        d.readHwSwVersion(buf);
        assertEquals(10, d.getSlopeAdjust().getSlopeMax());
    }

    /** The report's top-input table has four columns and leaves out a short row. */
    @Test
    public void pdfPrintsEveryTopInput() throws Exception {
        for (int product : new int[] {61, 62}) {
            LemDeviceDSP d = device(product);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            d.createPdfFile(os, context, "Customer", "Fitter", "Site", "Notes");
            String text = new PdfTextExtractor(new PdfReader(os.toByteArray())).getTextFromPage(1);
            for (InputDSP in : d.getInputListTop())
                assertTrue(text, text.contains(in.getName() + "-" + in.getType()));
        }
    }
}
