package it.evnebex.lemconfig.model;

import android.content.Context;
import android.util.Log;

import it.evnebex.lemconfig.pdf.LemPdfPage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * SAT-IF device: input LNB settings, conversion slots and outputs. Its configuration is the
 * 6-byte cfg of each slot, then the 2-byte cfg of each output, in list order.
 */
public class LemDeviceIfSat extends LemDevice {
    static String TAG = "[LemDeviceIfSat]";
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
        if (buffer.length < getCfgSize())
            return;
        int pos = 0;
        for (SatIfSlot slot : slotList) {
            slot.readCfgFromDevice(Arrays.copyOfRange(buffer, pos, pos + SLOT_CFG_SIZE));
            pos += SLOT_CFG_SIZE;
        }
        for (OutputSatIf output : outputSatIfList) {
            output.readCfgFromDevice(Arrays.copyOfRange(buffer, pos, pos + OUTPUT_CFG_SIZE));
            pos += OUTPUT_CFG_SIZE;
        }
    }

    @Override
    public byte[] writeByte(byte[] buffer) {
        if (buffer.length < getCfgSize())
            return null;
        int pos = 0;
        for (SatIfSlot slot : slotList) {
            System.arraycopy(slot.getCfgToSend(), 0, buffer, pos, SLOT_CFG_SIZE);
            pos += SLOT_CFG_SIZE;
        }
        for (OutputSatIf output : outputSatIfList) {
            System.arraycopy(output.getCfgToSend(), 0, buffer, pos, OUTPUT_CFG_SIZE);
            pos += OUTPUT_CFG_SIZE;
        }
        return buffer;
    }

    /**
     * Header line, then each byte as a signed decimal followed by '#', as LemDeviceDSP writes.
     */
    @Override
    public void writeConfigFile(OutputStream out) {
        byte[] buffer = writeByte(new byte[getCfgSize()]);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            sb.append((int) buffer[i] + "#");
        }
        try {
            out.write(FILE_HEADER.getBytes());
            out.write(sb.toString().getBytes());
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not write file " + e.getMessage());
        }
    }

    /**
     * A wrong header or token count leaves the data unchanged.
     */
    @Override
    public void readConfigFile(InputStream is) {
        ArrayList<String> lines = new ArrayList<String>();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (lines.size() > 0 && lines.get(0).equals(FILE_HEADER.replace("\n", "").replace("\r", ""))) {
            String[] ssplit = lines.get(lines.size() - 1).split("#");
            if (ssplit.length == getCfgSize()) {
                byte[] buffer = new byte[ssplit.length];
                for (int ix = 0; ix < ssplit.length; ix++) {
                    buffer[ix] = (byte) Integer.parseInt(ssplit[ix]);
                }
                readByte(buffer);
            }
        }
    }

    @Override
    public void createPdfFile(OutputStream os, Context context, String customer, String fitter, String site, String notes) {
        LemPdfPage.createSatIfPdf(this, os, context, customer, fitter, site, notes);
    }
}
