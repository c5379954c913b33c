/*
 * Shows one InputDSP as a colored tile and edits it in a dialog, like the plain input view, but
 * the stored attenuation is counted in units of a step and its meaning depends on an attenuation
 * type of "gain", "atten" or "onoff". The dialog wheel index is the stored value divided by the
 * step, and OK multiplies the chosen index back by the step. setInput must precede any updateView,
 * resetView, readFromByte or tap, since all of them read mInput. resetView and readFromByte first
 * change the InputDSP, by resetting it or by parsing device bytes, and then redraw.
 */
package it.evnebex.lemconfig.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.AttenuationDSPAdapter;
import it.evnebex.lemconfig.model.InputDSP;
import it.evnebex.lemconfig.model.LemDeviceDSP;

import org.acra.ACRA;

public class InputViewDSP extends LinearLayout {
    private LinearLayout layout;
    private TextView inputName;
    private TextView attenuation;
    private ImageView led;

    private Context mContext;
    /**
     * Holds the dialog built by the latest tap; the Cancel and OK listeners dismiss it through
     * this field.
     */
    private Dialog dialog;

    private LemDeviceDSP mLemDevice;
    private InputDSP mInput;


    public InputViewDSP(Context context) {
        super(context);

        inflate(context, R.layout.input_view, this);
        mContext = context;

        layout = (LinearLayout) findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(mContext);
                dialog.setContentView(R.layout.dialog_input_view);
                final TextView attLabel = (TextView) dialog.findViewById(R.id.att_label);
                TextView supplyLabel = (TextView) dialog.findViewById(R.id.supply_label);
                final AbstractWheel attenuation = (AbstractWheel) dialog.findViewById(R.id.attenuation);
                attenuation.setVisibleItems(3); // Number of items to show
                // The adapter receives the list, the type and the min and max, so it can label
                // entries by type. Index example: attenuation 6 with step 2 gives index 3; integer
                // division drops any remainder, so 5 also gives 2, and a step of 0 throws
                // ArithmeticException.
                attenuation.setViewAdapter(new AttenuationDSPAdapter(mContext, mInput.getAttenuationList(),mInput.getAttenType(),mInput.getMinAttenuation(),mInput.getMaxAttenuation()));
                attenuation.setCyclic(false); // No cycling
                // The wheel index is the attenuation value divided by the step
                attenuation.setCurrentItem(mInput.getAttenuation()/mInput.getAttenStep());

                Log.d("[InputViewDSP]",mInput.getAttenuation() + "/" + mInput.getAttenStep());


                if (!mInput.getState()) {
                    attenuation.setVisibility(View.INVISIBLE);
                    attLabel.setVisibility(View.INVISIBLE);
                } else {
                    // The label follows the type through exact equals checks; any other type keeps
                    // the layout's default label text, while updateView matches types with
                    // contains.
                    if(mInput.getAttenType().equals("gain")) {
                        attLabel.setText(R.string.gain);
                    }
                    else if(mInput.getAttenType().equals("atten")){
                        attLabel.setText(R.string.atten);
                    }
                    else if(mInput.getAttenType().equals("onoff")){
                        attLabel.setText(R.string.preamp);
                    }
                    // The wheel is shown only when the input is active and attenuation is
                    // supported.
                    if(mInput.getAttensupport()) {
                        attenuation.setVisibility(View.VISIBLE);
                        attLabel.setVisibility(View.VISIBLE);
                    }
                    else{
                        attenuation.setVisibility(View.INVISIBLE);
                        attLabel.setVisibility(View.INVISIBLE);
                    }
                }

                final Switch switchPowerSupply = (Switch) dialog.findViewById(R.id.switchPowerSupply);
                if (!mInput.isPowerSupplySupport()) {
                    switchPowerSupply.setVisibility(GONE);
                    supplyLabel.setVisibility(GONE);
                } else
                    switchPowerSupply.setChecked(mInput.getPowerSupplyState());

                dialog.setCanceledOnTouchOutside(false);

                String title = mContext.getString(R.string.dialog_input_title);

                dialog.setTitle(title + " - " + mInput.getName());

                Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
                Button ok = (Button) dialog.findViewById(R.id.ok);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is turned back into a stored value: index 3 with step 2 stores
                        // 6. A value that was not a multiple of the step comes back rounded down,
                        // for example 5 to 4.
                        mInput.setAttenuation(attenuation.getCurrentItem()*mInput.getAttenStep());
                        mInput.setPowerSupplyState(switchPowerSupply.isChecked());

                        Log.d("[InputViewDSP]","CurrentItem=" + attenuation.getCurrentItem());

                        updateView();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });


    }

    public InputViewDSP(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.input_view, this);
        mContext = context;

    }

    public void setLemDevice(LemDeviceDSP d) { mLemDevice = d; }

    public void setInput(InputDSP input) {

        mInput = input;

        updateView();
    }

    public void resetView() {

        // Resets the model first so the redraw shows the reset values.
        mInput.reset();
        updateView();
    }

    /**
     * Parsing of the bytes is left to InputDSP.readFromDevice; this view only redraws afterwards.
     */
    public void readFromByte(byte[] data) {

        mInput.readFromDevice(data);
        updateView();
    }

    public void updateView() {

        layout = (LinearLayout) findViewById(R.id.layout);
        Drawable border = mContext.getResources().getDrawable(R.drawable.colored_corner,getContext().getTheme());
        border.setColorFilter(mInput.getColor(), PorterDuff.Mode.MULTIPLY);
        layout.setBackground(border);

        inputName = (TextView) findViewById(R.id.inputName);

        attenuation = (TextView) findViewById(R.id.attenuation);

        led = (ImageView) findViewById(R.id.led);

        if (mInput.isPowerSupplySupport()) {
            if (mInput.getPowerSupplyState()) {
                led.setImageResource(R.drawable.led_on);
            } else {
                led.setImageResource(R.drawable.led_off);
            }
        } else {
            led.setVisibility(View.INVISIBLE);
        }

        if (mInput.getState()) {
            // Type "LB" shows the bare name; any other type is appended, so name "IN1" with type
            // "B" shows "IN1-B".
            if(mInput.getType().equals("LB")) inputName.setText(mInput.getName());
            else inputName.setText(mInput.getName()+"-"+mInput.getType());

            ACRA.log.d("[InputViewDSP]","Attenuation = item "+mInput.getAttenuation()+"/"+mInput.getAttenStep());
            // The list holds display values indexed by stored value divided by step: attenuation 4
            // with step 2 shows list entry 2. An index past the list end throws
            // IndexOutOfBoundsException.
            int atten = mInput.getAttenuationList().get(mInput.getAttenuation()/mInput.getAttenStep());
            // The sign is added as a prefix here, so list entries are expected without one: entry
            // 6 shows "+6 dB" for gain and "-6 dB" for atten.
            if(mInput.getAttenType().contains("gain")) {
                attenuation.setText("+" + atten + " dB");
            }else if(mInput.getAttenType().contains("atten")){
                attenuation.setText("-" + atten + " dB");
            }else if(mInput.getAttenType().contains("onoff")){
                // For onoff the raw stored value is compared: max means preamp OFF, min means ON,
                // anything else the not-valid text. Max is tested first, so if min equals max the
                // text is OFF.
                if(mInput.getAttenuation()==mInput.getMaxAttenuation()) attenuation.setText(mContext.getResources().getString(R.string.preamp_mini)+" OFF");
                else if(mInput.getAttenuation()==mInput.getMinAttenuation()) attenuation.setText(mContext.getResources().getString(R.string.preamp_mini)+" ON");
                else attenuation.setText(mContext.getResources().getString(R.string.notvalid));
            }


            if (mInput.isPowerSupplySupport())
                led.setVisibility(View.VISIBLE);
            // Attenuation text visibility is set only in the active branch; the inactive branch
            // leaves it as it was and only blanks the text.
            if(mInput.getAttensupport()) attenuation.setVisibility(View.VISIBLE);
            else attenuation.setVisibility(View.INVISIBLE);

        } else {
            if (mInput.getUHFsupport())
                inputName.setText("UHF");
            else
                inputName.setText("X");
            attenuation.setText(" ");

            if (mInput.isPowerSupplySupport())
                led.setVisibility(View.VISIBLE);
        }
    }
}
