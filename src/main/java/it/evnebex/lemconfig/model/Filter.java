package it.evnebex.lemconfig.model;

import java.util.ArrayList;

/**
 * A channel filter: an inclusive range of channel indices into its channel list, and an
 * attenuation. Each part has an on/off state.
 */
public class Filter {
    private String name;
    private int color;
    private ArrayList<Channel> channels;
    private int maxRange;
    private ArrayList<Integer> attenuationList = new ArrayList<Integer>();
    private int startChannelIndex;
    private int stopChannelIndex;
    private int attenuation;
    private boolean stateChannel;
    private boolean stateAttenuation;
    private boolean alertState;

    /**
     * maxRange is the largest stop index minus start index: 4 allows 5 open channels. The
     * attenuation list is 0..maxAttenuation in steps of 1, so a wheel position equals its value.
     */
    public Filter(String name, int color, ArrayList<Channel> channels, int maxRange, int maxAttenuation,
                  int startIndex, int stopIndex, int attenuation, boolean stateChannel, boolean stateAttenuation) {
        this.name = name;
        this.color = color;
        this.channels = channels;
        this.maxRange = maxRange;
        for (int i = 0; i <= maxAttenuation; i++) {
            attenuationList.add(i);
        }
        setChannels(startIndex, stopIndex);
        this.attenuation = attenuation;
        this.stateChannel = stateChannel;
        this.stateAttenuation = stateAttenuation;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public int getMaxRange() {
        return maxRange;
    }

    public int getStartChannelIndex() {
        return startChannelIndex;
    }

    public int getStopChannelIndex() {
        return stopChannelIndex;
    }

    public int getStartChannel() {
        return channels.get(startChannelIndex).getNumber();
    }

    public int getStopChannel() {
        return channels.get(stopChannelIndex).getNumber();
    }

    public void setChannels(int startIndex, int stopIndex) {
        startChannelIndex = startIndex;
        stopChannelIndex = stopIndex;
    }

    public ArrayList<Integer> getAttenuationList() {
        return attenuationList;
    }

    public int getAttenuation() {
        return attenuation;
    }

    public void setAttenuation(int attenuation) {
        this.attenuation = attenuation;
    }

    public boolean getStateChannel() {
        return stateChannel;
    }

    public void setStateChannel(boolean stateChannel) {
        this.stateChannel = stateChannel;
    }

    public boolean getStateAttenuation() {
        return stateAttenuation;
    }

    public void setStateAttenuation(boolean stateAttenuation) {
        this.stateAttenuation = stateAttenuation;
    }

    /**
     * Set by LemDeviceFilter.checkFilterOverlap when this filter's channels overlap another's.
     */
    public boolean isAlertState() {
        return alertState;
    }

    public void setAlertState(boolean alertState) {
        this.alertState = alertState;
    }
}
