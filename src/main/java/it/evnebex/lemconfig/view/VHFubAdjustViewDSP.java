/*
 * Adjust row for the VHF-UB value held by the level model, shown as "N dB". Wheel index i stands
 * for VHFub min + i, so opening selects current minus min and OK stores min plus the index.
 */
package it.evnebex.lemconfig.view;

import android.content.Context;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.LevelAdjustDSP;

/**
 * VHF-UB adjust in dB; a tap opens a wheel over min..max.
 */
public class VHFubAdjustViewDSP extends AdjustViewDSP {
    private LevelAdjustDSP mVHFubAdjust;

    public VHFubAdjustViewDSP(Context context) {
        super(context, R.string.vhfubadjust_label);
    }

    /**
     * Replaces the model and redraws at once.
     */
    public void setVHFubAdjust(LevelAdjustDSP vhfubAdjust) {
        mVHFubAdjust = vhfubAdjust;
        updateView();
    }

    @Override
    protected String valueText() {
        return mVHFubAdjust.getVHFub() + " dB";
    }

    @Override
    protected void resetModel() {
        mVHFubAdjust.resetVHFub();
    }

    @Override
    protected int itemCount() {
        // The count is inclusive and clamped at zero: min -3 and max 3 give 7 entries, with index
        // 0 shown as "-3 dB".
        return Math.max(0, mVHFubAdjust.getVHFubMax() - mVHFubAdjust.getVHFubMin() + 1);
    }

    @Override
    protected CharSequence itemText(int index) {
        return (mVHFubAdjust.getVHFubMin() + index) + " dB";
    }

    @Override
    protected int currentIndex() {
        return mVHFubAdjust.getVHFub() - mVHFubAdjust.getVHFubMin();
    }

    @Override
    protected void store(int index) {
        mVHFubAdjust.setVHFub(mVHFubAdjust.getVHFubMin() + index);
    }
}
