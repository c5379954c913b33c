package it.evnebex.lemconfig.model;

import android.content.Context;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import it.evnebex.lemconfig.R;

import java.util.ArrayList;

/**
 * Band wheel of a DSP input: one item per band choice of the input (InputDSP.getTypeList), in
 * the order getTypeIndex / getTypeValueFromItemIndex use.
 */
public class DSPBandAdapter extends AbstractWheelTextAdapter {
    private ArrayList<String> bands;

    public DSPBandAdapter(Context context, InputDSP input) {
        super(context, R.layout.wheel_item, NO_RESOURCE);
        setItemTextResource(R.id.value);
        bands = input.getTypeList();
    }

    @Override
    public int getItemsCount() {
        return bands.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return bands.get(index);
    }
}
