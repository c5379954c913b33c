package it.evnebex.lemconfig.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.evnebex.lemconfig.R;

import java.util.ArrayList;

/**
 * Rows of the enabled slots of one input (inputNbr == inputId), in list order, each shown as
 * "input channel -> output channel". A disabled slot is a free slot and is not shown. The rows
 * follow the slot list on notifyDataSetChanged.
 */
public class TerIfSlotListAdapter extends ArrayAdapter<TerIfSlot> {
    private ArrayList<TerIfSlot> slots;
    private ArrayList<TerIfSlot> shown = new ArrayList<>();
    private int inputId;
    private int layoutRes;

    public TerIfSlotListAdapter(Context context, int layoutRes, ArrayList<TerIfSlot> slots, int inputId) {
        super(context, layoutRes, slots);
        this.slots = slots;
        this.inputId = inputId;
        this.layoutRes = layoutRes;
        filter();
    }

    private void filter() {
        shown.clear();
        for (TerIfSlot slot : slots) {
            if (slot.getInputNbr() == inputId && slot.getEnabled()) {
                shown.add(slot);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        filter();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public TerIfSlot getItem(int position) {
        return shown.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        TerIfSlot slot = shown.get(position);
        String in;
        String out;
        // As in the PDF: a DAB VHF slot shows its label, a 2-channel slot the pair N-(N+1).
        if (slot.getInputCH() == TerIfSlot.DAB_VHF) {
            in = TerIfSlot.DAB_VHF_LABEL;
            out = TerIfSlot.DAB_VHF_LABEL;
        } else if (slot.getBW() > 9000) {
            in = slot.getInputCH() + "-" + (slot.getInputCH() + 1);
            out = in;
        } else {
            in = "" + slot.getInputCH();
            out = "" + slot.getOutputCH();
        }
        String text = in + " -> " + out;
        if (LemDeviceDSP.SHOW_SLOT_ID) {
            text = "F" + (slot.getId() + 1) + ": " + text;
        }
        ((TextView) convertView.findViewById(R.id.slotChannels)).setText(text);
        return convertView;
    }
}
