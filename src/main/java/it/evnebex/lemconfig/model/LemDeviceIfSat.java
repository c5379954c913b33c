/*
 * Packs and unpacks the device's configuration as one flat byte array, with no header of its own.
 * readByte gives each slot and output its own slice, and writeByte copies each one's cfg back into
 * the same place, so both walks must visit the lists in the same order with the same sizes. Config
 * files reuse this: writeConfigFile encodes into a fresh array of getCfgSize bytes, and
 * readConfigFile decodes the array it gets back with readByte.
 */
package it.evnebex.lemconfig.model;

import android.content.Context;

import it.evnebex.lemconfig.pdf.LemPdfPage;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * SAT-IF device: input LNB settings, conversion slots and outputs. Its configuration is the
 * 6-byte cfg of each slot, then the 2-byte cfg of each output, in list order.
 */
public class LemDeviceIfSat extends LemDevice {
    public static final String FILE_HEADER = "CONFIG SATIF#\r\n";
    public static final int SLOT_CFG_SIZE = 6;
    public static final int OUTPUT_CFG_SIZE = 2;

    public ArrayList<InputSettingSatIf> inputSatIfList;
    public ArrayList<OutputSatIf> outputSatIfList;
    public ArrayList<SatIfSlot> slotList;

    public LemDeviceIfSat(String name, String fileExtension, ArrayList<InputSettingSatIf> inputSatIfList,
                          ArrayList<OutputSatIf> outputSatIfList, ArrayList<SatIfSlot> slotList) {
        this.name = name;
        this.fileExtension = fileExtension;
        this.inputSatIfList = inputSatIfList;
        this.outputSatIfList = outputSatIfList;
        this.slotList = slotList;
    }

    /**
     * Bytes of the whole configuration, e.g. 16 slots and 2 outputs give 100.
     */
    public int getCfgSize() {
        return slotList.size() * SLOT_CFG_SIZE + outputSatIfList.size() * OUTPUT_CFG_SIZE;
    }

    @Override
    public void readByte(byte[] buffer) {
        // A buffer too short for the layout is ignored, so nothing is half-read; bytes past the
        // layout are never looked at.
        if (buffer.length < getCfgSize())
            return;
        int pos = 0;
        for (SatIfSlot slot : slotList) {
            // copyOfRange hands the slot a new 6-byte array, e.g. bytes 12..17 for the third slot,
            // so the slot never sees its neighbours' bytes.
            slot.readCfgFromDevice(Arrays.copyOfRange(buffer, pos, pos + SLOT_CFG_SIZE));
            pos += SLOT_CFG_SIZE;
        }
        // Outputs start right after the last slot, e.g. at byte 96 with 16 slots.
        for (OutputSatIf output : outputSatIfList) {
            output.readCfgFromDevice(Arrays.copyOfRange(buffer, pos, pos + OUTPUT_CFG_SIZE));
            pos += OUTPUT_CFG_SIZE;
        }
    }

    @Override
    public byte[] writeByte(byte[] buffer) {
        // Null, not a partial buffer, tells the caller the array was too short.
        if (buffer.length < getCfgSize())
            return null;
        int pos = 0;
        for (SatIfSlot slot : slotList) {
            // getCfgToSend must return at least SLOT_CFG_SIZE bytes, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(slot.getCfgToSend(), 0, buffer, pos, SLOT_CFG_SIZE);
            pos += SLOT_CFG_SIZE;
        }
        for (OutputSatIf output : outputSatIfList) {
            System.arraycopy(output.getCfgToSend(), 0, buffer, pos, OUTPUT_CFG_SIZE);
            pos += OUTPUT_CFG_SIZE;
        }
        return buffer;
    }

    @Override
    public void writeConfigFile(OutputStream out) {
        // The array is sized exactly by getCfgSize, so writeByte cannot return null here.
        writeConfigBytes(out, FILE_HEADER, writeByte(new byte[getCfgSize()]));
    }

    /**
     * A wrong header or token count leaves the data unchanged.
     */
    @Override
    public void readConfigFile(InputStream is) {
        byte[] buffer = readConfigBytes(is, FILE_HEADER, getCfgSize());
        if (buffer != null)
            readByte(buffer);
    }

    @Override
    public void createPdfFile(OutputStream os, Context context, String customer, String fitter, String site, String notes) {
        LemPdfPage.createSatIfPdf(this, os, context, customer, fitter, site, notes);
    }
}
