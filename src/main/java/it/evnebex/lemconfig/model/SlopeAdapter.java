/*
 * Wheel adapter that shows each integer of the held list as "N dB". The count follows the list's
 * current size.
 */
package it.evnebex.lemconfig.model;

import android.content.Context;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import it.evnebex.lemconfig.R;

import java.util.ArrayList;

/**
 * Slope wheel: each entry of the list shown as "x dB".
 */
public class SlopeAdapter extends AbstractWheelTextAdapter {
    private ArrayList<Integer> list;

    public SlopeAdapter(Context context, ArrayList<Integer> list) {
        // No text view id is given here, so the text goes into the value view inside wheel_item,
        // which the next line sets.
        super(context, R.layout.wheel_item, NO_RESOURCE);
        setItemTextResource(R.id.value);
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index) + " dB";
    }
}
