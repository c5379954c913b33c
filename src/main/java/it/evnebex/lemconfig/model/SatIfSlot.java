/*
 * Models one SAT-IF conversion slot: it takes a satellite frequency on a chosen input, derives the
 * intermediate frequency by subtracting that input's local oscillator, and places the result on an
 * output frequency with a bandwidth from BW_ARRAY. The frequency setters clamp values into allowed
 * ranges, and isOverlap compares the output windows of two slots. getCfgToSend and
 * readCfgFromDevice pack and unpack the slot as six bytes, storing both frequencies offset and
 * tagged with the one-based slot number. The satellite range and the IF depend on the input, so
 * the input id must be set before the satellite frequency.
 */
package it.evnebex.lemconfig.model;

import it.evnebex.lemconfig.LemApplication;
import it.evnebex.lemconfig.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class SatIfSlot {
	/**
	 * Bandwidths a slot can select; bwId indexes this array, and the configuration carries the
	 * value itself rather than the index.
	 */
	public static final int[] BW_ARRAY = {30, 36, 38, 40, 42, 44, 46, 50, 60, 80};
	private static final int[] INPUT_REMAP = {0,1,2,3};

	private int MAX_FREQ_OUT = 2150;
	private int MIN_FREQ_OUT = 950;
	private int MAX_FREQ_SAT = 12750;
	private int MIN_SUB_FREQ_SAT = 11701;
	private int MAX_SUB_FREQ_SAT = 11700;
	private int MIN_FREQ_SAT = 10700;
	
	private int id;
	private String name;
	private ArrayList<InputSettingSatIf> inputList;
	
	private int inputId;
	private final int inputIdDefault;
	private int freqSat = 0;
	private final int freqSatDefault;
	private int freqIf = 0;
	private int bwId = 0;
	private final int bwIdDefault;
	private int freqOut = 0;
	private final int freqOutDefault;
	private int outputId;
	private final int outputIdDefault;
	private boolean enabled;
	private final boolean enabledDefault;
	private boolean alertState;

	public SatIfSlot(int id, int inputId, int freqSat, int bwId, int freqOut, int outputId, boolean enabled, ArrayList<InputSettingSatIf> inputList) {
		this.inputList = inputList;
		// inputList is assigned first and setInputId runs before setFreqSat, because setFreqSat
		// reads the selected input to choose its range and local oscillator.
		this.setId(id);
		this.name = "" + (id + 1);
		this.setInputId(inputId);
		this.inputIdDefault = inputId;
		this.setFreqSat(freqSat);
		this.freqSatDefault = freqSat;
		this.setBwId(bwId);
		this.bwIdDefault = bwId;
		this.setFreqOut(freqOut);
		this.freqOutDefault = freqOut;
		this.setOutputId(outputId);
		this.outputIdDefault = outputId;
		this.setEnabled(enabled);
		this.enabledDefault = enabled;
		this.setAlertState(false);
	}

	public static String[] getBwArrayString() {
		// Arrays.toString gives "[30, 36, ..., 80]". Splitting on the brackets leaves the numbers
		// at index 1, and splitting that on ", " gives {"30", "36", ..., "80"}.
		return Arrays.toString(BW_ARRAY).split("[\\[\\]]")[1].split(", ");
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	
	public String getDialogName() {
		return LemApplication.getContext().getString(R.string.slot_header) + name;
	}

	public int getInputId() {
		return inputId;
	}

	public void setInputId(int inputId) {
		this.inputId = inputId;
	}

	public int getFreqSat() {
		return freqSat;
	}

	public void setFreqSat(int freqSat) {
		int maxEdge = MAX_FREQ_SAT;
		int minEdge = MIN_FREQ_SAT;
		InputSettingSatIf input = inputList.get(getInputId());
		// Wideband inputs allow 10700 to 12750. Otherwise, sub-universal ids 0 and 2 allow 10700
		// to 11700, and any other id allows 11701 to 12750.
		if(input.getFirstSetId() != R.id.radioWideBand){
			if ((input.getSubUnivSetId() == 0) || (input.getSubUnivSetId() == 2)){
				maxEdge = MAX_SUB_FREQ_SAT;
				minEdge = MIN_FREQ_SAT;
			} else {
				maxEdge = MAX_FREQ_SAT;
				minEdge = MIN_SUB_FREQ_SAT;
			}
		} else { // SE sono precedentemente bel WIDE
			maxEdge = MAX_FREQ_SAT;
			minEdge = MIN_FREQ_SAT;
		}
		// Example: 13000 on a wideband input is stored as 12750.
		if(freqSat > maxEdge){
			this.freqSat = maxEdge;
		}else if(freqSat < minEdge){
			this.freqSat = minEdge;
		}else{
			this.freqSat = freqSat;
		}
		// The IF follows the clamped value, so it is recomputed whenever the frequency passes
		// through this setter.
		this.freqIf = this.freqSat - inputList.get(getInputId()).getOl();
	}

	public int getFreqIf() {
		return freqIf;
	}

	public int getBwId() {
		return bwId;
	}

	public void setBwId(int bwId) {
		this.bwId = bwId;
	}

	public int getFreqOut() {
		return freqOut;
	}

	/**
	 * Returns false when the value was clamped; for example, 900 stores 950 and returns false.
	 */
	public boolean setFreqOut(int freqOut) {
		if(freqOut < MIN_FREQ_OUT){
			this.freqOut = MIN_FREQ_OUT;
			return false;
		}else if(freqOut > MAX_FREQ_OUT){
			this.freqOut = MAX_FREQ_OUT;
			return false;
		}else{
			this.freqOut = freqOut;
			return true;
		}
	}

	public int getOutputId() {
		return outputId;
	}

	public void setOutputId(int outputId) {
		this.outputId = outputId;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isAlertState() {
		return alertState;
	}

	public void setAlertState(boolean alertState) {
		this.alertState = alertState;
	}

	/**
	 * Each test checks whether one slot's output frequency falls in the other's half-open window,
	 * from its centre minus half its bandwidth up to but not including its centre plus half.
	 * Example: this slot at 1000 and the other at 1020 with bandwidth 40 give [1000, 1040), which
	 * contains 1000, so they overlap. Half-widths use integer division, so 30 gives 15.
	 */
	public boolean isOverlap(SatIfSlot slot){
		if ((this.getFreqOut() >= (slot.getFreqOut() - (BW_ARRAY[slot.bwId]/2))) && 
				(this.getFreqOut() < (slot.getFreqOut() + (BW_ARRAY[slot.bwId]/2)))){
			return true;
		}
		if ((slot.getFreqOut() >= this.getFreqOut() - (BW_ARRAY[this.bwId]/2)) && 
				(slot.getFreqOut() < (this.getFreqOut() + (BW_ARRAY[this.bwId]/2)))){
			return true;
		}
		return false;
	}
	
	public byte[] getCfgToSend() {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		outputStream.reset();
		
		// Example: 1200 becomes 1000 (0x3E8); for slot id 0 the first byte is 0x03 plus 1<<3,
		// which is 0x0B, and the second byte is 0xE8.
		int freqOut = this.getFreqOut() - 200; // Differenza fra UI e cfg
		outputStream.write((byte)(freqOut >> 8) + (byte)((this.getId()+1)<<3));
		outputStream.write((byte)(freqOut & 0xFF));
		
		// The low three bits carry the input, bits 3 to 5 the output, and bit 7 the enabled flag.
		byte input =  (byte)INPUT_REMAP[this.getInputId()];
		input += (byte)(this.getOutputId() << 3);
		if(this.isEnabled()){
			input += (byte)0x80;
		}
		outputStream.write(input);
		outputStream.write((byte)BW_ARRAY[this.bwId]);
		
		int freqIf = this.getFreqIf() - 300; // Differenza fra UI e cfg
		outputStream.write((byte)(freqIf >> 8) + (byte)((this.getId()+1)<<3));
		outputStream.write((byte)(freqIf & 0xFF));
		
		return outputStream.toByteArray();
	}
	
	public void readCfgFromDevice(byte[] cfgArray) {
		if(cfgArray == null){
			return;
		}
		// A null array or one of the wrong size leaves every field unchanged.
		if(cfgArray.length != LemDeviceIfSat.SLOT_CFG_SIZE){
			return;
		}
		this.bwId = 0;
		// Matches the bandwidth by value; a byte of 44 gives bwId 5, and an unknown value leaves
		// bwId at 0.
		for(int i = 0; i < BW_ARRAY.length; i++){
			if(cfgArray[3] == BW_ARRAY[i]){
				this.bwId = i;
				break;
			}
		}
		
		// Only the low three bits of the first byte are frequency; bits 3 and up hold the slot tag
		// written by getCfgToSend and are dropped.
		this.setFreqOut(((cfgArray[0]&0x07)<<8)+(cfgArray[1]&0x00FF) + 200); // Differenza fra UI e cfg
		// The low three bits must be 0 to 3, the indexes that INPUT_REMAP holds.
		this.setInputId(INPUT_REMAP[cfgArray[2]&0x07]);
		this.setOutputId((cfgArray[2]&0x38)>>3);
		if((cfgArray[2]&0x80) == 0x80){
			this.setEnabled(true);
		}else{
			this.setEnabled(false);
		}

		// freqIf and freqSat are assigned directly here, bypassing the clamping in setFreqSat.
		this.freqIf = ((cfgArray[4]&0x07)<<8)+(cfgArray[5]&0x00FF) + 300; // Differenza fra UI e cfg
		this.freqSat = this.freqIf + inputList.get(this.getInputId()).getOl();
	}
	
	public void reset() {
		// The input is restored first so that setFreqSat clamps against the default input's range
		// and local oscillator.
		this.setInputId(inputIdDefault);
		this.setFreqSat(freqSatDefault);
		this.setBwId(bwIdDefault);
		this.setFreqOut(freqOutDefault);
		this.setOutputId(outputIdDefault);
		this.setEnabled(enabledDefault);
		this.setAlertState(false);
	}
	
	

}
