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
import it.evnebex.lemconfig.model.LTEAdjustDSP;
import it.evnebex.lemconfig.model.LemDeviceDSP;
import it.evnebex.lemconfig.model.TerIfSlotListAdapter;

import java.util.ArrayList;

/**
 * LTE filter setting (0G, 4G, 5G); a tap opens a wheel over the settings the device supports.
 * The device is kept because the LTE end bounds the UHF slot channels: OK refreshes its slot
 * lists.
 */
public class LTEAdjustViewDSP extends LinearLayout {
    private Context mContext;
    private LemDeviceDSP mLemDevice;
    private LTEAdjustDSP mLTEAdjust;
    private TextView value;

    public LTEAdjustViewDSP(Context context, LemDeviceDSP lemDevice) {
        super(context);
        inflate(context, R.layout.adjust_view, this);
        mContext = context;
        mLemDevice = lemDevice;
        ((TextView) findViewById(R.id.adjustLabel)).setText(R.string.lteadjust_label);
        value = (TextView) findViewById(R.id.adjustValue);
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });
    }

    public void setLTEAdjust(LTEAdjustDSP lteAdjust) {
        mLTEAdjust = lteAdjust;
        updateView();
    }

    public void updateView() {
        value.setText(mLTEAdjust.getLTEString());
    }

    /**
     * Resets the model, then redraws.
     */
    public void resetView() {
        mLTEAdjust.reset();
        updateView();
    }

    // Setting 2 is 5G, 1 is 4G, anything else 0G (as LTEAdjustDSP.getLTEString).
    private static String settingLabel(int setting) {
        if (setting == 2) return "5G";
        if (setting == 1) return "4G";
        return "0G";
    }

    private void createDialog() {
        final ArrayList<Integer> settings = mLTEAdjust.getLTEList();
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_adjust_view);
        ((TextView) dialog.findViewById(R.id.adjustTitle)).setText(R.string.lteadjust_label);

        final AbstractWheel wheel = (AbstractWheel) dialog.findViewById(R.id.adjustWheel);
        wheel.setVisibleItems(3);
        wheel.setViewAdapter(new AbstractWheelTextAdapter(mContext, R.layout.wheel_item, R.id.value) {
            @Override
            public int getItemsCount() {
                return settings.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return settingLabel(settings.get(index));
            }
        });
        wheel.setCyclic(false);
        wheel.setCurrentItem(Math.max(0, settings.indexOf(mLTEAdjust.getLTE())));

        ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLTEAdjust.setLTE(settings.get(wheel.getCurrentItem()));
                updateView();
                for (TerIfSlotListAdapter adapter : mLemDevice.adapterSlotListArray) {
                    adapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
