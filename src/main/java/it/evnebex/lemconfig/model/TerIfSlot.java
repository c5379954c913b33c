package it.evnebex.lemconfig.model;

import java.util.ArrayList;

/**
 * One user-band slot of a DSP device: an input channel of input inputNbr converted to an output
 * channel with a bandwidth.
 *
 * Frequencies are stored in kHz as channel centres (European rasters):
 * - VHF band III, 7 MHz: f = 142500 + 7000 * ch (ch 5 = 177500, ch 12 = 226500);
 * - UHF, 8 MHz: f = 306000 + 8000 * ch (ch 21 = 474000, ch 69 = 858000).
 * A frequency from UHF_FREQ_START up is read back on the UHF raster, below it on the VHF raster,
 * rounding to the nearest channel. DAB_VHF (13) is the band III place after channel 12 where the
 * DAB blocks 13A-13F sit; the VHF rule gives it 233500 kHz.
 *
 * Device bytes: every JSON offset is the start of a block with one byte per slot, and slot id
 * uses offset + id. A value with several offsets (input/output frequency, BW, AGC) is stored
 * big-endian: the first offset of the list holds the most significant byte.
 */
public class TerIfSlot {

    public static final int VHF_CH_START = 5;
    public static final int VHF_CH_END = 12;
    public static final int UHF_CH_START = 21;
    public static final int UHF_CH_0G_END = 69;
    public static final int DAB_VHF = 13;
    public static final String DAB_VHF_LABEL = "DAB";

    public static final long VHF_FREQ_BASE = 142500;
    public static final long VHF_FREQ_STEP = 7000;
    public static final long UHF_FREQ_BASE = 306000;
    public static final long UHF_FREQ_STEP = 8000;
    public static final long UHF_FREQ_START = 470000;

    private int id;
    private String name;
    private boolean enabled;
    private byte inputNbr;
    private long inputFreq;
    private long outputFreq;
    private byte outputNbr;
    private int bandwidth;
    private long agc;
    private byte protocol;

    private int byteEnabled;
    private int byteInputNbr;
    private int byteOutputNbr;
    private int byteProtocol;
    private ArrayList<Integer> byteInputFreq;
    private ArrayList<Integer> byteOutputFreq;
    private ArrayList<Integer> byteAgc;
    private ArrayList<Integer> byteBW;

    public TerIfSlot(int id, String name, boolean enabled, byte inputNbr, long inputFreq, long outputFreq,
                     byte outputNbr, int bandwidth, long agc, byte protocol, int byteEnabled, int byteInputNbr,
                     int byteOutputNbr, int byteProtocol, ArrayList<Integer> byteInputFreq,
                     ArrayList<Integer> byteOutputFreq, ArrayList<Integer> byteAgc, ArrayList<Integer> byteBW) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
        this.inputNbr = inputNbr;
        this.inputFreq = inputFreq;
        this.outputFreq = outputFreq;
        this.outputNbr = outputNbr;
        this.bandwidth = bandwidth;
        this.agc = agc;
        this.protocol = protocol;
        this.byteEnabled = byteEnabled;
        this.byteInputNbr = byteInputNbr;
        this.byteOutputNbr = byteOutputNbr;
        this.byteProtocol = byteProtocol;
        this.byteInputFreq = byteInputFreq;
        this.byteOutputFreq = byteOutputFreq;
        this.byteAgc = byteAgc;
        this.byteBW = byteBW;
    }

    /**
     * Centre frequency in kHz of a VHF (incl. DAB_VHF) or UHF channel.
     */
    public static long channelToFreq(int ch) {
        if (ch >= UHF_CH_START)
            return UHF_FREQ_BASE + UHF_FREQ_STEP * ch;
        return VHF_FREQ_BASE + VHF_FREQ_STEP * ch;
    }

    /**
     * Nearest channel of a frequency in kHz.
     */
    public static byte freqToChannel(long freq) {
        if (freq >= UHF_FREQ_START)
            return (byte) Math.round((freq - UHF_FREQ_BASE) / (double) UHF_FREQ_STEP);
        return (byte) Math.round((freq - VHF_FREQ_BASE) / (double) VHF_FREQ_STEP);
    }

    /**
     * An independent copy with the same id (the byte offset lists are shared, they never change).
     */
    public TerIfSlot cloneEx() {
        return new TerIfSlot(id, name, enabled, inputNbr, inputFreq, outputFreq, outputNbr, bandwidth, agc, protocol,
                byteEnabled, byteInputNbr, byteOutputNbr, byteProtocol, byteInputFreq, byteOutputFreq, byteAgc, byteBW);
    }

    /**
     * Copies src's values into this slot in place; id and byte offsets stay this slot's.
     */
    public void copyEx(TerIfSlot src) {
        name = src.name;
        enabled = src.enabled;
        inputNbr = src.inputNbr;
        inputFreq = src.inputFreq;
        outputFreq = src.outputFreq;
        outputNbr = src.outputNbr;
        bandwidth = src.bandwidth;
        agc = src.agc;
        protocol = src.protocol;
    }

    public int getId() {
        return id;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getBW() {
        return bandwidth;
    }

    public void setBW(int bandwidth) {
        this.bandwidth = bandwidth;
    }

    public byte getInputNbr() {
        return inputNbr;
    }

    public void setInputNbr(byte inputNbr) {
        this.inputNbr = inputNbr;
    }

    public byte getInputCH() {
        return freqToChannel(inputFreq);
    }

    public byte getOutputCH() {
        return freqToChannel(outputFreq);
    }

    public void setInputFreqFromCH(byte ch) {
        inputFreq = channelToFreq(ch);
    }

    public void setOutputFreqFromCH(byte ch) {
        outputFreq = channelToFreq(ch);
    }

    public void readFromDevice(byte[] buffer) {
        enabled = buffer[byteEnabled + id] != 0;
        inputNbr = buffer[byteInputNbr + id];
        outputNbr = buffer[byteOutputNbr + id];
        protocol = buffer[byteProtocol + id];
        inputFreq = readValue(buffer, byteInputFreq);
        outputFreq = readValue(buffer, byteOutputFreq);
        bandwidth = (int) readValue(buffer, byteBW);
        agc = readValue(buffer, byteAgc);
    }

    public void writeToDevice(byte[] buffer) {
        buffer[byteEnabled + id] = (byte) (enabled ? 1 : 0);
        buffer[byteInputNbr + id] = inputNbr;
        buffer[byteOutputNbr + id] = outputNbr;
        buffer[byteProtocol + id] = protocol;
        writeValue(buffer, byteInputFreq, inputFreq);
        writeValue(buffer, byteOutputFreq, outputFreq);
        writeValue(buffer, byteBW, bandwidth);
        writeValue(buffer, byteAgc, agc);
    }

    // Unsigned big-endian value over the bytes offset + id.
    private long readValue(byte[] buffer, ArrayList<Integer> offsets) {
        long value = 0;
        for (Integer offset : offsets) {
            value = (value << 8) | (buffer[offset + id] & 0xFF);
        }
        return value;
    }

    private void writeValue(byte[] buffer, ArrayList<Integer> offsets, long value) {
        int n = offsets.size();
        for (int k = 0; k < n; k++) {
            buffer[offsets.get(k) + id] = (byte) (value >> (8 * (n - 1 - k)));
        }
    }
}
