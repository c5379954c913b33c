package it.evnebex.lemconfig.model;

import it.evnebex.lemconfig.R;

/**
 * The LNB setting of one satellite input: a type (R.id.radioQuattro, radioUniv or radioWideBand)
 * and, for the first two, a polarisation/band index into UNIV_SECOND_ARRAY.
 */
public class InputSettingSatIf {
    /**
     * Indices 0 and 2 are the low band, 1 and 3 the high band.
     */
    public static final String[] UNIV_SECOND_ARRAY = {"V-LOW", "V-HIGH", "H-LOW", "H-HIGH"};
    public static final int OL_LOW = 9750;
    public static final int OL_HIGH = 10600;
    public static final int OL_WIDEBAND = 10400;

    private String name;
    private int firstSetId;
    private int subUnivSetId;

    public InputSettingSatIf(String name, int firstSetId, int subUnivSetId) {
        this.name = name;
        this.firstSetId = firstSetId;
        this.subUnivSetId = subUnivSetId;
    }

    public String getName() {
        return name;
    }

    public int getFirstSetId() {
        return firstSetId;
    }

    public int getSubUnivSetId() {
        return subUnivSetId;
    }

    /**
     * The LNB's local oscillator in MHz: 10400 for wideband, else 9750 for the low band and
     * 10600 for the high band.
     */
    public int getOl() {
        if (firstSetId == R.id.radioWideBand)
            return OL_WIDEBAND;
        return (subUnivSetId == 0 || subUnivSetId == 2) ? OL_LOW : OL_HIGH;
    }
}
