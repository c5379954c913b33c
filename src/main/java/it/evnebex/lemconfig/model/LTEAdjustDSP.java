package it.evnebex.lemconfig.model;

import java.util.ArrayList;

/**
 * LTE filter setting of a DSP device ("LTE" in the JSON). Settings: 0 = 0G (no LTE filter),
 * 1 = 4G, 2 = 5G. values[setting] is the device code of that setting, written to every byte
 * number in bytes; reading takes bytes[0] and looks its code up in values. defaultIndex is the
 * reset setting. Nothing is read or written when unsupported.
 */
public class LTEAdjustDSP {

    public static final int LTE_0G = 0;
    public static final int LTE_4G = 1;
    public static final int LTE_5G = 2;
    // Last UHF input channel below the LTE band for 4G (791 MHz) and 5G (694 MHz).
    public static final int LTE_4G_END = 60;
    public static final int LTE_5G_END = 48;

    private int id;
    private boolean support;
    private ArrayList<Integer> values;
    private ArrayList<Integer> bytes;
    private int defaultIndex;
    private boolean support0G;
    private boolean support4G;
    private boolean support5G;
    private int lte;

    public LTEAdjustDSP(int id, boolean support, ArrayList<Integer> values, ArrayList<Integer> bytes, int defaultIndex,
                        boolean support0G, boolean support4G, boolean support5G) {
        this.id = id;
        this.support = support;
        this.values = values;
        this.bytes = bytes;
        this.defaultIndex = defaultIndex;
        this.support0G = support0G;
        this.support4G = support4G;
        this.support5G = support5G;
        this.lte = defaultIndex;
    }

    public boolean getLTESupport() {
        return support;
    }

    public int getLTE() {
        return lte;
    }

    public void setLTE(int lte) {
        this.lte = lte;
    }

    /**
     * The settings this device offers, in order 0G, 4G, 5G.
     */
    public ArrayList<Integer> getLTEList() {
        ArrayList<Integer> list = new ArrayList<>();
        if (support0G)
            list.add(LTE_0G);
        if (support4G)
            list.add(LTE_4G);
        if (support5G)
            list.add(LTE_5G);
        return list;
    }

    public String getLTEString() {
        switch (lte) {
            case LTE_5G:
                return "5G";
            case LTE_4G:
                return "4G";
            default:
                return "0G";
        }
    }

    /**
     * Last UHF input channel for the current setting.
     */
    public int getLTEEnd() {
        switch (lte) {
            case LTE_5G:
                return LTE_5G_END;
            case LTE_4G:
                return LTE_4G_END;
            default:
                return TerIfSlot.UHF_CH_0G_END;
        }
    }

    public void reset() {
        lte = defaultIndex;
    }

    public void readFromDevice(byte[] buffer) {
        if (!support || bytes.isEmpty())
            return;
        for (int i = 0; i < values.size(); i++) {
            if ((byte) values.get(i).intValue() == buffer[bytes.get(0)]) {
                lte = i;
                return;
            }
        }
    }

    public void writeToDevice(byte[] buffer) {
        if (!support || lte < 0 || lte >= values.size())
            return;
        for (Integer b : bytes) {
            buffer[b] = (byte) values.get(lte).intValue();
        }
    }
}
