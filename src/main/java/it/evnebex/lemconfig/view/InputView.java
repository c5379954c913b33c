/*
 * Shows one Input as a colored tile with its name, attenuation in dB and a power-supply LED, and
 * on tap opens a dialog with an attenuation wheel and a supply switch. setInput must run before
 * any tap or updateView, since both read mInput. OK in the dialog writes the wheel index and
 * switch state back into the Input and redraws through updateView; Cancel only closes the dialog.
 * The click listener is attached only by the one-argument constructor; the attribute constructor
 * just inflates the layout.
 */
package it.evnebex.lemconfig.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.AttenuationAdapter;
import it.evnebex.lemconfig.model.Input;

public class InputView extends LinearLayout {
    private LinearLayout layout;
    private TextView inputName;
    private TextView attenuation;
    private ImageView led;

    private Context mContext;

    /**
     * Null until setInput is called; updateView and the tap handler both read it without a check.
     */
    private Input mInput;


    public InputView(Context context) {
        super(context);

        inflate(context, R.layout.input_view, this);
        mContext = context;

        layout = (LinearLayout) findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new Dialog is built on every tap, so the wheel and switch always open on the
                // Input's stored values, not on an earlier unsaved choice.
                final Dialog dialog = new Dialog(mContext);
                dialog.setContentView(R.layout.dialog_input_view);
                final TextView attLabel = (TextView) dialog.findViewById(R.id.att_label);
                TextView supplyLabel = (TextView) dialog.findViewById(R.id.supply_label);
                final AbstractWheel attenuation = (AbstractWheel) dialog.findViewById(R.id.attenuation);
                attenuation.setVisibleItems(3); // Number of items to show
                attenuation.setViewAdapter(new AttenuationAdapter(mContext, mInput.getAttenuationList()));
                attenuation.setCyclic(false); // No cycling
                // The stored attenuation is used directly as an index into getAttenuationList, so
                // attenuation 0 selects the first entry.
                attenuation.setCurrentItem(mInput.getAttenuation());

                // INVISIBLE keeps the wheel's space in the dialog layout, while the supply
                // controls below use GONE and collapse.
                if (!mInput.getState()) {
                    attenuation.setVisibility(View.INVISIBLE);
                    attLabel.setVisibility(View.INVISIBLE);
                } else {
                    attenuation.setVisibility(View.VISIBLE);
                    attLabel.setVisibility(View.VISIBLE);
                }

                final Switch switchPowerSupply = (Switch) dialog.findViewById(R.id.switchPowerSupply);
                // When supply is unsupported, the switch is never set from the Input, so the
                // unchanged switch state is what OK writes back.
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
                        // OK writes both values even if the wheel is hidden; a hidden wheel cannot
                        // be scrolled, so it returns the index it was opened with.
                        mInput.setAttenuation(attenuation.getCurrentItem());
                        mInput.setPowerSupplyState(switchPowerSupply.isChecked());

                        updateView();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.input_view, this);
        mContext = context;
    }

    public void setInput(Input input) {

        mInput = input;

        updateView();
    }

    /**
     * Looks up the child views again on each call, so it does not depend on the constructor that
     * cached the layout.
     */
    public void updateView() {

        layout = (LinearLayout) findViewById(R.id.layout);
        Drawable border = mContext.getResources().getDrawable(R.drawable.colored_corner);
        // MULTIPLY scales each color channel, so white areas of the border take the input's color
        // exactly and darker areas stay darker.
        border.setColorFilter(mInput.getColor(), PorterDuff.Mode.MULTIPLY);
        layout.setBackground(border);

        inputName = (TextView) findViewById(R.id.inputName);

        attenuation = (TextView) findViewById(R.id.attenuation);

        led = (ImageView) findViewById(R.id.led);

        // An unsupported supply hides the LED; for a supported one the image is picked here and
        // visibility restored in both branches below.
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
            inputName.setText(mInput.getName());

            // Attenuation is stored positive and shown negated: 6 displays "-6 dB", 0 displays "0
            // dB".
            attenuation.setText(mInput.getAttenuation() * -1 + " dB");

            if (mInput.isPowerSupplySupport())
                led.setVisibility(View.VISIBLE);
        } else {
            // An inactive input shows "UHF" if it supports UHF, otherwise "X", and blanks the
            // attenuation text.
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
