/*
 * Robolectric tests that drive DeviceActivityDSP for products 61 and 62, opened with the product
 * id as an intent extra. Each test clicks views, turns wheels and presses dialog buttons, then
 * checks both the LemDeviceDSP model taken from activity.lemDevice and the text or visibility of
 * the views. After each click the main looper is idled so posted work has run.
 * ShadowDialog.getLatestDialog returns whatever dialog opened last, so tests read it right after
 * the click that shows it. The slot editor tests check that edits stay staged in the dialog until
 * OK commits them and that Cancel or Back discards them.
 */
package it.evnebex.lemconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import antistatic.spinnerwheel.AbstractWheel;
import it.evnebex.lemconfig.model.InputDSP;
import it.evnebex.lemconfig.model.LemDevice;
import it.evnebex.lemconfig.model.LemDeviceDSP;
import it.evnebex.lemconfig.model.TerIfSlot;
import it.evnebex.lemconfig.view.InputSlotsViewDSP;
import it.evnebex.lemconfig.view.LTEAdjustViewDSP;
import it.evnebex.lemconfig.view.LevelAdjustViewDSP;
import it.evnebex.lemconfig.view.SatView;
import it.evnebex.lemconfig.view.SlopeAdjustViewDSP;
import it.evnebex.lemconfig.view.ThresAdjustViewDSP;
import it.evnebex.lemconfig.view.VHFubAdjustViewDSP;

/** The DSP screen of both products, its dialogs and the slot editor's rules. */
@RunWith(RobolectricTestRunner.class)
public class DspScreenTest {
    /**
     * Set by open and cleared by close; it stays null for a test that never opens the screen,
     * which is why close checks it.
     */
    private ActivityController<DeviceActivityDSP> controller;
    private DeviceActivityDSP activity;
    private LemDeviceDSP device;

    private void open(int product) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivityDSP.class)
                .putExtra(LemDevice.ID_PRODUCT, product);
        // setup() runs the activity through create, start and resume, so its views and model are
        // built before any test code runs.
        controller = Robolectric.buildActivity(DeviceActivityDSP.class, intent).setup();
        activity = controller.get();
        // The activity's own model, so changes made here are the ones its views show and its
        // dialogs edit.
        device = activity.lemDevice;
    }

    @After
    public void close() {
        // Steps the activity down in lifecycle order. readThenWriteKeepsTheModelledBytes calls
        // this mid-test and reopens, so the @After pass tears down the second activity.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    private static void idle() {
        // Runs everything queued on the main looper, so work a click posts has happened before the
        // test asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static AbstractWheel wheel(Dialog dialog, int id) {
        return (AbstractWheel) dialog.findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Child view of the given row (each row wraps its views in a LinearLayout). */
    private View rowView(int layoutId, int index) {
        // Two levels down: container, then the wrapper at index, then its first child. For
        // example, rowView(R.id.layout_middle, 0) gives input 0's InputSlotsViewDSP.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(layoutId)).getChildAt(index)).getChildAt(0);
    }

    private View middle2(Class<?> type) {
        // Returns the first child of layout_middle2 of the given type. The AssertionError makes a
        // missing view fail the test, so product61ShowsEverySection calls it only to assert
        // presence.
        ViewGroup row = (ViewGroup) activity.findViewById(R.id.layout_middle2);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (type.isInstance(row.getChildAt(i))) return row.getChildAt(i);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ColorFilter tint(View block) {
        // Assumes the block's R.id.layout background is a NinePatchDrawable; any other background
        // fails with a ClassCastException.
        return ((NinePatchDrawable) block.findViewById(R.id.layout).getBackground()).getPaint().getColorFilter();
    }

    /** Opens the slot editor of top input n; returns its dialog. */
    private Dialog openSlots(int n) {
        // Clicking the inner layout of the middle-row view opens the editor; the latest dialog is
        // then that editor.
        rowView(R.id.layout_middle, n).findViewById(R.id.layout).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private int shownSlots(int n) {
        // Counts the entries in input n's adapter. Disabled slots are not listed, so this stays
        // unchanged while adds are only staged in an open editor.
        return device.adapterSlotListArray.get(n).getCount();
    }

    /**
     * Product 61 builds every optional section: password button, SAT block, test-out and all five
     * adjust views.
     */
    @Test
    public void product61ShowsEverySection() {
        open(61);
        assertEquals("EALBPROG32L", text(activity.getWindow().getDecorView(), R.id.nameDevice));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pswButton).getVisibility());
        ViewGroup sat = (ViewGroup) activity.findViewById(R.id.layout_sat);
        assertEquals(View.VISIBLE, sat.getVisibility());
        assertTrue(sat.getChildAt(0) instanceof SatView);
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.layout_top)).getChildCount());
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.layout_middle)).getChildCount());
        assertTrue(rowView(R.id.layout_middle, 0) instanceof InputSlotsViewDSP);
        // 2 bottom inputs plus the test-out block
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.layout_bottom)).getChildCount());
        // VISIBLE here, against INVISIBLE for product 62, where the block keeps its layout space
        // but is not drawn.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.test_out).getVisibility());
        middle2(LevelAdjustViewDSP.class);
        middle2(SlopeAdjustViewDSP.class);
        middle2(VHFubAdjustViewDSP.class);
        middle2(LTEAdjustViewDSP.class);
        middle2(ThresAdjustViewDSP.class);
        // input 0 has 2 enabled slots; its 2 disabled ones are free, not shown
        assertEquals(2, shownSlots(0));
        assertEquals(TerIfSlot.DAB_VHF, device.adapterSlotListArray.get(0).getItem(1).getInputCH());
        // each input block is tinted with its own JSON colour
        assertNotEquals(tint(rowView(R.id.layout_top, 0)), tint(rowView(R.id.layout_top, 1)));
    }

    @Test
    public void product62HasNoPasswordSatOrTestOut() {
        open(62);
        assertEquals("EALBPROG16", text(activity.getWindow().getDecorView(), R.id.nameDevice));
        // Checked as not VISIBLE, so either GONE or INVISIBLE passes.
        assertTrue(activity.findViewById(R.id.pswButton).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_sat).getVisibility());
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.layout_top)).getChildCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.test_out).getVisibility());
    }

    @Test
    public void inputDialogOkStoresWheelAttenuation() {
        open(61);
        View input = device.getInputViewList().get(0);
        input.findViewById(R.id.layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Item 3 is stored as attenuation 6 (3 × step 2). It is shown as 20 − 6 = +14, consistent
        // with the "+20 dB" shown at attenuation 0 after reset.
        wheel(dialog, R.id.attenuation).setCurrentItem(3);
        click(dialog, R.id.ok);
        // gain, step 2: item 3 stores 6 and shows max - 6
        assertEquals(6, device.getInputListTop().get(0).getAttenuation());
        assertEquals("+14 dB", text(input, R.id.attenuation));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void slotAddOkLandsInDeviceListAndFreeSlotsRunOut() {
        open(61);
        // Input 0 starts with two enabled slots; a fresh editor opens on an empty Add panel, hence
        // "Add CH".
        Dialog dialog = openSlots(0);
        assertEquals("Add CH", text(dialog.getWindow().getDecorView(), R.id.slotIdTitle));
        click(dialog, R.id.dspButtonADD);
        // the panel moves on to the next free slot
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.slotConfigContainer).getVisibility());
        // The second add uses the last free slot; after it, the config panel gives way to the
        // no-free-slot message.
        click(dialog, R.id.dspButtonADD);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.noSlotFreeMsg).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.slotConfigContainer).getVisibility());
        // Still 2: both adds are staged in the dialog and the device adapter is untouched until
        // OK.
        assertEquals(2, shownSlots(0));
        click(dialog, R.id.ok_button_dsp);
        // The commit fills the free slots at indexes 6 and 7 and ties them to input 0; the adapter
        // then lists 4.
        assertTrue(device.GetUBlist().get(6).getEnabled());
        assertTrue(device.GetUBlist().get(7).getEnabled());
        assertEquals(0, device.GetUBlist().get(6).getInputNbr());
        assertEquals(4, shownSlots(0));
    }

    @Test
    public void slotAddCancelLeavesDeviceList() {
        open(61);
        Dialog dialog = openSlots(0);
        click(dialog, R.id.dspButtonADD);
        // Cancel drops the staged add, so slot 6 stays disabled.
        click(dialog, R.id.cancel_button_dsp);
        assertFalse(device.GetUBlist().get(6).getEnabled());
        assertEquals(2, shownSlots(0));
    }

    @Test
    public void newSlotStartsAfterTheSecondChannelOfATwoChannelSlot() {
        open(61);
        // slot 4 (BW 12000) outputs on 42 and so also holds 43; free slot 5 to make it the highest
        device.GetUBlist().get(5).setEnabled(false);
        // Editor of input 3. Slot 4 ends on channel 43, so the next start channel is 43 + 1 = 44.
        Dialog dialog = openSlots(3);
        assertEquals("CH IN: 44", text(dialog.getWindow().getDecorView(), R.id.slotCHInTitle));
        click(dialog, R.id.dspButtonADD);
        click(dialog, R.id.ok_button_dsp);
        // Slot 5, freed above, takes the add rather than slot 6, which was free before.
        TerIfSlot slot = device.GetUBlist().get(5);
        assertTrue(slot.getEnabled());
        assertEquals(3, slot.getInputNbr());
        assertEquals(44, slot.getInputCH());
    }

    @Test
    public void twoChannelSlotModifiedWithoutMovesKeepsItsChannels() {
        open(61);
        // input 2's second row is slot 4: channels 41-42, stored with output 42
        Dialog dialog = openSlots(2);
        ((ListView) dialog.findViewById(R.id.dialogChannelsList)).performItemClick(null, 1, 1);
        // The item click on row 1 selects an existing slot, which switches the panel to modify
        // mode.
        assertEquals("Modify CH", text(dialog.getWindow().getDecorView(), R.id.slotIdTitle));
        click(dialog, R.id.dspButtonADD);
        click(dialog, R.id.ok_button_dsp);
        // With no wheel moved, pressing ADD then OK must keep input 41 and output 42 and not turn
        // them into a one-channel pair.
        assertEquals(41, device.GetUBlist().get(4).getInputCH());
        assertEquals(42, device.GetUBlist().get(4).getOutputCH());
    }

    @Test
    public void bandChangeAlertClearsTheInputsSlots() {
        open(61);
        InputDSP input = device.getInputListTop().get(0);
        Dialog dialog = openSlots(0);
        // Band items as the asserts show them: 0 is VHF, 1 is UHF and 2 is V/UHF, the default for
        // input 0.
        AbstractWheel band = wheel(dialog, R.id.dspBandSelector);
        assertEquals("V/UHF", input.getType());

        // Cancel puts the wheel back and keeps the band
        band.setCurrentItem(1);
        // Moving the band wheel pops a confirm AlertDialog, which becomes the latest dialog.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button puts the wheel back on item 2.
        assertEquals(2, band.getCurrentItem());
        assertEquals("V/UHF", input.getType());

        // OK clears this input's slots and stores the band; the editor's OK keeps both
        band.setCurrentItem(1);
        // Same change again, this time confirmed.
        alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("UHF", input.getType());
        click(dialog, R.id.ok_button_dsp);
        // Input 0's slots are gone once the editor commits, while slot 2 stays enabled, so the
        // clear did not reach every slot.
        assertEquals(0, shownSlots(0));
        assertFalse(device.GetUBlist().get(0).getEnabled());
        assertTrue(device.GetUBlist().get(2).getEnabled());
    }

    @Test
    public void bandChangeUndoneByEditorCancel() {
        open(61);
        InputDSP input = device.getInputListTop().get(0);
        Dialog dialog = openSlots(0);
        wheel(dialog, R.id.dspBandSelector).setCurrentItem(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("VHF", input.getType());
        // The band was stored on the model at once by the alert, yet cancelling the editor
        // restores V/UHF and both slots.
        click(dialog, R.id.cancel_button_dsp);
        assertEquals("V/UHF", input.getType());
        assertEquals(2, shownSlots(0));

        // the back key undoes it too
        dialog = openSlots(0);
        // Second round on a fresh editor, closed this time with the back key instead of Cancel.
        wheel(dialog, R.id.dspBandSelector).setCurrentItem(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("V/UHF", input.getType());
    }

    @Test
    public void slotEditorOpensAfterReadingAZeroedDevice() {
        open(61);
        // After reading a buffer of zeros, input 0 still reads as V/UHF and the slot editor still
        // opens in add mode.
        device.readByte(new byte[LemDeviceDSP.PROTOCOL_BUFFER_SIZE]);
        assertEquals("V/UHF", device.getInputListTop().get(0).getType());
        Dialog dialog = openSlots(0);
        assertEquals("Add CH", text(dialog.getWindow().getDecorView(), R.id.slotIdTitle));
    }

    @Test
    public void adjustDialogsStoreTheWheelValue() {
        open(61);
        View level = middle2(LevelAdjustViewDSP.class);
        assertEquals((device.getLevelAdjust().getLevelReference() - 10) + " dBuV", text(level, R.id.adjustValue));
        level.findViewById(R.id.layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Wheel item 4 is stored as level 4; item index and stored value are the same here.
        wheel(dialog, R.id.adjustWheel).setCurrentItem(4);
        click(dialog, R.id.ok);
        assertEquals(4, device.getLevelAdjust().getLevel());

        View lte = middle2(LTEAdjustViewDSP.class);
        lte.findViewById(R.id.layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        wheel(dialog, R.id.adjustWheel).setCurrentItem(2);
        // Cancel leaves both the model and the shown "0G" alone.
        click(dialog, R.id.cancel_button);
        assertEquals("0G", text(lte, R.id.adjustValue));
        lte.findViewById(R.id.layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        wheel(dialog, R.id.adjustWheel).setCurrentItem(2);
        // Item 2 is stored as LTE 2 and shown as "5G".
        click(dialog, R.id.ok);
        assertEquals("5G", text(lte, R.id.adjustValue));
        assertEquals(2, device.getLTEAdjust().getLTE());
    }

    @Test
    public void satDialogOkStoresTheWheels() {
        open(61);
        SatView sat = device.getSatView();
        sat.findViewById(R.id.sat_middle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Item 4 gives "-4 dB", band item 2 gives "High" and slope item 3 gives "3 dB", checked
        // below.
        wheel(dialog, R.id.attenuation).setCurrentItem(4);
        wheel(dialog, R.id.band).setCurrentItem(2);
        wheel(dialog, R.id.satslope).setCurrentItem(3);
        click(dialog, R.id.ok);
        assertEquals(4, device.getSat().getAttenuation());
        assertEquals(2, device.getSat().getCurrentSatBandIndex());
        assertEquals("-4 dB", text(sat, R.id.attenuation));
        assertEquals("High", text(sat, R.id.band));
        assertEquals("3 dB", text(sat, R.id.satslope));
    }

    @Test
    public void resetAllRestoresModelsAndViews() {
        open(61);
        device.getInputListTop().get(0).setAttenuation(6);
        device.getLevelAdjust().setLevel(3);
        device.getSat().setAttenuation(5);
        Dialog slots = openSlots(1);
        // Clear empties input 1's slot list in the editor, and OK commits the empty list.
        click(slots, R.id.clear_button_dsp);
        click(slots, R.id.ok_button_dsp);
        assertEquals(0, shownSlots(1));

        activity.findViewById(R.id.resetButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reset confirm's positive button runs the reset. It restores attenuation 0, level 10,
        // SAT attenuation 0 and input 1's single slot, and refreshes the views to match.
        idle();
        assertEquals(0, device.getInputListTop().get(0).getAttenuation());
        assertEquals(10, device.getLevelAdjust().getLevel());
        assertEquals(0, device.getSat().getAttenuation());
        assertEquals(1, shownSlots(1));
        assertEquals("+20 dB", text(device.getInputViewList().get(0), R.id.attenuation));
        assertEquals((device.getLevelAdjust().getLevelReference() - 10) + " dBuV",
                text(middle2(LevelAdjustViewDSP.class), R.id.adjustValue));
    }

    /** A product whose JSON has no LTE, Output or AutoTuning section: Save, READ, reset, slots. */
    @Test
    public void productWithoutAdjustSectionsRuns() {
        // Product 62, with the adjust models and views that such a product lacks set to null.
        open(62);
        // the models and views that such a product has not
        device.setLevelAdjust(null);
        // Save, read, reset and the slot editor below must all cope with these nulls.
        device.setLTEAdjust(null);
        device.setThresAdjust(null);
        device.setLevelAdjustView(null);
        device.setSlopeAdjustView(null);
        device.setVHFubAdjustView(null);
        device.setLTEAdjustView(null);
        device.setThresAdjustView(null);
        // The same buffer is written, patched at bytes 1 and 2, and then read back by
        // readHwSwVersion and readByte.
        byte[] buf = device.writeByte(new byte[LemDeviceDSP.PROTOCOL_BUFFER_SIZE]);
        buf[1] = 60;
        buf[2] = 16;
        device.readHwSwVersion(buf);
        device.readByte(buf);
        activity.findViewById(R.id.resetButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // a UHF input offers the whole UHF band
        Dialog dialog = openSlots(1);
        // Input 1 is UHF, so the channel seek bar spans the whole UHF range from UHF_CH_START to
        // UHF_CH_0G_END.
        assertEquals(TerIfSlot.UHF_CH_0G_END - TerIfSlot.UHF_CH_START,
                ((SeekBar) dialog.findViewById(R.id.seekCHInput)).getMax());
    }

    /** A buffer that the screen reads (readByte) and writes back (writeByte) keeps its modelled bytes. */
    @Test
    public void readThenWriteKeepsTheModelledBytes() {
        // Moves every modelled field away from its default so the round trip checks real values:
        // each input, each adjust, SAT supply and the last slot.
        open(61);
        ArrayList<InputDSP> inputs = new ArrayList<>(device.getInputListTop());
        inputs.addAll(device.getInputListBottom());
        for (InputDSP in : inputs) {
            in.setAttenuation(in.getAttenStep());
            in.setPowerSupplyState(true);
            // Picks the type value of the last entry in each input's type list.
            in.setTypeValue(in.getTypeValueFromItemIndex(in.getTypeList().size() - 1));
        }
        device.getLevelAdjust().setLevel(5);
        device.getSlopeAdjust().setSlope(3);
        device.getVHFubAdjust().setVHFub(2);
        device.getLTEAdjust().setLTE(1);
        device.getThresAdjust().setThres(70);
        device.getSat().setPowerSupplyState(true);
        TerIfSlot last = device.GetUBlist().get(device.GetUBlist().size() - 1);
        last.setEnabled(true);
        last.setInputNbr((byte) 1);
        last.setInputFreqFromCH((byte) 60);
        last.setOutputFreqFromCH((byte) 61);
        last.setBW(12000);
        // Buffer written from the edited model; close then open gives a fresh activity with
        // default values.
        byte[] buf = device.writeByte(new byte[LemDeviceDSP.PROTOCOL_BUFFER_SIZE]);
        close();

        open(61);
        // readByte gets a clone, so buf stays as written for the final comparison.
        device.readByte(buf.clone());
        assertEquals(60, device.GetUBlist().get(device.GetUBlist().size() - 1).getInputCH());
        assertTrue(device.getSat().getPowerSupplyState());
        // Writing the read model gives back the same bytes throughout the buffer.
        assertArrayEquals(buf, device.writeByte(new byte[LemDeviceDSP.PROTOCOL_BUFFER_SIZE]));
    }
}
