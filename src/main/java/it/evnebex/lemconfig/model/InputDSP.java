package it.evnebex.lemconfig.model;

import android.util.Log;

import java.util.ArrayList;

/**
 * One DSP input (top or bottom) as described by an element of the JSON "inputs" array.
 *
 * Device bytes (one byte each):
 * - enabledByte: nonzero means the input is enabled (written back as 1 or 0).
 * - attByteNumber: the stored attenuation (0..255), a multiple of the step; only when attSupport.
 * - supplyByteNumber: 1 remote supply on, 0 off; only when supplySupport.
 * - typeByteNumber: the band code, see TYPES.
 * - lteByteNumber: kept from the JSON only. Nothing in the app gives it a meaning; the device-wide
 *   LTE setting lives in LTEAdjustDSP's bytes.
 */
public class InputDSP {
    static String TAG = "[InputDSP]";

    /**
     * Band codes stored at typeByteNumber are the positions in this array: LB 0, VHF 1, UHF 2,
     * V/UHF 3 (bit 0 VHF, bit 1 UHF).
     */
    public static final String[] TYPES = {"LB", "VHF", "UHF", "V/UHF"};

    private int id;
    private String name;
    private int color;
    private boolean supplySupport;
    private int attMax;
    private int attMin;
    private int attByteNumber;
    private int supplyByteNumber;
    private boolean vhfSupport;
    private String band;
    private int typeByteNumber;
    private int enabledByte;
    private int lteByteNumber;
    private int reference;
    private int attDefault;
    private boolean supplyDefault;
    private boolean uhfSupport;
    private boolean attSupport;
    private String attType;
    private int attStep;
    private boolean vuSupport;

    private int attenuation;
    private boolean powerSupplyState;
    private int typeValue;
    // Enabled until the device says otherwise.
    private boolean state = true;

    public InputDSP(int id, String name, int color, boolean supplySupport, int attMax, int attMin, int attByteNumber,
                    int supplyByteNumber, boolean vhfSupport, String band, int typeByteNumber, int enabledByte,
                    int lteByteNumber, int reference, int attDefault, boolean supplyDefault, boolean uhfSupport,
                    boolean attSupport, String attType, int attStep, boolean vuSupport) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.supplySupport = supplySupport;
        this.attMax = attMax;
        this.attMin = attMin;
        this.attByteNumber = attByteNumber;
        this.supplyByteNumber = supplyByteNumber;
        this.vhfSupport = vhfSupport;
        this.band = band;
        this.typeByteNumber = typeByteNumber;
        this.enabledByte = enabledByte;
        this.lteByteNumber = lteByteNumber;
        this.reference = reference;
        this.attDefault = attDefault;
        this.supplyDefault = supplyDefault;
        this.uhfSupport = uhfSupport;
        this.attSupport = attSupport;
        this.attType = attType;
        this.attStep = attStep;
        this.vuSupport = vuSupport;
        reset();
        Log.d(TAG, name + " " + band + " " + attType + " [" + attMin + ".." + attMax + "/" + attStep + "]");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    /**
     * The current band name, following the stored band code; 0 (a zeroed byte) or an unknown code
     * gives the JSON band, so a top input never reads as "LB", which has no slot channels.
     */
    public String getType() {
        if (typeValue > 0 && typeValue < TYPES.length)
            return TYPES[typeValue];
        return band;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    /**
     * Bands offered on the band wheel: "VHF" if VHF is supported, "UHF" if UHF is supported,
     * "V/UHF" if vusupport is set; an input with none of them offers its JSON band only.
     */
    public ArrayList<String> getTypeList() {
        ArrayList<String> list = new ArrayList<>();
        if (vhfSupport)
            list.add(TYPES[1]);
        if (uhfSupport)
            list.add(TYPES[2]);
        if (vuSupport)
            list.add(TYPES[3]);
        if (list.isEmpty())
            list.add(band);
        return list;
    }

    /**
     * Position of the band name in getTypeList(), 0 when it is not offered.
     */
    public int getTypeIndex(String type) {
        int index = getTypeList().indexOf(type);
        return (index < 0) ? 0 : index;
    }

    /**
     * Band code of the band wheel item at index.
     */
    public int getTypeValueFromItemIndex(int index) {
        return typeValueOf(getTypeList().get(index));
    }

    private int typeValueOf(String type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type))
                return i;
        }
        return 0;
    }

    public boolean getVHFsupport() {
        return vhfSupport;
    }

    public boolean getUHFsupport() {
        return uhfSupport;
    }

    public boolean getState() {
        return state;
    }

    public boolean isPowerSupplySupport() {
        return supplySupport;
    }

    public boolean getPowerSupplyState() {
        return powerSupplyState;
    }

    public void setPowerSupplyState(boolean powerSupplyState) {
        this.powerSupplyState = powerSupplyState;
    }

    /**
     * The stored value; the wheel index is attenuation / step.
     */
    public int getAttenuation() {
        return attenuation;
    }

    public void setAttenuation(int attenuation) {
        this.attenuation = attenuation;
    }

    /**
     * One entry per step, i from 0 while i*step <= max - min. Entry i is what the screen shows for
     * a stored value of i*step: max - i*step for "gain" (the PDF prints max - attenuation), i*step
     * for "atten" and "onoff" (the PDF prints the attenuation; for "onoff" min is ON, max is OFF).
     */
    public ArrayList<Integer> getAttenuationList() {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i * attStep <= attMax - attMin; i++) {
            if ("gain".equals(attType))
                list.add(attMax - i * attStep);
            else
                list.add(i * attStep);
        }
        return list;
    }

    public String getAttenType() {
        return attType;
    }

    public int getMinAttenuation() {
        return attMin;
    }

    public int getMaxAttenuation() {
        return attMax;
    }

    public int getAttenStep() {
        return attStep;
    }

    public boolean getAttensupport() {
        return attSupport;
    }

    public int getReference() {
        return reference;
    }

    /**
     * Back to the JSON defaults: attenuation, supply state and band. The enabled state is the
     * device's and is kept.
     */
    public void reset() {
        attenuation = attDefault;
        powerSupplyState = supplyDefault;
        typeValue = typeValueOf(band);
    }

    public void readFromDevice(byte[] buffer) {
        state = buffer[enabledByte] != 0;
        if (attSupport)
            attenuation = buffer[attByteNumber] & 0xFF;
        if (supplySupport)
            powerSupplyState = buffer[supplyByteNumber] != 0;
        typeValue = buffer[typeByteNumber] & 0xFF;
    }

    public void writeToDevice(byte[] buffer) {
        buffer[enabledByte] = (byte) (state ? 1 : 0);
        if (attSupport)
            buffer[attByteNumber] = (byte) attenuation;
        if (supplySupport)
            buffer[supplyByteNumber] = (byte) (powerSupplyState ? 1 : 0);
        buffer[typeByteNumber] = (byte) typeValue;
    }
}
