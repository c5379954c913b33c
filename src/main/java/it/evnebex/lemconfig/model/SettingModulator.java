/*
 * Holds the modulator's chosen settings as positions into the static value tables rather than as
 * the values themselves. currentStandard is a position in STANDARD_ARRAY and also picks the
 * constellation table, so the same constellation index can name a different value under each
 * standard. The channel table can be swapped, for example between the European and Australian
 * lists, through setChArray, which keeps the index inside the new table.
 */
package it.evnebex.lemconfig.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Modulator settings, each kept as an index into its value array.
 */
public class SettingModulator {
    /**
     * Index 0 must stay DVB-T, since getConstellationArray tests currentStandard == 0.
     */
    public static final String[] STANDARD_ARRAY = {"DVB-T", "DVB-C"};
    /**
     * European channels: VHF 5..12 and UHF 21..69.
     */
    public static final List<Integer> CH_ARRAY = numbers(5, 12, 21, 69);
    /**
     * Australian channels: VHF 6..12 and UHF 28..69.
     */
    public static final List<Integer> CH_AU_ARRAY = numbers(6, 12, 28, 69);
    /**
     * 0..15 dB, shown negated.
     */
    public static final List<Integer> ATTENUATION_ARRAY = numbers(0, 15, 0, -1);
    public static final String[] CARRIERS_ARRAY = {"2K", "8K"};
    public static final String[] FEC_ARRAY = {"1/2", "2/3", "3/4", "5/6", "7/8"};
    public static final String[] GUARD_INTERVAL_ARRAY = {"1/4", "1/8", "1/16", "1/32"};
    public static final String[] BAND_ARRAY = {"7", "8"};
    /**
     * Example: constellation index 1 is "16QAM" under DVB-T but "32QAM" under DVB-C, and indices 3
     * and 4 exist only under DVB-C.
     */
    private static final List<String> CONSTELLATION_T_ARRAY = Arrays.asList("QPSK", "16QAM", "64QAM");
    private static final List<String> CONSTELLATION_C_ARRAY = Arrays.asList("16QAM", "32QAM", "64QAM", "128QAM", "256QAM");

    private int currentStandard;
    /**
     * Starts on the European list of 57 channels; the Australian list has 49.
     */
    private List<Integer> chArray = CH_ARRAY;
    private int currentChIndex;
    private int currentAttenuationIndex;
    private int currentCarriersIndex;
    private int currentConstellationIndex;
    private int currentFecIndex;
    private int currentGuardIntervalIndex;
    private int currentBandIndex;

    /**
     * Two inclusive runs of numbers, e.g. 5..12 then 21..69 (a run with to < from is empty).
     */
    private static List<Integer> numbers(int from1, int to1, int from2, int to2) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = from1; i <= to1; i++)
            list.add(i);
        // ATTENUATION_ARRAY passes 0..-1 here, an empty run, so it holds the 16 values 0..15.
        for (int i = from2; i <= to2; i++)
            list.add(i);
        return list;
    }

    /**
     * Indices are stored as given; chIndex is a position in the European list until setChArray is
     * called.
     */
    public SettingModulator(int standard, int chIndex, int attenuationIndex, int carriersIndex, int constellationIndex,
                            int fecIndex, int guardIntervalIndex, int bandIndex) {
        currentStandard = standard;
        currentChIndex = chIndex;
        currentAttenuationIndex = attenuationIndex;
        currentCarriersIndex = carriersIndex;
        currentConstellationIndex = constellationIndex;
        currentFecIndex = fecIndex;
        currentGuardIntervalIndex = guardIntervalIndex;
        currentBandIndex = bandIndex;
    }

    public int getCurrentStandard() {
        return currentStandard;
    }

    public List<Integer> getChArray() {
        return chArray;
    }

    /**
     * The channel index is cut to the last channel when the new array is shorter.
     */
    public void setChArray(List<Integer> chArray) {
        this.chArray = chArray;
        // Only the index is kept, so a channel can change: European index 10 (channel 23) reads as
        // channel 31 on the Australian list, and index 56 (channel 69) is cut to 48, also channel
        // 69. An empty list would leave -1.
        if (currentChIndex >= chArray.size())
            currentChIndex = chArray.size() - 1;
    }

    public int getCurrentChIndex() {
        return currentChIndex;
    }

    public int getCurrentAttenuationIndex() {
        return currentAttenuationIndex;
    }

    public int getCurrentCarriersIndex() {
        return currentCarriersIndex;
    }

    /**
     * The constellations of the current standard: DVB-T or DVB-C.
     */
    public List<String> getConstellationArray() {
        // Any standard other than 0 gets the DVB-C table.
        return (currentStandard == 0) ? CONSTELLATION_T_ARRAY : CONSTELLATION_C_ARRAY;
    }

    public int getCurrentConstellationIndex() {
        return currentConstellationIndex;
    }

    public int getCurrentFecIndex() {
        return currentFecIndex;
    }

    public int getCurrentGuardIntervalIndex() {
        return currentGuardIntervalIndex;
    }

    public int getCurrentBandIndex() {
        return currentBandIndex;
    }
}
