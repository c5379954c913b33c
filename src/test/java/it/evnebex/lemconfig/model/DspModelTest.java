/*
 * Checks LemDeviceDSP values built from product JSON by lemDeviceFromJson: the frequency TerIfSlot
 * gives a channel, the LTE end for an LTE setting, and the slope maximum that readHwSwVersion
 * picks from the version bytes of a read buffer.
 */
package it.evnebex.lemconfig.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import it.evnebex.lemconfig.view.SlopeAdjustViewDSP;
import it.evnebex.lemconfig.view.VHFubAdjustViewDSP;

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

    /** The frequency that WRITE sends for a slot's channel. */
    @Test
    public void slotFrequencyFollowsTheChannel() {
        assertEquals(177500, TerIfSlot.channelToFreq(5));
        assertEquals(474000, TerIfSlot.channelToFreq(21));
    }

    /** The slot editor offers no channel above the LTE end. */
    @Test
    public void lteEndFollowsTheSetting() {
        LTEAdjustDSP lte = device(61).getLTEAdjust();
        lte.setLTE(2);
        assertEquals(48, lte.getLTEEnd());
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
        // buf[2] is the byte changed between reads: the slope maximum is 10 at 13, 5 at 16 and 10
        // again at 14.
        buf[1] = 60;
        buf[2] = 13;
        d.readHwSwVersion(buf);
        assertEquals(10, d.getSlopeAdjust().getSlopeMax());
        buf[2] = 16;
        d.readHwSwVersion(buf);
        assertEquals(5, d.getSlopeAdjust().getSlopeMax());
        // Returning to 14 shows that each read recomputes the maximum rather than keeping the
        // lower value from 16.
        buf[2] = 14;
        d.readHwSwVersion(buf);
        assertEquals(10, d.getSlopeAdjust().getSlopeMax());
    }
}
