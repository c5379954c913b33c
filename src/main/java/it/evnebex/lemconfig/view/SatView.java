/*
 * Shows one Sat as three tappable areas with attenuation, band, slope and a supply LED; a tap on
 * any of them opens the same dialog through createDialog. The dialog holds wheels for attenuation,
 * band and slope plus a supply switch, and OK writes all four back to the Sat and redraws through
 * updateView. setSat must run first, because the dialog, updateView and BandAdapter all read mSat.
 * The tap listeners are attached only by the one-argument constructor.
 */
package it.evnebex.lemconfig.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.AttenuationAdapter;
import it.evnebex.lemconfig.model.Sat;
import it.evnebex.lemconfig.model.SlopeAdapter;

import java.util.ArrayList;

public class SatView extends LinearLayout {

    private LinearLayout inLayout;
    private LinearLayout midLayout;
    private LinearLayout outLayout;
    private TextView attenuation;
    private TextView band;
    private TextView slope;
    private ImageView led;

    private Context mContext;

    private Sat mSat;

    public SatView(Context context) {
        super(context);

        inflate(context, R.layout.sat_view, this);
        mContext = context;

        inLayout = (LinearLayout) findViewById(R.id.sat_in);
        midLayout = (LinearLayout) findViewById(R.id.sat_middle);
        outLayout = (LinearLayout) findViewById(R.id.sat_out);

        inLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });

        midLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });

        outLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });


    }

    public SatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.sat_view, this);
        mContext = context;

    }

    /**
     * Builds a new dialog on every tap, seeded from the Sat's current values; unlike the input
     * dialogs, a touch outside it cancels it.
     */
    private void createDialog() {
        Log.d("[SAT]","createDialog enter");

        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_sat_view);

        final AbstractWheel attenuation = (AbstractWheel) dialog.findViewById(R.id.attenuation);
        attenuation.setVisibleItems(3); // Number of items to show
        attenuation.setViewAdapter(new AttenuationAdapter(mContext, mSat.getAttenuationList()));
        attenuation.setCyclic(false); // No cycling
        // The stored attenuation is used directly as an index into getAttenuationList.
        attenuation.setCurrentItem(mSat.getAttenuation());
        Log.d("[SAT]","attenuation: " + mSat.getAttenuation());

        final AbstractWheel band = (AbstractWheel) dialog.findViewById(R.id.band);
        band.setVisibleItems(3); // Number of items to show
        band.setViewAdapter(new BandAdapter(mContext));
        band.setCyclic(false); // No cycling
        // The band wheel index is the current position in getBandList, the same list BandAdapter
        // shows.
        band.setCurrentItem(mSat.getCurrentSatBandIndex());
        Log.d("[SAT]","band: " + mSat.getCurrentSatBandIndex());

        // No visible-item count is set for this wheel, unlike the other two.
        final AbstractWheel slope = (AbstractWheel) dialog.findViewById(R.id.satslope);
        slope.setViewAdapter(new SlopeAdapter(mContext, mSat.getSlopeList()));
        slope.setCyclic(false); // No cycling
        // getCurrentSlope is used here as a wheel index and in updateView as the dB figure shown,
        // and OK passes the chosen index to setSlope.
        slope.setCurrentItem(mSat.getCurrentSlope());
        Log.d("[SAT]","slope: " + mSat.getCurrentSlope());


        final Switch switchPowerSupply = (Switch) dialog.findViewById(R.id.switchPowerSupply);
        // Unsupported supply hides only the switch with GONE; the unchanged switch state is still
        // written back on OK.
        if (!mSat.isPowerSupplySupport()) {
            switchPowerSupply.setVisibility(GONE);
        } else
            switchPowerSupply.setChecked(mSat.getPowerSupplyState());
        Log.d("[SAT]","supply on/off: " + mSat.getPowerSupplyState());


        dialog.setCanceledOnTouchOutside(true);

        String title = mContext.getString(R.string.dialog_sat_title);

        dialog.setTitle(title);

        Log.d("[SAT]","Buttons OK and Cancel");

        Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
        Button ok = (Button) dialog.findViewById(R.id.ok);

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("[SAT]","CANCEL listener");

                dialog.dismiss();

            }
        });

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("[SAT]","OK listener");

                // All four values are written before updateView, so the redraw shows the full new
                // state.
                mSat.setAttenuation(attenuation.getCurrentItem());
                mSat.setCurrentSatBandIndex(band.getCurrentItem());
                mSat.setPowerSupplyState(switchPowerSupply.isChecked());
                mSat.setSlope(slope.getCurrentItem());

                updateView();
                dialog.dismiss();

            }
        });

        dialog.show();
        Log.d("[SAT]","createDialog exit");
    }

    public void setSat(Sat sat) {

        mSat = sat;

        updateView();
    }

    public void updateView() {
        Log.d("[SAT]","updateView enter");

        outLayout = (LinearLayout) findViewById(R.id.sat_out);
        // INVISIBLE keeps the output area's space, so the other two areas do not shift when it is
        // hidden.
        if (mSat.isOut()) {
            outLayout.setVisibility(View.VISIBLE);
        } else {
            outLayout.setVisibility(View.INVISIBLE);
        }

        attenuation = (TextView) findViewById(R.id.attenuation);
        // Stored positive and shown negated: 10 displays "-10 dB".
        attenuation.setText(mSat.getAttenuation() * -1 + " dB");

        band = (TextView) findViewById(R.id.band);
        String bandText = mSat.getBandList().get(mSat.getCurrentSatBandIndex());
        // Only the text before the first " - " is shown, so "A - B" displays "A"; a name without
        // the separator is shown whole.
        String bandSplit[] = bandText.split(" - ");
        band.setText(bandSplit[0]);

        led = (ImageView) findViewById(R.id.led);

        // An unsupported supply hides the LED; nothing here makes it visible again.
        if (mSat.isPowerSupplySupport()) {
            if (mSat.getPowerSupplyState()) {
                led.setImageResource(R.drawable.led_on);
            } else {
                led.setImageResource(R.drawable.led_off);
            }
        } else {
            led.setVisibility(View.INVISIBLE);
        }

        slope = (TextView) findViewById(R.id.satslope);
        slope.setText(mSat.getCurrentSlope()+" dB");

        Log.d("[SAT]","updateview exit");


    }

    /**
     * Supplies band names to the band wheel from the Sat's band list; the field initializer reads
     * mSat when the adapter is built, so setSat must come first. Count and text both come from
     * that list, drawn into the value text view of the wheel_item layout.
     */
    private class BandAdapter extends AbstractWheelTextAdapter {
        // Band names
        private ArrayList<String> band = mSat.getBandList();

        protected BandAdapter(Context context) {
            super(context, R.layout.wheel_item, NO_RESOURCE);
            Log.d("[SAT]","band adapter enter");
            setItemTextResource(R.id.value);
            Log.d("[SAT]","band adapter exit");
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return band.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return band.get(index);
        }
    }
}
