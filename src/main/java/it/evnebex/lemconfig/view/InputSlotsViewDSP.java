/*
 * Shows one DSP input's assigned slots as a tinted panel and, on a click, opens a dialog for
 * assigning device slots to that input. createSlotManagerDialog clones the device's slot list into
 * tmpSlotArray, builds the band wheel and buttons, and calls selectSlotManagerDialog. That method
 * picks the slot to edit (the clicked one or the first disabled one) and rebuilds the channel
 * seekbars for it. Edits, clears and band changes work on the clones and rerun
 * selectSlotManagerDialog; only the dialog's OK copies the clones back into the device and
 * refreshes its slot adapters and input views. setInput, setDevice and setmAdapterSlotList must be
 * called before createView or a click.
 */
package it.evnebex.lemconfig.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

import it.evnebex.lemconfig.R;
import it.evnebex.lemconfig.model.DSPBandAdapter;
import it.evnebex.lemconfig.model.InputDSP;
import it.evnebex.lemconfig.model.LemDeviceDSP;
import it.evnebex.lemconfig.model.TerIfSlot;
import it.evnebex.lemconfig.model.TerIfSlotListAdapter;

import java.util.ArrayList;

public class InputSlotsViewDSP extends LinearLayout implements View.OnClickListener {

    private TextView inputName= null;
    private TextView idTextHeaderList= null;
    private ListView chanListView= null;
    private LinearLayout layout= null;
    private Context mContext= null;
    /**
     * Owner of the real slot list (GetUBlist) that the dialog's OK writes back into, and of the
     * adapters and input views refreshed afterwards.
     */
    private LemDeviceDSP mLemDevice= null;
    /**
     * Input whose slots are edited; its type string picks the channel ranges and its id is written
     * into each slot confirmed here.
     */
    private InputDSP mInput= null;
    private TerIfSlotListAdapter mAdapterSlotList= null;
    /**
     * Working clones of the device's slots, rebuilt each time the dialog opens; the dialog list,
     * the editor and the band alert all change these, not the device's own slots.
     */
    private ArrayList<TerIfSlot> tmpSlotArray= null;
    /**
     * Clone currently in the editor; the OK and reset listeners read this field at click time, so
     * they act on whatever slot the latest selectSlotManagerDialog chose.
     */
    private TerIfSlot actualSlot= null;
    static String TAG= "[InputSlotsViewDSP]";


    /**
     * Inflates the panel into this layout and makes a click on its inner layout open the editor on
     * the first free slot.
     */
    public InputSlotsViewDSP(Context pContext) {
        super(pContext);

        inflate(pContext,R.layout.dsp_slots_view,this);
        this.mContext = pContext;
        this.chanListView = this.findViewById(R.id.channelsList);
        layout= (LinearLayout) findViewById(R.id.layout);
        layout.setOnClickListener(this);

    }

    /**
     * Used when inflated from XML; it registers no click on the inner layout, so here the editor
     * opens through the list items set up in createView.
     */
    public InputSlotsViewDSP(Context pContext, AttributeSet pAttrs) {
        super(pContext,pAttrs);

        inflate(pContext,R.layout.dsp_slots_view,this);
        this.mContext = pContext;
        this.chanListView = this.findViewById(R.id.channelsList);


    }

    public void setInput(InputDSP mInput) {
        this.mInput= mInput;
    }

    public void setDevice(LemDeviceDSP mLemDevice) {
        this.mLemDevice= mLemDevice;
    }

    public TerIfSlotListAdapter getmAdapterSlotList() {
        return mAdapterSlotList;
    }

    public void setmAdapterSlotList(TerIfSlotListAdapter mAdapterSlotList) {
        this.mAdapterSlotList = mAdapterSlotList;
    }

    /**
     * Fills the editor part of pDialog for one slot. With pActualSlot it edits the clone with the
     * same id; with null it takes the first disabled clone and suggests the channel after the
     * highest output in use. When no clone is found it shows the no-free-slot message instead.
     * Each call replaces the listeners set by the previous one, since each view holds a single
     * listener of each kind.
     */
    private void selectSlotManagerDialog(final Dialog pDialog, TerIfSlot pActualSlot) {

        // Cleared first so that finding no clone below leads to the no-free-slot branch.
        actualSlot = null;

        // Possibili CH di uScita e di Ingresso
        ArrayList<Integer> chOptions = new ArrayList<Integer>();
        // Output channels are offered for every input type, so they are built apart from the input
        // list.
        ArrayList<Integer> chOutOptions = new ArrayList<Integer>();


        // Slot UI
        final TextView slotCHInTitle = (TextView) pDialog.findViewById(R.id.slotCHInTitle);
        final TextView slotCHOutTitle = (TextView) pDialog.findViewById(R.id.slotCHOutTitle);
        final TextView slotIdTitle = (TextView) pDialog.findViewById(R.id.slotIdTitle);
        final SeekBar seekCHIn = (SeekBar) pDialog.findViewById(R.id.seekCHInput);
        final SeekBar seekCHOut = (SeekBar) pDialog.findViewById(R.id.seekCHOutput);
        final Switch enable2chSwitch = (Switch) pDialog.findViewById(R.id.switchEnable2BW);
        ImageButton OKButton = (ImageButton) pDialog.findViewById(R.id.dspButtonADD);
        ImageButton ResetButton = (ImageButton) pDialog.findViewById(R.id.dspButtonRESET);
        final ListView dialogChList = (ListView) pDialog.findViewById(R.id.dialogChannelsList);
        LinearLayout slotContainer = (LinearLayout) pDialog.findViewById(R.id.slotConfigContainer);
        TextView msgNoSlotFree = (TextView) pDialog.findViewById(R.id.noSlotFreeMsg);

        // Undo the no-free-slot state a previous call may have left.
        slotContainer.setVisibility(View.VISIBLE);
        msgNoSlotFree.setVisibility(View.GONE);

        // CH minimo dell'OUT
        byte chOutMin = (byte) (TerIfSlot.VHF_CH_START - 1);

        /**********************************
         *
         *      SELECT ACTUAL SLOT
         *
         **********************************/
        if (pActualSlot != null) {

            // Matching by id lets callers pass any slot object, such as an adapter item, and still
            // edit the clone in tmpSlotArray.
            for (TerIfSlot item : tmpSlotArray) {

                if (pActualSlot.getId() == item.getId()) {
                    actualSlot = item;

                    break;
                }

            }


        } else {


            boolean loadOutMin = true;
            // One pass picks the first disabled clone and raises chOutMin to the highest output
            // channel in use; it starts one below VHF_CH_START, so with no enabled slot it matches
            // no channel.
            for (TerIfSlot item : tmpSlotArray) {

                if ((item.getEnabled() == false) && (loadOutMin == true)) {
                    actualSlot = item;
                    loadOutMin = false;
                } else if ((item.getEnabled() == true) && (item.getOutputCH() > chOutMin)) {

                    chOutMin = item.getOutputCH();

                }

                // A wide slot (BW over 9000, as the 12000 written by the two-channel option) also
                // takes the channel above its stored output, so that channel counts as used too.
                if((item.getEnabled() == true)&&(item.getBW() > 9000)&&((item.getOutputCH()+1) > chOutMin)){
                    chOutMin = (byte) (item.getOutputCH()+1);
                }
            }

        }

        /**********************************
         *
         *      SETTING CH OPTIONS
         *
         **********************************/


        Log.d("[selectSlotManagerDialog]", "Input type: " + mInput.getType());
        // For a VHF input chOptions holds VHF_CH_START..VHF_CH_END then DAB_VHF; V/UHF adds the
        // UHF channels after DAB_VHF. The index conversions below depend on this order.
        if (mInput.getType().equals("VHF") || (mInput.getType().equals("V/UHF"))) {

            for (int i = 0; i <= (TerIfSlot.VHF_CH_END - TerIfSlot.VHF_CH_START); i++) {
                chOptions.add(TerIfSlot.VHF_CH_START + i);

            }
            chOptions.add(TerIfSlot.DAB_VHF);

        }

        if ((mInput.getType().equals("UHF")) || (mInput.getType().equals("V/UHF"))) {

            // The UHF input range ends at the device's LTE limit (UHF_CH_0G_END on a device
            // without LTE). The output list stops at UHF_CH_0G_END instead.
            int lteEnd = mLemDevice.getLTEAdjust() != null ? mLemDevice.getLTEAdjust().getLTEEnd() : TerIfSlot.UHF_CH_0G_END;
            for (int i = 0; i <= lteEnd - TerIfSlot.UHF_CH_START; i++) {

                chOptions.add(TerIfSlot.UHF_CH_START + i);

            }

        }

        // OUT anche con INUP UHF
        for (int i = 0; i <= (TerIfSlot.VHF_CH_END - TerIfSlot.VHF_CH_START); i++) {
            // chOutOptions holds every VHF channel then UHF up to UHF_CH_0G_END for any input
            // type, with no DAB entry, so its indexes differ from those of chOptions.
            chOutOptions.add(TerIfSlot.VHF_CH_START + i);
        }
        for (int i = 0; i <= (TerIfSlot.UHF_CH_0G_END - TerIfSlot.UHF_CH_START); i++) {
            chOutOptions.add(TerIfSlot.UHF_CH_START + i);
        }


        /**********************************
         *
         *      SETTING SLOT/CHANNEL IN/OUT
         *
         **********************************/

        if (actualSlot != null) {

            StringBuilder slotTitleManager = new StringBuilder();

            // A disabled clone is being added, so there is nothing to reset yet.
            if (actualSlot.getEnabled() == false) {

                slotTitleManager.append(pDialog.getContext().getResources().getString(R.string.add));
                ResetButton.setVisibility(View.INVISIBLE);

            } else {

                slotTitleManager.append(pDialog.getContext().getResources().getString(R.string.modify));
                ResetButton.setVisibility(View.VISIBLE);

            }

            slotTitleManager.append(" CH");
            slotIdTitle.setText(slotTitleManager.toString());

            // Confirm writes the input number, the width (12000 for two channels, else 5000) and
            // the channels under both seekbars into the clone, then refreshes the list and moves
            // on to the next free slot.
            OnClickListener onClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "HAI CONFERMATO");
                    actualSlot.setInputNbr((byte) mInput.getId());
                    actualSlot.setEnabled(true);
                    if (enable2chSwitch.isChecked()){
                        actualSlot.setBW(12000);
                    } else {
                        actualSlot.setBW(5000);
                    }
                    // Seekbar progress values are indexes into the option lists, not channel
                    // numbers.
                    byte input= chOptions.get(seekCHIn.getProgress()).byteValue();
                    actualSlot.setInputFreqFromCH(input);

                    // The output seekbar keeps following the input while hidden, so in two-channel
                    // mode the stored output is the channel above the mirrored one.
                    byte output = chOutOptions.get(seekCHOut.getProgress()).byteValue();
                    if (enable2chSwitch.isChecked()==true){
                        output++;
                    }
                    actualSlot.setOutputFreqFromCH(output);
                    ((TerIfSlotListAdapter) dialogChList.getAdapter()).notifyDataSetChanged();
                    selectSlotManagerDialog(pDialog, null);
                }
            };
            OnClickListener onReset = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG,"HAI CANCELLATO");
                    // Reset only disables the clone; the device slot changes only if the dialog's
                    // OK is pressed later.
                    actualSlot.setEnabled(false);
                    ((TerIfSlotListAdapter) dialogChList.getAdapter()).notifyDataSetChanged();
                    selectSlotManagerDialog(pDialog, null);
                }
            };


            OKButton.setOnClickListener(onClick);
            ResetButton.setOnClickListener(onReset);

            // Max values are set before any setProgress call, since a SeekBar clamps progress to
            // its max.
            seekCHOut.setMax(chOutOptions.size() - 1);
            seekCHIn.setMax(chOptions.size() - 1);


            enable2chSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        seekCHOut.setVisibility(View.INVISIBLE);
                        slotCHOutTitle.setVisibility(View.INVISIBLE);

                        // In two-channel mode the title reads progress+1, so the max stops one
                        // short of the end; for a VHF input one more, keeping the pair off the
                        // trailing DAB_VHF entry. Example: 10 VHF channels plus DAB give size 11
                        // and max 8, so the pair ends at index 9, the last VHF channel.
                        if (mInput.getType().equals("VHF")){
                            seekCHIn.setMax(chOptions.size() - 3);
                        } else {
                            seekCHIn.setMax(chOptions.size() - 2);
                        }

                    } else {
                        seekCHOut.setVisibility(View.VISIBLE);
                        slotCHOutTitle.setVisibility(View.VISIBLE);
                        seekCHIn.setMax(chOptions.size() - 1);
                    }
                }
            });

            seekCHIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Updates the title and moves the output seekbar to the same channel number as
                    // the input.
                    if (enable2chSwitch.isChecked()){
                        slotCHInTitle.setText("CH IN/OUT: " + chOptions.get(progress) + " <-> " + chOptions.get(progress + 1));

                    } else {
                        slotCHInTitle.setText("CH IN: " + chOptions.get(progress));
                    }
                    // DAB_VHF has no entry in chOutOptions, so the output controls are hidden for
                    // it.
                    if (chOptions.get(progress) == TerIfSlot.DAB_VHF){
                        slotCHInTitle.setText(TerIfSlot.DAB_VHF_LABEL);
                        seekCHOut.setVisibility(View.INVISIBLE);
                        slotCHOutTitle.setVisibility(View.INVISIBLE);
                    } else {

                        // Converts a chOptions index into the chOutOptions index of the same UHF
                        // channel. For V/UHF the DAB_VHF entry sits before the UHF channels only
                        // in chOptions, so one is subtracted; for a UHF-only input chOptions
                        // starts at UHF_CH_START, so the VHF channel count is added. Example: with
                        // 10 VHF channels, UHF index 0 becomes output index 0+1+9 = 10.
                        if (chOptions.get(progress)>=TerIfSlot.UHF_CH_START){
                            if (mInput.getType().equals("V/UHF")){
                                progress--;
                            } else {
                                progress = progress+1+(TerIfSlot.VHF_CH_END-TerIfSlot.VHF_CH_START);
                            }
                        }

                        if (enable2chSwitch.isChecked()==false){
                            seekCHOut.setVisibility(View.VISIBLE);
                            slotCHOutTitle.setVisibility(View.VISIBLE);
                        }
                        seekCHOut.setProgress(progress);
                    }
                }
            });

            seekCHOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    slotCHOutTitle.setText("CH OUT: " + chOutOptions.get(progress));
                }
            });

            // Going to 1 then 0 forces onProgressChanged, which a SeekBar skips when the value
            // does not change, so the titles and the output seekbar refresh for the new slot.
            seekCHIn.setProgress(1);
            seekCHIn.setProgress(0);
            seekCHOut.setProgress(0);
            // Unchecking runs the switch listener if it was left checked, restoring the
            // single-channel max and showing the output controls.
            enable2chSwitch.setChecked(false);

            // An enabled slot gets its stored channels back; the output seekbar is set after the
            // input one because moving the input overwrites it.
            if (actualSlot.getEnabled() == true) {
                Log.d(TAG,"CH IN = " + actualSlot.getInputCH() + " - CH OUT = "+actualSlot.getOutputCH());
                for (int j = 0; j < chOptions.size(); j++) {
                    if (chOptions.get(j).byteValue() == actualSlot.getInputCH()) {
                        seekCHIn.setProgress(j);
                        break;
                    }
                }

                for (int j = 0; j < chOutOptions.size(); j++) {
                    if (chOutOptions.get(j).byteValue() == actualSlot.getOutputCH()) {
                        seekCHOut.setProgress(j);
                        break;
                    }
                }

                // The 9000 threshold splits the 5000 and 12000 widths written by the confirm
                // listener.
                if (actualSlot.getBW() >= 9000){
                    enable2chSwitch.setChecked(true);
                } else {
                    enable2chSwitch.setChecked(false);
                }

            } else {

                // For a new slot the input seekbar starts just past chOutMin. Example: if chOutMin
                // equals the channel at chOptions index 4, progressValue is 5; if chOutMin is at
                // or beyond the last option, the last index; if chOutMin is not in chOptions, as
                // with no enabled slot, it stays 0.
                int progressValue = 0;
                if (chOutMin >= chOptions.get(chOptions.size()-1).byteValue()){
                    progressValue= chOptions.size()-1;
                } else {
                    for (int j = 0; j < chOptions.size(); j++) {
                        if (chOptions.get(j).byteValue() == chOutMin) {
                            progressValue = j + 1;
                        }
                    }
                }
                // A VHF input has no option past VHF_CH_END, so it starts from the first channel
                // instead.
                if ((mInput.getType().equals("VHF")) && (chOutMin > TerIfSlot.VHF_CH_END)){
                    progressValue= 0;
                }
                // Same 1-then-0 step as above, so a start at 0 still fires the listener.
                if (progressValue == 0){
                    seekCHIn.setProgress(1);
                    seekCHIn.setProgress(progressValue);
                } else {
                    seekCHIn.setProgress(progressValue);
                }
            }

        } else {
            // No slot was found to edit, so only the message is shown.
            slotContainer.setVisibility(View.GONE);
            msgNoSlotFree.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens the editor on clones of the device's slot list. Only OK copies them back. Cancel (and
     * the back key) also restores the input's band, which the band alert changes directly.
     */
    private void createSlotManagerDialog(TerIfSlot pActualSlot) {

        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        final int mInputBandTypeValue= mInput.getTypeValue();
        dialog.setContentView(R.layout.dialog_inputdsp_view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(mInput.getName());

        LinearLayout dspbandContainer = (LinearLayout) dialog.findViewById(R.id.dspBandSelectionContainer);
        final AbstractWheel band = (AbstractWheel) dialog.findViewById(R.id.dspBandSelector);
        final Switch enable2chSwitch = (Switch) dialog.findViewById(R.id.switchEnable2BW);
        final TextView text2Ch = (TextView) dialog.findViewById(R.id.text2ch);

        // Cloned in device order; the OK handler copies back by index and relies on this order and
        // size.
        tmpSlotArray = new ArrayList<>();
        for (TerIfSlot item : mLemDevice.GetUBlist()) {
            tmpSlotArray.add(item.cloneEx());
        }

        // The band wheel appears only for inputs that support both VHF and UHF.
        if ((!mInput.getVHFsupport())||(!mInput.getUHFsupport())){
            dspbandContainer.setVisibility(View.GONE);
        } else {
            final OnWheelChangedListener band_listner = new OnWheelChangedListener() {
                @Override
                public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                    // Passing the listener itself lets the alert detach it while it rolls the
                    // wheel back.
                    showBandAlert(this, dialog, band, oldValue, newValue);
                }
            };
            dspbandContainer.setVisibility(View.VISIBLE);
            band.setVisibleItems(2);
            band.setViewAdapter(new DSPBandAdapter(mContext, mInput));
            band.setCyclic(false);
            // The wheel is placed on the current type before the listener is added, so this does
            // not open the alert.
            band.setCurrentItem(mInput.getTypeIndex(mInput.getType()));
            Log.d("[createSlotManagerDialog]"," Value="+mInput.getTypeValue());
            band.addChangingListener(band_listner);
        }

        if (mLemDevice.getAdd2chSupport()==true){
            enable2chSwitch.setVisibility(View.VISIBLE);
            text2Ch.setVisibility(View.VISIBLE);
        } else {
            enable2chSwitch.setVisibility(View.GONE);
            text2Ch.setVisibility(View.GONE);
        }

        // Runs before the list gets its adapter; the editor's handlers read the adapter only when
        // clicked, after it is set below.
        selectSlotManagerDialog(dialog, pActualSlot);

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button_dsp);
        Button okButton = (Button) dialog.findViewById(R.id.ok_button_dsp);
        Button clearButton = (Button) dialog.findViewById(R.id.clear_button_dsp);
        final ListView dialogChList = (ListView) dialog.findViewById(R.id.dialogChannelsList);


        dialogChList.setAdapter(new TerIfSlotListAdapter(this.mContext, R.layout.dsp_slots_view_element_dialog, tmpSlotArray,this.mInput.getId()));
        dialogChList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {

                // Opens the editor on the clicked clone.
                selectSlotManagerDialog(dialog, ((TerIfSlotListAdapter)parent.getAdapter()).getItem(position));
            }

        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInput.setTypeValue(mInputBandTypeValue);

                dialog.dismiss();
            }
        });
        // The back key cancels the editor as the Cancel button does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                mInput.setTypeValue(mInputBandTypeValue);
            }
        });


        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies each clone into the device slot at the same index.
                for (int i=0; i<mLemDevice.GetUBlist().size(); i++){
                    mLemDevice.GetUBlist().get(i).copyEx(tmpSlotArray.get(i));
                }

                // Refreshes every slot list adapter and input view held by the device, so all
                // panels show the copied slots.
                for (TerIfSlotListAdapter item : mLemDevice.adapterSlotListArray){
                    item.notifyDataSetChanged();
                }

                for (InputViewDSP item : mLemDevice.getInputViewList()){
                    item.updateView();
                }

                dialog.dismiss();
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clear disables only this input's enabled clones, leaving other inputs' slots,
                // then moves the editor to the first free slot.
                TerIfSlotListAdapter adapter = (TerIfSlotListAdapter)dialogChList.getAdapter();
                for (TerIfSlot item : tmpSlotArray) {
                    if ((item.getInputNbr() == mInput.getId()) && (item.getEnabled() == true)) {
                        item.setEnabled(false);
                    }
                }
                adapter.notifyDataSetChanged();
                selectSlotManagerDialog(dialog, null);
            }
        });

        dialog.show();


    }

    @Override
    public void onClick(View v) {
        // Opens the editor on the first free slot.
        createSlotManagerDialog(null);
    }

    /**
     * Builds the panel content and needs setInput and setmAdapterSlotList first; the background
     * drawable is tinted with the input's colour using MULTIPLY.
     */
    public void createView() {
        Log.d(TAG,"CREATE VIEW START");
        layout = (LinearLayout) findViewById(R.id.layout);
        chanListView = (ListView) findViewById(R.id.channelsList);

        Drawable colorBackground= mContext.getResources().getDrawable(R.drawable.colored_corner, getContext().getTheme());
        colorBackground.setColorFilter(mInput.getColor(), PorterDuff.Mode.MULTIPLY);
        layout.setBackground(colorBackground);

        inputName = (TextView)  findViewById(R.id.inputName);
        inputName.setText(mInput.getName());

        chanListView.setAdapter(this.mAdapterSlotList);
        chanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                // Any item click opens the editor on the first free slot, not on the clicked item.
                createSlotManagerDialog(null);
            }
        });
        Log.d(TAG,"CREATE VIEW END");

    }

    /**
     * Asks before changing band. Cancel (or back) puts the wheel back. OK disables this input's
     * enabled working slots, stores the new band and rebuilds the panel.
     */
    private void showBandAlert(final OnWheelChangedListener mListner, final Dialog mDialog, final AbstractWheel mBand, final int oldValue, final int newValue) {
        final ListView dialogChList = (ListView) mDialog.findViewById(R.id.dialogChannelsList);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        builder.setTitle ("Alert");
        builder.setMessage(mContext.getString(R.string.alert_dsp_band));
        builder.setCancelable(true);

        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is detached while the wheel rolls back, so the rollback is
                        // not taken as a new band choice, then attached again.
                        mBand.removeChangingListener(mListner);
                        mBand.setCurrentItem(oldValue);
                        mBand.addChangingListener(mListner);
                    }
                });
        // Back or a touch outside cancels the alert as its Cancel button does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mBand.removeChangingListener(mListner);
                mBand.setCurrentItem(oldValue);
                mBand.addChangingListener(mListner);
            }
        });

        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new band changes the input's channel ranges, so its enabled clones are
                        // disabled before the type changes.
                        TerIfSlotListAdapter adapter = (TerIfSlotListAdapter)dialogChList.getAdapter();
                        for (TerIfSlot item : tmpSlotArray) {
                            if ((item.getInputNbr() == mInput.getId()) && (item.getEnabled() == true)) {
                                item.setEnabled(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Maps the wheel position to the band value the input stores.
                        mInput.setTypeValue(mInput.getTypeValueFromItemIndex(mBand.getCurrentItem()));
                        Log.d("[showBandAlert]", "Input type: " + mBand.getCurrentItem());
                        // Rerunning the editor after the type change rebuilds chOptions for the
                        // new band.
                        selectSlotManagerDialog(mDialog, null);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
