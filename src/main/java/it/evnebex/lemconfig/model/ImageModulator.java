/*
 * Holds the settings of one encoded programme as plain values: a name, LCN and SID, plus positions
 * into the static label arrays for source, frame rate, aspect ratio, audio mode and audio bitrate.
 * All values are fixed at construction and read back through getters. The class checks no index
 * against its array.
 */
package it.evnebex.lemconfig.model;

import java.util.Arrays;
import java.util.List;

/**
 * One encoded programme: source, picture and audio settings as indices, plus name, LCN and SID.
 */
public class ImageModulator {
    public static final String[] SOURCE_ARRAY = {"HDMI", "CVBS"};
    public static final String[] FRAMERATE_ARRAY = {"25", "30", "50", "60"};
    public static final String[] ASPECT_RATIO_ARRAY = {"4:3", "16:9"};
    /**
     * Audio modes; index 3, a single channel, uses AUDIO_BR_SINGLE_ARRAY.
     */
    public static final String[] AUDIO_ARRAY = {"Stereo", "Joint stereo", "Dual channel", "Single channel"};
    /**
     * Bitrates in kbps. Both lists have the same length, so one index fits either.
     */
    public static final List<Integer> AUDIO_BR_SINGLE_ARRAY = Arrays.asList(32, 48, 56, 64, 80, 96, 112, 128, 160, 192);
    /**
     * Both lists hold 10 values, and index 3 gives 64 kbps here in the single list but 128 kbps in
     * the full one. Arrays.asList lists are fixed-size, so add or remove throws.
     */
    public static final List<Integer> AUDIO_BR_ALL_ARRAY = Arrays.asList(64, 96, 112, 128, 160, 192, 224, 256, 320, 384);

    private int currentSourceIndex;
    private int currentFramerateIndex;
    private int currentAudioIndex;
    /**
     * Position in whichever bitrate list the audio mode selects, so changing the audio mode keeps
     * the position but changes the kbps value.
     */
    private int currentAudioBrIndex;
    private String nameString;
    private int currentAspectRatioIndex;
    private int lcnValue;
    private int sidValue;

    /**
     * Parameters come name first and aspect ratio before audio, which differs from the field order
     * above; callers must follow this parameter order.
     */
    public ImageModulator(String name, int sourceIndex, int framerateIndex, int aspectRatioIndex,
                          int audioIndex, int audioBrIndex, int lcn, int sid) {
        nameString = name;
        currentSourceIndex = sourceIndex;
        currentFramerateIndex = framerateIndex;
        currentAspectRatioIndex = aspectRatioIndex;
        currentAudioIndex = audioIndex;
        currentAudioBrIndex = audioBrIndex;
        lcnValue = lcn;
        sidValue = sid;
    }

    public int getCurrentSourceIndex() {
        return currentSourceIndex;
    }

    public int getCurrentFramerateIndex() {
        return currentFramerateIndex;
    }

    public int getCurrentAudioIndex() {
        return currentAudioIndex;
    }

    public int getCurrentAudioBrIndex() {
        return currentAudioBrIndex;
    }

    public String getNameString() {
        return nameString;
    }

    public int getCurrentAspectRationIndex() {
        return currentAspectRatioIndex;
    }

    public int getLcnValue() {
        return lcnValue;
    }

    public int getSidValue() {
        return sidValue;
    }
}
