/*
 * A list row that shows one filter's name, channel range and attenuation, each reading "OFF" when
 * that part is disabled, plus a blinking alert icon. Tapping the row opens a dialog with two
 * channel wheels, an attenuation wheel and two on/off switches. The channel wheels keep the stop
 * channel at or after the start channel and within the filter's maximum range. OK writes the
 * choices back into the shared Filter, refreshes the row and asks the owning LemDeviceFilter to
 * recheck overlaps between filters. setFilter must run before updateView or a tap, since both read
 * mFilter.
 */
package it.evnebex.lemconfig.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.AttenuationAdapter;
import it.evnebex.lemconfig.model.Channel;
import it.evnebex.lemconfig.model.Filter;
import it.evnebex.lemconfig.model.LemDeviceFilter;

import java.util.ArrayList;

public class FilterView extends LinearLayout {

    /**
     * Model shown and edited by this row; the dialog writes into this same object.
     */
    private Filter mFilter;
    /**
     * Owner told to recheck filter overlaps after each OK.
     */
    private LemDeviceFilter mLemDevice;
    private Context mContext;
    private LinearLayout layout;
    private TextView filterName;
    private TextView channelRange;
    private TextView attenuation;
    private ImageView alert;

    public FilterView(final Context context, LemDeviceFilter lemDevice) {
        super(context);
        View.inflate(context, R.layout.filter_view, this);
        mContext = context;
        mLemDevice = lemDevice;

        layout = (LinearLayout) findViewById(R.id.layout);
        // Builds a new dialog on every tap, so each opening starts from mFilter's current values.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(mContext);
                dialog.setContentView(R.layout.dialog_filter_view);

                final AbstractWheel startChannel = (AbstractWheel) dialog.findViewById(R.id.startChannel);
                final AbstractWheel stopChannel = (AbstractWheel) dialog.findViewById(R.id.stopChannel);
                // Shows the count of open channels: stop minus start plus one, or the off text.
                final TextView channelOpen;

                //////////////////////////////////////////////////////////////////////////////////////////////////////////////
                //                    CHANNEL
                ////////////////////////////////////////////////////////////////////////////////////////////////////////////
                //EN: SETTING HORRIZONTAL SPINNER
                startChannel.setVisibleItems(3);
                // Each wheel gets its own adapter. Its channel list is read from mFilter when the
                // adapter is built, so the wheels cover every channel of the filter.
                startChannel.setViewAdapter(new ChannelAdapter(mContext));
                startChannel.setCyclic(false);

                stopChannel.setVisibleItems(3);
                stopChannel.setViewAdapter(new ChannelAdapter(mContext));
                stopChannel.setCyclic(false);

                //IT: MOSTRO IL NUMERO DI CANALI APERTI
                channelOpen = (TextView) dialog.findViewById(R.id.channelOpen);

                // Initial count, e.g. start index 2 and stop index 5 show "4"; when the channel
                // part is off the text is R.string.off.
                if (mFilter.getStateChannel() == true) {
                    channelOpen.setText("" + (mFilter.getStopChannelIndex() - mFilter.getStartChannelIndex() + 1));
                } else channelOpen.setText(R.string.off);


                //IT: SETTO LO SPINNER AL CANALE FILTRO
                //EN: SETTING SPINNER TO THE FILTER CHANNEL
                startChannel.setCurrentItem(mFilter.getStartChannelIndex());
                // The wheels open at the filter's stored indices, which are also the values OK
                // writes back.
                stopChannel.setCurrentItem(mFilter.getStopChannelIndex());


                //EN: START CHANNEL
                startChannel.addScrollingListener( new OnWheelScrollListener() {

                    @Override
                    public void onScrollingStarted(AbstractWheel wheel) {
                    }

                    // Runs when the start wheel stops scrolling. If the range went negative or
                    // past getMaxRange, the stop wheel is moved with animation onto the start
                    // item, leaving one open channel. For example, start 6 with stop 4 gives range
                    // -2, so stop moves to 6 and the text reads "1 CH".
                    @Override
                    public void onScrollingFinished(AbstractWheel wheel) {
                        // EN: ADJUST THE RANGE OF THE CHANNELS
                        int range = stopChannel.getCurrentItem() - startChannel.getCurrentItem();
                        if (range > mFilter.getMaxRange()){
                            stopChannel.setCurrentItem(startChannel.getCurrentItem() , true);
                        }
                        else if (range < 0) {
                            stopChannel.setCurrentItem(startChannel.getCurrentItem(), true);
                        }

                        // EN: UPDATING THE OPENED CHANNELS
                        int r = stopChannel.getCurrentItem() - startChannel.getCurrentItem() +1 ;
                        // The clamp keeps the label from showing a negative count while the wheels
                        // are between corrections.
                        if (r<0) {
                            r=0;
                        }
                        channelOpen.setText(r + " CH");
                    }
                });

                // Each wheel updates the open channels while rotating
                startChannel.addChangingListener( new OnWheelChangedListener() {
                    @Override
                    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                        int r = stopChannel.getCurrentItem() - startChannel.getCurrentItem() + 1;
                        if (r<0) {
                            r=0;
                        }
                        channelOpen.setText(r + " CH");
                    }
                });


                //EN: STOP CHANNEL
                stopChannel.addScrollingListener( new OnWheelScrollListener() {

                    @Override
                    public void onScrollingStarted(AbstractWheel wheel) {
                    }

                    // Runs when the stop wheel stops scrolling. A range past the maximum pulls
                    // stop back to start plus getMaxRange: with start 2, max 5 and stop 10, stop
                    // becomes 7 and the label reads "6 CH". A negative range puts stop on start
                    // without animation.
                    @Override
                    public void onScrollingFinished(AbstractWheel wheel) {
                        // EN: ADJUST THE RANGE OF THE CHANNELS
                        int range = stopChannel.getCurrentItem() - startChannel.getCurrentItem();
                        if (range > mFilter.getMaxRange()){
                            stopChannel.setCurrentItem(startChannel.getCurrentItem() + mFilter.getMaxRange(), true);
                        }
                        else if (range < 0) {
                            stopChannel.setCurrentItem(startChannel.getCurrentItem());
                        }

                        // EN: UPDATING THE OPENED CHANNELS
                        int r = stopChannel.getCurrentItem() - startChannel.getCurrentItem() +1 ;
                        if (r<0) {
                            r=0;
                        }
                        channelOpen.setText(r + " CH");
                    }
                });

                // Each wheel updates the open channels while rotating
                stopChannel.addChangingListener( new OnWheelChangedListener() {
                    @Override
                    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                        int r = stopChannel.getCurrentItem() - startChannel.getCurrentItem() + 1;
                        if (r<0) {
                            r=0;
                        }
                        channelOpen.setText(r + " CH");
                    }
                });


                //////////////////////////////////////////////////////////////////////////////////////////////////////////////
                //                    ATTENUATION
                ////////////////////////////////////////////////////////////////////////////////////////////////////////////
                final AbstractWheel attenuation = (AbstractWheel) dialog.findViewById(R.id.attenuation);
                // Inside this handler the local wheel named attenuation hides the row's TextView
                // field of the same name.
                attenuation.setVisibleItems(3);
                // The attenuation wheel lists mFilter.getAttenuationList(), and its item index is
                // the value stored with setAttenuation.
                attenuation.setViewAdapter(new AttenuationAdapter(mContext, mFilter.getAttenuationList()));
                attenuation.setCyclic(false);
                attenuation.setCurrentItem(mFilter.getAttenuation());


                //IT: CREO IL LISTENER DELLO SWITCH ATTIVARE DISATTIVARE LO SPINNER
                //SWITCHVIEW - GESTIONE SOLO GRAFICA
                final Switch swchChannel = (Switch) dialog.findViewById(R.id.switchChannel);
                // Controls only how the channel wheels look and whether they respond. The filter's
                // channel state changes only when OK reads isChecked.
                swchChannel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            startChannel.setAlpha(1);
                            stopChannel.setAlpha(1);
                        } else {
                            startChannel.setAlpha(0.4f);
                            stopChannel.setAlpha(0.4f);
                        }

                        startChannel.setEnabled(isChecked);
                        stopChannel.setEnabled(isChecked);

                        //aggiorno la stringa del canale aperto
                        if(isChecked){
                            int r = stopChannel.getCurrentItem() - startChannel.getCurrentItem() + 1;
                            if (r<0) {
                                r=0;
                            }
                            channelOpen.setText(r + " CH");
                        }else{
                            channelOpen.setText(R.string.off);
                        }

                    }
                });


                //SWITCHVIEW - GESTIONE SOLO GRAFICA
                final Switch swchAttenuation = (Switch) dialog.findViewById(R.id.switchAttenuation);
                // Same look-and-enable handling for the attenuation wheel.
                swchAttenuation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            attenuation.setAlpha(1);
                        } else {
                            attenuation.setAlpha(0.4f);
                        }
                        attenuation.setEnabled(isChecked);
                    }
                });

                //IT: SET LO SWITCH ATTENUAZIONE AL SUO STATO PRECEDENTE
                swchAttenuation.setChecked(mFilter.getStateAttenuation());
                //IT: SETTO LO STESSO ANCHE NELLO SWITCH DEI CANALI
                swchChannel.setChecked(mFilter.getStateChannel());



                //IT: SET LO SPINNER AL SUO STATO PRECEDENTE
                //EN: SET THE SPINNER TO THE PREVIOUS STATE
                if (mFilter.getStateChannel() == true) {
                    startChannel.setEnabled(true);
                    stopChannel.setEnabled(true);
                    startChannel.setAlpha(1);
                    stopChannel.setAlpha(1);
                } else {
                    startChannel.setEnabled(false);
                    stopChannel.setEnabled(false);
                    startChannel.setAlpha(0.4f);
                    stopChannel.setAlpha(0.4f);
                }
                if (mFilter.getStateAttenuation() == true) {
                    attenuation.setEnabled(true);
                    attenuation.setAlpha(1);
                } else {
                    attenuation.setEnabled(false);
                    attenuation.setAlpha(0.4f);
                }


                // Only the two buttons close the dialog. A touch outside it does not, so edits are
                // neither lost nor applied by accident.
                dialog.setCanceledOnTouchOutside(false);

                dialog.setTitle(mContext.getString(R.string.dialog_filter_title) + " - " + mFilter.getName());

                Button dialogButton = (Button) dialog.findViewById(R.id.cancel_button);
                Button okButton = (Button) dialog.findViewById(R.id.ok);

                //CLOSE
                dialogButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                //OK BUTTON
                okButton.setOnClickListener(new OnClickListener() {
                    // Stores both wheel positions and both switch states, even for a part switched
                    // off, so its last range or attenuation is kept for the next time it is
                    // switched on.
                    @Override
                    public void onClick(View v) {
                        mFilter.setChannels(startChannel.getCurrentItem(), stopChannel.getCurrentItem());
                        mFilter.setAttenuation(attenuation.getCurrentItem());
                        mFilter.setStateAttenuation(swchAttenuation.isChecked());
                        mFilter.setStateChannel(swchChannel.isChecked());

                        //IT: AGGIORANMENTO GUI
                        updateView();
                        //IT: AGGIORNA E CONTROLLA SOVRAPPOSIZIONE DEI FILTRI MODIFICATI
                        mLemDevice.checkFilterOverlap();

                        dialog.dismiss();
                    }
                });
                dialog.show();


            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        layout = (LinearLayout) findViewById(R.id.layout);
        layout.setBackgroundColor(Color.YELLOW);

        filterName = (TextView) findViewById(R.id.filterName);
        channelRange = (TextView) findViewById(R.id.channelRange);
        attenuation = (TextView) findViewById(R.id.attenuation);
    }

    public void setFilter(Filter filter) {
        mFilter = filter;

        updateView();
    }

    /**
     * Shows the alert icon blinking, or hides it. The animation fades from opaque to clear in 500
     * ms and reverses without end, so one full blink takes one second. Hiding clears the animation
     * first so that it stops running.
     */
    public void setAlertVisibility(boolean alertVisibility) {
        alert = (ImageView) findViewById(R.id.alert);

        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);

        if (alertVisibility) {
            alert.setVisibility(View.VISIBLE);
            alert.startAnimation(anim);
        } else {
            alert.clearAnimation();
            alert.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks the child views up again on each call, so it does not rely on fields set elsewhere.
     * The rounded background drawable is tinted with the filter's colour using MULTIPLY.
     */
    public void updateView() {
        layout = (LinearLayout) findViewById(R.id.layout);

        Drawable mDrawable = mContext.getResources().getDrawable(R.drawable.colored_corner);
        mDrawable.setColorFilter(mFilter.getColor(), PorterDuff.Mode.MULTIPLY);
        layout.setBackground(mDrawable);

        filterName = (TextView) findViewById(R.id.filterName);
        channelRange = (TextView) findViewById(R.id.channelRange);
        attenuation = (TextView) findViewById(R.id.attenuation);

        filterName.setText(mFilter.getName());
        if (mFilter.getStateChannel()) {
            channelRange.setText(mFilter.getStartChannel() + "-" + mFilter.getStopChannel());
        } else {
            channelRange.setText("OFF");
        }
        if (mFilter.getStateAttenuation()) {
            // The stored attenuation is shown negated, so a value of 3 appears as "-3 dB".
            attenuation.setText(mFilter.getAttenuation() * -1 + " dB");
        } else {
            attenuation.setText("OFF");
        }
    }

    /**
     * Wheel adapter that lists the filter's channels, labelling each one with its toWheel text.
     */
    private class ChannelAdapter extends AbstractWheelTextAdapter {

        /**
         * Reads mFilter when the adapter is created, so mFilter must already be set, and later
         * changes to the list reference are not seen.
         */
        private ArrayList<Channel> channel = mFilter.getChannels();

        protected ChannelAdapter(Context context) {
            super(context, R.layout.wheel_item, NO_RESOURCE);
            setItemTextResource(R.id.value);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // The wheel has exactly as many items as the filter has channels, so a wheel index is
            // a channel index.
            return channel.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return channel.get(index).toWheel();
        }
    }
}
