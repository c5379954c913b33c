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
 * VHF-UB adjust in dB; a tap opens a wheel over min..max.
 */
public class VHFubAdjustViewDSP extends LinearLayout {
    private Context mContext;
    private LevelAdjustDSP mVHFubAdjust;
    private TextView value;

    public VHFubAdjustViewDSP(Context context) {
        super(context);
        inflate(context, R.layout.adjust_view, this);
        mContext = context;
        ((TextView) findViewById(R.id.adjustLabel)).setText(R.string.vhfubadjust_label);
        value = (TextView) findViewById(R.id.adjustValue);
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });
    }

    public void setVHFubAdjust(LevelAdjustDSP vhfubAdjust) {
        mVHFubAdjust = vhfubAdjust;
        updateView();
    }

    public void updateView() {
        value.setText(mVHFubAdjust.getVHFub() + " dB");
    }

    /**
     * Resets the model, then redraws.
     */
    public void resetView() {
        mVHFubAdjust.resetVHFub();
        updateView();
    }

    private void createDialog() {
        final int min = mVHFubAdjust.getVHFubMin();
        ArrayList<Integer> items = new ArrayList<>();
        for (int ub = min; ub <= mVHFubAdjust.getVHFubMax(); ub++) {
            items.add(ub);
        }
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_adjust_view);
        ((TextView) dialog.findViewById(R.id.adjustTitle)).setText(R.string.vhfubadjust_label);

        final AbstractWheel wheel = (AbstractWheel) dialog.findViewById(R.id.adjustWheel);
        wheel.setVisibleItems(3);
        wheel.setViewAdapter(new SlopeAdapter(mContext, items));
        wheel.setCyclic(false);
        wheel.setCurrentItem(mVHFubAdjust.getVHFub() - min);

        ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVHFubAdjust.setVHFub(min + wheel.getCurrentItem());
                updateView();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
