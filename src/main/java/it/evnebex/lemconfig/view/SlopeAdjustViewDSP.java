/*
 * Adjust row for the output slope, which is stored in the shared level model. The value shows as
 * "N dB" and wheel index i stands for slope min + i, so the picker opens on slope minus min and OK
 * stores min plus the picked index.
 */
package it.evnebex.lemconfig.view;

import android.content.Context;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.LevelAdjustDSP;

/**
 * Output slope in dB; a tap opens a wheel over min..max (the maximum follows the firmware).
 */
public class SlopeAdjustViewDSP extends AdjustViewDSP {
    private LevelAdjustDSP mSlopeAdjust;

    public SlopeAdjustViewDSP(Context context) {
        super(context, R.string.slopeadjust_label);
    }

    public void setSlopeAdjust(LevelAdjustDSP slopeAdjust) {
        mSlopeAdjust = slopeAdjust;
        updateView();
    }

    @Override
    protected String valueText() {
        return mSlopeAdjust.getSlope() + " dB";
    }

    @Override
    protected void resetModel() {
        mSlopeAdjust.resetSlope();
    }

    @Override
    protected int itemCount() {
        // An inverted range (max below min) gives no entries rather than a negative count; min 0,
        // max 6 gives 7.
        return Math.max(0, mSlopeAdjust.getSlopeMax() - mSlopeAdjust.getSlopeMin() + 1);
    }

    @Override
    protected CharSequence itemText(int index) {
        return (mSlopeAdjust.getSlopeMin() + index) + " dB";
    }

    @Override
    protected int currentIndex() {
        return mSlopeAdjust.getSlope() - mSlopeAdjust.getSlopeMin();
    }

    @Override
    protected void store(int index) {
        mSlopeAdjust.setSlope(mSlopeAdjust.getSlopeMin() + index);
    }
}
