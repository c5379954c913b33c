package it.evnebex.lemconfig.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.LevelAdjustDSP;
import it.evnebex.lemconfig.model.SlopeAdapter;

import java.util.ArrayList;

/**
 * Output slope in dB; a tap opens a wheel over min..max (the maximum follows the firmware).
 */
public class SlopeAdjustViewDSP extends LinearLayout {
    private Context mContext;
    private LevelAdjustDSP mSlopeAdjust;
    private TextView value;

    public SlopeAdjustViewDSP(Context context) {
        super(context);
        inflate(context, R.layout.adjust_view, this);
        mContext = context;
        ((TextView) findViewById(R.id.adjustLabel)).setText(R.string.slopeadjust_label);
        value = (TextView) findViewById(R.id.adjustValue);
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });
    }

    public void setSlopeAdjust(LevelAdjustDSP slopeAdjust) {
        mSlopeAdjust = slopeAdjust;
        updateView();
    }

    public void updateView() {
        value.setText(mSlopeAdjust.getSlope() + " dB");
    }

    /**
     * Resets the model, then redraws.
     */
    public void resetView() {
        mSlopeAdjust.resetSlope();
        updateView();
    }

    private void createDialog() {
        final int min = mSlopeAdjust.getSlopeMin();
        ArrayList<Integer> items = new ArrayList<>();
        for (int slope = min; slope <= mSlopeAdjust.getSlopeMax(); slope++) {
            items.add(slope);
        }
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_adjust_view);
        ((TextView) dialog.findViewById(R.id.adjustTitle)).setText(R.string.slopeadjust_label);

        final AbstractWheel wheel = (AbstractWheel) dialog.findViewById(R.id.adjustWheel);
        wheel.setVisibleItems(3);
        wheel.setViewAdapter(new SlopeAdapter(mContext, items));
        wheel.setCyclic(false);
        wheel.setCurrentItem(mSlopeAdjust.getSlope() - min);

        ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlopeAdjust.setSlope(min + wheel.getCurrentItem());
                updateView();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
