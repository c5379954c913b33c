/*
 * Holds one threshold value that starts at its default and returns to it on reset. It exposes
 * bounds min..max for a picker, and setThres does not enforce them. When supported, the value
 * moves to and from a single byte of the device buffer.
 */
package it.evnebex.lemconfig.model;

/**
 * Auto-tuning threshold (dBuV) of a DSP device ("AutoTuning" in the JSON), one device byte read
 * unsigned (0..255). Nothing is read or written when unsupported.
 */
public class ThresAdjustDSP {

    private int id;
    private boolean support;
    private int max;
    private int min;
    private int thresDefault;
    private int byteNumber;
    private int thres;

    public ThresAdjustDSP(int id, boolean support, int max, int min, int thresDefault, int byteNumber) {
        this.id = id;
        this.support = support;
        this.max = max;
        this.min = min;
        this.thresDefault = thresDefault;
        this.byteNumber = byteNumber;
        // A new instance shows the default until readFromDevice overwrites it.
        this.thres = thresDefault;
    }

    public boolean getThresSupport() {
        return support;
    }

    public int getThres() {
        return thres;
    }

    public void setThres(int thres) {
        this.thres = thres;
    }

    public int getThresMin() {
        return min;
    }

    public int getThresMax() {
        return max;
    }

    public void reset() {
        thres = thresDefault;
    }

    public void readFromDevice(byte[] buffer) {
        if (support)
            thres = buffer[byteNumber] & 0xFF;
    }

    public void writeToDevice(byte[] buffer) {
        // The narrowing cast keeps the low 8 bits: 200 is stored as byte -56 and read back as 200
        // through & 0xFF.
        if (support)
            buffer[byteNumber] = (byte) thres;
    }
}
