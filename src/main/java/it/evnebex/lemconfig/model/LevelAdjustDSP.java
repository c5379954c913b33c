package it.evnebex.lemconfig.model;

/**
 * Output level (interstage), slope and VHF-UB settings of a DSP device ("Output" in the JSON).
 *
 * The level is stored as a reduction from the reference: the shown level is
 * getLevelReference() - getLevel(), and the reference is the interstage "limit" (the highest
 * output level, dBuV); interstage min..max is the range of the stored reduction.
 * Each value takes one device byte (signed, so negative ranges round-trip); a part whose support
 * is false is neither read nor written.
 */
public class LevelAdjustDSP {

    private int id;

    private boolean interSupport;
    private int interMax;
    private int interMin;
    private int interByte;
    private int interDefault;
    private int interLimit;
    private int level;

    private boolean slopeSupport;
    private int slopeMax;
    private int slopeMin;
    private int slopeByte;
    private int slopeDefault;
    private int slope;

    private boolean ubSupport;
    private int ubMax;
    private int ubMin;
    private int ubByte;
    private int ubDefault;
    private int ub;

    public LevelAdjustDSP(int id, boolean interSupport, int interMax, int interMin, int interByte, int interDefault,
                          int interLimit, boolean slopeSupport, int slopeMax, int slopeMin, int slopeByte,
                          int slopeDefault, boolean ubSupport, int ubMax, int ubMin, int ubByte, int ubDefault) {
        this.id = id;
        this.interSupport = interSupport;
        this.interMax = interMax;
        this.interMin = interMin;
        this.interByte = interByte;
        this.interDefault = interDefault;
        this.interLimit = interLimit;
        this.slopeSupport = slopeSupport;
        this.slopeMax = slopeMax;
        this.slopeMin = slopeMin;
        this.slopeByte = slopeByte;
        this.slopeDefault = slopeDefault;
        this.ubSupport = ubSupport;
        this.ubMax = ubMax;
        this.ubMin = ubMin;
        this.ubByte = ubByte;
        this.ubDefault = ubDefault;
        this.level = interDefault;
        this.slope = slopeDefault;
        this.ub = ubDefault;
    }

    // Level (interstage)
    public boolean getLevelSupport() {
        return interSupport;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevelMin() {
        return interMin;
    }

    public int getLevelMax() {
        return interMax;
    }

    public int getLevelReference() {
        return interLimit;
    }

    public void resetLevel() {
        level = interDefault;
    }

    // Slope
    public boolean getSlopeSupport() {
        return slopeSupport;
    }

    public int getSlope() {
        return slope;
    }

    public void setSlope(int slope) {
        this.slope = slope;
    }

    public int getSlopeMin() {
        return slopeMin;
    }

    public int getSlopeMax() {
        return slopeMax;
    }

    public void setSlopeMin(int slopeMin) {
        this.slopeMin = slopeMin;
    }

    public void setSlopeMax(int slopeMax) {
        this.slopeMax = slopeMax;
    }

    public void setDefaultSlope(int slopeDefault) {
        this.slopeDefault = slopeDefault;
    }

    public void resetSlope() {
        slope = slopeDefault;
    }

    // VHF-UB
    public boolean getVHFubSupport() {
        return ubSupport;
    }

    public int getVHFub() {
        return ub;
    }

    public void setVHFub(int ub) {
        this.ub = ub;
    }

    public int getVHFubMin() {
        return ubMin;
    }

    public int getVHFubMax() {
        return ubMax;
    }

    public void resetVHFub() {
        ub = ubDefault;
    }

    public void readFromDevice(byte[] buffer) {
        if (interSupport)
            level = buffer[interByte];
        if (slopeSupport)
            slope = buffer[slopeByte];
        if (ubSupport)
            ub = buffer[ubByte];
    }

    public void writeToDevice(byte[] buffer) {
        if (interSupport)
            buffer[interByte] = (byte) level;
        if (slopeSupport)
            buffer[slopeByte] = (byte) slope;
        if (ubSupport)
            buffer[ubByte] = (byte) ub;
    }
}
