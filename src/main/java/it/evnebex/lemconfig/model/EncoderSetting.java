/*
 * Holds a video encoder's chosen bitrate and resolution as positions in the two label arrays.
 */
package it.evnebex.lemconfig.model;

/**
 * Video encoder settings, kept as indices into the value arrays.
 */
public class EncoderSetting {
    public static final String[] BITRATE_ARRAY = {"4 Mbps", "6 Mbps", "8 Mbps", "10 Mbps", "12 Mbps"};
    public static final String[] RESOLUTION_ARRAY = {"720x576", "1280x720", "1920x1080"};

    /**
     * Index 2 reads "8 Mbps" in BITRATE_ARRAY and "1920x1080" in RESOLUTION_ARRAY; the arrays have
     * 5 and 3 entries.
     */
    private int currentBitrateIndex;
    private int currentResolutionIndex;

    public EncoderSetting(int bitrateIndex, int resolutionIndex) {
        currentBitrateIndex = bitrateIndex;
        currentResolutionIndex = resolutionIndex;
    }

    public int getCurrentBitrateIndex() {
        return currentBitrateIndex;
    }

    public int getCurrentResolutionIndex() {
        return currentResolutionIndex;
    }
}
