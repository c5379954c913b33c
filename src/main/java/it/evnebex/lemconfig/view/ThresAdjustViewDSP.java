/*
 * Adjust row for the auto-tuning threshold. Wheel index i stands for min + i dBuV, so the picker
 * opens on the current threshold minus min and OK writes min plus the picked index back to the
 * model.
 */
package it.evnebex.lemconfig.view;

import android.content.Context;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.ThresAdjustDSP;

/**
 * Auto-tuning threshold in dBuV; a tap opens a wheel over min..max.
 */
public class ThresAdjustViewDSP extends AdjustViewDSP {
    private ThresAdjustDSP mThresAdjust;

    public ThresAdjustViewDSP(Context context) {
        super(context, R.string.thresdadjust_label);
    }

    /**
     * Must be called before the row is displayed or tapped; it also draws the value.
     */
    public void setThresAdjust(ThresAdjustDSP thresAdjust) {
        mThresAdjust = thresAdjust;
        updateView();
    }

    @Override
    protected String valueText() {
        return mThresAdjust.getThres() + " dBuV";
    }

    @Override
    protected void resetModel() {
        mThresAdjust.reset();
    }

    @Override
    protected int itemCount() {
        // The range is inclusive: min 40 and max 80 give 41 entries.
        return mThresAdjust.getThresMax() - mThresAdjust.getThresMin() + 1;
    }

    @Override
    protected CharSequence itemText(int index) {
        return (mThresAdjust.getThresMin() + index) + " dBuV";
    }

    @Override
    protected int currentIndex() {
        return mThresAdjust.getThres() - mThresAdjust.getThresMin();
    }

    @Override
    protected void store(int index) {
        mThresAdjust.setThres(mThresAdjust.getThresMin() + index);
    }
}
