package it.evnebex.lemconfig.model;

import android.content.Context;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import it.evnebex.lemconfig.R;

import java.util.ArrayList;

/**
 * Attenuation wheel of a DSP input, labelled like InputViewDSP: "+x dB" for gain, "-x dB" for
 * atten, and for onoff the entry equal to max is OFF, the one equal to min is ON.
 */
public class AttenuationDSPAdapter extends AbstractWheelTextAdapter {
    private ArrayList<Integer> list;
    private String attenType;
    private int min;
    private int max;

    public AttenuationDSPAdapter(Context context, ArrayList<Integer> list, String attenType, int min, int max) {
        super(context, R.layout.wheel_item, NO_RESOURCE);
        setItemTextResource(R.id.value);
        this.list = list;
        this.attenType = attenType;
        this.min = min;
        this.max = max;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = list.get(index);
        if (attenType.contains("gain")) {
            return "+" + value + " dB";
        } else if (attenType.contains("onoff")) {
            if (value == max) return "OFF";
            if (value == min) return "ON";
            return context.getString(R.string.notvalid);
        }
        return "-" + value + " dB";
    }
}
