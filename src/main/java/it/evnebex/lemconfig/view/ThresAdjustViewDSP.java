package it.evnebex.lemconfig.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.ThresAdjustDSP;

/**
 * Auto-tuning threshold in dBuV; a tap opens a wheel over min..max.
 */
public class ThresAdjustViewDSP extends LinearLayout {
    private Context mContext;
    private ThresAdjustDSP mThresAdjust;
    private TextView value;

    public ThresAdjustViewDSP(Context context) {
        super(context);
        inflate(context, R.layout.adjust_view, this);
        mContext = context;
        ((TextView) findViewById(R.id.adjustLabel)).setText(R.string.thresdadjust_label);
        value = (TextView) findViewById(R.id.adjustValue);
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });
    }

    public void setThresAdjust(ThresAdjustDSP thresAdjust) {
        mThresAdjust = thresAdjust;
        updateView();
    }

    public void updateView() {
        value.setText(mThresAdjust.getThres() + " dBuV");
    }

    /**
     * Resets the model, then redraws.
     */
    public void resetView() {
        mThresAdjust.reset();
        updateView();
    }

    private void createDialog() {
        final int min = mThresAdjust.getThresMin();
        final int count = mThresAdjust.getThresMax() - min + 1;
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_adjust_view);
        ((TextView) dialog.findViewById(R.id.adjustTitle)).setText(R.string.thresdadjust_label);

        final AbstractWheel wheel = (AbstractWheel) dialog.findViewById(R.id.adjustWheel);
        wheel.setVisibleItems(3);
        wheel.setViewAdapter(new AbstractWheelTextAdapter(mContext, R.layout.wheel_item, R.id.value) {
            @Override
            public int getItemsCount() {
                return count;
            }

            @Override
            protected CharSequence getItemText(int index) {
                return (min + index) + " dBuV";
            }
        });
        wheel.setCyclic(false);
        wheel.setCurrentItem(mThresAdjust.getThres() - min);

        ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mThresAdjust.setThres(min + wheel.getCurrentItem());
                updateView();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
