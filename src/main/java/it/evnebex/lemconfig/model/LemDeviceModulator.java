package it.evnebex.lemconfig.model;

import android.content.Context;
import android.util.Log;

import it.evnebex.lemconfig.pdf.LemPdfPage;
import it.evnebex.lemconfig.view.SettingModulatorView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Modulator device: image modulators, encoder, modulator and network settings. Only the
 * NetworkModulator has a byte codec (the country in byte 11), so only it is exchanged with the
 * device and saved in config files.
 */
public class LemDeviceModulator extends LemDevice {
    static String TAG = "[LemDeviceModulator]";
    public static final String FILE_HEADER = "CONFIG MODULATOR#\r\n";
    /**
     * One 64-byte packet, holding byte 11.
     */
    public static final int PROTOCOL_BUFFER_SIZE = 64;

    private ArrayList<ImageModulator> imageModList;
    private EncoderSetting mEncSet;
    private SettingModulator mSetMod;
    private NetworkModulator mNetMod;
    private SettingModulatorView mSetModView;

    /**
     * Links the NetworkModulator to this device and builds the settings view, which the
     * NetworkModulator refreshes on every country change.
     */
    public LemDeviceModulator(Context context, String name, String fileExtension, ArrayList<ImageModulator> imageModList,
                              EncoderSetting encSet, SettingModulator setMod, NetworkModulator netMod) {
        this.name = name;
        this.fileExtension = fileExtension;
        this.imageModList = imageModList;
        mEncSet = encSet;
        mSetMod = setMod;
        mNetMod = netMod;
        mNetMod.setLemDevice(this);
        mSetModView = new SettingModulatorView(context, this);
    }

    public ArrayList<ImageModulator> getImageModList() {
        return imageModList;
    }

    public EncoderSetting getmEncSet() {
        return mEncSet;
    }

    public SettingModulator getmSetMod() {
        return mSetMod;
    }

    public NetworkModulator getmNetMod() {
        return mNetMod;
    }

    public SettingModulatorView getmSetModView() {
        return mSetModView;
    }

    @Override
    public void readByte(byte[] buffer) {
        if (buffer.length < PROTOCOL_BUFFER_SIZE)
            return;
        mNetMod.readFromDevice(buffer);
    }

    @Override
    public byte[] writeByte(byte[] buffer) {
        if (buffer.length < PROTOCOL_BUFFER_SIZE)
            return null;
        mNetMod.writeToDevice(buffer);
        return buffer;
    }

    /**
     * Header line, then each byte as a signed decimal followed by '#', as LemDeviceDSP writes.
     */
    @Override
    public void writeConfigFile(OutputStream out) {
        byte[] buffer = writeByte(new byte[PROTOCOL_BUFFER_SIZE]);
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
            if (ssplit.length == PROTOCOL_BUFFER_SIZE) {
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
        LemPdfPage.createModulatorPdf(this, os, context, customer, fitter, site, notes);
    }
}
