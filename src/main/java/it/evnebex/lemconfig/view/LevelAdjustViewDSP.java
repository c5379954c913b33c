/*
 * Adjust row for the output level. The shown value and every wheel entry are the level reference
 * minus a stored level, and wheel index i maps to level min + i in both directions. setLevelAdjust
 * must be called before the row is drawn or tapped, since every hook reads the model.
 */
package it.evnebex.lemconfig.view;

import android.content.Context;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.LevelAdjustDSP;

/**
 * Output level: shows the reference minus the stored level in dBuV; a tap opens a wheel over
 * the levels min..max.
 */
public class LevelAdjustViewDSP extends AdjustViewDSP {
    private LevelAdjustDSP mLevelAdjust;

    public LevelAdjustViewDSP(Context context) {
        super(context, R.string.leveladjust_label);
    }

    public void setLevelAdjust(LevelAdjustDSP levelAdjust) {
        mLevelAdjust = levelAdjust;
        updateView();
    }

    /**
     * With reference 100 and level 3 the text is "97 dBuV", so a higher stored level shows a lower
     * output.
     */
    private String label(int level) {
        return (mLevelAdjust.getLevelReference() - level) + " dBuV";
    }

    @Override
    protected String valueText() {
        return label(mLevelAdjust.getLevel());
    }

    @Override
    protected void resetModel() {
        mLevelAdjust.resetLevel();
    }

    @Override
    protected int itemCount() {
        return Math.max(0, mLevelAdjust.getLevelMax() - mLevelAdjust.getLevelMin() + 1);
    }

    @Override
    protected CharSequence itemText(int index) {
        return label(mLevelAdjust.getLevelMin() + index);
    }

    @Override
    protected int currentIndex() {
        return mLevelAdjust.getLevel() - mLevelAdjust.getLevelMin();
    }

    @Override
    protected void store(int index) {
        mLevelAdjust.setLevel(mLevelAdjust.getLevelMin() + index);
    }
}
