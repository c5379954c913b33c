package it.evnebex.lemconfig.view;

import android.content.Context;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.LTEAdjustDSP;
import it.evnebex.lemconfig.model.LemDeviceDSP;
import it.evnebex.lemconfig.model.TerIfSlotListAdapter;

/**
 * LTE filter setting (0G, 4G, 5G); a tap opens a wheel over the settings the device supports.
 * The device is kept because the LTE end bounds the UHF slot channels: OK refreshes its slot
 * lists.
 */
public class LTEAdjustViewDSP extends AdjustViewDSP {
    private LemDeviceDSP mLemDevice;
    private LTEAdjustDSP mLTEAdjust;

    public LTEAdjustViewDSP(Context context, LemDeviceDSP lemDevice) {
        super(context, R.string.lteadjust_label);
        mLemDevice = lemDevice;
    }

    public void setLTEAdjust(LTEAdjustDSP lteAdjust) {
        mLTEAdjust = lteAdjust;
        updateView();
    }

    // Anything but 5G and 4G is 0G (as LTEAdjustDSP.getLTEString).
    private static String settingLabel(int setting) {
        if (setting == LTEAdjustDSP.LTE_5G) return "5G";
        if (setting == LTEAdjustDSP.LTE_4G) return "4G";
        return "0G";
    }

    @Override
    protected String valueText() {
        return mLTEAdjust.getLTEString();
    }

    @Override
    protected void resetModel() {
        mLTEAdjust.reset();
    }

    @Override
    protected int itemCount() {
        return mLTEAdjust.getLTEList().size();
    }

    @Override
    protected CharSequence itemText(int index) {
        return settingLabel(mLTEAdjust.getLTEList().get(index));
    }

    @Override
    protected int currentIndex() {
        return Math.max(0, mLTEAdjust.getLTEList().indexOf(mLTEAdjust.getLTE()));
    }

    @Override
    protected void store(int index) {
        mLTEAdjust.setLTE(mLTEAdjust.getLTEList().get(index));
    }

    @Override
    protected void afterStore() {
        for (TerIfSlotListAdapter adapter : mLemDevice.adapterSlotListArray) {
            adapter.notifyDataSetChanged();
        }
    }
}
