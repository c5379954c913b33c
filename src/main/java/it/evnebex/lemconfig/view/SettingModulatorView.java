/*
 * Plain text panel listing the modulator's output channel and its network identifiers, one per
 * line, each after its localized label. It reads the device's current setting and network objects
 * at each updateView, so callers refresh it after changing them.
 */
package it.evnebex.lemconfig.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.LemDeviceModulator;
import it.evnebex.lemconfig.model.NetworkModulator;
import it.evnebex.lemconfig.model.SettingModulator;

/**
 * Shows the modulator's output channel and network ids; refreshed by updateView.
 */
public class SettingModulatorView extends LinearLayout {
    private LemDeviceModulator mLemDevice;
    private TextView settings;

    public SettingModulatorView(Context context, LemDeviceModulator lemDevice) {
        super(context);
        mLemDevice = lemDevice;
        settings = new TextView(context);
        addView(settings);
        // Called here so the text is filled as soon as the view exists.
        updateView();
    }

    public void updateView() {
        Context c = getContext();
        SettingModulator set = mLemDevice.getmSetMod();
        NetworkModulator net = mLemDevice.getmNetMod();
        // The channel is looked up in the channel list by its current index rather than stored as
        // a value.
        settings.setText(c.getString(R.string.ch_button) + ": " + set.getChArray().get(set.getCurrentChIndex())
                + "\n" + c.getString(R.string.tsid_button) + ": " + net.getCurrentTSID()
                + "\n" + c.getString(R.string.onid_button) + ": " + net.getCurrentONID()
                + "\n" + c.getString(R.string.nid_button) + ": " + net.getCurrentNID()
                + "\n" + c.getString(R.string.network_name) + ": " + net.getCurrentNetName());
    }
}
