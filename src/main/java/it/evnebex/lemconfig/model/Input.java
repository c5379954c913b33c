package it.evnebex.lemconfig.model;

import java.util.ArrayList;

/**
 * An input of a filter device. Inputs are equal when their names are equal, so a list can be
 * searched with indexOf(new Input("U1")).
 */
public class Input {
    private String name;
    private int color;
    private boolean state;
    private boolean uhfSupport;
    private boolean powerSupplySupport;
    private boolean powerSupplyState;
    private ArrayList<Integer> attenuationList = new ArrayList<Integer>();
    private int attenuation;

    /**
     * A name-only input, used as a search key.
     */
    public Input(String name) {
        this(name, 0, false, false, false, false, 0, 0);
    }

    /**
     * The attenuation list is 0..maxAttenuation in steps of 1, so a wheel position equals its value.
     */
    public Input(String name, int color, boolean state, boolean uhfSupport, boolean powerSupplySupport,
                 boolean powerSupplyState, int maxAttenuation, int attenuation) {
        this.name = name;
        this.color = color;
        this.state = state;
        this.uhfSupport = uhfSupport;
        this.powerSupplySupport = powerSupplySupport;
        this.powerSupplyState = powerSupplyState;
        for (int i = 0; i <= maxAttenuation; i++) {
            attenuationList.add(i);
        }
        this.attenuation = attenuation;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    /**
     * Whether the input is enabled.
     */
    public boolean getState() {
        return state;
    }

    public boolean getUHFsupport() {
        return uhfSupport;
    }

    public boolean isPowerSupplySupport() {
        return powerSupplySupport;
    }

    public boolean getPowerSupplyState() {
        return powerSupplyState;
    }

    public void setPowerSupplyState(boolean powerSupplyState) {
        this.powerSupplyState = powerSupplyState;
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

    @Override
    public int hashCode() {
        return (name == null) ? 0 : name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Input other = (Input) obj;
        return (name == null) ? other.name == null : name.equals(other.name);
    }
}
