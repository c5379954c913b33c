package it.evnebex.lemconfig.model;

import android.content.Context;

import it.evnebex.lemconfig.pdf.LemPdfPage;
import it.evnebex.lemconfig.view.SettingModulatorView;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Modulator device: image modulators, encoder, modulator and network settings. Only the
 * NetworkModulator has a byte codec (the country in byte 11), so only it is exchanged with the
 * device and saved in config files.
 */
public class LemDeviceModulator extends LemDevice {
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

    @Override
    public void writeConfigFile(OutputStream out) {
        writeConfigBytes(out, FILE_HEADER, writeByte(new byte[PROTOCOL_BUFFER_SIZE]));
    }

    /**
     * A wrong header or token count leaves the data unchanged.
     */
    @Override
    public void readConfigFile(InputStream is) {
        byte[] buffer = readConfigBytes(is, FILE_HEADER, PROTOCOL_BUFFER_SIZE);
        if (buffer != null)
            readByte(buffer);
    }

    @Override
    public void createPdfFile(OutputStream os, Context context, String customer, String fitter, String site, String notes) {
        LemPdfPage.createModulatorPdf(this, os, context, customer, fitter, site, notes);
    }
}
